package sollebex.nikunj.nikads.view.i;

/**
 * Stand-in for the maker's ad library: callback of an interstitial ad. The stand-ins report only
 * onAdFailedClick, since no ad is ever shown.
 */
public interface InterstialListner {

    void onAdInstallClick();

    void onAdCloseClick();

    void onAdFailedClick();
}
