/*
 * Keeps a foreground notification in step with the shared PlayerFragment. A start intent creates
 * the channel where needed, goes to the foreground and begins a one-second refresh loop on a
 * Handler. Each tick rebuilds the notification from the fragment's title, time and playing state,
 * until the fragment is no longer alive. The notification's three buttons send intents back to
 * this same service, whose actions call into the fragment, and a stop intent ends the loop and the
 * service.
 */
package sollebex.nikunj.karasava.entity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.fragment.PlayerFragment;

/**
 * Background playback notification for PlayerFragment. "action_start" shows the current title and
 * time with previous, play/pause and next actions, refreshed every second while the player is
 * alive; "action_stop" removes it and stops the service.
 */
public class NotificationService extends Service {
    /**
     * The action strings only need to match between actionIntent and onStartCommand; the
     * notification's buttons carry them back here.
     */
    private static final String ACTION_START = "com.example.player.action_start";
    private static final String ACTION_STOP = "com.example.player.action_stop";
    private static final String ACTION_PREVIOUS = "com.example.player.action_previous";
    private static final String ACTION_PLAY = "com.example.player.action_play";
    private static final String ACTION_NEXT = "com.example.player.action_next";
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    /**
     * The Handler is made along with the service on the main thread, so the refresh and the
     * fragment calls run there.
     */
    private Handler mUpdateHandler = new Handler();

    /**
     * Shows the player's current title and time every second. Once the player is released the
     * notification is removed and the service stops.
     */
    private Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (PlayerFragment.getInstance().isAlive()) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(NOTIFICATION_ID, buildNotification());
                // Each tick schedules the next, so one posted mUpdate keeps the loop going.
                mUpdateHandler.postDelayed(this, 1000);
            } else {
                // Passing true also removes the notification.
                stopForeground(true);
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayerFragment playerFragment = PlayerFragment.getInstance();
        String action = intent.getAction();

        if (ACTION_START.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist from Android O on; creating one again with the same id does not
                // add a second.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.player_ui_channel), NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            // The first notification is shown at once; the loop takes over one second later.
            startForeground(NOTIFICATION_ID, buildNotification());
            // Removing first keeps repeated starts from running two refresh loops side by side.
            mUpdateHandler.removeCallbacks(mUpdate);
            mUpdateHandler.postDelayed(mUpdate, 1000);
        } else if (ACTION_STOP.equals(action)) {
            mUpdateHandler.removeCallbacks(mUpdate);
            stopForeground(true);
            stopSelf();
        } else if (ACTION_PREVIOUS.equals(action)) {
            // Button actions change the fragment only; the notification shows the change on the
            // next tick.
            playerFragment.onClickPrevious();
        } else if (ACTION_PLAY.equals(action)) {
            if (playerFragment.isPlaying()) {
                playerFragment.pause();
            } else {
                playerFragment.start();
            }
        } else if (ACTION_NEXT.equals(action)) {
            playerFragment.onClickNext();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpdateHandler.removeCallbacks(mUpdate);
    }

    private Notification buildNotification() {
        PlayerFragment playerFragment = PlayerFragment.getInstance();
        // getTimeString puts position and duration on two lines; the notification shows one.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_player_play)
                .setContentTitle(playerFragment.getTitle())
                .setContentText(playerFragment.getTimeString().replace("\n", " / "))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .addAction(0, getString(R.string.player_ui_previous), actionIntent(ACTION_PREVIOUS))
                .addAction(0, getString(playerFragment.isPlaying() ? R.string.player_ui_pause : R.string.player_ui_play), actionIntent(ACTION_PLAY))
                .addAction(0, getString(R.string.player_ui_next), actionIntent(ACTION_NEXT))
                .build();
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, NotificationService.class);
        intent.setAction(action);
        // FLAG_IMMUTABLE exists from Android M on. Only the intent's action tells the three button
        // intents apart, since the request code is 0 for all of them.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(this, 0, intent, flags);
    }
}
