/*
 * Drives MainActivity, SettingsActivity and HowtouseActivity under Robolectric and checks that a
 * preference changed on a settings screen is read back by the screen that uses it. Each test
 * starts from setUp, which keeps the default shared preferences, so an assertion can read what a
 * click stored. The helpers idle the main looper after each step because clicks, fragment swaps
 * and dialogs post their work instead of running it at once. The names helper lays the list out at
 * a fixed size first, so its view holders exist before their text is read.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.activity.HowtouseActivity;
import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.fragment.ScreenFragment;
import sollebex.nikunj.karasava.fragment.SettingFragment;

/**
 * The settings screens: a switch changed in the monitor or settings tab is what its reader then
 * sees; SettingsActivity's colours, How To Use pages and quit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * The same default store the preference screens write to, so a switch click can be checked
     * straight from here.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built in these tests.
        TestMedia.install();
        // Granted before any screen starts, so screens that check this permission run with it
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper. Clicks, fragment commits and dialog
        // shows complete only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the tab with the given id, lets the fragment transaction run, and casts whatever then
     * sits in R.id.container. If the tab showed a fragment that is not a preference screen, the
     * cast throws a ClassCastException.
     */
    private static PreferenceFragmentCompat shown(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        idle();
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the view out on a 1080x1920 screen and runs what that posts. */
    private static void layOut(View view) {
        // EXACTLY specs force 1080x1920 whatever the layout params ask for, so every child gets
        // real bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // Work posted during measure and layout runs here, before the caller reads any views.
        idle();
    }

    /** The names the list shows, in order (after a layout pass). */
    private static List<String> names(MainActivity main) {
        // Lets pending list updates reach the adapter before its item count is read.
        idle();
        RecyclerView list = main.findViewById(R.id.list_view);
        // Without a layout pass, findViewHolderForAdapterPosition returns null and the loop below
        // would throw.
        layOut(list);
        List<String> names = new ArrayList<>();
        // Assumes every item fits on the 1920-pixel screen. A position with no laid-out holder
        // would throw a NullPointerException.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void monitorTabOrientationSwitchTurnsRotationOnWhereItIsRead() {
        // setup() runs create, start and resume, so the orientation checked next is the one set on
        // the first start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());

        PreferenceFragmentCompat screen = shown(main, R.id.ivMonitor);
        assertTrue(screen instanceof ScreenFragment);
        // Clicking a switch preference toggles it and persists the new value, so the default false
        // becomes true.
        screen.findPreference("key_screen_orientation").performClick();
        assertTrue(prefs.getBoolean("key_screen_orientation", false));

        // A full stop and restart cycle. The orientation is expected to follow the new preference
        // once the activity resumes.
        controller.pause().stop().restart().start().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, main.getRequestedOrientation());
        // A fresh SettingsActivity, built after the switch was flipped, must read the same
        // preference.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, settings.getRequestedOrientation());

        // A second click toggles the value back to false, so portrait sensor is expected again
        // after the next restart.
        screen.findPreference("key_screen_orientation").performClick();
        controller.pause().stop().restart().start().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void settingsTabHiddenFolderAndSortOrderReachTheVideoList() throws Exception {
        // Three videos in two folders. The one under the dot folder stays out of the list until
        // the hidden-folder switch is on.
        TestMedia.video("Movies/a.mp4", 10, 1000);
        TestMedia.video("Movies/b.mp4", 10, 1000);
        TestMedia.video(".hidden/c.mp4", 10, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only Movies shows at first.
        assertEquals(List.of("Movies"), names(main));

        PreferenceFragmentCompat settings = shown(main, R.id.ivSetting);
        assertTrue(settings instanceof SettingFragment);
        settings.findPreference("key_hidden_folder").performClick();
        // Opens the sort dialog, which the fragment manager holds under the preference key as its
        // tag.
        settings.findPreference("key_sort_files").performClick();
        idle();
        DialogFragment sort = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("key_sort_files");
        ListView rows = sort.getDialog().findViewById(R.id.list_view);
        // Clicks the row at index 1. The preference stores that index, and its summary becomes
        // entry 1 of pref_sort_files_names.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        idle();
        assertEquals(1, prefs.getInt("key_sort_files", 0));
        assertEquals(main.getResources().getStringArray(R.array.pref_sort_files_names)[1],
                settings.findPreference("key_sort_files").getSummary().toString());

        // Back on the video tab, the list is rebuilt with both settings in force.
        main.findViewById(R.id.ivVideo).performClick();
        // The dot folder now appears, sorted before Movies.
        assertEquals(List.of(".hidden", "Movies"), names(main));
        RecyclerView list = main.findViewById(R.id.list_view);
        // Opens Movies at position 1. The title becomes the folder name, and the files follow the
        // chosen order, with b.mp4 before a.mp4.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Movies", main.getTitle().toString());
        assertEquals(List.of("b.mp4", "a.mp4"), names(main));
    }

    @Test
    public void howToUseOpensThePagerWithItsStepsAndIndicator() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // SettingsActivity puts its preference screen in R.id.container.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.findPreference("key_how_to_use").performClick();
        // getNextStartedActivity also removes the intent, so a second call would return the one
        // after it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(HowtouseActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is passed back in, so the screen is built with the same extras the
        // app sent.
        HowtouseActivity howto = Robolectric.buildActivity(HowtouseActivity.class, next).setup().get();
        View root = howto.getWindow().getDecorView();
        // Lays out the whole window so ViewPager2 binds its first page.
        layOut(root);
        String[] steps = howto.getResources().getStringArray(R.array.howtouse_steps);
        ViewPager2 pager = howto.findViewById(toolsconnect.hdvideoplayer.saxvideoplayer.R.id.pager_help);
        assertEquals(steps.length, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its RecyclerView as its child at index 0. That child's holders carry
        // the page text.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        assertEquals(steps[0], ((TextView) pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.howtouse_text)).getText().toString());
        // false skips the smooth scroll. The layout pass after it binds page 1.
        pager.setCurrentItem(1, false);
        layOut(root);
        assertEquals(steps[1], ((TextView) pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.howtouse_text)).getText().toString());
        // A nonzero width shows the indicator was measured and laid out.
        assertTrue(howto.findViewById(R.id.indicator_view).getWidth() > 0);
    }

    @Test
    public void settingsActivityTakesTheThemeColoursAndLongBackOffersToQuit() {
        // Both colours are stored before the activity starts. commit writes synchronously, so
        // onCreate already sees them.
        prefs.edit().putInt("key_color_type_1", 0xFF112233).putInt("key_color_type_2", 0x80445566).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment);
        // The title is a span whose colour comes from key_color_type_2 with the alpha made opaque:
        // the stored 0x80445566 is expected back as 0xFF445566.
        Spanned title = (Spanned) settings.getTitle();
        assertEquals(settings.getString(R.string.action_settings), title.toString());
        assertEquals(0xFF445566, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // The action bar background is drawn into a bitmap. Its pixel at (1,1) must be exactly
        // key_color_type_1, 0xFF112233.
        View bar = settings.findViewById(androidx.appcompat.R.id.action_bar_container);
        Bitmap pixels = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.getBackground().draw(new Canvas(pixels));
        assertEquals(0xFF112233, pixels.getPixel(1, 1));

        // A long press on back shows a quit dialog fragment, tagged with the quit_app string.
        settings.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        DialogFragment quit = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(settings.getString(R.string.quit_app));
        ((AlertDialog) quit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run. That handler is expected to finish the activity.
        idle();
        assertTrue(settings.isFinishing());
    }
}
