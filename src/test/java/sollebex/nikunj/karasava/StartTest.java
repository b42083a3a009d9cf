/*
 * Walks the app's opening screens in order under Robolectric and checks the share and more buttons
 * on the first two screens. Each next activity is built from the Intent the previous one started.
 * That Intent comes from getNextStartedActivity and is passed to buildActivity, so extras travel
 * as they would between real screens. The launcher is looked up from the package manager rather
 * than named, so the test follows whichever activity the manifest marks as launcher.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import sollebex.nikunj.karasava.activity.First2Activity;
import sollebex.nikunj.karasava.activity.FirstActivity;
import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.nikads.view.ui.NativeAdListActivity;

/**
 * The start, as a user meets it: the launcher's splash, then the first screen's "start" row, then
 * the second screen's player button, which opens the main screen on its video tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built here.
        TestMedia.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void launcherLeadsThroughTheFirstScreensToTheVideoTab() throws Exception {
        // Resolves the launcher activity from the manifest. With no launcher entry, launch would
        // be null and the test would fail here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // The splash must wait three seconds. At 2900 ms nothing has started yet, and the next 100
        // ms must start FirstActivity and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // peekNextStartedActivity leaves the queue untouched, so the later getNextStartedActivity
        // still sees the intent.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        // The start row, tapped as a user would.
        first.findViewById(R.id.linearRight).performClick();
        next = shadowOf(first).getNextStartedActivity();
        assertEquals(First2Activity.class.getName(), next.getComponent().getClassName());

        Activity second = Robolectric.buildActivity(First2Activity.class, next).setup().get();
        second.findViewById(R.id.ivPlayer).performClick();
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the player button's intent, the main screen must open on MainFragment with
        // the app name as its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
    }

    @Test
    public void shareSendsTheStoreLinkOfThisApp() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        first.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the text is checked. It must carry this package name as the id query
        // value.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=sollebex.nikunj.karasava"));
    }

    @Test
    public void moreOpensTheAdvertisedAppsAndStaysBehindThem() {
        // Both first screens share the ivMore id and must behave the same.
        for (Class<? extends Activity> screen : Arrays.asList(FirstActivity.class, First2Activity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.ivMore).performClick();
            assertEquals(NativeAdListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The starting screen is not finished, so back returns to it.
            assertFalse(activity.isFinishing());
        }
    }
}
