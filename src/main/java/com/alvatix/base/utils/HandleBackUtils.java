package com.alvatix.base.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alvatix.base.listener.HandleBackInterface;

import java.util.List;

/**
 * Offers the back key to the visible child fragments that implement HandleBackInterface.
 */
public class HandleBackUtils {

    /**
     * @return true when a fragment of the activity consumed the back key
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * @return true when a child fragment of the fragment consumed the back key
     */
    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        // The topmost fragment is asked first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child instanceof HandleBackInterface && child.isVisible() && child.getUserVisibleHint()
                    && ((HandleBackInterface) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
