/*
 * Hosts a single MainFragment inside a navigation drawer and routes the drawer, the options menu,
 * the back key and several dialogs to it. The color saved under key_color_type_1 in the default
 * shared preferences styles the toolbar, the drawer items, the header image and the system bars.
 * That color is applied in onCreate and onRestart and rewritten by the color chooser callback.
 * Drawer items set the static MainFragment.fromnav and MainFragment.name before calling
 * actionReload. Storage permission runs from onStart through a dialog, then onDialogAction with
 * request code 2, then onRequestPermissionsResult.
 */
package sollebex.nikunj.karasava.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.color.CircleView;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.material.navigation.NavigationView;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.Logger;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.ExitDialog;
import sollebex.nikunj.nikads.view.NikssAds;
import sollebex.nikunj.nikads.view.handling.Base_am_interstial_new;
import sollebex.nikunj.nikads.view.i.InterstialListner;

/**
 * Acts as its own drawer listener, dialog listener and color chooser callback, so every dialog
 * result comes back through onDialogAction or onColorSelection on this instance.
 */
@SuppressWarnings("ConstantConditions")
public class NavMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Constants, DialogListener, ColorChooserDialog.ColorCallback {
    /**
     * The one fragment that reload, back navigation, drawer filters and color changes act on;
     * after a recreate it points at the instance the fragment manager restored.
     */
    private MainFragment mMainFragment;
    Toolbar toolbar;
    ImageView nav_header_img;
    NavigationView navigationView;
    /**
     * Built once in onCreate and reused each time settings is opened from the menu or the drawer.
     */
    Base_am_interstial_new base_am_interstial_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navactivity_main);
        base_am_interstial_new = new Base_am_interstial_new(this);
        // Cleared on every create so the fragment starts unfiltered, whatever an earlier drawer
        // choice left in the static field.
        MainFragment.fromnav = false;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; syncState draws the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mMainFragment = MainFragment.getInstance();
        // On recreation the fragment manager restores its own fragments, so adding again would
        // stack a second copy; the restored one is held instead.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, mMainFragment).commit();
        else
            mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.container);


        // Must be looked up before setActionBar runs, because setActionBar colors this view.
        nav_header_img = navigationView.getHeaderView(0).findViewById(R.id.nav_header_img);


        setActionBar();
        setOverScroll();
        setScreenOrientation();


    }

    private void setActionBar() {
        // Falls back to the default_action_bar resource color when no color has been saved yet.
        int action_bar_color = PreferenceManager.getDefaultSharedPreferences(this).getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar));

        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(action_bar_color));
        navigationView.setItemIconTintList(ColorStateList.valueOf(action_bar_color));

        navigationView.setItemTextColor(ColorStateList.valueOf(action_bar_color));
        nav_header_img.setBackgroundColor(action_bar_color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets the shade returned by CircleView.shiftColorDown, while the
            // navigation bar gets the saved color unchanged; both calls exist only from Lollipop
            // on.
            getWindow().setStatusBarColor(CircleView.shiftColorDown(action_bar_color));
            getWindow().setNavigationBarColor(action_bar_color);
        }


    }

    private void setOverScroll() {
        // Runs only below Lollipop; the overscroll drawables are looked up by name in the android
        // package at runtime, so a name that does not resolve yields identifier 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MyUtil.getColoredDrawable(getApplicationContext(), getResources().getIdentifier("overscroll_glow", "drawable", "android"), 4);
            MyUtil.getColoredDrawable(getApplicationContext(), getResources().getIdentifier("overscroll_edge", "drawable", "android"), 4);
        }
    }

    private void setScreenOrientation() {
        // true allows every sensor orientation; the default false keeps portrait, which the sensor
        // may still flip upside down.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_screen_orientation", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; only with it closed does the fragment get a
        // chance through goBack, and only when goBack returns false is the dialog from
        // ExitDialog.createRateDialog shown.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!mMainFragment.goBack())
            new ExitDialog().createRateDialog(this).show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.heap();
        // Runtime permissions start at Marshmallow, so older versions skip the check entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // Runs on every start, so the prompt reappears each time the activity becomes visible
        // until storage is granted.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final MessageDialogFragment permissionDialog = MessageDialogFragment.newInstance(0, R.drawable.ic_common_warning, getString(R.string.permission_grant), getString(R.string.permission_grant_message));
            // Non-cancelable so the user must press a button, which reaches onDialogAction under
            // the permission_grant tag.
            permissionDialog.setCancelable(false);
            permissionDialog.setDialogListener(this);
            permissionDialog.show(getSupportFragmentManager(), getString(R.string.permission_grant));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Preferences are read only in onCreate and here, so color or orientation changes made
        // while the activity was stopped, for example in SettingsActivity, show up on return.
        // invalidateOptionsMenu makes onPrepareOptionsMenu recolor the icons.
        setActionBar();
        setOverScroll();
        setScreenOrientation();
        invalidateOptionsMenu();
        // The isAdded check keeps the reload from running on a fragment that is not attached.
        if (mMainFragment != null && mMainFragment.isAdded())
            mMainFragment.actionReload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is added on a fresh start and restored on a recreate. If the instance held
        // here is not attached, the activity closes instead of showing an empty container.
        if (mMainFragment != null && !mMainFragment.isAdded()) finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Granted: reload so the fragment can read storage now. Denied or interrupted (no
            // result): the non-cancelable error dialog's action finishes the activity.
            case 2:
                // An empty grantResults array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMainFragment.actionReload();
                    return;
                }
                final MessageDialogFragment errorDialog = MessageDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.error), getString(R.string.permission_error));
                errorDialog.setCancelable(false);
                errorDialog.setDialogListener(this);
                errorDialog.show(getSupportFragmentManager(), getString(R.string.error));
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Only a long press of back is handled here; other keys fall through to the default
        // handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.onKeyLongPress(keyCode, event);

        // Uses the quit_app string as its tag, which onDialogAction matches to decide whether to
        // finish.
        final MessageDialogFragment quitDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_common_warning, getString(R.string.quit_app), "");
        quitDialog.setDialogListener(this);
        quitDialog.show(getSupportFragmentManager(), getString(R.string.quit_app));

        // Returning true consumes the long press.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The string must be a format Color.parseColor accepts, such as #RRGGBB; otherwise
        // parseColor throws IllegalArgumentException while the menu is being prepared.
        String iconColor = ColorDataManager.getColorData(getApplicationContext(), 3);
        MenuItem reload = menu.findItem(R.id.action_reload);
        MenuItem theme = menu.findItem(R.id.action_theme);
        MenuItem settings = menu.findItem(R.id.action_settings);
        // SRC_IN keeps each icon's shape and replaces its pixels with the chosen color.
        theme.getIcon().setColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.SRC_IN);
        reload.getIcon().setColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.SRC_IN);
        settings.getIcon().setColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.SRC_IN);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reload:
                mMainFragment.actionReload();
                break;
            case R.id.action_settings:

                // Settings opens from either the failed callback or the close callback; the
                // install callback starts nothing.
                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdFailedClick() {
                        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                    }

                    @Override
                    public void onAdCloseClick() {
                        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                    }

                    @Override
                    public void onAdInstallClick() {

                    }
                });

                break;
            case R.id.action_theme:
                // The chooser opens preselected on the saved color, and the pick returns through
                // onColorSelection.
                new ColorChooserDialog.Builder(this, R.string.color_palette).titleSub(R.string.colors).preselect(PreferenceManager.getDefaultSharedPreferences(this).getInt("key_color_type_1", getResources().getColor(R.color.default_action_bar))).show();
                break;
        }
        // Every item, handled or not, is still passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogAction(String tag, Object object) {
        // Dialogs are told apart by tag, which is the same string resource each was shown with, so
        // a tag change here must also be made where the dialog is shown.
        if (tag.equals(getString(R.string.quit_app))) {
            // For the quit dialog the object is the button id that was pressed.
            int which = (int) object;
            // Only the positive button closes the app; any other button leaves it open.
            if (which == DialogInterface.BUTTON_POSITIVE) finish();
        } else if (tag.equals(getString(R.string.permission_grant))) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
            // Request code 2 matches the case in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else if (tag.equals(getString(R.string.error))) finish();
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        Log.e("Color", selectedColor + ":");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The same key setActionBar and the theme chooser read, so the choice survives restarts.
        // apply writes it in the background.
        editor.putInt("key_color_type_1", selectedColor);
        editor.apply();
        if (getSupportActionBar() != null) {
            nav_header_img.setBackgroundColor(selectedColor);
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(selectedColor));
        navigationView.setItemIconTintList(ColorStateList.valueOf(selectedColor));

        navigationView.setItemTextColor(ColorStateList.valueOf(selectedColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CircleView.shiftColorDown(selectedColor));
            getWindow().setNavigationBarColor(selectedColor);
        }
        // The fragment reloads so its views can pick up the new color.
        mMainFragment.actionReload();
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_all) {
            // Filters are passed through static fields on MainFragment, so each branch sets them
            // before actionReload, which reads them.
            MainFragment.fromnav = false;
            mMainFragment.actionReload();
        } else if (id == R.id.nav_video) {
            MainFragment.fromnav = true;
            // The names are set exactly as written, with different capitalization for the two
            // filters.
            MainFragment.name = "video";
            mMainFragment.actionReload();
        } else if (id == R.id.na_audio) {
            MainFragment.fromnav = true;
            MainFragment.name = "Audio";
            mMainFragment.actionReload();
        } else if (id == R.id.nav_setting) {
            base_am_interstial_new.ShowInterstial(new InterstialListner() {
                @Override
                public void onAdFailedClick() {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }

                @Override
                public void onAdCloseClick() {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }

                @Override
                public void onAdInstallClick() {

                }
            });

        } else if (id == R.id.nav_rate) {

            String url = getGooglePlayStoreUrl();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_apps) {
            NikssAds.OpenPointActivity(this);
        }


        // Every item closes the drawer, and returning true shows the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the store link for this app's own package name.
     */
    private String getGooglePlayStoreUrl() {
        String pName = getApplicationContext().getPackageName();
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Uri googlePlayStoreUri = Uri.parse("market://details?id=" + pName);
        Intent googlePlayStoreIntent = new Intent(Intent.ACTION_VIEW).setData(googlePlayStoreUri);
        // When some app handles market links, the market URI is used; otherwise the https store
        // page is returned, so the intent still opens in a browser.
        if (googlePlayStoreIntent.resolveActivity(packageManager) != null) return "market://details?id=" + pName;
        return "https://play.google.com/store/apps/details?id=" + pName;
    }


}
