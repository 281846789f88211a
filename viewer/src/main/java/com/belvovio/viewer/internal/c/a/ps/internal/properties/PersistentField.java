/*
 * Marker annotation for fields, kept at runtime so reflection can find it; it has no members.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PersistentField
{
}
