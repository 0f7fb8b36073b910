// Replacement for the FireEye form-check library (not served): checks the fields in the order added, stopping at the
// first failure, whose message goes to the MessageDisplay.
package com.github.yoojia.fireeye;

import android.content.Context;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class FireEye {
	private final Map<TextView, Map<StaticPattern, String>> fields = new LinkedHashMap<TextView, Map<StaticPattern, String>>();
	private MessageDisplay display;

	public FireEye(Context context) {
	}

	public FireEye add(TextView field, StaticPattern... patterns) {
		Map<StaticPattern, String> checks = fields.get(field);
		if (checks == null) fields.put(field, checks = new LinkedHashMap<StaticPattern, String>());
		// 消息在添加时取定：同一枚举常量可被不同字段设置不同消息
		for (StaticPattern p : patterns) checks.put(p, p.getMessage());
		return this;
	}

	public void setMessageDisplay(MessageDisplay display) {
		this.display = display;
	}

	public Result test() {
		for (Map.Entry<TextView, Map<StaticPattern, String>> e : fields.entrySet()) {
			TextView field = e.getKey();
			display.dismiss(field);
			String value = field.getText().toString();
			for (Map.Entry<StaticPattern, String> c : e.getValue().entrySet()) {
				if (!c.getKey().test(value)) {
					display.show(field, c.getValue());
					return new Result(false);
				}
			}
		}
		return new Result(true);
	}
}
