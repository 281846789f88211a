/*
 * Marks a method with free-form text kept at runtime for reflection; the text defaults to the
 * empty string.
 */
package com.belvovio.viewer.internal.ifc.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a description of the annotated method.
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Tag {
    String text() default "";
}
