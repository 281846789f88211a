/*
 * Checks that a BMP header's compression is one these writers handle, then picks the encoder
 * subclass by bits per pixel. The accepted values are code 0 (uncompressed RGB), code 3
 * (bitfields), run-length encoding as the header reports it, or the compression the header marks
 * as supported, which BitmapDecoder sends through DxtCodec. Anything else throws
 * NotSupportedException before any encoder is built.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders.Bgr24Encoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders.Bgr32Encoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders.IndexedBit1Encoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders.Rgb16Encoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders.Rle4Encoder;
import com.belvovio.viewer.internal.c.a.ps.internal.rasterencoders.Rle8Encoder;

public final class BitmapDecoderFactory {

    /**
     * The constructor is private, so callers can only use the static create method.
     */
    private BitmapDecoderFactory() {
    }

    public static BitmapDecoder create(StreamContainer2 streamContainer, BmpHeader imageHeader, ColorPalette2 palette) {
        long imageHeaderCompression = imageHeader.getCompression();
        if (!(imageHeaderCompression == 0L || imageHeader.isRunLengthEncoded()
                || imageHeaderCompression == 3L
                || imageHeader.isCompressionSupported())) {
            throw new NotSupportedException(
                    "Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
        }

        // The choice ignores compression: a 4-bit header always gets Rle4Encoder and an 8-bit
        // header always gets Rle8Encoder. Only the 1, 4 and 8 bit encoders receive the palette.
        switch (imageHeader.getBitsPerPixel()) {
            case 1:
                return new IndexedBit1Encoder(imageHeader, streamContainer, palette);
            case 4:
                return new Rle4Encoder(imageHeader, streamContainer, palette);
            case 8:
                return new Rle8Encoder(imageHeader, streamContainer, palette);
            case 16:
                return new Rgb16Encoder(imageHeader, streamContainer);
            case 24:
                return new Bgr24Encoder(imageHeader, streamContainer);
            case 32:
                return new Bgr32Encoder(imageHeader, streamContainer);
            // Any other count, such as 2, is refused with a message that names it.
            default:
                throw new NotSupportedException(
                        StringFormatter.format("The requested {0} bits count is not supported.",
                                new Object[]{Integer.valueOf(imageHeader.getBitsPerPixel())}));
        }
    }
}
