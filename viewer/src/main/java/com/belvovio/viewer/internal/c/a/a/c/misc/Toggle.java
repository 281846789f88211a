/*
 * Runtime-retained annotation for placing on other annotation types only; it carries one flag,
 * enabled, which defaults to true.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Meta-annotation carrying an on/off flag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Toggle {
    boolean enabled() default true;
}
