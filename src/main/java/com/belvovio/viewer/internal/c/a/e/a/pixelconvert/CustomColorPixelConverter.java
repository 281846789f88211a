/*
 * Adapts a caller-supplied PixelTransform to the PixelConverter base class. The constructor
 * rejects a null transform with ArgumentNullException2, and each Convert call hands the transform
 * the stored source and destination formats along with the buffers and offsets it was given. The
 * fourth and fifth Convert arguments are forwarded unchanged, and dstStride is not among the
 * forwarded values.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.jpeg.decoder2.PixelTransform;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.external.vendor.graphics.common.exceptions.ArgumentNullException2;

public class CustomColorPixelConverter extends PixelConverter {
    private final PixelTransform colorConverter;

    public CustomColorPixelConverter(int width, int height, int sourceStride, PixelFormat2 sourcePixelFormat,
                              Rectangle2 rectangle, PixelFormat2 destinationPixelFormat, int destinationStride,
                              PixelTransform colorConverter) {
        // Java runs the base constructor, including its rectangle.copy(), before the null check
        // below.
        super(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
        if (colorConverter == null) {
            throw new ArgumentNullException2("colorConverter");
        }
        this.colorConverter = colorConverter;
    }

    @Override
    protected void Convert(byte[] src, int srcLineOffset, int srcSampleOffsetX, int srcStride, int rowBytes, byte[] dst, int dstLineOffset, int dstStride) {
        colorConverter.transform(sourcePixelFormat, src,
                srcLineOffset, srcSampleOffsetX,
                srcStride, rowBytes,
                destinationPixelFormat, dst, dstLineOffset);
    }
}
