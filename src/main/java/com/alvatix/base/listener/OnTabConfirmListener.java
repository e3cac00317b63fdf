/*
 * Partial TabLayout.OnTabSelectedListener: unselect and reselect do nothing, so a subclass writes
 * only onTabSelected, which stays abstract.
 */
package com.alvatix.base.listener;

import android.support.design.widget.TabLayout;

/**
 * Tab listener that only needs onTabSelected.
 */
public abstract class OnTabConfirmListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
