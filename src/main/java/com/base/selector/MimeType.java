/*
 * Carries the kind of media to pick as one GetType code, defaulting to images plus videos when
 * built without an argument.
 */
package com.base.selector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MimeType {
    public int mediaType = GetType.IMAGE_VIDEO;

    public MimeType() {
    }

    public MimeType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GetType {
        int IMAGE = 1;
        int AUDIO = 2;
        int VIDEO = 3;
        int IMAGE_VIDEO = 4;
    }
}
