/*
 * Forwards blocks of ARGB pixels to a PixelSink, moving each block's destination by an offset that
 * is fixed when the writer is built.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class ClippedPixelWriter implements PixelProcessor {
    private final PixelSink target;
    private final Point2 offset = new Point2();

    public ClippedPixelWriter(PixelSink target) {
        this(target, new Point2(0, 0));
    }

    public ClippedPixelWriter(PixelSink target, Point2 offset) {
        this.target = target;
        // The offset's values go into the writer's own Point2, so changing the caller's point
        // afterwards does not move later writes.
        offset.copyTo(this.offset);
    }

    @Override
    public void process(Rectangle2 area, int[] rectangle, Point2 pixelOffset, Point2 pixelPosition) {
        // Left and top are clamped at zero, while width and height are kept. For example, left 5
        // with offset x -8 gives 0 rather than -3, so the block is shifted, not cropped. Only area
        // and rectangle are used; pixelOffset and pixelPosition are ignored.
        Rectangle2 position = new Rectangle2(MathHelper.Max(0, area.getLeft() + offset.getX()),
                MathHelper.Max(0, area.getTop() + offset.getY()), area.getWidth(), area.getHeight());
        target.saveArgb32Pixels(position, rectangle);
    }
}
