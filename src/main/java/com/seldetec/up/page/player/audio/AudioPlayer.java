/*
 * Wraps one MediaPlayer at a time for the shared audio players. playUrl releases the previous
 * player, then prepares the new one asynchronously from the cached copy when that file exists, or
 * from the url otherwise. A paused flag lets pause and resume arrive either before or after
 * preparing finishes.
 */
package com.seldetec.up.page.player.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.up.ToastUtil;

import java.io.File;

/** One MediaPlayer playing a course file: the copy downloaded with the course, or the url itself. */
abstract class AudioPlayer {
    protected final Context context;
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;

    AudioPlayer(Context context) {
        // The application context is kept because subclasses are held in static fields that
        // outlive any activity.
        this.context = context.getApplicationContext();
    }

    void playUrl(String url, boolean loop) {
        stop();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        try {
            File file = ToastUtil.getCachedFile(context, url);
            mp.setDataSource(file != null && file.exists() ? file.getAbsolutePath() : url);
            mp.setLooping(loop);
            mp.setOnPreparedListener(p -> {
                prepared = true;
                // A pause made while preparing wins: the sound waits for resume instead of
                // starting.
                if (!paused) {
                    p.start();
                }
            });
            // A finished sound is let go, so resume does not play it again.
            mp.setOnCompletionListener(p -> stop());
            mp.prepareAsync();
            player = mp;
            paused = false;
        } catch (Exception e) {
            Log.w("AudioPlayer", "cannot play " + url, e);
            // On failure the field stays null, since stop already cleared it, so the other methods
            // treat it as nothing playing.
            mp.release();
        }
    }

    public boolean isPlaying() {
        // Also true while the sound is still preparing.
        return player != null && !paused;
    }

    public void pause() {
        paused = true;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void release() {
        stop();
    }
}
