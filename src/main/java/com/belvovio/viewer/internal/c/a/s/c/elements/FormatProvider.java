/*
 * Declares one accessor that returns an implementer's VaryColors value as its format.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface FormatProvider {
    VaryColors getFormat();
}
