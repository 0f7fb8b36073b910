// Replacement for the NextInputs form-check library (not served): the fixed-format checks the app names.
package com.github.yoojia.inputs;

public class StaticScheme {
	public static Scheme Required() {
		return new Scheme("此项不能为空") {
			@Override
			boolean test(String value) {
				return value.trim().length() > 0;
			}
		};
	}

	public static Scheme Email() {
		return new Scheme("请输入正确的邮箱地址") {
			@Override
			boolean test(String value) {
				return value.length() == 0 || value.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
			}
		};
	}

	/** 18 位身份证号，末位为 ISO 7064 MOD 11-2 校验码 */
	public static Scheme ChineseIDCard() {
		return new Scheme("请输入正确的身份证号码") {
			@Override
			boolean test(String value) {
				if (value.length() == 0) return true;
				if (!value.matches("\\d{17}[\\dXx]")) return false;
				int sum = 0;
				for (int i = 0; i < 17; i++) sum += (value.charAt(i) - '0') * ((1 << (17 - i)) % 11);
				return "10X98765432".charAt(sum % 11) == Character.toUpperCase(value.charAt(17));
			}
		};
	}
}
