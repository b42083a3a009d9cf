package sollebex.nikunj.karasava.activity;

import android.app.FragmentManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.fragment.PlaylistFragment;

/**
 * Shows the player's playlist in the shared PlaylistFragment, a platform fragment.
 */
public class PlaylistActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared fragment is added anew below, so no saved fragment is restored next to it.
        super.onCreate(null);
        setContentView(R.layout.activity_playlist);

        PlaylistFragment playlistFragment = PlaylistFragment.getInstance();
        // A fragment can be in only one activity, so an older activity still holding the shared
        // instance gives it up first.
        if (playlistFragment.isAdded()) {
            FragmentManager oldManager = playlistFragment.getFragmentManager();
            oldManager.beginTransaction().remove(playlistFragment).commitAllowingStateLoss();
            oldManager.executePendingTransactions();
        }
        getFragmentManager().beginTransaction().add(R.id.container, playlistFragment).commit();
    }
}
