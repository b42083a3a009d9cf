/*
 * Main screen with a bottom bar of four icons. Three of them swap a fragment into the single
 * container, and the vault icon may first go through a PIN or pattern lock activity. onCreate sets
 * the shared folder path and creates the folder, adds the video fragment and applies the
 * orientation preference. onStart asks for storage permission through a dialog, and onDialogAction
 * routes each dialog button back into the activity. mMainFragment is kept across tab switches so
 * back handling, permission results and color changes all reach the same video fragment.
 */
package sollebex.nikunj.karasava.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import java.io.File;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.karasava.fragment.ScreenFragment;
import sollebex.nikunj.karasava.fragment.SettingFragment;
import sollebex.nikunj.karasava.fragment.VaultFragment;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.Logger;
import sollebex.nikunj.nikads.view.ExitDialog;
import sollebex.nikunj.nikads.view.handling.Banner;
import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;

public class MainActivity extends AppCompatActivity implements Constants, DialogListener, ColorChooserDialog.ColorCallback, View.OnClickListener {

    /**
     * Icons of the bottom bar; onClick and onActivityResult rewrite all four icons' images and
     * backgrounds so that only the current tab is highlighted.
     */
    private ImageView ivVideo, ivMonitor, ivSetting, ivVault;
    private TextView txtVideos, txtSetting;
    Toolbar toolbar;
    /**
     * Built in onCreate; nothing else in the activity calls it.
     */
    Base_am_interstial_new base_am_interstial_new;
    /**
     * Preferences file named "Secure", read in onClick to decide whether the vault sits behind a
     * lock and which kind.
     */
    SharedPreferences sp;
    /**
     * Reused by the vault branch of onClick for each lock-flag write instead of a local editor.
     */
    SharedPreferences.Editor editor;
    Intent intent;
    /**
     * Handler handed to the application object while this activity lives.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set once in onCreate and never reset. The video tab puts this same instance back into the
     * container, so it keeps its state while other tabs are shown.
     */
    private MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Dark status bar icons
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //Layout setup
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.main_toolbar);

        ((App) getApplication()).setHandler(mHandler);
        Banner.Admob(this, findViewById(R.id.adContainer));
        base_am_interstial_new = new Base_am_interstial_new(this);
        sp = getSharedPreferences("Secure", MODE_PRIVATE);

        setSupportActionBar(toolbar);
        initView();

        // The static path is set before any fragment is added, so fragments see it. It points to a
        // dot-named folder at the root of external storage.
        sollebex.nikunj.karasava.model.Constants.mainLocation = Environment.getExternalStorageDirectory() + "/.SecureFolder";
        File f = new File(sollebex.nikunj.karasava.model.Constants.mainLocation);
        if (!f.exists()) {
            // mkdir creates only the last folder level; its true/false result is only logged, and
            // a failure does not stop the activity.
            Log.e("bb", "insertData: " + f.mkdir());
        }

        mMainFragment = MainFragment.getInstance();
        // On recreation the framework restores the fragment already in the container; adding it
        // again would stack a second copy, so a restored video tab is the one held here.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, mMainFragment).commit();

        } else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment) {
            mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

        // Applied on every creation, so a rotation or recreation keeps the orientation the user
        // chose in the preferences.
        setScreenOrientation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main fragment first while its tab is shown. The exit dialog appears
        // when another tab is shown or goBack reports nothing left to go back to.
        if (!mMainFragment.isAdded() || !mMainFragment.goBack()) {
            ExitDialog exitDialog = new ExitDialog();
            exitDialog.createRateDialog(this).show();
        }
    }

    /**
     * Holding back skips the exit dialog of onBackPressed and asks to quit directly.
     * onDialogAction finishes the activity only when this dialog reports the positive button.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            MessageDialogFragment exitDialogFragment = MessageDialogFragment.newInstance(1, R.drawable.ic_common_warning, getString(R.string.quit_app), "");
            exitDialogFragment.setDialogListener(this);
            exitDialogFragment.show(getSupportFragmentManager(), getString(R.string.quit_app));
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Only request code 2 is handled, the same code onDialogAction uses when it asks for storage
     * write access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty result array, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMainFragment.actionReload();
                    mMainFragment.actionReload();

                } else {
                    // A non-cancelable error dialog. Its action goes to the error branch of
                    // onDialogAction, which finishes the activity whatever button is pressed.
                    MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.error), getString(R.string.permission_error));
                    messageDialogFragment.setCancelable(false);
                    messageDialogFragment.setDialogListener(this);
                    messageDialogFragment.show(getSupportFragmentManager(), getString(R.string.error));
                }
                break;
        }
    }

    /**
     * Runs on every start, so the permission prompt returns each time the app comes back to the
     * front until access is granted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.heap();
        // Before Android 6.0 permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(0, R.drawable.ic_common_warning, getString(R.string.permission_grant), getString(R.string.permission_grant_message));
            messageDialogFragment.setCancelable(false);
            messageDialogFragment.setDialogListener(this);
            messageDialogFragment.show(getSupportFragmentManager(), getString(R.string.permission_grant));
        }
    }

    /**
     * Returning from another activity, such as settings or the vault, reapplies an orientation
     * setting that may have changed. It also reloads the video list, but only when that fragment
     * is attached.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setScreenOrientation();
        invalidateOptionsMenu();

        if (mMainFragment != null && mMainFragment.isAdded())
            mMainFragment.actionReload();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mMainFragment != null)
            mMainFragment.isAdded();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the reference the application holds, so it no longer keeps this activity's handler
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((App) getApplication()).setHandler(null);
    }

    /**
     * The preference defaults to false, giving portrait or reverse portrait. True allows all four
     * orientations from the sensor.
     */
    private void setScreenOrientation() {
        boolean enable = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                getBoolean("key_screen_orientation", false);
        if (enable)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Dispatches on the action string compared with the same string resources the dialogs were
     * shown with. An action matching none of the three does nothing.
     */
    @Override
    public void onDialogAction(String action, Object object) {
        if (action.equals(getString(R.string.quit_app))) {
            // Only the positive button closes the activity; any other value leaves it open. A null
            // or non-Integer object throws here.
            if ((int) object == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        } else if (action.equals(getString(R.string.permission_grant))) {
            // Guarded because requestPermissions exists only from API 23. The request code 2 is
            // what onRequestPermissionsResult handles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else if (action.equals(getString(R.string.error))) {
            finish();
        }
    }

    /**
     * Stores the chosen ARGB color in the default preferences under key_color_type_1, then reloads
     * the video fragment.
     */
    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        Log.e("Color", selectedColor + ":");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("key_color_type_1", selectedColor);
        editor.apply();
        mMainFragment.actionReload();
    }

    /**
     * Only the four icons get click listeners; the two text views are looked up and kept.
     */
    private void initView() {
        ivVideo = findViewById(R.id.ivVideo);
        ivSetting = findViewById(R.id.ivSetting);
        ivVault = findViewById(R.id.ivVault);
        ivMonitor = findViewById(R.id.ivMonitor);
        txtVideos = findViewById(R.id.txtVideos);
        txtSetting = findViewById(R.id.txtSetting);
        ivVideo.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivVault.setOnClickListener(this);
        ivMonitor.setOnClickListener(this);
    }

    /**
     * The video, setting and monitor branches each reset every icon, highlight their own with the
     * bg drawable and replace the container. The video branch reuses mMainFragment, while settings
     * and monitor build a new fragment on each tap. The vault branch switches nothing itself; its
     * highlight and fragment come from onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivVideo:
                ivSetting.setBackgroundResource(0);
                ivVault.setBackgroundResource(0);
                ivVideo.setBackgroundResource(R.drawable.bg);
                ivSetting.setImageResource(R.drawable.ic_setting_dark);
                ivVideo.setImageResource(R.drawable.ic_play_button);
                ivVault.setImageResource(R.drawable.ic_resource_private);
                ivMonitor.setBackgroundResource(0);
                ivMonitor.setImageResource(R.drawable.ic_monitor);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, mMainFragment).commit();
                break;

            case R.id.ivSetting:
                ivVideo.setBackgroundResource(0);
                ivVault.setBackgroundResource(0);
                ivMonitor.setBackgroundResource(0);
                ivSetting.setBackgroundResource(R.drawable.bg);
                ivSetting.setImageResource(R.drawable.ic_setting_white);
                ivVideo.setImageResource(R.drawable.ic_play_button_dark);
                ivVault.setImageResource(R.drawable.ic_resource_private);
                ivMonitor.setBackgroundResource(0);
                ivMonitor.setImageResource(R.drawable.ic_monitor);
                setTitle("Settings");
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingFragment()).commit();
                break;

            case R.id.ivVault:
                // Without a lock set, SelectActivity opens without a result, so the vault tab is
                // not highlighted. A LockView value other than "pin" or "pattern" makes the tap do
                // nothing.
                if (sp.getBoolean("setLock", false)) {
                    String lockView = sp.getString("LockView", "pin");
                    if (lockView.equals("pin")) {
                        editor = sp.edit();
                        editor.putBoolean("newpass", true);
                        // commit writes synchronously, so the flag is stored before
                        // PinLockActivity is launched.
                        editor.commit();
                        intent = new Intent(this, PinLockActivity.class);
                        intent.putExtra("open", "pin");
                        // The PIN length falls back to 4 when none is stored.
                        intent.putExtra("len", sp.getInt("pin_length", 4));
                        startActivityForResult(intent, 123);
                    } else if (lockView.equals("pattern")) {
                        editor = sp.edit();
                        editor.putBoolean("newpattern", false);
                        editor.commit();
                        intent = new Intent(this, PatternLockActivity.class);
                        intent.putExtra("open", "pattern");
                        // The pattern grid size falls back to 3 when none is stored.
                        intent.putExtra("grid", sp.getInt("pattern_grid", 3));
                        startActivityForResult(intent, 123);
                    }
                } else {
                    intent = new Intent(this, SelectActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.ivMonitor:
                ivVideo.setBackgroundResource(0);
                ivVault.setBackgroundResource(0);
                ivMonitor.setBackgroundResource(R.drawable.bg);
                ivSetting.setBackgroundResource(0);
                ivSetting.setImageResource(R.drawable.ic_setting_dark);
                ivVideo.setImageResource(R.drawable.ic_play_button_dark);
                ivVault.setImageResource(R.drawable.ic_resource_private);
                ivMonitor.setImageResource(R.drawable.ic_monitor_light);
                setTitle("Settings");
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new ScreenFragment()).commit();
                break;
        }
    }

    /**
     * Both the request code and the result code must be 123. A lock screen left with any other
     * result, such as the default cancel result 0, keeps the current tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == 123) {
            ivSetting.setBackgroundResource(0);
            ivVideo.setBackgroundResource(0);
            ivVault.setBackgroundResource(R.drawable.bg);
            ivSetting.setImageResource(R.drawable.ic_setting_dark);
            ivVideo.setImageResource(R.drawable.ic_play_button_dark);
            ivVault.setImageResource(R.drawable.ic_resource_private_light);
            ivMonitor.setBackgroundResource(0);
            ivMonitor.setImageResource(R.drawable.ic_monitor);
            setTitle("Vault");
            // A new VaultFragment is created on each successful unlock.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new VaultFragment()).commit();
        }
    }
}
