/*
 * Base for TIFF image readers. The constructor requires the strip offset and byte count arrays,
 * filled during superclass construction, to be present and equal in length. Subclasses supply
 * readImage. checkMemoryLimit compares a memory estimate against the options' maximum strip size.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpOffsetException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.PageMath;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

/**
 * Base class for TIFF reading related to the underlying input provider.
 */
public abstract class TiffImageReader extends TiffColorConverter {
    protected TiffImageReader(TiffOptions2 options, int dpi, int fx) {
        super(options, dpi, fx);
        // Both arrays must be non-null and paired one-to-one. A null array or a length mismatch
        // throws JpegCodeException.
        if (stripOffsets != null && stripByteCounts != null) {
            if (stripOffsets.length != stripByteCounts.length)
                throw new JpegCodeException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        } else {
            throw new JpegCodeException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
    }

    /**
     * Reads a TIFF image data.
     */
    public abstract void readImage(DataReader dataReader, Rectangle2 area, ScanlineSink sink);

    public void checkMemoryLimit(long memoryUsage) {
        // Any part count above 1 throws, and the count travels with the exception along with the
        // usage and the limit.
        long partsCount = PageMath.ceilDiv(memoryUsage, getOptions().getMaxStripSize());
        if (partsCount > 1) {
            throw new XmpOffsetException(
                    StringUtils.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader",
                            new Object[]{memoryUsage, getOptions().getMaxStripSize()}), partsCount);
        }
    }
}
