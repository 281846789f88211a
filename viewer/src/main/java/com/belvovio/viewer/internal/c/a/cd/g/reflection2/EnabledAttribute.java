/*
 * Runtime-retained annotation that may be placed only on other annotation types, carrying one flag
 * that defaults to true.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface EnabledAttribute {
    boolean enabled() default true;
}
