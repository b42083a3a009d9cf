package sollebex.nikunj.karasava.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sollebex.nikunj.karasava.R;

/**
 * What the PIN and pattern lock screens share, all of it kept in the "Secure" preferences. Setting
 * a lock: the entry is taken twice, then a security question and its answer are asked for, and
 * the lock, the question, the answer, "setLock", "LockView" and the lock's size are stored.
 * Opening the vault: the entry is checked against the stored lock and a match returns result 123.
 * The "forgot" link opens ForgotActivity.
 */
public abstract class LockActivity extends AppCompatActivity {

    TextView message, forgot;
    LinearLayout questionLayout;
    EditText question, answer;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    boolean isNew;
    String firstEntry;
    /**
     * "pin" or "pattern": the key of the stored lock, the "LockView" value and the "forgot" extra.
     */
    String lockView;
    /**
     * "Pin" or "Pattern", as the messages name the lock.
     */
    String lockName;

    /**
     * Looks up the views both layouts share, shows the first message and wires the forgot link and
     * the save button. Called after setContentView.
     */
    void initLock(String lockView, String lockName, boolean isNew, String firstMessage) {
        this.lockView = lockView;
        this.lockName = lockName;
        this.isNew = isNew;
        message = findViewById(R.id.txt_message);
        forgot = findViewById(R.id.txt_forgot);
        questionLayout = findViewById(R.id.layout_question);
        question = findViewById(R.id.edit_question);
        answer = findViewById(R.id.edit_answer);
        message.setText(firstMessage);
        forgot.setVisibility(isNew ? View.GONE : View.VISIBLE);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockActivity.this, ForgotActivity.class);
                intent.putExtra("forgot", LockActivity.this.lockView);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question.getText().toString().trim().equals("")) {
                    question.setError("Give the Question");
                } else if (answer.getText().toString().trim().equals("")) {
                    answer.setError("Give the Answer");
                } else {
                    editor = sp.edit();
                    editor.putString(LockActivity.this.lockView, firstEntry);
                    editor.putString("question", question.getText().toString());
                    editor.putString("answer", answer.getText().toString());
                    editor.putBoolean("setLock", true);
                    editor.putString("LockView", LockActivity.this.lockView);
                    putSize(editor);
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Called with a whole entry: checks it (opening) or takes it as the first or second entry
     * (setting). The entry is cleared unless it is accepted.
     */
    void checkEntry(String entered) {
        if (!isNew) {
            if (entered.equals(sp.getString(lockView, null))) {
                setResult(123);
                finish();
                return;
            }
            message.setText("Wrong " + lockName + ", try again");
        } else if (firstEntry == null) {
            firstEntry = entered;
            message.setText("Confirm " + lockName);
        } else if (firstEntry.equals(entered)) {
            // Both entries match: the entry views are swapped for the security question.
            message.setText("Set Security Question");
            hideEntry();
            questionLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            firstEntry = null;
            message.setText(lockName + " does not match, set again");
        }
        clearEntry();
    }

    /**
     * Hides the views the lock is entered with.
     */
    abstract void hideEntry();

    /**
     * Empties the entry for the next try.
     */
    abstract void clearEntry();

    /**
     * Stores the lock's size: "pin_length" or "pattern_grid".
     */
    abstract void putSize(SharedPreferences.Editor editor);

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
