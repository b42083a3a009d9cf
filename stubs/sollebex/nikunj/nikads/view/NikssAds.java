package sollebex.nikunj.nikads.view;

import android.app.Activity;
import android.content.Intent;

import sollebex.nikunj.nikads.view.ui.NativeAdListActivity;

/**
 * Stand-in for the maker's ad library: opens the (empty) screen of advertised apps.
 */
public class NikssAds {

    public static void OpenPointActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NativeAdListActivity.class));
    }
}
