/*
 * Builds ListView rows for a list of files: folders show a count of playable entries, and other
 * files show duration, size and last-modified date. getView inflates list_main only when no view
 * is recycled, keeps its child views in a ViewHolder stored as the row's tag, and rebinds them per
 * position from preferences read on every call. With thumbnails on, a video row starts a thread
 * running ThumbnailHandler, which queries MediaStore off the UI thread and posts the bitmap back;
 * the thumbnail view's tag decides whether it still belongs to that row. Some rows also load a
 * native ad, and a tap passes the position to MyListener.
 */
package sollebex.nikunj.karasava.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.VideoDataManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.handling.Native;

@SuppressWarnings("deprecation")
public class MainAdapter extends ArrayAdapter<File> implements Constants {
    private Context mContext;
    /**
     * Static, so every MainAdapter and every ThumbnailHandler constructor write the same field;
     * getView inflates with whichever value was stored last.
     */
    private static LayoutInflater mInflater;
    MyListener myListener;
    /**
     * Spacing of ad rows, set once in the constructor from the list size at that time; later
     * changes to the list do not update it.
     */
    int adInterval=0;

    public MainAdapter(@NonNull Context context, @NonNull List<File> objects) {
        super(context, R.layout.list_main, objects);
        Log.e("objectsv", objects.size() + ":");
        this.mContext = context;
        // Worked values: 10 files give 4, so positions 4 and 8 load an ad; 3 files give 2, so only
        // position 2 does; 1 file gives 0, and the modulo in getView then throws
        // ArithmeticException, which its empty catch absorbs.
        if (objects.size() > 5) {
            adInterval = 4;
        } else {
            adInterval = objects.size() - 1;
        }

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a fresh inflation looks up child views and applies colors, so a recycled row keeps
        // the colors read from ColorDataManager when it was first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_main, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.fileImage = convertView.findViewById(R.id.file_image);
            viewHolder.fileThumbnail = convertView.findViewById(R.id.file_thumbnail);
            viewHolder.txtTime = convertView.findViewById(R.id.txtTime);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            viewHolder.fileSize = convertView.findViewById(R.id.file_size);
            viewHolder.fileLastModified = convertView.findViewById(R.id.file_last_modified);
            viewHolder.markPin = convertView.findViewById(R.id.mark_pin);

            String texTitleColor = ColorDataManager.getColorData(mContext, 5);
            String texDescColor = ColorDataManager.getColorData(mContext, 6);

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // stored title and description colors must be valid color strings.
            viewHolder.fileName.setTextColor(Color.parseColor(texTitleColor));
            viewHolder.fileSize.setTextColor(Color.parseColor(texDescColor));
            viewHolder.fileLastModified.setTextColor(Color.parseColor(texDescColor));

            viewHolder.markPin.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_mark_pin, 4));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null item skips all view updates, leaving a recycled row's old content; only the click
        // listener below is refreshed.
        File file = getItem(position);
        if (file != null) {
            viewHolder.fileName.setText(file.getName());
            // Marks the file whose thumbnail this row may show; a late one for another is dropped.
            viewHolder.fileThumbnail.setTag(file);

            // Read on each bind, so a change to key_music_file or key_show_thumbnails takes effect
            // on the next getView; thumbnails default to on.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean shouldPlayMusic = sp.getBoolean("key_music_file", false);
            sp.getString("key_last_file_path", null);
            boolean shouldGenerateThumbnail = sp.getBoolean("key_show_thumbnails", true);

            // file types: 1 = folder, 2 = video, 3 = audio
            if (MyUtil.getFileType(file) == 1) {
                int countItems = 0;

                String[] array = file.list();
                // An unreadable folder counts as empty.
                if (array == null) array = new String[0];
                // Counts names of type 2 always and type 3 only with key_music_file on; names of
                // any other type are skipped. A folder with two type-2 names and one type-3 name
                // shows 3 with music on and 2 with it off, followed by the item string.
                for (String name : array) {
                    int fileType = MyUtil.getFileType(name);
                    if (fileType == 2) {
                        countItems++;
                    } else {
                        if (shouldPlayMusic && fileType == 3)
                            countItems++;
                    }
                }
                viewHolder.fileSize.setText(countItems + " " + mContext.getString(R.string.item));
                viewHolder.txtTime.setVisibility(View.GONE);
            } else {
                String date = (String) DateFormat.format("yyyy/MM/dd kk:mm", file.lastModified());
                viewHolder.txtTime.setVisibility(View.VISIBLE);

                // An empty duration hides the time view; the duration is looked up again for the
                // text, which is then empty and stays hidden.
                if (VideoDataManager.getVideoDuration(mContext, file.getPath()).equals("")) {
                    viewHolder.txtTime.setVisibility(View.GONE);
                }
                viewHolder.txtTime.setText("" + VideoDataManager.getVideoDuration(mContext, file.getPath()));
                viewHolder.fileSize.setText("" + MyUtil.getFileSize(file.length()));
                viewHolder.fileLastModified.setText(date);
            }
            int fileType = MyUtil.getFileType(file);
            // fileImage is the icon shown when thumbnails are off: the video icon goes in its
            // background, the audio icon in its image.
            if (fileType == 2) {
                viewHolder.fileImage.setBackground(MyUtil.getColoredDrawableBynikss(mContext,R.drawable.ic_file_type_video));
                // An audio image left from a recycled row would cover the video background.
                viewHolder.fileImage.setImageDrawable(null);
            } else {
                if (fileType == 3) {
                    viewHolder.fileImage.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext,R.drawable.audio));
                }
            }
            if (shouldGenerateThumbnail) {

                viewHolder.fileImage.setVisibility(View.GONE);
                viewHolder.fileThumbnail.setVisibility(View.VISIBLE);
                if (fileType == 1) {
                    viewHolder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext,R.drawable.ic_folder));
                }
                if (fileType == 2) {
                    // Each bind of a video row starts its own thread. The handler is built here on
                    // the UI thread, and Handler's no-argument constructor takes that thread's
                    // Looper, so handleMessage runs on the UI thread.
                    new Thread(new ThumbnailHandler(mContext, file, viewHolder)).start();
                    viewHolder.fileImage.setVisibility(View.GONE);
                    viewHolder.fileThumbnail.setVisibility(View.VISIBLE);

                    viewHolder.fileThumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.clear));
                } else {
                    if (fileType == 3) {
                        viewHolder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext,R.drawable.audio));
                    }
                }
            } else {
                if (fileType == 1) {
                    viewHolder.fileImage.setVisibility(View.GONE);
                    viewHolder.fileThumbnail.setVisibility(View.VISIBLE);
                    viewHolder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext,R.drawable.ic_folder));
                } else {
                    viewHolder.fileImage.setVisibility(View.VISIBLE);
                    viewHolder.fileThumbnail.setVisibility(View.GONE);
                }
            }

            // Position 0 never gets an ad; other multiples of adInterval pass the row's banner
            // container to Native.Admob_mix_300, and all remaining rows hide it. Any exception
            // here is discarded so the row is still returned.
            try {
                if (position % adInterval == 0) {
                    if(position != 0){
                        PreferenceManager.getDefaultSharedPreferences(mContext).getInt("key_color_type_1",  mContext.getResources().getColor(R.color.default_action_bar));
                        Native.Admob_mix_300(mContext, convertView.findViewById(R.id.banner_container));
                    }
                } else {
                    convertView.findViewById(R.id.banner_container).setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        }
        // Set on every bind so the listener captures this position; a recycled view would
        // otherwise report the position it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myListener != null) myListener.callback(position);
                Log.e("onClick: rr..", "jkjkhsa  " + position);
            }
        });
        return convertView;
    }

    public void setListener(MyListener listener) {
        myListener = listener;
    }

    public interface MyListener {
        void callback(int pos);
    }

    /**
     * Child views of one list_main row, kept in the row's tag so findViewById runs once per
     * inflation.
     */
    private class ViewHolder {
        ImageView fileImage, fileThumbnail, markPin;
        TextView txtTime;
        TextView fileName;
        TextView fileSize;
        TextView fileLastModified;
    }


    /**
     * run executes on a worker thread, stores the bitmap in mBitmap and sends message 0 to this
     * same object, whose handleMessage applies it on the UI thread.
     */
    private static class ThumbnailHandler extends Handler implements Runnable {
        private Context mContext;
        private File mFile;
        private Bitmap mBitmap;
        private ViewHolder mViewHolder;

        private ThumbnailHandler(Context context, File file, ViewHolder viewHolder) {
            mContext = context;
            mFile = file;
            mViewHolder = viewHolder;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void run() {
            ContentResolver contentResolver = mContext.getContentResolver();

            // Finds the file's MediaStore row by its DATA path. With no match or a null cursor,
            // MyUtil.insertThumbnail is called and no message is sent, so this thread leaves the
            // row unchanged.
            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + " = ?",
                    new String[]{mFile.getPath()},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                cursor.close();

                // fall back to the micro thumbnail when the mini one is missing or portrait
                mBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        contentResolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);

                if (mBitmap == null || mBitmap.getWidth() < mBitmap.getHeight()) {
                    mBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }
                this.sendEmptyMessage(0);
            } else {
                if (cursor != null) cursor.close();
                MyUtil.insertThumbnail(mContext, mFile);
            }
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // A null bitmap means neither thumbnail kind was available. File.equals
                    // compares the paths, so a row rebound to another file while this thread ran
                    // keeps its image.
                    if (mBitmap != null && mFile.equals(mViewHolder.fileThumbnail.getTag())) {
                        mViewHolder.fileThumbnail.setImageBitmap(mBitmap);
                        mViewHolder.fileThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
            }
        }
    }
}
