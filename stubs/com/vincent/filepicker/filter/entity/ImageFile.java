package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/**
 * Stand-in for the file-picker library's ImageFile: an image picked by its path.
 */
public class ImageFile extends BaseFile {

    public ImageFile(String path) {
        super(path);
    }

    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in.readString());
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
