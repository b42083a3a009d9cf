/*
 * Lists the files directly inside one directory, without recursing, that MyUtil classifies as a
 * requested type, and sorts them by a stored preference. The two-argument searchFiles asks for
 * type 2 through the three-argument version. The sort order comes from "key_sort_files" in the
 * default shared preferences. Values 0 and 1 sort by name ascending and descending, ignoring case.
 * Values 2 and 3 sort by modification minute, and 4 and 5 by size in thousands of bytes. Any other
 * value falls back to name order.
 */
package sollebex.nikunj.karasava.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

public class SearchFileManager implements Constants {
    /** The videos (type 2) directly inside directory, as searchFiles(context, directory, 2). */
    public static List<File> searchFiles(final Context context, String directory) {
        return searchFiles(context, directory, 2);
    }

    /**
     * Returns the files directly inside directory that MyUtil reports as fileType (2 video, 3
     * audio), sorted by the "key_sort_files" preference. A missing or unreadable directory gives
     * an empty list.
     */
    public static List<File> searchFiles(final Context context, String directory, int fileType) {
        File path = new File(directory);
        // listFiles returns null when the path is not a directory or cannot be read, and the null
        // check below turns that into an empty result.
        File[] files = path.listFiles();
        List<File> fileList = new ArrayList<>();

        if (files != null && files.length > 0) {
            // Keep only files of fileType
            for (File file : files) {
                int type = MyUtil.getFileType(file);

                if (type == fileType) {
                    fileList.add(file);
                }
            }

            // Sort
            Collections.sort(fileList, new Comparator<File>() {
                // This field is set once when the comparator is built, so the preference is read
                // once per sort rather than on every comparison.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                int sortType = sp.getInt("key_sort_files", 0);

                @Override
                public int compare(File o1, File o2) {
                    switch (sortType) {
                        case 0:
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        case 1:
                            return o2.getName().compareToIgnoreCase(o1.getName());
                        case 2:
                            // The zero-padded "yyyy/MM/dd HH:mm" text sorts in time order as a
                            // string. Files changed within the same minute compare equal, and
                            // Collections.sort is stable, so they keep their listing order.
                            String date1 = (String) DateFormat.format("yyyy/MM/dd HH:mm",
                                    o1.lastModified());
                            String date2 = (String) DateFormat.format("yyyy/MM/dd HH:mm",
                                    o2.lastModified());
                            return date1.compareToIgnoreCase(date2);
                        case 3:
                            date1 = (String) DateFormat.format("yyyy/MM/dd HH:mm",
                                    o1.lastModified());
                            date2 = (String) DateFormat.format("yyyy/MM/dd HH:mm",
                                    o2.lastModified());
                            return date2.compareToIgnoreCase(date1);
                        case 4:
                            // Sizes are divided by 1000 before subtracting, so files in the same
                            // thousand-byte band compare equal. For example, 1500 and 1999 bytes
                            // both give 1.
                            return (int)(o1.length() / 1000 - o2.length() / 1000);
                        case 5:
                            return (int)(o2.length() / 1000 - o1.length() / 1000);
                        default:
                            return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                }
            });

            // Set List
            List<File> newFileList = new ArrayList<>();
            newFileList.addAll(fileList);
            return newFileList;
        }
        // This is reached for a missing, unreadable or empty directory, and the list is then
        // empty.
        return fileList;
    }
}
