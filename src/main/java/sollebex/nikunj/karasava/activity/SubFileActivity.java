/*
 * Shows the files recorded in the database for one hidden folder, lets the user add more through a
 * file picker, and opens, shares, renames, moves, restores, deletes or describes them. Each
 * entry's current file is newpath/name and its original location is oldpath/name. Hide, move,
 * rename and restore change the database row only after File.renameTo succeeds. Delete removes the
 * row whatever File.delete returns. Every change ends in setupFiles, which queries the folder
 * again and builds a new adapter. Multi-select state lives in isMultiSelect, mActionMode and
 * multiselect_arraylist. A long-press sets it, and onDestroyActionMode clears it.
 */
package sollebex.nikunj.karasava.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vincent.filepicker.Util;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.RecyclerItemClickListener;
import sollebex.nikunj.karasava.adapter.FileAdapter;
import sollebex.nikunj.karasava.adapter.FolderNameAdapter;
import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.FileModel;
import sollebex.nikunj.karasava.model.Folder;

public class SubFileActivity extends AppCompatActivity implements FileAdapter.FileAdapterListener {
    Toolbar toolbar;
    RecyclerView filerecyclerview;
    ImageView add_file;
    /**
     * Read from the "folderpath" extra. It is the toolbar title, the last part of the destination
     * directory in hideFile, and the name passed to getMoveFolderName when listing move targets.
     */
    String foldername;
    /**
     * A new instance is made on every setupFiles call, so refreshAdapter and the listener
     * callbacks always act on the adapter created by the latest reload.
     */
    FileAdapter fileAdapter;
    DBHelper dbHelper;
    /**
     * Adapter positions index into this list. Every position-based callback reads from it, so it
     * must be the same list the current adapter shows, which setupFiles ensures.
     */
    List<FileModel> subfileList;
    /**
     * Not null while the multi-select action bar is shown. onCreateActionMode sets it,
     * onDestroyActionMode clears it, and multiSelect does nothing while it is null.
     */
    ActionMode mActionMode;
    MenuItem menuview;
    /**
     * Read once in onCreate from the "fileviewtype" preference, defaulting to 0. A value of 0
     * gives a three-column grid and any other value a vertical list.
     */
    int viewtype;
    /**
     * Taken from the "fdid" extra, or 0 when the extra is absent. It is the folder queried by
     * setupFiles and the folder id written for newly hidden files.
     */
    int folderId;
    /**
     * Set by the first long-press and cleared only in onDestroyActionMode. While it is true, a
     * plain tap toggles selection instead of doing nothing in the touch listener.
     */
    boolean isMultiSelect = false;
    /**
     * The selected entries, handed to the adapter as its multiFileList. It is replaced by a new
     * empty list when selection starts and when the action mode ends, so refreshAdapter has to
     * pass the current reference again.
     */
    List<FileModel> multiselect_arraylist = new ArrayList<>();
    ArrayList<FileModel> slidingFileList = new ArrayList<>();
    /**
     * Name of the folder last picked in a move dialog. It becomes the last part of the destination
     * path under Constants.mainLocation.
     */
    String selectfoldername;
    /**
     * Replaced each time a move dialog opens. It is bound to that dialog's folder list.
     */
    FolderNameAdapter folderNameAdapter;
    RelativeLayout ambanner;
    /**
     * Private preferences file "Secure". This class only reads the view type from it.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_file);
        sp = getSharedPreferences("Secure", Context.MODE_PRIVATE);
        foldername = getIntent().getStringExtra("folderpath");
        folderId = getIntent().getIntExtra("fdid", 0);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(foldername);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.toolbarTextAppearance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        filerecyclerview = findViewById(R.id.id_subrecyclerview);
        add_file = findViewById(R.id.add_file);
        // dbHelper, viewtype and the recycler view found above must all exist before setupFiles.
        // It queries the database with dbHelper and installs the adapter on the recycler view.
        dbHelper = new DBHelper(this);
        viewtype = sp.getInt("fileviewtype", 0);
        setupFiles(viewtype);
        // The add button starts the picker with request code 512, which matches the case 512
        // branch in onActivityResult. That branch hides every returned video path in this folder.
        // The extras enable the camera, allow up to 20 picks and ask for the folder list.
        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubFileActivity.this, VideoPickActivity.class);
                intent.putExtra("IsNeedCamera", true);
                intent.putExtra("MaxNumber", 20);
                intent.putExtra("isNeedFolderList", true);
                startActivityForResult(intent, 512);
                // Replaces the default transition with a slide-in, applied right after the picker
                // is started.
                overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        });
        // A plain tap only matters in multi-select mode, where it toggles the tapped item. Outside
        // that mode this listener ignores taps.
        filerecyclerview.addOnItemTouchListener(new RecyclerItemClickListener(SubFileActivity.this, filerecyclerview, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect)
                    multiSelect(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // The first long-press starts a new empty selection, marks multi-select, starts
                // the action mode and puts the adapter in multi mode. The pressed item is then
                // toggled in. Later long-presses skip this block and only toggle their item.
                if (!isMultiSelect) {
                    multiselect_arraylist = new ArrayList<>();
                    isMultiSelect = true;
                    // startActionMode triggers onCreateActionMode, which also stores the mode. The
                    // check only prevents a second action mode being started.
                    if (mActionMode == null) {
                        mActionMode = startActionMode(mActionModeCallback);
                        fileAdapter.ismulti = true;

                    }
                }
                multiSelect(position);
            }
        }));
    }

    /**
     * Reloads the folder's files from the database and builds a new adapter. It also rebuilds
     * slidingFileList, which holds only the image and video entries.
     */
    public void setupFiles(int viewType) {
        // The list is read fresh from the database on every call. The adapter built next is tied
        // to it, which keeps positions and entries in step after any change on disk.
        subfileList = dbHelper.getFilebyfolder(folderId);
        fileAdapter = new FileAdapter(subfileList, multiselect_arraylist, this, this, viewType);
        // A view type of 0 selects a grid of three columns. Any other stored value falls through
        // to the vertical list.
        if (viewType == 0) {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            filerecyclerview.setLayoutManager(manager);
            filerecyclerview.setItemAnimator(new DefaultItemAnimator());
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            filerecyclerview.setLayoutManager(linearLayoutManager);
            linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            filerecyclerview.setLayoutManager(linearLayoutManager);
        }
        filerecyclerview.setAdapter(fileAdapter);
        slidingFileList = new ArrayList<>();
        // Keeps subfileList's order and takes only the entries whose names Constants classifies as
        // image or video.
        for (int i = 0; i < subfileList.size(); i++) {
            FileModel model = subfileList.get(i);
            String name = model.getName();
            if (Constants.isImageFile(name) || Constants.isVideoFile(name)) {
                slidingFileList.add(model);
            }
        }
    }

