/*
 * Base of the pixel-conversion stage: it receives rows of int pixels as a PassHandler, turns them
 * into bytes through the subclass's toBytes, and passes the result to the next ByteHandler along
 * with copies of the rectangle and points.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconv;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Point2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;
import com.belvovio.viewer.internal.c.a.t.b.sinks.PassHandler;

public abstract class PixelConverter implements PassHandler {
    private final ByteHandler next;
    public PixelConverter(ByteHandler next)
    {
        this.next = next;
    }
    @Override
    public void process(Rectangle2 rect, int[] buffer, Point2 pStartPoint, Point2 pEndPoint) {
        next.process(rect.copy(), toBytes(buffer), pStartPoint.copy(), pEndPoint.copy());
    }
    /**
     * The subclasses here each return a new array whose length is the pixel count times their
     * bytes per pixel, keeping the pixel order.
     */
    protected abstract byte[] toBytes(final int[] stride);
}
