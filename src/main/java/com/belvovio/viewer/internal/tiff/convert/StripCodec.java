/*
 * Abstract base for strip-based codecs: the constructor passes options and dimensions to
 * ScanlineConverterFactory, then rejects options whose strip offsets or strip byte counts are
 * missing or differ in length, and subclasses implement decodeStrip to read a region from a
 * ByteWriter into a RowDecoder.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.tiff.streams.ByteWriter;
import com.belvovio.viewer.internal.tiff.drawing.Rectangle;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public abstract class StripCodec
        extends ScanlineConverterFactory {

    protected StripCodec(final TiffOptions2 dataOptions, final int width, final int height) {
        super(dataOptions, width, height);
        // These checks run only after the super constructor has used the options, as Java
        // requires; a failure still throws FormatException2 before the object is returned.
        final long[] stripOffsets = dataOptions.getStripOffsets();
        final long[] stripByteCounts = dataOptions.getStripByteCounts();
        if (stripOffsets == null || stripByteCounts == null) {
            throw new FormatException2("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        }
        // Equal lengths are the only accepted case, so three offsets with two byte counts fall
        // through to the exception below; two empty arrays pass.
        if (stripOffsets.length == stripByteCounts.length) {
            return;
        }
        throw new FormatException2("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
    }

    public abstract void decodeStrip(ByteWriter stream, Rectangle region, RowDecoder decoder);
}
