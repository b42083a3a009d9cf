/*
 * Keeps the app's folder, file and note records in one SQLite database and copies that database
 * file to and from external storage. onCreate builds three tables: FolderTable, FileTable (whose
 * folderid refers to a folder row) and NoteTable. Each write method opens the writable database,
 * fills ContentValues and reports success as a boolean. Each read method runs a query, reads the
 * cursor by column position into Folder, FileModel or Notes objects, and closes the cursor. Those
 * column positions must stay in step with the column order in the CREATE TABLE statements.
 */
package sollebex.nikunj.karasava.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.model.Constants;
import sollebex.nikunj.karasava.model.FileModel;
import sollebex.nikunj.karasava.model.Folder;
import sollebex.nikunj.karasava.model.Notes;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Absolute path of the database file, taken from Context.getDatabasePath in the constructor;
     * backup and restore copy this file byte for byte rather than going through SQL.
     */
    public String DB_PATH;
    public static final String DATABASE_NAME = "SecureFolder.db";
    public Context context;

    public DBHelper(Context context) {
        // Version 1 is passed to the helper, so onUpgrade runs only after this number is raised.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
    }

    /**
     * Copies the database file to a file named after backFile, with a ".db" suffix, in a folder on
     * external storage. Returns false without copying when the database file does not exist yet,
     * and also returns false when an IOException is caught during the copy.
     */
    public boolean copyDataBase(String backFile) throws IOException {
        boolean result = false;
        File file = new File(DB_PATH);
        Log.e("database path", "copyDataBase: " + file);
        if (file.exists()) {
            // Opens the database through the helper before the raw copy; the returned handle is
            // not kept.
            this.getReadableDatabase();
            try {
                // The backup folder sits at the external storage root and is named by the app_name
                // string resource, so every backup goes into that one folder.
                File direct = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
                if (!direct.exists()) {
                    direct.mkdir();
                }
                InputStream myInput = new FileInputStream(DB_PATH);
                // For example, backFile "notes1" gives <external storage>/<app_name>/notes1.db; an
                // existing file with that name is overwritten.
                String outFileName = direct.getAbsolutePath() + "/" + backFile + ".db";
                OutputStream myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop; each chunk writes only the
                // bytes actually read.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myInput.close();
                myOutput.close();
                myOutput.flush();
                result = true;
            } catch (IOException ex) {
                Log.e("copy error", "copyDataBase: " + ex.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Overwrites the live database file at DB_PATH with the contents of the file at fileName.
     * Unlike copyDataBase, this method catches nothing, so a missing source file or a write error
     * reaches the caller as an IOException.
     */
    public void restoreDataBasefromString(String fileName) throws IOException {
        InputStream myInput = new FileInputStream(new File(fileName));
        String outFileName = DB_PATH;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // The buffer size only sets the chunk length; any size produces the same copy.
        byte[] buffer = new byte[3000];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.close();
        myOutput.flush();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Cursor positions used below are: folderid 0, name 1, path 2.
        db.execSQL("CREATE TABLE FolderTable (folderid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
        // Cursor positions are: fileid 0, folderid 1, name 2, oldpath 3, newpath 4, extension 5,
        // filesize 6. No foreign key is declared, so folder links are kept only by the methods in
        // this class.
        db.execSQL("CREATE TABLE FileTable (fileid INTEGER PRIMARY KEY AUTOINCREMENT,folderid INTEGER, name TEXT, oldpath TEXT, newpath TEXT, extension TEXT, filesize TEXT)");
        // Cursor positions are: nid 0, title 1, content 2, createtime 3, lastmodify 4.
        db.execSQL("CREATE TABLE NoteTable (nid INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, createtime LONG, lastmodify LONG)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all three tables and recreates them empty, so every stored folder, file
        // and note row is lost.
        db.execSQL("DROP TABLE IF EXISTS FolderTable");
        db.execSQL("DROP TABLE IF EXISTS FileTable");
        db.execSQL("DROP TABLE IF EXISTS NoteTable");
        onCreate(db);
    }

    //FOR FOLDER TABLE
    public boolean insertFolderData(String name, String path) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("path", path);
        // insert returns the new row id, or -1 on error; only -1 counts as failure.
        long value = sqLiteDatabase.insert("FolderTable", null, contentValues);
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public boolean updateFolderData(int id, String name, String path) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("path", path);
        // update returns the number of rows changed, so this returns true even when no folder has
        // the given id.
        long value = sqLiteDatabase.update("FolderTable", contentValues, "folderid = ?", new String[]{String.valueOf(id)});
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    //FOR FILE TABLE
    public boolean insertFileData(int id, String name, String oldpath, String newpath, String extension, String filesize) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The folder id goes into FileTable's folderid column; getFilebyfolder and deleteFolder
        // select files by this value.
        contentValues.put("folderid", id);
        contentValues.put("name", name);
        contentValues.put("oldpath", oldpath);
        contentValues.put("newpath", newpath);
        contentValues.put("extension", extension);
        contentValues.put("filesize", filesize);
        long value = sqLiteDatabase.insert("FileTable", null, contentValues);
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    //FOR NOTE TABLE
    public boolean insertNoteData(String title, String content, long createTime, long lastmodify) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("content", content);
        contentValues.put("createtime", createTime);
        contentValues.put("lastmodify", lastmodify);
        long value = sqLiteDatabase.insert("NoteTable", null, contentValues);
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public boolean updateNoteData(int id, String title, String content, long createTime, long lastmodify) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("content", content);
        // createtime is rewritten too, so callers must pass the note's original creation time to
        // keep it.
        contentValues.put("createtime", createTime);
        contentValues.put("lastmodify", lastmodify);
        long value = sqLiteDatabase.update("NoteTable", contentValues, "nid = ?", new String[]{String.valueOf(id)});
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public boolean deleteNote(int id) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // delete returns the count of removed rows, so an id that matches nothing still yields
        // true.
        long value = sqLiteDatabase.delete("NoteTable", "nid = ?", new String[]{String.valueOf(id)});
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public Notes getNotesDatabyID(int id) {
        Notes notes = null;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from NoteTable where nid = " + id, null);
        // nid is the primary key, so at most one row matches; the method returns null when none
        // does.
        if (cursor.moveToFirst()) {
            do {
                notes = new Notes(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notes;
    }

    public List<Notes> getAllNotesData() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        List<Notes> notesList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from NoteTable ", null);
        if (cursor.moveToFirst()) {
            do {
                // Rows come back in whatever order SQLite returns them, because the query has no
                // ORDER BY clause.
                notesList.add(new Notes(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notesList;
    }

    public boolean renameFileData(int fileid, String name) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        // Only the name column changes; the stored paths and extension stay as they were.
        long value = sqLiteDatabase.update("FileTable", contentValues, "fileid = ?", new String[]{String.valueOf(fileid)});
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public boolean moveFileData(int id, int folderID, String newpath) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("folderid", folderID);
        contentValues.put("newpath", newpath);
        // Moving a file changes only its folder link and newpath; oldpath keeps the location
        // recorded at insert.
        long value = sqLiteDatabase.update("FileTable", contentValues, "fileid = ?", new String[]{String.valueOf(id)});
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public boolean deleteFolder(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Files in the folder are removed before the folder row itself. This only deletes database
        // rows; no files on disk are touched.
        long value1 = sqLiteDatabase.delete("FileTable", "folderid = ?", new String[]{String.valueOf(id)});
        long value2 = sqLiteDatabase.delete("FolderTable", "folderid = ?", new String[]{String.valueOf(id)});
        // The result is false only if either delete reports -1; deleting an empty or unknown
        // folder still returns true.
        return (value1 != -1 && value2 != -1);
    }

    public boolean deleteFile(int id) {
        boolean temp = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long value = sqLiteDatabase.delete("FileTable", "fileid = ?", new String[]{String.valueOf(id)});
        if (value != -1) {
            temp = true;
        }
        return temp;
    }

    public List<FileModel> getFilebyfolder(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        List<FileModel> fileList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from FileTable where folderid = " + id, null);
        if (cursor.moveToFirst()) {
            do {
                // The folder id is taken from the argument rather than from column 1; the WHERE
                // clause makes the two equal.
                fileList.add(new FileModel(cursor.getInt(0), id, cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fileList;
    }

    public int getFileCountbyfolder(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int count = 0;
        // count returns exactly one row, so the loop runs once and the result is 0 for a folder
        // with no files.
        Cursor cursor = sqLiteDatabase.rawQuery("select count(folderid) from FileTable where folderid = " + id, null);
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return count;
    }

    /**
     * Returns 0 when no folder has this name. If several folders share the name, the id from the
     * last row read wins.
     */
    public int getFolderIDbyName(String name) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int id = 0;
        // name is bound as an argument so quotes in folder names cannot break the query
        Cursor cursor = sqLiteDatabase.rawQuery("select folderid from FolderTable where name = ?", new String[]{String.valueOf(name)});
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return id;
    }

    /**
     * Lists the folder named foldername together with every folder that is not one of the four
     * Constants media/document folders. A built-in folder is included only when it is the one
     * named. Every stored name must be non-null, because equals is called on it.
     */
    public List<Folder> getFolderName(String foldername) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        List<Folder> folderList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from FolderTable ", null);
        if (cursor.moveToFirst()) {
            do {
                String dbfolderName = cursor.getString(1);
                if (dbfolderName.equals(foldername)) {
                    folderList.add(new Folder(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                } else {
                    if (!dbfolderName.equals(Constants.IMAGEFOLDER) && !dbfolderName.equals(Constants.VIDEOFOLDER) && !dbfolderName.equals(Constants.AUDIOFOLDER) && !dbfolderName.equals(Constants.DOCFOLDER)) {
                        folderList.add(new Folder(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("fsize", "getFolderName: " + folderList.size());
        return folderList;
    }

    /**
     * Builds the list of folders a file may be moved to. The folder named foldername and the four
     * built-in folders are always left out, except for the folder named movefolderName, which is
     * always included when that argument is non-null. For example, if foldername is "A" and
     * movefolderName is Constants.IMAGEFOLDER, the image folder is listed, "A" is not, and the
     * other custom folders are listed.
     */
    public List<Folder> getMoveFolderName(String foldername,String movefolderName) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        List<Folder> folderList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from FolderTable ", null);
        if (cursor.moveToFirst()) {
            do {
                String dbfolderName = cursor.getString(1);

                if(movefolderName != null) {

                    // This check comes first, so movefolderName is kept even when it equals
                    // foldername or a built-in name.
                    if (dbfolderName.equals(movefolderName)) {
                        folderList.add(new Folder(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                    } else {

                        if (!dbfolderName.equals(foldername) &&
                                !dbfolderName.equals(Constants.IMAGEFOLDER)
                                && !dbfolderName.equals(Constants.VIDEOFOLDER) &&
                                !dbfolderName.equals(Constants.AUDIOFOLDER) &&
                                !dbfolderName.equals(Constants.DOCFOLDER)) {
                            folderList.add(new Folder(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                        }
                    }
                } else {

                    if (!dbfolderName.equals(foldername) &&
                            !dbfolderName.equals(Constants.IMAGEFOLDER)
                            && !dbfolderName.equals(Constants.VIDEOFOLDER) &&
                            !dbfolderName.equals(Constants.AUDIOFOLDER) &&
                            !dbfolderName.equals(Constants.DOCFOLDER)) {

                        folderList.add(new Folder(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("fsize", "getFolderName: " + folderList.size());
        return folderList;
    }

    /**
     * Same query as getFilebyfolder, but it keeps only rows whose stored name passes the Constants
     * image or video check, so other file types in the folder are skipped.
     */
    public List<FileModel> getImgVidbyfolder(int id) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        List<FileModel> fileList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from FileTable where folderid = " + id, null);
        if (cursor.moveToFirst()) {
            do {
                String file = cursor.getString(2);
                if (Constants.isImageFile(file) || Constants.isVideoFile(file))
                    fileList.add(new FileModel(cursor.getInt(0), id, cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fileList;
    }

    /**
     * Returns every folder row, including the built-in folders that getFolderName and
     * getMoveFolderName filter out.
     */
    public List<Folder> getFolders() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        List<Folder> folderList = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery(" select * from FolderTable ", null);
        if (cursor.moveToFirst()) {
            do {
                folderList.add(new Folder(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return folderList;
    }
}
