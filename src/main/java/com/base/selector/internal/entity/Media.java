/*
 * Holds one media row's columns and derives a file extension and a content Uri from them in the
 * constructor. It classifies the item as image, video or GIF. It copies every field through a
 * Parcel in one fixed order, shared by writeToParcel and the private Parcel constructor.
 */
package com.base.selector.internal.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * This class represents a piece of media (image or video) data.
 */
public class Media implements Parcelable {

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public String path;
    public Uri contentUri;
    //文件名称
    public String displayName;
    //文件后缀名，如：.jpg  .png
    public String extension;
    public String mimeType;

    //图片 视频标识
    public int mediaType;
    //文件大小
    public long size;
    //视频时长
    public long duration;

    public long id;
    //添加时间（时间戳）
    public long dateAdded;

    //文件夹名称
    public String bucketName;


    public Media(String path, String displayName, long size, int mediaType, long duration, long id, String mimeType, long dateAdded, String bucketName) {
        this.path = path;
        this.displayName = displayName;
        // The extension is taken from the last dot onward, so "a.b.JPG" gives ".JPG"; a name that
        // is empty, null or has no dot stores the literal text "null", which isGif never matches.
        if (!TextUtils.isEmpty(displayName) && displayName.contains(".")) {
            this.extension = displayName.substring(displayName.lastIndexOf("."), displayName.length());
        } else {
            this.extension = "null";
        }
        Uri contentUri;
        // The base collection is picked from mediaType, and anything other than image, audio or
        // video falls back to the generic external files collection.
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                contentUri = MediaStore.Files.getContentUri("external");
                break;
        }
        // The row id is appended to that base, so an image with id 42 gets the external images Uri
        // ending in /42.
        this.contentUri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.mediaType = mediaType;
        this.duration = duration;
        this.id = id;
        this.mimeType = mimeType;
        this.dateAdded = dateAdded;
        // A null or empty bucket name is stored as an empty string.
        this.bucketName = TextUtils.isEmpty(bucketName) ? "" : bucketName;
    }

    /**
     * Leaves every field null or zero; nothing here derives extension or contentUri.
     */
    public Media() {
    }

    public final boolean isVideo() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public final boolean isImage() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    public final boolean isGif() {
        // Compared case-insensitively, so ".GIF" counts as well; only the extension taken from the
        // name is checked, not mimeType.
        return ".gif".equalsIgnoreCase(extension);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.contentUri, 0);
        dest.writeString(this.displayName);
        dest.writeString(this.extension);
        dest.writeString(this.mimeType);
        dest.writeInt(this.mediaType);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeLong(this.id);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.bucketName);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    private Media(Parcel in) {
        this.path = in.readString();
        this.contentUri = in.readParcelable(Uri.class.getClassLoader());
        this.displayName = in.readString();
        this.extension = in.readString();
        this.mimeType = in.readString();
        this.mediaType = in.readInt();
        this.size = in.readLong();
        this.duration = in.readLong();
        this.id = in.readLong();
        this.dateAdded = in.readLong();
        this.bucketName = in.readString();
    }
}
