/*
 * Binds the title, content frame and spinner views by id into the matching SqlActivity fields,
 * failing if any is missing or of the wrong type. unbind nulls those fields and throws if it is
 * called a second time.
 */
package com.NorreVel.pk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.NorreVel.R;

public class SqlActivity_ViewBinding implements Unbinder {
    private SqlActivity target;

    public SqlActivity_ViewBinding(SqlActivity target) {
        // The window's decor view serves as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    public SqlActivity_ViewBinding(SqlActivity target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", AppCompatTextView.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mContentView'", FrameLayout.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    }

    @Override
    public void unbind() {
        SqlActivity target = this.target;
        // target is set to null below, so a second unbind reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mContentView = null;
        target.mSpinner = null;
    }
}
