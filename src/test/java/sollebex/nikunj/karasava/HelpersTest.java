/*
 * Checks shared helpers through the code that calls them: MyUtil.getFileType on a directory, an
 * audio file and a text file; SearchFileManager.searchFiles under each value of the key_sort_files
 * preference; the Constants path splitters feeding DBHelper's file rows; and ColorDataManager
 * before and after a swatch is picked in NavMainActivity's theme dialog. setUp installs
 * TestMedia's storage and grants write permission before any test makes a file.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollebex.nikunj.karasava.activity.NavMainActivity;
import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.SearchFileManager;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.FileModel;
import sollebex.nikunj.karasava.util.MyUtil;

/**
 * The rules the jobs rest on, through the code that uses them: which files a folder's list keeps
 * and how it sorts, the file types and path parts the vault records, and the theme colour.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void folderListKeepsVideosOnlyInEachOfTheSixOrders() throws Exception {
        // A fixed base keeps the modification times a minute apart: B.mp4 at base, c.mp4 one
        // minute later, a.MKV two minutes later. The sizes are c 1000, a 2000 and B 5000 bytes.
        long base = 1600000000000L;
        File a = make("Sort/a.MKV", 2000, base + 120000);
        File b = make("Sort/B.mp4", 5000, base);
        File c = make("Sort/c.mp4", 1000, base + 60000);
        File song = make("Sort/song.mp3", 3000, base);
        File text = make("Sort/notes.txt", 4000, base);
        // A directory whose name ends in ".mp4", which the file list must still leave out.
        File sub = TestMedia.storage("Sort/sub.mp4");
        sub.mkdirs();
        // getFileType gives 1 for this directory, 3 for the .mp3 and 0 for the .txt.
        assertEquals(1, MyUtil.getFileType(sub));
        assertEquals(3, MyUtil.getFileType(song));
        assertEquals(0, MyUtil.getFileType(text));

        // One row for each sort value 0 to 5. From the files above: 0 sorts by name ignoring case
        // (a, B, c) and 1 reverses it; 2 sorts by date oldest first (b, c, a) and 3 newest first;
        // 4 sorts by size smallest first (c 1000, a 2000, b 5000) and 5 largest first. The
        // upper-case .MKV counts as a video, and the song, text file and sub-directory appear in
        // no row.
        File[][] expected = {{a, b, c}, {c, b, a}, {b, c, a}, {a, c, b}, {c, a, b}, {b, a, c}};
        for (int sort = 0; sort < expected.length; sort++) {
            // The sort value is committed before searchFiles runs, so each turn of the loop lists
            // under the new value.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_sort_files", sort).commit();
            List<File> files = SearchFileManager.searchFiles(app, TestMedia.storage("Sort").getPath());
            assertEquals("key_sort_files " + sort, Arrays.asList(expected[sort]), files);
        }
    }

    @Test
    public void vaultRecordsPathPartsAndShowsImagesAndVideosOfAnyCase() {
        DBHelper db = new DBHelper(app);
        db.insertFolderData("Trip", "/vault");
        db.insertFolderData("Other", "/vault");
        int trip = db.getFolderIDbyName("Trip");
        String[] paths = {"/sdcard/DCIM/Clip.MP4", "/sdcard/DCIM/photo.JpG", "/sdcard/Music/song.Mp3",
                "/sdcard/doc.txt", "/sdcard/README"};
        for (String p : paths) {
            // Splits each path into its name, folder and extension; "/sdcard/DCIM/Clip.MP4" gives
            // "Clip.MP4", "/sdcard/DCIM" and "MP4".
            String name = Constants.getFilename(p);
            db.insertFileData(trip, name, Constants.getOldpath(p), "/vault/Trip", Constants.getExtension(name), "10");
        }
        // A video filed under the other folder, which the listing for trip must leave out.
        db.insertFileData(db.getFolderIDbyName("Other"), "x.mp4", "/sdcard", "/vault/Other", "mp4", "10");

        // Of the five rows only the video and the image are listed, whatever the case of their
        // extensions; the mp3, the txt and the file with no extension are left out.
        List<FileModel> shown = db.getImgVidbyfolder(trip);
        assertEquals(2, shown.size());
        assertEquals("Clip.MP4 /sdcard/DCIM MP4", shown.get(0).getName() + " " + shown.get(0).getOldpath() + " " + shown.get(0).getExtension());
        assertEquals("photo.JpG /sdcard/DCIM JpG", shown.get(1).getName() + " " + shown.get(1).getOldpath() + " " + shown.get(1).getExtension());
        // Index 4 is README, the fifth row inserted. Its extension comes out empty, so the joined
        // string ends in a space.
        FileModel plain = db.getFilebyfolder(trip).get(4);
        assertEquals("README /sdcard ", plain.getName() + " " + plain.getOldpath() + " " + plain.getExtension());
        // The audio check ignores case ("Mp3") and rejects a video name.
        assertEquals("true false", Constants.isAudioFile("song.Mp3") + " " + Constants.isAudioFile("Clip.MP4"));
        db.close();
    }

    @Test
    public void themeColourIsTheDefaultUntilASwatchIsChosen() {
        // Before any choice, colour type 1 is the default action-bar colour written as "#AARRGGBB"
        // in upper-case hex.
        assertEquals(String.format("#%08X", app.getColor(R.color.default_action_bar)), ColorDataManager.getColorData(app, 1));

        NavMainActivity activity = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> swatches = new ArrayList<>();
        // The swatches sit somewhere inside the dialog's layout, so the whole tree is walked from
        // the decor view.
        collect(dialog.getWindow().getDecorView(), swatches);
        for (View swatch : swatches) {
            // Only the swatch whose colour is exactly 0xFF4CAF50 is clicked.
            if (((ColorDrawable) swatch.getBackground()).getColor() == 0xFF4CAF50) swatch.performClick();
        }

        assertEquals("#FF4CAF50", ColorDataManager.getColorData(app, 1));
        // Picking a swatch also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * Makes the file through TestMedia at the given size, then sets the modification time that the
     * date sorts read.
     */
    private static File make(String path, int bytes, long modified) throws Exception {
        File file = TestMedia.make(path, bytes);
        file.setLastModified(modified);
        return file;
    }

    /**
     * Walks the view tree depth first and keeps every view that has both a plain colour background
     * and a click listener.
     */
    private static void collect(View view, List<View> swatches) {
        if (view.getBackground() instanceof ColorDrawable && view.hasOnClickListeners()) swatches.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), swatches);
        }
    }
}
