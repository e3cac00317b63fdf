/*
 * Callback that reports a new checked state as a boolean.
 */
package com.base.selector.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
