package sollebex.nikunj.nikads.view.handling;

import android.app.Activity;

import sollebex.nikunj.nikads.view.i.InterstialListner;

/**
 * Stand-in for the maker's ad library: no interstitial is shown; the listener is told at once
 * that the ad failed, so the caller's flow goes on.
 */
public class Interstial_admob {

    public static void show(Activity activity, InterstialListner listener) {
        listener.onAdFailedClick();
    }
}
