/*
 * RecyclerView adapter that lists Folder entries as grid tiles or list rows, chosen by one
 * constructor value. Each bind asks DBHelper for the number of files stored under the folder's id
 * and shows it beside the name. A tap on the whole row reports its position through
 * FolderAdapterListener.onItemSelected.
 */
package sollebex.nikunj.karasava.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import sollebex.nikunj.karasava.database.DBHelper;
import sollebex.nikunj.karasava.model.Folder;

public class FolderAdapter extends RecyclerView.Adapter {
    Context context;
    List<Folder> folderList;
    /**
     * Overwritten on every bind; the row click uses the captured position instead.
     */
    Folder folder;
    File file;
    DBHelper dbHelper;
    int viewtype;

    public FolderAdapterListener listener;





    public FolderAdapter(List<Folder> folderlist,Context context, FolderAdapterListener listener, int viewtype) {
        this.folderList = folderlist;
        this.context = context;
        this.listener = listener;
        this.viewtype=viewtype;
        // One DBHelper per adapter, reused by every bind's count query.
        dbHelper=new DBHelper(context);
    }






    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Like FileAdapter, this uses the constructor's viewtype for all rows and ignores the
        // viewType argument.
        if (viewtype==0){
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.folder_grid, parent, false));
        }
        else
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.folder_list, parent, false));
    }



    @Override
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        MyViewHolder myViewHolder = (MyViewHolder) holder;
        folder=folderList.get(position);
      // The count is queried on the main thread each time a row is bound, including on re-bind
      // while scrolling.
      int count=dbHelper.getFileCountbyfolder(folder.getFolderid());
       if (viewtype==0){
           // GONE frees the button's space in the grid tile, while INVISIBLE below keeps it in the
           // list row.
           myViewHolder.fmore.setVisibility(View.GONE);
           myViewHolder.folderimg.setImageResource(R.drawable.icon_video_folder);
       }
       else {
           myViewHolder.fmore.setVisibility(View.INVISIBLE);
           myViewHolder.folderimg.setImageResource(R.drawable.icon_video_folder);
       }
        file=new File(folder.getPath()+"/"+folder.getName());
        myViewHolder.foldername.setText(folder.getName());
        // Converted to a String because setText(int) would treat the number as a string resource
        // id.
        myViewHolder.fcount.setText(String.valueOf(count));
        myViewHolder.fmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The whole row is the tap target, and the position is fixed when the row is bound.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


          TextView foldername,fcount;
          ImageView folderimg,fmore;

        public MyViewHolder(View view) {
            super(view);

            foldername = view.findViewById(R.id.folder_name);

            fcount = view.findViewById(R.id.folder_count);

            fmore = view.findViewById(R.id.folder_more);

            folderimg = view.findViewById(R.id.folder_img);

        }
    }

    public interface FolderAdapterListener {
        void onItemSelected(int position);
        void onRenameSelected(int position);
        void onDeleteSelected(int position);
    }
}
