/*
 * Read-only type, subtype and flag codes plus a long index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeIndexInfo
{
    byte getTypeCode();

    byte getSubTypeCode();

    byte getFlagCode();

    long getIndex();
}
