/*
 * Groups Media items under a folder name and lets the group travel through a Parcel, written as
 * name, count, then the typed media list, and read back in that same order.
 */
package com.base.selector.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Folder implements Parcelable {

    public String name;

    public ArrayList<Media> medias = new ArrayList<>();

    private int count;


    protected Folder(Parcel in) {
        name = in.readString();
        count = in.readInt();
        // Must stay in the same position as writeTypedList in writeToParcel; the list read here
        // replaces the empty one created by the field initializer.
        medias = in.createTypedArrayList(Media.CREATOR);
    }


    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public Folder(String name) {
        this.name = name;
    }

    public final void addMedia(Media media) {
        medias.add(media);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeTypedList(medias);
    }
}
