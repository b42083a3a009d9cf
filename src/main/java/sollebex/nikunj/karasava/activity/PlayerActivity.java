package sollebex.nikunj.karasava.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.fragment.PlayerFragment;

/**
 * Plays the file named by the "key_file_path" extra in the shared PlayerFragment. Back first hides
 * the fragment's banner; the next back closes the player.
 */
public class PlayerActivity extends AppCompatActivity {
    private PlayerFragment mPlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared fragment is added anew below, so no saved fragment is restored next to it.
        super.onCreate(null);
        setContentView(R.layout.activity_player);

        mPlayerFragment = PlayerFragment.getInstance();
        // A fragment can be in only one activity. If an older activity still holds the shared
        // instance, it is taken out of that one first. Once an activity is destroyed, its
        // fragment is already removed.
        if (mPlayerFragment.isAdded()) {
            mPlayerFragment.getFragmentManager().beginTransaction().remove(mPlayerFragment).commitNowAllowingStateLoss();
        }
        // The path must be set before the fragment's view is made, since onViewCreated loads it.
        mPlayerFragment.setFilePath(getIntent().getStringExtra("key_file_path"));
        getSupportFragmentManager().beginTransaction().add(R.id.container, mPlayerFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (mPlayerFragment.checkBack()) {
            finish();
        }
    }
}
