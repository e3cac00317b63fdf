// Stand-in for the phone's MediaStore provider (authority "media"): answers image and video queries from the files on external storage.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final String[] IMAGES = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "gif", "image/gif", "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic"};
    private static final String[] VIDEOS = {"mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm",
            "mkv", "video/x-matroska", "mov", "video/quicktime", "avi", "video/x-msvideo"};

    /** Path to _id, stable while the provider lives. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Tables: external/images/media, external/video/media, external/file (images and videos, or the
     * media_type values the selection names), each optionally with an /_id. Sorted by date_added.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String table = segments.size() > 1 ? segments.get(1) : "";
        boolean files = "file".equals(table);
        if (!files && !(segments.size() > 2 && "media".equals(segments.get(2))
                && ("images".equals(table) || "video".equals(table)))) {
            return null;
        }
        String idSegment = segments.size() > (files ? 2 : 3) ? uri.getLastPathSegment() : null;
        String filter = selection == null ? null : selection.replace(" ", "");
        List<File> found = new ArrayList<>();
        // Every query rescans external storage on disk instead of reading an index, unlike the
        // platform provider, which answers from its database.
        for (File f : scan(Environment.getExternalStorageDirectory(), new ArrayList<>())) {
            int type = mediaType(f);
            // Only the media_type terms of a file-table selection are honoured; any other
            // condition and all selection arguments are ignored, while the platform applies the
            // full SQL selection.
            boolean wanted = files ? filter == null || filter.contains("media_type=" + type)
                    : type == ("images".equals(table) ? 1 : 3);
            if (wanted && (idSegment == null || idSegment.equals(String.valueOf(id(f))))) found.add(f);
        }
        // Rows are ordered by file modification time whatever column the sort order names; only
        // the word DESC in it is read.
        boolean desc = sortOrder != null && sortOrder.toUpperCase(Locale.ROOT).contains("DESC");
        Collections.sort(found, (a, b) -> desc ? Long.compare(b.lastModified(), a.lastModified())
                : Long.compare(a.lastModified(), b.lastModified()));

        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File f : found) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) row[i] = value(f, columns[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    private Object value(File f, String column) {
        switch (column) {
            case MediaStore.MediaColumns._ID: return id(f);
            case MediaStore.MediaColumns.DATA: return f.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return f.getName();
            case MediaStore.MediaColumns.SIZE: return f.length();
            case MediaStore.MediaColumns.DATE_ADDED:
            // date_added here is the file's modification time in seconds, not the time the file
            // was indexed.
            case MediaStore.MediaColumns.DATE_MODIFIED: return f.lastModified() / 1000;
            case MediaStore.MediaColumns.MIME_TYPE: return mimeType(f);
            case MediaStore.Files.FileColumns.MEDIA_TYPE: return mediaType(f);
            case MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME:
            case MediaStore.Video.VideoColumns.ALBUM: return f.getParentFile().getName();
            case MediaStore.Video.VideoColumns.DURATION: return mediaType(f) == 3 ? duration(f) : null;
            default: return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        File f = file(uri);
        return f == null ? null : mimeType(f);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = file(uri);
        if (f == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private File file(Uri uri) {
        for (File f : scan(Environment.getExternalStorageDirectory(), new ArrayList<>())) {
            if (String.valueOf(id(f)).equals(uri.getLastPathSegment())) return f;
        }
        return null;
    }

    private List<File> scan(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return out;
        for (File f : children) {
            if (f.isDirectory()) scan(f, out);
            else if (mimeType(f) != null && f.length() > 0) out.add(f);
        }
        return out;
    }

    private synchronized long id(File f) {
        Long id = ids.get(f.getAbsolutePath());
        // Ids run 1, 2, 3 in first-seen order and start over whenever the provider process
        // restarts, unlike the platform's ids, which persist in its database.
        if (id == null) ids.put(f.getAbsolutePath(), id = (long) ids.size() + 1);
        return id;
    }

    private static String mimeType(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        for (String[] table : new String[][]{IMAGES, VIDEOS}) {
            for (int i = 0; i < table.length; i += 2) if (table[i].equals(ext)) return table[i + 1];
        }
        return null;
    }

    private static int mediaType(File f) {
        return mimeType(f).startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    /** Video length in ms as the platform reads it, 0 when unknown. */
    private static long duration(File f) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, deletes and updates change nothing in this stub, unlike the platform provider.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
