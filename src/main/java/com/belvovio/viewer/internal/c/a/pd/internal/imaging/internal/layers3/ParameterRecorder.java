/*
 * Records the arguments of the most recent process call so they can be read back afterwards. The
 * pixel array is stored by reference, so the caller's later writes to it show through getPixels.
 * Size, origin and offset are handed to CloneTo together with the recorder's own final instances,
 * which the constructor creates. Before the first call, getPixels returns null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public class ParameterRecorder implements PixelProcessor {

    private final Rectangle2 size;

    private int[] pixels;

    private final Point2 origin;

    private final Point2 offset;

    public ParameterRecorder() {
        this.size = new Rectangle2();
        this.origin = new Point2();
        this.offset = new Point2();
    }

    public final int[] getPixels() {
        return pixels;
    }

    public final Rectangle2 getSize() {
        return size;
    }

    private void copySize(Rectangle2 size) {
        size.CloneTo(this.size);
    }

    public final Point2 getOrigin() {
        return origin;
    }

    private void copyOrigin(Point2 origin) {
        origin.CloneTo(this.origin);
    }

    public final Point2 getOffset() {
        return offset;
    }

    private void copyOffset(Point2 offset) {
        offset.CloneTo(this.offset);
    }

    @Override
    public final void process(Rectangle2 size, int[] pixels, Point2 origin, Point2 offset) {
        // Each call replaces the previous record; no history is kept.
        this.pixels = pixels;
        copySize(size);
        copyOrigin(origin);
        copyOffset(offset);
    }
}
