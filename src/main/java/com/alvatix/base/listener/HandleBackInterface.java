package com.alvatix.base.listener;

/**
 * A fragment that may consume the back key; see HandleBackUtils.
 */
public interface HandleBackInterface {
    /**
     * @return true when the back key was consumed
     */
    boolean onBackPressed();
}
