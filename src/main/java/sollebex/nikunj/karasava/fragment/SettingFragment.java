package sollebex.nikunj.karasava.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Arrays;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.ListDialogFragment;

/**
 * Playback and file-list settings, shown by the settings tab and SettingsActivity. The sort order
 * is kept as an int 0 to 5 under "key_sort_files" (the order SearchFileManager sorts by), so it is
 * chosen from a ListDialogFragment instead of a ListPreference, which would store a String.
 */
public class SettingFragment extends PreferenceFragmentCompat implements DialogListener {
    private static final String KEY_SORT_FILES = "key_sort_files";
    private Preference mSortPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_settings, rootKey);

        mSortPreference = findPreference(KEY_SORT_FILES);
        setSortSummary();
        mSortPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ListDialogFragment sortDialog = ListDialogFragment.newInstance(R.drawable.ic_file,
                        getString(R.string.pref_sort_files_title),
                        Arrays.asList(getResources().getStringArray(R.array.pref_sort_files_names)));
                sortDialog.setDialogListener(SettingFragment.this);
                sortDialog.show(getFragmentManager(), KEY_SORT_FILES);
                return true;
            }
        });
    }

    @Override
    public void onDialogAction(String tag, Object object) {
        // The list dialog reports the tapped position, which is the sort type.
        if (KEY_SORT_FILES.equals(tag)) {
            SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
            editor.putInt(KEY_SORT_FILES, (int) object);
            editor.apply();
            setSortSummary();
        }
    }

    private void setSortSummary() {
        int sortType = getPreferenceManager().getSharedPreferences().getInt(KEY_SORT_FILES, 0);
        mSortPreference.setSummary(getResources().getStringArray(R.array.pref_sort_files_names)[sortType]);
    }
}
