/*
 * Base for strip decoders that requires the stripOffsets and stripByteCounts arrays inherited from
 * TiffPixelConverter to be present and equally long once the superclass constructor has run. It
 * declares decodeStrip for subclasses and offers a memory check against the byte cap held in the
 * options.
 */
package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.components.graphics.imaging.core.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpLimitException;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.PageMath;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

/**
 * Tiff image extractor
 */
public abstract class StripDecoder extends TiffPixelConverter {

    protected StripDecoder(TiffOptions2 dataOptions, int width, int height) {
        super(dataOptions, width, height);

        // Checked only after super() returns, since both arrays belong to TiffPixelConverter; a
        // missing array stops construction with DecodingException.
        if (this.stripOffsets == null || this.stripByteCounts == null) {
            throw new DecodingException("Cannot read image data." +
                    " The strip/tile offset counts or strip/tile byte counts were undefined.");
        }

        // Each offset pairs with the byte count at the same index, so arrays of unequal length are
        // rejected.
        if (this.stripOffsets.length != this.stripByteCounts.length) {
            throw new DecodingException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
    }

    public abstract void decodeStrip(ArrayReader reader, IntRectangle bounds, RegionFilter filter);

    public void checkMemoryLimit(long requiredMemory) {
        // The request is divided by getMaxBytes through PageMath.ceilDivide; only a quotient above
        // 1 throws, and that quotient goes to XmpLimitException along with a message carrying both
        // byte figures.
        long checkMemoryLimitKb = PageMath.ceilDivide(requiredMemory, this.getOptions().getMaxBytes());
        if (checkMemoryLimitKb > 1L)
            throw new XmpLimitException(StringHelper.format("The required amount of memory {0} exceeds memory allocation limit {1} for TIFF reader", new Object[]{requiredMemory, this.getOptions().getMaxBytes()}), checkMemoryLimitKb);
    }
}
