/*
 * Adapts a ColorConverter to the PixelConverter row interface. All pixel math is delegated to that
 * converter, which receives the source and destination formats along with the buffers. The
 * converter is checked for null once in the constructor and then used for every convertRows call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorconversion.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class ColorConvertingConverter extends PixelConverter {
    /**
     * Performs the actual conversion and is fixed for the object's lifetime.
     */
    private final ColorConverter colorConverter;

    public ColorConvertingConverter(int bitsPerSample,
            int componentsCount,
            int pixelsPerRow,
            Matrix2 sourceFormat,
            Rectangle2 sourceRect,
            Matrix2 destFormat,
            int sourceRectLineSize,
            ColorConverter colorConverter) {
        super(bitsPerSample, componentsCount, pixelsPerRow, sourceFormat, sourceRect.copy(), destFormat,
                sourceRectLineSize);

        // A null converter is rejected here so that convertRows never has to check it.
        if (colorConverter == null)
            throw new ArgumentNullException2("colorConverter");

        this.colorConverter = colorConverter;
    }

    @Override
    protected void convertRows(
            byte[] source,
            int sourcePixelStride,
            int sourceRowStride,
            int pixelsPerRow,
            int rows,
            byte[] destinationData,
            int destPixelOffset,
            int destStride) {
        // The source offset, row stride, pixel count and row count are forwarded unchanged. For
        // the destination, only the buffer and start offset are passed, so destination row
        // placement depends on ColorConverter.
        colorConverter.convert(sourceFormat, source, sourcePixelStride, sourceRowStride, pixelsPerRow, rows,
                destFormat,
                destinationData,
                destPixelOffset
        );
    }
}
