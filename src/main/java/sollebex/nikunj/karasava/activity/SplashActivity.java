/*
 * Full-screen splash screen that, after a fixed delay, shows an interstitial ad and then moves on
 * to FirstActivity. The pending delayed task is kept on a Handler so it can be cancelled when the
 * activity is destroyed.
 */
package sollebex.nikunj.karasava.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.nikads.view.handling.Interstial_admob;
import sollebex.nikunj.nikads.view.i.InterstialListner;

public class SplashActivity extends AppCompatActivity {
    /**
     * Kept as a field so onDestroy can cancel the delayed task posted in onCreate.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // the delayed task runs on the UI thread.
        handler = new Handler();
        // After 3000 ms an interstitial is shown, unless the splash was left first. Closing it or
        // failing both open FirstActivity and finish the splash. The install callback does
        // nothing.
        handler.postDelayed(() -> Interstial_admob.show(SplashActivity.this,new InterstialListner() {
            @Override
            public void onAdInstallClick() {

            }

            @Override
            public void onAdCloseClick() {
                Intent i = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(i);
                finish();
            }

            @Override
            public void onAdFailedClick() {
                Intent i = new Intent(SplashActivity.this, FirstActivity.class);
                startActivity(i);
                finish();
            }
        }), 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so the delayed ad is never
        // shown for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }


}
