package com.vincent.filepicker.filter.entity;

/**
 * Stand-in for the file-picker library's AudioFile: an audio file picked by its path.
 */
public class AudioFile extends BaseFile {

    public AudioFile(String path) {
        super(path);
    }
}
