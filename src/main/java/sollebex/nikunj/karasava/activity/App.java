/*
 * Application subclass that, once created, exposes itself through the static context field and
 * holds a Handler that other code can set and read.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Context;
import android.os.Handler;

import sollebex.nikunj.nikads.view.NikssApp;

public class App extends NikssApp {

    public static Context context;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }


}
