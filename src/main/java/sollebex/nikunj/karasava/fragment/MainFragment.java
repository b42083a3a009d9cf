/*
 * Lists media on the device as a grid, first as folders and then as the files inside the chosen
 * folder, and opens a file in PlayerActivity on tap. The single field mCurrentFolder sets the
 * level: null means the folder grid, otherwise that folder's contents. reload() rebuilds the lists
 * and the RecyclerView adapter from that state, and goForward/goBack switch levels before calling
 * it. A native ad is requested when the view is created and, once loaded, wraps the list adapter
 * on later reloads. Long presses inside a folder lead through list, text and message dialogs,
 * whose results all come back through onDialogAction, to rename or delete a file.
 */
package sollebex.nikunj.karasava.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.adapter.SubListAdapter;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.EditTextDialogFragment;
import sollebex.nikunj.karasava.dialog.ListDialogFragment;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.SearchFileManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.NativeAdAdapter;

public class MainFragment extends Fragment implements Constants, DialogListener, SubListAdapter.OnClickView {

    /**
     * Both statics are set from outside this class and only read in reload(); when fromnav is
     * true, name must be non-null because reload calls name.equals on it.
     */
    static public Boolean fromnav=false;
    private static MainFragment sInstance;
    private RecyclerView mListView;
    private Activity mActivity;
    /**
     * Nothing in this class assigns mFinish, so it keeps its default of false.
     */
    private boolean mFinish;
    private View mRootView;
    private AdLoader adLoader;
    public static String name;
    /**
     * Filled asynchronously by the ad loader; reload() reads whatever value it holds at the moment
     * it runs.
     */
    UnifiedNativeAd unifiedNative;
    private List<File> mFolderList;
    private List<File> mFileList;
    private File mCurrentFolder;
    private File mTargetFile;
    SubListAdapter subListAdapter;
    /**
     * Set by reload() to the smaller of the current list size and 5.
     */
    int interval;


