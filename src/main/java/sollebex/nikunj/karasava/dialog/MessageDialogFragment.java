package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.util.Constants;

/**
 * Shows a message with a positive button, plus a negative button when type is 1, and reports which
 * button was pressed under this fragment's tag.
 */
public class MessageDialogFragment extends DialogFragment implements Constants {
    private DialogListener mDialogListener;

    /**
     * Creates a new instance.
     *
     * @param type is a dialog type; 1 also shows a negative button.
     * @param icon is a display message icon.
     * @param title is a display message title.
     * @param message is a message text.
     *
     * @return Instance MessageDialogFragment
     */
    public static MessageDialogFragment newInstance(
            int type, int icon, String title, String message) {
        // Leaves out the button titles, so onCreateDialog falls back to the ok and cancel strings.
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Creates a new instance.
     *
     * @param type is a dialog type; 1 also shows a negative button.
     * @param icon is a display message icon.
     * @param title is a display message title.
     * @param message is a message text.
     * @param positiveTitle is a positive button title.
     * @param negativeTitle is a negative button title.
     *
     * @return Instance MessageDialogFragment
     */
    public static MessageDialogFragment newInstance(
            int type, int icon, String title, String message,
            String positiveTitle, String negativeTitle) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveTitle", positiveTitle);
        args.putString("negativeTitle", negativeTitle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int type = getArguments().getInt("type");
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        // Both are null when the shorter newInstance was used.
        String positiveTitle = getArguments().getString("positiveTitle");
        String negativeTitle = getArguments().getString("negativeTitle");

        // An empty title counts as absent too, so a button never ends up with no label.
        if (positiveTitle == null || positiveTitle.isEmpty()) {
            positiveTitle = getString(R.string.ok);
        }

        if (negativeTitle == null || negativeTitle.isEmpty()) {
            negativeTitle = getString(R.string.cancel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle(title);
        builder.setIcon(icon);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the platform constant BUTTON_POSITIVE rather than an index.
                // setDialogListener must be called before any button is pressed.
                mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_POSITIVE);
                dismiss();
            }
        });
        // Any other type shows only the positive button, so BUTTON_NEGATIVE is never reported.
        if (type == 1) {
            builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }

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
