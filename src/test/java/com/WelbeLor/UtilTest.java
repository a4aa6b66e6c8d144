/*
 * Checks the static helpers and the preferences wrapper under Robolectric, so that the preferences
 * have an application context to store into. The tests pin down value round trips, array
 * overwrite, the order of the recent list, canonical and decoded paths, extension lookup and time
 * formatting.
 */
package com.WelbeLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.WelbeLor.SysUtil.FileUtilsVC;
import com.WelbeLor.SysUtil.StringUtilsVC;
import com.WelbeLor.Util.FileUtilVC;
import com.WelbeLor.Util.MyPreferenceUtilVC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void preferencesKeepSingleValuesAndArrays() {
        MyPreferenceUtilVC prefs = new MyPreferenceUtilVC(RuntimeEnvironment.getApplication());
        prefs.savePreference("n", 3);
        prefs.savePreference("b", true);
        prefs.savePreference("s", "x");
        assertEquals(3, prefs.getPreferenceValue("n", 0));
        assertTrue(prefs.getPreferenceValue("b", false));
        assertEquals("x", prefs.getPreferenceValue("s", ""));
        // A key that was never saved returns the given default.
        assertEquals("d", prefs.getPreferenceValue("missing", "d"));

        prefs.saveArrayPreference("list", new ArrayList<String>(Arrays.asList("p", "q", "r")));
        // Saving an array again replaces it whole, so the shorter list leaves no trace of p, q or
        // r.
        prefs.saveArrayPreference("list", new ArrayList<String>(Arrays.asList("z")));
        assertEquals(Arrays.asList("z"), prefs.getArrayPreference("list"));
        // A missing array key gives an empty list, not null.
        assertEquals(0, prefs.getArrayPreference("none").size());
    }

    @Test
    public void addListKeepsTheMostRecentFirstWithoutDuplicates() {
        MyPreferenceUtilVC prefs = new MyPreferenceUtilVC(RuntimeEnvironment.getApplication());
        // Adding "a" again moves it to the front instead of duplicating it, so a, b, a, c gives c,
        // a, b.
        for (String path : new String[] {"a", "b", "a", "c"}) {
            prefs.addList(path, "recent");
        }
        assertEquals(Arrays.asList("c", "a", "b"), prefs.getArrayPreference("recent"));
    }

    @Test
    public void fileUtilsGiveCanonicalAndDecodedPaths() {
        assertNull(FileUtilsVC.getCanonical(null));
        // getCanonical resolves "..": x/../b.mp4 becomes b.mp4 in the same parent.
        assertEquals("/sdcard/b.mp4", FileUtilsVC.getCanonical(new File("/sdcard/x/../b.mp4")));
        assertEquals("/sdcard/my clip.mp4", FileUtilsVC.getPath("file:///sdcard/my%20clip.mp4"));
        assertEquals("/sdcard/a b", FileUtilsVC.getPath("/sdcard/a%20b"));
        assertNull(FileUtilsVC.getPath(" \t"));
    }

    @Test
    public void mimeTypeComesFromTheExtensionInAnyCase() {
        assertEquals("video/*", FileUtilVC.getMIMEType("/sdcard/A.MP4"));
        // A dot in a folder name is ignored, and only the last segment's extension counts.
        assertEquals("video/*", FileUtilVC.getMIMEType("/sdcard/dir.mp3/c.avi"));
        assertEquals("audio/*", FileUtilVC.getMIMEType("b.Mp3"));
        assertFalse(FileUtilVC.getMIMEType("/sdcard/dir.mp4/readme").startsWith("video"));
        assertFalse(FileUtilVC.getMIMEType("notes.txt").startsWith("audio"));
    }

    @Test
    public void timesReadMinutesAndSecondsAndHoursFromAnHourUp() {
        // 5999 ms is cut down to 5 s. 3599000 ms, one second short of an hour, still uses the
        // mm:ss form, and 3661000 ms switches to h:mm:ss.
        assertEquals("00:05", StringUtilsVC.generateTime(5999));
        assertEquals("59:59", StringUtilsVC.generateTime(3599000));
        assertEquals("1:01:01", StringUtilsVC.generateTime(3661000));
        assertTrue(StringUtilsVC.isBlank(null));
        assertTrue(StringUtilsVC.isBlank(""));
        // Surrounding spaces do not make a string blank when it has any other character.
        assertFalse(StringUtilsVC.isBlank(" a "));
    }
}
