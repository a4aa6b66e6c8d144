/*
 * Drives the media browser screen under Robolectric against real files in the shadowed external
 * storage. setUp creates a.mp4, b.mp3, sub/c.avi and notes.txt, so the video tab expects the two
 * videos, the audio tab the one audio file, and neither tab the text file. The static helpers
 * create files, run the first scan to completion, send raw touches and read row names, and the
 * other test classes reuse them. Background work is awaited by polling, with the main looper idled
 * between tries.
 */
package com.WelbeLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.WelbeLor.Util.MediaInfoVC;
import com.WelbeLor.Util.MyPreferenceUtilVC;
import com.WelbeLor.Util.StaticDatasVC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaBrowserUITest {

    private File root;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        for (String name : new String[] {"a.mp4", "b.mp3", "sub/c.avi", "notes.txt"}) {
            file(name);
        }
    }

    /**
     * Creates parent folders as needed. createNewFile leaves an existing file in place, so a
     * second call for the same name keeps that file. The files are empty, because listing goes by
     * name only.
     */
    public static File file(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /** Lets background threads (scan, thumbnails) finish and their messages reach the list. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds, before the final assertion fails the
        // test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (1, 1) whose down time equals its event time; the tab test
        // shows the views reacting separately to DOWN and UP.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    public static void press(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }

    public static Set<String> names(MediaBrowserUI activity) {
        ListView list = (ListView) activity.findViewById(R.id.media_list);
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MediaInfoVC) list.getAdapter().getItem(i)).Name);
        }
        return names;
    }

    /**
     * setupActivity runs the screen through resume. The first start shows a progress dialog whose
     * message is checked here, and the helper then waits until the scan dismisses it.
     */
    public static MediaBrowserUI scanned() throws InterruptedException {
        MediaBrowserUI activity = Robolectric.setupActivity(MediaBrowserUI.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Waiting...", shadowOf((ProgressDialog) dialog).getMessage().toString());
        waitUntil(() -> !dialog.isShowing());
        return activity;
    }

    @Test
    public void firstStartScansSavesAndListsVideosThenLaterStartsReadTheSavedList() throws Exception {
        MediaBrowserUI activity = scanned();
        assertEquals(new HashSet<String>(Arrays.asList("a.mp4", "c.avi")), names(activity));
        // Three paths are saved, videos and audio together, and the text file is left out.
        ArrayList<String> saved = new MyPreferenceUtilVC(activity).getArrayPreference("allMediaList");
        assertEquals(3, saved.size());
        assertTrue(saved.contains(new File(root, "sub/c.avi").getAbsolutePath()));

        // On the second start no dialog appears and a.mp4 is missing from the list. So that start
        // reads the saved list, and a saved path whose file is gone gets dropped.
        assertTrue(new File(root, "a.mp4").delete());
        // Clearing the shadow's dialog record makes the null check below mean that this start
        // showed no dialog at all.
        ShadowDialog.reset();
        MediaBrowserUI again = Robolectric.setupActivity(MediaBrowserUI.class);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(new HashSet<String>(Arrays.asList("c.avi")), names(again));
    }

    @Test
    public void withoutExternalStorageTheScreenFinishes() {
        // Overrides the mounted state that setUp set, for this test only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MediaBrowserUI activity = Robolectric.setupActivity(MediaBrowserUI.class);
        assertTrue(activity.isFinishing());
        assertEquals("No Sdcard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabButtonsSwitchTheListAndShowThePressedImage() throws Exception {
        MediaBrowserUI activity = scanned();
        ImageView audio = (ImageView) activity.findViewById(R.id.audio_but);
        // The pressed image shows between DOWN and UP. UP restores the normal image and switches
        // the list.
        touch(audio, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.musicd, shadowOf(audio.getDrawable()).getCreatedFromResId());
        touch(audio, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.music, shadowOf(audio.getDrawable()).getCreatedFromResId());
        assertEquals(new HashSet<String>(Arrays.asList("b.mp3")), names(activity));
        press(activity.findViewById(R.id.vedio_but));
        assertEquals(new HashSet<String>(Arrays.asList("a.mp4", "c.avi")), names(activity));
    }

    @Test
    public void refreshFindsNewFilesAndClearEmptiesEverything() throws Exception {
        MediaBrowserUI activity = scanned();
        // Added after the first scan, so only the refresh's rescan can find it.
        file("d.mkv");
        press(activity.findViewById(R.id.refresh));
        Dialog scan = ShadowDialog.getLatestDialog();
        waitUntil(() -> !scan.isShowing());
        assertEquals(new HashSet<String>(Arrays.asList("a.mp4", "c.avi", "d.mkv")), names(activity));

        press(activity.findViewById(R.id.sc));
        assertEquals(0, names(activity).size());
        press(activity.findViewById(R.id.audio_but));
        assertEquals(0, names(activity).size());
        assertEquals(0, new MyPreferenceUtilVC(activity).getArrayPreference("allMediaList").size());
    }

    @Test
    public void aboutDialogRatesAndOpensMoreApps() throws Exception {
        MediaBrowserUI activity = scanned();
        press(activity.findViewById(R.id.about));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("How to Support?", shadowOf(dialog).getTitle().toString());
        // Idling the main looper before reading the next started activity lets any work posted by
        // the click run first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.WelbeLor", rate.getDataString());

        press(activity.findViewById(R.id.about));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://moreapps.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoRowsShowAThumbnailOrTheVideoIcon() throws Exception {
        // Only a.mp4 gets a frame, registered for time -1. The test expects a width of 96 for that
        // row, the micro size in ThumbnailUtils_1VC, and 48 for every other row.
        ShadowMediaMetadataRetriever.addFrame(new File(root, "a.mp4").getAbsolutePath(), -1L,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        MediaBrowserUI activity = scanned();
        ListView list = (ListView) activity.findViewById(R.id.media_list);
        // The wait ends only when every visible row's item holds an mBitmap, including rows whose
        // video has no frame.
        waitUntil(() -> thumbsDone(list));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.media_icon)).getDrawable()).getBitmap();
            String name = ((TextView) row.findViewById(R.id.media_name)).getText().toString();
            assertEquals(name.equals("a.mp4") ? 96 : 48, shown.getWidth());
        }
    }

    @Test
    public void aThumbnailThatLandsLateGoesOnlyToItsOwnRow() throws Exception {
        MediaBrowserUI activity = scanned();
        ListView list = (ListView) activity.findViewById(R.id.media_list);
        // A separate adapter driven by hand, so that row creation and the delivery of posted
        // thumbnails can be put in an exact order.
        MediaAdapterVC adapter = new MediaAdapterVC(activity);
        MediaInfoVC a = new MediaInfoVC("a.mp4", new File(root, "a.mp4").getAbsolutePath(), false);
        MediaInfoVC c = new MediaInfoVC("c.avi", new File(root, "sub/c.avi").getAbsolutePath(), false);
        ArrayList<MediaInfoVC> videos = new ArrayList<MediaInfoVC>(Arrays.asList(a, c));
        adapter.notifyData(videos);
        // Creating row 1's view starts c's thumbnail in the background. stored waits for it
        // without idling, so its delivery stays queued.
        adapter.getView(1, null, list);
        stored(adapter, c);
        // The shorter audio tab replaces the list before row 1's thumbnail is shown.
        adapter.notifyData(new ArrayList<MediaInfoVC>(Arrays.asList(new MediaInfoVC("b.mp3", "b.mp3", false))));
        // Runs c's queued delivery while the list holds only one row; the test goes on only if
        // that does not throw.
        shadowOf(Looper.getMainLooper()).idle();

        // Row a's view is recycled for c, which already has its thumbnail, before a's lands.
        adapter.notifyData(videos);
        View row = adapter.getView(0, null, list);
        // The same view object is rebound from row 0 to row 1, whose item already holds c's
        // bitmap.
        adapter.getView(1, row, list);
        // a's thumbnail is now stored but not yet delivered, so the idle below runs that delivery
        // against a view that now shows c.
        stored(adapter, a);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = (ImageView) row.findViewById(R.id.media_icon);
        assertSame(c.mBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }

    /** Waits, without running the main looper, until getThumb has stored info's bitmap and returned. */
    private static void stored(MediaAdapterVC adapter, MediaInfoVC info) throws InterruptedException {
        for (int i = 0; i < 500 && info.mBitmap == null; i++) {
            Thread.sleep(10);
        }
        // Taking the adapter's monitor cannot succeed while another thread holds it, and the wait
        // for getThumb to return relies on this.
        synchronized (adapter) {
            assertNotNull(info.mBitmap);
        }
    }

    private static boolean thumbsDone(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((MediaInfoVC) list.getAdapter().getItem(i)).mBitmap == null) {
                return false;
            }
        }
        // An empty list counts as not done, so the wait cannot pass before any row is laid out.
        return list.getChildCount() > 0;
    }

    @Test
    public void tappingARowOpensThePlayerWithTheTabAsPlaylist() throws Exception {
        MediaBrowserUI activity = scanned();
        ListView list = (ListView) activity.findViewById(R.id.media_list);
        // Clicks row 1 with id 1. The intent must carry that row's file URI, and the playlist must
        // be the tab's two videos.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerUI.class.getName(), intent.getComponent().getClassName());
        MediaInfoVC row = (MediaInfoVC) list.getAdapter().getItem(1);
        assertEquals("file://" + row.Path, intent.getDataString());
        assertEquals(1, StaticDatasVC.playId);
        assertEquals(2, StaticDatasVC.playLists.size());

        // With the file deleted, the same click starts nothing and only shows the no-file toast.
        assertTrue(new File(row.Path).delete());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.nofile), ShadowToast.getTextOfLatestToast());
    }
}
