package sollebex.nikunj.nikads.view.handling;

import android.app.Activity;

import sollebex.nikunj.nikads.view.i.InterstialListner;

/**
 * Stand-in for the maker's ad library: no interstitial is shown; ShowInterstial tells the
 * listener at once that the ad failed, so the caller's flow goes on.
 */
public class Base_am_interstial_new {

    public Base_am_interstial_new(Activity activity) {
    }

    public void ShowInterstial(InterstialListner listener) {
        listener.onAdFailedClick();
    }
}
