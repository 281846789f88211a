package com.belvovio.viewer.internal.c.a.a.c.misc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method parameter.
 */
@Target(ElementType.PARAMETER)
public @interface ParameterMarker {}
