/*
 * Maps the compression code in the options to a SampleCodec subclass, built with the given width
 * and height and, for some codes, configured through setters or by first adding tags to the
 * options. The options object is shared with the returned codec, so changes made here (rows per
 * strip and the two added tags for code 7) stay visible to the caller afterwards. Unsupported
 * codes throw ArgumentOutOfRangeException2, so a non-null codec is returned whenever the method
 * completes.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.tiff.enums.CompressionType;
import com.belvovio.viewer.internal.tiff.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.Tag8Value;
import com.belvovio.viewer.internal.imaging.tiff.encoder.CcittSampleCodec;
import com.belvovio.viewer.internal.imaging.tiff.encoder.DeflateSampleCodec;
import com.belvovio.viewer.internal.imaging.tiff.encoder.JpegSampleCodec;
import com.belvovio.viewer.internal.imaging.tiff.encoder.LzwSampleCodec;
import com.belvovio.viewer.internal.imaging.tiff.encoder.PackBitsSampleCodec;
import com.belvovio.viewer.internal.imaging.tiff.encoder.RawSampleCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

class TiffCodecFactory {

    public static SampleCodec createCodec(final TiffOptions2 dataOptions, final int width, final int height) {

        SampleCodec codec = null;
        // Codes 2, 3 and 4 fall through to the same CCITT codec, and 8 and 32946 share the deflate
        // codec.
        switch (dataOptions.getCompression()) {
            case 2:
            case 3:
            case 4: {
                codec = new CcittSampleCodec(dataOptions, width, height);
                break;
            }
            case 1: {
                codec = new RawSampleCodec(dataOptions, width, height);
                break;
            }
            case 7: {
                // The options are changed before the JPEG codec is constructed, so its constructor
                // can already see rows per strip taken from the height and the two extra tags.
                dataOptions.setRowsPerStrip(TypeHelper.toLong(height, 9));
                // Tag 530 gets two short values {2, 2} and tag 284 a single int value {1}; both
                // are added on every call that reaches this case.
                final Tag8Value ycbcr = new Tag8Value(530);
                ycbcr.setValues(new short[]{2, 2});
                final IntSegment subsampling = new IntSegment(284);
                subsampling.setValues(new int[]{1});
                dataOptions.addTag(ycbcr);
                dataOptions.addTag(subsampling);
                codec = new JpegSampleCodec(dataOptions, width, height);
                break;
            }
            case 32773: {
                codec = new PackBitsSampleCodec(dataOptions, width, height);
                break;
            }
            case 5: {
                final LzwSampleCodec deflate = new LzwSampleCodec(dataOptions, width, height);
                deflate.setPredictor(dataOptions.getPredictor());
                // Samples per pixel and the first bits-per-sample entry pass through
                // TypeHelper.toInt; the row length is width times samples per pixel, e.g. 640 × 3
                // = 1920.
                deflate.setSamplesPerPixel(TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                deflate.setBitsPerSample(TypeHelper.toInt(dataOptions.getBitsPerSample()[0], 8));
                deflate.setRowLength(width * TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                deflate.setWordSize(8);
                codec = deflate;
                break;
            }
            case 8:
            case 32946: {
                // The deflate codec is always constructed with its boolean flag set to true here.
                final boolean compression = true;
                final DeflateSampleCodec zipCodec = new DeflateSampleCodec(dataOptions, width, height, compression);
                zipCodec.setSamplesPerPixel(dataOptions.getSamplesPerPixel());
                zipCodec.setBitsPerSample(dataOptions.getBitsPerSample()[0]);
                zipCodec.setRowLength(width * dataOptions.getSamplesPerPixel());
                codec = zipCodec;
                break;
            }
            default: {
                // The message names the rejected code through EnumDefinitions.getName on
                // CompressionType.
                throw new ArgumentOutOfRangeException2(StringHelper.concatStrings(new String[]{"codec not supported - Codec #", EnumDefinitions.getName(CompressionType.class, dataOptions.getCompression())}));
            }
        }
        return codec;
    }
}
