/*
 * Plays one media path at a time in either a hard or a soft video view, attaching a shared
 * MediaControllerVC, subtitles and a gesture listener. creatFun resolves the path from the intent
 * or reuses ConstantVC.mVideoPath, loads the saved position, inflates the matching layout and
 * seeks. Pausing saves the position through ConstantVC.VideoContent. On completion it plays the
 * playlist entry at StaticDatasVC.playId, or finishes when none is left. Touches go to the gesture
 * detector, and a finger lift ends the gesture.
 */
package com.WelbeLor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.WelbeLor.PlayUtil.ConstantVC;
import com.WelbeLor.PlayUtil.MyGestureListenerVC;
import com.WelbeLor.PlayUtil.SubtitleVC;
import com.WelbeLor.SysUtil.FileUtilsVC;
import com.WelbeLor.Util.FileUtilVC;
import com.WelbeLor.Util.StaticDatasVC;
import com.WelbeLor.VideoView.MediaControllerVC;
import com.WelbeLor.VideoView.VideoView_Hard_VC;
import com.WelbeLor.VideoView.VideoView_Soft_VC;

import java.io.File;

/**
 * 视频播放器界面
 * @package com.WelbeLor
 * @className VideoPlayerUI
 */
public class VideoPlayerUI extends Activity
        implements android.media.MediaPlayer.OnCompletionListener, io.vov.vitamio.MediaPlayer.OnCompletionListener {

    /**
     * While false, touches are ignored and the volume keys seek by ten seconds in video mode.
     */
    public static boolean touchEventstatus = true;// 触摸视频播放区域
    public static boolean canHardPlay = true;
    /**
     * While true, the next creatFun does not advance playId, and a hard-view pause skips saving;
     * creatFun clears it.
     */
    public static boolean change = false;
    /**
     * Copied into canHardPlay on create and before each next item; canHardPlay picks the layout
     * and view.
     */
    public static boolean decodeMode = true;

    MyGestureListenerVC mGestureListener;
    
    private GestureDetector mGestureDetector;
    public VideoView_Hard_VC mVideoView_hard;
    public VideoView_Soft_VC mVideoView;
    public MediaControllerVC mMediaController;
    public SurfaceView mVideoView_;// 硬解与软解的公共父类
    public TextView mTextView;
    public String mPath = "";

    private int type = 0; // 0为视频，1为音频
    private boolean isCreat = false;
    /**
     * A value of -1 means the intent gave no start time, so the saved position is used instead.
     */
    private long time = -1;
    public int mLayout = VideoView_Soft_VC.VIDEO_LAYOUT_ZOOM;

    /**
     * Set when the last item ends, so pause stores 0 instead of the current position.
     */
    Boolean completedStatus = false;

    /**
     * Hides the overlay and the seek text; endGesture posts message 0 with a 500 ms delay.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mGestureListener.mVolumeBrightnessLayout.getVisibility() == View.VISIBLE)
                {mGestureListener.mVolumeBrightnessLayout.setVisibility(View.GONE);}
            if (mGestureListener.mTextView.getVisibility() == View.VISIBLE)
                {mGestureListener.mTextView.setVisibility(View.GONE);}
        }
    };
    
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        canHardPlay = decodeMode;
        creatFun(null);
    }

    public void creatFun(Intent intent) {
        isCreat = true;
        // An empty stored path means a new item, read from the intent; otherwise the stored path
        // is reused and the intent is ignored.
        if (ConstantVC.mVideoPath == "") {
            if (intent == null) {
                intent = getIntent();
            }
            time = intent.getLongExtra("time", -1);//获取播放进度
            mPath = intent.getStringExtra("path");//获取播放地址
            System.out.println(mPath+"==========");
            // Without a path extra the path comes from the intent data; with one, any non-null
            // data still replaces it.
            if (TextUtils.isEmpty(mPath)) {
                mPath = FileUtilsVC.getPath(intent.getData().toString());
                if(mPath.split(".").length==1){return;}
            } else {
                if (intent.getData() != null) {
                    mPath = intent.getData().toString();
                }
            }
            ConstantVC.mVideoPath = mPath;
        } else {
            mPath = ConstantVC.mVideoPath;
        }
        //读取记录
        ConstantVC.mVideoContent = new ConstantVC.VideoContent(this, mPath);
        //根据解码方式加载对应的layout
        if (canHardPlay) {
            // Exactly one of the two views is non-null afterwards, and later null checks rely on
            // that to find the active player.
            setContentView(R.layout.videoview_hard);
            mVideoView_hard = this.findViewById(R.id.vv);
            mVideoView_ = this.findViewById(R.id.vv);
            mVideoView = null;
        } else {
            setContentView(R.layout.videoview_soft);
            mVideoView = this.findViewById(R.id.surface_view);
            mVideoView_ = this.findViewById(R.id.surface_view);
            mVideoView_hard = null;
        }
        //添加播放记录
        if (change == false) {
            // Advances the playlist index, so the next completion picks the following entry.
            StaticDatasVC.playId++;
        }
        change = false;
        //设定播放控制 controller栏
        if (mMediaController == null) {
            // Created once and kept across creatFun calls.
            mMediaController = new MediaControllerVC(this);
        }
        //判断是否为音频文件
        if (FileUtilVC.getMIMEType(mPath).equals("audio/*")) {
            // Audio sets type 1, which keeps pause from saving the position and selects portrait
            // orientation.
            touchEventstatus = true;
            type = 1;
        } else {
            type = 0;
        }
        mMediaController.setType(type);
        //设置播放数据
        if (canHardPlay) {
            mVideoView_hard.setMediaController(mMediaController);
            if(mPath.startsWith("http:")){
                mVideoView_hard.setVideoURI(Uri.parse(mPath));
            }else{
                mVideoView_hard.setVideoPath(mPath);
            }
            mVideoView_hard.setOnCompletionListener(this);
            mVideoView_hard.requestFocus();
            // Without a start time, playback resumes at the saved position, or at 0 when that
            // equals the duration; a start time from the intent always wins.
            if (time < 0) {
                if (mVideoView_hard.getDuration() != ConstantVC.mVideoContent.percent) {
                    mVideoView_hard.seekTo(ConstantVC.mVideoContent.percent);
                } else {
                    mVideoView_hard.seekTo(0);
                }
            } else {
                mVideoView_hard.seekTo(time);
            }
        } else {
            mVideoView.setMediaController(mMediaController);
            if(mPath.startsWith("http:")){
                mVideoView.setVideoURI(Uri.parse(mPath));
            }else{
                mVideoView.setVideoPath(mPath);
            }
            mVideoView.setOnCompletionListener(this);
            mVideoView.requestFocus();
            if (time < 0) {
                if (mVideoView.getDuration() != ConstantVC.mVideoContent.percent) {
                    mVideoView.seekTo(ConstantVC.mVideoContent.percent);
                } else {
                    mVideoView.seekTo(0);
                }
            } else {
                mVideoView.seekTo(time);
            }
        }
        //字幕操作
        new SubtitleVC(this).setSubtitle();
        //设置手势监听
        mGestureListener = new MyGestureListenerVC(this);
        // Rebuilt on each creatFun because the listener looks up views in the newly inflated
        // layout.
        mGestureDetector = new GestureDetector(this, mGestureListener);
        //根据type设置横屏或竖屏
        if (type == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Saves only for video: from the soft view if present, otherwise from the hard view; 0 is
     * stored after the last item.
     */
    public void pause() {
        if (type == 0) {
            if (mVideoView != null) {
                if (completedStatus) {
                    ConstantVC.mVideoContent.percent = 0;
                    ConstantVC.mVideoContent.save();
                } else {
                    ConstantVC.mVideoContent.percent = mVideoView.getCurrentPosition();
                    ConstantVC.mVideoContent.save();
                }
                if (mVideoView != null) {
                    mVideoView.pause();
                }
            } else {
                if (completedStatus) {
                    ConstantVC.mVideoContent.percent = 0;
                    ConstantVC.mVideoContent.save();
                } else {
                    ConstantVC.mVideoContent.percent = mVideoView_hard.getCurrentPosition();
                    if(change==false){
                        ConstantVC.mVideoContent.save();
                    }
                }
                if (mVideoView_hard != null) {
                    mVideoView_hard.pause();
                }
            }
        }
    }

    /**
     * isCreat is true only from creatFun until the next resume, so for audio, touch is re-enabled
     * only on later resumes.
     */
    public void resume() {
        if (type == 1 && isCreat == false) {
            touchEventstatus = true;
        }
        if (canHardPlay) {
            if (mVideoView_hard != null) {
                mVideoView_hard.resume();
            }
        } else {
            if (mVideoView != null) {
                mVideoView.resume();
            }
        }
        isCreat = false;
    }

    /**
     * Stops whichever view is active, checking the hard one first.
     */
    public void destroy() {
        if (mVideoView_hard != null) {
            if (mVideoView_hard != null) {
                mVideoView_hard.stopPlayback();
            }
        } else {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        }
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_UP that the detector does not consume ends the gesture.
        if (touchEventstatus) {
            if (mGestureDetector.onTouchEvent(event))
                return true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 松手后恢复初始状态
     */
    private void endGesture() {
        // Resetting the markers makes the next gesture capture fresh starting volume and
        // brightness.
        mGestureListener.mVolume = -1;
        mGestureListener.mBrightness = -1f;
        mGestureListener.riseTime = -1;
        mDismissHandler.removeMessages(0);
        // Removing any pending message restarts the countdown, so the overlay hides 500 ms after
        // the last lift.
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
        // -1 means no seek target; a target of 0 seeks to the start.
        if (mGestureListener.willPosition >= 0) {
            mMediaController.mPlayer.seekTo((int) mGestureListener.willPosition);
            mGestureListener.willPosition = -1;
        }
    }

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the soft view takes a layout mode; it is re-applied after rotation.
        if (!canHardPlay && mVideoView != null)
            {mVideoView.setVideoLayout(mLayout, 0);}
        super.onConfigurationChanged(newConfig);
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // 菜单键显示控制栏
        if (keyCode == KeyEvent.KEYCODE_MENU && type == 0) {
            touchEventstatus = true;
            mMediaController.show();
        }
        // Volume down seeks forward and volume up seeks back by 10000 ms, only in video mode with
        // touch disabled; returning true consumes the key. Other keys, including menu, go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && !touchEventstatus && type == 0) {
            if (canHardPlay) {
                mVideoView_hard.seekTo(mVideoView_hard.getCurrentPosition() + 10000);
            } else {
                mVideoView.seekTo(mVideoView.getCurrentPosition() + 10000);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && !touchEventstatus
                && type == 0) {
            if (canHardPlay) {
                mVideoView_hard.seekTo(mVideoView_hard.getCurrentPosition() - 10000);
            } else {
                mVideoView.seekTo(mVideoView.getCurrentPosition() - 10000);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Clearing the subtitle and path makes the next creatFun read the intent and search for a new
     * .srt file.
     */
    public static void initData() {
        ConstantVC.mSubtitle = "";
        ConstantVC.mVideoPath = "";
        touchEventstatus = true;
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is used only if ConstantVC.mVideoPath is empty; otherwise the current
        // path is reloaded.
        super.onNewIntent(intent);
        creatFun(intent);
    }
    
    @Override
    public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
        // With 3 entries and playId 1, entry 1 plays next and creatFun raises playId to 2; once
        // playId reaches 3, the activity finishes.
        if (StaticDatasVC.playId < StaticDatasVC.playLists.size()) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            // Stores 0 for the finished item before the path changes.
            ConstantVC.mVideoContent.percent = 0;
            ConstantVC.mVideoContent.save();
            String path = StaticDatasVC.playLists.get(StaticDatasVC.playId).Path;
            // Must run before creatFun so the empty path makes it read playIntent.
            initData();
            Intent playIntent = new Intent(this, VideoPlayerUI.class);
            Uri data = Uri.fromFile(new File(path));
            playIntent.setData(data);
            canHardPlay = decodeMode;
            creatFun(playIntent);
        } else {
            completedStatus = true;
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Same flow for the hard player, which is stopped after its position is reset.
        if (StaticDatasVC.playId < StaticDatasVC.playLists.size()) {
            ConstantVC.mVideoContent.percent = 0;
            ConstantVC.mVideoContent.save();
            if (mVideoView_hard != null) {
                mVideoView_hard.stopPlayback();
            }
            String path = StaticDatasVC.playLists.get(StaticDatasVC.playId).Path;
            initData();
            Intent playIntent = new Intent(this, VideoPlayerUI.class);
            Uri data = Uri.fromFile(new File(path));
            playIntent.setData(data);
            canHardPlay = decodeMode;
            creatFun(playIntent);
        } else {
            completedStatus = true;
            finish();
        }
    }

}
