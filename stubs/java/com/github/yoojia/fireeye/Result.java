// Replacement for the FireEye form-check library (not served): the outcome of FireEye.test().
package com.github.yoojia.fireeye;

public class Result {
	public final boolean passed;

	Result(boolean passed) {
		this.passed = passed;
	}
}
