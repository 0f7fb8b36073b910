// Replacement for the NextInputs form-check library (not served): checks the fields in the order added, stopping at
// the first failure, whose message is shown with TextView.setError on that field.
package com.github.yoojia.inputs;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AndroidNextInputs {
	private final Map<TextView, List<Scheme>> fields = new LinkedHashMap<TextView, List<Scheme>>();

	public AndroidNextInputs add(TextView field, Scheme... schemes) {
		List<Scheme> list = fields.get(field);
		if (list == null) fields.put(field, list = new ArrayList<Scheme>());
		list.addAll(Arrays.asList(schemes));
		return this;
	}

	public boolean test() {
		for (Map.Entry<TextView, List<Scheme>> e : fields.entrySet()) {
			TextView field = e.getKey();
			field.setError(null);
			String value = field.getText().toString();
			for (Scheme s : e.getValue()) {
				if (!s.test(value)) {
					field.setError(s.message());
					field.requestFocus();
					return false;
				}
			}
		}
		return true;
	}
}
