/*
 * Marks storage mounted, creates the same four files as MediaBrowserUITest and waits for the first
 * scan through its scanned helper. It then dumps the adapter rows of each tab. Beyond what scanned
 * checks, it asserts nothing.
 */
package com.WelbeLor;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.WelbeLor.Util.MediaInfoVC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start command: runs the launcher, MediaBrowserUI, under Robolectric on a few media
 * files placed in external storage, and prints what its two tabs list.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowserStart {

    @Test
    public void start() throws Exception {
        // Without a mounted state the screen finishes at once, as
        // withoutExternalStorageTheScreenFinishes shows, and nothing would be listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : new String[] {"a.mp4", "b.mp3", "sub/c.avi", "notes.txt"}) {
            MediaBrowserUITest.file(name);
        }
        MediaBrowserUI activity = MediaBrowserUITest.scanned();
        print("Video tab", activity);
        MediaBrowserUITest.press(activity.findViewById(R.id.audio_but));
        print("Audio tab", activity);
    }

    private static void print(String tab, MediaBrowserUI activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.media_list)).getAdapter();
        System.out.println(tab + ":");
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast relies on the adapter's items being MediaInfoVC objects, as every test here
            // assumes.
            MediaInfoVC info = (MediaInfoVC) adapter.getItem(i);
            System.out.println("  " + info.Name + "  " + info.Path);
        }
    }
}
