/*
 * Wraps the platform VideoView so that it serves the player's control bar as its
 * MediaPlayerControl and starts playing as soon as a path or URI is set.
 */
package com.WelbeLor.VideoView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The hardware-decoder view: the platform's VideoView, started as soon as it is given a file and
 * driven by the player's own control bar.
 */
public class VideoView_Hard_VC extends VideoView {

    public VideoView_Hard_VC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaControllerVC controller) {
        controller.mPlayer = this;
    }

    @Override
    public void setVideoPath(String path) {
        // Going through setVideoURI means that a path also triggers the auto-start below.
        setVideoURI(Uri.parse(path));
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        start();
    }

    public void seekTo(long msec) {
        seekTo((int) msec);
    }
}
