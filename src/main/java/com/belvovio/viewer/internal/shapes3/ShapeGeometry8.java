/*
 * Color node carrying a path of segments, stroke and fill indices, and an angle, each readable and
 * writable.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeGeometry8 extends ColorNode
{
    int getStrokeIndex();
    void setStrokeIndex(int value);
    PathSegmentCollection getPath();
    void setPath(PathSegmentCollection value);
    int getFillIndex();
    void setFillIndex(int value);
    float getAngle();
    void setAngle(float value);
}
