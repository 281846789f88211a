/*
 * Abstract base for decoders that read image data strip by strip, and that check at construction
 * that the options describe the strips consistently. This is the only constructor, so every
 * subclass goes through these checks before it can decode.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageHeaderException;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public abstract class StripDecoder extends ImageDecoder {
    protected StripDecoder(TiffImageInfo dataOptions, int width, int height) {
        super(dataOptions, width, height);
        // Both arrays must be present and of equal length, one byte count per offset. Otherwise
        // construction fails with ImageHeaderException, after the ImageDecoder constructor has
        // already run.
        final long[] offsets = dataOptions.getStripOffsets();
        final long[] counts = dataOptions.getStripByteCounts();
        if (offsets == null || counts == null)
            throw new ImageHeaderException(
                    "Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        if (offsets.length != counts.length)
            throw new ImageHeaderException(
                    "Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
    }

    abstract public void decodeStrip(StreamWriter2 dataStream, Rectangle2 bounds, LineProcessor processor);
}
