// Replacement for the FireEye form-check library (not served): the form view; the checks themselves go through FireEye.
package com.github.yoojia.fireeye;

import android.view.View;

public class Form {
	public Form(View form) {
	}
}
