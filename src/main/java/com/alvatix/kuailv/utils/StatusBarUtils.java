package com.alvatix.kuailv.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

	/**
	 * dark true gives dark status-bar icons for a light background (API 23+); older systems keep
	 * their light icons.
	 */
	public static void setLightStatusBar(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
