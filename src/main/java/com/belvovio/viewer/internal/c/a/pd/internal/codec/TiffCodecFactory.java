/*
 * Picks and configures the image codec for the compression code stored in the given TIFF options.
 * The caller's width and height go to every codec. Some branches set values on the codec from the
 * options before returning it. The JPEG branch also changes the options object in place before
 * building its decoder. Any code without a branch raises ArgumentOutOfRangeException, so callers
 * get either a codec or an exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode.CcittCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode.DeferredDecoderFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode.DeflateCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode.GroupedDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode.PackBitsCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode.PlainDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

class TiffCodecFactory {

    /**
     * Creates the codec.
     *
     * @param tiffOptions Image options.
     * @return the codec for the compression of the options.
     */
    public static ImageCodec2 createCodec(TiffOptions tiffOptions, int width, int height) {
        // Every case below either assigns codec or throws, so the method never returns null.
        ImageCodec2 codec = null;
        switch (tiffOptions.getCompression()) {
            case 1: // no compression
            {
                codec = new PlainDecoder(tiffOptions, width, height);
                break;
            }
            case 2: // CCITT 1D
            case 3: // Group 3 fax
            case 4: // Group 4 fax
            {
                // The three fax codes share one CcittCodec, which gets the same options object and
                // so the same compression code.
                codec = new CcittCodec(tiffOptions, width, height);
                break;
            }
            case 5: // LZW
            {
                GroupedDecoder decoder = new GroupedDecoder(tiffOptions, width, height);
                decoder.setBitCount(tiffOptions.getPredictor());
                decoder.setPredictor(TypeHelper.toInt(tiffOptions.getSamplesPerPixel(), 8));
                decoder.setColumns(TypeHelper.toInt(tiffOptions.getBitsPerSample()[0], 8));
                // Width times samples per pixel gives the sample count of one row, e.g. width 100
                // with 3 samples per pixel gives 300.
                decoder.setExtraSamples(width * TypeHelper.toInt(tiffOptions.getSamplesPerPixel(), 8));
                decoder.setRows(8);
                codec = decoder;
                break;
            }
            case 7: // JPEG
            {
                // Rows per strip equal to the height makes the whole image one strip; the options
                // object belongs to the caller and stays changed after this call.
                tiffOptions.setRowsPerStrip(TypeHelper.toLong(height, 9));
                // YCbCrSubSampling tag
                ShortArrayValue ycbcrSubSamplingField = new ShortArrayValue(530);
                ycbcrSubSamplingField.setShorts(new short[] { 2, 2 });
                // PlanarConfiguration tag
                ShortArrayField planarConfigurationField = new ShortArrayField(284);
                planarConfigurationField.setValues(new int[] { 1 });
                // Both new fields go into the options through setColorMode before the decoder is
                // built.
                tiffOptions.setColorMode(ycbcrSubSamplingField);
                tiffOptions.setColorMode(planarConfigurationField);
                // Built after the option changes above, so the decoder sees the single-strip
                // layout and the two added fields.
                codec = new DeferredDecoderFilter(tiffOptions, width, height);
                break;
            }
            case 8: // Adobe Deflate
            case 32946: // Deflate
            {
                // Both Deflate codes share this path, and reverseBits is always true here.
                boolean reverseBits = true;
                DeflateCodec deflate = new DeflateCodec(tiffOptions, width, height, reverseBits);
                deflate.setPredictor(tiffOptions.getSamplesPerPixel());
                // Only the first bits-per-sample entry is read; an empty array makes this line
                // throw ArrayIndexOutOfBoundsException.
                deflate.setStripCount(tiffOptions.getBitsPerSample()[0]);
                // Row length in samples, e.g. width 640 with 4 samples per pixel gives 2560.
                deflate.setRowLength(width * tiffOptions.getSamplesPerPixel());
                codec = deflate;
                break;
            }
            case 32773: // PackBits
            {
                codec = new PackBitsCodec(tiffOptions, width, height);
                break;
            }
            default:
            {
                // The message names the unsupported code through EnumBase.getName on
                // TiffCompression.
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #",
                        EnumBase.getName(TiffCompression.class, tiffOptions.getCompression())}));
            }
        }
        return codec;
    }
}
