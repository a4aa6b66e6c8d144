/*
 * Plays a file or URL through the vitamio MediaPlayer onto this SurfaceView, and serves the
 * control bar as its MediaPlayerControl. setVideoPath builds a new player and prepares it
 * asynchronously. Until preparation ends, seek and start requests are only stored and are applied
 * by the prepared listener, while queries report defaults. The surface callbacks attach or detach
 * the display whenever both the surface and the player exist, so either can come first.
 */
package com.WelbeLor.VideoView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController.MediaPlayerControl;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * The software-decoder view: a SurfaceView playing through io.vov.vitamio's MediaPlayer, started
 * as soon as it is prepared and driven by the player's own control bar.
 */
public class VideoView_Soft_VC extends SurfaceView implements MediaPlayerControl, SurfaceHolder.Callback {

    /** Layout modes of setVideoLayout: original size, fit, fill the screen, fill keeping the ratio. */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    private static final String TAG = "VideoView_Soft_VC";

    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * True only between the prepared callback and the next stopPlayback; every call that needs a
     * prepared player checks it first.
     */
    private boolean mPrepared = false;
    /**
     * Starts true so a fresh view plays once prepared. pause clears it, so a pause before
     * preparation keeps the media from starting.
     */
    private boolean mStartWhenPrepared = true;
    /**
     * The prepared listener seeks only when this is above 0, so 0 leaves the player at its start.
     */
    private long mSeekWhenPrepared = 0;
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    /**
     * 0 or below means the video's own width-to-height ratio is used.
     */
    private float mAspectRatio = 0;

    public VideoView_Soft_VC(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setMediaController(MediaControllerVC controller) {
        controller.mPlayer = this;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri.toString());
    }

    /** Opens a file path or URL; it plays once prepared, from the position given to seekTo. */
    public void setVideoPath(String path) {
        // Releasing any previous player first means only one MediaPlayer is ever held, and
        // mPrepared is false before the new one reports.
        stopPlayback();
        mMediaPlayer = new MediaPlayer(getContext());
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            // Reapplies the stored layout now that the video's width and height can be read.
            setVideoLayout(mVideoLayout, mAspectRatio);
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
            }
            if (mStartWhenPrepared) {
                mp.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            // When no surface exists yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.w(TAG, "Cannot open " + path, e);
            // On failure the new player is released and the view is left unprepared, so queries
            // report their defaults.
            stopPlayback();
        }
    }

    /**
     * Sizes the view for a layout mode within the screen, from the video's own width and height
     * when aspectRatio is 0. Before the video's size is known it only keeps the mode.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        mAspectRatio = aspectRatio;
        int videoWidth = mPrepared ? mMediaPlayer.getVideoWidth() : 0;
        int videoHeight = mPrepared ? mMediaPlayer.getVideoHeight() : 0;
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels, windowHeight = dm.heightPixels;
        // A positive aspectRatio overrides the video's own ratio; with 0, a 1280x720 video gives
        // about 1.78.
        float videoRatio = aspectRatio <= 0 ? (float) videoWidth / videoHeight : aspectRatio;
        float windowRatio = (float) windowWidth / windowHeight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Original size applies only when the video is smaller than the screen both ways. A larger
        // video falls through to the fit branch, since ORIGIN is not ZOOM.
        if (layout == VIDEO_LAYOUT_ORIGIN && videoWidth < windowWidth && videoHeight < windowHeight) {
            lp.width = (int) (videoHeight * videoRatio);
            lp.height = videoHeight;
        } else if (layout == VIDEO_LAYOUT_STRETCH) {
            lp.width = windowWidth;
            lp.height = windowHeight;
        } else {
            // Zoom fills the screen and crops the video; scale fits the whole video in.
            boolean fullHeight = layout == VIDEO_LAYOUT_ZOOM ? windowRatio < videoRatio : windowRatio > videoRatio;
            lp.width = fullHeight ? (int) (windowHeight * videoRatio) : windowWidth;
            lp.height = fullHeight ? windowHeight : (int) (windowWidth / videoRatio);
        }
        setLayoutParams(lp);
        // The surface buffer keeps the video's own pixel size, while the view's layout size sets
        // how large it is drawn.
        getHolder().setFixedSize(videoWidth, videoHeight);
    }

    public void seekTo(long msec) {
        // Before preparation the position is only stored, and the prepared listener applies it.
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public void seekTo(int msec) {
        seekTo((long) msec);
    }

    @Override
    public void start() {
        mStartWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        start();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public boolean isPlaying() {
        // Checking mPrepared first also avoids touching mMediaPlayer while it is null, after
        // stopPlayback or a failed open.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mPrepared ? (int) mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A player created before the surface gets its display here; setVideoPath covers the other
        // order.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        // Detaching stops drawing to the destroyed surface. The player stays prepared and is
        // attached again in the next surfaceCreated.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
