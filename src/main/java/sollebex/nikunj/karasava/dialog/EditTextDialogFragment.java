package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;

/**
 * Asks for a line of text, prefilled with the given text, and reports the entered text to the
 * listener under this fragment's tag when OK is pressed. Cancel reports nothing.
 */
public class EditTextDialogFragment extends DialogFragment {
    private DialogListener mDialogListener;

    /**
     * Creates a new instance.
     *
     * @param icon is a dialog icon.
     * @param title is a dialog title.
     * @param hint is the hint of the text field.
     * @param text is the text the field starts with.
     *
     * @return Instance EditTextDialogFragment
     */
    public static EditTextDialogFragment newInstance(int icon, String title, String hint, String text) {
        EditTextDialogFragment dialog = new EditTextDialogFragment();
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.dialog_edit_text, null);
        final EditText editText = layout.findViewById(R.id.edit_text);
        editText.setHint(getArguments().getString("hint"));
        editText.setText(getArguments().getString("text"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setIcon(getArguments().getInt("icon"));
        builder.setTitle(getArguments().getString("title"));
        builder.setView(layout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setDialogListener must be called before OK is pressed.
                mDialogListener.onDialogAction(getTag(), editText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }
}
