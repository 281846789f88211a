/*
 * Converts a decoded pixel area to the converter's destination format and forwards it to another
 * ImageDecoder; only decodeBlocks is handled, and decodeUnsupported throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.colorconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class ScanBlockDecoder implements ImageDecoder
{
    private final PixelConverter decoder;
    private final ImageDecoder sink;

    public ScanBlockDecoder(PixelConverter decoder, ImageDecoder sink)
    {
        this.decoder = decoder;
        this.sink = sink;
    }

    @Override
    public void decodeBlocks(Rectangle2 area, byte[] data, Point2 start, Point2 end)
    {
        // The size is whole bytes per destination pixel times the area size. For example, 24 bits
        // per pixel on a 10×4 area gives 3×40 = 120 bytes, while a format under 8 bits per pixel
        // yields an empty buffer through integer division.
        byte[] converted = new byte[(decoder.destinationFormat.getBitsPerPixel() / 8) * area.getWidth() * area.getHeight()];
        decoder.convert(area.copy(), data, 0, converted, 0);
        sink.decodeBlocks(area.copy(), converted, start.copy(), end.copy());
    }

    @Override
    public void decodeUnsupported(Rectangle2 area, byte[] data, Point2 start, Point2 end, LoadOptions2 options)
    {
        // Always throws, so unsupported data never reaches the sink through this wrapper.
        throw new NotSupportedException4();
    }
}
