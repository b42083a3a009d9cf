package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the file-picker library's picked file: holds only the file path, which is all it
 * writes to a Parcel. Only VideoFile, the one the picker returns, is read back from a Parcel
 * (its CREATOR); the other types are never picked here.
 */
public abstract class BaseFile implements Parcelable {

    private String path;

    protected BaseFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
