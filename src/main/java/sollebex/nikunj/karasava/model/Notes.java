package sollebex.nikunj.karasava.model;

/**
 * One row of the vault's NoteTable: a note's id, title, content, and its creation and last
 * modification times.
 */
public class Notes {
    private int nid;
    private String title;
    private String content;
    private long createtime;
    private long lastmodify;

    public Notes(int nid, String title, String content, long createtime, long lastmodify) {
        this.nid = nid;
        this.title = title;
        this.content = content;
        this.createtime = createtime;
        this.lastmodify = lastmodify;
    }

    public int getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public long getLastmodify() {
        return lastmodify;
    }
}
