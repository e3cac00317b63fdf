package com.base.selector.internal.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideAnimations {
    /**
     * Offsets are multiples of the view's own size, and both slides are vertical: with slideIn
     * true it starts two heights away, above when forward, and ends in place (slide in); with
     * false it starts in place and ends two heights away (slide out). AlbumPreviewActivity passes
     * show.
     */
    public static TranslateAnimation createSlideAnimation(boolean slideIn, boolean isDirectionForward) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, slideIn ? (isDirectionForward ? -2f : 2f) : 0f,
                Animation.RELATIVE_TO_SELF, slideIn ? 0f : (isDirectionForward ? -2f : 2f)
        );
        animation.setDuration(500L);
        return animation;
    }
}
