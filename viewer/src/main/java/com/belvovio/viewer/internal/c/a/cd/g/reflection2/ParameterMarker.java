/*
 * Parameter annotation with no Retention, so it keeps the default CLASS retention and cannot be
 * read through reflection at runtime.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(value = ElementType.PARAMETER)
public @interface ParameterMarker {}
