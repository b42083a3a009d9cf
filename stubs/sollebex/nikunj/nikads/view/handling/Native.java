package sollebex.nikunj.nikads.view.handling;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the maker's ad library: no native ad is shown; the container stays empty.
 */
public class Native {

    public static void Admob_mix_300Big(Context context, RelativeLayout container) {
    }

    public static void Admob_mix_300(Context context, RelativeLayout container) {
    }
}
