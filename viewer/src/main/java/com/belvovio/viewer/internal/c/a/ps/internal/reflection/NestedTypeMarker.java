/*
 * Empty marker annotation for types, kept at runtime so reflection can check whether a type
 * carries it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
public @interface NestedTypeMarker {
}
