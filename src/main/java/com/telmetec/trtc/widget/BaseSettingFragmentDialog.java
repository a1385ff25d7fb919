/*
 * Base for settings dialogs: onCreateView inflates the subclass's layout, and onStart sizes the
 * dialog window from the subclass's width and height for the current display metrics.
 */
package com.telmetec.trtc.widget;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A settings dialog: shows the layout getLayoutId() names, sized by getWidth/getHeight from the
 * screen's metrics.
 */
public abstract class BaseSettingFragmentDialog extends DialogFragment {

    protected abstract int getLayoutId();

    protected abstract int getWidth(DisplayMetrics displayMetrics);

    protected abstract int getHeight(DisplayMetrics displayMetrics);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the view to its own window.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then no size is set.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Set after super.onStart(), which shows the dialog, so this size replaces the
            // window's default layout.
            window.setLayout(getWidth(metrics), getHeight(metrics));
        }
    }
}
