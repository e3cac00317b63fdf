/*
 * Queries the device media store on an I/O thread for images, audio, video, or images and videos
 * together, and groups the rows into Folder objects that reach a ProgressObserver on the main
 * thread. The Builder collects settings into one Options object. load creates the FolderLoader
 * that holds the context, options and column projections, then subscribes the query to the
 * observer; the query reads everything it needs from that loader. The emitted list starts with an
 * aggregate folder of every kept item. In image-and-video mode only, a video aggregate follows if
 * it holds any items, and then comes one folder per parent directory in order of first appearance.
 */
package com.base.selector.internal.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.selector.MimeType;
import com.base.selector.internal.entity.Folder;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.rxjava.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <文件夹资源加载工具类>
 */
public final class FolderLoader {
    /**
     * Column set for the combined files query used in image-and-video mode; unlike the other
     * projections it includes MEDIA_TYPE, which the row loop reads only in that mode.
     */
    String[] filesProjection = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Files.FileColumns.PARENT
    };

    /**
     * Column set for the image-only query; it has no duration or album column, so image rows keep
     * duration 0 and a null album.
     */
    String[] imageProjection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE
    };

    /**
     * Every projection includes the ID, size, data, display name and date-added columns, which the
     * row loop reads with getColumnIndexOrThrow.
     */
    String[] videoProjection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.DURATION,
            MediaStore.MediaColumns.MIME_TYPE
    };

    String[] audioProjection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION,
            MediaStore.MediaColumns.MIME_TYPE
    };

    /**
     * Read later by the background subscription, so this context must still be usable when the
     * query runs after load has returned.
     */
    Context context;
    Options options;

    private FolderLoader(Context context, Options options) {
        this.context = context;
        this.options = options;
    }

    /**
     * All setters write to one Options instance, and load hands that same instance to the loader
     * rather than a copy, so setter calls made on the builder after load change what a
     * still-pending query reads.
     */
    public static final class Builder {

        Options options = new Options();

        /**
         * 指定获取媒体类型
         *
         * @param mediaType 1=图片,2=音频,3=视频,4=图片和视频
         */
        public final Builder setMediaType(int mediaType) {
            options.mediaType = mediaType;
            return this;
        }

        /**
         * 开始加载时传给回调的文字
         */
        public final Builder setFolderName(String folderName) {
            options.folderName = folderName;
            return this;
        }

        /**
         * 开启进度回调
         */
        public final Builder enableCallback() {
            options.callbackEnabled = true;
            return this;
        }

        /**
         * Starts the query asynchronously and returns the new loader at once, before any folders
         * exist; results, errors and completion reach the given observer.
         */
        public final FolderLoader load(final Context context, final ProgressObserver<ArrayList<Folder>> observer) {
            FolderLoader loader = new FolderLoader(context, options);
            //Rx方式运行在子线程
            Observable.create(new ObservableOnSubscribe<ArrayList<Folder>>() {
                @Override
                public final void subscribe(ObservableEmitter<ArrayList<Folder>> emitter) throws Exception {
                    ContentResolver resolver = loader.context.getContentResolver();

                    Uri contentUri;
                    String[] projection;
                    // Stays null, meaning no filter, in every mode except image-and-video.
                    String selection = null;
                    // Any mediaType that matches none of these cases, including the image type,
                    // falls to the images table.
                    switch (loader.options.mediaType) {
                        //视频
                        case MimeType.GetType.VIDEO:
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            projection = loader.videoProjection;
                            break;
                        //音频
                        case MimeType.GetType.AUDIO:
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            projection = loader.audioProjection;
                            break;
                        //图片和视频
                        case MimeType.GetType.IMAGE_VIDEO:
                            contentUri = MediaStore.Files.getContentUri("external");
                            projection = loader.filesProjection;
                            // MediaStore's media_type column uses 1 for images and 3 for videos,
                            // so the files table is narrowed to those two kinds.
                            selection = "media_type=1 OR media_type=3";
                            break;
                        default:
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            projection = loader.imageProjection;
                            break;
                    }
                    // Rows come newest first, so the order in which directory folders are first
                    // created follows that recency.
                    Cursor cursor = resolver.query(contentUri,
                            projection, selection,
                            null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

                    // A null cursor is reported to the observer as an error instead of an empty
                    // list.
                    if (cursor != null) {
                        ArrayList<Folder> folders = new ArrayList<>();
                        // Created under a generic name and renamed below for the known modes; any
                        // other mediaType keeps the generic name.
                        Folder folder = new Folder("全部文件");
                        // Built in every mode but enters the result list only in image-and-video
                        // mode.
                        Folder videoFolder = new Folder("全部视频");
                        folders.add(folder);
                        switch (loader.options.mediaType) {
                            case MimeType.GetType.IMAGE:
                                folder.name = "全部图片";
                                break;
                            case MimeType.GetType.AUDIO:
                                folder.name = "全部音频";
                                break;
                            case MimeType.GetType.VIDEO:
                                folder.name = "全部视频";
                                break;
                            case MimeType.GetType.IMAGE_VIDEO:
                                folder.name = "全部图片和视频";
                                folders.add(videoFolder);
                                break;
                            default:
                                break;
                        }
                        // Seeded with the aggregate folders, so a directory whose name equals an
                        // aggregate's name is filed into that aggregate instead of a new folder.
                        Map<String, Folder> folderMap = new HashMap<>();
                        for (Folder f : folders) {
                            folderMap.put(f.name, f);
                        }
                        while (cursor.moveToNext()) {

                            long mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                            //文件大小
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                            //绝对路径
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            //文件名称
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                            //添加时间
                            long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                            long duration = 0L;
                            String album = null;
                            int mediaType = loader.options.mediaType;
                            //全部时需要进行判断
                            if (loader.options.mediaType == MimeType.GetType.IMAGE_VIDEO) {
                                // In image-and-video mode the kind comes from each row's
                                // MediaStore media_type value; the other modes give every row the
                                // configured type.
                                mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
                            }
                            //视频时长
                            int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                            // getColumnIndex returns -1 when the projection lacks the column, as
                            // it does for images, so duration stays 0.
                            if (durationIndex != -1) {
                                duration = cursor.getLong(durationIndex);
                            }

                            int albumIndex = cursor.getColumnIndex(MediaStore.Video.Media.ALBUM);
                            if (albumIndex != -1) {
                                album = cursor.getString(albumIndex);
                            }
                            //跳过大小为0的文件
                            if (size < 1) {
                                // Empty files are dropped after their columns are read, so they
                                // join no folder and no aggregate.
                                continue;
                            }

                            //文件夹名称
                            String folderName = "未知";
                            // The directory name is the path's second-to-last segment:
                            // /storage/emulated/0/DCIM/Camera/a.jpg splits into '', storage,
                            // emulated, 0, DCIM, Camera, a.jpg, giving Camera; an empty path or
                            // one without a separator keeps the fallback name.
                            if (!TextUtils.isEmpty(path)) {
                                String[] split = path.split(File.separator);
                                if (split.length >= 2) {
                                    folderName = split[split.length - 2];
                                }
                            }

                            // No MIME type is read, so it stays null.
                            Media item = new Media(path, name, size, mediaType, duration,
                                    mediaId, null, dateTime, folderName);

                            //添加到全部文件
                            folder.addMedia(item);
                            //视频同时加入全部视频
                            if (mediaType == MimeType.GetType.VIDEO) {
                                // In video mode this also fills the video aggregate, but that
                                // folder is in the list only in image-and-video mode.
                                videoFolder.addMedia(item);
                            }

                            //按文件夹归档
                            Folder parentFolder = folderMap.get(folderName);
                            // The first sighting of a directory creates its folder and appends it,
                            // so folders appear in the order of their newest item.
                            if (parentFolder == null) {
                                parentFolder = new Folder(folderName);
                                folderMap.put(folderName, parentFolder);
                                folders.add(parentFolder);
                            }
                            parentFolder.addMedia(item);
                        }
                        cursor.close();

                        // An empty video aggregate is dropped; remove does nothing when it was
                        // never added.
                        if (videoFolder.medias.size() == 0) {
                            folders.remove(videoFolder);
                        }

                        // A successful load gives the observer one onNext with the whole list,
                        // then completion.
                        emitter.onNext(folders);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new RuntimeException("读取文件出错"));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public final void accept(Disposable disposable) throws Exception {
                            if (loader.options.callbackEnabled) {
                                // doOnSubscribe sits downstream of subscribeOn, so this runs on
                                // the thread that calls load, before the query is scheduled on the
                                // I/O pool; folderName is null if setFolderName was never called.
                                observer.showProgress(loader.options.folderName);
                            }
                        }
                    })
                    .subscribe(observer);
            return loader;
        }


    }

    //配置
    static final class Options {
        /**
         * Defaults are no progress callback, image mode and a null progress text.
         */
        boolean callbackEnabled;
        //调用时决定要加载什么文件类型
        int mediaType = MimeType.GetType.IMAGE;
        String folderName;
    }
}
