/*
 * Drives NavMainActivity through Robolectric. setUp installs TestMedia's storage and grants write
 * permission; each test then makes its media before calling start(), so the activity's first
 * listing sees them. A file made after start() shows only after a reload, as the options-menu test
 * checks. drawer() hands the real menu item straight to onNavigationItemSelected, next() reads the
 * class of the next started activity, and BrowseTest's helpers read, and tap, the names on screen.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.color.CircleView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import sollebex.nikunj.karasava.activity.NavMainActivity;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.fragment.PlayerFragment;
import sollebex.nikunj.nikads.view.ui.NativeAdListActivity;

/**
 * The drawer screen: its filters (all, video, audio), its links (settings, rate, more apps) and its
 * options menu (reload, settings, theme).
 */
@RunWith(RobolectricTestRunner.class)
public class NavMainTest {
    private Application app;
    private NavMainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void start() {
        // setup() runs the activity through create, start and resume, so its list is filled by the
        // time this returns.
        activity = Robolectric.buildActivity(NavMainActivity.class).setup().get();
    }

    private void drawer(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Calls the selection listener directly with the menu's own item, so the drawer never has
        // to be opened.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
    }

    private String next() {
        // Each call takes the next started activity off Robolectric's record, so two calls return
        // two different starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerFiltersReloadTheList() throws Exception {
        // Clips holds only a video, Movies holds a video and an mp3. The audio filter therefore
        // lists only Movies, while video and all list both in name order.
        TestMedia.video("Clips/c.mp4", 10, 1000);
        TestMedia.video("Movies/m.mp4", 10, 1000);
        TestMedia.audio("Movies/theme.mp3", 10, 1000);
        start();
        drawer(R.id.na_audio);
        assertEquals(Arrays.asList("Movies"), BrowseTest.names(activity));
        drawer(R.id.nav_video);
        assertEquals(Arrays.asList("Clips", "Movies"), BrowseTest.names(activity));
        // Passing through the audio filter before "all" checks that "all" rebuilds the list
        // instead of keeping the audio result.
        drawer(R.id.na_audio);
        drawer(R.id.nav_all);
        assertEquals(Arrays.asList("Clips", "Movies"), BrowseTest.names(activity));
    }

    /** Was a slip: a folder's preview took the first of its videos, and an audio folder has none. */
    @Test
    public void audioFolderWithoutVideoShowsWithThumbnailsOn() throws Exception {
        TestMedia.audio("Music/song.mp3", 10, 1000);
        // With thumbnails on, the folder row's thumbnail view must show even though the folder
        // holds only an mp3.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_show_thumbnails", true).commit();
        start();
        drawer(R.id.na_audio);
        View row = BrowseTest.rows(activity).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_thumbnail).getVisibility());
        assertEquals(Arrays.asList("Music"), BrowseTest.names(activity));
    }

    @Test
    public void audioFilterFolderListsItsAudioFilesAndPlaysOneWithThemAsPlaylist() throws Exception {
        TestMedia.audio("Music/a.mp3", 10, 1000);
        TestMedia.audio("Music/b.mp3", 10, 1000);
        TestMedia.video("Music/clip.mp4", 10, 1000);
        start();
        drawer(R.id.na_audio);
        BrowseTest.tap(activity, "Music");
        // The video in the same folder is left out of the audio filter's file list.
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), BrowseTest.names(activity));
        BrowseTest.tap(activity, "b.mp3");
        // The intent the tap started is fed to a real PlayerActivity, and idling the main looper
        // lets the player prepare before its fragment is read.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerFragment player = PlayerFragment.getInstance();
        // The playlist holds only the folder's audio files, and playback starts on the tapped one.
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), player.getPlaylist());
        assertEquals("b.mp3", player.getTitle());
        assertTrue(player.isPlaying());
    }

    /** Were faults: a rotation closed the screen, and a request ended without an answer crashed it. */
    @Test
    public void aRotatedScreenStaysAndAnUnansweredPermissionRequestShowsTheError() throws Exception {
        TestMedia.audio("Music/a.mp3", 10, 1000);
        TestMedia.video("Movies/m.mp4", 10, 1000);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_screen_orientation", true).commit();
        // With the orientation preference on, recreate() destroys and rebuilds the activity as a
        // configuration change does; afterwards it must still be running and filter as before.
        activity = Robolectric.buildActivity(NavMainActivity.class).setup().recreate().get();
        assertFalse(activity.isFinishing());
        drawer(R.id.na_audio);
        assertEquals(Arrays.asList("Music"), BrowseTest.names(activity));

        // Request code 2 with empty permission and result arrays is a request that ended without
        // an answer. After the looper runs, a fragment tagged with the error string must be shown.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.error)));
    }

    @Test
    public void drawerOpensSettingsAndTheAdvertisedApps() {
        start();
        drawer(R.id.nav_setting);
        assertEquals(SettingsActivity.class.getName(), next());
        drawer(R.id.nav_apps);
        // The apps link opens the ad list activity from the nikads library.
        assertEquals(NativeAdListActivity.class.getName(), next());
    }

    @Test
    public void rateOpensTheStoreAppWhenOneResolvesElseTheWebPage() {
        // The part shared by the web and market addresses; it depends only on the app's package
        // name.
        String id = "details?id=" + app.getPackageName();
        start();
        drawer(R.id.nav_rate);
        // While nothing resolves the market intent, rate falls back to the web page.
        assertEquals("https://play.google.com/store/apps/" + id, shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Details";
        // Registering a resolve entry makes the package manager report an app for the market
        // intent, so the second tap must start that intent instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id)), store);
        drawer(R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://" + id, rate.getDataString());
    }

    @Test
    public void optionsMenuReloadsAndOpensSettings() throws Exception {
        start();
        // The list starts empty because the video below is made only after the first listing.
        assertTrue(BrowseTest.names(activity).isEmpty());
        TestMedia.video("Movies/m.mp4", 10, 1000);
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        // Reload rescans storage and picks up the video made after start.
        assertEquals(Arrays.asList("Movies"), BrowseTest.names(activity));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), next());
    }

    @Test
    public void chosenThemeColourRecoloursTheBars() {
        int green = 0xFF4CAF50;
        start();
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The shadow returns the dialog's custom view, whose direct children are the swatches.
        ViewGroup swatches = (ViewGroup) shadowOf(chooser).getView();
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            if (((ColorDrawable) swatch.getBackground()).getColor() == green) swatch.performClick();
        }
        // Idling lets any work posted by the click run before the colours are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen colour is saved as an int under key_color_type_1.
        assertEquals(green, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_color_type_1", 0));
        ColorDrawable bar = (ColorDrawable) activity.findViewById(R.id.toolbar).getBackground();
        assertEquals(green, bar.getColor());
        // The status bar takes the darker shade CircleView.shiftColorDown gives, while the toolbar
        // and the drawer header take the colour itself.
        assertEquals(CircleView.shiftColorDown(green), activity.getWindow().getStatusBarColor());
        ImageView header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_header_img);
        assertEquals(green, ((ColorDrawable) header.getBackground()).getColor());
    }
}
