/*
 * Converts each incoming region to the converter's destination format in a freshly allocated
 * buffer, then passes it to the next writer with the same bounds and copied points; nothing is
 * kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pipeline.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2.PixelConverter;

class BufferedConversionStage implements PixelDataWriter {
    private final PixelConverter converter;
    private final PixelDataWriter next;

    public BufferedConversionStage(PixelConverter converter, PixelDataWriter nextStage) {
        this.converter = converter;
        next = nextStage;
    }

    @Override
    public void write(Rectangle2 boundsRect, byte[] buffer, Point2 srcPoint, Point2 destPoint) {
        // Assumes whole bytes per pixel: 32 bits per pixel gives 4 bytes, so a 10x5 region needs
        // 200 bytes, and the integer division drops any fractional byte.
        byte[] convertedData = new byte[(converter.destinationFormat.getBitsPerPixel() / 8) * boundsRect.getWidth() * boundsRect.getHeight()];

        // Both offsets are 0, so the input buffer must start at the region's first pixel.
        converter.convert(boundsRect.getBounds(), buffer, 0, convertedData, 0);
        next.write(boundsRect.getBounds(), convertedData, srcPoint.duplicate(), destPoint.duplicate());
    }

    @Override
    public void write(Rectangle2 boundRect, byte[] buffer, Point2 bufferStart, Point2 bufferStartEnd, LoadOptions2 loadOptions) {
        // Not supported yet.
        throw new NotImplementedException();
    }
}
