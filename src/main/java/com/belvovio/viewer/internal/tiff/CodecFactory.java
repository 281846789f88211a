/*
 * Picks and configures the TIFF pixel codec for a page from the compression code in the options,
 * passing each codec the same options, width and length. The predictor and deflate codecs also get
 * their sample layout from the options, and a code outside the switch raises an error.
 */
package com.belvovio.viewer.internal.tiff;

import com.belvovio.viewer.internal.codecs.AdaptiveResampler;
import com.belvovio.viewer.internal.codecs.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.misc.ContextPolicies;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.runlength.CcittEncoder;
import com.belvovio.viewer.internal.c.a.a.c.runlength.CcittStreamEncoder;
import com.belvovio.viewer.internal.c.a.a.c.runlength.PackBitsEncoder;
import com.belvovio.viewer.internal.c.a.a.c.runlength.PredictorEncoder;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffPixelDecoder;

public class CodecFactory {
    /**
     * The result is decided only by options.getCompressionType(). A code that is not listed throws
     * ArgumentOutOfRangeException2, and the message names the code through the TiffCompression
     * constants.
     */
    public static TiffPixelDecoder createCodec(TiffOptions2 options, int width, int length) {
        TiffPixelDecoder codec;
        switch (options.getCompressionType()) {
            case 1:
                codec = new AdaptiveResampler(options, width, length);
                break;
            case 2:
            case 3:
            case 4:
                codec = new CcittEncoder(options, width, length);
                break;
            case 5:
                PredictorEncoder predictorEncoder = new PredictorEncoder(options, width, length);
                predictorEncoder.setPredictor(options.getPredictor());
                predictorEncoder.setSamplesPerPixel(options.getSamplesPerPixel() & 65535);
                // Only the first BitsPerSample entry is used, so every channel is assumed to have
                // that bit depth.
                predictorEncoder.setStride(options.getBitsPerSample()[0] & '\uffff');
                predictorEncoder.setSamplesPerRow(width * (options.getSamplesPerPixel() & '\uffff'));
                predictorEncoder.setBitDepth(8);
                codec = predictorEncoder;
                break;
            case 6:
            case 7:
                codec = new CcittStreamEncoder(options, width, length);
                break;
            case 8:
            // Codes 8 and 32946 are both Deflate in the TIFF standard, so they share one codec
            // path.
            case 32946:
                int flag = 1;
                AntiDiagonalPaintContext deflateCodec = new AntiDiagonalPaintContext(options, width, length, true);
                deflateCodec.setSamplesPerPixel(options.getSamplesPerPixel() & 65535);
                deflateCodec.setBitsPerSample(options.getBitsPerSample()[0] & '\uffff');
                // The row length is counted in samples, not bytes: width times samples per pixel.
                deflateCodec.setSamplesPerRow(width * (options.getSamplesPerPixel() & '\uffff'));
                codec = deflateCodec;
                break;
            case 32773:
                codec = new PackBitsEncoder(options, width, length);
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[] { "codec not supported - Codec #",
                        ContextPolicies.getName(TiffCompression.class, options.getCompressionType()) }));
        }

        return codec;
    }
}
