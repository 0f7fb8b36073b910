// Replacement for the NextInputs form-check library (not served): one check on a field's text and its failure message.
package com.github.yoojia.inputs;

public abstract class Scheme {
	private String message;

	Scheme(String message) {
		this.message = message;
	}

	public Scheme msgOnFail(String message) {
		this.message = message;
		return this;
	}

	String message() {
		return message;
	}

	/** every check but Required lets an empty text pass */
	abstract boolean test(String value);
}
