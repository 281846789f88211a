/*
 * Marker annotation kept at runtime for methods, types and constructors; its single boolean
 * element, required, defaults to false.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.array;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface Required {
    boolean required() default false;
}
