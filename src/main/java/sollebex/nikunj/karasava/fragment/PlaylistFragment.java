/*
 * Shows the playlist of PlayerFragment and keeps its highlighted entry in step with playback. When
 * the view is created it builds a PlaylistAdapter from the player's playlist and current index,
 * then a Handler reruns mUpdate every second to copy the player's current index into the adapter.
 * When the player is no longer alive, that runnable finishes the host activity instead of
 * rescheduling itself. Tapping an entry makes the player prepare that item and, if background
 * playback is enabled, start its service. onDestroy stops the polling and drops the shared
 * instance.
 */
package sollebex.nikunj.karasava.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.adapter.PlaylistAdapter;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;

public class PlaylistFragment extends Fragment implements Constants {
    private static PlaylistFragment sInstance;
    private Activity mActivity;
    private ListView mListView;
    private PlaylistAdapter mAdapter;
    private View mRootView;
    private Handler mUpdateHandler;
    private PlayerFragment mPlayerFragment;
    /**
     * Reposts itself every 1000 ms only while the player is alive, so the first dead check both
     * stops the loop and finishes the activity.
     */
    private Runnable mUpdate = new Runnable() {

        public void run() {
            if (mPlayerFragment.isAlive()) {
                mAdapter.updateCurrentIndex(mPlayerFragment.getCurrentIndex());
                mAdapter.notifyDataSetChanged();
                mUpdateHandler.postDelayed(this, 1000);
            } else {
                mActivity.finish();
            }
        }
    };

    /**
     * Returns the same instance until it is destroyed.
     */
    public static PlaylistFragment getInstance() {
        if (sInstance == null) {
            sInstance = new PlaylistFragment();
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        mListView = mRootView.findViewById(R.id.list_view);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        // The player fragment is taken through its shared instance, so this list reads and drives
        // the same player the playback screen uses.
        mPlayerFragment = PlayerFragment.getInstance();

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The index is set before prepareMediaPlayer so the player prepares the tapped
                // item; the adapter is then updated at once rather than waiting for the next tick.
                mPlayerFragment.setCurrentIndex(position);
                mPlayerFragment.prepareMediaPlayer();
                mAdapter.updateCurrentIndex(position);
                mAdapter.notifyDataSetChanged();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                // Background playback defaults to off when the preference was never stored, as in
                // PlayerFragment.
                if (preferences.getBoolean("key_background_playback", false)) {
                    mPlayerFragment.startService();
                }
            }
        });

        // Uses the same colour entry as the media grid's background.
        mRootView.setBackgroundColor(Color.parseColor(ColorDataManager.getColorData(mActivity, 7)));

        mAdapter = new PlaylistAdapter(mActivity, mPlayerFragment.getPlaylist(), mPlayerFragment.getCurrentIndex());
        mListView.setAdapter(mAdapter);

        mUpdateHandler = new Handler();
        // The first poll runs one second after the view is created, not immediately.
        mUpdateHandler.postDelayed(mUpdate, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops it from touching the adapter or finishing the
        // activity after this fragment is gone.
        mUpdateHandler.removeCallbacks(mUpdate);
        // The next screen gets a new instance, so this one does not keep its activity.
        sInstance = null;
    }
}
