package sollebex.nikunj.karasava.util;

import android.util.Log;

/**
 * Debug logging: plain messages and the heap currently in use.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    /** Logs the heap in use (total minus free memory of this runtime) in kilobytes. */
    public static void heap() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        Log.d(TAG, "heap: " + (used / 1024) + " KB");
    }
}
