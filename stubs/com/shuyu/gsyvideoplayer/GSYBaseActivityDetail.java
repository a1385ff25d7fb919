// Stand-in for GSYVideoPlayer's detail-page base activity (com.shuyu.gsyvideoplayer.GSYBaseActivityDetail):
// the subclass hands over its player view and option builder, and initVideoBuilderMode applies the
// options to the player. No video is decoded. Not the real library.
package com.shuyu.gsyvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends StandardGSYVideoPlayer> extends AppCompatActivity {

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    /** Whether turning the device switches the player to full screen. */
    public abstract boolean getDetailOrientationRotateAuto();

    public abstract void clickForFullScreen();

    /** Applies the subclass's options (cover, address, title) to its player view. */
    public void initVideoBuilderMode() {
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }
}
