/*
 * Callbacks through which stroke outline commands reach a builder: forward drawing calls, calls
 * for the reversed return side of a path, a join hook, and access to the first and last buffered
 * segments.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke;

import com.belvovio.viewer.internal.drawing6.FloatPoint;

public interface PathSink {
    void moveTo(float p0, float p1);
    
    void lineTo(float p0, float p1);
    
    void jumpTo(float x1, float y1);
    
    void drawTo(float x1, float y1);
    
    void quadTo(float p0, float p1, float p2, float p3, float p4, float p5);
    
    void cubicTo(float p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7);
    
    void addPoint(float p0, float p1);
    
    void quadToBack(float p0, float p1, float p2, float p3, float p4, float p5);
    
    void cubicToBack(float p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7);
    
    void close();
    
    void addStrokeJoin(FloatPoint p0, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4, FloatPoint p5);
    
    /**
     * AbstractStrokeBuilder's version throws IndexOutOfBoundsException when no segment is
     * buffered.
     */
    StrokeSegment firstSegment();
    
    StrokeSegment lastSegment();
}
