/*
 * RecyclerView adapter for a list of FileModel entries, shown as grid tiles or list rows depending
 * on one constructor value. Each bind builds the file's path from its new path and name, makes a
 * shareable Uri, shows a Glide thumbnail or a type icon, and, in list mode, adds the date and
 * size. In multi-select mode a checkbox replaces the more button, and it is checked when
 * multiFileList contains the row's model. Taps and popup menu choices are reported to
 * FileAdapterListener by adapter position.
 */
package sollebex.nikunj.karasava.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.FileModel;

public class FileAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Overwritten on every bind, so it only holds the most recently bound row; the click handlers
     * look rows up by position instead.
     */
    FileModel fileModel;
    /**
     * Read only in onBindViewHolder, so changing it affects only rows bound afterwards.
     */
    public boolean ismulti=false;
    /**
     * Both lists are the caller's own instances; checkbox state depends on multiFileList.contains,
     * which uses FileModel equality.
     */
    public  List<FileModel> filelist,multiFileList;
    /**
     * Reassigned on every bind; the share action uses the per-row copy taken below.
     */
    Uri fileuri;
    /**
     * 0 selects the grid layout and any other value the list layout, for every row.
     */
    int viewtype;


   public FileAdapterListener listener;


    public FileAdapter(List<FileModel> filelist, List<FileModel> multiselect,Context context,FileAdapterListener listener,int viewtype) {
        this.filelist = filelist;
        this.multiFileList=multiselect;
        this.context = context;
        this.listener=listener;
        this.viewtype=viewtype;
    }




    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the constructor's viewtype and ignores the viewType argument, so all rows share one
        // layout.
        if (viewtype==0) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_grid, parent, false));
        }
        else
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.file_list, parent, false));
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        fileModel = filelist.get(position);


        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // The position is captured at bind time; the tap is reported the same way in multi-select
        // mode.
        myViewHolder.fileimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    listener.onItemSelected(position);

            }
        });

        //setting data to card views
        String filename = fileModel.getName();
        // text after the last dot, or the whole name when there is none
        String extension = filename.substring(filename.lastIndexOf('.') + 1);
        // A model with new path "/data/vault" and name "a.jpg" resolves to "/data/vault/a.jpg".
        String filepath = fileModel.getNewpath()+"/"+filename;
        File file = new File(filepath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FileProvider throws IllegalArgumentException unless the file lies under a path
            // configured for the provider with this authority.
            fileuri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        } else {
            fileuri = Uri.fromFile(file);
        }
        // Copies the field into a final local so each row's share action keeps its own Uri.
        final Uri rowuri = fileuri;
        // The more button offers the single-file actions for this row.
        myViewHolder.fmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.menu_file);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.id_rename) listener.onRenameSelected(position);
                        else if (id == R.id.id_delete) listener.onDeleteSelected(position);
                        else if (id == R.id.id_detail) listener.onDetailSelected(position);
                        else if (id == R.id.id_share) listener.onShareSelected(position, rowuri);
                        else if (id == R.id.id_move) listener.onMoveSelected(position);
                        else if (id == R.id.id_open_with) listener.onItemSelected(position, filelist.get(position));
                        else listener.onRestoreSelected(filelist.get(position));
                        // Returning true tells PopupMenu the click was consumed.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Crops to fill the view first, then rounds the corners with a 15 px radius.
        RequestOptions transformations = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(15));
        // Images and video thumbnails fill the view. Every other type gets a fixed icon inset by
        // 30 px padding. A recycled row first drops its earlier load, play mark and padding.
        Glide.with(this.context).clear(myViewHolder.fileimg);
        myViewHolder.play.setVisibility(View.GONE);
        myViewHolder.fileimg.setPadding(0,0,0,0);
        if (Constants.isImageFile(filepath)) {
            Glide.with(this.context)
                    .load(fileuri).apply(transformations)
                    .into(myViewHolder.fileimg);
        }
        else if(Constants.isVideoFile(filepath)){
            Glide.with(this.context)
                    .load(ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND)).apply(transformations)
                    .into(myViewHolder.fileimg);
            myViewHolder.play.setVisibility(View.VISIBLE);
        }
        else if(Constants.isAudioFile(filepath)){
            myViewHolder.fileimg.setImageResource(R.drawable.vw_ic_audio);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }
        else if(extension.equalsIgnoreCase("ppt") ||extension.equalsIgnoreCase("pptx")){
            myViewHolder.fileimg.setImageResource(R.drawable.vw_ic_ppt);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }
        else if(extension.equalsIgnoreCase("doc") ||extension.equalsIgnoreCase("docx")){
            myViewHolder.fileimg.setImageResource(R.drawable.vw_ic_word);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }
        else if(extension.equalsIgnoreCase("xls") ||extension.equalsIgnoreCase("xlsx")){
            myViewHolder.fileimg.setImageResource(R.drawable.vw_ic_excel);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }
        else if(extension.equalsIgnoreCase("pdf")){
            myViewHolder.fileimg.setImageResource(R.drawable.vw_ic_pdf);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }
        else if(extension.equalsIgnoreCase("txt")){
            myViewHolder.fileimg.setImageResource(R.drawable.vw_ic_txt);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }
        else {
            myViewHolder.fileimg.setImageResource(R.drawable.ic_file);
            myViewHolder.fileimg.setPadding(30,30,30,30);
        }

        // Only viewtype 1 fills the name, date and size; the grid layout (0) shows just the
        // picture.
        if(viewtype==1) {

            myViewHolder.filename.setText(fileModel.getName());
            // Uses a 12-hour clock with an AM/PM marker; File.lastModified() returns 0 for a
            // missing file, which formats as the epoch.
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy hh:mm a ");
            Date now = new Date(file.lastModified());
            String strDate = sdfDate.format(now);
            // getSize() must be a decimal byte count, or Long.parseLong throws
            // NumberFormatException; 2048 is shown as a short form of 2 kB.
            myViewHolder.modifytxt.setText(strDate + " " + Formatter.formatShortFileSize(context, Long.parseLong(fileModel.getSize())));
        }


        // Checked state is set in both directions because a recycled holder keeps the last row's
        // checkbox state.
        if(ismulti){
            myViewHolder.checkBox.setVisibility(View.VISIBLE);
            myViewHolder.fmore.setVisibility(View.GONE);
            if(multiFileList.contains(fileModel)){
                myViewHolder.checkBox.setChecked(true);
            }
            else{
                myViewHolder.checkBox.setChecked(false);
            }
        }
        else {
            myViewHolder.checkBox.setVisibility(View.GONE);
            myViewHolder.fmore.setVisibility(View.VISIBLE);
        }

          }


    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the caller must notify the adapter after changing
        // it.
        return filelist.size();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView filename,modifytxt;
        ImageView fileimg, fmore,play;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);


            filename = view.findViewById(R.id.file_name);

            modifytxt = view.findViewById(R.id.file_modify);

            fmore = view.findViewById(R.id.file_more);

            fileimg = view.findViewById(R.id.selected_img);
            play=view.findViewById(R.id.ic_play);
            checkBox=view.findViewById(R.id.checkbox);



        }
    }

    /**
     * Callbacks for file actions. This adapter calls onItemSelected(int) for a tap on a row's
     * picture, and the single-file actions, "Open with" (onItemSelected(int, FileModel)) among
     * them, from a row's more button.
     */
    public interface FileAdapterListener{
        void onItemSelected(int position);
        void onItemSelected(int position,FileModel fileModel);
        void onRenameSelected(int position);
        void onDeleteSelected(int position);
        void onDetailSelected(int position);
        /**
         * Receives the Uri computed for that row when it was bound.
         */
        void onShareSelected(int position,Uri fileuri);
        void onMoveSelected(int position);
        /**
         * Receives the model itself rather than a position.
         */
        void onRestoreSelected(FileModel fileModel);

    }


}
