package com.belvovio.viewer.internal.ifc.types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a label of the annotated method.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Label {
    /**
     * Kept at runtime so reflection can read it; defaults to empty.
     */
    String text() default "";
}
