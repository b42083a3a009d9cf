package sollebex.nikunj.karasava.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sollebex.nikunj.karasava.util.MyUtil;

/**
 * Vault-wide values: the vault's root folder, the lock-setting flag, the four default folder
 * names, and helpers that classify files by extension and split paths.
 */
public class Constants {
    /** The vault's root folder; MainActivity sets it on start. */
    public static String mainLocation;
    public static boolean issettingoldlock;

    public static final String IMAGEFOLDER = "Images";
    public static final String VIDEOFOLDER = "Videos";
    public static final String AUDIOFOLDER = "Audios";
    public static final String DOCFOLDER = "Documents";

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");

    public static boolean isImageFile(String path) {
        return IMAGE_EXTENSIONS.contains(getExtension(path).toLowerCase(Locale.US));
    }

    /** Uses the same extension list as MyUtil.getFileType. */
    public static boolean isVideoFile(String path) {
        return MyUtil.getFileType(path) == 2;
    }

    public static boolean isAudioFile(String path) {
        return MyUtil.getFileType(path) == 3;
    }

    /** The last part of a path, e.g. "/a/b/clip.mp4" gives "clip.mp4". */
    public static String getFilename(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The folder a path lies in without a trailing slash, e.g. "/a/b/clip.mp4" gives "/a/b". */
    public static String getOldpath(String path) {
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index);
    }

    /** The text after the last dot, or "" when there is no dot. */
    public static String getExtension(String name) {
        return MyUtil.getExtension(name);
    }

    /**
     * The file path behind a Uri: the path of a file: Uri, or the DATA column of a content: Uri
     * (MediaStore). Null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }
}
