/*
 * Callback taking a rectangle, a byte array, and offset and step points.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public interface ByteHandler {
    void process(Rectangle2 area, byte[] data, Point2 offset, Point2 step);
}
