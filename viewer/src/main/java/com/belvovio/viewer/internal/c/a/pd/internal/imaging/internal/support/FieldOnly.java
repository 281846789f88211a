/*
 * Marker annotation allowed only on fields and kept at runtime, so it can be read through
 * reflection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOnly {
}
