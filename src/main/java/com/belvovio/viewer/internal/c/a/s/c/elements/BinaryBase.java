/*
 * Declares one accessor through which an implementing element exposes its style as an
 * IntegerValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface BinaryBase
{
    IntegerValue getStyle();
}
