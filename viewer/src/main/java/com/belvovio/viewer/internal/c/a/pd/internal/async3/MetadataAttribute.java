/*
 * Annotation kept at run time so reflection can read it, and allowed on types, methods, fields,
 * parameters and constructors. Every element has a default, so it can be applied with no values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface MetadataAttribute
{
    boolean required() default false;
	byte priority() default 0;
	char separator() default '\0';
	double weight() default 0d;
	short order() default 0;
	int index() default 0;
	long timeout() default 0L;
	float scale() default 0f;
	String label() default "";	
	Class type() default Object.class;
}
