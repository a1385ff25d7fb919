/*
 * A bottom-anchored dialog for live beauty settings that keeps its values in one BeautyParams and
 * reports every change to the subclass. onCreateDialog builds a dialog with no title, and onStart
 * pins its window to the bottom at full width. onCreateView inflates dialog_beauty, sets the style
 * radio group and five seek bars from the params, and wires their listeners. mParams lives as long
 * as the fragment instance, so reopening the same instance shows the last values.
 */
package com.NorreVel.live.beauty;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.NorreVel.R;

/**
 * The beauty panel at the bottom of the live screen: a style (smooth, natural, hazy) and levels
 * 0-9 for smoothing, whitening, ruddiness, face slimming and eye enlarging. Each change is kept
 * in getParams() and handed to onBeautyParamsChanged.
 */
public abstract class TCBeautyDialogFragment extends DialogFragment {

    /** The panel's values. Levels run from 0 (off) to 9. */
    public static class BeautyParams {
        /**
         * These defaults are what the panel first shows. The subclass receives them only after the
         * first change, since nothing calls onBeautyParamsChanged when the panel is created.
         */
        public int mBeautyStyle = 0;
        public int mBeautyProgress = 5;
        public int mWhiteProgress = 3;
        public int mRuddyProgress = 2;
        public int mFaceLiftProgress = 0;
        public int mBigEyeProgress = 0;
    }

    private final BeautyParams mParams = new BeautyParams();

    public BeautyParams getParams() {
        return mParams;
    }

    /** Called after every change of the panel; the params hold the new values. */
    protected abstract void onBeautyParamsChanged(BeautyParams params);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.BeautyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because getDialog() is null when the fragment is used as an embedded view
        // instead of a dialog.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_beauty, container, false);
        RadioGroup style = view.findViewById(R.id.beauty_style);
        // Maps the stored style number to a radio id: 1 is natural, 2 is hazy, anything else is
        // smooth. check() runs before the listener is attached, so restoring the state sends no
        // change.
        style.check(mParams.mBeautyStyle == 1 ? R.id.beauty_style_natural
                : mParams.mBeautyStyle == 2 ? R.id.beauty_style_hazy : R.id.beauty_style_smooth);
        style.setOnCheckedChangeListener((group, checkedId) -> {
            // Any other checked id maps to 0, the smooth style, matching the mapping used when the
            // view is restored.
            mParams.mBeautyStyle = checkedId == R.id.beauty_style_natural ? 1 : checkedId == R.id.beauty_style_hazy ? 2 : 0;
            onBeautyParamsChanged(mParams);
        });
        bind(view, R.id.beauty_seek, mParams.mBeautyProgress);
        bind(view, R.id.white_seek, mParams.mWhiteProgress);
        bind(view, R.id.ruddy_seek, mParams.mRuddyProgress);
        bind(view, R.id.face_slim_seek, mParams.mFaceLiftProgress);
        bind(view, R.id.big_eye_seek, mParams.mBigEyeProgress);
        return view;
    }

    /**
     * One listener serves all five bars by comparing against the id it was bound with.
     */
    private void bind(View root, final int id, int value) {
        SeekBar seekBar = root.findViewById(id);
        // A max of 9 gives ten steps, 0 to 9, the level range of BeautyParams.
        seekBar.setMax(9);
        // Runs before the listener is attached, so restoring the stored value triggers no
        // callback.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (id == R.id.beauty_seek) {
                    mParams.mBeautyProgress = progress;
                } else if (id == R.id.white_seek) {
                    mParams.mWhiteProgress = progress;
                } else if (id == R.id.ruddy_seek) {
                    mParams.mRuddyProgress = progress;
                } else if (id == R.id.face_slim_seek) {
                    mParams.mFaceLiftProgress = progress;
                } else {
                    mParams.mBigEyeProgress = progress;
                }
                // Fires for user drags and programmatic changes alike, because fromUser is not
                // checked. Each step of a drag calls the subclass again.
                onBeautyParamsChanged(mParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
