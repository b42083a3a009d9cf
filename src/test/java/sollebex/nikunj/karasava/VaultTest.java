/*
 * Drives the app's screens under Robolectric, which records started activities instead of
 * launching them, so each test takes the recorded intent and builds the next activity from it by
 * hand. Lock state is read back from the "Secure" shared preferences, whose keys the
 * forgotten-lock test also writes directly. openVault and assertUnlocks make one round trip: the
 * first captures the lock screen started for result, and the second returns its result to
 * MainActivity and checks that the vault fragment took the container. setUp installs TestMedia
 * before any activity can query MediaStore.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.activity.ForgotActivity;
import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.PatternLockActivity;
import sollebex.nikunj.karasava.activity.PinLockActivity;
import sollebex.nikunj.karasava.activity.SelectActivity;
import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.fragment.VaultFragment;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.FileModel;
import sollebex.nikunj.karasava.model.Folder;

/**
 * The vault as a user meets it: a PIN or pattern lock is set from the vault tab, then asked for
 * before the vault opens; a forgotten lock is reset through the security answer; picked videos
 * are hidden into a new vault folder.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /**
     * Indexed by digit value, so pin() turns '7' into DIGITS[7], the id of btn_7.
     */
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    private Application app;
    private SharedPreferences secure;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        // Robolectric reports permissions that were not granted as denied, so this is granted
        // before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        secure = app.getSharedPreferences("Secure", Context.MODE_PRIVATE);
    }

    @Test
    public void pinIsSetFromTheVaultTabThenOpensTheVault() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no lock saved, the vault tab opens SelectActivity to choose a lock kind.
        main.findViewById(R.id.ivVault).performClick();
        Activity select = next(main, SelectActivity.class);
        select.findViewById(R.id.pin_view).performClick();
        Activity lock = next(select, PinLockActivity.class);

        // 1111 and then 2222 do not match, so the screen starts over; 1234 is then taken as a new
        // first entry, as the "Confirm Pin" message shows.
        pin(lock, "1111");
        pin(lock, "2222");
        assertEquals("Pin does not match, set again", text(lock, R.id.txt_message));
        pin(lock, "1234");
        assertEquals("Confirm Pin", text(lock, R.id.txt_message));
        pin(lock, "1234");
        // Saving with the question empty must set an error on it and keep the screen open; save()
        // then fills both fields.
        lock.findViewById(R.id.btn_save).performClick();
        assertNotNull(((EditText) lock.findViewById(R.id.edit_question)).getError());
        assertFalse(lock.isFinishing());
        save(lock);
        assertEquals("1234", secure.getString("pin", null));

        ShadowActivity.IntentForResult open = openVault(main, PinLockActivity.class);
        // The lock screen is told the saved pin's length, which is 4 for "1234".
        assertEquals(4, open.intent.getIntExtra("len", 0));
        lock = Robolectric.buildActivity(PinLockActivity.class, open.intent).setup().get();
        pin(lock, "4321");
        assertEquals("Wrong Pin, try again", text(lock, R.id.txt_message));
        assertFalse(lock.isFinishing());
        pin(lock, "1234");
        assertUnlocks(main, lock, open);
    }

    @Test
    public void patternIsSetFromTheVaultTabThenOpensTheVault() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivVault).performClick();
        Activity select = next(main, SelectActivity.class);
        select.findViewById(R.id.pattern_view).performClick();
        Activity lock = next(select, PatternLockActivity.class);

        // Cells are child indexes of the grid. 0,1,2 and 0,4,8 differ, so the next pattern counts
        // as a new first entry.
        pattern(lock, 0, 1, 2);
        pattern(lock, 0, 4, 8);
        assertEquals("Pattern does not match, set again", text(lock, R.id.txt_message));
        pattern(lock, 0, 1, 2, 5);
        assertEquals("Confirm Pattern", text(lock, R.id.txt_message));
        pattern(lock, 0, 1, 2, 5);
        save(lock);
        // Stored as the cell indexes joined by '-', so cells 0, 1, 2, 5 give "0-1-2-5".
        assertEquals("0-1-2-5", secure.getString("pattern", null));

        ShadowActivity.IntentForResult open = openVault(main, PatternLockActivity.class);
        lock = Robolectric.buildActivity(PatternLockActivity.class, open.intent).setup().get();
        pattern(lock, 0, 1, 2);
        assertEquals("Wrong Pattern, try again", text(lock, R.id.txt_message));
        assertFalse(lock.isFinishing());
        pattern(lock, 0, 1, 2, 5);
        assertUnlocks(main, lock, open);
    }

    @Test
    public void forgottenLockIsResetWithTheRightAnswer() {
        // Writes what a saved 4-digit pin lock leaves in the preferences, so the test starts at
        // the lock screen.
        secure.edit().putBoolean("setLock", true).putString("LockView", "pin").putString("pin", "1234")
                .putInt("pin_length", 4).putString("question", "Pet?").putString("answer", "rex").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity lock = Robolectric.buildActivity(PinLockActivity.class, openVault(main, PinLockActivity.class).intent).setup().get();
        lock.findViewById(R.id.txt_forgot).performClick();
        Intent intent = shadowOf(lock).getNextStartedActivity();
        // The extra names the lock kind, which decides which lock screen ForgotActivity opens
        // afterwards, as the two halves of this test show.
        assertEquals("pin", intent.getStringExtra("forgot"));
        Activity forgot = Robolectric.buildActivity(ForgotActivity.class, intent).setup().get();
        assertEquals("Pet?", text(forgot, R.id.txt_question));
        EditText answer = forgot.findViewById(R.id.id_answer);

        // An empty answer sets a field error; a wrong answer only shows a toast; the saved answer
        // "rex" finishes the screen and opens a new-pin lock.
        forgot.findViewById(R.id.change_pass).performClick();
        assertNotNull(answer.getError());
        answer.setText("cat");
        forgot.findViewById(R.id.change_pass).performClick();
        assertEquals("Wrong Answer..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        answer.setText("rex");
        forgot.findViewById(R.id.change_pass).performClick();
        assertTrue(forgot.isFinishing());
        lock = next(forgot, PinLockActivity.class);
        assertEquals("Set New Pin", text(lock, R.id.txt_message));
        pin(lock, "5555");
        pin(lock, "5555");
        save(lock);
        assertEquals("5555", secure.getString("pin", null));

        // A pattern lock's link leads to the same screen, which then sets a new pattern.
        secure.edit().putString("LockView", "pattern").commit();
        // Only the lock kind changes; the saved pin stays, yet the vault tab now opens the pattern
        // screen.
        lock = Robolectric.buildActivity(PatternLockActivity.class, openVault(main, PatternLockActivity.class).intent).setup().get();
        lock.findViewById(R.id.txt_forgot).performClick();
        forgot = next(lock, ForgotActivity.class);
        ((EditText) forgot.findViewById(R.id.id_answer)).setText("rex");
        forgot.findViewById(R.id.change_pass).performClick();
        lock = next(forgot, PatternLockActivity.class);
        assertEquals("Set New Pattern", text(lock, R.id.txt_message));
    }

    @Test
    public void twoPickedVideosAreHiddenInANewFolder() throws Exception {
        // The sizes 300, 500 and 700 let the later assertions tell the files apart by length.
        File a = TestMedia.video("Movies/a.mp4", 300, 1000);
        File b = TestMedia.video("Movies/b.mp4", 500, 1000);
        // Was a fault: a picked file of the same name replaced the hidden one.
        File same = TestMedia.video("Clips/a.mp4", 700, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VaultFragment vault = new VaultFragment();
        // commitNow attaches the fragment at once, so getView() below is not null.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, vault).commitNow();
        vault.getView().findViewById(R.id.ivAddBtn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPickActivity.class.getName(), pick.getComponent().getClassName());

        ArrayList<VideoFile> picked = new ArrayList<>();
        picked.add(new VideoFile(a.getPath()));
        picked.add(new VideoFile(b.getPath()));
        picked.add(new VideoFile(same.getPath()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", picked));
        // The first dialog offers folders; create_folder opens a second dialog that asks for the
        // name.
        ShadowDialog.getLatestDialog().findViewById(R.id.create_folder).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.folder_name);
        create.findViewById(R.id.create_btn).performClick();
        assertNotNull(name.getError());
        // The surrounding spaces are trimmed, so the folder on disk and in the database is "Trip".
        name.setText(" Trip ");
        create.findViewById(R.id.create_btn).performClick();

        File trip = new File(Constants.mainLocation, "Trip");
        // The Movies files are moved, not copied. The Clips file of the same name stays in place,
        // and the 300-byte a.mp4 in Trip shows that the Movies copy is the one there.
        assertFalse(a.exists() || b.exists());
        assertTrue(same.exists());
        assertEquals(300, new File(trip, "a.mp4").length());
        assertEquals(500, new File(trip, "b.mp4").length());
        // One folder with two file rows. Both rows have a.getParent() as their old path because a
        // and b both lie in Movies.
        List<Folder> folders = new DBHelper(main).getFolders();
        assertEquals(1, folders.size());
        assertEquals("Trip", folders.get(0).getName());
        List<FileModel> files = new DBHelper(main).getFilebyfolder(folders.get(0).getFolderid());
        assertEquals(2, files.size());
        for (FileModel file : files) {
            assertEquals(a.getParent(), file.getOldpath());
            assertEquals(trip.getPath(), file.getNewpath());
        }
    }

    /** Starts the activity that the given one started, asserted to be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // If nothing was started, intent is null and the next line throws NullPointerException
        // instead of an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** With a lock set, the vault tab asks the lock screen for result 123. */
    private static ShadowActivity.IntentForResult openVault(MainActivity main, Class<?> lock) {
        main.findViewById(R.id.ivVault).performClick();
        // Takes one entry off the plain started-activity queue, so later next() calls do not meet
        // a start made by this click.
        shadowOf(main).getNextStartedActivity();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(lock.getName(), open.intent.getComponent().getClassName());
        assertEquals(123, open.requestCode);
        return open;
    }

    private static void assertUnlocks(MainActivity main, Activity lock, ShadowActivity.IntentForResult open) {
        assertTrue(lock.isFinishing());
        // The lock screen answers with result code 123, the same number as the request code.
        assertEquals(123, shadowOf(lock).getResultCode());
        // Robolectric does not deliver the result itself, so the test hands it to main.
        shadowOf(main).receiveResult(open.intent, 123, null);
        // Runs whatever main posted to the main looper while handling the result, so a posted
        // fragment change is done before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VaultFragment);
    }

    private static void pin(Activity lock, String digits) {
        for (char c : digits.toCharArray()) {
            lock.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    private static void pattern(Activity lock, int... cells) {
        ViewGroup grid = lock.findViewById(R.id.pattern_grid);
        for (int cell : cells) {
            grid.getChildAt(cell).performClick();
        }
        lock.findViewById(R.id.btn_done).performClick();
    }

    /**
     * Not static because it checks secure. Each pin or pattern is saved with question "Pet?" and
     * answer "rex".
     */
    private void save(Activity lock) {
        ((EditText) lock.findViewById(R.id.edit_question)).setText("Pet?");
        ((EditText) lock.findViewById(R.id.edit_answer)).setText("rex");
        lock.findViewById(R.id.btn_save).performClick();
        assertTrue(lock.isFinishing());
        assertTrue(secure.getBoolean("setLock", false));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
