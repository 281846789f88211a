/*
 * Picks and configures a TiffRasterReader from the TIFF options, choosing the concrete class by
 * the value of options.getSamplesPerPixel(), which the error message formats as a TiffCompression
 * name. Cases 5, 8 and 32946 also get settings derived from the options. Every reader that is
 * built gets colorPalette as its color map before it is returned. TiffRasterImage.createCodec
 * switches on the same values to build its own readers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.CcittFaxEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.CcittStripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.DeflateImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.PackBitsStripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.RawStripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression.StripImageCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.TiffCompression;

public final class TiffCodecFactory {
    /**
     * Private constructor: the class is used only through its static factory method.
     */
    private TiffCodecFactory() {
    }

    /**
     * width and height go unchanged to every reader constructor. A value outside the listed cases
     * throws ArgumentOutOfRangeException before any reader exists, so no color map is set in that
     * case.
     */
    public static TiffRasterReader createCodec(TiffOptions2 options, int width, int height,
                                               MemoryManager colorPalette) {
        TiffRasterReader retValue;
        switch (options.getSamplesPerPixel()) {
            case 1:
                retValue = new RawStripDecoder(options, width, height);
                break;

            case 2:
            case 3:
            case 4:
                retValue = new CcittFaxEncoder(options, width, height);
                break;
            case 5: {
                CcittStripDecoder pi = new CcittStripDecoder(options, width, height);
                pi.setBitsPerRow(options.getOrientation());
                // Counts and bit depths are masked with 0xFFFF so they are read as unsigned 16-bit
                // values. The scanline length is width times that count: width 100 with a count of
                // 3 gives 300.
                pi.setStripHeight(options.getSamplesPerPixelCount() & 0xFFFF);
                pi.setColumnCount(options.getBitsPerSampleArray()[0] & 0xFFFF);
                pi.setScanlineBytes(width * (options.getSamplesPerPixelCount() & 0xFFFF));
                pi.setRowCount(8);

                retValue = pi;
                break;
            }
            case 6:
            case 7:
                retValue = new StripImageCodec(options, width, height);
                break;

            // 32946 and 8 share one path. It builds a DeflateImageCodec with its trailing flag set
            // to true, plus the same three settings derived from the options.
            case 32946:
            case 8: {
                DeflateImageCodec pi = new DeflateImageCodec(options, width, height, true);
                pi.setBitDepth(options.getSamplesPerPixelCount() & 0xFFFF);
                pi.setPredictor(options.getBitsPerSampleArray()[0] & 0xFFFF);
                pi.setColorCount(width * (options.getSamplesPerPixelCount() & 0xFFFF));

                retValue = pi;
                break;
            }

            case 32773: {
                PackBitsStripDecoder pi = new PackBitsStripDecoder(options, width, height);
                retValue = pi;
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(StringUtils.join(new String[]{"codec not supported - Codec #",
                        EnumUtil.formatName(TiffCompression.class, options.getSamplesPerPixel())}));
        }

        // Set once after the switch so every branch gets the palette. colorPalette is passed as
        // given, with no null check.
        retValue.setColorMap(colorPalette);
        return retValue;
    }
}
