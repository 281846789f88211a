/*
 * Defines the shared base for decoders that read strip or tile data into an IntRowSink.
 * Construction fails unless both the offset and byte-count arrays exist and have equal length.
 * checkMemory rejects any request that needs more than one maximum-size buffer.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpCodeException;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.imaging.raster3.Arithmetic;
import com.belvovio.viewer.internal.lib.imaging.port.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.lib.imaging.port.runtime.helpers.StringExtensions;

public abstract class BasicAllocator extends TiffValueBase {

    protected BasicAllocator(TiffOptions2 options, int width, int height) {
        super(options, width, height);

        // These arrays come from TiffValueBase, so the checks only work after super(...) has
        // returned.
        if (stripOffsets == null || stripByteCounts == null) {
            throw new JpegMarkerException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }

        // Equal lengths give every offset index a matching byte count.
        if (stripOffsets.length != stripByteCounts.length) {
            throw new JpegMarkerException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    public abstract void decode(ByteReader reader, IntRect window, IntRowSink sink);

    public void checkMemory(long bigMemorySize) {
        // The size is divided by the configured maximum buffer size, and any quotient above one
        // throws, with the quotient passed along to the exception.
        long buffers = Arithmetic.divideRoundUp(bigMemorySize, getOptions().getMaxBufferSize());
        if (buffers > 1) {
            throw new XmpCodeException(StringExtensions.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader", bigMemorySize, getOptions().getMaxBufferSize()), buffers);
        }
    }
}
