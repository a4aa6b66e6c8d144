/*
 * Turns touch gestures over the player into playback controls: a single tap shows or hides the
 * media controller, and a scroll is routed by where it started across the screen width. The right
 * sixth sets music volume, the left sixth sets window brightness, and the middle shows a seek
 * target in a text view. The activity resets the -1 markers when the finger lifts and performs the
 * seek from willPosition.
 */
package com.WelbeLor.PlayUtil;

import android.content.Context;
import android.media.AudioManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelbeLor.R;
import com.WelbeLor.SysUtil.StringUtilsVC;
import com.WelbeLor.VideoPlayerUI;
import com.WelbeLor.VideoView.MediaControllerVC;

public class MyGestureListenerVC extends GestureDetector.SimpleOnGestureListener {
    private int mMaxVolume;
    VideoPlayerUI mVideoPlayer;

    public MediaControllerVC mMediaController;
    public View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private ImageView mOperationPercent;
    AudioManager mAudioManager;
    /**
     * 当前声音
     */
    public int mVolume = -1;
    /**
     * 当前亮度
     */
    public float mBrightness = -1f;
    public int riseTime = -1;
    public TextView mTextView;
    public long willPosition = -1;

    long proress;
    long max;

    /**
     * Views are looked up in the activity's current layout, so this must be built after
     * setContentView.
     */
    public MyGestureListenerVC(VideoPlayerUI mVideoPlayer) {
        this.mVideoPlayer = mVideoPlayer;
        mAudioManager = (AudioManager) mVideoPlayer.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mOperationBg = mVideoPlayer.findViewById(R.id.cxv1_gestureListener_bg);
        mOperationPercent = mVideoPlayer
                .findViewById(R.id.cxv1_gestureListener_percent);
        mVolumeBrightnessLayout = mVideoPlayer.findViewById(R.id.cxv1_gestureListener_volume_brightness);
        mMediaController = mVideoPlayer.mMediaController;
        mTextView = mVideoPlayer.findViewById(R.id.willtime);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        toggleMediaControlsVisiblity();
        return super.onSingleTapUp(e);
    }

    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float mOldX = e1.getX(), mOldY = e1.getY();
        int y = (int) e2.getRawY();
        int x = (int) e2.getRawX();
        Display disp = mVideoPlayer.getWindowManager().getDefaultDisplay();
        int windowWidth = disp.getWidth();
        int windowHeight = disp.getHeight();

        // The start X picks the control. The vertical drag is divided by the window height, so
        // with a height of 1000, a move from y 800 to 600 gives +0.2. A start exactly on a
        // one-sixth boundary matches no branch.
        if (mOldX > (windowWidth * 5.0 / 6.0))
            {onVolumeSlide((mOldY - y) / windowHeight);}
        else if (mOldX < (windowWidth / 6.0))
            {onBrightnessSlide((mOldY - y) / windowHeight);}
        else if (mOldX < (windowWidth * 5.0 / 6.0)
                && mOldX > (windowWidth / 6.0))
        {
            // The horizontal pixel distance from the start, which onSeekBarSlide turns into 500 ms
            // per pixel.
            onSeekBarSlide(x-mOldX);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public void onSeekBarSlide(float percent) {
        // While riseTime is -1, the base position and duration are read from the player on this
        // call.
        if (riseTime == -1) {
            proress = mMediaController.mPlayer.getCurrentPosition();
            max = mMediaController.mPlayer.getDuration();
        }
        if (mTextView.getVisibility() != View.VISIBLE) {
            mTextView.setVisibility(View.VISIBLE);
        }

        // Base 60000 ms and a 120-pixel drag to the right give 60000 + 60000 = 120000 ms, then
        // clamped to [0, duration].
        willPosition = proress + (long) ((percent) * 500f);
        
        if (willPosition >= max) {
            willPosition = max;
        }
        if (willPosition <= 0) {
            willPosition = 0;
        }

        // This only displays the target; endGesture in the activity seeks when the finger lifts.
        mTextView.setText(StringUtilsVC.generateTime(willPosition));
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    public void onVolumeSlide(float percent) {
        // A value of -1 marks a new gesture, so the starting volume is read once and the overlay
        // shown.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                {mVolume = 0;}

            mOperationBg.setImageResource(R.drawable.cxv1_ringer_on);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        // With a max of 15, a start of 5 and +0.4, this gives (int)6 + 5 = 11, clamped to [0,
        // max].
        int index = (int) ((percent) * mMaxVolume) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }

        /* 变更声音 */
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        /* 变更进度条 */
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // Integer math scales the full bar's width, for example 300 * 11 / 15 = 220.
        lp.width = mVideoPlayer.findViewById(R.id.cxv1_gestureListener_full)
                .getLayoutParams().width
                * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }


    /**
     * 滑动改变亮度大小
     *
     * @param percent
     */
    void onBrightnessSlide(float percent) {
        // A window brightness of zero or below (the system default) starts from 0.5.
        if (mBrightness < 0) {
            mBrightness = mVideoPlayer.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                {mBrightness = 0.50f;}
            if (mBrightness < 0.01f)
                {mBrightness = 0.01f;}
            mOperationBg.setImageResource(R.drawable.cxv1_light_hight);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = mVideoPlayer.getWindow()
                .getAttributes();
        // A start of 0.5 plus a 0.3 drag gives 0.8; the result is kept within [0.01, 1.0].
        lpa.screenBrightness = mBrightness + (percent);
        if (lpa.screenBrightness > 1.0f)
            {lpa.screenBrightness = 1.0f;}
        else if (lpa.screenBrightness < 0.01f)
            {lpa.screenBrightness = 0.01f;}
        mVideoPlayer.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (mVideoPlayer.findViewById(R.id.cxv1_gestureListener_full)
                .getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
    }
}
