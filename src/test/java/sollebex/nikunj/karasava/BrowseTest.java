/*
 * Robolectric tests that drive MainActivity as a user would. Each test sets storage permission,
 * adds media through TestMedia, writes default shared preferences and starts the activity, then
 * checks the list, the title, started intents and dialogs. The rows and names helpers bind every
 * adapter position, so the whole list is seen. The row and tap helpers lay the list out and act on
 * real child views. Dialogs are found by the fragment tag, which is the text of a string resource,
 * and the main looper is idled around each action so posted work has run.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.fragment.MainFragment;

/**
 * The main screen's video tab over a media index the test fills: folders, a folder's videos, the
 * player, Back and quitting, the storage permission prompt, the review request and the theme colour.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Set before each test and used to grant permissions, read string resources and reach the
     * default shared preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The review test calls this again before each of its starts.
        TestMedia.install();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fragments and first list exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Binds each row of the shown list as the RecyclerView does and gives the row views. */
    @SuppressWarnings("unchecked")
    static List<View> rows(Activity activity) {
        // Runs work posted to the main thread, such as a list reload, before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position rather than reading on-screen
            // children, so rows that would lie off-screen are counted too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        // Names come back in adapter order, so the order assertions in the tests rely on this
        // list.
        for (View row : rows(activity)) names.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
        return names;
    }

    /** The laid-out row that shows the name, as the user sees it. */
    static View row(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // Without a measure and layout pass the RecyclerView has no child views to search; the
        // fixed 1080 by 1920 size means only rows that fit on that screen can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.file_name)).getText().toString().equals(name)) return row;
        }
        // Fails the test when no laid-out row shows that name.
        throw new AssertionError("no row " + name);
    }

    /** A tap on the row that shows the name, as the user taps it. */
    static void tap(Activity activity, String name) {
        row(activity, name).performClick();
    }

    /** Picks the item at index from the shown Edit list, then idles. */
    static void edit(AppCompatActivity activity, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // The Edit list is a support DialogFragment tagged with the R.string.edit text;
        // performItemClick gets the index as both position and id.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.edit));
        ((ListView) dialog.getDialog().findViewById(R.id.list_view)).performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AppCompatActivity activity, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void folderOpensToSortedVideosPlaysOneAndBackLeadsToQuit() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.video("Movies/a.mp4", 10, 1000);
        TestMedia.video("Movies/c.mp4", 10, 1000);
        TestMedia.video("Movies/b.mp4", 10, 1000);
        TestMedia.video("Camera/v.mp4", 10, 1000);
        // Sort type 1; the folder list below is still expected as Camera, Movies, while the videos
        // in Movies are expected as c, b, a.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_sort_files", 1).commit();
        MainActivity activity = start();
        assertEquals(Arrays.asList("Camera", "Movies"), names(activity));

        tap(activity, "Movies");
        assertEquals("Movies", activity.getTitle().toString());
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), names(activity));
        tap(activity, "b.mp4");
        // The intent MainActivity started for the tap; key_file_path must hold the full storage
        // path of the tapped video.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(TestMedia.storage("Movies/b.mp4").getPath(), play.getStringExtra("key_file_path"));

        activity.onBackPressed();
        assertEquals(Arrays.asList("Camera", "Movies"), names(activity));
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        // The first Back only steps up to the folder list and title; no quit dialog may appear
        // yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        // The second Back, from the top list, shows a framework AlertDialog; its positive button
        // finishes the activity.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Were faults: after a rotation Back went to a list no longer shown, and from another tab it crashed. */
    @Test
    public void backStepsUpInTheShownListAfterARotationAndOffersToQuitFromAnotherTab() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.video("Movies/a.mp4", 10, 1000);
        // With key_screen_orientation set, recreate() destroys and rebuilds the activity, and the
        // test then acts on the new instance.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_screen_orientation", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        tap(activity, "Movies");
        activity.onBackPressed();
        // Back must step up in the list the recreated activity shows.
        assertEquals(Arrays.asList("Movies"), names(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(activity, "Movies");
        // Switches to another tab while a folder is open; Back from there must still show the quit
        // dialog.
        activity.findViewById(R.id.ivSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withThumbnailsOffAVideoRowShowsAPictureAndATapPlaysIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.video("Movies/a.mp4", 10, 1000);
        TestMedia.video("Movies/b.mp4", 10, 1000);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_show_thumbnails", false).commit();
        MainActivity activity = start();
        tap(activity, "Movies");
        // A video row in Movies; with key_show_thumbnails off, file_thumbnail is gone and
        // file_image shows a drawable instead.
        View row = rows(activity).get(1);
        assertEquals(View.GONE, row.findViewById(R.id.file_thumbnail).getVisibility());
        ImageView image = row.findViewById(R.id.file_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        tap(activity, "b.mp4");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(TestMedia.storage("Movies/b.mp4").getPath(), play.getStringExtra("key_file_path"));
    }

    @Test
    public void longPressOnAVideoInAFolderRenamesOrDeletesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.video("Movies/a.mp4", 10, 1000);
        TestMedia.video("Movies/b.mp4", 10, 1000);
        TestMedia.playable(TestMedia.storage("Movies/clip.mp4"), 1000);
        MainActivity activity = start();
        // A folder row must not take a long press; only videos inside a folder offer the Edit
        // list.
        assertFalse(row(activity, "Movies").performLongClick());
        tap(activity, "Movies");

        // Item 0 of the Edit list is Rename. The empty name must leave the bad_file_name dialog
        // behind, and "clip" is given without an extension, yet the list must then show clip.mp4.
        for (String name : new String[]{"", "clip"}) {
            assertTrue(row(activity, "b.mp4").performLongClick());
            edit(activity, 0);
            shadowOf(Looper.getMainLooper()).idle();
            String tag = activity.getString(R.string.edit_rename);
            // The rename dialog is a platform android.app.DialogFragment, so it is found through
            // getFragmentManager, not the support manager.
            androidx.appcompat.app.AlertDialog rename = (androidx.appcompat.app.AlertDialog) ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
            ((EditText) rename.findViewById(R.id.edit_text)).setText(name);
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.bad_file_name)));
        assertFalse(TestMedia.storage("Movies/b.mp4").exists());
        assertTrue(TestMedia.storage("Movies/clip.mp4").exists());
        assertEquals(Arrays.asList("a.mp4", "clip.mp4"), names(activity));

        assertTrue(row(activity, "a.mp4").performLongClick());
        // Item 1 is Delete; its confirmation dialog is tagged with the edit_delete text.
        edit(activity, 1);
        press(activity, activity.getString(R.string.edit_delete), DialogInterface.BUTTON_POSITIVE);
        assertFalse(TestMedia.storage("Movies/a.mp4").exists());
        assertEquals(Arrays.asList("clip.mp4"), names(activity));
    }

    @Test
    public void hiddenFoldersShowOnlyWhenAskedAndRingtonesNever() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestMedia.video("Movies/m.mp4", 10, 1000);
        TestMedia.video(".secret/s.mp4", 10, 1000);
        TestMedia.video("Ringtones/r.mp4", 10, 1000);
        TestMedia.video("Notifications/n.mp4", 10, 1000);
        TestMedia.video("Movies/notes.txt", 10, 1000);
        MainActivity activity = start();
        // Only Movies is listed: .secret is hidden by default, Ringtones and Notifications are
        // never listed, and notes.txt is not a video.
        assertEquals(Arrays.asList("Movies"), names(activity));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_hidden_folder", true).commit();
        // actionReload rereads the folders after the preference changes.
        MainFragment.getInstance().actionReload();
        assertEquals(Arrays.asList(".secret", "Movies"), names(activity));
        tap(activity, "Movies");
        assertEquals(Arrays.asList("m.mp4"), names(activity));
    }

    @Test
    public void refusingStoragePermissionEndsTheApp() {
        MainActivity activity = start();
        // Without a grant, a permission_grant dialog appears first; its positive button asks for
        // WRITE_EXTERNAL_STORAGE with request code 2.
        press(activity, activity.getString(R.string.permission_grant), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial alone does not finish the activity; only the positive button of the error
        // dialog does.
        assertFalse(activity.isFinishing());
        press(activity, activity.getString(R.string.error), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantingStoragePermissionReloadsTheFolders() throws Exception {
        MainActivity activity = start();
        press(activity, activity.getString(R.string.permission_grant), DialogInterface.BUTTON_POSITIVE);
        assertTrue(names(activity).isEmpty());

        TestMedia.video("Movies/m.mp4", 10, 1000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant reported for request code 2 reloads the folders, so the video added after start
        // appears, and no error dialog is shown.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("Movies"), names(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(activity.getString(R.string.error)));
    }

    @Test
    public void reviewIsRequestedOnTheSixthStartOnlyAndOpensTheStore() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String tag = app.getString(R.string.review_request);
        MainActivity sixth = null;
        // Seven starts; the review_request dialog must be present on the sixth alone, so the start
        // count has to carry over between activity instances.
        for (int i = 1; i <= 7; i++) {
            TestMedia.install();
            MainActivity activity = start();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("start " + i, i == 6, activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
            if (i == 6) sixth = activity;
        }
        press(sixth, tag, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(sixth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page of this package through an ACTION_VIEW market:
        // Uri.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void longPressOnBackAsksToQuit() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        String tag = activity.getString(R.string.quit_app);
        // A long press on Back is consumed and shows the quit_app dialog; the negative button
        // keeps the activity and the positive one finishes it.
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, back));
        press(activity, tag, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, back);
        press(activity, tag, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenThemeColourIsStoredAndApplied() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // The colour comes as an ARGB int and the dialog argument is null; it is kept under
        // key_color_type_1 and read back as an upper-case #AARRGGBB string for index 1, the theme
        // colour.
        activity.onColorSelection(null, 0xFF4CAF50);
        assertEquals(0xFF4CAF50, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_color_type_1", 0));
        assertEquals("#FF4CAF50", ColorDataManager.getColorData(activity, 1));
    }
}
