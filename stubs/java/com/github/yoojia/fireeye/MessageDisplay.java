// Replacement for the FireEye form-check library (not served): how a field's failure message is shown and cleared.
package com.github.yoojia.fireeye;

import android.widget.TextView;

public interface MessageDisplay {
	void dismiss(TextView field);

	void show(TextView field, String message);
}
