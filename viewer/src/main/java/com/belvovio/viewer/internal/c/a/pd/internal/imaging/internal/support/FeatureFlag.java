/*
 * Annotation kept at runtime that can mark methods, types or constructors. Its required flag
 * defaults to false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureFlag {
    boolean required() default false;
}
