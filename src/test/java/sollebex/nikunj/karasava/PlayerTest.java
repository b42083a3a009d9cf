/*
 * Drives PlayerActivity and its PlayerFragment through Robolectric's main looper: idle() runs what
 * is due now, and idleFor advances time, which moves the playback position (20 s of idle then ten
 * seconds forward shows "00:30"). setUp writes three videos into Movies/Trip with a text file
 * beside them. open(index) starts the activity on one of them, idles, then reads the fragment from
 * PlayerFragment.getInstance, so every test calls open before using player. State is read back
 * through the fragment (index, playlist, title, position string) and the activity's views, and
 * services are checked through the intents Robolectric records and by building them directly.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.activity.PlaylistActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.FloatingVideoService;
import sollebex.nikunj.karasava.entity.NotificationService;
import sollebex.nikunj.karasava.fragment.PlayerFragment;

/**
 * The player, opened on a video of a folder as the folder's screens open it: the folder as
 * playlist, next/previous under the repeat modes, shuffle, sleep timer, the playlist screen,
 * background playback with its notification, the floating player and the other controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The playlist order the tests expect, by name ignoring case, which puts "alps" before
     * "Beach".
     */
    private static final List<String> FOLDER = Arrays.asList("alps.mp4", "Beach.mp4", "City.mp4");
    /**
     * An hour in milliseconds, passed as the last argument of TestMedia.video for every file.
     */
    private static final int HOUR = 3600000;

    private Application app;
    private SharedPreferences prefs;
    /**
     * Indexed like FOLDER and filled in setUp.
     */
    private File[] files = new File[3];
    /**
     * Kept so tests can drive the lifecycle (pause, stop, destroy) after opening.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private PlayerFragment player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TestMedia.install();
        // Made out of order and next to a non-video file, which the playlist leaves out.
        for (int i = 2; i >= 0; i--) {
            files[i] = TestMedia.video("Movies/Trip/" + FOLDER.get(i), 100, HOUR);
        }
        TestMedia.make("Movies/Trip/notes.txt", 10);
    }

    /** Starts the player as MainFragment / SubFileActivity do, on files[index], and prepares it. */
    private void open(int index) {
        // The only extra is the file's path; the player builds the playlist from that file's
        // folder.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("key_file_path", files[index].getPath());
        // Each call replaces controller, activity and player, so opening again in the same test
        // works on a fresh activity.
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        // Idles before reading the fragment so that preparation and the start of playback have
        // already run.
        idle();
        player = PlayerFragment.getInstance();
    }

    private void click(int id) {
        // The idle after the click lets any work the click posted run before the test reads state.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The position as the player shows it, "MM:SS". */
    private String position() {
        // The time string holds lines separated by "\n"; the first is the position.
        return player.getTimeString().split("\n")[0];
    }

    @Test
    public void opensTheFileWithItsFolderAsPlaylistAndPlaysIt() {
        open(1);
        assertTrue(player.isPlaying());
        assertEquals("Beach.mp4", player.getTitle());
        assertEquals("Beach.mp4", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(FOLDER, player.getPlaylist());
        // Beach.mp4 is index 1 of FOLDER, the file opened.
        assertEquals(1, player.getCurrentIndex());
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        open(1);
        // Repeat all (the start): past the ends the list wraps.
        click(R.id.next);
        assertEquals(2, player.getCurrentIndex());
        click(R.id.next);
        // From the last file, next wraps to index 0.
        assertEquals(0, player.getCurrentIndex());
        assertEquals("alps.mp4", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        click(R.id.previous);
        // From index 0, previous wraps to the last file.
        assertEquals(2, player.getCurrentIndex());
        assertTrue(player.isPlaying());

        // Repeat one: next stays on the file.
        click(R.id.repeat);
        // The repeat button moves repeat all to repeat one, and its next click moves on to repeat
        // off.
        click(R.id.next);
        assertEquals(2, player.getCurrentIndex());

        // Repeat off: next on the last stays there, paused at the start.
        click(R.id.repeat);
        // Five seconds in, so the position check below shows that next reset the file to 0 rather
        // than leaving it at 5 s.
        idleFor(Duration.ofSeconds(5));
        click(R.id.next);
        assertEquals(2, player.getCurrentIndex());
        assertFalse(player.isPlaying());
        assertEquals("00:00", position());
        // Previous within 3 s goes back; on the first, later than 3 s, it restarts it.
        click(R.id.previous);
        // Both clicks come at once, so each steps back a file: 2 to 1, then 1 to 0.
        click(R.id.previous);
        assertEquals(0, player.getCurrentIndex());
        // Five seconds on the first file, which is past the 3 s limit, so previous stays at index
        // 0 and rewinds.
        idleFor(Duration.ofSeconds(5));
        click(R.id.previous);
        assertEquals(0, player.getCurrentIndex());
        assertEquals("00:00", position());
    }

    @Test
    public void shuffleKeepsTheFileFirstAndOffRestoresTheOrder() {
        open(1);
        // Shuffle puts the current file first, so the index becomes 0.
        click(R.id.shuffle);
        List<String> shuffled = player.getPlaylist();
        assertEquals("Beach.mp4", shuffled.get(0));
        assertEquals(0, player.getCurrentIndex());
        List<String> sorted = new ArrayList<>(shuffled);
        // Sorting ignoring case gives FOLDER back only if the shuffle kept exactly the same three
        // names.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(FOLDER, sorted);

        click(R.id.next);
        String current = player.getTitle();
        assertEquals(shuffled.get(1), current);
        click(R.id.shuffle);
        assertEquals(FOLDER, player.getPlaylist());
        // Turning shuffle off returns the current file to its folder index without changing what
        // plays.
        assertEquals(FOLDER.indexOf(current), player.getCurrentIndex());
        assertEquals(current, player.getTitle());
    }

    @Test
    public void afterShuffleATappedRowPlaysTheFileItShows() {
        open(1);
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The list gets no layout pass in the test, so it is measured and laid out to 300 by 400
        // by hand, which creates its rows.
        Runnable layout = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 300, 400);
        };
        layout.run();
        click(R.id.shuffle);
        // Laid out again after shuffle, so the rows show the new order.
        layout.run();
        // Which file the second row holds after shuffle is unknown, so its text is read and later
        // compared with what plays.
        View row = list.getChildAt(1);
        String shown = ((TextView) row.findViewById(R.id.file_name)).getText().toString();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 50 ms apart, form the tap the list's touch
        // handling reads.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The tapped row maps to position 1 of the shuffled playlist, not of the folder order.
        assertEquals(1, player.getCurrentIndex());
        assertEquals(shown, player.getTitle());
    }

    @Test
    public void sleepTimerClosesThePlayerWhenItFires() {
        open(1);
        click(R.id.timer);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.timer));
        ListView list = dialog.getDialog().findViewById(R.id.list_view);
        // Picks item 1 of the timer list; the timing checks below show it is the 15-minute choice.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        // Choosing a time closes the timer dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.timer)));

        // One second short of 15 minutes the activity is still open; the final second makes it
        // finish.
        idleFor(Duration.ofMinutes(15).minusSeconds(1));
        assertFalse(activity.isFinishing());
        idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playlistRowSwitchesTheFileAndIsHighlighted() {
        open(1);
        click(R.id.playlist);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        idle();
        ListView list = playlist.findViewById(R.id.list_view);
        // Row 1, Beach.mp4, is the file playing when the playlist screen opens.
        assertHighlighted(list, 1);

        // A row tap in the playlist screen reaches the running player: the index becomes 2, the
        // title changes and playback goes on.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();
        assertEquals(2, player.getCurrentIndex());
        assertEquals("City.mp4", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(player.isPlaying());
        assertHighlighted(list, 2);

        // The list follows the player within a second.
        click(R.id.next);
        // Next from index 2 wraps to 0 under repeat all, and after a second of looper time the
        // highlight has moved with it.
        idleFor(Duration.ofSeconds(1));
        assertHighlighted(list, 0);
    }

    /**
     * Builds each row fresh from the adapter and checks it against FOLDER; exactly the row at
     * index is bold and in the theme colour, and every other row is neither.
     */
    private void assertHighlighted(ListView list, int index) {
        // Parses ColorDataManager's "#AARRGGBB" string into the int that getCurrentTextColor
        // returns.
        int theme = Color.parseColor(ColorDataManager.getColorData(app, 1));
        for (int i = 0; i < FOLDER.size(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals(FOLDER.get(i), row.getText().toString());
            // A null typeface counts as not bold.
            assertEquals(i == index, row.getTypeface() != null && row.getTypeface().getStyle() == Typeface.BOLD);
            assertEquals(i == index, row.getCurrentTextColor() == theme);
        }
    }

    @Test
    public void backgroundPlaybackShowsTheTitleInANotification() {
        prefs.edit().putBoolean("key_background_playback", true).commit();
        open(1);
        // With background playback on, pausing the activity starts the notification service with
        // its start action.
        controller.pause();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.example.player.action_start", start.getAction());
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());

        // The service is built from the recorded intent and given one start command, which posts
        // its foreground notification.
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Beach.mp4", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is active.
        assertEquals(1, manager.getActiveNotifications().length);

        // Its actions reach the player: next, then play/pause.
        service.onStartCommand(shadowOf(notification.actions[2].actionIntent).getSavedIntent(), 0, 2);
        // Action index 2 moves the player from index 1 to 2, and action index 1 then pauses it;
        // each saved intent goes back through onStartCommand with a new start id.
        idle();
        assertEquals(2, player.getCurrentIndex());
        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 3);
        assertFalse(player.isPlaying());

        // The stop action makes the service stop itself and removes its notification.
        service.onStartCommand(new Intent(app, NotificationService.class).setAction("com.example.player.action_stop"), 0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void withoutBackgroundPlaybackLeavingPausesAndStopsTheNotification() {
        open(1);
        controller.pause();
        assertFalse(player.isPlaying());
        // Without the preference, pausing the activity pauses playback and sends the stop action
        // to the notification service.
        assertEquals("com.example.player.action_stop", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void floatingButtonHandsThePlaybackToTheFloatingService() {
        open(1);
        // Five seconds are played before the floating button is tried.
        idleFor(Duration.ofSeconds(5));
        // Without the overlay permission it is asked for, and nothing starts.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.ivImage);
        // The permission screen is opened for a result, addressed to this app's package.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
        // Nothing was handed on: the next file starts at 0.
        click(R.id.next);
        // After next, files[2] plays from 00:00.
        assertEquals("00:00", position());

        // Another 5 s on files[2], so the position handed over below is 5 s.
        idleFor(Duration.ofSeconds(5));
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.ivImage);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("intent.action.FLOATING_VIDEO_SERVICE", intent.getAction());
        // The service intent names only an action; the package manager resolves it to
        // FloatingVideoService.
        assertEquals(FloatingVideoService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // The hand-over goes through the shared preferences file "default": the playing file's
        // path (files[2] after the next) and its position in ms, which divided by 1000 gives 5.
        SharedPreferences saved = app.getSharedPreferences("default", Context.MODE_PRIVATE);
        assertEquals(files[2].getPath(), saved.getString("pathname", null));
        assertEquals(5, saved.getInt("position", -1) / 1000);
        // This player pauses; the floating one takes the position, and the next file here starts at 0.
        assertFalse(player.isPlaying());
        // The floating service runs its start command before the next click, and the next file
        // here still starts at 00:00.
        Robolectric.buildService(FloatingVideoService.class, intent).create().startCommand(0, 1);
        click(R.id.next);
        assertEquals("00:00", position());
    }

    /** Were faults: a player opened without a file crashed on closing, and a call after closing crashed. */
    @Test
    public void thePlayerClosesCleanlyWithoutAFileAndHearsCallsOnlyWhileOpen() {
        prefs.edit().putBoolean("key_background_playback", true).commit();
        // Built without the path extra, the activity finishes at once, and the full pause, stop
        // and destroy must still run through.
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        open(1);
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // With background playback on, a ringing state pauses playback and a return to idle
        // resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        // After destroy, a ringing state must not reach the player, which reports it is no longer
        // alive.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isAlive());
    }

    @Test
    public void controlsSeekPauseLockRotateAndBack() {
        open(1);
        // Twenty seconds in: ten seconds forward gives 00:30, and two rewinds of ten seconds give
        // 00:10.
        idleFor(Duration.ofSeconds(20));
        click(R.id.fast_forward_ten_sec);
        assertEquals("00:30", position());
        click(R.id.rewind_ten_sec);
        click(R.id.rewind_ten_sec);
        assertEquals("00:10", position());

        // Locked, the controls are hidden, so Next and the others can't be tapped.
        click(R.id.lock);
        // While locked, only the unlock button shows; unlocking reverses all three views.
        assertEquals(View.GONE, activity.findViewById(R.id.top_area).getVisibility());
        assertFalse(activity.findViewById(R.id.next).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        click(R.id.unlock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_area).getVisibility());
        assertTrue(activity.findViewById(R.id.next).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.unlock).getVisibility());

        click(R.id.rotate);
        // The first rotate asks for reverse landscape and hides the toolbar; the second goes back
        // to sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // Pause shows the banner; Back first hides it, the next Back closes the player.
        click(R.id.play);
        // Pausing shows the banner, which the first Back only hides without closing.
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertFalse(activity.isFinishing());
        // Playing again first, so the second Back closes the player.
        click(R.id.play);
        assertTrue(player.isPlaying());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeDialogSeeksToWhereTheFileWasLeft() {
        open(1);
        // 42 s are played before the activity is destroyed, and the resume preference is turned on
        // only afterwards.
        idleFor(Duration.ofSeconds(42));
        controller.pause().stop().destroy();
        prefs.edit().putBoolean("key_resume_playback", true).commit();

        open(1);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.resume_playback));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button was pressed above, and idling lets the seek land on the 42 s saved
        // earlier.
        idle();
        assertEquals("00:42", position());
    }

    @Test
    public void sideBarsSetSpeedBrightnessAndVolume() {
        open(1);
        click(R.id.speed);
        // Speed bar progress 9 shows "2.0 x".
        drag(R.id.seek_bar_speed, 9);
        assertEquals("2.0 x", ((TextView) activity.findViewById(R.id.speed)).getText().toString());

        click(R.id.brightness);
        SeekBar brightness = drag(R.id.seek_bar_brightness, 7);
        // Brightness progress 7 becomes window brightness 0.7, a tenth per step.
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // drag only sends the progress change, so the stop of tracking is sent here, and the value
        // is then found saved under key_player_brightness.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(7, prefs.getInt("key_player_brightness", -1));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        click(R.id.sound_volume);
        SeekBar volume = drag(R.id.seek_bar_sound_volume, 3);
        // The volume bar's maximum equals the music stream's maximum, so progress 3 sets volume 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void eachUpwardSwipeOnTheRightRaisesTheVolumeFromWhereItIs() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        open(1);
        View video = activity.findViewById(R.id.texture_view);
        // A 200 by 400 layout puts x 150 in the right half.
        video.layout(0, 0, 200, 400);
        // 72 px up is a fifth of the 360 px range: 3 of the 15 steps.
        swipeUp(video, 150, 72);
        // From 2, three steps up give 5, and the second swipe adds three more to give 8, so each
        // swipe counts from the current volume.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipeUp(video, 150, 72);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Down at y 300, then move and up at 300 - dy, 50 ms apart; a second of looper time follows so
     * delayed handling finishes.
     */
    private static void swipeUp(View view, float x, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300 - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 300 - dy, 0));
        idleFor(Duration.ofSeconds(1));
    }

    /** Checks the bar is shown and moves it as the user's drag does. */
    private SeekBar drag(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(progress);
        // The listener is called directly with fromUser true, the flag a drag by the user sets.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        return bar;
    }

    @Test
    public void doubleTapSeeksBySideAndSettingsOpens() {
        open(1);
        idleFor(Duration.ofSeconds(20));
        View video = activity.findViewById(R.id.texture_view);
        // x 150 on the 200 px view is the right half and seeks ten seconds forward; x 50 is the
        // left half and seeks ten back.
        doubleTap(video, 150);
        assertEquals("00:30", position());
        doubleTap(video, 50);
        assertEquals("00:20", position());

        click(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Two taps 100 ms apart at x on the view, laid out 200 px wide (the player sizes it by the video, 0 here). */
    private static void doubleTap(View view, float x) {
        view.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        // The two taps start 100 ms apart.
        for (long at : new long[]{t, t + 100}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // ACTION_DOWN is 0 and ACTION_UP is 1, so action * 10 times each down at the tap's
                // start and each up 10 ms later.
                view.dispatchTouchEvent(MotionEvent.obtain(at, at + action * 10, action, x, 50, 0));
            }
        }
        idle();
    }
}
