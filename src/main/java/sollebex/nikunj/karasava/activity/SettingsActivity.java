/*
 * Settings screen that hosts a SettingFragment and applies stored appearance preferences. On
 * creation it colours the action bar, status bar and navigation bar, sets the orientation and
 * tints the title, then resets "key_ads_type" to 0. A long press of Back opens a quit dialog, and
 * onDialogAction finishes the activity and sends the task to the background when that dialog's
 * positive button is chosen.
 */
package sollebex.nikunj.karasava.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.color.CircleView;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.fragment.SettingFragment;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

public class SettingsActivity extends AppCompatActivity implements Constants, DialogListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingFragment()).commit();
        }
        setActionBar();
        setOverScroll();
        setScreenOrientation();
        String color = ColorDataManager.getColorData(getApplicationContext(), 2);
        // A nine-character #AARRGGBB value such as "#FF112233" becomes "#112233": substring(3, 9)
        // keeps only the RGB digits, because the font tag takes a plain RGB colour. The call needs
        // at least nine characters.
        if (color.length() > 7)
            color = "#" + color.substring(3, 9);
        setTitle(Html.fromHtml("<font color=\"" + color + "\">" + getString(R.string.action_settings) + "</font>"));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt("key_ads_type", 0);
        editor.apply();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Returning true marks the long press as handled; any other key falls through to the
        // default handling.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                MessageDialogFragment quitDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_common_warning, getString(R.string.quit_app), "");
                quitDialog.setDialogListener(this);
                // The quit_app string serves as the tag here, and onDialogAction compares the
                // returned label against the same string.
                quitDialog.show(getSupportFragmentManager(), getString(R.string.quit_app));
                return true;
            default: return super.onKeyLongPress(keyCode, event);
        }
    }

    private void setActionBar() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to the default_action_bar colour when no colour has been saved.
        int defColor = sharedPreferences.getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));

        // getSupportActionBar() is null when the theme provides no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(defColor));
        }

        // Status and navigation bar colours can only be set from API 21; the status bar gets the
        // shade returned by CircleView.shiftColorDown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CircleView.shiftColorDown(defColor));
            getWindow().setNavigationBarColor(defColor);
        }
    }

    private void setOverScroll() {
        // Runs only below API 21, where the platform's overscroll glow and edge drawables are
        // looked up by name in the "android" package.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            MyUtil.getColoredDrawable(getApplicationContext(), getResources().getIdentifier("overscroll_glow", "drawable", "android"), 4);
            MyUtil.getColoredDrawable(getApplicationContext(), getResources().getIdentifier("overscroll_edge", "drawable", "android"), 4);
        }
    }

    private void setScreenOrientation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference defaults to false, so portrait applies until the user enables auto
        // rotation.
        if (sharedPreferences.getBoolean("key_screen_orientation", false)) { // Auto
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else { // Portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onDialogAction(String label, Object data) {
        if (label.equals(getString(R.string.quit_app))) {
            // Only the positive button acts; other buttons, and dialogs with another label, leave
            // the activity open.
            if (((int) data) == DialogInterface.BUTTON_POSITIVE) {
                finish();
                moveTaskToBack(true);
            }
        }
    }
}
