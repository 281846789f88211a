/*
 * Method annotation kept at run time so reflection can read it, carrying an optional name that is
 * empty by default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.methodmarkers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method, optionally with a name.
 */
@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD})
public @interface MethodNote {
    String name() default "";
}
