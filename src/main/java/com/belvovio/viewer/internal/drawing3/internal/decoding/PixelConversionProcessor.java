/*
 * Converts a region's pixels with a PixelConverter and forwards the result to the next
 * RawDataProcessor; the five-argument form drops the options and takes the same path.
 */
package com.belvovio.viewer.internal.drawing3.internal.decoding;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.pixelconvert.PixelConverter;

public class PixelConversionProcessor implements RawDataProcessor {
    private final PixelConverter converter;
    private final RawDataProcessor next;

    public PixelConversionProcessor(PixelConverter converter, RawDataProcessor next) {
        this.converter = converter;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 region, byte[] data, Point2 size, Point2 offset) {
        // Output holds whole bytes per pixel of the destination format; e.g. 32 bits per pixel
        // over a 10 by 2 region gives 4 × 10 × 2 = 80 bytes.
        byte[] output = new byte[converter.getDestinationFormat().getBitsPerPixel() / 8 * region.getWidth() * region.getHeight()];
        converter.convert(region, data, 0, output, 0);
        next.process(region, output, size, offset);
    }

    @Override
    public void process(Rectangle2 region, byte[] data, Point2 size, Point2 offset, LoadOptions2 options) {
        process(region, data, size, offset);
    }
}
