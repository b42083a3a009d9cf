package sollebex.nikunj.karasava.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of plain text for the list in ListDialogFragment.
 */
public class ListDialogAdapter extends ArrayAdapter<String> {

    public ListDialogAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
