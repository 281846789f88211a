/*
 * Converter that leaves the per-pixel work to a supplied IColorConverter. The base class still
 * does all stride checks, clipping and the output size check. The override passes the formats, the
 * clipped area and the start positions to the delegate.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorConverter;

public class CustomColorConverter extends ColorConverter {
    private final IColorConverter colorConverter;

    /**
     * super runs first, so line-size errors are thrown before a null colorConverter is reported.
     */
    public CustomColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize, IColorConverter colorConverter) {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
        if (colorConverter != null) {
            this.colorConverter = colorConverter;
        } else {
            throw new ArgumentNullException("colorConverter");
        }
    }

    @Override
    protected void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth) {
        // destLineBytesWidth is not forwarded. The delegate receives leftBits and both formats and
        // decides for itself where each row lands in destByteData.
        this.colorConverter.convert(SourceFormat, data, dataOffset, leftBits, width, height, DestinationFormat, destByteData, destDataOffset);
    }
}
