/*
 * Converts each block of pixel data into the converter's target format and passes the new buffer,
 * with the same rectangle and points, on to the next loader. Both overloads end in the same
 * four-argument path.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngreader;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;

public class ColorConvertingSink implements RawDataLoader {

    private final ColorConverterBase converter;
    private final RawDataLoader next;

    public ColorConvertingSink(ColorConverterBase converter, RawDataLoader next) {
        this.converter = converter;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 p0, Point2 p1) {
        // Size is whole bytes per pixel times pixel count; for example 32 bits per pixel over a 10
        // by 2 rectangle gives 4 * 20 = 80 bytes.
        byte[] dst = new byte[converter.getTargetFormat().getBitsPerPixel() / 8 * rect.getWidth() * rect.getHeight()];
        converter.convert(rect, data, 0, dst, 0);
        next.process(rect, dst, p0, p1);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 p0, Point2 p1, ImageLoadOptions loadOptions) {
        // The load options are dropped here, so next receives the four-argument call.
        this.process(rect, data, p0, p1);
    }
}
