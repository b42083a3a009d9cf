package sollebex.nikunj.karasava.fragment;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import sollebex.nikunj.karasava.R;

/**
 * Screen settings shown by the monitor tab: rotation, player orientation, mirroring, auto-hiding
 * of the player controls and thumbnails. Values go to the default shared preferences under the
 * keys the activities, PlayerFragment and the list adapters read.
 */
public class ScreenFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_screen, rootKey);
    }
}
