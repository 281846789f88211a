package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;

public class Header implements PixelSink {
    private final RegionWriter writer;
    private final PixelSink sink;

    public Header(RegionWriter writer, PixelSink sink) {
            this.writer = writer;
            this.sink = sink;
    }

    /**
     * Writes the pixels to the sink and the writer; when the sink is a value
     * holder, its previous value is restored if writing fails.
     *
     * @param area pixel area to be written
     * @param pixelColors array of pixel colors to write
     * @param pixelOrigin origin of the pixels
     * @param imageSize size of the image
     */
    @Override
    public final void writePixels(Rectangle2 area, int[] pixelColors,
                                  Point2 pixelOrigin, Point2 imageSize) {
        // A sink that is not a value holder has nothing to restore, so it is written directly.
        if (!(sink instanceof ValueHolder)) {
            writeThrough(area, pixelColors, pixelOrigin, imageSize);
            return;
        }
        ValueHolder holder = (ValueHolder) sink;
        boolean isOk = false;
        // The holder value is captured before writing. Any exception or error from the sink or the
        // writer puts it back and then still propagates.
        Object oldValue = holder.getValue();
        try {
            holder.getValue();
            writeThrough(area, pixelColors, pixelOrigin, imageSize);
            isOk = true;
        } finally {
            if (!isOk) {
                holder.setValue(oldValue);
            }
        }
    }

    /**
     * The sink is written before the writer.
     */
    public final void writeThrough(Rectangle2 area, int[] pixelColors,
                              Point2 pixelOrigin, Point2 imageSize) {
        sink.writePixels(area, pixelColors, pixelOrigin, imageSize);
        writer.writeRegion(area, pixelColors);
    }
}
