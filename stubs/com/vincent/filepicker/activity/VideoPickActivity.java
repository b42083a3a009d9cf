/*
 * Shows the MediaStore video paths as a plain checked list of file names below a Done button,
 * built in code, whereas the library's own picker shows video thumbnails. A query refused with a
 * SecurityException is only logged and leaves the list empty.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the file-picker library's video picker: lists the device videos from MediaStore,
 * lets the user tick up to the "MaxNumber" extra, and Done returns them as the ArrayList of
 * VideoFile extra "ResultPickVideo". The camera and folder-list extras are ignored.
 */
public class VideoPickActivity extends Activity {

    private ArrayList<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private int mMaxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxNumber = getIntent().getIntExtra("MaxNumber", 9);
        loadVideos();

        ArrayList<String> names = new ArrayList<>();
        for (String path : mPaths) {
            names.add(new File(path).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tick is already applied here; one past the maximum is taken back.
                if (mListView.getCheckedItemCount() > mMaxNumber) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(VideoPickActivity.this, "At most " + mMaxNumber + " videos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<VideoFile> list = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mPaths.size(); i++) {
                    if (checked.get(i)) list.add(new VideoFile(mPaths.get(i)));
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("ResultPickVideo", list);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadVideos() {
        try {
            Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    mPaths.add(c.getString(0));
                }
                c.close();
            }
        } catch (SecurityException e) {
            Log.e("VideoPickActivity", "loadVideos: " + e.getMessage());
        }
    }
}
