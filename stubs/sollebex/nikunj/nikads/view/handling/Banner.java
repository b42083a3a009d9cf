package sollebex.nikunj.nikads.view.handling;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the maker's ad library: no banner ad is shown; the container stays empty.
 */
public class Banner {

    public static void Admob(Activity activity, RelativeLayout container) {
    }
}
