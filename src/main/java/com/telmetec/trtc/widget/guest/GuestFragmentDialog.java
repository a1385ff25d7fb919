/*
 * Settings dialog for one remote guest, with camera and voice switches and an exit button. Before
 * the view is created, the caller must pass a RemoteUserConfig and a TRTCRemoteUserManager, and
 * may pass an ExitListener. initView reads the config without a null check, and switch changes
 * call the manager directly. A switch change writes the new value into the config and then mutes
 * or unmutes that user's remote stream. Exit closes the dialog and hands the user name to the
 * listener.
 */
package com.telmetec.trtc.widget.guest;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;

import com.telmetec.trtc.R;
import com.telmetec.trtc.sdkadapter.remoteuser.RemoteUserConfig;
import com.telmetec.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.telmetec.trtc.widget.BaseSettingFragmentDialog;

public class GuestFragmentDialog extends BaseSettingFragmentDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    private Switch mCameraSwitch;
    private Switch mVoiceSwitch;
    private AppCompatButton mExit;
    private RemoteUserConfig mRemoteUserConfig;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    private ExitListener mExitListener;


    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_guest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * The switches start from the guest's config. Every later change is sent straight to the
     * remote user manager.
     */
    private void initView(View view) {
        mCameraSwitch = view.findViewById(R.id.camera);
        mVoiceSwitch = view.findViewById(R.id.voice);
        // The initial checked states are set before the listeners are attached, so opening the
        // dialog triggers no mute call.
        mCameraSwitch.setChecked(mRemoteUserConfig.isEnableVideo());
        mVoiceSwitch.setChecked(mRemoteUserConfig.isEnableAudio());
        mExit = view.findViewById(R.id.exit);
        mExit.setOnClickListener(this);
        mCameraSwitch.setOnCheckedChangeListener(this);
        mVoiceSwitch.setOnCheckedChangeListener(this);

    }

    public void setTRTCRemoteUserManager(TRTCRemoteUserManager trtcRemoteUserManager) {
        mTRTCRemoteUserManager = trtcRemoteUserManager;
    }

    public void setRemoteUserConfig(RemoteUserConfig remoteUserConfig) {
        mRemoteUserConfig = remoteUserConfig;
    }

    public void setExitListener(ExitListener exitListener) {
        mExitListener = exitListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.camera) {
            if (null != mRemoteUserConfig) {
                mRemoteUserConfig.setEnableVideo(isChecked);
                // The mute flag is the inverse of the enable flag: checking the switch (enable
                // true) sends mute false for that user's stream type.
                mTRTCRemoteUserManager.muteRemoteVideo(mRemoteUserConfig.getUserName(),
                        mRemoteUserConfig.getStreamType(), !mRemoteUserConfig.isEnableVideo());
                if (mExitListener != null) {
                    if (mRemoteUserConfig != null) {
                        // Only the camera switch reports to the listener; voice changes go only to
                        // the config and the manager.
                        mExitListener.cameraCheckedChanged(isChecked);
                    }
                }
            }


        } else if (id == R.id.voice) {
            if (null != mRemoteUserConfig) {
                mRemoteUserConfig.setEnableAudio(isChecked);
                mTRTCRemoteUserManager.muteRemoteAudio(mRemoteUserConfig.getUserName(),
                        !mRemoteUserConfig.isEnableAudio());
            }
        }
    }

    @Override
    protected int getWidth(DisplayMetrics displayMetrics) {
        // The dialog width is 60% of the screen width, truncated to int; for example, 1080 px
        // gives 648 px.
        return (int) (displayMetrics.widthPixels * 0.6);
    }

    @Override
    protected int getHeight(DisplayMetrics displayMetrics) {
        // The height is 30% of the screen height; for example, 1920 px gives 576 px.
        return (int) (displayMetrics.heightPixels * 0.3);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs; with no listener or no config, the
        // click only closes the dialog.
        dismiss();
        if (mExitListener != null) {
            if (mRemoteUserConfig != null) {
                mExitListener.exit(mRemoteUserConfig.getUserName());
            }
        }

    }


    /**
     * Callbacks to the screen hosting the guest: exit receives the guest's user name, and
     * cameraCheckedChanged receives the new camera switch state.
     */
    public interface ExitListener {
        void exit(String userName);

        void cameraCheckedChanged(boolean isChecked);

    }

}
