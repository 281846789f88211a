/*
 * Method annotation kept at runtime, so the string it carries can be read through reflection while
 * the program runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.METHOD)
public @interface MemberName
{
	String value();
}
