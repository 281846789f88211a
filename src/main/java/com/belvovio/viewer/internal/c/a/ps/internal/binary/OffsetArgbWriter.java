/*
 * Writes ARGB pixel blocks into an XPathNode target at each block's position shifted by a fixed
 * offset. areaPosition and areaSize are ignored.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class OffsetArgbWriter implements PixelProcessor {
    private final XPathNode target;
    private final Point offset = new Point();

    public OffsetArgbWriter(XPathNode target) {
        this(target, new Point(0, 0));
    }

    public OffsetArgbWriter(XPathNode target, Point offset) {
        this.target = target;
        // Copied, so later changes to the caller's point do not move the writes.
        offset.copyTo(this.offset);
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point areaPosition, Point areaSize) {
        // Each shifted coordinate is passed through MathUtils.max with 0 while width and height
        // are kept unchanged; with offset (-5, 2), a block at (3, 1) is written at (0, 3).
        Rectangle rect = new Rectangle(MathUtils.max(0, pixelsRectangle.getLeft() + offset.getX()), MathUtils.max(0, pixelsRectangle.getTop() + offset.getY()), pixelsRectangle.getWidth(), pixelsRectangle.getHeight());
        target.saveArgb32Pixels(rect, pixels);
    }

}
