package sollebex.nikunj.karasava.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sollebex.nikunj.karasava.entity.ColorDataManager;

/**
 * File helpers (type by extension, readable size, extension, renaming checks), tinted drawables in
 * the chosen colours, and adding a video to MediaStore so it gets a thumbnail.
 */
public class MyUtil {
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "mkv", "avi", "3gp", "mov", "wmv", "flv", "webm", "m4v", "mpg", "mpeg", "ts");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "wav", "m4a", "aac", "ogg", "flac", "wma", "amr", "opus", "mid");

    /** 1 for a folder, 2 for a video, 3 for an audio file, 0 for anything else. */
    public static int getFileType(File file) {
        if (file.isDirectory()) {
            return 1;
        }
        return getFileType(file.getName());
    }

    /** By the extension of a name or path: 2 for a video, 3 for an audio file, 0 otherwise. */
    public static int getFileType(String name) {
        String extension = getExtension(name).toLowerCase(Locale.US);
        if (VIDEO_EXTENSIONS.contains(extension)) {
            return 2;
        }
        if (AUDIO_EXTENSIONS.contains(extension)) {
            return 3;
        }
        return 0;
    }

    /** A readable size, e.g. 1258291 gives "1.2 MB". */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** The text after the last dot, or "" when there is no dot. */
    public static String getExtension(String name) {
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }

    /** Replaces the last occurrence of the literal target, e.g. ("a.mp4.mp4", ".mp4", "") gives "a.mp4". */
    public static String replaceLast(String text, String target, String replacement) {
        int index = text.lastIndexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }

    /** True when the name holds a character file names can't: \ / : * ? " < > | */
    public static boolean isBadFileName(String name) {
        for (char c : "\\/:*?\"<>|".toCharArray()) {
            if (name.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The drawable, mutated and tinted with the colour of that ColorDataManager index. */
    public static Drawable getColoredDrawable(Context context, int res, int index) {
        Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        drawable.setColorFilter(Color.parseColor(ColorDataManager.getColorData(context, index)), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /** The drawable tinted with the theme colour (index 1). */
    public static Drawable getColoredDrawableBynikss(Context context, int res) {
        return getColoredDrawable(context, res, 1);
    }

    /**
     * Adds the video to MediaStore so a thumbnail can be made for it. Runs from a worker thread; a
     * missing provider or a rejected row is only logged.
     */
    public static void insertThumbnail(Context context, File file) {
        try {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()).toLowerCase(Locale.US));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.TITLE, file.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType != null ? mimeType : "video/*");
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e("MyUtil", "insertThumbnail: " + e.getMessage());
        }
    }
}
