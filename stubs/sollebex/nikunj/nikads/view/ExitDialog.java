package sollebex.nikunj.nikads.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the maker's ad library: a plain dialog asking to quit; Yes finishes the activity,
 * No dismisses the dialog.
 */
public class ExitDialog {

    public AlertDialog createRateDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Do you want to quit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
