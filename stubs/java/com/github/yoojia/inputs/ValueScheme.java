// Replacement for the NextInputs form-check library (not served): the length checks.
package com.github.yoojia.inputs;

public class ValueScheme {
	public static Scheme MinLength(final int min) {
		return new Scheme("长度不能少于" + min + "个字符") {
			@Override
			boolean test(String value) {
				return value.length() == 0 || value.length() >= min;
			}
		};
	}

	public static Scheme MaxLength(final int max) {
		return new Scheme("长度不能超过" + max + "个字符") {
			@Override
			boolean test(String value) {
				return value.length() <= max;
			}
		};
	}
}
