/*
 * Wraps a BlockTransform as a NodeWriter, so a whole block of pixels is converted by one call to
 * it. The base class keeps the formats and strides, and the transform reads the source format and
 * writes into the destination format.
 */
package com.belvovio.viewer.internal.core.common.imaging.support.pixelconvert2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.BlockTransform;

public class ColorConvertingConverter extends NodeWriter
{
    private final BlockTransform blockTransform;
    
    /**
     * The colour model is taken from colorModelSource before the null check, so a null
     * colorModelSource fails in that call rather than raising ArgumentNullException2.
     */
    public ColorConvertingConverter(final int width, final int height, final int stride, final PixelFormat2 sourceFormat, final ColorModelSource colorModelSource, final PixelFormat2 destinationFormat, final int destinationStride, final BlockTransform blockTransform) {
        super(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
        if (blockTransform == null) {
            throw new ArgumentNullException2("colorConverter");
        }
        this.blockTransform = blockTransform;
    }
    
    @Override
    protected void convert(final byte[] source, final int offset, final int width, final int height, final int stride, final byte[] destination, final int destinationOffset, final int destinationStride) {
        this.blockTransform.transform(this.sourceFormat, source, offset, width, height, stride, this.destinationFormat, destination, destinationOffset);
    }
}
