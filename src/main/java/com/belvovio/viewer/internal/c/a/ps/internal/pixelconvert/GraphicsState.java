/*
 * Hands each batch of lines to a ColorConverter together with the base class's source and
 * destination fields, so all per-pixel work happens inside that converter. ArcTo selects this
 * class when conversionMode is 2 and a converter is supplied.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CompositeMode;

public class GraphicsState extends PixelConverter
{
    private final ColorConverter colorConverter;
    
    public GraphicsState(final int width, final int height, final int sourceLineSize, final ColorSpaceSpec colorSpaceSpec, final CompositeMode compositeMode, final ColorSpaceSpec colorSpaceSpec2, final int destinationLineSize, final ColorConverter colorConverter) {
        super(width, height, sourceLineSize, colorSpaceSpec, compositeMode.copy(), colorSpaceSpec2, destinationLineSize);
        // The converter is checked at construction, so convertLine can call it without a null test
        // on every batch.
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }
        this.colorConverter = colorConverter;
    }
    
    @Override
    protected void convertLine(final byte[] sourceData, final int sourceOffset, final int bitOffset, final int pixelCount, final int lineCount, final byte[] destinationData, final int destinationOffset, final int destinationStride) {
        // bitOffset, pixelCount and lineCount pass through unchanged; destinationStride is not
        // passed on, so row spacing in the destination is left to the ColorConverter.
        this.colorConverter.convert(this.source, sourceData, sourceOffset, bitOffset, pixelCount, lineCount, this.destination, destinationData, destinationOffset);
    }
}
