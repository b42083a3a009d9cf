/*
 * Fakes the device's media for Robolectric tests. The two static path lists are the index that
 * Provider serves to any query on the "media" authority, and the helpers fill them as they write
 * files under external storage. Each file is also registered with Robolectric's media player and
 * metadata retriever shadows, so playback and duration lookups for it answer with the given
 * length. install must run first in every test, because the lists and the app's static fragment
 * state persist between tests run in the same process.
 */
package sollebex.nikunj.karasava;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sollebex.nikunj.karasava.fragment.MainFragment;

/**
 * Test support: a media index for MediaStore's "media" authority that answers the video and audio
 * queries with files the test makes, and media info for those files so that MediaPlayer and
 * MediaMetadataRetriever answer under Robolectric.
 */
public class TestMedia {
    /**
     * Holds absolute paths. Provider reads this list afresh on each query, so adding a path here
     * is what makes a file visible to the app's video queries.
     */
    static final List<String> videos = new ArrayList<>();
    static final List<String> audios = new ArrayList<>();

    /** Registers an empty index and clears the app's static state left by earlier tests. */
    public static void install() {
        videos.clear();
        audios.clear();
        MainFragment.fromnav = false;
        MainFragment.name = null;
        // MediaStore's external content URIs use the authority "media", so the app's video and
        // audio queries reach Provider.
        Robolectric.setupContentProvider(Provider.class, "media");
        // Each named fragment keeps an instance in a static sInstance field, which is set to null
        // so that no instance from an earlier test carries over. If a class or field is not found,
        // the AssertionError fails the test.
        for (String name : new String[]{"fragment.MainFragment", "fragment.PlayerFragment", "fragment.PlaylistFragment"}) {
            try {
                Field f = Class.forName("sollebex.nikunj.karasava." + name).getDeclaredField("sInstance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Makes a video file of the given size, indexes it and registers its duration. */
    public static File video(String path, int bytes, int durationMs) throws IOException {
        File file = make(path, bytes);
        videos.add(file.getPath());
        playable(file, durationMs);
        return file;
    }

    public static File audio(String path, int bytes, int durationMs) throws IOException {
        File file = make(path, bytes);
        audios.add(file.getPath());
        playable(file, durationMs);
        return file;
    }

    /** Lets MediaPlayer and MediaMetadataRetriever answer for the file, wherever it now lies. */
    public static void playable(File file, int durationMs) {
        Context context = RuntimeEnvironment.getApplication();
        // The player is keyed by the plain path string and the retriever by a file Uri with a
        // context, so each needs its own registration for the same file. MediaInfo's second
        // argument, 0, is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
    }

    static File make(String path, int bytes) throws IOException {
        File file = storage(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes that many zero bytes, so the file's length equals bytes; an existing file is
            // overwritten.
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Answers queries on external video and audio media: _id and _data, filtered by "_data = ?". */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any URI whose path lacks "/audio/" is answered from the video list. The copy is
            // sorted, so row order and _id numbers do not depend on the order in which files were
            // made.
            List<String> paths = new ArrayList<>(uri.getPath().contains("/audio/") ? audios : videos);
            Collections.sort(paths);
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) {
                // Any non-null selection is treated as "_data = ?": its text is never read, and
                // only the path equal to args[0] is kept.
                if (selection != null && !path.equals(args[0])) continue;
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // _id is the 1-based position in the sorted list, so with .../Movies/a.mp4 and
                    // .../Movies/b.mp4, b gets 2. Columns other than _id and _data are null.
                    row[i] = columns[i].equals(MediaStore.MediaColumns.DATA) ? path
                            : columns[i].equals(MediaStore.MediaColumns._ID) ? (Object) (long) (paths.indexOf(path) + 1) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The inserted path joins the list that queries read, so it appears in later results.
            String path = values.getAsString(MediaStore.MediaColumns.DATA);
            (uri.getPath().contains("/audio/") ? audios : videos).add(path);
            return Uri.withAppendedPath(uri, String.valueOf(videos.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed, so a deleted entry still shows in later queries.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
