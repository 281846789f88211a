/*
 * Marker annotation with no elements, applicable only to methods and retained at runtime so
 * reflection can detect it.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.belvovio.viewer.internal.arrays2.Flagged;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Flagged(inherited = false)
public @interface MethodAttribute
{
}
