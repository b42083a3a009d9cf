package sollebex.nikunj.karasava.dialog;

/**
 * Receives the result of a dialog fragment, keyed by the fragment's tag: a button id, a list
 * index or entered text.
 */
public interface DialogListener {
    void onDialogAction(String tag, Object data);
}
