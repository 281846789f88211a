/*
 * Wraps a supplied ColorConverter2 so it can serve as a PixelConverter. The constructor hands the
 * size, step count, both formats and both strides to the base class. Each convertRows call is
 * passed straight to the wrapped converter along with the stored source and destination formats.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.colorconversion.ColorConverter2;

public class ColorConvertingPixelConverter extends PixelConverter {
    private final ColorConverter2 colorConverter;

    public ColorConvertingPixelConverter(
            int width, int height, int stepCount,
            PixelFormat2 sourceFormat, Rectangle2 sourceBounds, PixelFormat2 destinationFormat, int destinationStride,
            ColorConverter2 colorConverter) {
        super(width, height, stepCount, sourceFormat, sourceBounds.getStride(), destinationFormat, destinationStride);

        // The check comes after super because Java requires the super call first. Rejecting null
        // here makes a bad setup fail at construction, not on the first convertRows call.
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        this.colorConverter = colorConverter;
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int width, int height, int sourceStride, byte[] destination, int destinationOffset, int destinationStride) {
        this.colorConverter.convertRows(
                sourceFormat, source, sourceOffset, width, height, sourceStride,
                destinationFormat, destination, destinationOffset);
    }
}