    /**
     * Creates the instance on the first call and returns that same object afterwards; nothing in
     * this class clears it.
     */
    public static MainFragment getInstance() {
        if (sInstance == null) {
            sInstance = new MainFragment();
        }
        return sInstance;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        mListView = mRootView.findViewById(R.id.list_view);
        mListView.setScrollContainer(false);
        // This two-column layout manager is only a placeholder until reload() installs a
        // three-column grid.
        mListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000000");
        adLoader = builder.forUnifiedNativeAd(
                // OnUnifiedNativeAdLoadedListener implementation.
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Storing the ad does not rebuild the list; the wrapped adapter appears
                        // only on the next reload().
                        unifiedNative = unifiedNativeAd;

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Clearing the ad makes later reloads fall back to the plain
                        // SubListAdapter.
                        unifiedNative = null;
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());



        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity and the two lists must exist before reload(), which uses all three.
        mActivity = requireActivity();
        mFolderList = new ArrayList<>();
        mFileList = new ArrayList<>();
        // Always opens at the folder level.
        mCurrentFolder = null;

        reload();
        recolorAll();


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The count of view creations is kept in preferences; e.g. the sixth creation reads 5 and
        // shows the review dialog, then stores 6.
        int count = preferences.getInt("key_start_count", 0);

        if (count == 5) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    1, R.drawable.ic_settings_write_review
                    , getString(R.string.review_request)
                    , getString(R.string.review_request_message)
                    , getString(R.string.support_you)
                    , getString(R.string.no_thanks)
            );
            dialog.setCancelable(false);
            dialog.setDialogListener(this);
            dialog.show(getFragmentManager(), getString(R.string.review_request));
        }

        // Writes stop once 11 is stored (reading 10 writes 11), so the value stays bounded and the
        // dialog at 5 cannot come back.
        if (count <= 10) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("key_start_count", count + 1);
            editor.apply();
        }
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
    }

    /**
     * The app name is the title at the folder level; inside a folder the folder's own name is
     * used.
     */
    private void setTitle() {
        String title = getString(R.string.app_name);
        if (mCurrentFolder != null) {
            title = mCurrentFolder.getName();
        }
        mActivity.setTitle(title);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void goForward(File folder) {
        // Switching mCurrentFolder before reload() is what makes reload list that folder's files
        // instead of the folders; the two action-bar calls throw if the host activity has no
        // support action bar.
        mCurrentFolder = folder;

        //back arrow drawable
        Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_back);

       //setting back arrow into action bar
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setHomeAsUpIndicator(upArrow);

        reload();
    }

    /**
     * go back to parent folder
     *
     * @return true if back is cancelled
     */
    public boolean goBack() {
        // At the folder level nothing is undone and mFinish (false) is returned, so the back press
        // proceeds; inside a folder it returns to the folder grid, hides the up arrow and consumes
        // the press.
        if (mCurrentFolder == null) {
            return mFinish;
        } else {
            mCurrentFolder = null;
            reload();
            Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            return true;
        }
    }

    private void recolorAll() {
        // The background colour string comes from ColorDataManager and is parsed each time, so
        // this also picks up colour changes when called from actionReload().
        mRootView.setBackgroundColor(Color.parseColor(ColorDataManager.getColorData(mActivity, 7)));
    }

    /**
     * Rebuilds the list for the current level, installs a fresh adapter (wrapped with the native
     * ad if one is loaded), updates the title and reattaches the item listener.
     */
    private void reload() {
        mFileList.clear();
        mFolderList.clear();

        if (mCurrentFolder == null) {
            Cursor c = null;
            // When this preference is unset, folders whose names start with a dot are left out of
            // the folder list.
            boolean hiddenFolder = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("key_hidden_folder", false);

            try {
                // Sorting by path ascending groups files of one folder together; if permission is
                // missing the exception is logged, c stays null, and the lists stay empty.
                c = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATA + " ASC");
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // With fromnav false, or true with name "video", the video cursor is scanned; "Audio"
            // switches to an audio query; any other name lists nothing.
            if (fromnav)
            {
                if(name.equals("video")){
                    if (c != null) {
                        while (c.moveToNext()) {
                            String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                            // A path is kept only if MyUtil.getFileType returns 2 for it and the
                            // file still exists on disk, since the media store can list entries
                            // whose file is gone.
                            if (MyUtil.getFileType(path) == 2) {
                                File file = new File(path);
                                if (file.exists()) {
                                    File folder = file.getParentFile();
                                    String folderName = folder.getName();
                                    // Files in folders named Notifications or Ringtones are
                                    // dropped entirely.
                                    if (!folderName.equals("Notifications") && !folderName.equals("Ringtones")){
                                        mFileList.add(file);
                                        // The contains check keeps each folder once even though
                                        // many files map to it; the hidden-folder rule filters
                                        // only mFolderList, so files in hidden folders still reach
                                        // mFileList.
                                        if (!mFolderList.contains(folder) && (hiddenFolder || !folder.getName().startsWith("."))) {
                                            mFolderList.add(folder);
                                        }
                                    }

                                }
                            }
                        }
                        c.close();
                    }
                }
                else if(name.equals("Audio"))
                {
                    // the video cursor is not used here
                    if (c != null) {
                        // The video cursor opened above is closed before c is reused for the audio
                        // query.
                        c.close();
                    }
                    try {
                        c = mActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.DATA + " ASC");
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    if (c != null) {
                        while (c.moveToNext()) {
                            String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                            // Same filters as the video scan, except the file-type check expects
                            // 3.
                            if (MyUtil.getFileType(path) == 3) {
                                File file = new File(path);
                                if (file.exists()) {
                                    File folder = file.getParentFile();
                                    String folderName = folder.getName();
                                    if (!folderName.equals("Notifications") && !folderName.equals("Ringtones")){
                                        mFileList.add(file);
                                        if (!mFolderList.contains(folder) && (hiddenFolder || !folder.getName().startsWith("."))) {
                                            mFolderList.add(folder);
                                        }
                                    }

                                }
                            }
                        }
                        c.close();
                    }
                }
                else if (c != null) {
                    // Unrecognised name: the cursor is closed and both lists stay empty.
                    c.close();
                }
            }
            else {
                if (c != null) {
                    while (c.moveToNext()) {
                        String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                        if (MyUtil.getFileType(path) == 2) {
                            File file = new File(path);
                            if (file.exists()) {
                                File folder = file.getParentFile();
                                String folderName = folder.getName();
                                if (!folderName.equals("Notifications") && !folderName.equals("Ringtones")){
                                    mFileList.add(file);
                                    if (!mFolderList.contains(folder) && (hiddenFolder || !folder.getName().startsWith("."))) {
                                        mFolderList.add(folder);
                                    }
                                }

                            }
                        }
                    }
                    c.close();
                }
            }
            // For example 3 folders give an interval of 3, while 8 folders give 5.
            if(mFolderList.size()<5)
            interval =  mFolderList.size();
            else
            interval =  5;

            subListAdapter = new SubListAdapter(mActivity,mFolderList,true,this);


            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

            mListView.setLayoutManager(gridLayoutManager);
            // Without a loaded ad the plain adapter is used, so the grid shows only folders or
            // files.
            if (unifiedNative==null){
                mListView.setAdapter(subListAdapter);
            }else {
                // The ad adapter wraps subListAdapter with an ad interval of 6 and the grid's span
                // count of 3.
                mListView.setAdapter(NativeAdAdapter.Builder.with(subListAdapter).adItemInterval(6).setad(unifiedNative).adcount(gridLayoutManager.getSpanCount()).enableSpanRow(gridLayoutManager)

                        .build());

            }

        } else {
            // mFileList is reassigned to the search result, so the clear() above acted on the
            // previous list. Under the drawer's Audio filter a folder lists its audio files.
            mFileList = SearchFileManager.searchFiles(mActivity, mCurrentFolder.getPath(), fromnav && "Audio".equals(name) ? 3 : 2);
            mListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            subListAdapter = new SubListAdapter(mActivity,mFileList,false,this);
            if (mFileList.size()<5)
                interval =  mFileList.size();
            else
                interval =  5;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

            mListView.setLayoutManager(gridLayoutManager);
            if (unifiedNative==null){
                mListView.setAdapter(subListAdapter);
            }else {
                mListView.setAdapter(NativeAdAdapter.Builder.with(subListAdapter).adItemInterval(6).setad(unifiedNative).adcount(gridLayoutManager.getSpanCount()).enableSpanRow(gridLayoutManager)

                        .build());

            }

        }

        // Runs after both branches, so the title always follows the level that was just loaded.
        setTitle();

        // Positions index straight into mFolderList or mFileList, matching the level that reload
        // just set.
        subListAdapter.setListener(new SubListAdapter.MyListener() {
            @Override
            public void callback(int position) {

                Log.e("onItemClick: callback",position+"  ");
                if (mCurrentFolder == null) {
                    goForward(mFolderList.get(position));
                } else {
                    Intent intent = new Intent(mActivity, PlayerActivity.class);
                    intent.putExtra("key_file_path", mFileList.get(position).getPath());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Public entry for the host to refresh both the list and the background colour.
     */
    public void actionReload() {
        reload();
        recolorAll();
    }

    /**
     * The menu order fixes the indices onDialogAction expects: 0 is rename, 1 is delete.
     */
    private void actionEdit() {
        List<String> menuList = new ArrayList<>();
        menuList.add(getString(R.string.edit_rename));
        menuList.add(getString(R.string.edit_delete));

        ListDialogFragment listDialog = ListDialogFragment.newInstance(R.drawable.ic_edit, getString(R.string.edit), menuList);
        listDialog.setDialogListener(this);
        listDialog.show(getFragmentManager(), getString(R.string.edit));
    }

    private void onClickRename() {
        // The dialog is pre-filled with the name minus its extension, e.g. "clip.mp4" shows
        // "clip".
        String fileName = mTargetFile.getName();
        EditTextDialogFragment editTextDialog = EditTextDialogFragment.newInstance(
                R.drawable.ic_edit_rename
                , getString(R.string.edit_rename)
                , getString(R.string.enter_new_name)
                , MyUtil.replaceLast(fileName, "." + MyUtil.getExtension(fileName), ""));
        editTextDialog.setDialogListener(this);
        editTextDialog.show(mActivity.getFragmentManager(), getString(R.string.edit_rename));
    }

    private void renameFile(String newName) {
        // The original extension is kept and the target stays in the open folder, e.g. new name
        // "trip" for "clip.mp4" becomes "trip.mp4" there.
        File renamedFile = new File(mCurrentFolder.getPath(), newName + "." + MyUtil.getExtension(mTargetFile.getName()));

        // Checks run in order: a bad or empty name, then an existing file with the target name,
        // then the rename itself; only a successful rename reloads the list.
        if (newName.isEmpty() || MyUtil.isBadFileName(newName)) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.bad_file_name), getString(R.string.bad_file_name_message));
            messageDialog.setDialogListener(this);
            messageDialog.show(getFragmentManager(), getString(R.string.bad_file_name));
        } else if (renamedFile.exists()) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.error), getString(R.string.file_same_name));
            messageDialog.setDialogListener(this);
            messageDialog.show(getFragmentManager(), getString(R.string.error));
        } else if (mTargetFile.renameTo(renamedFile)) {
            Toast.makeText(mActivity, R.string.succeed, Toast.LENGTH_SHORT).show();
            reload();
        } else {
            // renameTo returning false, for example for lack of write access, only shows a toast
            // and leaves the list as it was.
            Toast.makeText(mActivity, R.string.cannot_edit, Toast.LENGTH_SHORT).show();
        }
    }

    private void onClickDelete() {
        MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_edit_delete, getString(R.string.edit_delete), getString(R.string.are_you_sure));
        messageDialog.setDialogListener(this);
        messageDialog.show(getFragmentManager(), getString(R.string.edit_delete));
    }

    /**
     * Deletes mTargetFile after the confirmation dialog; only a successful delete reloads,
     * otherwise a toast reports failure.
     */
    private void deleteFile() {
        String fileName = mTargetFile.getName();

        if (fileName.isEmpty() || MyUtil.isBadFileName(fileName)) {
            MessageDialogFragment messageDialog = MessageDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.bad_file_name), getString(R.string.bad_file_name_message));
            messageDialog.setDialogListener(this);
            messageDialog.show(getFragmentManager(), getString(R.string.bad_file_name));
        } else if (mTargetFile.delete()) {
            Toast.makeText(mActivity, R.string.succeed, Toast.LENGTH_SHORT).show();
            reload();
        } else {
            Toast.makeText(mActivity, R.string.cannot_edit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDialogAction(String tag, Object obj) {
        // Dialogs are told apart by the tag they were shown with, so each tag string here must
        // match the one passed to show(); obj is an Integer for message and list dialogs and a
        // String for the rename dialog.
        if (tag.equals(getString(R.string.review_request))) {
            int which = (int) obj;
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A positive answer on the review request opens this package's store page through
                // a market URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
            }
        } else if (tag.equals(getString(R.string.edit))) {
            switch ((int) obj) {
                case 0:
                    onClickRename();
                    break;
                case 1:
                    onClickDelete();
                    break;
            }
        } else if (tag.equals(getString(R.string.edit_rename))) {
            // The entered text is the new base name without extension; renameFile adds the
            // extension.
            renameFile((String) obj);
        } else if (tag.equals(getString(R.string.edit_delete))) {
            int which = (int) obj;
            if (which == DialogInterface.BUTTON_POSITIVE) deleteFile();
        }
    }

    @Override
    public void click(int position,File file) {

        if (mCurrentFolder == null) {

            goForward(file);
        } else {

            Intent intent = new Intent(mActivity, PlayerActivity.class);
            intent.putExtra("key_file_path", file.getPath());
            startActivity(intent);
        }
    }

    /**
     * Inside a folder, a long press on a file offers rename and delete. At the folder level it is
     * left to end as a tap.
     */
    @Override
    public boolean longClick(int position, File file) {
        if (mCurrentFolder == null) return false;
        mTargetFile = file;
        actionEdit();
        return true;
    }

}
