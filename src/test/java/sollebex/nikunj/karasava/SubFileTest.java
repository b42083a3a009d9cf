/*
 * Exercises SubFileActivity, the screen of one vault folder, against a real DBHelper database and
 * real files under the test's external storage. setUp points Constants.mainLocation at a vault
 * root there and records folders Trip and Other. It fills Trip with four files whose original path
 * is Movies, then opens the activity on Trip. Each test then checks that the disk, the database
 * and the list agree after an action. Multi-file actions go through touch, to select, and action,
 * which calls mActionModeCallback directly. Single-file actions go through more and the row's
 * popup menu. row idles the looper before reading a child, so pending list updates are shown
 * first.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.activity.SubFileActivity;
import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.karasava.fragment.VaultFragment;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.FileModel;

/**
 * A vault folder's screen: files picked by a long press and taps are deleted, moved to another
 * vault folder or restored to where they came from, on disk and in the database; a row's more
 * button offers the single-file actions. A video hidden from the vault tab into the folder is
 * listed there, the folder's own add button hides more, and a played one stays out of MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class SubFileTest {
    /**
     * The four files setUp places in Trip, in list order.
     */
    private static final String[] NAMES = {"a.mp4", "b.mp4", "c.mp4", "d.mp4"};
    private DBHelper db;
    private File trip, other, movies;
    /**
     * Database ids from getFolderIDbyName, used to read each folder's rows back.
     */
    private int tripId, otherId;
    /**
     * Replaced by tests that open a new SubFileActivity. row, touch and action always work on the
     * current one.
     */
    private SubFileActivity activity;

    /** Folders Trip (four hidden videos from Movies) and Other, with the list layout chosen. */
    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, hence reflection. Clearing it makes the next FileProvider lookup
        // build its roots for this test's directory.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // A static that the app code reads, so it is reset in every test to the new storage root.
        Constants.mainLocation = Environment.getExternalStorageDirectory() + "/.SecureFolder";
        trip = new File(Constants.mainLocation, "Trip");
        other = new File(Constants.mainLocation, "Other");
        movies = TestMedia.storage("Movies");
        // Other starts empty on disk. Movies must exist so a restore has a folder to write back
        // into.
        other.mkdirs();
        movies.mkdirs();
        db = new DBHelper(app);
        db.insertFolderData("Trip", Constants.mainLocation);
        db.insertFolderData("Other", Constants.mainLocation);
        tripId = db.getFolderIDbyName("Trip");
        otherId = db.getFolderIDbyName("Other");
        for (String name : NAMES) {
            TestMedia.make(".SecureFolder/Trip/" + name, 2500000);
            // Each row records Movies as the original path and Trip as the new path, with the size
            // given as text.
            db.insertFileData(tripId, name, movies.getPath(), trip.getPath(), "mp4", "2500000");
        }
        // Written before the activity starts, so its first layout already uses it.
        app.getSharedPreferences("Secure", Context.MODE_PRIVATE).edit().putInt("fileviewtype", 1).commit();
        // folderpath carries the folder's name rather than a path, and fdid carries its id. Both
        // must match the database rows.
        Intent intent = new Intent(app, SubFileActivity.class).putExtra("folderpath", "Trip").putExtra("fdid", tripId);
        activity = Robolectric.buildActivity(SubFileActivity.class, intent).setup().get();
        // Lets the list bind its rows before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedFilesAreDeletedMovedAndRestored() {
        // A long press on row 0 starts selection and checks that row. A short tap on row 1 then
        // adds it.
        touch(0, true);
        touch(1, false);
        assertTrue(((CheckBox) row(1).findViewById(R.id.checkbox)).isChecked());
        // Row 2 stays unchecked, so only a.mp4 and b.mp4 are acted on.
        assertFalse(((CheckBox) row(2).findViewById(R.id.checkbox)).isChecked());
        action(R.id.id_delete);
        // Nothing is deleted until yes_btn is clicked in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertFalse(new File(trip, "a.mp4").exists() || new File(trip, "b.mp4").exists());
        // Two of the four rows remain.
        assertEquals(2, db.getFilebyfolder(tripId).size());
        // Selection mode ends after the delete, hiding the checkboxes.
        assertEquals(View.GONE, row(0).findViewById(R.id.checkbox).getVisibility());

        // After the delete, c.mp4 is row 0.
        touch(0, true);
        action(R.id.id_move);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.folder_namerecycler);
        // The move list holds only Other. The current folder, Trip, is left out.
        assertEquals(1, folders.getAdapter().getItemCount());
        folders.getChildAt(0).performClick();
        assertTrue(new File(other, "c.mp4").exists());
        List<FileModel> moved = db.getFilebyfolder(otherId);
        assertEquals("c.mp4", moved.get(0).getName());
        // The moved row now belongs to Other, and its new path points there.
        assertEquals(other.getPath(), moved.get(0).getNewpath());

        // d.mp4 is now the only row. Restore writes it back to Movies at its full size of 2500000
        // bytes and drops its row.
        touch(0, true);
        action(R.id.id_restore);
        assertEquals(2500000, new File(movies, "d.mp4").length());
        assertFalse(new File(trip, "d.mp4").exists());
        assertEquals(0, db.getFilebyfolder(tripId).size());
    }

    @Test
    public void moreButtonRenamesDetailsSharesMovesDeletesAndOpensAFileElsewhere() throws Exception {
        // Was a fault: renaming onto b.mp4 replaced it and renamed the row all the same.
        for (String newName : new String[]{"b", "beach"}) {
            // The first pass tries the name b, which clashes with the existing b.mp4. The second
            // pass uses beach. The field shows the name without its extension, so it reads "a" on
            // both passes, showing that the clash left the file and row unchanged.
            more(0, R.id.id_rename);
            Dialog rename = ShadowDialog.getLatestDialog();
            EditText name = rename.findViewById(R.id.folder_name);
            assertEquals("a", name.getText().toString());
            name.setText(newName);
            rename.findViewById(R.id.create_btn).performClick();
        }
        // After both passes, a.mp4 is gone and beach.mp4 exists. Row 0 holds the new name in both
        // the database and the list.
        assertFalse(new File(trip, "a.mp4").exists());
        assertTrue(new File(trip, "beach.mp4").exists());
        assertEquals("beach.mp4", db.getFilebyfolder(tripId).get(0).getName());
        assertEquals("beach.mp4", text(row(0), R.id.file_name));

        more(0, R.id.id_detail);
        View detail = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("beach.mp4", text(detail, R.id.file_name));
        // The expected size text is built with the same platform Formatter and the activity's
        // locale as the dialog uses.
        assertEquals(Formatter.formatShortFileSize(activity, 2500000), text(detail, R.id.file_size));
        // The new path is under Trip and the original under Movies, and both carry the new name.
        assertEquals(trip + "/beach.mp4", text(detail, R.id.new_path));
        assertEquals(movies + "/beach.mp4", text(detail, R.id.original_path));

        // From a folder of its own, a video may go to the default video folder, not to other defaults.
        db.insertFolderData(Constants.VIDEOFOLDER, Constants.mainLocation);
        // An image default folder is added too, and the move list later must leave it out.
        db.insertFolderData(Constants.IMAGEFOLDER, Constants.mainLocation);
        // Only the video folder gets a directory on disk, since that is where the move writes.
        new File(Constants.mainLocation, Constants.VIDEOFOLDER).mkdirs();
        // Sharing c.mp4 (row 2) sends a content Uri whose last segment is the file name.
        more(2, R.id.id_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("c.mp4", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // Moving b.mp4 (row 1) lists Other, then the video default folder, and exactly those two.
        more(1, R.id.id_move);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.folder_namerecycler);
        assertEquals(2, folders.getChildCount());
        assertEquals("Other", text(folders.getChildAt(0), R.id.folder_name));
        assertEquals(Constants.VIDEOFOLDER, text(folders.getChildAt(1), R.id.folder_name));
        // Choosing the video folder moves b.mp4 there, both on disk and in the database.
        folders.getChildAt(1).performClick();
        assertTrue(new File(Constants.mainLocation, Constants.VIDEOFOLDER + "/b.mp4").exists());
        assertEquals("b.mp4", db.getFilebyfolder(db.getFolderIDbyName(Constants.VIDEOFOLDER)).get(0).getName());

        // Delete from the more menu takes effect with no confirm click.
        more(0, R.id.id_delete);
        assertFalse(new File(trip, "beach.mp4").exists());
        assertEquals(2, db.getFilebyfolder(tripId).size());
        // Two rows remain, with c.mp4 first.
        assertEquals("c.mp4", text(row(0), R.id.file_name));

        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Viewer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, IntentFilter.create(Intent.ACTION_VIEW, "video/*"));
        more(0, R.id.id_open_with);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", view.getType());
        // The Uri is served through FileProvider. Querying it must report the file's full size of
        // 2500000 bytes.
        try (Cursor file = activity.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(2500000, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** Was a fault: a row rebound from a video to another file kept the video's play mark and inset. */
    @SuppressWarnings("unchecked")
    @Test
    public void aReusedRowShowsThePlayMarkOnlyOnAVideo() throws Exception {
        // A fifth file in Trip, recorded as txt, which takes position 4.
        TestMedia.make(".SecureFolder/Trip/notes.txt", 10);
        db.insertFileData(tripId, "notes.txt", movies.getPath(), trip.getPath(), "txt", "10");
        // Reloads the list so the adapter includes notes.txt.
        activity.setupFiles(1);
        RecyclerView list = activity.findViewById(R.id.id_subrecyclerview);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A single holder bound twice, as RecyclerView does when it reuses a row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ic_play).getVisibility());
        // Rebinding the same holder to position 4 must hide the play mark again.
        adapter.bindViewHolder(holder, 4);
        assertEquals("notes.txt", text(holder.itemView, R.id.file_name));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ic_play).getVisibility());
    }

    /** Vault tab: pick a video into Trip, open Trip, add another from its picker, play the first. */
    @Test
    public void videoHiddenFromTheVaultTabIsListedInItsFolderWhichAddsAndPlays() throws Exception {
        TestMedia.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two videos in Movies: e is hidden from the vault tab, and f through Trip's own add
        // button.
        File e = TestMedia.video("Movies/e.mp4", 300, 1000);
        File f = TestMedia.video("Movies/f.mp4", 400, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The vault screen is put straight into the container rather than reached through a tab.
        VaultFragment vault = new VaultFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, vault).commitNow();
        vault.getView().findViewById(R.id.ivAddBtn).performClick();
        // Answers the picker with e as the chosen file, using the extra that picked builds.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, picked(e));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the result is handled, a dialog lists the vault folders, with Trip first.
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.folder_namerecycler);
        assertEquals("Trip", text(folders.getChildAt(0), R.id.folder_name));
        // Choosing Trip moves e out of Movies into Trip at 300 bytes, and appends a fifth row at
        // index 4.
        folders.getChildAt(0).performClick();
        assertFalse(e.exists());
        assertEquals(300, new File(trip, "e.mp4").length());
        assertEquals("e.mp4", db.getFilebyfolder(tripId).get(4).getName());

        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) vault.getView().findViewById(R.id.recyclerViewVault)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("Trip", open.getStringExtra("folderpath"));
        assertEquals(tripId, open.getIntExtra("fdid", 0));
        activity = Robolectric.buildActivity(SubFileActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.id_subrecyclerview);
        // Four rows from setUp plus e.
        assertEquals(5, list.getAdapter().getItemCount());

        activity.findViewById(R.id.add_file).performClick();
        // add_file starts the video picker for a result with request code 512. The result is sent
        // back with that same intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(512, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked(f));
        assertEquals(400, new File(trip, "f.mp4").length());
        assertEquals("f.mp4", db.getFilebyfolder(tripId).get(5).getName());
        // f becomes the sixth row, and the list count updates without reopening the screen.
        assertEquals(6, list.getAdapter().getItemCount());

        // Tapping row 4's thumbnail plays e from its vault path and finishes this screen.
        row(4).findViewById(R.id.selected_img).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(trip + "/e.mp4", play.getStringExtra("key_file_path"));
        assertTrue(activity.isFinishing());
    }

    /** A hidden video that is played stays out of MediaStore: the Videos tab lists what it did before. */
    @Test
    public void playingAHiddenVideoLeavesTheVideosTabAsItWas() throws Exception {
        TestMedia.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // e is in MediaStore before playback. Trip's four files are made playable for the player.
        TestMedia.video("Movies/e.mp4", 300, 1000);
        for (String name : NAMES) TestMedia.playable(new File(trip, name), 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The names the Videos tab shows before any playback.
        List<String> before = BrowseTest.names(main);
        row(0).findViewById(R.id.selected_img).performClick();
        // Threads alive before the player starts, so the ones it starts can be told apart.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        // Built from the intent the thumbnail tap started.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The player's rows look their files up in MediaStore on threads of their own.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits up to two seconds on each new thread so that its lookup ends before the
            // reload.
            if (!running.contains(thread)) thread.join(2000);
        }
        // The reload rereads MediaStore, and the names must match the earlier list.
        MainFragment.getInstance().actionReload();
        assertEquals(before, BrowseTest.names(main));
    }

    /**
     * Builds the picker's result: a list under ResultPickVideo holding one VideoFile for the given
     * path.
     */
    private static Intent picked(File video) {
        ArrayList<VideoFile> files = new ArrayList<>();
        files.add(new VideoFile(video.getPath()));
        return new Intent().putParcelableArrayListExtra("ResultPickVideo", files);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so pending updates are laid out. position is a child index among visible rows,
     * so it matches the adapter position only while every row fits on screen.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.id_subrecyclerview)).getChildAt(position);
    }

    /** A tap, or a long press, on the middle of a row (its name, away from the thumbnail). */
    private void touch(int position, boolean longPress) {
        RecyclerView list = activity.findViewById(R.id.id_subrecyclerview);
        View child = row(position);
        // The row's centre in the list's coordinates, which is what dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms passes the long-press timeout, while 50 ms stays a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click and long-click handlers, and anything they post, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Picks an item from the menu of a row's more button. */
    private void more(int position, int item) {
        row(position).findViewById(R.id.file_more).performClick();
        // performIdentifierAction returns false when the menu has no such item, which fails the
        // assertion.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0));
    }

    private void action(int id) {
        // The action mode passed is null, so this works only for items whose handling never
        // touches the mode.
        assertTrue(activity.mActionModeCallback.onActionItemClicked(null, new RoboMenuItem(id)));
    }
}
