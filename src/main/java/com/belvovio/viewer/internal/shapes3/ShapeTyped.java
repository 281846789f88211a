/*
 * Holds a settable kind byte plus start and end points of the Color4 type.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeTyped
{
    byte getKind();

    void setKind(byte value);

    Color4 getStartPoint();

    Color4 getEndPoint();
}
