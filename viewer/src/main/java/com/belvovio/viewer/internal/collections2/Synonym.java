/*
 * A method annotation kept at run time for reflection, carrying a single string that callers may
 * omit.
 */
package com.belvovio.viewer.internal.collections2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Synonym {
    String value() default "";
}
