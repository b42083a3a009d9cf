package sollebex.nikunj.nikads.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sollebex.nikunj.nikads.view.model.AdsResponce;

/**
 * Stand-in for the maker's ad library: lists advertised apps, one plain empty row each (the list
 * from the stand-in Util is always empty, so nothing shows).
 */
public class AdsAdapter_start_1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AdsResponce> mList;

    public AdsAdapter_start_1(Context context, List<AdsResponce> list, int type) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
