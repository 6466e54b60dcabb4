package com.valnonix.lljz.upload;

/**
 * A file to upload: its local path and the id its upload is tracked by.
 */
public class Attachment {

    private String fileid;
    private String path;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
