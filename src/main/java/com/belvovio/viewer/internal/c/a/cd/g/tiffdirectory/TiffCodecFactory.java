/*
 * Maps the compression value in the TIFF options to a new raster codec sized to the given width
 * and height, sets sample layout on the two codec types that need it, and attaches the caller's
 * memory manager before returning it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.thirdparty.imaging.core.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.tiff.raster2.CcittEncoder;
import com.belvovio.viewer.internal.tiff.raster2.FaxEncoder;
import com.belvovio.viewer.internal.tiff.raster2.LzwCodec;
import com.belvovio.viewer.internal.tiff.raster2.LzwEncoder;
import com.belvovio.viewer.internal.tiff.raster2.PackBitsCodec;
import com.belvovio.viewer.internal.tiff.raster2.RawCodec;

public final class TiffCodecFactory {

    // Picks the codec for the compression set in the options.
    public static DisposableRasterSource createCodec(TiffOptions2 tiffOptions, int width, int height, MemoryManager memoryManager) {
        DisposableRasterSource codec;
        // Fall-through cases share one codec type: 2, 3 and 4 get the same encoder, as do 6 and 7,
        // and 8 and 32946.
        switch (tiffOptions.getCompression()) {
            case 1:
                codec = new RawCodec(tiffOptions, width, height);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittEncoder(tiffOptions, width, height);
                break;
            case 5:
                LzwCodec lzwCodec = new LzwCodec(tiffOptions, width, height);
                lzwCodec.setPredictor(tiffOptions.getPredictor());
                // The mask reads each value as unsigned 16 bits, giving a result in 0..65535 even
                // if the stored value is negative. Only the first bits-per-sample entry is used,
                // so an empty array throws.
                lzwCodec.setSamplesPerPixel(tiffOptions.getSamplesPerPixel() & 65535);
                lzwCodec.setBitsPerSample(tiffOptions.getBitsPerSample()[0] & 65535);
                // Samples per row is width times samples per pixel. For example, width 100 with 3
                // samples gives 300.
                lzwCodec.setSamplesPerRow(width * (tiffOptions.getSamplesPerPixel() & 65535));
                lzwCodec.setByteSize(8);
                codec = lzwCodec;
                break;
            case 6:
            case 7:
                codec = new LzwEncoder(tiffOptions, width, height);
                break;
            case 8:
            case 32946:
                FaxEncoder faxEncoder = new FaxEncoder(tiffOptions, width, height, true);
                // Uses the same layout setup as the earlier branch, but sets no predictor or byte
                // size.
                faxEncoder.setSamplesPerPixel(tiffOptions.getSamplesPerPixel() & 65535);
                faxEncoder.setBitsPerSample(tiffOptions.getBitsPerSample()[0] & 65535);
                faxEncoder.setSamplesPerRow(width * (tiffOptions.getSamplesPerPixel() & 65535));
                codec = faxEncoder;
                break;
            case 32773:
                codec = new PackBitsCodec(tiffOptions, width, height);
                break;
            default:
                // Any unlisted compression value ends here with an exception whose message holds
                // that value's text from EnumUtil for TiffCompressions.
                throw new ArgumentOutOfRangeException2(Strings.concat(new String[]{"codec not supported - Codec #", EnumUtil.toString(TiffCompressions.class, tiffOptions.getCompression())}));
        }
        // Every codec leaving this method has the caller's memory manager set.
        codec.setMemoryManager(memoryManager);
        return codec;
    }
}
