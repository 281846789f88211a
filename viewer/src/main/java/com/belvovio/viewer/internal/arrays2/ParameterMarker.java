/*
 * Marker annotation with no members, allowed only on method parameters.
 */
package com.belvovio.viewer.internal.arrays2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
public @interface ParameterMarker {
}
