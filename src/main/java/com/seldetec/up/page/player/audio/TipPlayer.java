/*
 * Keeps one shared player for spoken tips and transition voices, played once each. Every play cuts
 * the previous voice, an empty url just stops it, and release drops the shared instance so the
 * next call rebuilds it.
 */
package com.seldetec.up.page.player.audio;

import android.content.Context;

/** Reads out the voice of exercise tips and transitions. */
public class TipPlayer extends AudioPlayer {
    private static TipPlayer instance;

    private TipPlayer(Context context) {
        super(context);
    }

    public static synchronized TipPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TipPlayer(context);
        }
        return instance;
    }

    public void play(String voiceUrl) {
        playUrl(voiceUrl, false);
    }

    @Override
    public void release() {
        super.release();
        instance = null;
    }
}
