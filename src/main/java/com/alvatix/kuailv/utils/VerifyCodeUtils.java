/*
 * Checks a server response's status code and returns true only for code 0. A null response shows a
 * server-error toast and returns false.
 */
package com.alvatix.kuailv.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.bean.rec.BaseRec;
import com.alvatix.kuailv.register.LoginActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;

public class VerifyCodeUtils {

	public static final int REQ_LOGIN = 1001;

	public static boolean dispose(Activity activity, BaseRec baseRec) {
		if (baseRec == null) {
			Tip.showShort("服务端错误");
			return false;
		}
		switch (baseRec.getCode()) {
			// Code 1001 clears the user session, starts the login screen for a result with request
			// code REQ_LOGIN, then breaks out and returns false. The fragment overload has no such
			// case and toasts the message instead.
			case 1001:
				UserMgrImpl.clear();
				Intent intentLogout = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intentLogout, REQ_LOGIN);
				break;
			case -1:
				Tip.showShort(baseRec.getMsg());
				return false;
			case 0:
				return true;
			default:
				return false;
		}
		return false;
	}

	public static boolean dispose(Fragment fragment, BaseRec baseRec) {
		if (baseRec == null) {
			Tip.showShort("服务端错误");
			return false;
		}
		switch (baseRec.getCode()) {
			case 0:
				return true;
			default:
				Tip.showShort(baseRec.getMsg());
				return false;
		}
	}

}
