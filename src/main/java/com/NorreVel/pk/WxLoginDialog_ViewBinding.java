/*
 * Connects the view with id sumit to WxLoginDialog.onViewClicked through a debouncing click
 * listener. unbind detaches that listener and throws if called twice.
 */
package com.NorreVel.pk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.NorreVel.R;

public class WxLoginDialog_ViewBinding implements Unbinder {
    private WxLoginDialog target;

    private View sumitView;

    public WxLoginDialog_ViewBinding(WxLoginDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.sumit, "method 'onViewClicked'");
        sumitView = view;
        // DebouncingOnClickListener ignores a second click posted before the first one has been
        // handled, so quick repeat taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching the listener stops later taps from calling the released dialog.
        sumitView.setOnClickListener(null);

        sumitView = null;
    }
}
