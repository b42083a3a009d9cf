package sollebex.nikunj.nikads.view;

import android.app.Application;

/**
 * Stand-in for the maker's ad library: the application base class; it sets nothing up.
 */
public class NikssApp extends Application {
}
