/*
 * Runtime-retained annotation usable on types, methods, fields, parameters and constructors; it
 * carries a text, a class and one value of each primitive kind, each optional through its default.
 */
package com.belvovio.viewer.internal.c.a.cd.g.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.CONSTRUCTOR })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface TaggedValue {
	String text() default "";

	Class type() default Object.class;

	boolean flag() default false;

	byte byteValue() default 0;

	char charValue() default 0;

	short shortValue() default 0;

	int intValue() default 0;

	long longValue() default 0;

	float floatValue() default 0;

	double doubleValue() default 0;
}
