/*
 * Holder of a public BinaryData array, empty until a caller assigns one.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class SubtableHolder {
    public BinaryData[] subtables = new BinaryData[0];
}
