/*
 * Keeps one shared, looping player for the course's background music. release drops the shared
 * instance, so the next getInstance builds a fresh one.
 */
package com.seldetec.up.page.player.audio;

import android.content.Context;

/** The course's background music, looping. */
public class AmbientPlayer extends AudioPlayer {
    private static AmbientPlayer instance;

    private AmbientPlayer(Context context) {
        super(context);
    }

    public static synchronized AmbientPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AmbientPlayer(context);
        }
        return instance;
    }

    public void play(String music) {
        playUrl(music, true);
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
