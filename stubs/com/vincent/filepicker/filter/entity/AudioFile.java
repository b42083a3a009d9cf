package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/**
 * Stand-in for the file-picker library's AudioFile: an audio file picked by its path.
 */
public class AudioFile extends BaseFile {

    public AudioFile(String path) {
        super(path);
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in.readString());
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}
