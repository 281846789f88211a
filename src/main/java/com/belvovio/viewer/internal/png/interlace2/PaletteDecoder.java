/*
 * Converts each decoded region to another pixel format with a PixelConverter, then forwards it to
 * the next sink. It sits between a decoder and a consumer that asked for a different format.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.color2.PixelConverter;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

class PaletteDecoder implements PixelSink {

    final private PixelConverter converter;
    final private PixelSink target;


    public PaletteDecoder(PixelConverter converter, PixelSink target) {
        this.converter = converter;
        this.target = target;
    }


    @Override
    public void decode(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight) {
        // Whole bytes per pixel of the destination format times the region area: 32 bits per pixel
        // over a 10x5 region gives 4*10*5 = 200 bytes.
        byte[] sourceData = new byte[this.converter.destFormat.getBitsPerPixel() / 8 * bounds.getWidth() * bounds.getHeight()];
        this.converter.convert(bounds.copy(), pixels, 0, sourceData, 0);
        target.decode(bounds.copy(), sourceData, topLeft.copy(), bottomRight.copy());
    }

    @Override
    public void decodeWithProgress(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight, ProgressInfo options) {
        throw new NotImplementedException();
    }
}
