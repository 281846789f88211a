/*
 * Passes int pixel writes to a RegionWriter after moving each area by a fixed origin and clamping
 * left and top at 0; pixelOrigin and imageSize are ignored.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PropertyReader implements
    PixelSink {
    private final RegionWriter writer;
    private final Point2 origin = new Point2();

    public PropertyReader(RegionWriter writer) {
        this(writer, new Point2(0, 0));
    }

    public PropertyReader(RegionWriter writer, Point2 origin) {
        this.writer = writer;
        // The origin is held in a Point2 this instance creates, filled from the argument with
        // copyTo.
        origin.copyTo(this.origin);
    }

    @Override
    public void writePixels(Rectangle2 area, int[] pixelColors,
        Point2 pixelOrigin, Point2 imageSize) {
        // Only the corner moves; width and height stay. Example: left 3 with origin x -5 gives
        // max(0, -2) = 0, so the area starts at column 0 with its width unchanged.
        Rectangle2 shiftedArea = new Rectangle2(MathOps.max(0,
                                                         area.getLeft() +
                                                         origin.getX()),
                                              MathOps.max(0,
                                                         area.getTop() +
                                                         origin.getY()),
                                              area.getWidth(),
                                              area.getHeight());
        writer.writeRegion(shiftedArea, pixelColors);
    }
}
