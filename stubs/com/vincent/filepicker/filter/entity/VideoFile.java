package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/**
 * Stand-in for the file-picker library's VideoFile: a video picked by its path.
 */
public class VideoFile extends BaseFile {

    public VideoFile(String path) {
        super(path);
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in.readString());
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
