// Replacement for the KJFrame view-binding annotation (not served): KJActivity binds the field to findViewById(id), itself as click listener when click is true.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
