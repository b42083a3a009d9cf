/*
 * Shows a list of strings in a dialog and reports which row the user tapped. newInstance puts the
 * icon, title and a copy of the list into the fragment arguments. onCreateDialog reads them back
 * to fill the ListView and build the dialog through CustomDialogBuilder. A tap sends the tag and
 * row position to the listener given by setDialogListener, then dismisses the dialog, so that
 * listener must be set before the user can tap.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.adapter.ListDialogAdapter;
import sollebex.nikunj.karasava.util.Constants;

public class ListDialogFragment extends DialogFragment implements Constants {
    /**
     * Kept only in this field and not in the arguments, so after the fragment is recreated it
     * stays null until setDialogListener is called again.
     */
    private DialogListener mDialogListener;

    /**
     * Creates a new instance.
     *
     * @param icon is a display list icon.
     * @param title is a display list title.
     * @param list is display list items.
     *
     * @return Instance ListDialogFragment
     */
    public static ListDialogFragment newInstance(int icon, String title, List<String> list) {
        ListDialogFragment dialog = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        // The list is copied into an ArrayList because Bundle stores string lists only as
        // ArrayList<String>.
        args.putStringArrayList("list", new ArrayList<>(list));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String cancel = getString(R.string.cancel);
        View listLayout = View.inflate(getActivity(), R.layout.dialog_list, null);
        ListView listView = listLayout.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fragment tag lets one listener tell several dialogs apart; position is the
                // zero-based row index into the list from the arguments.
                mDialogListener.onDialogAction(getTag(), position);
                dismiss();
            }
        });
        listView.setAdapter(new ListDialogAdapter(
                getActivity(), getArguments().getStringArrayList("list")));

        CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
        builder.setIcon(icon)
                .setTitle(title)
                .setCustomView(listLayout)
                .setPositiveButton(cancel, null);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }
}
