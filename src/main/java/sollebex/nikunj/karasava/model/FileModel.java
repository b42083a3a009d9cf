package sollebex.nikunj.karasava.model;

/**
 * One row of the vault's FileTable: a hidden file, the vault folder it belongs to, where it came
 * from (oldpath) and where it now lies (newpath), its extension and its size in bytes as text.
 */
public class FileModel {
    private int fileid;
    private int folderid;
    private String name;
    private String oldpath;
    private String newpath;
    private String extension;
    private String size;

    public FileModel(int fileid, int folderid, String name, String oldpath, String newpath, String extension, String size) {
        this.fileid = fileid;
        this.folderid = folderid;
        this.name = name;
        this.oldpath = oldpath;
        this.newpath = newpath;
        this.extension = extension;
        this.size = size;
    }

    public int getFileid() {
        return fileid;
    }

    public int getFolderid() {
        return folderid;
    }

    public String getName() {
        return name;
    }

    public String getOldpath() {
        return oldpath;
    }

    public String getNewpath() {
        return newpath;
    }

    public String getExtension() {
        return extension;
    }

    public String getSize() {
        return size;
    }
}
