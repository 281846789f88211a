/*
 * Chooses and configures the row encoder that compresses image rows for writing, based on the
 * compression code in the options. create reads options.getCompression(), builds the matching
 * ScanlineDecoder subclass with the options and the image size, and for some codes first writes
 * extra settings into the options or into the encoder. The options object belongs to the caller
 * and is changed in place.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.compression.CcittEncoder;
import com.belvovio.viewer.internal.compression.DeflateEncoder;
import com.belvovio.viewer.internal.compression.LzwEncoder;
import com.belvovio.viewer.internal.compression.PackBitsEncoder;
import com.belvovio.viewer.internal.compression.PassThroughEncoder;
import com.belvovio.viewer.internal.compression.StripEncoder;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffenums.Compression;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.SignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.delegates.EnumBase;

class CodecFactory {
    /**
     * Returns a new encoder on each call. A code outside the listed cases throws
     * ArgumentOutOfRangeException2, whose message holds the Compression enum name for that code.
     */
    public static ScanlineDecoder create(TiffOptions2 options, int width, int height) {
        ScanlineDecoder result;
        switch (options.getCompression()) {
            case 7: {
                // Makes the whole image a single strip and adds tags 530 and 284 to the options
                // before the StripEncoder is built, so the encoder sees them. The caller's options
                // keep these changes after create returns.
                options.setRowsPerStrip(TypeHelper.castLong(height, 9));
                SignedShortArrayValue tags = new SignedShortArrayValue(530);
                tags.setValues(new short[]{2, 2});
                UnsignedShortArrayValue cult = new UnsignedShortArrayValue(284);
                cult.setValues(new int[]{1});
                options.addTag(tags);
                options.addTag(cult);
                StripEncoder codec = new StripEncoder(options, width, height);
                result = codec;
                break;
            }
            case 5:
                LzwEncoder codec2 = new LzwEncoder(options, width, height);
                {
                    // Fills the LZW encoder from the options: the predictor, the samples per
                    // pixel, only the first bits-per-sample entry, and the number of samples in
                    // one row. For example, width 100 with 3 samples per pixel gives 300.
                    codec2.setChannelCount(options.getPredictor());
                    codec2.setPixelIndex(TypeHelper.castInt(options.getSamplesPerPixel(), 8));
                    codec2.setColorMode(TypeHelper.castInt(options.getBitsPerSample()[0], 8));
                    codec2.setStripRows(width * TypeHelper.castInt(options.getSamplesPerPixel(), 8));
                    codec2.setRowLength(8);
                }
                result = codec2;
                break;
            case 4:
            case 3:
            case 2:
                result = new CcittEncoder(options, width, height);
                break;
            case 32946:
            case 8: {
                int noPrediction = 1;
                DeflateEncoder codec3 = new DeflateEncoder(options, width, height, true);
                {
                    // Codes 32946 and 8 share one DeflateEncoder. It receives the samples per
                    // pixel, the first bits-per-sample entry and the row sample count, which is
                    // width × samples per pixel.
                    codec3.setFlushMode(options.getSamplesPerPixel());
                    codec3.setLevel(options.getBitsPerSample()[0]);
                    codec3.setStrategy(width * options.getSamplesPerPixel());
                }
                result = codec3;
                break;
            }
            case 32773:
                result = new PackBitsEncoder(options, width, height);
                break;
            case 1:
                result = new PassThroughEncoder(options, width, height);
                break;
            default:
                throw new ArgumentOutOfRangeException2(Strings.join(new String[]{"codec not supported - Codec #", EnumBase.getName(Compression.class, options.getCompression())}));
        }
        return result;
    }
}
