package sollebex.nikunj.nikads.view.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.nikads.view.model.AdsResponce;

/**
 * Stand-in for the maker's ad library: there are no advertised apps, so the list is empty.
 */
public class Util {

    public static List<AdsResponce> getallAdsApps(Context context) {
        return new ArrayList<>();
    }
}
