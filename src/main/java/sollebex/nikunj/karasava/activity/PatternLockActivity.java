package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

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
public class PatternLockActivity extends LockActivity {

    GridLayout gridLayout;
    Button done;
    int grid;
    List<Integer> pattern = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        sp = getSharedPreferences("Secure", Context.MODE_PRIVATE);
        // "newpattern" true means a new pattern is being set; false means the stored one is asked for.
        boolean isNew = sp.getBoolean("newpattern", true);
        grid = getIntent().getIntExtra("grid", 3);
        initLock("pattern", "Pattern", isNew, isNew ? "Set New Pattern" : "Draw Pattern");
        gridLayout = findViewById(R.id.pattern_grid);
        done = findViewById(R.id.btn_done);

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
                    String entered = "";
                    for (int i = 0; i < pattern.size(); i++) {
                        entered += (i == 0 ? "" : "-") + pattern.get(i);
                    }
                    checkEntry(entered);
                }
            }
        });
    }

    @Override
    void hideEntry() {
        gridLayout.setVisibility(View.GONE);
        done.setVisibility(View.GONE);
    }

    @Override
    void clearEntry() {
        pattern.clear();
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            Button button = (Button) gridLayout.getChildAt(i);
            button.setText("");
            button.setBackgroundColor(ContextCompat.getColor(this, R.color.themeColor));
        }
    }

    @Override
    void putSize(SharedPreferences.Editor editor) {
        editor.putInt("pattern_grid", grid);
    }
}
