/*
 * Maps the compression code in an ImageData to a strip reader and returns it as a TiffRasterReader
 * bound to the caller's MemoryScope. Each supported code gets a reader built from the same options
 * and dimensions, and a few branches also configure the sample layout. Any other code fails before
 * a reader is made.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.c.a.ps.formats.tiff.enums.TiffCompression;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.CcittFaxCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.DeflateStripCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.FaxStripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.JpegStripCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.PackBitsStripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.strip.RawStripDecoder;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;

public final class TiffCodecFactory {

    private TiffCodecFactory() {
    }

    /**
     * Width and height go straight to the reader's constructor. Throws ArgumentOutOfRangeException
     * for any code not listed, with the code's TiffCompression name in the message.
     */
    public static TiffRasterReader createCodec(ImageData options, int width, int height, MemoryScope scope) {
        TiffRasterReader localObject;
        switch (options.getCompression()) {
            case 1:
                localObject = new RawStripDecoder(options, width, height);
                break;
            // Codes 2, 3 and 4 share one reader class, as do 6 and 7, and 8 and 32946.
            case 2:
            case 3:
            case 4:
                localObject = new CcittFaxCodec(options, width, height);
                break;
            case 5: {
                FaxStripDecoder localLZW2 = new FaxStripDecoder(options, width, height);
                localLZW2.setPredictor(options.getPredictor());
                // The 0xffff masks read the 16-bit fields as unsigned. Only the first
                // bits-per-sample entry is read, so the array needs at least one element. Samples
                // per row is width times samples per pixel, so 100 pixels at 3 samples gives 300.
                localLZW2.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                localLZW2.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                localLZW2.setSamplesPerRow(width * (options.getSamplesPerPixel() & 0xffff));
                // Only this branch also sets a predictor and a code size of 8.
                localLZW2.setCodeSize(8);
                localObject = localLZW2;
                break;
            }
            case 6:
            case 7:
                localObject = new JpegStripCodec(options, width, height);
                break;
            case 8:
            case 32946: {
                boolean unpackArgb = true;
                DeflateStripCodec localDeflate2 = new DeflateStripCodec(options, width, height, unpackArgb);
                localDeflate2.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                localDeflate2.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                localDeflate2.setSamplesPerRow(width * (options.getSamplesPerPixel() & 0xffff));
                localObject = localDeflate2;
                break;
            }
            case 32773:
                localObject = new PackBitsStripDecoder(options, width, height);
                break;
            default:
                throw new ArgumentOutOfRangeException(
                    StringFormatter.concat(new String[]{"codec not supported - Codec #",
                        EnumNames.toString(TiffCompression.class,
                            options.getCompression())}));
        }
        // The scope is attached after the switch, so every reader returned carries it.
        localObject.setMemoryScope(scope);
        return localObject;
    }
}
