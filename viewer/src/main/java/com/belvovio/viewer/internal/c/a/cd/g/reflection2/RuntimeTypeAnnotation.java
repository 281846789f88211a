/*
 * Memberless annotation for types such as classes and interfaces, retained at runtime so
 * reflection can detect it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RuntimeTypeAnnotation {

}
