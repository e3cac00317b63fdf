package com.alvatix.kuailv.utils;

public class FormatUtils {

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isPhone(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
