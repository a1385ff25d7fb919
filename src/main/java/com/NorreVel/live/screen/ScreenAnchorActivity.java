/*
 * Runs a screen-share push for an anchor and keeps the live server informed of its state. The
 * start button disables itself, starts screen capture and pushes to rtmpUrl with this activity as
 * the callback. onSuccess sets mPushing and posts channelPlay/start. onError either tears the push
 * down or only shows a toast. over posts channelPlay/over only while mPushing is set, and
 * onDestroy stops the pusher and the capture unconditionally.
 */
package com.NorreVel.live.screen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.NorreVel.R;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.live.MLVBLiveRoomImpl;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Screen-share live for an anchor, opened from a web page through TelmeTec.startScreen. Extras:
 * rtmpUrl (push address), live_channel_play_id, wx_user_id, channel_id. "开始直播" pushes the
 * screen and tells the live server the play started; "结束直播" tells it the play is over and
 * closes.
 */
public class ScreenAnchorActivity extends AppCompatActivity implements MLVBLiveRoomImpl.StandardCallback {

    private MLVBLiveRoomImpl mLiveRoom;
    private String mRtmpUrl;
    private String mPlayId;
    /**
     * Set only once the pusher reports that the push began, and cleared on a fatal error. over()
     * reads it to decide whether closing must notify the server first.
     */
    private boolean mPushing;
    private TextView mState;
    private AppCompatButton mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_anchor);
        Intent intent = getIntent();
        mRtmpUrl = intent.getStringExtra("rtmpUrl");
        mPlayId = intent.getStringExtra("live_channel_play_id");
        mState = findViewById(R.id.screen_state);
        mStart = findViewById(R.id.screen_start);
        mLiveRoom = new MLVBLiveRoomImpl(this);
        mStart.setOnClickListener(v -> {
            // Disabled so a second tap cannot start another push. Only a fatal push error enables
            // it again.
            mStart.setEnabled(false);
            mState.setText(R.string.screen_state_starting);
            mLiveRoom.startScreenCapture();
            mLiveRoom.startPushStream(mRtmpUrl, this);
        });
        findViewById(R.id.screen_finish).setOnClickListener(v -> over());
    }

    @Override
    public void onSuccess() {
        mPushing = true;
        mState.setText(R.string.screen_state_living);
        HashMap<String, String> params = new HashMap<>();
        params.put("live_channel_play_id", mPlayId);
        params.put("field_name", "presenter");
        // The play is reported as started only once the stream is up. The reply's start_time is
        // shown only if the push is still running when the reply arrives.
        OkgoUtils.postService(URLS.LiveAddress + "/live/front/play/channelPlay/start", params, new OnRequsetCallBack() {
            @Override
            public void onError(String error) {
                Toast.makeText(ScreenAnchorActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject play = result.optJSONObject("object");
                if (play != null && mPushing) {
                    mState.setText(getString(R.string.screen_state_living_since, play.optString("start_time")));
                }
            }
        });
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Negative codes are fatal pusher errors: the push and capture stop and the button is
        // enabled for a retry. Non-negative codes, such as the busy-network warning 1101, only
        // show a toast while the push continues.
        if (errCode < 0) {
            mPushing = false;
            mLiveRoom.stopPusher();
            mLiveRoom.stopScreenCapture();
            mStart.setEnabled(true);
            mState.setText(getString(R.string.screen_state_failed, errMsg));
        } else {
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Ends the play on the server first when it is being pushed; closes once that is done. */
    private void over() {
        if (!mPushing) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("live_channel_play_id", mPlayId);
        // finish() waits for the server's confirmation. If the call fails, the screen stays open
        // with the error toast, so the user can tap again.
        OkgoUtils.postService(URLS.LiveAddress + "/live/front/play/channelPlay/over", params, new OnRequsetCallBack() {
            @Override
            public void onError(String error) {
                Toast.makeText(ScreenAnchorActivity.this, error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the push and capture even when the screen closes without over(), e.g. through the
        // back button.
        mLiveRoom.stopPusher();
        mLiveRoom.stopScreenCapture();
    }
}
