/*
 * Reads strip-based TIFF pixel data by choosing a StripImage decoder from the compression code
 * once, when the reader is built, and running it on each readInto call. The constructor stores the
 * options, stream, size and progress object, then builds the decoder from those fields. readInto
 * repositions the shared stream, wraps it in a binary reader using the options' byte order and
 * hands it, with the target rectangle and sink, to the decoder. isTiled always reports false.
 */
package com.belvovio.viewer.internal.imaging.tiff.internal.data;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.decoders.CcittFaxStripImage;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.decoders.DeflateStripImage;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.decoders.TiffCompressedStripImage;
import com.belvovio.viewer.internal.ccitt2.TiffJpegImage;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.decoders.TiffJpegStripImage;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.decoders.TiffLzwStripImage;
import com.belvovio.viewer.internal.ccitt2.TiffPackBitsImage;
import com.belvovio.viewer.internal.ccitt2.TiffRgbStripImage;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.enums.TiffCodec;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.io.BinaryStreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.source.ImageDataSink;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.source.ImageSource;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.source.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.util.EnumHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class TiffImageReader implements ImageSource
{

    private final int width;
    private final int height;
    private final TiffOptions2 dataOptions;
    private final Stream2 dataStream;
    /**
     * Passed to the uncompressed, CCITT, LZW, Deflate and PackBits decoders; the two JPEG decoders
     * are built without it.
     */
    private final ProgressInfo value;
    /**
     * Built once by createCodec and reused by every readInto call.
     */
    private final StripImage codec;

    /**
     * Only dataOptions and dataStream are null-checked; width, height and value are stored as
     * given.
     */
    public TiffImageReader(TiffOptions2 dataOptions, int width, int height, Stream2 dataStream, ProgressInfo value)            
    {
        if (dataOptions == null)
        {
            throw new ArgumentNullException("dataOptions");
        }
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.value = value;
        // This assignment must stay last because createCodec reads width, height, value and
        // dataOptions from the fields, which would still be 0 or null if set later. Decoder
        // constructors can throw as well, for example StripImage on missing or unequal strip
        // arrays, so bad options fail here rather than on the first read.
        this.codec = createCodec();
    }

    @Override
    public boolean isTiled()
    {
        return false;
    }

    @Override
    public ImageSettings getRowReader()
    {
        throw new NotImplementedException();
    }

    public StripImage getCodec()
    {
        return (StripImage) (this.codec);
    }

    @Override
    public void readInto(Rectangle2 destRect, ImageDataSink sink)
    {
        // Each call seeks the shared stream with seek(0L, 0), then wraps it in a new binary reader
        // using the options' byte order, so no reader object carries over between calls.
        this.dataStream.seek(0L, 0);
        BinaryStreamBase binaryStream = BinaryStreamFactory.create(this.dataStream, dataOptions.getByteOrder());
        getCodec().decode(binaryStream, destRect.copy(), sink);
    }

    @Override
    public void readRegion(Rectangle2 destRect, ImageSettings opts, PixelSink pixels)
    {
        throw new NotImplementedException();
    }

    /**
     * Handles the same codes as CodecFactory, plus code 6 for old-style JPEG. The LZW, Deflate and
     * PackBits decoders get the predictor, the samples per pixel and the bits per sample of
     * channel 0 only. Their row length is width times samples per pixel, so 1024 pixels with 3
     * samples each gives 3072.
     */
    private StripImage createCodec()
    {
        StripImage codec;
        switch (dataOptions.getCompression2())
        {
            case 1: // no compression
                codec = (StripImage) (new TiffRgbStripImage(dataOptions, width, height, value));
                break;

            case 2: // CCITT 1D
            case 3: // Group 3 fax
            case 4: // Group 4 fax
                codec = (StripImage) (new CcittFaxStripImage(dataOptions, width, height, value));
                break;
            // LZW is the only decoder here that also gets setBitsPerUnit(8).
            case 5: // LZW
                TiffLzwStripImage lzwStrip = (TiffLzwStripImage) (new TiffLzwStripImage(dataOptions, width, height, value));
                lzwStrip.setPredictor(dataOptions.getPredictor());
                ((TiffCompressedStripImage) lzwStrip).setSamplesPerPixel(TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                lzwStrip.setBitsPerSample(TypeHelper.castToInt(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                lzwStrip.setRowLength(width * TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                lzwStrip.setBitsPerUnit(8);
                codec = (StripImage) lzwStrip;
                break;

            case 6: // old-style JPEG
                codec = (StripImage) (new TiffJpegImage(dataOptions, width, height));
                break;

            case 7: // JPEG
                codec = (StripImage) (new TiffJpegStripImage(dataOptions, width, height));
                break;

            case 8: // Adobe Deflate
            case 32946: // Deflate
                // The trailing true matches the flag CodecFactory passes to DeflateRowEncoder;
                // codes 8 and 32946 share this decoder.
                DeflateStripImage deflateStrip = (DeflateStripImage) (new DeflateStripImage(dataOptions, width, height, value, true));
                deflateStrip.setPredictor(dataOptions.getPredictor());
                ((TiffCompressedStripImage) deflateStrip).setSamplesPerPixel(TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                deflateStrip.setBitsPerSample(TypeHelper.castToInt(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                deflateStrip.setRowLength(width * TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                codec = (StripImage) deflateStrip;
                break;
            case 32773: // PackBits
                TiffPackBitsImage packBitsStrip = (TiffPackBitsImage) (new TiffPackBitsImage(dataOptions, width, height, value));
                packBitsStrip.setPredictor(dataOptions.getPredictor());
                ((TiffCompressedStripImage) packBitsStrip).setSamplesPerPixel(TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                packBitsStrip.setBitsPerSample(TypeHelper.castToInt(Integer.valueOf(dataOptions.getBitsPerSample()[0]), 8));
                packBitsStrip.setRowLength(width * TypeHelper.castToInt(Integer.valueOf(dataOptions.getSamplesPerPixel()), 8));
                codec = (StripImage) packBitsStrip;
                break;

            // Any other compression code throws here, so the constructor fails and no reader is
            // created.
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #", EnumHelper.getName(TiffCodec.class, dataOptions.getCompression2())}));

        }

        return codec;
    }

    /**
     * Returns the stored options object itself, the same one the decoder was built from.
     */
    public TiffOptions2 getDataOptions()
    {
        return dataOptions;
    }

}
