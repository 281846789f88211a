/*
 * Conversion contract: turns a value into a given type, or into an int or a float.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import com.belvovio.viewer.internal.arrays2.ClrType;

/**
 * Converts values to requested types.
 */
public interface LayoutContext {

    Object convert(Object value, ClrType structType);

    int toInt(Object value);

    float toFloat(Object value);
}
