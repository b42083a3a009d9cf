/*
 * Shows the vault's folders as a grid and moves the files a user picks into one of them. Tapping
 * the add button opens the video picker. When it returns OK, chooseFolderDialog lists the existing
 * folders, or hands off to newFolderDialog(Intent) to create one. Both paths set selectfoldername
 * and then call hideFile for each picked path. hideFile renames the file under
 * Constants.mainLocation and writes a database row only when the move succeeds. After moves, and
 * on every resume, setupFiles reloads the folders from DBHelper and rebuilds the adapter, and
 * tapping a folder opens SubFileActivity for it.
 */
package sollebex.nikunj.karasava.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.activity.SubFileActivity;
import sollebex.nikunj.karasava.adapter.FolderAdapter;
import sollebex.nikunj.karasava.adapter.FolderNameAdapter;
import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.Folder;

/**
 * Serves as the click listener for the add button and as the FolderAdapter listener, so folder
 * taps from the grid come back to onItemSelected with the adapter position.
 */
public class VaultFragment extends Fragment implements View.OnClickListener, FolderAdapter.FolderAdapterListener {

    private RecyclerView recyclerViewVault;
    private TextView txtNoFiles;
    private ImageView ivAddBtn;
    private FolderAdapter folderAdapter;
    /**
     * Holds the list loaded by the last setupFiles call. onItemSelected indexes it by adapter
     * position, so it must stay the same list that was handed to the current adapter.
     */
    List<Folder> folderArray;
    /**
     * Created in onCreateView before the first setupFiles call, because every folder query and
     * insert in this class goes through it.
     */
    DBHelper dbHelper;
    private FolderNameAdapter folderNameAdapter;
    /**
     * Type key passed to getFolderName. It is also compared in the non-isall branches to decide
     * which picker result extra to read. It starts as the video type, which matches the video
     * picker launched from onClick.
     */
    String selectfab = Constants.VIDEOFOLDER;
    /**
     * Last path resolved from a content Uri in the isall branches. Reset to an empty string each
     * time chooseFolderDialog opens.
     */
    String finalSelectedImagePath;
    /**
     * Chooses how picked items are read. When true, Uris come from the Intent's ClipData or
     * getData. When false, the picker's typed result list is used. onNameSelected sets it back to
     * false once a folder has been chosen.
     */
    boolean isall = false;
    /**
     * Destination folder name. It must be set before hideFile() runs, because hideFile() builds
     * the target directory from this field, not from the folder id.
     */
    String selectfoldername;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vault, container, false);
        // initView must run before setupFiles(0), since setupFiles writes to txtNoFiles and
        // recyclerViewVault, which would still be null otherwise.
        initView(v);
        dbHelper = new DBHelper(getActivity());

        ivAddBtn.setOnClickListener(this);
        setupFiles(0);
        return v;
    }

    private void initView(View v) {
        ivAddBtn = v.findViewById(R.id.ivAddBtn);
        recyclerViewVault = v.findViewById(R.id.recyclerViewVault);
        txtNoFiles = v.findViewById(R.id.txtNoFiles);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddBtn:
                // Asks the picker for at most 20 items, with a camera option and a folder list.
                // Request code 512 is one of the codes that onActivityResult accepts.
                Intent intent = new Intent(getActivity(), VideoPickActivity.class);
                intent.putExtra("IsNeedCamera", true);
                intent.putExtra("MaxNumber", 20);
                intent.putExtra("isNeedFolderList", true);
                startActivityForResult(intent, 512);

                // Applied right after startActivityForResult so the slide animation belongs to the
                // picker opening.
                getActivity().overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // request codes of the file picker (image, video, audio and file picks)
        if (requestCode == 1 || requestCode == 256 || requestCode == 512 || requestCode == 768 || requestCode == 1024) {
            // Only an OK result opens the folder chooser. A cancelled pick leaves the vault and
            // the database untouched.
            if (resultCode == Activity.RESULT_OK) {
                chooseFolderDialog(data);

            }
        }
        // Still forwarded to the superclass for every request code, including the ones handled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the fragment resumes, so the grid reflects what is
        // stored after returning from another activity such as SubFileActivity.
        setupFiles(0);
    }

    /**
     * Shows the folders of the selectfab type. Choosing one moves every picked file into it.
     * Tapping create_folder instead passes the same Intent to newFolderDialog(Intent), so the
     * picked items are not lost.
     */
    public void chooseFolderDialog(Intent data) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_folder);
        // Back presses do not close this dialog. It closes only through the handlers below, after
        // a folder is chosen or the create dialog is opened.
        dialog.setCancelable(false);
        dialog.show();
        // Sized after show(), so the full-width, wrap-height layout is applied to the window
        // already on screen.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView folder_namerecycler = dialog.findViewById(R.id.folder_namerecycler);
        finalSelectedImagePath = "";
        TextView create_folder = dialog.findViewById(R.id.create_folder);
        create_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create dialog opens before this one is dismissed, and it receives data so it
                // can move the picked files itself.
                newFolderDialog(data);
                dialog.dismiss();

            }
        });


       // Final so the click listener can index it by the tapped position. The name and the id it
       // reads therefore come from the same row.
       final List<Folder> folderName = dbHelper.getFolderName(selectfab);
        folderNameAdapter = new FolderNameAdapter(folderName, getActivity());
        folder_namerecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        folder_namerecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        folder_namerecycler.setAdapter(folderNameAdapter);

        folderNameAdapter.setOnClickListener(new FolderNameAdapter.FolderAdapterListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onNameSelected(int position) {
                // Set before any hideFile() call, since the move target is derived from it.
                selectfoldername = folderName.get(position).getName();
                Log.e("TAG", "onNameSelected: " + selectfoldername);
                // hideFile uses selectfoldername for the directory and this id for the database
                // row. Both are read from the same position, so the file and its row point at one
                // folder.
                int folderid = folderName.get(position).getFolderid();
                if (isall) {
                    // A multi-select result carries its Uris in ClipData, while a single pick
                    // comes back through getData. Example: picking three items gives
                    // getItemCount() of 3 and three hideFile calls.
                    if (data.getClipData() != null) {
                        ClipData clipData = data.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Uri imageUri = clipData.getItemAt(i).getUri();
                            // Each item has its own try block, so a Uri whose path cannot be
                            // resolved is skipped and the remaining items still move.
                            try {
                                finalSelectedImagePath = Constants.getPath(getActivity(), imageUri);
                                hideFile(finalSelectedImagePath, folderid);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }

                    } else {
                        Uri imageUri = data.getData();
                        try {
                            finalSelectedImagePath = Constants.getPath(getActivity(), imageUri);
                            Log.e("nnn", "onNameSelected: " + finalSelectedImagePath+"  "+folderid+"  "+selectfoldername);
                            hideFile(finalSelectedImagePath, folderid);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Each type reads its own result extra from the picker. If selectfab matches
                    // none of the four types, nothing is moved, but the grid still refreshes and
                    // the dialog closes.
                    if (selectfab.equals(Constants.IMAGEFOLDER)) {
                        ArrayList<ImageFile> pickImageResultArr = data.getParcelableArrayListExtra("ResultPickImage");
                        for (ImageFile image : pickImageResultArr) {
                            String path = image.getPath();
                            hideFile(path, folderid);
                        }

                    } else if (selectfab.equals(Constants.VIDEOFOLDER)) {
                        ArrayList<VideoFile> pickVideoResultArr = data.getParcelableArrayListExtra("ResultPickVideo");
                        for (VideoFile video : pickVideoResultArr) {
                            String path = video.getPath();
                            hideFile(path, folderid);
                        }

                    } else if (selectfab.equals(Constants.AUDIOFOLDER)) {
                        ArrayList<AudioFile> pickAudioResultArr = data.getParcelableArrayListExtra("ResultPickAudio");
                        for (AudioFile audio : pickAudioResultArr) {
                            String path = audio.getPath();
                            hideFile(path, folderid);
                        }


                    } else if (selectfab.equals(Constants.DOCFOLDER)) {
                        ArrayList<NormalFile> file = data.getParcelableArrayListExtra("ResultPickFILE");
                        for (NormalFile normalFile : file) {
                            String path = normalFile.getPath();
                            hideFile(path, folderid);
                        }


                    }
                }
                // Rebuilds the grid once, after all moves have run, so new file counts or folders
                // show up before the dialog closes.
                setupFiles(0);

                dialog.dismiss();
                // Reset so the next pick uses the typed picker results unless isall is set again.
                isall = false;
            }
        });
    }

    /**
     * Rebuilds the folder view from the database. A type of 0 gives a 3-column grid with the
     * default item animator, and any other value gives a vertical list. The type is also passed to
     * FolderAdapter. With zero folders, txtNoFiles becomes visible above the empty view.
     */
    public void setupFiles(int type) {
        folderArray = dbHelper.getFolders();
        if (folderArray.size() == 0) {
            txtNoFiles.setVisibility(View.VISIBLE);
        } else {
            txtNoFiles.setVisibility(View.GONE);
        }
        // A new adapter is built on every call, with this fragment as its listener, so
        // onItemSelected positions always refer to the freshly loaded folderArray.
        folderAdapter = new FolderAdapter(folderArray, getActivity(), this, type);
        if (type == 0) {
            recyclerViewVault.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerViewVault.setItemAnimator(new DefaultItemAnimator());
        } else {
            recyclerViewVault.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerViewVault.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        recyclerViewVault.setAdapter(folderAdapter);
    }

    // moves the file into the selected vault folder and records it in the database
    public void hideFile(String totalpath, int folderid) {
        File src = new File(totalpath);
        // The size is read before the move and stored as a decimal string in the row. For a path
        // that does not exist, length() is 0 and the rename below fails, so no row is written.
        String size = String.valueOf(src.length());
        Log.e("img", "onActivityResult: " + totalpath + "..." + src.length());
        String fileName = Constants.getFilename(totalpath);
        // Example: with selectfoldername "Trips" and a source file named a.mp4, dest becomes
        // Constants.mainLocation/Trips/a.mp4. A null selectfoldername would produce a directory
        // literally named "null".
        String folderpath = Constants.mainLocation + "/" + selectfoldername;
        String oldpath = Constants.getOldpath(totalpath);

        File dest = new File(folderpath + "/" + fileName);
        Log.e("new path", "hideFile: " + dest);
        Log.e("old path", "hideFile: " + src);

        // File.renameTo can only move within one filesystem and returns false otherwise, and it
        // would replace a file of the same name, so such a name is not moved. Then no database
        // row is written and the file stays where it was.
        boolean success = !dest.exists() && src.renameTo(dest);
        Log.e("rename", "hideFile: " + success);
        if (success) {


            // Written only after the rename has succeeded. The row links the file name, oldpath,
            // folderpath, extension and size to folderid, which lets a later view locate the moved
            // file.
            dbHelper.insertFileData(folderid, fileName, oldpath, folderpath, Constants.getExtension(fileName), size);

            // Scans the source path, which no longer holds the file, so the media index can update
            // for the location the file left. Both callbacks are left empty, so nothing waits on
            // the scan.
            String[] paths = {totalpath};
            MediaScannerConnection.scanFile(getActivity(), paths, new String[]{"*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {

                }

                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        }

    }

    /**
     * Creates an empty folder, meaning a directory plus a database row, without moving any files.
     * A name that is empty or only whitespace is rejected with an error on the field, and the
     * dialog stays open.
     */
    public void newFolderDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final EditText folderName = dialog.findViewById(R.id.folder_name);
        TextView cancle = dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = dialog.findViewById(R.id.create_btn);
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderName.getText().toString().trim().equals("")) {
                    folderName.setError("Please enter Folder Name");
                } else {
                    try {


                        String newName = folderName.getText().toString().trim();
                        // mkdirs also creates Constants.mainLocation itself if it does not exist
                        // yet.
                        new File(Constants.mainLocation + File.separator + newName).mkdirs();
                        dbHelper.insertFolderData(newName, Constants.mainLocation);
                        // Refreshes the grid so the new folder appears as soon as the dialog
                        // closes.
                        setupFiles(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                    // Dismissed after both success and failure. On failure, the Toast shows the
                    // exception text to the user.
                    dialog.dismiss();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates a folder in the same way as newFolderDialog() and then moves the items from the
     * picker result into it, reading them by the same isall and selectfab rules as onNameSelected.
     */
    public void newFolderDialog(Intent data) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final EditText folderName = dialog.findViewById(R.id.folder_name);
        TextView cancle = dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = dialog.findViewById(R.id.create_btn);
        create_btn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                if (folderName.getText().toString().trim().equals("")) {
                    folderName.setError("Please enter Folder Name");
                } else {
                    try {

                        // Stored in the field, not a local, because hideFile() reads the
                        // destination name from selectfoldername.
                        selectfoldername = folderName.getText().toString().trim();
                        Log.e("folder", "onClick: " + selectfoldername);
                        new File(Constants.mainLocation + File.separator + selectfoldername).mkdirs();
                        dbHelper.insertFolderData(selectfoldername, Constants.mainLocation);
                        // The id is looked up by name after the insert, so the rows written by
                        // hideFile() point at the folder just created.
                        int folderid = dbHelper.getFolderIDbyName(selectfoldername);
                        if (isall) {
                            if (data.getClipData() != null) {
                                ClipData clipData = data.getClipData();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    Uri imageUri = clipData.getItemAt(i).getUri();
                                    try {
                                        finalSelectedImagePath = Constants.getPath(getActivity(), imageUri);
                                        hideFile(finalSelectedImagePath, folderid);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                }

                            } else {
                                Uri imageUri = data.getData();
                                try {
                                    finalSelectedImagePath = Constants.getPath(getActivity(), imageUri);
                                    hideFile(finalSelectedImagePath, folderid);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {

                            if (selectfab.equals(Constants.IMAGEFOLDER)) {
                                ArrayList<ImageFile> pickImageResultArr = data.getParcelableArrayListExtra("ResultPickImage");
                                for (ImageFile image : pickImageResultArr) {
                                    String path = image.getPath();
                                    hideFile(path, folderid);
                                }

                            } else if (selectfab.equals(Constants.VIDEOFOLDER)) {
                                ArrayList<VideoFile> pickVideoResultArr = data.getParcelableArrayListExtra("ResultPickVideo");
                                for (VideoFile video : pickVideoResultArr) {
                                    String path = video.getPath();
                                    hideFile(path, folderid);
                                }

                            } else if (selectfab.equals(Constants.AUDIOFOLDER)) {
                                ArrayList<AudioFile> pickAudioResultArr = data.getParcelableArrayListExtra("ResultPickAudio");
                                for (AudioFile audio : pickAudioResultArr) {
                                    String path = audio.getPath();
                                    hideFile(path, folderid);
                                }


                            } else if (selectfab.equals(Constants.DOCFOLDER)) {
                                ArrayList<NormalFile> file = data.getParcelableArrayListExtra("ResultPickFILE");
                                for (NormalFile normalFile : file) {
                                    String path = normalFile.getPath();
                                    hideFile(path, folderid);
                                }


                            }
                        }
                        setupFiles(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(int pos) {
        // Passes the folder's name under the folderpath key, plus its id. pos indexes folderArray,
        // which is the same list the current adapter was built from.
        Intent i = new Intent(getActivity(), SubFileActivity.class);
        i.putExtra("folderpath", folderArray.get(pos).getName());
        i.putExtra("fdid", folderArray.get(pos).getFolderid());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
    }

    @Override
    public void onDeleteSelected(int pos) {

    }

    @Override
    public void onRenameSelected(int pos) {

    }


}
