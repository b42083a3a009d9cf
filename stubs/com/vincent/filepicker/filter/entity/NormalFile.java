package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/**
 * Stand-in for the file-picker library's NormalFile: a document picked by its path.
 */
public class NormalFile extends BaseFile {

    public NormalFile(String path) {
        super(path);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in.readString());
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
