/*
 * Plays one video source at a time on this surface through IjkMediaPlayer. setVideoURI builds a
 * new player, passes its four events on to the listeners set on the view, and prepares the player
 * asynchronously. The wantPlay flag records start and pause calls made before preparing ends. The
 * surface callbacks attach or detach the display as the surface comes and goes. Seeking, position
 * and duration do nothing or return 0 until the current player is prepared.
 */
package com.seldetec.up.page.player.ijk.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video surface playing a local file or an http url through IjkMediaPlayer. start() before the source is
 * prepared only marks the wish to play; the player starts once prepared.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private Uri uri;
    private IMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean wantPlay;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    private void openVideo() {
        // The old player is released and prepared is reset first, so the controls wait until the
        // new player reports.
        releasePlayer();
        if (uri == null) {
            return;
        }
        final IjkMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer p) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(p);
                }
                // Only the current player is started, and only if start was called before or
                // during preparing.
                if (wantPlay && player == p) {
                    p.start();
                }
            }
        });
        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer p) {
                // Clearing the wish here means a source set afterwards waits for a fresh start()
                // instead of playing as soon as it is prepared.
                wantPlay = false;
                if (completionListener != null) {
                    completionListener.onCompletion(p);
                }
            }
        });
        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer p, int what, int extra) {
                wantPlay = false;
                // The error counts as handled only when a listener is set and it returns true.
                return errorListener != null && errorListener.onError(p, what, extra);
            }
        });
        mp.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer p) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(p);
                }
            }
        });
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            mp.setDisplay(surfaceHolder);
        }
        try {
            mp.setDataSource(getContext(), uri);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w("VideoView", "cannot open " + uri, e);
            // Open failures go to the same error listener, with what 1 and extra 0, so callers
            // handle a bad source and a playback error in one place.
            if (errorListener != null) {
                errorListener.onError(mp, 1, 0);
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void start() {
        wantPlay = true;
        // Before preparing finishes only the wish is recorded, and onPrepared starts the player.
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        wantPlay = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        // A seek made before preparing is dropped, not queued.
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? (int) player.getDuration() : 0;
    }

    /** Stops playback and frees the player; the view can be given a new source later. */
    public void destroy() {
        releasePlayer();
        // Clearing uri and wantPlay leaves the view idle until setVideoURI is called again.
        uri = null;
        wantPlay = false;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player keeps no destroyed surface; surfaceCreated
        // attaches the next one.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
