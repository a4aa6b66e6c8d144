package com.WelbeLor.PlayUtil;

import android.widget.TextView;

import com.WelbeLor.R;
import com.WelbeLor.VideoPlayerUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @package com.WelbeLor.PlayUtil
 * @className SubtitleVC
 */
public class SubtitleVC {

    /** A SubRip time line, e.g. "00:00:01,000 --> 00:00:03,000". */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    private static final int REFRESH_MS = 200;

    VideoPlayerUI mVideoPlayer;
    private List<Cue> mCues;

    /**
     * Created on every creatFun() call with the player it applies subtitles to.
     */
    public SubtitleVC(VideoPlayerUI mVideoPlayer) {
        this.mVideoPlayer = mVideoPlayer;
    }
    
    /**
     * 字幕处理
     * Without a subtitle file yet, takes the SubRip file beside the media with the same base name.
     * The cue at the player's position is shown in @id/subtitle while that view stays on screen.
     */
    public void setSubtitle() {
        if (ConstantVC.mSubtitle.equals("")) {
            File srt = new File(mVideoPlayer.mPath.replaceFirst("\\.[^./]*$", "") + ".srt");
            if (srt.isFile()) {
                ConstantVC.mSubtitle = srt.getPath();
            }
        }
        if (ConstantVC.mSubtitle.equals("")) {
            return;
        }
        try {
            mCues = readCues(new File(ConstantVC.mSubtitle));
        } catch (IOException e) {
            return;
        }
        final TextView subtitleView = mVideoPlayer.findViewById(R.id.subtitle);
        // A view's posts run only while it is attached (queued until then), so once creatFun
        // replaces the layout, the refreshing stops.
        subtitleView.post(new Runnable() {
            @Override
            public void run() {
                subtitleView.setText(textAt(mVideoPlayer.mMediaController.mPlayer.getCurrentPosition()));
                subtitleView.postDelayed(this, REFRESH_MS);
            }
        });
    }

    /** The text of the cue that covers a position in milliseconds, or "" between cues. */
    String textAt(long position) {
        for (Cue cue : mCues) {
            if (cue.start <= position && position < cue.end) {
                return cue.text;
            }
        }
        return "";
    }

    /**
     * Reads the cues of a SubRip file: a time line starts a cue, the lines after it up to a blank
     * line are its text, and the number lines before it are skipped.
     */
    static List<Cue> readCues(File file) throws IOException {
        List<Cue> cues = new ArrayList<Cue>();
        Cue cue = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            Matcher m = TIME_LINE.matcher(line);
            if (m.find()) {
                cue = new Cue(millis(m, 1), millis(m, 5));
                cues.add(cue);
            } else if (line.trim().isEmpty()) {
                cue = null;
            } else if (cue != null) {
                cue.text = cue.text.isEmpty() ? line.trim() : cue.text + "\n" + line.trim();
            }
        }
        reader.close();
        return cues;
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    static class Cue {
        final long start, end;
        String text = "";

        Cue(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}
