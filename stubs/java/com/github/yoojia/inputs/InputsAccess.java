// Replacement for the NextInputs form-check library (not served): finds the activity's input fields.
package com.github.yoojia.inputs;

import android.app.Activity;
import android.widget.TextView;

public class InputsAccess {
	private final Activity activity;

	public InputsAccess(Activity activity) {
		this.activity = activity;
	}

	public TextView findTextView(int id) {
		return (TextView) activity.findViewById(id);
	}
}
