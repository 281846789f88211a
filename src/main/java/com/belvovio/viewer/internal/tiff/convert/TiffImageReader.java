/*
 * Implements ScanDecoder for strip-based image data: the constructor checks its inputs and picks a
 * StripCodec from the compression code, and decodeScan rewinds the source stream, wraps it in a
 * ByteWriter with the options' byte order and lets that codec decode the requested region into a
 * RowDecoder. Only decodeScan does work; isReady always reports false, and getOutput and prepare
 * throw NotSupportedException2. Options, dimensions, stream and byte-order settings are fixed at
 * construction and shared with the chosen codec.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.array.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.array.io.SeekableStream;
import com.belvovio.viewer.internal.tiff.enums.CompressionType;
import com.belvovio.viewer.internal.tiff.streams.ByteWriter;
import com.belvovio.viewer.internal.tiff.streams.TiffStreamFactory2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.tiff.drawing.Rectangle;
import com.belvovio.viewer.internal.tiff.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ccitt.codec.AbstractStripReader;
import com.belvovio.viewer.internal.ccitt.codec.BitmapStripDecoder;
import com.belvovio.viewer.internal.ccitt.codec.CcittDecoder;
import com.belvovio.viewer.internal.ccitt.codec.JpegStripReader;
import com.belvovio.viewer.internal.ccitt.codec.PackBitsStripReader;
import com.belvovio.viewer.internal.ccitt.codec.PlanarStripReader;
import com.belvovio.viewer.internal.ccitt.codec.RasterStripReader;
import com.belvovio.viewer.internal.ccitt.codec.StripRenderer;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class TiffImageReader
        implements ScanDecoder {
    private final StripCodec codec;
    private final int width;
    private final int height;
    private final TiffOptions2 dataOptions;
    private final SeekableStream dataStream;
    /**
     * Passed to every strip reader except those for codes 6 and 7; the stream wrapper in
     * decodeScan uses dataOptions.getByteOrder() instead.
     */
    private final ColorSettings byteOrder;

    public TiffImageReader(final TiffOptions2 dataOptions, final int width, final int height, final SeekableStream dataStream,
                           final ColorSettings byteOrder) {
        // Only the options and the stream are rejected when null; width, height and byteOrder are
        // stored without checks.
        if (dataOptions == null) {
            throw new ArgumentNullException2("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.byteOrder = byteOrder;
        // Must stay last: createCodec reads dataOptions, width, height and byteOrder from the
        // fields, so moving it above the assignments would hand the codec nulls and zeros. An
        // unsupported compression code makes this constructor throw.
        this.codec = this.createCodec();
    }

    @Override
    public boolean isReady() {
        // Always false, and getOutput and prepare throw, so only decodeScan can be used on this
        // decoder.
        return false;
    }

    @Override
    public RawDataSettings2 getOutput() {
        throw new NotSupportedException2();
    }

    public StripCodec getCodec() {
        return codec;
    }

    @Override
    public void decodeScan(final Rectangle region, final RowDecoder decoder) {
        // Seeks to offset 0 before every call, so each scan starts from the same stream position
        // whatever earlier reads left behind.
        dataStream.seek(0L, 0);
        // A new ByteWriter is built on each call from the options' byte order, not from the
        // byteOrder field.
        final ByteWriter writer = TiffStreamFactory2.createStream(dataStream, dataOptions.getByteOrder());
        getCodec().decodeStrip(writer, region.copy(), decoder);
    }

    @Override
    public void prepare(final Rectangle region, final RawDataSettings2 rawDataSettings, final RowWriter rowWriter) {
        throw new NotSupportedException2();
    }

    private StripCodec createCodec() {
        StripCodec result;
        // Codes 2-4 share one reader and 8 and 32946 share another; unlike TiffCodecFactory this
        // switch also accepts code 6.
        switch (dataOptions.getCompression()) {
            case 1: {
                result = new RasterStripReader(dataOptions, width, height, byteOrder);
                break;
            }
            case 2:
            case 3:
            case 4: {
                result = new CcittDecoder(dataOptions, width, height, byteOrder);
                break;
            }
            case 6: {
                result = new JpegStripReader(dataOptions, width, height);
                break;
            }
            case 32773: {
                // The PackBits, code 5 and code 8/32946 readers are configured alike: four setters
                // get, in order, the predictor, the converted samples per pixel, the first
                // converted bits-per-sample entry and, through the AbstractStripReader cast, width
                // times samples per pixel, e.g. 200 × 4 = 800.
                final PackBitsStripReader pack = new PackBitsStripReader(dataOptions, width, height, byteOrder);
                pack.setSamplesPerPixel(dataOptions.getPredictor());
                pack.setOrientation(TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                pack.setPredictor(TypeHelper.toInt(dataOptions.getBitsPerSample()[0], 8));
                ((AbstractStripReader) pack).setPlanarConfig(width * TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                result = pack;
                break;
            }
            case 5: {
                final PlanarStripReader strip = new PlanarStripReader(dataOptions, width, height, byteOrder);
                strip.setSamplesPerPixel(dataOptions.getPredictor());
                strip.setOrientation(TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                strip.setPredictor(TypeHelper.toInt(dataOptions.getBitsPerSample()[0], 8));
                ((AbstractStripReader) strip).setPlanarConfig(width * TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                // Only the code 5 reader also gets a fixed row count of 8.
                strip.setRowCount(8);
                result = strip;
                break;
            }
            case 8:
            case 32946: {
                final BitmapStripDecoder wash = new BitmapStripDecoder(dataOptions, width, height, byteOrder, true);
                wash.setSamplesPerPixel(dataOptions.getPredictor());
                wash.setOrientation(TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                wash.setPredictor(TypeHelper.toInt(dataOptions.getBitsPerSample()[0], 8));
                ((AbstractStripReader) wash).setPlanarConfig(width * TypeHelper.toInt(dataOptions.getSamplesPerPixel(), 8));
                result = wash;
                break;
            }
            case 7: {
                result = new StripRenderer(dataOptions, width, height);
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException2(StringHelper.concatStrings(new String[]{"codec not supported - Codec #", EnumDefinitions.getName(CompressionType.class, dataOptions.getCompression())}));
            }
        }
        return result;
    }

    public TiffOptions2 getDataOptions() {
        return this.dataOptions;
    }
}
