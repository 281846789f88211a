package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;

/**
 * Receives path points.
 */
public interface PathSink extends DeepCloneable {
    /**
     * Creates a copy of current sink and return it.
     * @return A copy of current sink.
     */
    PathSink duplicate();

    /**
     * Appends a new point to the end of current sink.
     * @param x The x-coordinate of the new point.
     * @param y The y-coordinate of the new point.
     */
    void appendPoint(double x, double y);
}
