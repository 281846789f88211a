/*
 * Converts pixel rows by handing each batch to a supplied BlockDecoder rather than doing the
 * conversion itself. The constructor passes the geometry and both formats to PixelConverter and
 * keeps the decoder. convertRows then forwards the inherited srcFormat and destFormat, the
 * buffers, offsets and row count to decodeBlock.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.BlockDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class ColorMappingPixelConverter extends PixelConverter {
    private final BlockDecoder colorConverter;

    public ColorMappingPixelConverter(int width, int height, int verticalResolution,
                                      PixelFormat2 sourceColorFormat,
                                      Rectangle2 sourceRectangle,
                                      PixelFormat2 destinationColorFormat,
                                      int destinationLineSize,
                                      BlockDecoder converter) {
        super(width, height, verticalResolution,
                sourceColorFormat, sourceRectangle.duplicate(),
                destinationColorFormat, destinationLineSize);

        // Java requires the super call to come first, so the base constructor has already run by
        // the time a null decoder is rejected here.
        if (converter == null) {
            throw new ArgumentNullException("colorConverter");
        }

        colorConverter = converter;
    }

    @Override
    protected void convertRows(byte[] sourceBytes, int sourceOffset, int sourceStartX, int sourcePixelOffset, int rowCount, byte[] destinationBytes, int destinationOffset, int bytesPerLine) {
        // bytesPerLine is the only argument of this method not forwarded to decodeBlock.
        colorConverter.decodeBlock(srcFormat, sourceBytes, sourceOffset, sourceStartX, sourcePixelOffset, rowCount, destFormat, destinationBytes, destinationOffset);
    }
}
