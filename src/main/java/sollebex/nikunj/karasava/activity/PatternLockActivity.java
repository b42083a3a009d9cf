package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;

/**
 * Pattern lock screen on a grid x grid board of cell buttons: cells are tapped in turn and "Done"
 * ends the entry. When "newpattern" in the "Secure" preferences is true it sets a new pattern
 * (entered twice, then a security question and answer); otherwise it checks the entry against the
 * stored pattern and returns result 123 on a match. A pattern is stored as its cell indices
 * (row * grid + column) joined by "-", e.g. "0-1-2-5".
 */
public class PatternLockActivity extends AppCompatActivity {

    TextView message, forgot;
    GridLayout gridLayout;
    Button done, save;
    LinearLayout questionLayout;
    EditText question, answer;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    boolean isNew;
    int grid;
    List<Integer> pattern = new ArrayList<>();
    String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        sp = getSharedPreferences("Secure", Context.MODE_PRIVATE);
        // "newpattern" true means a new pattern is being set; false means the stored one is asked for.
        isNew = sp.getBoolean("newpattern", true);
        grid = getIntent().getIntExtra("grid", 3);
        message = findViewById(R.id.txt_message);
        forgot = findViewById(R.id.txt_forgot);
        gridLayout = findViewById(R.id.pattern_grid);
        done = findViewById(R.id.btn_done);
        questionLayout = findViewById(R.id.layout_question);
        question = findViewById(R.id.edit_question);
        answer = findViewById(R.id.edit_answer);
        save = findViewById(R.id.btn_save);
        message.setText(isNew ? "Set New Pattern" : "Draw Pattern");
        forgot.setVisibility(isNew ? View.GONE : View.VISIBLE);

        // Child i of the grid is cell i; a tap adds it to the pattern once.
        gridLayout.setColumnCount(grid);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < grid * grid; i++) {
            final int cell = i;
            Button button = new Button(this);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColor));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pattern.contains(cell)) {
                        pattern.add(cell);
                        v.setBackgroundColor(ContextCompat.getColor(PatternLockActivity.this, R.color.appColor));
                        ((Button) v).setText(String.valueOf(pattern.size()));
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            gridLayout.addView(button, params);
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pattern.isEmpty()) {
                    checkPattern();
                }
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatternLockActivity.this, ForgotActivity.class);
                intent.putExtra("forgot", "pattern");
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
                    editor.putString("pattern", firstPattern);
                    editor.putString("question", question.getText().toString());
                    editor.putString("answer", answer.getText().toString());
                    editor.putBoolean("setLock", true);
                    editor.putString("LockView", "pattern");
                    editor.putInt("pattern_grid", grid);
                    editor.commit();
                    finish();
                }
            }
        });
    }

    /**
     * Called on "Done": checks the entry (opening) or takes it as the first or second entry
     * (setting). The grid is cleared unless the pattern is accepted.
     */
    private void checkPattern() {
        String entered = "";
        for (int i = 0; i < pattern.size(); i++) {
            entered += (i == 0 ? "" : "-") + pattern.get(i);
        }
        if (!isNew) {
            if (entered.equals(sp.getString("pattern", null))) {
                setResult(123);
                finish();
                return;
            }
            message.setText("Wrong Pattern, try again");
        } else if (firstPattern == null) {
            firstPattern = entered;
            message.setText("Confirm Pattern");
        } else if (firstPattern.equals(entered)) {
            // Both entries match: the grid is swapped for the security question.
            message.setText("Set Security Question");
            gridLayout.setVisibility(View.GONE);
            done.setVisibility(View.GONE);
            questionLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            firstPattern = null;
            message.setText("Pattern does not match, set again");
        }
        clearPattern();
    }

    private void clearPattern() {
        pattern.clear();
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            Button button = (Button) gridLayout.getChildAt(i);
            button.setText("");
            button.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColor));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
