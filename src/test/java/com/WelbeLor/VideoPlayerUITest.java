/*
 * Tests the player activity with the hardware VideoView by opening rows from the browser, as a
 * user does, and then driving it with taps, drags, keys and listener calls. The static helpers are
 * shared with VideoPlayerSoftTest. They keep state in preferences: the playlist under
 * "allMediaList" and each file's position through ConstantVC.VideoContent. setUp writes these
 * before each test opens anything. It also resets the static decodeMode and touchEventstatus
 * flags, which outlive single tests.
 */
package com.WelbeLor;

import static com.WelbeLor.MediaBrowserUITest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.WelbeLor.PlayUtil.ConstantVC;
import com.WelbeLor.Util.MyPreferenceUtilVC;
import com.WelbeLor.VideoView.VideoView_Hard_VC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerUITest {

    private File a, c;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoPlayerUI.decodeMode = true;
        VideoPlayerUI.touchEventstatus = true;
        a = file("a.mp4");
        c = file("sub/c.avi");
        // The list holds a, c and b in that order. Row 0 of the video tab is a.mp4, row 0 of the
        // audio tab is b.mp3, and c in a subfolder is the video after a.
        saveList(a, c, file("b.mp3"));
    }

    public static void saveList(File... files) {
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        // The list is stored as absolute paths and replaces any earlier list.
        new MyPreferenceUtilVC(RuntimeEnvironment.getApplication()).saveArrayPreference("allMediaList", paths);
    }

    /** Opens a row of the video or audio tab from the browser, as a user does. */
    public static ActivityController<VideoPlayerUI> open(boolean audioTab, int row, long time) {
        MediaBrowserUI browser = Robolectric.setupActivity(MediaBrowserUI.class);
        if (audioTab) {
            MediaBrowserUITest.press(browser.findViewById(R.id.audio_but));
        }
        // A time of -1 makes the player resume from the stored position, while any other value
        // starts there, as the first test shows.
        browser.openMedia(row, time);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        // setup() runs create, start and resume. The controller is returned so tests can pause,
        // resume or rotate the activity.
        return Robolectric.buildActivity(VideoPlayerUI.class, intent).setup();
    }

    public static long saved(File f) {
        // The percent field holds a position in milliseconds, since the tests compare it with seek
        // targets such as 5000.
        return new ConstantVC.VideoContent(RuntimeEnvironment.getApplication(), f.getPath()).percent;
    }

    public static void save(File f, long position) {
        ConstantVC.VideoContent content = new ConstantVC.VideoContent(RuntimeEnvironment.getApplication(), f.getPath());
        content.percent = position;
        // Nothing reaches preferences until save() is called.
        content.save();
    }

    public static void idle(long ms) {
        // Moves the paused main looper clock forward and runs every task due by then, such as hide
        // timers and progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static VideoView_Hard_VC hard(VideoPlayerUI ui) {
        return (VideoView_Hard_VC) ui.findViewById(R.id.vv);
    }

    /** A finger down at (x, y), moved to (toX, toY) unless they are the same, and lifted. */
    public static void drag(VideoPlayerUI ui, int x, int y, int toX, int toY) {
        long down = SystemClock.uptimeMillis();
        // All three events share one downTime. The move comes 100 ms after the press and the lift
        // 200 ms after it.
        ui.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Equal points send no move, so the gesture is a plain tap.
        if (x != toX || y != toY) {
            ui.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        }
        ui.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets the handlers posted on lift run before the caller asserts.
        idle(400);
    }

    @Test
    public void playsFromTheTimeGivenElseTheSavedPositionAndSavesItOnPause() {
        ActivityController<VideoPlayerUI> player = open(false, 0, -1);
        VideoView_Hard_VC view = hard(player.get());
        assertEquals(a.getAbsolutePath(), shadowOf(view).getVideoURIString());
        // START as the last state shows that playback was started and not just loaded.
        assertEquals(ShadowVideoView.START, shadowOf(view).getPrevVideoState());
        assertEquals(0, view.getCurrentPosition());
        view.seekTo(5000);
        player.pause();
        assertEquals(5000, saved(a));

        assertEquals(5000, hard(open(false, 0, -1).get()).getCurrentPosition());
        // A given time of 2000 wins over the stored 5000.
        assertEquals(2000, hard(open(false, 0, 2000).get()).getCurrentPosition());
    }

    @Test
    public void aNameWithASpaceAndThePathExtraOpenTheFile() throws Exception {
        File spaced = file("my clip.mp4");
        saveList(spaced);
        // The space stays in the URI string as a plain path.
        assertEquals(spaced.getAbsolutePath(), shadowOf(hard(open(false, 0, -1).get())).getVideoURIString());

        VideoPlayerUI.initData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerUI.class).putExtra("path", a.getPath());
        // Launched without the browser, with only the path extra.
        VideoPlayerUI ui = Robolectric.buildActivity(VideoPlayerUI.class, intent).setup().get();
        assertEquals(a.getPath(), shadowOf(hard(ui)).getVideoURIString());
    }

    @Test
    public void completionPlaysTheNextItemAndTheLastFinishes() {
        save(a, 5000);
        VideoPlayerUI ui = open(false, 0, -1).get();
        // The listener is called directly with null, which stands for the end of the file.
        shadowOf(hard(ui)).getOnCompletionListener().onCompletion(null);
        // Completion clears a.mp4's stored 5000 back to 0.
        assertEquals(0, saved(a));
        assertEquals(c.getAbsolutePath(), shadowOf(hard(ui)).getVideoURIString());
        assertFalse(ui.isFinishing());
        shadowOf(hard(ui)).getOnCompletionListener().onCompletion(null);
        // b.mp3 is not followed as a next video, so the second completion finishes the activity.
        assertTrue(ui.isFinishing());
    }

    @Test
    public void controlBarTogglesPlaysPausesShowsTimesAndSeeks() {
        VideoPlayerUI ui = open(false, 0, -1).get();
        VideoView_Hard_VC view = hard(ui);
        shadowOf(view).setDuration(60000);
        drag(ui, 160, 200, 160, 200);
        assertTrue(ui.mMediaController.isShowing());
        drag(ui, 160, 200, 160, 200);
        assertFalse(ui.mMediaController.isShowing());
        ui.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(ui.mMediaController.isShowing());

        ui.findViewById(R.id.cxv1_mediacontroller_play_pause).performClick();
        assertTrue(view.isPlaying());
        ui.findViewById(R.id.cxv1_mediacontroller_play_pause).performClick();
        assertFalse(view.isPlaying());

        SeekBar bar = (SeekBar) ui.findViewById(R.id.cxv1_mediacontroller_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        // Progress 500 of a 1000-step bar maps to half of 60000 ms, which is 30000.
        assertEquals(30000, view.getCurrentPosition());
        idle(1000);
        // The periodic progress update writes the times as mm:ss once the looper has run.
        assertEquals("00:30", text(ui, R.id.cxv1_mediacontroller_time_current));
        assertEquals("01:00", text(ui, R.id.cxv1_mediacontroller_time_total));
    }

    public static String text(VideoPlayerUI ui, int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    @Test
    public void edgeDragsSetVolumeAndBrightnessWithinTheirBounds() {
        VideoPlayerUI ui = open(false, 0, -1).get();
        AudioManager audio = (AudioManager) ui.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View overlay = ui.findViewById(R.id.cxv1_gestureListener_volume_brightness);
        // A 235-pixel upward drag at x = 300 raises the volume from 5 to 12.
        drag(ui, 300, 400, 300, 165);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        drag(ui, 300, 400, 300, 0);
        // A longer drag stops at 15, where the percent bar reaches its full 100-pixel width.
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(100, ui.findViewById(R.id.cxv1_gestureListener_percent).getLayoutParams().width);
        idle(500);
        // The drag's 400 ms of idling plus these 500 ms pass the overlay's hide delay.
        assertEquals(View.GONE, overlay.getVisibility());

        // At x = 20 the drag sets brightness instead. Moving 47 pixels up gives 0.6.
        drag(ui, 20, 300, 20, 253);
        assertEquals(0.6f, ui.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(ui, 20, 100, 20, 460);
        // A long downward drag stops at 0.01, not at 0.
        assertEquals(0.01f, ui.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void middleDragShowsTheTargetTimeAndSeeksThereWithinTheFile() {
        VideoPlayerUI ui = open(false, 0, -1).get();
        VideoView_Hard_VC view = hard(ui);
        shadowOf(view).setDuration(60000);
        view.seekTo(10000);
        // An 80-pixel right drag from 10000 ms shows 00:50 while moving and seeks to 50000 on
        // release.
        drag(ui, 100, 200, 180, 200);
        assertEquals("00:50", text(ui, R.id.willtime));
        assertEquals(50000, view.getCurrentPosition());
        drag(ui, 200, 200, 100, 200);
        // Targets are clamped to the file: a long left drag stops at 0, and a long right drag
        // stops at the 60000 ms duration.
        assertEquals("00:00", text(ui, R.id.willtime));
        assertEquals(0, view.getCurrentPosition());
        drag(ui, 100, 200, 250, 200);
        assertEquals(60000, view.getCurrentPosition());
        idle(500);
        assertEquals(View.GONE, ui.findViewById(R.id.willtime).getVisibility());
    }

    @Test
    public void volumeKeysSeekTenSecondsWhenTouchIsOff() {
        VideoPlayerUI ui = open(false, 0, 30000).get();
        // The flag is set after opening, and setUp restores it.
        VideoPlayerUI.touchEventstatus = false;
        ui.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Volume down seeks 10 s forward and volume up seeks 10 s back, so 30000 goes to 40000 and
        // then down to 20000.
        assertEquals(40000, hard(ui).getCurrentPosition());
        ui.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ui.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(20000, hard(ui).getCurrentPosition());
    }

    @Test
    public void audioPlaysInPortraitWithTheAudioBar() {
        VideoPlayerUI ui = open(true, 0, -1).get();
        // Audio rows lock the screen to portrait and show the controller at once.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ui.getRequestedOrientation());
        assertTrue(ui.mMediaController.isShowing());
        assertEquals("b.mp3", text(ui, R.id.audio_name));
    }
}
