/*
 * Checks the subtitle reader on .srt files. Through a running player, the subtitle view must
 * follow the playback position; through SubtitleVC.readCues, the parsing is checked directly. It
 * reuses the storage and player helpers of MediaBrowserUITest and VideoPlayerUITest.
 */
package com.WelbeLor.PlayUtil;

import static com.WelbeLor.MediaBrowserUITest.file;
import static com.WelbeLor.VideoPlayerUITest.idle;
import static com.WelbeLor.VideoPlayerUITest.open;
import static com.WelbeLor.VideoPlayerUITest.text;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.WelbeLor.R;
import com.WelbeLor.VideoPlayerUI;
import com.WelbeLor.VideoPlayerUITest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitleVCTest {

    private static File write(String name, String content) throws Exception {
        File f = file(name);
        // Writing as UTF-8 means the byte-order mark in the parsing test reaches the reader as
        // real bytes.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void theCueAtThePlayersPositionIsShownAndNothingWithoutASubtitleFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write("a.srt", "1\n00:00:01,000 --> 00:00:03,000\nHello\n\n2\n00:00:04,000 --> 00:00:06,000\nWorld\n");
        VideoPlayerUITest.saveList(file("a.mp4"), file("c.avi"));
        VideoPlayerUI ui = open(false, 0, -1).get();
        int[] positions = {2000, 3500, 5000};
        String[] shown = {"Hello", "", "World"};
        // Each step seeks through the bar's player and idles briefly. 2000 ms falls inside the
        // first cue, 3500 ms in the gap between the cues and 5000 ms inside the second cue.
        for (int i = 0; i < positions.length; i++) {
            ui.mMediaController.mPlayer.seekTo(positions[i]);
            idle(200);
            assertEquals(shown[i], text(ui, R.id.subtitle));
        }

        // c.avi has no .srt beside it, so at 2000 ms the subtitle text stays empty.
        ui = open(false, 1, 2000).get();
        idle(200);
        assertEquals("", text(ui, R.id.subtitle));
    }

    @Test
    public void cuesTakeTheirTimesAndTextLinesAndSkipNumbers() throws Exception {
        // The input mixes a byte-order mark, CRLF endings, a dot as the millisecond separator, an
        // arrow without spaces, indented text and a cue whose only text line is a number.
        List<SubtitleVC.Cue> cues = SubtitleVC.readCues(write("x.srt",
                "\uFEFF1\r\n01:02:03,004 --> 01:02:05.500\r\nFirst line\r\n second line \r\n\r\n7\r\n"
                        + "00:00:00,000-->00:00:00,900\r\n9\r\n"));
        assertEquals(2, cues.size());
        // 01:02:03,004 is 3600000 + 120000 + 3000 + 4, which gives 3723004 ms.
        assertEquals(3723004, cues.get(0).start);
        assertEquals(3725500, cues.get(0).end);
        assertEquals("First line\nsecond line", cues.get(0).text);
        assertEquals(900, cues.get(1).end);
        // The number line before each time line is skipped, but a number after the times counts as
        // text.
        assertEquals("9", cues.get(1).text);
    }
}