    /**
     * Adds the item at position to the selection, or removes it if it is already there. Membership
     * uses FileModel.equals. With three items selected the title reads "3 selected". Removing the
     * last one clears the title and finishes the mode, and onDestroyActionMode then resets all
     * selection state. Nothing happens while no action mode is active.
     */
    public void multiSelect(int position) {
        if (mActionMode != null) {
            if (multiselect_arraylist.contains(subfileList.get(position)))
                multiselect_arraylist.remove(subfileList.get(position));
            else multiselect_arraylist.add(subfileList.get(position));
            if (multiselect_arraylist.size() > 0)
                mActionMode.setTitle("" + multiselect_arraylist.size() + " selected");
            else {
                mActionMode.setTitle("");
                mActionMode.finish();
            }
            refreshAdapter();

        }
    }

    /**
     * Writes the current selection list and file list into the adapter and redraws every row. It
     * is needed because both references can be replaced elsewhere in this class, and the adapter
     * would otherwise keep drawing the old lists.
     */
    public void refreshAdapter() {
        fileAdapter.multiFileList = multiselect_arraylist;
        fileAdapter.filelist = subfileList;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Drives the multi-select action bar built from menu_multiselect. Each handled item returns
     * true even when the selection is empty, and an unknown item id returns false.
     */
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multiselect, menu);
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the platform the menu was not changed after it was created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Delete shows a confirmation dialog that can't be cancelled by tapping outside.
                // Only "yes" or "no" closes it, and "no" leaves the selection and action mode as
                // they were.
                case R.id.id_delete:
                    if (multiselect_arraylist.size() > 0) {
                        final Dialog dialog = new Dialog(SubFileActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.common_dailog);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView no_btn = dialog.findViewById(R.id.no_btn);
                        TextView yes_btn = dialog.findViewById(R.id.yes_btn);
                        TextView id_msg = dialog.findViewById(R.id.id_msg);
                        id_msg.setText("It will also delete from your SD card. Are you sure to delete this files?");
                        no_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        yes_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For each selected entry, the file at newpath/name is deleted and
                                // its database row is removed. The row goes whatever File.delete
                                // returns, and that result is only logged.
                                for (int i = 0; i < multiselect_arraylist.size(); i++) {
                                    FileModel model = multiselect_arraylist.get(i);
                                    File file = new File(model.getNewpath() + "/" + model.getName());
                                    boolean deleted = file.delete();
                                    Log.e("delete", "onClick: " + deleted);
                                    dbHelper.deleteFile(model.getFileid());
                                    subfileList.remove(model);

                                }
                                fileAdapter.notifyDataSetChanged();
                                // setupFiles queries the database again, so the list reflects the
                                // deleted rows. Finishing the action mode afterwards clears the
                                // selection through onDestroyActionMode.
                                setupFiles(viewtype);
                                dialog.dismiss();
                                if (mActionMode != null) {
                                    mActionMode.finish();
                                }
                            }
                        });
                    }
                    return true;
                // Move lists target folders from getMoveFolderName with the current folder name
                // and no type filter. The create-folder link opens the no-argument
                // newFolderDialog, which moves the whole selection into a new folder.
                case R.id.id_move: {
                    if (multiselect_arraylist.size() > 0) {
                        final Dialog dialog = new Dialog(SubFileActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.choose_folder);
                        dialog.setCancelable(true);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView create_folder = dialog.findViewById(R.id.create_folder);
                        create_folder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                newFolderDialog();
                                dialog.dismiss();
                            }
                        });
                        RecyclerView folder_namerecycler = dialog.findViewById(R.id.folder_namerecycler);
                        final List<Folder> folderName = dbHelper.getMoveFolderName(foldername, null);
                        folderNameAdapter = new FolderNameAdapter(folderName, SubFileActivity.this);
                        folder_namerecycler.setLayoutManager(new LinearLayoutManager(SubFileActivity.this));
                        folder_namerecycler.setLayoutManager(new LinearLayoutManager(SubFileActivity.this, LinearLayoutManager.VERTICAL, false));
                        folder_namerecycler.setAdapter(folderNameAdapter);
                        folderNameAdapter.setOnClickListener(new FolderNameAdapter.FolderAdapterListener() {
                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onNameSelected(int position) {
                                // Each selected file is renamed to
                                // mainLocation/selectedFolder/name. The move is skipped when a
                                // file of that name is already there or renameTo fails. Only moved
                                // files get their row updated with the new folder id and
                                // directory, and each one produces its own toast. Files that can't
                                // move stay in place without any message.
                                selectfoldername = folderName.get(position).getName();
                                for (int i = 0; i < multiselect_arraylist.size(); i++) {
                                    FileModel model = multiselect_arraylist.get(i);
                                    String oldPath = model.getNewpath() + "/" + model.getName();
                                    String newPath = Constants.mainLocation + "/" + selectfoldername;
                                    File to = new File(newPath + "/" + model.getName());
                                    boolean moved = !to.exists() && new File(oldPath).renameTo(to);
                                    Log.e("bln", "onNameSelected: " + moved);
                                    if (moved) {
                                        boolean updated = dbHelper.moveFileData(model.getFileid(), folderName.get(position).getFolderid(), newPath);
                                        Log.e("mm", "onNameSelected: " + updated);

                                        // Asks the media scanner to scan the path the file left.
                                        // Both client callbacks are empty, so nothing waits for or
                                        // reacts to the scan.
                                        String[] paths = new String[]{oldPath};
                                        String[] mimes = new String[]{"*/*"};
                                        MediaScannerConnection.scanFile(SubFileActivity.this, paths, mimes,
                                                new MediaScannerConnection.MediaScannerConnectionClient() {
                                                    public void onMediaScannerConnected() {
                                                    }

                                                    public void onScanCompleted(String path, Uri uri) {

                                                    }
                                                });
                                        Toast.makeText(SubFileActivity.this, "Move FileSuccessfully", Toast.LENGTH_SHORT).show();
                                    }

                                }
                                // The action mode is finished only after the loop, because
                                // onDestroyActionMode replaces multiselect_arraylist with an empty
                                // list. The reload then shows this folder without the moved
                                // entries.
                                if (mActionMode != null) {
                                    mActionMode.finish();
                                }
                                setupFiles(viewtype);
                                dialog.dismiss();

                            }
                        });

                    }

                }
                return true;
                // Share builds one URI per selected file. On API levels above LOLLIPOP it is a
                // FileProvider content URI with the authority package name + ".provider", and at
                // LOLLIPOP or below a plain file URI. They go out in one ACTION_SEND_MULTIPLE
                // through a chooser with read permission granted.
                case R.id.id_share:
                    if (multiselect_arraylist.size() > 0) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < multiselect_arraylist.size(); i++) {
                            FileModel model = multiselect_arraylist.get(i);
                            File file = new File(model.getNewpath() + "/" + model.getName());
                            Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? FileProvider.getUriForFile(SubFileActivity.this, getPackageName() + ".provider", file) : Uri.fromFile(file);
                            uris.add(uri);
                            Log.e("uri array", "onActionItemClicked: " + uris.toString());
                        }
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent.setType("*/*");
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                        overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);

                        // The selection ends as soon as the chooser starts. It does not wait for
                        // the share to finish.
                        if (mActionMode != null)
                            mActionMode.finish();
                    }
                    return true;
                // Restore hands each selected entry to onRestoreSelected. That method reloads the
                // list after every entry, and the action mode is finished after the last one.
                case R.id.id_restore:
                    if (multiselect_arraylist.size() > 0) {
                        for (int i = 0; i < multiselect_arraylist.size(); i++) {
                            FileModel model = multiselect_arraylist.get(i);
                            onRestoreSelected(model);
                        }
                        if (mActionMode != null)
                            mActionMode.finish();
                    }
                    return true;
            }
            return false;
        }

        // Runs however the mode ends, whether through finish() calls here or the system close
        // button. It returns the screen to plain mode with an empty selection and redraws through
        // refreshAdapter.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            fileAdapter.ismulti = false;
            multiselect_arraylist = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Called by the adapter for a single entry and by the multi-select restore loop, once per
     * entry.
     */
    @Override
    public void onRestoreSelected(FileModel model) {
        String newpath = model.getNewpath() + "/" + model.getName();
        File from      = new File(newpath);
        String oldpath = model.getOldpath() + "/" + model.getName();
        File to        = new File(oldpath);
        // The file goes back to its recorded original directory, unless a file of that name is
        // there now. The database row is removed only when that rename succeeds, and the list is
        // reloaded in either case.
        if(!to.exists() && from.renameTo(to)){
            dbHelper.deleteFile(model.getFileid());
            Toast.makeText(this, "Restore your file Successfully..", Toast.LENGTH_SHORT).show();
            // From KITKAT on, a media scan intent for the restored file is broadcast. Earlier
            // versions broadcast ACTION_MEDIA_MOUNTED with the file URI instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(to);
                mediaScanIntent.setData(contentUri);
                SubFileActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                SubFileActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(to)));
            }
        }
        setupFiles(viewtype);
    }

    /**
     * The position comes from the adapter and must still be valid for subfileList. The rename
     * itself happens in the dialog.
     */
    @Override
    public void onRenameSelected(int position) {
        FileModel model = subfileList.get(position);
        renameFileDialog(model);
    }

    /**
     * Opens the single-file move dialog for the entry at this adapter position.
     */
    @Override
    public void onMoveSelected(int position) {
        FileModel model = subfileList.get(position);
        moveFileDialog(model);
    }

    /**
     * The adapter supplies the URI. The file name goes along as EXTRA_TEXT. Without a chooser,
     * startActivity throws ActivityNotFoundException when no app can handle the intent, and that
     * case ends in a toast.
     */
    @Override
    public void onShareSelected(int position, Uri uri) {
        FileModel model = subfileList.get(position);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("*/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,model.getName());
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(sharingIntent);
            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(SubFileActivity.this, "something is wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the read-only details dialog for the entry at this adapter position.
     */
    @Override
    public void onDetailSelected(int pos) {
        FileModel fileModel = subfileList.get(pos);
        detailFileDialog(fileModel);
    }


    /**
     * Reuses the create_folder layout with its title, button and hint relabelled for renaming. It
     * can't be cancelled by tapping outside, so only Rename or cancel closes it.
     */
    public void renameFileDialog(final FileModel fileModel) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView  title = dialog.findViewById(R.id.title);
        title.setText("Rename File");
        final EditText editText = dialog.findViewById(R.id.folder_name);
        TextView cancle_btn = dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = dialog.findViewById(R.id.create_btn);
        create_btn.setText("Rename");
        editText.setHint("Enter File Name");
        // The field is filled with the text before the first dot. For "trip.day1.jpg" it shows
        // "trip", and if the stored extension is jpg, confirming unchanged would rename the file
        // to "trip.jpg".
        editText.setText(fileModel.getName().split("\\.")[0]);
        editText.setSelection(editText.getText().length());
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The stored extension is always added back, so the user edits only the base
                    // name. An empty field gives a name made only of the dot and extension.
                    String name = editText.getText().toString()+"."+fileModel.getExtension();
                    String oldPath = fileModel.getNewpath() + "/" + fileModel.getName();
                    File renamed = new File(fileModel.getNewpath() +"/"+name);
                    // The row is renamed only with the file, and a file of that name stays.
                    if (!renamed.exists() && new File(oldPath).renameTo(renamed)) {
                        dbHelper.renameFileData(fileModel.getFileid(),name);
                        setupFiles(viewtype);
                        Toast.makeText(SubFileActivity.this, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SubFileActivity.this, R.string.cannot_edit, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(SubFileActivity.this, "Error:"+e.toString(), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows name, formatted size, current full path and original full path. It can be cancelled by
     * tapping outside or closed with OK.
     */
    public void detailFileDialog(FileModel fileModel){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.detail_dailog);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ok_btn = dialog.findViewById(R.id.ok_btn);
        TextView file_name = dialog.findViewById(R.id.file_name);
        TextView file_size = dialog.findViewById(R.id.file_size);
        TextView new_path = dialog.findViewById(R.id.new_path);
        TextView original_path = dialog.findViewById(R.id.original_path);
        file_name.setText(fileModel.getName());
        // getSize holds a byte count written as a decimal string by hideFile. Long.parseLong
        // throws on anything else. For example, 2500000 bytes is shown as roughly 2.4–2.5 MB,
        // depending on the platform's unit base.
        String sizeMB = Formatter.formatShortFileSize(SubFileActivity.this,Long.parseLong(fileModel.getSize()));
        file_size.setText(sizeMB);
        // Both paths are the stored directory joined to the file name with "/", the same way every
        // other method here builds them.
        new_path.setText(fileModel.getNewpath() + "/" + fileModel.getName());
        original_path.setText(fileModel.getOldpath() + "/" + fileModel.getName());
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * The single-entry version of multi-select delete. The file is deleted, and the row is removed
     * and the list reloaded even when File.delete returns false.
     */
    @Override
    public void onDeleteSelected(int pos) {
        FileModel model = subfileList.get(pos);
        File file = new File(model.getNewpath() + "/" + model.getName());
        boolean deleted = file.delete();
        Log.e("delete", "onClick: " + deleted);
        dbHelper.deleteFile(model.getFileid());
        subfileList.remove(model);
        fileAdapter.notifyDataSetChanged();
        setupFiles(viewtype);
    }

    /**
     * Moves one file to a chosen folder or, through the create link, to a new one. Unlike the
     * multi-select move, the folder list here may be narrowed by the file's type.
     */
    public void moveFileDialog(final  FileModel model) {
        final Dialog dialog = new Dialog(SubFileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_folder);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // defultfolder ends up true only when the current folder is none of the four default
        // folders named in Constants.
        boolean defultfolder = false, docfolder = false;

        if (foldername.equals(Constants.IMAGEFOLDER) || foldername.equals(Constants.VIDEOFOLDER)
                || foldername.equals(Constants.AUDIOFOLDER) || foldername.equals(Constants.DOCFOLDER)) {
            defultfolder = false;
        } else {
            defultfolder = true;
        }
        // Marks office and PDF documents by their stored extension. equals is case-sensitive, so
        // only these exact lowercase extensions count.
        if (model.getExtension().equals("ppt") || model.getExtension().equals("ppt")
                || model.getExtension().equals("pptx") || model.getExtension().equals("doc")
                || model.getExtension().equals("docx") || model.getExtension().equals("xls")
                || model.getExtension().equals("xlsx") || model.getExtension().equals("pdf")) {
            docfolder = true;
        } else {
            docfolder = false;
        }
        // Outside the default folders, the file's type picks the matching default folder
        String folderType = null;
        // The checks run in the order image, video, audio, then document, and the first match
        // wins. Inside a default folder, or for a file of no matching type, folderType stays null
        // as in the multi-select move.
        if(defultfolder) {
            if (Constants.isImageFile(model.getName())) {
                folderType = Constants.IMAGEFOLDER;
            } else if (Constants.isVideoFile(model.getName())) {
                folderType = Constants.VIDEOFOLDER;
            } else if (Constants.isAudioFile(model.getName())) {
                folderType = Constants.AUDIOFOLDER;
            } else if (docfolder) {
                folderType = Constants.DOCFOLDER;
            }
        }
        TextView create_folder =dialog.findViewById(R.id.create_folder);
        create_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands this same entry to the single-file newFolderDialog and closes the chooser.
                // The file is then moved into the new folder.
                newFolderDialog(model);
                dialog.dismiss();
            }
        });
        RecyclerView folder_namerecycler = dialog.findViewById(R.id.folder_namerecycler);
        final List<Folder> folderName = dbHelper.getMoveFolderName(foldername, folderType);
        folderNameAdapter = new FolderNameAdapter(folderName, SubFileActivity.this);
        folder_namerecycler.setLayoutManager(new LinearLayoutManager(SubFileActivity.this));
        folder_namerecycler.setLayoutManager(new LinearLayoutManager(SubFileActivity.this, LinearLayoutManager.VERTICAL, false));
        folder_namerecycler.setAdapter(folderNameAdapter);
        folderNameAdapter.setOnClickListener(new FolderNameAdapter.FolderAdapterListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onNameSelected(int position) {
                // The single file goes to mainLocation/selectedFolder/name. The row changes and
                // the toast appears only when renameTo succeeds and no same-named file blocks it,
                // but the list is reloaded and the dialog closed either way.
                selectfoldername = folderName.get(position).getName();
                String oldPath = model.getNewpath() + "/" + model.getName();
                String newPath = Constants.mainLocation + "/" + selectfoldername;
                File to = new File(newPath + "/" + model.getName());
                boolean moved = !to.exists() && new File(oldPath).renameTo(to);
                if (moved) {
                    dbHelper.moveFileData(model.getFileid(), folderName.get(position).getFolderid(), newPath);
                    // As in the other moves, the scan is requested for the path the file left,
                    // with empty callbacks.
                    String[] paths = new String[]{oldPath};
                    String[] mimes = new String[]{"*/*"};
                    MediaScannerConnection.scanFile(SubFileActivity.this, paths, mimes,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {
                                }

                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                    Toast.makeText(SubFileActivity.this, "Move FileSuccessfully", Toast.LENGTH_SHORT).show();
                }
                setupFiles(viewtype);
                dialog.dismiss();
            }
        });

    }

    /**
     * A name that is empty after trimming sets an error on the field and keeps the dialog open.
     * Otherwise a directory of that name is created under mainLocation, a folder row is inserted,
     * and the file is moved into it.
     */
    public void newFolderDialog(final FileModel model) {
        final Dialog dialog = new Dialog(SubFileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText editText = dialog.findViewById(R.id.folder_name);
        TextView cancle_btn = dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = dialog.findViewById(R.id.create_btn);
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().trim().equals("")) {
                    editText.setError("Please Enter Folder Name");
                } else {
                    try {
                        String name = editText.getText().toString().trim();
                        // mkdirs also succeeds in effect when the directory already exists. The
                        // row insert that follows is independent of its return value.
                        new File(Constants.mainLocation + File.separator + name).mkdirs();
                        dbHelper.insertFolderData(name, Constants.mainLocation);
                        String oldPath = model.getNewpath() + "/" + model.getName();
                        String newPath = Constants.mainLocation + "/" + name;
                        File to = new File(newPath + "/" + model.getName());
                        boolean moved = !to.exists() && new File(oldPath).renameTo(to);
                        // The new folder's id is looked up by name after the insert, so the row
                        // must already exist for the moved file to reference the right folder.
                        int newFolderId = dbHelper.getFolderIDbyName(name);
                        if (moved) {
                            dbHelper.moveFileData(model.getFileid(), newFolderId, newPath);
                            String[] paths = new String[]{oldPath};
                            String[] mimes = new String[]{"*/*"};
                            MediaScannerConnection.scanFile(SubFileActivity.this, paths, mimes,
                                    new MediaScannerConnection.MediaScannerConnectionClient() {
                                        public void onMediaScannerConnected() {
                                        }

                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                            Toast.makeText(SubFileActivity.this, "Move File Successfully", Toast.LENGTH_SHORT).show();
                        }
                        setupFiles(viewtype);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SubFileActivity.this, "Error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The multi-select version of the new-folder dialog. One directory and one folder row are
     * created, and then every selected entry is moved into it by the same rename-then-update
     * steps.
     */
    public void newFolderDialog() {
        final Dialog dialog = new Dialog(SubFileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.create_folder);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText editText = dialog.findViewById(R.id.folder_name);
        TextView cancle_btn = dialog.findViewById(R.id.cancle_btn);
        TextView create_btn = dialog.findViewById(R.id.create_btn);
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().trim().equals("")) {
                    editText.setError("Please Enter Folder Name");
                } else {
                    try {
                        String name = editText.getText().toString().trim();
                        new File(Constants.mainLocation + File.separator + name).mkdirs();
                        dbHelper.insertFolderData(name, Constants.mainLocation);
                        // Each entry moves on its own. One that can't be renamed is skipped and
                        // its row left unchanged, while the rest still move.
                        for (int i = 0; i < multiselect_arraylist.size(); i++) {
                            FileModel model = multiselect_arraylist.get(i);
                            String oldPath = model.getNewpath() + "/" + model.getName();
                            String newPath = Constants.mainLocation + "/" + name;
                            File to = new File(newPath + "/" + model.getName());
                            boolean moved = !to.exists() && new File(oldPath).renameTo(to);
                            int newFolderId = dbHelper.getFolderIDbyName(name);
                            if (moved) {
                                dbHelper.moveFileData(model.getFileid(), newFolderId, newPath);
                                String[] paths = new String[]{oldPath};
                                String[] mimes = new String[]{"*/*"};
                                MediaScannerConnection.scanFile(SubFileActivity.this, paths, mimes,
                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                            public void onMediaScannerConnected() {
                                            }

                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                            }

                        }
                        // This toast follows the loop, after all entries have been tried.
                        Toast.makeText(SubFileActivity.this, "Move All Files Successfully", Toast.LENGTH_SHORT).show();
                        setupFiles(viewtype);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SubFileActivity.this, "Error:" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                    // Finishing the action mode after the dialog closes clears the selection that
                    // the loop just used.
                    if (mActionMode != null)
                        mActionMode.finish();
                }
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemSelected(int position, FileModel fileModel) {
        File file = new File(fileModel.getNewpath() + "/" + fileModel.getName());
        Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? FileProvider.getUriForFile(SubFileActivity.this, getPackageName() + ".provider", file) : Uri.fromFile(file);
        Log.e("uri", "onItemSelected: " + uri);
        Log.e("name", "onItemSelected: " + fileModel.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Constants.isAudioFile(fileModel.getName()))
            intent.setDataAndType(uri, "audio/*");
        else if (Constants.isImageFile(fileModel.getName()))
            intent.setDataAndType(uri, "image/*");
        else if (Constants.isVideoFile(fileModel.getName()))
            intent.setDataAndType(uri, "video/*");
        else intent.setDataAndType(uri, "application/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The viewer starts only when Util.detectIntent returns true. Otherwise a toast is shown
        // and nothing is launched.
        if (Util.detectIntent(SubFileActivity.this, intent)) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
        } else
            Toast.makeText(SubFileActivity.this, "No app exist for this File..", Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens the entry at this position in PlayerActivity, passing directory plus separator plus
     * name as "key_file_path". finish() then closes this screen, so it does not remain beneath the
     * player.
     */
    @Override
    public void onItemSelected(int position) {
        FileModel model = subfileList.get(position);
        Intent intent = new Intent(SubFileActivity.this, PlayerActivity.class);
        intent.putExtra("key_file_path",model.getNewpath()+File.separator+model.getName());
        startActivity(intent);
        finish();

    }

    /**
     * Every branch acts only on RESULT_OK and sends each returned path to hideFile with this
     * screen's folderId. The 512 branch matches the picker started by the add button. The other
     * codes read the result lists named in their branches.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String path;
                    // Several picks arrive as ClipData and a single one through getData. Each is
                    // resolved to a file path by Constants.getPath.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            Uri uri = clipData.getItemAt(i).getUri();
                            Log.e("uri", "onActivityResult: " + uri.getPath());
                            try {
                                // If path resolution throws, path becomes null and is passed on to
                                // hideFile unchanged.
                                path = Constants.getPath(this, uri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                path = null;
                            }
                            hideFile(path, folderId);
                        }
                        // hideFile already reloads after each file. This branch returns early and
                        // skips the super call at the end.
                        setupFiles(viewtype);
                        return;
                    } else {
                        Uri uri = data.getData();
                        try {
                            path = Constants.getPath(this, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            path = null;
                        }
                        hideFile(path, folderId);
                    }
                }
                break;
            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    // The ImageFile list from "ResultPickImage" is processed in order, one
                    // hideFile call per path.
                    for (ImageFile file : list) {
                        hideFile(file.getPath(), folderId);
                    }
                }
                break;
            case 512:
                if (resultCode == RESULT_OK) {
                    ArrayList<VideoFile> list = data.getParcelableArrayListExtra("ResultPickVideo");
                    // The VideoFile list from "ResultPickVideo" is processed in order, one
                    // hideFile call per path.
                    for (VideoFile model : list) {
                        hideFile(model.getPath(), folderId);
                    }
                }
                break;
            case 768:
                if (resultCode == RESULT_OK) {
                    ArrayList<AudioFile> list = data.getParcelableArrayListExtra("ResultPickAudio");
                    // The AudioFile list from "ResultPickAudio" is processed in order, one
                    // hideFile call per path.
                    for (AudioFile model : list) {
                        hideFile(model.getPath(), folderId);
                    }
                }
                break;
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    // The NormalFile list from "ResultPickFILE" is processed in order, one
                    // hideFile call per path.
                    for (NormalFile model : list) {
                        hideFile(model.getPath(), folderId);
                    }
                }
                break;
        }
        // Reached for every request code except the ClipData branch, which returns before it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Moves the picked file into this folder's secure location and records it in the database
    public void hideFile(String path, int folderId) {
        // The size is read before the move. File.length gives 0 for a file that doesn't exist, and
        // a 2048-byte file is stored as "2048", the form detailFileDialog parses later.
        File from = new File(path);
        String size = String.valueOf(from.length());
        Log.e("img", "onActivityResult: " + path + "..." + from.length());
        String name = Constants.getFilename(path);
        // The destination comes from foldername and the database row uses folderId. Both come from
        // the launching intent and have to refer to the same folder.
        String folderPath = Constants.mainLocation + "/" + foldername;
        File to = new File(folderPath + "/" + name);
        // File.renameTo returns false when the move can't happen, for example across file systems,
        // and would replace an existing name, which is kept. The database row and the media scan
        // happen only when the move succeeds.
        if (!to.exists() && from.renameTo(to)) {
            // The row holds the folder id, the name, the original directory from
            // Constants.getOldpath, the current directory without a trailing slash, the extension
            // and the size string. Rename, move, restore and delete all rebuild full paths as
            // directory + "/" + name from these fields.
            dbHelper.insertFileData(folderId, name, Constants.getOldpath(path), folderPath, Constants.getExtension(name), size);
            // The scan is requested for the original path, which the file has just left. The
            // callbacks are empty.
            String[] paths = new String[]{path};
            String[] mimes = new String[]{"*/*"};

            MediaScannerConnection.scanFile(SubFileActivity.this, paths, mimes,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }
        // The list is reloaded whether or not the move happened, so the screen always shows
        // exactly what the database holds.
        setupFiles(viewtype);
    }

    /**
     * onActivityResult runs before onResume, so files hidden from a picker result are already in
     * the database when this reload runs.
     */
    @Override
    protected void onResume() {
        setupFiles(viewtype);
        super.onResume();
    }

    /**
     * Closes the screen directly and plays the reverse slide animation instead of the default back
     * transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
