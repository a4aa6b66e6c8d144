/*
 * Plays a session with the software-decoder view under Robolectric. It resumes a.mp4 from a stored
 * position, stores the position on pause and lays the view out again in landscape. It then follows
 * the stored playlist to c.avi and finishes after it. The playlist and position must be stored
 * before open() starts the activity.
 */
package com.WelbeLor;

import static com.WelbeLor.MediaBrowserUITest.file;
import static com.WelbeLor.VideoPlayerUITest.idle;
import static com.WelbeLor.VideoPlayerUITest.open;
import static com.WelbeLor.VideoPlayerUITest.save;
import static com.WelbeLor.VideoPlayerUITest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;

import com.WelbeLor.VideoView.VideoView_Soft_VC;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerSoftTest {

    @After
    public void tearDown() {
        // The flag is static and outlives this test, so it is set back to the hardware view that
        // the other player tests expect.
        VideoPlayerUI.decodeMode = true;
    }

    @Test
    public void theSoftwareDecoderResumesSavesFollowsThePlaylistAndRelaysOutOnRotation() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File a = file("a.mp4"), c = file("c.avi");
        for (File f : new File[] {a, c}) {
            // Both files last 10000 ms and have no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // Every platform player gets a 640x480 video size, and the landscape layout below is
        // computed from it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 480);
        });
        VideoPlayerUITest.saveList(a, c);
        save(a, 5000);
        // False selects the software view, and it is set before open() so the cast below holds.
        VideoPlayerUI.decodeMode = false;

        ActivityController<VideoPlayerUI> controller = open(false, 0, -1);
        VideoPlayerUI ui = controller.get();
        idle(0);
        VideoView_Soft_VC view = (VideoView_Soft_VC) ui.findViewById(R.id.surface_view);
        assertSame(view, ui.mMediaController.mPlayer);
        assertTrue(view.isPlaying());
        int position = view.getCurrentPosition();
        assertEquals(5000, position, 100);
        idle(1000);
        controller.pause();
        // One second of play from 5000 ms stores about 6000.
        assertEquals(position + 1000, saved(a));
        assertFalse(view.isPlaying());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // 470 by 352 keeps roughly the video's 4:3 ratio.
        assertEquals(470, lp.width);
        assertEquals(352, lp.height);

        controller.resume();
        // From about 6000 ms, 4000 more reach the 10000 ms end, so a.mp4's stored position drops
        // to 0 and c.avi starts.
        idle(4000);
        view = (VideoView_Soft_VC) ui.findViewById(R.id.surface_view);
        assertEquals(0, saved(a));
        assertTrue(view.isPlaying());
        assertEquals(c.getAbsolutePath(), ui.mPath);
        idle(10000);
        // c.avi is the last item, so its completion finishes the activity.
        assertTrue(ui.isFinishing());
    }
}
