package sollebex.nikunj.karasava.model;

/**
 * One row of the vault's FolderTable: a vault folder's id, its name and the path it lies in.
 */
public class Folder {
    private int folderid;
    private String name;
    private String path;

    public Folder(int folderid, String name, String path) {
        this.folderid = folderid;
        this.name = name;
        this.path = path;
    }

    public int getFolderid() {
        return folderid;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
