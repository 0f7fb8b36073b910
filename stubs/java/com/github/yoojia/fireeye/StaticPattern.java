// Replacement for the FireEye form-check library (not served): the checks the app names, each with its failure message.
package com.github.yoojia.fireeye;

public enum StaticPattern {
	Required("此项不能为空"),
	/** 中国大陆手机号：1 开头的 11 位数字 */
	Mobile("请输入正确的手机号码");

	private String message;

	StaticPattern(String message) {
		this.message = message;
	}

	public StaticPattern setMessage(String message) {
		this.message = message;
		return this;
	}

	String getMessage() {
		return message;
	}

	boolean test(String value) {
		switch (this) {
		case Required:
			return value.trim().length() > 0;
		default:
			return value.length() == 0 || value.matches("1\\d{10}");
		}
	}
}
