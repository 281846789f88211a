/*
 * Method annotation kept at run time, so reflection can read its one string, which is empty by
 * default.
 */
package com.belvovio.viewer.internal.reflection4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface MethodAlias
{
    String value() default "";
}
