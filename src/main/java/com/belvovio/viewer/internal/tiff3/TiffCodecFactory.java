package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.scanline.CcittFaxEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.scanline.CompressedStripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.scanline.PackBitsStripDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.scanline.PassThroughDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.scanline.PlanarDecoder;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.scanline.StripDecoder;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.imaging.tiff.tags.Compression;

/**
 * Creates TIFF codec instances by compression.
 */
public final class TiffCodecFactory {
    /**
     * Initializes a new instance of the {@link TiffCodecFactory} class.
     */
    private TiffCodecFactory() {
    }

    /**
     * Creates the codec for the compression of the given options.
     *
     * @param dataOptions       The data options.
     * @param framesCount       The framesCount.
     * @param rowsPerStrip      The rows per strip.
     * @param dataWriter        The data writer.
     * @param decoderState      The decoder state.
     *
     * @return The codec.
     */
    public static TiffRasterDecoder createDecoder(TiffImageOptions dataOptions, int framesCount, int rowsPerStrip, MemoryManager dataWriter, UsageCounter decoderState) {
        TiffRasterDecoder encoder;
        // Unlisted compression values throw before any decoder is created, so the sink and state
        // below are always set on a real decoder.
        switch (dataOptions.getCompression()) {
            case 1: // no compression
                encoder = new PassThroughDecoder(dataOptions, framesCount, rowsPerStrip);
                break;
            case 2: // CCITT modified Huffman RLE
            case 3: // CCITT group 3 fax
            case 4: // CCITT group 4 fax
                encoder = new CcittFaxEncoder(dataOptions, framesCount, rowsPerStrip);
                break;
            case 5: // LZW
            {
                PlanarDecoder lzwEncoder = new PlanarDecoder(dataOptions, framesCount, rowsPerStrip);
                lzwEncoder.setPlanes(dataOptions.getPredictor());
                // Sample counts and bit depths are taken as unsigned 16-bit values, and only the
                // first bitsPerSample entry is used.
                lzwEncoder.setChannels(dataOptions.getSamplesPerPixel() & 0xFFFF);
                lzwEncoder.setWidth(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                // The product of frames and samples per pixel, for example 2 frames * 3 samples =
                // 6.
                lzwEncoder.setBitDepth(framesCount * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                lzwEncoder.setHeight(8);
                encoder = lzwEncoder;
                break;
            }
            case 6: // old-style JPEG
            // Both JPEG variants share one decoder and get no extra settings.
            case 7: // JPEG
                encoder = new StripDecoder(dataOptions, framesCount, rowsPerStrip);
                break;
            case 8: // Adobe Deflate
            // Both Deflate codes share one decoder.
            case 32946: // Deflate
            {
                CompressedStripDecoder pngEncoder = new CompressedStripDecoder(dataOptions, framesCount, rowsPerStrip, true);
                pngEncoder.setTileDepth(dataOptions.getSamplesPerPixel() & 0xFFFF);
                pngEncoder.setTileWidth(dataOptions.getBitsPerSample()[0] & 0xFFFF);
                pngEncoder.setTileHeight(framesCount * (dataOptions.getSamplesPerPixel() & 0xFFFF));
                encoder = pngEncoder;
                break;
            }
            case 32773: // PackBits
                encoder = new PackBitsStripDecoder(dataOptions, framesCount, rowsPerStrip);
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Compression codec is not supported: ", Compression.toString(Compression.class, dataOptions.getCompression())}));
        }

        // Every decoder gets the sink and the usage state after it is set up, whatever the
        // compression.
        encoder.setDataSink(dataWriter);
        encoder.setDecoderState(decoderState);
        return encoder;
    }
}
