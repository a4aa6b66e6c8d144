/*
 * Builds the control bar from one of two layouts and keeps it in step with the player through
 * mPlayer, which a video view's setMediaController fills before the bar is used. While the bar is
 * visible, a handler loop redraws the times, the seek bar and the play icon once a second. Button
 * taps and seek bar drags act on the player and redraw at once. setType must run before show, hide
 * or any callback, because it creates the child views that they use.
 */
package com.WelbeLor.VideoView;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import com.WelbeLor.R;
import com.WelbeLor.SysUtil.StringUtilsVC;
import com.WelbeLor.VideoPlayerUI;

import java.io.File;

/**
 * The player's control bar, laid over the bottom of its screen: file name, play/pause, current
 * and total time and a seek bar for the view it drives (mPlayer).
 */
public class MediaControllerVC extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int SHOW_PROGRESS = 0;
    /**
     * The seek bar runs from 0 to 1000, so each step is a thousandth of the duration, whatever the
     * media's length.
     */
    private static final int SEEK_MAX = 1000;
    /** The views of the video bar (type 0) and the audio bar (type 1), in the same order. */
    private static final int[][] VIEW_IDS = {
            {R.id.cxv1_mediacontroller_file_name, R.id.cxv1_mediacontroller_play_pause,
                    R.id.cxv1_mediacontroller_time_current, R.id.cxv1_mediacontroller_time_total,
                    R.id.cxv1_mediacontroller_seekbar},
            {R.id.audio_name, R.id.audio_paly_pause, R.id.audio_current, R.id.audio_end, R.id.audio_seekbar}};

    /**
     * Every progress, click and seek call dereferences this, so it must be set before the bar
     * shows.
     */
    public MediaPlayerControl mPlayer;
    private VideoPlayerUI mVideoPlayer;
    private TextView mCurrentTime, mEndTime;
    private ImageButton mPauseButton;
    private SeekBar mProgress;

    /** Refreshes the times and the seek bar every second while the bar shows on an open screen. */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loop stops once the bar is hidden or the player screen finishes, and only show
            // restarts it.
            if (msg.what == SHOW_PROGRESS && isShowing() && !mVideoPlayer.isFinishing()) {
                setProgress();
                sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
            }
        }
    };

    public MediaControllerVC(VideoPlayerUI videoPlayer) {
        super(videoPlayer);
        mVideoPlayer = videoPlayer;
    }

    /**
     * 0 for the video bar (layout videocontroller), 1 for the audio bar (layout audiocontroller),
     * which shows at once. Called after each setContentView of the player, so the bar is laid
     * again over its new content.
     */
    public void setType(int type) {
        // Clearing first lets setType run again without stacking a second layout's views inside
        // the bar.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(type == 0 ? R.layout.videocontroller : R.layout.audiocontroller, this);
        int[] ids = VIEW_IDS[type];
        mPauseButton = findViewById(ids[1]);
        mCurrentTime = findViewById(ids[2]);
        mEndTime = findViewById(ids[3]);
        mProgress = findViewById(ids[4]);
        ((TextView) findViewById(ids[0])).setText(new File(mVideoPlayer.mPath).getName());
        mPauseButton.setOnClickListener(this);
        mProgress.setMax(SEEK_MAX);
        mProgress.setOnSeekBarChangeListener(this);
        // Lays the bar over the activity content, pinned to the bottom at full width and at its
        // own height.
        mVideoPlayer.addContentView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (type == 1) {
            show();
        } else {
            hide();
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Removing any pending tick first keeps repeated show calls from starting parallel loops,
        // each of which would reschedule itself.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void setProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A duration of 0 or less leaves the seek bar and the total time untouched, which also
        // avoids dividing by zero. An example is the -1 that the soft view reports before it is
        // prepared.
        if (duration > 0) {
            // Widening to long before multiplying keeps 1000 times a long position from
            // overflowing int. At 1,200,000 ms of 2,400,000 ms, the bar reads 500.
            mProgress.setProgress((int) ((long) SEEK_MAX * position / duration));
            mEndTime.setText(StringUtilsVC.generateTime(duration));
        }
        mCurrentTime.setText(StringUtilsVC.generateTime(position));
        mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.controller_pause_button_v1
                : R.drawable.controller_play_button_v1);
    }

    @Override
    public void onClick(View v) {
        // The play state is read from the player at each tap, and setProgress then shows the
        // matching icon at once rather than at the next tick.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        setProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. The setProgress calls in setProgress also fire this
        // listener, with fromUser false, and must not seek.
        if (fromUser) {
            // This is the inverse of the bar mapping: progress 250 of a 2,400,000 ms duration
            // seeks to 600,000 ms, and long arithmetic again guards the product.
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / SEEK_MAX));
            setProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
