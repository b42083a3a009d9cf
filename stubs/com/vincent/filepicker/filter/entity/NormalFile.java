package com.vincent.filepicker.filter.entity;

/**
 * Stand-in for the file-picker library's NormalFile: a document picked by its path.
 */
public class NormalFile extends BaseFile {

    public NormalFile(String path) {
        super(path);
    }
}
