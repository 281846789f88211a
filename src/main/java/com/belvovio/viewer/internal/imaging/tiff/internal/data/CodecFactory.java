/*
 * Picks a row encoder for the compression code in the TIFF options and hands it the options and
 * image size. The LZW and Deflate encoders then get extra settings taken from the options and the
 * width. The JPEG case first edits the options themselves. Codes without a case raise
 * ArgumentOutOfRangeException, so the method returns an encoder or throws, never null.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.encoders.CcittRowEncoder;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.encoders.DeflateRowEncoder;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.encoders.JpegRowEncoder;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.encoders.LzwRowEncoder;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.encoders.PackBitsRowEncoder;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.encoders.RawRowEncoder;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.entries.IntArrayEntry;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.entries.ShortArrayEntry;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.enums.TiffCodec;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.util.EnumHelper;

class CodecFactory
{

    /**
     * The choice rests only on getCompression2(), and width and height pass through unchecked. For
     * JPEG the call changes dataOptions in place, so the caller's options object differs
     * afterwards.
     */
    public static RowEncoderBase create(TiffOptions2 dataOptions, int width, int height)
    {
        RowEncoderBase codec;
        switch (dataOptions.getCompression2())
        {
            case 1: // no compression
                codec = (RowEncoderBase) (new RawRowEncoder(dataOptions, width, height));
                break;

            case 2: // CCITT 1D
            case 3: // Group 3 fax
            case 4: // Group 4 fax
                codec = (RowEncoderBase) (new CcittRowEncoder(dataOptions, width, height));
                break;
            // The setters get values in the same order the reader gives its LZW decoder:
            // predictor, samples per pixel, bits per sample of channel 0 only, width times samples
            // per pixel, then 8. For width 640 with 3 samples, setRowsPerStrip receives 1920.
            case 5: // LZW
                LzwRowEncoder lzw = (LzwRowEncoder) (new LzwRowEncoder(dataOptions, width, height));
                lzw.setRowBytes(dataOptions.getPredictor());
                lzw.setBufferPos(TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                lzw.setColumns(TypeHelper.castToInt(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                lzw.setRowsPerStrip(width * TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                lzw.setSamples(8);
                codec = lzw;
                break;

            // Codes 8 and 32946 share one encoder built with the flag true. setOffset gets width
            // times samples per pixel, so a width of 200 with 4 samples gives 800.
            case 8: // Adobe Deflate
            case 32946: // Deflate
                DeflateRowEncoder deflate = (DeflateRowEncoder) (new DeflateRowEncoder(dataOptions, width, height, true));
                deflate.setLength(dataOptions.getSamplesPerPixel());
                deflate.setCount(dataOptions.getBitsPerSample()[0]);
                deflate.setOffset(width * dataOptions.getSamplesPerPixel());
                codec = (RowEncoderBase) deflate;
                break;
            case 32773: // PackBits
                codec = (RowEncoderBase) (new PackBitsRowEncoder(dataOptions, width, height));
                break;

            // The options are edited before JpegRowEncoder is built, so the encoder sees the
            // changes. Rows per strip becomes the full height, which makes the image a single
            // strip. Entries for tag 530, the TIFF YCbCrSubSampling tag, with 2,2 and for tag 284
            // with 1 are added.
            case 7: // JPEG
                dataOptions.setRowsPerStrip(TypeHelper.castToLong(Integer.valueOf(height), 9));
                ShortArrayEntry yCbCrSubSampling = (ShortArrayEntry) (new ShortArrayEntry(530));
                yCbCrSubSampling.setData(new short[]
                        {
                            2, 2
                });
                IntArrayEntry yCbCrPositioning = (IntArrayEntry) (new IntArrayEntry(284));
                yCbCrPositioning.setData(new int[]
                        {
                            1
                        });
                dataOptions.addTag(yCbCrSubSampling);
                dataOptions.addTag(yCbCrPositioning);
                codec = (RowEncoderBase) (new JpegRowEncoder(dataOptions, width, height));
                break;

            // Compression 6, which TiffImageReader accepts, has no case here and ends in this
            // branch with any other unlisted code.
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #", EnumHelper.getName(TiffCodec.class, dataOptions.getCompression2())}));

        }

        return codec;
    }

}
