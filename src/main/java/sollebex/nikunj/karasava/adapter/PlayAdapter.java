/*
 * Binds files into a RecyclerView of list_play rows: folders get a video-folder icon with no size,
 * date or time, and other files show duration, size and last-modified date. The thumbnail
 * preference is read on every bind. With it on, video rows and folder rows start a thread running
 * ThumbnailHandler, which finds a video in MediaStore by path and posts its bitmap back to the UI
 * thread. The thumbnail view's tag names the file whose bitmap may land, so one from an earlier
 * bind is dropped.
 */
package sollebex.nikunj.karasava.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.VideoDataManager;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

public class PlayAdapter extends RecyclerView.Adapter<PlayAdapter.Holder> {
    Context mContext;
    /**
     * Static; this adapter never inflates with it, and only ThumbnailHandler's constructor assigns
     * it.
     */
    private static LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; after changing it, the caller has to notify the
     * adapter before the next bind reads a shifted index.
     */
    List<File> subDetails;
    MyListener myListener;

    public PlayAdapter(Context context, List<File> models) {
        this.subDetails = models;
        this.mContext = context;
    }

    /**
     * Finds the child views once; RecyclerView reuses the holder across positions, so each bind
     * has to set every view it relies on.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView fileImage, fileThumbnail, markPin;
        TextView txtTime;
        boolean loaded;
        TextView fileName;
        TextView fileSize;
        TextView fileLastModified;

        public Holder(@NonNull View itemView) {
            super(itemView);
            fileImage = itemView.findViewById(R.id.file_image);
            fileThumbnail = itemView.findViewById(R.id.file_thumbnail);
            txtTime = itemView.findViewById(R.id.txtTime);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileLastModified = itemView.findViewById(R.id.file_last_modified);
            markPin = itemView.findViewById(R.id.mark_pin);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_play, parent, false);
        return new Holder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ColorDataManager.getColorData(mContext, 5);
        ColorDataManager.getColorData(mContext, 6);

        holder.markPin.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_mark_pin, 4));
        // get throws IndexOutOfBoundsException for a position past the list's end; a null entry
        // binds nothing, leaving the recycled row as it was.
        File file = subDetails.get(position);
        if (file != null) {
            holder.fileName.setText(file.getName());
            // Marks the file whose thumbnail this row may show; a late one for another is dropped.
            holder.fileThumbnail.setTag(file);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            sp.getString("key_last_file_path", null);
            // Only key_show_thumbnails affects the row; it defaults to true when never set.
            boolean shouldGenerateThumbnail = sp.getBoolean("key_show_thumbnails", true);

            // file types: 1 = folder, 2 = video, 3 = audio
            if (MyUtil.getFileType(file) == 1) {
                String[] array = file.list();
                // An unreadable folder lists nothing.
                if (array == null) array = new String[0];
                for (String name : array) {
                    MyUtil.getFileType(name);
                }
                // Folder rows clear size and date and hide the time, since a recycled holder may
                // still carry a file's values.
                holder.txtTime.setVisibility(View.GONE);
                holder.fileSize.setText("");
                holder.fileLastModified.setText("");
                if (shouldGenerateThumbnail) {
                    holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.icon_video_folder));
                }
            } else {
                String date = (String) DateFormat.format("yyyy/MM/dd kk:mm", file.lastModified());
                holder.txtTime.setVisibility(View.VISIBLE);


                // An empty duration hides the time view; otherwise the looked-up duration is
                // shown.
                if (VideoDataManager.getVideoDuration(mContext, file.getPath()).equals("")) {
                    holder.txtTime.setVisibility(View.GONE);
                }
                holder.txtTime.setText("" + VideoDataManager.getVideoDuration(mContext, file.getPath()));
                holder.fileSize.setText("" + MyUtil.getFileSize(file.length()));
                holder.fileLastModified.setText(date);
            }
            int fileType = MyUtil.getFileType(file);

            if (shouldGenerateThumbnail) {

                holder.fileImage.setVisibility(View.GONE);
                holder.fileThumbnail.setVisibility(View.VISIBLE);
                if (fileType == 1) {
                    // The folder's preview comes from the first name returned by list(), and
                    // File.list defines no order. An empty folder has none. The folder icon set
                    // below stays until ThumbnailHandler posts a bitmap, which happens only when
                    // that entry is a video indexed in MediaStore.
                    String[] names = file.list();
                    if (names != null && names.length > 0) {
                        File preview = new File(file, names[0]);
                        // Retagging with the preview file lets handleMessage accept the preview's
                        // bitmap for this row, since it compares the view's tag with the handler's
                        // file.
                        holder.fileThumbnail.setTag(preview);
                        Thread thread = new Thread(new ThumbnailHandler(mContext, preview, holder));
                        thread.start();
                    }
                    // Set after starting the thread, yet it cannot overwrite the bitmap: the
                    // handler's message is processed on the main Looper only after this bind
                    // returns.
                    holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.icon_video_folder));
                }
                if (fileType == 2) {
                    Thread thread = new Thread(new ThumbnailHandler(mContext, file, holder));
                    thread.start();
                    holder.fileImage.setVisibility(View.GONE);
                    holder.fileThumbnail.setVisibility(View.VISIBLE);

                    holder.fileThumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.clear));
                } else {
                    if (fileType == 3) {
                        holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.audio));
                    }
                }
            } else {
                // With thumbnails off, folders show the folder icon in fileThumbnail and other
                // files show fileImage instead.
                if (fileType == 1) {
                    holder.fileImage.setVisibility(View.GONE);
                    holder.fileThumbnail.setVisibility(View.VISIBLE);
                    holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.icon_video_folder));
                } else {
                    holder.fileImage.setVisibility(View.VISIBLE);
                    holder.fileThumbnail.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Returns false for any of the eleven listed strings without parsing; for others, parseInt
     * decides, giving true outside 57 to 81. For instance "13" is false, "60" is false, "90" is
     * true, and a non-numeric string such as "x" throws NumberFormatException.
     */
    private boolean check(String val) {
        return !val.equals("1") && !val.equals("2") && !val.equals("3")
                && !val.equals("4") && !val.equals("5") && !val.equals("13")
                && !val.equals("19") && !val.equals("20") && !val.equals("21")
                && !val.equals("22") && !val.equals("23")
                && (57 > Integer.parseInt(val) || 81 < Integer.parseInt(val));
    }

