package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sollebex.nikunj.karasava.R;

/**
 * PIN lock screen. When "newpass" in the "Secure" preferences is false it sets a new 4-digit PIN
 * (entered twice, then a security question and answer) and stores it; otherwise it checks the
 * entered PIN against the stored one and returns result 123 on a match.
 */
public class PinLockActivity extends AppCompatActivity {

    TextView message, pinText, forgot;
    LinearLayout pad, questionLayout;
    EditText question, answer;
    Button save;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    boolean isNew;
    int len;
    String entered = "";
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        sp = getSharedPreferences("Secure", Context.MODE_PRIVATE);
        // "newpass" false means a new PIN is being set; true means the stored PIN is asked for.
        isNew = !sp.getBoolean("newpass", false);
        len = isNew ? 4 : getIntent().getIntExtra("len", 4);
        message = findViewById(R.id.txt_message);
        pinText = findViewById(R.id.txt_pin);
        forgot = findViewById(R.id.txt_forgot);
        pad = findViewById(R.id.layout_pad);
        questionLayout = findViewById(R.id.layout_question);
        question = findViewById(R.id.edit_question);
        answer = findViewById(R.id.edit_answer);
        save = findViewById(R.id.btn_save);
        message.setText(isNew ? "Set New Pin" : "Enter Pin");
        forgot.setVisibility(isNew ? View.GONE : View.VISIBLE);

        int[] ids = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
                R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (int i = 0; i < ids.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entered.length() < len) {
                        entered += digit;
                        showPin();
                        if (entered.length() == len) {
                            checkPin();
                        }
                    }
                }
            });
        }
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entered.length() > 0) {
                    entered = entered.substring(0, entered.length() - 1);
                    showPin();
                }
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PinLockActivity.this, ForgotActivity.class);
                intent.putExtra("forgot", "pin");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question.getText().toString().trim().equals("")) {
                    question.setError("Give the Question");
                } else if (answer.getText().toString().trim().equals("")) {
                    answer.setError("Give the Answer");
                } else {
                    editor = sp.edit();
                    editor.putString("pin", firstPin);
                    editor.putString("question", question.getText().toString());
                    editor.putString("answer", answer.getText().toString());
                    editor.putBoolean("setLock", true);
                    editor.putString("LockView", "pin");
                    editor.putInt("pin_length", len);
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Called once the full length is entered: checks it (opening) or takes it as the first or
     * second entry (setting). The entry is cleared unless the PIN is accepted.
     */
    private void checkPin() {
        if (!isNew) {
            if (entered.equals(sp.getString("pin", null))) {
                setResult(123);
                finish();
                return;
            }
            message.setText("Wrong Pin, try again");
        } else if (firstPin == null) {
            firstPin = entered;
            message.setText("Confirm Pin");
        } else if (firstPin.equals(entered)) {
            // Both entries match: the pad is swapped for the security question.
            message.setText("Set Security Question");
            pad.setVisibility(View.GONE);
            pinText.setVisibility(View.GONE);
            questionLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            firstPin = null;
            message.setText("Pin does not match, set again");
        }
        entered = "";
        showPin();
    }

    /** Shows one dot per entered digit. */
    private void showPin() {
        String dots = "";
        for (int i = 0; i < entered.length(); i++) {
            dots += "\u25CF";
        }
        pinText.setText(dots);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
