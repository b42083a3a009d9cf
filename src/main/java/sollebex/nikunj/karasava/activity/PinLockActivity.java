package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sollebex.nikunj.karasava.R;

/**
 * PIN lock screen. When "newpass" in the "Secure" preferences is false it sets a new 4-digit PIN
 * (entered twice, then a security question and answer) and stores it; otherwise it checks the
 * entered PIN against the stored one and returns result 123 on a match.
 */
public class PinLockActivity extends LockActivity {

    TextView pinText;
    LinearLayout pad;
    int len;
    String entered = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        sp = getSharedPreferences("Secure", Context.MODE_PRIVATE);
        // "newpass" false means a new PIN is being set; true means the stored PIN is asked for.
        boolean isNew = !sp.getBoolean("newpass", false);
        len = isNew ? 4 : getIntent().getIntExtra("len", 4);
        initLock("pin", "Pin", isNew, isNew ? "Set New Pin" : "Enter Pin");
        pinText = findViewById(R.id.txt_pin);
        pad = findViewById(R.id.layout_pad);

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
                            checkEntry(entered);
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
    }

    @Override
    void hideEntry() {
        pad.setVisibility(View.GONE);
        pinText.setVisibility(View.GONE);
    }

    @Override
    void clearEntry() {
        entered = "";
        showPin();
    }

    @Override
    void putSize(SharedPreferences.Editor editor) {
        editor.putInt("pin_length", len);
    }

    /** Shows one dot per entered digit. */
    private void showPin() {
        String dots = "";
        for (int i = 0; i < entered.length(); i++) {
            dots += "\u25CF";
        }
        pinText.setText(dots);
    }
}
