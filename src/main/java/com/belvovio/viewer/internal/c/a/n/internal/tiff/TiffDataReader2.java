/*
 * Renders TIFF image data from a byte stream by delegating to a strip decoder, which is chosen
 * once at construction from the compression codec number. The constructor checks its required
 * inputs, stores them, then builds the decoder. Each drawWith call rewinds the shared stream,
 * wraps it in a writer for the image's byte order and lets the decoder push lines to the
 * processor. Only drawWith does work: isReady always returns false, and getInfo and prepare throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ExtendedRenderer;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.streams.TiffStreamWriters;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.enums.CompressionCodec;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.strips.CcittDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.strips.GroupFaxDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.strips.JpegStripDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.strips.LzwStripDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.strips.PackBitsStripDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.strips.RawStripDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.strips.TiffStripDecoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public class TiffDataReader2 implements ExtendedRenderer {
    private final int width;
    private final int height;
    private final TiffImageInfo dataOptions;
    private final ByteStream dataStream;
    /**
     * Passed to every decoder except the codec 6 and 7 ones; unlike dataOptions and dataStream it
     * is not null-checked.
     */
    private final ColorPair options;
    /**
     * Built once and never replaced, so the codec cannot change for the life of this reader.
     */
    private final StripDecoder decoder;

    public TiffDataReader2(TiffImageInfo dataOptions, int width, int height, ByteStream dataStream, ColorPair options) {
        if (dataOptions == null)
            throw new ArgumentNullException("dataOptions");
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        this.dataOptions = dataOptions;
        this.dataStream = dataStream;
        this.width = width;
        this.height = height;
        this.options = options;
        // This must run last, because createDecoder reads dataOptions, width, height and options
        // from the fields and would see defaults if called earlier. An unsupported codec or
        // inconsistent strip arrays makes the constructor itself throw.
        decoder = createDecoder();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public RawDataSettings2 getInfo() {
        throw new NotImplementedException();
    }

    public StripDecoder getDecoder() {
        return decoder;
    }

    @Override
    public void drawWith(Rectangle2 bounds, LineProcessor processor) {
        // The stream is rewound on every call, so repeated draws do not depend on where an earlier
        // decode left the position.
        dataStream.seek(0, 0);
        final StreamWriter2 writer = TiffStreamWriters.createWriter(dataStream, dataOptions.getByteOrder());
        // The decoder works on the result of duplicate(), not on the caller's bounds object.
        final Rectangle2 area = bounds.duplicate();
        getDecoder().decodeStrip(writer, area, processor);
    }

    @Override
    public void prepare(Rectangle2 bounds, RawDataSettings2 settings, RowRenderer renderer) {
        throw new NotImplementedException();
    }

    private StripDecoder createDecoder() {
        // Unlike ScanlineDecoderFactory.create, this mapping also accepts codec 6 and does not add
        // tags to dataOptions for codec 7.
        StripDecoder decoder = null;
        // Selects the decoder by the compression codec number.
        switch (dataOptions.getCompression()) {
            case 1:
                decoder = new TiffStripDecoder(dataOptions, width, height, options);
                break;
            case 2:
            case 3:
            case 4:
                decoder = new CcittDecoder(dataOptions, width, height, options);
                break;
            case 5: {
                LzwStripDecoder lzwDecoder = new LzwStripDecoder(dataOptions, width, height, options);
                // Predictor mode and rows per strip derive from the predictor, and samples per
                // pixel comes from only the first array entry. The predictor setter gets the fixed
                // value 8. An empty samples-per-pixel array throws here.
                lzwDecoder.setBitsPerSample(dataOptions.getBitsPerSample());
                lzwDecoder.setPredictorMode(TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                lzwDecoder.setSamplesPerPixel(TypeCast.truncate(Integer.valueOf(dataOptions.getSamplesPerPixel()[0]), 8));
                lzwDecoder.setRowsPerStrip(width * TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                lzwDecoder.setPredictor(8);
                decoder = lzwDecoder;
                break;
            }
            case 6: {
                // The codec 6 and 7 decoders take no colour options and get no extra settings.
                JpegStripDecoder jpegDecoder = new JpegStripDecoder(dataOptions, width, height);
                decoder = jpegDecoder;
                break;
            }
            case 7: {
                RawStripDecoder rawDecoder = new RawStripDecoder(dataOptions, width, height);
                decoder = rawDecoder;
                break;
            }
            case 8:
            case 32946: {
                // Codecs 8 and 32946 share GroupFaxDecoder with a constant true flag. They get the
                // same four settings as the run-length case, without the fixed predictor of the
                // LZW path.
                boolean normalBlackValue = true;
                GroupFaxDecoder deflateDecoder = new GroupFaxDecoder(dataOptions, width, height, options, normalBlackValue);
                deflateDecoder.setBitsPerSample(dataOptions.getBitsPerSample());
                deflateDecoder.setPredictorMode(TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                deflateDecoder.setSamplesPerPixel(TypeCast.truncate(Integer.valueOf(dataOptions.getSamplesPerPixel()[0]), 8));
                deflateDecoder.setRowsPerStrip(width * TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                decoder = deflateDecoder;
                break;
            }
            case 32773: {
                PackBitsStripDecoder runLengthDecoder = new PackBitsStripDecoder(dataOptions, width, height, options);
                runLengthDecoder.setBitsPerSample(dataOptions.getBitsPerSample());
                runLengthDecoder.setPredictorMode(TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                runLengthDecoder.setSamplesPerPixel(TypeCast.truncate(Integer.valueOf(dataOptions.getSamplesPerPixel()[0]), 8));
                runLengthDecoder.setRowsPerStrip(width * TypeCast.truncate(Integer.valueOf(dataOptions.getPredictor()), 8));
                decoder = runLengthDecoder;
                break;
            }
            default:
                // This runs from the constructor, so an unknown codec number aborts creation of
                // the reader itself.
                throw new ArgumentOutOfRangeException(StringUtils.concat("codec not supported - Codec #", EnumHelper.getName(CompressionCodec.class, dataOptions.getCompression())));
        }
        return decoder;
    }

    public TiffImageInfo getDataOptions() {
        return dataOptions;
    }
}
