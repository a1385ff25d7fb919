// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one sound file at a time with MediaPlayer. The EventListener hears when a sound ends,
 * by itself or because it could not be played; stop() ends it without telling the listener.
 */
public class MediaUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final MediaUtil INSTANCE = new MediaUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private EventListener eventListener;

    public interface EventListener {
        void onStop();
    }

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Plays the stream (closed once handed to the player), ending any sound still playing. */
    public void play(FileInputStream inputStream) {
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.w("MediaUtil", "cannot play", e);
            stop();
            // Posted, so that a listener set right after play() hears it.
            mainHandler.post(this::notifyStop);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w("MediaUtil", "cannot close", e);
            }
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            stop();
            notifyStop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            stop();
            notifyStop();
        }
        return true;
    }

    private void notifyStop() {
        if (eventListener != null) {
            eventListener.onStop();
        }
    }
}
