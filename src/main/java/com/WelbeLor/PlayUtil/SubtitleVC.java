package com.WelbeLor.PlayUtil;

import com.WelbeLor.VideoPlayerUI;

/**
 * @package com.WelbeLor.PlayUtil
 * @className SubtitleVC
 */
public class SubtitleVC {

    VideoPlayerUI mVideoPlayer;

    /**
     * Created on every creatFun() call with the player it applies subtitles to.
     */
    public SubtitleVC(VideoPlayerUI mVideoPlayer) {
        this.mVideoPlayer = mVideoPlayer;
    }
    
    /**
     * 字幕处理
     */
    public void setSubtitle() {
       
    }
}
