/*
 * Builds the ScanlineDecoder for an image's compression codec number, read from the TiffImageInfo,
 * and configures codec-specific settings on the new object before returning it. Several codec
 * numbers share one implementation. Numbers without a case, including 6, end in an
 * ArgumentOutOfRangeException. The codec-7 path also changes the passed TiffImageInfo itself, so
 * the caller still sees those additions after create returns.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.enums.CompressionCodec;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.ShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.encoding.CcittEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.encoding.DeflateEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.encoding.LzwEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.encoding.RawEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.encoding.RunLengthEncoder;
import com.belvovio.viewer.internal.c.a.n.internal.encoding.StripEncoder2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class ScanlineDecoderFactory {
    public static ScanlineDecoder create(TiffImageInfo dataOptions, int width, int height) {
        ScanlineDecoder decoder = null;
        // Selects the implementation by the compression codec number.
        switch (dataOptions.getCompression()) {
            case 1:
                decoder = new RawEncoder(dataOptions, width, height);
                break;
            case 2:
            case 3:
            case 4:
                // Codec numbers 2, 3 and 4 map to the same class, with no extra settings applied
                // here.
                decoder = new CcittEncoder(dataOptions, width, height);
                break;
            case 5: {
                LzwEncoder lzwEncoder = new LzwEncoder(dataOptions, width, height);
                // Colour mode and band count both come from the predictor, and row bytes come from
                // only the first samples-per-pixel entry. The row count is fixed at 8. An empty
                // samples-per-pixel array throws ArrayIndexOutOfBoundsException here.
                lzwEncoder.setBitDepth(dataOptions.getBitsPerSample());
                lzwEncoder.setColorMode(TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                lzwEncoder.setRowBytes(TypeCast.truncate(Integer.valueOf(dataOptions.getSamplesPerPixel()[0]), 8));
                lzwEncoder.setBandCount(width * TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                lzwEncoder.setRowCount(8);
                decoder = lzwEncoder;
                break;
            }
            case 7: {
                // Before the encoder is built, the jpeg offset is set from the height. Two tags,
                // 530 with values 2, 2 and 284 with value 1, are then added to the caller's
                // dataOptions, so they are already present when StripEncoder2 receives it.
                dataOptions.setJpegOffset(TypeCast.truncateLong(Integer.valueOf(height), 9));
                ShortArrayValue shortTag = new ShortArrayValue(530);
                shortTag.setValues(new short[]{2, 2});
                UnsignedShortArrayValue unsignedShortTag = new UnsignedShortArrayValue(284);
                unsignedShortTag.setValues(new int[]{1});
                dataOptions.addTag(shortTag);
                dataOptions.addTag(unsignedShortTag);
                StripEncoder2 jpegEncoder = new StripEncoder2(dataOptions, width, height);
                decoder = jpegEncoder;
                break;
            }
            case 8:
            case 32946: {
                // This flag is true on every call and goes straight to the DeflateEncoder
                // constructor.
                boolean normalBlackValue = true;
                DeflateEncoder deflateEncoder = new DeflateEncoder(dataOptions, width, height, normalBlackValue);
                // Unlike the LZW case, the predictor is used without truncation, so width 100 and
                // predictor 2 give a band count of 200. The bit depth here also comes from the
                // predictor, not from getBitsPerSample.
                deflateEncoder.setBitDepth(dataOptions.getPredictor());
                deflateEncoder.setColumnCount(dataOptions.getSamplesPerPixel()[0]);
                deflateEncoder.setBandCount(width * dataOptions.getPredictor());
                decoder = deflateEncoder;
                break;
            }
            case 32773: {
                RunLengthEncoder runLengthEncoder = new RunLengthEncoder(dataOptions, width, height);
                decoder = runLengthEncoder;
                break;
            }
            default:
                // The message names the codec through its CompressionCodec name lookup rather than
                // printing the raw number.
                throw new ArgumentOutOfRangeException(StringUtils.concat("codec not supported - Codec #", EnumHelper.getName(CompressionCodec.class, dataOptions.getCompression())));
        }
        // Every case that reaches this line has assigned decoder, so it is non-null here.
        return decoder;
    }
}