    @Override
    public int getItemCount() {
        return subDetails.size();
    }

    public void setListener(MyListener listener) {
        myListener = listener;
    }

    public interface MyListener {
        void callback(int pos);
    }

    /**
     * run executes on the worker thread started in onBindViewHolder; the Handler, built there on
     * the UI thread with no Looper argument, delivers message 0 to handleMessage on that thread.
     */
    private static class ThumbnailHandler extends Handler implements Runnable {
        private Context mContext;
        private File mFile;
        private Bitmap mBitmap;
        private Holder mViewHolder;

        private ThumbnailHandler(Context context, File file, Holder viewHolder) {
            mContext = context;
            mFile = file;
            mViewHolder = viewHolder;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void run() {
            ContentResolver contentResolver = mContext.getContentResolver();

            // Matches the file by the DATA path column. If no row is found, the file goes to
            // MyUtil.insertThumbnail, unless it lies in the vault, and nothing is posted.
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

                // Example: a mini thumbnail 320 wide and 480 high is portrait, so the micro kind
                // is fetched and replaces it even if that call returns null; a 480 by 320 one is
                // kept.
                if (mBitmap == null || mBitmap.getWidth() < mBitmap.getHeight()) {
                    mBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }

                // Sent even when both lookups returned null; handleMessage then changes nothing.
                this.sendEmptyMessage(0);
            } else {
                if (cursor != null) cursor.close();
                // The trailing slash limits the skip to paths inside mainLocation: a sibling whose
                // path only shares the prefix, such as mainLocation followed by "2/a.mp4", still
                // goes to insertThumbnail.
                if (!mFile.getPath().startsWith(Constants.mainLocation + "/")) {
                    MyUtil.insertThumbnail(mContext, mFile);
                }
            }
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // For a folder row the tag holds the preview file set during bind, so the
                    // comparison matches that file rather than the folder. FIT_XY stretches the
                    // bitmap to the view's bounds without keeping its aspect ratio.
                    if (mBitmap != null && mFile.equals(mViewHolder.fileThumbnail.getTag())) {
                        mViewHolder.fileThumbnail.setImageBitmap(mBitmap);
                        mViewHolder.fileThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    break;
            }
        }
    }


}
