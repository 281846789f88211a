/*
 * Runtime-retained marker for methods, readable through reflection on a Method; it carries no
 * elements.
 */
package com.belvovio.viewer.internal.c.a.cd.g.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cacheable {
}
