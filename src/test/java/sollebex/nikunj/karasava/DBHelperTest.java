/*
 * Exercises DBHelper against the Robolectric application context, with no screen involved. setUp
 * opens one helper and tearDown closes it, so each test body works through that single open
 * helper. The tests read note ids back from getAllNotesData and look folder ids up by name rather
 * than assuming values, so the assertions hold whatever ids the database assigns. The backup test
 * copies the database file to external storage, adds a row and restores from the copy, then checks
 * that the row added after the copy is gone.
 */
package sollebex.nikunj.karasava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.model.Folder;
import sollebex.nikunj.karasava.model.Notes;

/**
 * DBHelper's calls that no screen uses yet, as a caller would use them: notes, backup and
 * restore of the database file, and changing and deleting vault folders.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private Application app;
    private DBHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBHelper(app);
    }

    @After
    public void tearDown() {
        // Runs as @After, so the helper is closed even when an assertion in the test body failed.
        db.close();
    }

    @Test
    public void notesAreAddedChangedReadAndDeleted() {
        db.insertNoteData("Shop", "milk", 100L, 100L);
        db.insertNoteData("Work", "call", 200L, 200L);
        List<Notes> all = db.getAllNotesData();
        assertEquals(2, all.size());
        // Takes the first listed note as "Shop", the one inserted first; the lookup of "Work" at
        // index 1 below also depends on getAllNotesData keeping insertion order.
        int shop = all.get(0).getNid();

        db.updateNoteData(shop, "Shopping", "milk, eggs", 100L, 300L);
        Notes note = db.getNotesDatabyID(shop);
        // Joining the four fields into one string lets a single assertion show every field on
        // failure: the created time stays 100 while the modified time becomes 300.
        assertEquals("Shopping|milk, eggs|100|300", note.getTitle() + "|" + note.getContent() + "|" + note.getCreatetime() + "|" + note.getLastmodify());
        // Checks that the update changed only the note whose id it was given.
        assertEquals("Work", db.getNotesDatabyID(all.get(1).getNid()).getTitle());

        // After the delete, reading the note by its id gives null and only "Work" is listed.
        db.deleteNote(shop);
        assertNull(db.getNotesDatabyID(shop));
        assertEquals(1, db.getAllNotesData().size());
    }

    @Test
    public void backupCopiesTheDatabaseAndRestoreBringsItBack() throws Exception {
        // The backup is written under the external storage root, so that directory must exist
        // before copyDataBase runs.
        Environment.getExternalStorageDirectory().mkdirs();
        db.insertFolderData("Trip", "/vault");
        // copyDataBase reports success with true; "saved" becomes the backup file's base name.
        assertTrue(db.copyDataBase("saved"));
        // The expected backup path: the storage root, then a directory named by the app's name
        // string, then the given name plus ".db".
        File backup = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/saved.db");
        assertTrue(backup.length() > 0);

        db.insertFolderData("Later", "/vault");
        assertEquals(2, db.getFolders().size());
        // The restore must show through this same helper: "Later" was added after the copy, so
        // only "Trip" may remain.
        db.restoreDataBasefromString(backup.getPath());
        List<Folder> folders = db.getFolders();
        assertEquals(1, folders.size());
        assertEquals("Trip", folders.get(0).getName());
    }

    @Test
    public void folderChangeShowsAndDeleteTakesItsFiles() {
        db.insertFolderData("Trip", "/vault/Trip");
        db.insertFolderData("Home", "/vault/Home");
        int trip = db.getFolderIDbyName("Trip");
        int home = db.getFolderIDbyName("Home");
        db.insertFileData(trip, "a.mp4", "/sdcard", "/vault/Trip", "mp4", "10");
        db.insertFileData(home, "b.mp4", "/sdcard", "/vault/Home", "mp4", "10");

        db.updateFolderData(trip, "Holiday", "/vault/Holiday");
        Folder changed = db.getFolders().get(0);
        // A renamed and moved folder keeps its id and is still listed first.
        assertEquals(trip + " Holiday /vault/Holiday", changed.getFolderid() + " " + changed.getName() + " " + changed.getPath());

        db.deleteFolder(trip);
        List<Folder> folders = db.getFolders();
        assertEquals(1, folders.size());
        assertEquals("Home", folders.get(0).getName());
        // Deleting a folder also removes its file rows, while the other folder's file row stays.
        assertEquals(0, db.getFilebyfolder(trip).size());
        assertEquals(1, db.getFilebyfolder(home).size());
    }
}
