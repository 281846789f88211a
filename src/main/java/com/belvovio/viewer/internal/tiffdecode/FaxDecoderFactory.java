/*
 * Picks the CCITT strip decoder for a TIFF raster from the code returned by getSamplesPerPixel.
 * Code 2 gives the Huffman RLE decoder, 3 gives a Group 3 decoder chosen by option flags, and 4
 * gives the Group 4 decoder. Any other code is rejected with an InvalidValueException naming it.
 * Every decoder receives the same width, reader, scanner and strip layout, plus its own copy of
 * the clip rectangle.
 */
package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.lib.imaging.common.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.lib.imaging.engine.tiffraster.TiffRasterDescriptor;
import com.belvovio.viewer.internal.core.lib.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public final class FaxDecoderFactory {

    /// Creates a FaxDecoder instance used to decode CCITT compressed image data.
    ///
    /// <param name="raster">The rasterized image descriptor.</param>
    /// <param name="stream">The readable stream.</param>
    /// <param name="clip">The area to clip.</param>
    /// <param name="scanner">The scan line target.</param>
    /// <returns>FaxStripDecoder.</returns>
    /// <exception cref="InvalidValueException"></exception>
    public static FaxStripDecoder create(TiffRasterDescriptor raster, StripReader2 stream, Rectangle2 clip, final RowScanner scanner) {
        FaxStripDecoder decoder;

        // A tiled raster uses the tile width as the row width; otherwise the full image width is
        // used.
        int width = raster.isTiled() ? raster.getTileWidth() : raster.getImageWidth();

        switch (raster.getSamplesPerPixel()) {
            case 2: // modified Huffman RLE
                decoder = new HuffmanRleDecoder(width, stream, scanner, raster.getStripLayout(), clip.copy());
                break;
            case 3: // CCITT T.4
                long value = raster.getOptions().getFlags();

                // Flag bit 0x2 is rejected before bit 0x1 is checked: flags 0x1 give the 2D
                // decoder, 0x0 the 1D one, and 0x3 throws.
                if ((value & 0x2) == 0x2) {
                    throw new InvalidValueException("Uncompressed mode is not supported for CcittFax3.");
                }
                if ((value & 0x1) == 0x1) {
                    decoder = new Group3TwoDDecoder(width, stream, scanner, raster.getStripLayout(), clip.copy());
                } else {
                    decoder = new Group3OneDDecoder(width, stream, scanner, raster.getStripLayout(), clip.copy());
                }

                break;
            case 4: // CCITT T.6
                decoder = new Group4Decoder(width, stream, scanner, raster.getStripLayout(), clip.copy());
                break;
            default:
                // EnumUtil renders the unsupported code as a TiffCompressions name for the
                // message.
                throw new InvalidValueException(Strings.concat(new String[]{"The compression ",
                        EnumUtil.toString(TiffCompressions.class, raster.getSamplesPerPixel()),
                        " is not supported"}));
        }

        return decoder;
    }
}
