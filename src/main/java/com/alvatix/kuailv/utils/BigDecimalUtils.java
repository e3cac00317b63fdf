package com.alvatix.kuailv.utils;

import java.math.BigDecimal;

/**
 * Arithmetic on decimal strings, rounded HALF_UP to scale1 places; for example add("1.005", "2",
 * 2) gives "3.01". Unparseable input throws NumberFormatException.
 */
public class BigDecimalUtils {

	/**
	 * 获取两数相加的精确值
	 *
	 * @param a      被加数
	 * @param b      加数
	 * @param scale1 保留小数位数
	 * @return 两数相加的精确值
	 */
	public static String add(String a, String b, int scale1) {
		if(scale1 < 0){
			throw new IllegalArgumentException("保留的小数位数不能小于零");
		}
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		return b1.add(b2).setScale(scale1, BigDecimal.ROUND_HALF_UP).toString();
	}


	/**
	 * 获取两数相减的精确值
	 *
	 * @param a      被减数
	 * @param b      减数
	 * @param scale1 保留小数位数
	 * @return 两数相减的精确值
	 */
	public static String sub(String a, String b, int scale1) {
		if(scale1 < 0){
			throw new IllegalArgumentException("保留的小数位数不能小于零");
		}
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		return b1.subtract(b2).setScale(scale1, BigDecimal.ROUND_HALF_UP).toString();
	}


	/**
	 * 获取两数相乘的精确值
	 *
	 * @param a      被乘数
	 * @param b      乘数
	 * @param scale1 保留小数位数
	 * @return 两数相乘的精确值
	 */
	public static String mul(String a, String b, int scale1) {
		if(scale1 < 0){
			throw new IllegalArgumentException("保留的小数位数不能小于零");
		}
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		return b1.multiply(b2).setScale(scale1, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 获取两数相除的精确值
	 *
	 * @param a      被除数
	 * @param b      除数
	 * @param scale1 保留小数位数
	 * @return 两数相除的精确值
	 */
	public static String div(String a, String b, int scale1) {
		if(scale1 < 0){
			throw new IllegalArgumentException("保留的小数位数必须大于零");
		}
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		// Rounding happens inside the division, so non-terminating quotients still work: div("1",
		// "3", 2) gives "0.33". A zero divisor throws ArithmeticException.
		return b1.divide(b2, scale1, BigDecimal.ROUND_HALF_UP).toString();
	}
}
