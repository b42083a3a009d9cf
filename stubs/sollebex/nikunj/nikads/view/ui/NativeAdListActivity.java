package sollebex.nikunj.nikads.view.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the maker's ad library: the screen of advertised apps, which only says there are
 * none.
 */
public class NativeAdListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("No apps to show");
        setContentView(textView);
    }
}
