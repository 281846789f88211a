/*
 * Same shape as ByteHandler, but the data arrives as an int array.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public interface PassHandler {
    void process(Rectangle2 area, int[] pixels, Point2 offset, Point2 step);
}
