package com.belvovio.viewer.internal.c.a.ps.internal.binary;

/**
 * An annotation element holding a text value.
 */
public @interface Caption {
	String text() default "";
}
