/*
 * Holds process-wide playback state in static fields: the current subtitle path, the current media
 * path, and a VideoContent that loads and stores a resume position and a counter for one file, in
 * SharedPreferences named after that file.
 */
package com.WelbeLor.PlayUtil;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class ConstantVC {
    //保存现在的字幕文件地址
    public static String mSubtitle = "";
    public static String mVideoPath = "";
    public static VideoContent mVideoContent;

    public static class VideoContent {

        public long percent = 0;
        public int shotNum = 0;

        public String mPath;// 保存时的名字
        Context mContext;

        public VideoContent(Context mContext, String mPath) {
            // Only the base name is kept, so same-named files in different folders share one
            // preferences file.
            this.mPath = new File(mPath).getName();
            this.mContext = mContext;
            SharedPreferences setting = mContext.getSharedPreferences(this.mPath,
                    Context.MODE_PRIVATE);
            this.percent = setting.getLong("percent", 0);
            this.shotNum = setting.getInt("shotNum", 0);
        }

        public void save() {
            SharedPreferences setting = mContext.getSharedPreferences(mPath, Context.MODE_PRIVATE);
            // percent holds a playback position taken from getCurrentPosition(); each commit()
            // writes synchronously.
            setting.edit().putLong("percent", percent).commit();
            setting.edit().putInt("shotNum", shotNum).commit();
        }

    }

}
