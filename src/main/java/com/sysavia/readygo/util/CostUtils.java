/*
 * Rounds money half-up to two decimals through the decimal text of the double, so 2.675 becomes
 * "2.675" and then 2.68, where rounding its binary value would give 2.67.
 */
package com.sysavia.readygo.util;

import java.math.BigDecimal;

/**
 * 金额保留两位小数（四舍五入）
 */
public class CostUtils {
	public static double setScale(double cost) {
		return new BigDecimal(Double.toString(cost)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static float setFloatScale(double cost) {
		return (float) setScale(cost);
	}
}
