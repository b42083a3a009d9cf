/*
 * RecyclerView adapter that shows only folder names in a single layout and reports a tapped row's
 * position through onNameSelected. The listener is null until setOnClickListener is called.
 */
package sollebex.nikunj.karasava.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.model.Folder;

/**
 * Shows folder names only. The listener is not passed to the constructor; it is set through
 * setOnClickListener.
 */
public class FolderNameAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The caller's list is used directly, so changes need a notify call to appear.
     */
    List<Folder> folderList;
    public FolderAdapterListener listener;


    public FolderNameAdapter(List<Folder> folderlist,Context context) {
        this.folderList = folderlist;
        this.context = context;
    }



    /**
     * Must be called before any row is tapped, because the row click calls the listener without a
     * null check.
     */
    public void  setOnClickListener(FolderAdapterListener listener){
        this.listener=listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.folder_name, parent, false));


    }


    @Override
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.foldername.setText(folderList.get(position).getName());
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Reports the position captured at bind time; if items move without a rebind, the
               // old position is sent.
               listener.onNameSelected(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


          TextView foldername;

        public MyViewHolder(View view) {
            super(view);

            foldername = view.findViewById(R.id.folder_name);

        }
    }

    /**
     * A separate interface from FolderAdapter's, despite the same simple name; outside this class
     * it is FolderNameAdapter.FolderAdapterListener.
     */
    public interface FolderAdapterListener {
        void onNameSelected(int position);
    }
}
