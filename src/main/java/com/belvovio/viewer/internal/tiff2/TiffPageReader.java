/*
 * Decodes one page of TIFF pixel data from an OutputSink into a pixel source. The constructor
 * stores the options, size, sink and background settings, then picks a StripDecoder subclass based
 * on the compression code. encode later rewinds the sink, wraps it with the options' byte order,
 * and hands it to that decoder along with the destination pixels and window. getState and
 * encodeBlock throw NotImplementedException2, and hasMore always returns false.
 */
package com.belvovio.viewer.internal.tiff2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.components.imaging.core.engine.raster.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ccitt.CcittFaxDecoder;
import com.belvovio.viewer.internal.ccitt.CcittStripDecoder;
import com.belvovio.viewer.internal.ccitt.JpegStripDecoder;
import com.belvovio.viewer.internal.ccitt.PackBitsStripDecoder;
import com.belvovio.viewer.internal.ccitt.PredictiveStripDecoder;
import com.belvovio.viewer.internal.ccitt.TiffStripRenderer;
import com.belvovio.viewer.internal.ccitt.TileDecoder;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffenums.Compression;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffstream.TiffOutputFactory;
import com.belvovio.viewer.internal.components.imaging.core.engine.tiffstream.TiffOutputStream;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * This class is responsible for reading a page of TIFF data.
 */
public class TiffPageReader implements StreamEncoder {
    private final int imageWidth;
    private final int imageHeight;
    private final TiffOptions2 options;
    private final OutputSink dataStream;
    /**
     * Passed to most decoders; TileDecoder and JpegStripDecoder are built without it.
     */
    private final BackgroundColor decoderSettings;
    private final StripDecoder codec;

    /**
     * Initializes a new instance of this class.
     *
     * @param options       The TIFF data options to read from.
     * @param width         The width of the decoded image.
     * @param height        The height of the decoded image.
     * @param dataStream    The data stream to read from.
     * @param borderColor   The settings passed to the codec.
     */
    public TiffPageReader(TiffOptions2 options, int width, int height, OutputSink dataStream, BackgroundColor borderColor) {
        if (options == null) {
            throw new ArgumentNullException2("dataOptions");
        }
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }
        this.options = options;
        this.dataStream = dataStream;
        this.imageWidth = width;
        this.imageHeight = height;
        this.decoderSettings = borderColor;
        // This call must come last, because createCodec reads the options, size and settings
        // fields assigned above. Every decoder's constructor runs the StripDecoder check, which
        // throws LzwOverflowException when the strip offsets or byte counts are missing or their
        // lengths differ.
        this.codec = createCodec();
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public ConditionalOperand getState() {
        throw new NotImplementedException2();
    }

    public StripDecoder getCodec() {
        return this.codec;
    }

    @Override
    public void encode(ColorModelSource pixels, ColorTransform window) {
        // Rewinds to position 0 before wrapping, so the decoder reads from the start of the sink
        // whatever earlier reads left behind. The byte order comes from the options.
        dataStream.seek(0L, 0);
        TiffOutputStream pixelStream = TiffOutputFactory.wrap(dataStream, options.getByteOrder());
        getCodec().decode(pixelStream, pixels.getPixelSource(), window);
    }

    @Override
    public void encodeBlock(ColorModelSource image, ConditionalOperand clipRegion, ScanlineFilter borderColor) {
        throw new NotImplementedException2();
    }

    /**
     * Builds the decoder for options.getCompression(); any code outside the cases throws
     * ArgumentOutOfRangeException2 naming that code's Compression enum entry. Every decoder is
     * built with the width and height given to the constructor, not with sizes read from the
     * options.
     */
    private StripDecoder createCodec() {
        StripDecoder result;
        switch (options.getCompression()) {
            case 32773:
                PackBitsStripDecoder codec = new PackBitsStripDecoder(this.options, this.imageWidth, this.imageHeight, decoderSettings);
                {
                    // Receives the same four settings as the other configured decoders: the
                    // predictor, the samples per pixel, only the first bits-per-sample entry, and
                    // the samples in one row. For example, width 640 with 3 samples per pixel
                    // gives 1920.
                    codec.setPredictorValue(options.getPredictor());
                    codec.setSampleCount(TypeHelper.castInt(this.options.getSamplesPerPixel(), 8));
                    codec.setBitDepth(TypeHelper.castInt(this.options.getBitsPerSample()[0], 8));
                    codec.setBitsPerSample(this.imageWidth * TypeHelper.castInt(this.options.getSamplesPerPixel(), 8));
                }
                result = codec;
                break;

            case 32946:
            case 8:
                int noPrediction = 1;
                // Codes 32946 and 8 share this decoder, which is built with its extra flag set to
                // true.
                CcittStripDecoder codec2 = new CcittStripDecoder(this.options, this.imageWidth, this.imageHeight, decoderSettings, true);
                {
                    codec2.setPredictorValue(options.getPredictor());
                    codec2.setSampleCount(TypeHelper.castInt(this.options.getSamplesPerPixel(), 8));
                    codec2.setBitDepth(TypeHelper.castInt(this.options.getBitsPerSample()[0], 8));
                    codec2.setBitsPerSample(this.imageWidth * TypeHelper.castInt(this.options.getSamplesPerPixel(), 8));
                }
                result = codec2;
                break;

            case 5:
                PredictiveStripDecoder codec3 = new PredictiveStripDecoder(this.options, this.imageWidth, this.imageHeight, decoderSettings);
                {
                    codec3.setPredictorValue(options.getPredictor());
                    codec3.setSampleCount(TypeHelper.castInt(this.options.getSamplesPerPixel(), 8));
                    codec3.setBitDepth(TypeHelper.castInt(this.options.getBitsPerSample()[0], 8));
                    codec3.setBitsPerSample(this.imageWidth * TypeHelper.castInt(this.options.getSamplesPerPixel(), 8));
                    // Only this decoder also gets setPredictor, with the fixed value 8, after the
                    // shared settings.
                    codec3.setPredictor(8);
                }
                result = codec3;
                break;

            case 4:
            case 3:
            case 2:
                // Codes 2, 3 and 4 all use the same fax decoder, which receives the settings but
                // no further configuration.
                result = new CcittFaxDecoder(this.options, this.imageWidth, this.imageHeight, decoderSettings);
                break;

            case 7:
                // Codes 7 and 6 get decoders built from the options and size alone.
                result = new TileDecoder(this.options, this.imageWidth, this.imageHeight);
                break;

            case 6:
                result = new JpegStripDecoder(this.options, this.imageWidth, this.imageHeight);
                break;

            case 1:
                // Code 1 uses the strip renderer with the settings and no further setup.
                result = new TiffStripRenderer(this.options, this.imageWidth, this.imageHeight, decoderSettings);
                break;

            default:
                throw new ArgumentOutOfRangeException2(Strings.join(new String[]{"codec not supported - Codec #", EnumBase.getName(Compression.class, this.options.getCompression())}));

        }
        return result;
    }

    public TiffOptions2 getOptions() {
        return options;
    }
}
