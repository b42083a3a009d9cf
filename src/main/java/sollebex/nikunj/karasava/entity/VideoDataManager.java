/*
 * Gives a video's duration as "mm:ss" text and caches it in the default shared preferences under
 * "key_video_duration_" plus the path. On a cache miss, getVideoDuration starts putVideoDuration,
 * which prepares a MediaPlayer asynchronously and stores the string once preparation finishes.
 * Meanwhile it reads the duration synchronously with MediaMetadataRetriever to answer the current
 * call. Later calls return the stored string once that callback has run.
 */
package sollebex.nikunj.karasava.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import sollebex.nikunj.karasava.util.Constants;

public class VideoDataManager implements Constants {
    public static String getVideoDuration(Context context, String path) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // The cache key is the exact path string, so two different spellings of the same file are
        // cached separately.
        String data = sp.getString("key_video_duration_" + path, null);

        if (data != null) {
            return data;
        } else {
            String duration = "";
            int second = 0;
            int minute = 0;

            // Only the cache is filled here, and asynchronously, so a repeat call before
            // preparation finishes computes the duration again.
            putVideoDuration(context, path);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            long time = Long.parseLong(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            long temp = time / 1000;
            // For example, 125400 ms gives temp 125, second 125 - 120 = 5 and minute 2, formatted
            // as "02:05". Minutes are not capped at 60, so 3700000 ms gives "61:40".
            second = (int)(temp - (temp / 60) * 60);
            minute = (int)(time / (60 * 1000));
            // release() declares IOException from API 29 on.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Locale.US keeps the digits ASCII whatever the device locale.
            duration = String.format(Locale.US, "%02d:%02d", minute, second);

            return duration;
        }
    }

    private static void putVideoDuration(final Context context, final String filePath) {
        final MediaPlayer mp = new MediaPlayer();
        final File file = new File(filePath);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            mp.setDataSource(file.getPath());
            mp.prepareAsync();

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // This is the same arithmetic as in getVideoDuration, applied to MediaPlayer's
                    // int millisecond duration.
                    int time = mp.getDuration();
                    int second = (time / 1000) - (time / 1000 / 60) * 60;
                    int minute = time / (60 * 1000);
                    String duration = String.format(Locale.US, "%02d:%02d", minute, second);
                    SharedPreferences.Editor editor = sp.edit();

                    // This is the key that getVideoDuration reads, so later calls return this
                    // string without opening the file.
                    editor.putString("key_video_duration_" + filePath, duration);
                    editor.apply();
                    mp.release();
                }
            });
        } catch (IOException e) {
            // When setDataSource throws, nothing is cached for this path.
            e.printStackTrace();
        }
    }
}
