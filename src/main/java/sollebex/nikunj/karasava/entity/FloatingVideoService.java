/*
 * Shows a small video window over other apps and plays a file in it. Each start first tears down
 * any earlier window and player, then reads the path and start position left in the "default"
 * preferences and adds the overlay window. The player is prepared in the background; once prepared
 * it seeks and starts, and the video is drawn once the window's surface exists. The close button
 * and onDestroy both go through removeFloatingWindow, which releases the player and removes the
 * window.
 */
package sollebex.nikunj.karasava.entity;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

import sollebex.nikunj.karasava.R;

/**
 * Floating player started by PlayerFragment.addFloat. It plays the "pathname" file from "position"
 * (both in the "default" preferences) in a small overlay window until its close button is pressed.
 */
public class FloatingVideoService extends Service {
    /**
     * The window manager, the inflated view and the player are set together in onStartCommand;
     * null means nothing is showing.
     */
    private WindowManager mWindowManager;
    private View mFloatingView;
    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces a window that is still showing.
        removeFloatingWindow();

        SharedPreferences sharedPreferences = getSharedPreferences("default", MODE_PRIVATE);
        String path = sharedPreferences.getString("pathname", null);
        // The position is in milliseconds, as seekTo takes it; without a stored value, playback
        // starts at the beginning.
        final int position = sharedPreferences.getInt("position", 0);
        // Read once: the player's next files start from 0 again.
        sharedPreferences.edit().remove("position").apply();

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // No parent is given, so the window's own layout params below set the size.
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.floating_video, null);

        int type;
        // From Android O on, an app overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves key input to the window behind, so the app underneath stays
        // usable while the video floats in the top end corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.player_floating_width),
                getResources().getDimensionPixelSize(R.dimen.player_floating_height),
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        mWindowManager.addView(mFloatingView, params);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeking waits for onPrepared, since the player accepts seekTo only once it is
                // prepared.
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
            }
        });

        SurfaceView surfaceView = mFloatingView.findViewById(R.id.floating_surface);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The video is drawn only once the window's surface exists.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        mFloatingView.findViewById(R.id.floating_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFloatingWindow();
                stopSelf();
            }
        });

        try {
            mMediaPlayer.setDataSource(path);
            // prepareAsync returns at once; onPrepared starts playback later.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The service is not restarted if the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeFloatingWindow();
    }

    /**
     * Releases the player and removes the window, if they are still there.
     */
    private void removeFloatingWindow() {
        // Both steps null their field, so a second call does nothing, as when stopSelf from the
        // close button leads to onDestroy.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mFloatingView != null) {
            mWindowManager.removeView(mFloatingView);
            mFloatingView = null;
        }
    }
}
