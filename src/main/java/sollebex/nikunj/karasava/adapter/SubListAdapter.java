/*
 * Binds files into a RecyclerView whose rows all use list_folder or all use list_main, as chosen
 * at construction. Each bind of a non-null file first resets the time, size and date views and
 * then fills them for videos only. With thumbnails on, Glide loads the video itself or, for a
 * folder, the first file SearchFileManager.searchFiles returns for its path, while audio rows show
 * an icon. ThumbnailHandler is a self-contained MediaStore lookup that posts a bitmap to a Holder
 * through its own Handler.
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

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.SearchFileManager;
import sollebex.nikunj.karasava.entity.VideoDataManager;
import sollebex.nikunj.karasava.util.MyUtil;

/**
 * RecyclerView adapter for folder contents or a folder grid. Thumbnails are loaded with Glide, and
 * a tap or a long press on a row is passed to the OnClickView given at construction.
 */
@SuppressWarnings("deprecation")
public class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.Holder> {
    /**
     * Static, and assigned only by ThumbnailHandler's constructor; onCreateViewHolder inflates
     * through LayoutInflater.from instead.
     */
    private static LayoutInflater mInflater;
    List<File> subDetails;
    MyListener myListener;
    Context mContext;
    /**
     * Chooses list_folder over list_main for every row; onCreateViewHolder ignores viewType, so
     * one list cannot mix the two.
     */
    boolean folderLayout = false;
    /**
     * May be null; then taps do nothing and long presses return false, so they are not consumed.
     */
    OnClickView clickView;

    public SubListAdapter(Context context, List<File> models, boolean layout, OnClickView clickListener) {
        this.subDetails = models;
        this.mContext = context;
        this.folderLayout = layout;
        this.clickView = clickListener;
    }

    /**
     * Every id is looked up in whichever layout was inflated, and binds call methods on each
     * without a null check, so list_folder and list_main both need all of them.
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
        View itemview;
        if (folderLayout) {
            itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_folder, parent, false);
        } else {
            itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_main, parent, false);
        }
        return new Holder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ColorDataManager.getColorData(mContext, 5);
        ColorDataManager.getColorData(mContext, 6);

        holder.markPin.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_mark_pin, 4));
        // A null entry skips every view update but still gets the listeners below, which pass it
        // on as a null File.
        File file = subDetails.get(position);
        if (file != null) {
            holder.fileName.setText(file.getName());

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            sp.getString("key_last_file_path", null);
            boolean shouldGenerateThumbnail = sp.getBoolean("key_show_thumbnails", true);
            // file types: 1 = folder, 2 = video, 3 = audio
            int fileType = MyUtil.getFileType(file);
            // Formatted for each file but shown only for videos.
            String date = (String) DateFormat.format("yyyy/MM/dd kk:mm", file.lastModified());
            // Made visible first because a recycled holder may have it hidden. Folders hide it
            // again below. Its text, size and date are cleared, as only videos fill them.
            holder.txtTime.setVisibility(View.VISIBLE);
            holder.txtTime.setText("");
            holder.fileSize.setText("");
            holder.fileLastModified.setText("");

            if (shouldGenerateThumbnail) {

                // With thumbnails on, fileThumbnail is the visible image for every type and
                // fileImage stays hidden.
                holder.fileImage.setVisibility(View.GONE);
                holder.fileThumbnail.setVisibility(View.VISIBLE);


                if (fileType == 1) {
                    holder.txtTime.setVisibility(View.GONE);

                    // The preview is the first result SearchFileManager.searchFiles returns for
                    // the folder path. A folder holding audio but no video has none, and Glide
                    // then loads nothing (null).
                    List<File> videos = SearchFileManager.searchFiles(mContext, file.getPath());
                    File preview = videos.isEmpty() ? null : videos.get(0);
                    // into() cancels any earlier Glide request on this view, so a recycled row
                    // cannot receive the image requested for its previous position.
                    Glide
                            .with(mContext)
                            .load(preview)
                            .centerCrop()
                            .override(100, 100)
                            .into(holder.fileThumbnail);
                }
                if (fileType == 2) {
                    // Duration may be an empty string, which leaves the visible time view blank;
                    // other types keep the texts cleared above.
                    holder.txtTime.setText("" + VideoDataManager.getVideoDuration(mContext, file.getPath()));
                    holder.fileSize.setText("" + MyUtil.getFileSize(file.length()));
                    holder.fileLastModified.setText(date);
                    // Glide decodes a frame from the video file; centerCrop with override(100,
                    // 100) scales it to cover 100 by 100 pixels and trims the overflow.
                    Glide
                            .with(mContext)
                            .load(file)
                            .centerCrop()
                            .override(100, 100)
                            .into(holder.fileThumbnail);

                    holder.fileImage.setVisibility(View.GONE);
                    holder.fileThumbnail.setVisibility(View.VISIBLE);

                    holder.fileThumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.clear));
                } else {
                    if (fileType == 3) {
                        // A video load still pending for a recycled row would replace the icon.
                        Glide.with(mContext).clear(holder.fileThumbnail);
                        holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.audio));
                    }
                }
            } else {
                // With thumbnails off nothing is loaded; folders keep fileThumbnail visible and
                // files show fileImage.
                if (fileType == 1) {
                    holder.fileImage.setVisibility(View.GONE);
                    holder.fileThumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.fileImage.setVisibility(View.VISIBLE);
                    holder.fileThumbnail.setVisibility(View.GONE);
                }
            }

        }
        // The whole row takes taps and long presses, with thumbnails on or off. position and file
        // are the values from this bind, and file is null when the list holds a null entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickView != null) {
                    clickView.click(position, file);
                }
            }
        });
        // A long press that OnClickView does not take ends as a tap.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return clickView != null && clickView.longClick(position, file);
            }
        });
    }

    /**
     * True only when val equals none of the listed strings and its int value is below 57 or above
     * 81. Because && stops at the first false, parseInt runs only for unlisted strings: "5" is
     * false unparsed, "70" is false, "100" is true, "a" throws NumberFormatException, and a null
     * val throws NullPointerException.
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
     * Handler's no-argument constructor binds to the Looper of the constructing thread and throws
     * if it has none; run can then execute on any thread, and message 0 hands its bitmap to
     * handleMessage on that Looper.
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

            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + " = ?",
                    new String[]{mFile.getPath()},
                    null);

            // Only the first matching row is read; with none, MyUtil.insertThumbnail is called and
            // no message follows, so handleMessage never runs.
            if (cursor != null && cursor.moveToFirst()) {
                long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                cursor.close();

                // fall back to the micro thumbnail when the mini one is missing or portrait
                mBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        contentResolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);

                // A 480 by 320 mini thumbnail is kept; a 320 by 480 one, being taller than wide,
                // is swapped for the micro kind.
                if (mBitmap == null || mBitmap.getWidth() < mBitmap.getHeight()) {
                    mBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                            contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }

                this.sendEmptyMessage(0);
            } else {
                MyUtil.insertThumbnail(mContext, mFile);
            }
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // When both lookups came back null the view keeps its current image.
                    if (mBitmap != null) {
                        mViewHolder.fileThumbnail.setImageBitmap(mBitmap);
                        mViewHolder.fileThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    break;
            }
        }
    }

    /**
     * Receives the tapped or long-pressed row's position and its File. longClick returns whether
     * it took the long press.
     */
    public interface OnClickView {
        void click(int pos, File file);
        boolean longClick(int pos, File file);
    }

}
