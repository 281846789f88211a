/*
 * Runtime-retained method annotation that requires a Class value, which reflection on a Method can
 * read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TypeMapped {
    Class type();
}
