package com.vincent.filepicker.filter.entity;

/**
 * Stand-in for the file-picker library's ImageFile: an image picked by its path.
 */
public class ImageFile extends BaseFile {

    public ImageFile(String path) {
        super(path);
    }
}
