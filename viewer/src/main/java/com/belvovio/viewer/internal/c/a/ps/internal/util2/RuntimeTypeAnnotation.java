/*
 * Declares a marker annotation without members that is retained at run time and may be placed only
 * on type declarations.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.util2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface RuntimeTypeAnnotation {
}
