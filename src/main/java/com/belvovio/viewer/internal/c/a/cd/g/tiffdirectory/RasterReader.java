/*
 * Abstract base that subclasses extend to read a page's strips or tiles from a TiffStreamReader
 * into a sink, either unchanged (readRaster) or in a requested raw format (readRasterWithFormat).
 * The constructor rejects pages whose offset and byte-count arrays are missing or of unequal
 * length. createConverter picks a RowReader from a PageDescriptor. With no pixel format it uses a
 * passthrough converter; otherwise it dispatches on the photometric value to a factory that
 * chooses by sample count and bit depth, and it may chain an inverting converter after it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.codepages.core.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters.PixelRowConverter;
import com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters.PassthroughRowConverter;
import com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters.BytePredictorRowConverter;
import com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters.Short16PredictorRowConverter;
import com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters.BitPredictorRowConverter;
import com.belvovio.viewer.internal.codepages.support.rowconverters.Gray16RowConverter;
import com.belvovio.viewer.internal.codepages.support.rowconverters.ScaledSampleRowConverter;
import com.belvovio.viewer.internal.codepages.support.rowconverters.InvertedSampleRowConverter;
import com.belvovio.viewer.internal.codepages.support.rowconverters.Inverted8RowConverter;
import com.belvovio.viewer.internal.codepages.support.rowconverters.Inverted16RowConverter;

public abstract class RasterReader extends TiffColorConverterBase {
    private final ContextOptions stripLayout;
    /**
     * Assigned from outside before reading; TiffPageDecoder sets it on each reader it creates. It
     * is separate from the pixelFormat argument of createConverter.
     */
    private RawDataSettings2 pixelFormat;

    protected RasterReader(TiffOptions2 dataOptions, int imageWidth, int imageHeight, ContextOptions stripLayout) {
        super(dataOptions, imageWidth, imageHeight);
        // Offsets and byte counts come from the base class and must pair one to one, so both
        // arrays can be indexed with one counter. For example, 4 offsets with 3 byte counts throws
        // InvalidValueException.
        if (getOffsets() == null || getByteCounts() == null) {
            throw new InvalidValueException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }

        if (getOffsets().length != getByteCounts().length) {
            throw new InvalidValueException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }

        this.stripLayout = stripLayout;
    }

    public final ContextOptions getStripLayout() {
        return this.stripLayout;
    }

    public final RawDataSettings2 getPixelFormat() {
        return this.pixelFormat;
    }

    public final void setPixelFormat(RawDataSettings2 value) {
        this.pixelFormat = value;
    }

    public abstract void readRaster(TiffStreamReader dataStreamReader, Rectangle2 area, PixelSink parameter);

    public abstract void readRasterWithFormat(TiffStreamReader dataStreamReader, Rectangle2 area, RawDataSettings2 pixelFormat, BytePixelSink parameter);

    public void seekOffset(long offset) {}

    /**
     * Returns a ready RowReader or throws InvalidValueException; it does not return null. A null
     * pixelFormat selects the passthrough converter whatever the photometric value. Otherwise only
     * photometric values 0, 1, 2, 3, 5, 6 and 8 are handled, and any other value fails below.
     */
    public final RowReader createConverter(RawDataSettings2 pixelFormat, PageDescriptor context, Rectangle2 area) {
        RowReader converter = null;
        if (pixelFormat == null) {
            converter = createDefaultConverter(context, area);
        } else {
            switch (context.photometricInterpretation) {
                case 0:
                case 1:
                case 3:
                    converter = createSingleChannelConverter(context, area);
                    // Value 0 alone gets an inverting converter chained after the single-channel
                    // one; values 1 and 3 use the single-channel converter alone.
                    if (context.photometricInterpretation == 0)
                        converter.setNextConverter(createMinIsWhiteConverter(context, area));

                    // Seeks by the row buffer's samples-per-pixel read as unsigned 16 bits, so a
                    // stored -1 becomes 65535.
                    converter.seek(getRowBuffer().getOptions().getSamplesPerPixel() & 0xFFFF);
                    break;
                case 2:
                    converter = createRgbConverter2(context, area);
                    break;
                case 5:
                    // The check reads the ink-names value, which is stored in jpegTables. When it
                    // is non-null, value 5 builds nothing and the call fails below.
                    if (context.jpegTables == null) {
                        converter = createSeparatedConverter(context, area);
                        converter.setNextConverter(createMinIsWhiteConverter(context, area));
                    }
                    break;
                case 6:
                    converter = createYCbCrConverter(context, area);
                    break;
                case 8:
                    converter = createLabConverter(context, area);
                    break;
                default:
                    break;
            }
        }

        if (converter == null)
            throw new InvalidValueException("The specified Tiff file format options are not supported. Cannot create raw data converter.");

        // A count of 0 is raised to 1, so the final seek is at least 1, while a count of 3 seeks
        // to 3. This runs after the case-specific seek for values 0, 1 and 3.
        converter.seek(converter.getCount() == 0 ? 1 : converter.getCount());
        return converter;
    }


    private RowReader createDefaultConverter(PageDescriptor context, Rectangle2 area) {
        int inputBitsPerPixel = context.bitsPerPixel;
        // Tiled pages size the converter to one tile and others to the whole image; each factory
        // below repeats this choice.
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();

        RowReader converter = new PassthroughRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
        return converter;
    }

    private RowReader createSingleChannelConverter(PageDescriptor context, Rectangle2 area) {
        int inputBitsPerPixel = context.bitsPerPixel;
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();

        // A planarConfiguration of 1 (filled from the options' predictor) falls back to the
        // passthrough converter; every factory below does the same.
        if (context.planarConfiguration == 1)
            return createDefaultConverter(context, area);

        RowReader converter = null;
        // Only one sample is handled. Depths 1, 2, 4 and 8 use the bit converter, 16 uses the
        // byte-order-aware converter, and any other depth uses the passthrough. With zero or
        // several samples the method returns null.
        if (context.bitsPerSample.length == 1) {
            switch (inputBitsPerPixel) {
                case 1:
                case 2:
                case 4:
                case 8:
                    converter = new BitPredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
                    break;
                case 16:
                    converter = new Gray16RowConverter(inputBitsPerPixel, inputWidth, inputHeight, area, context.byteOrder);
                    break;
                default:
                    converter = createDefaultConverter(context, area);
                    break;
            }
        }
        return converter;
    }

    private RowReader createMinIsWhiteConverter(PageDescriptor context, Rectangle2 area) {
        final int[] bitsPerSample = context.bitsPerSample;
        // A one-element array so the anonymous predicate below can read the value.
        final int[] bitsPerPixel = new int[]{context.bitsPerPixel};
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();

        RowReader converter = null;
        // every sample must take an equal share of the pixel bits
        if (bitsPerSample.length < 1 || !new ListConverter<>(Integer.class, ArrayUtils2.toIterable(ArrayUtils2.boxArray(bitsPerSample))).trueForAll(new FunctionTask<Integer, Boolean>() {
            @Override
            public Boolean process(Integer item) {
                return (item.intValue() & 0xFFFF) == bitsPerPixel[0] / bitsPerSample.length;
            }
        })) {
            throw new InvalidValueException("The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
        }

        // The check above made all depths equal, so the first decides. Depths 8 and 16 get
        // fixed-width inverters, the 16-bit one honouring byte order; other depths get a generic
        // inverter given the whole array.
        switch (bitsPerSample[0]) {
            case 8:
                converter = new Inverted8RowConverter(bitsPerPixel[0], inputWidth, inputHeight, area);
                break;
            case 16:
                converter = new Inverted16RowConverter(bitsPerPixel[0], inputWidth, inputHeight, area, context.byteOrder);
                break;
            default:
                converter = new InvertedSampleRowConverter(bitsPerSample, inputWidth, inputHeight, area);
        }
        return converter;
    }

    private RowReader createRgbConverter2(PageDescriptor context, Rectangle2 area) {
        if (context.planarConfiguration == 1)
            return createDefaultConverter(context, area);

        PixelRowConverter converter = null;
        int[] bitsPerSample = context.bitsPerSample;
        int inputBitsPerPixel = context.bitsPerPixel;
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();

        // Four or more samples are judged by the first four, three samples by all three, and fewer
        // than three return null.
        if (bitsPerSample.length >= 4) {
            // Uniform 8-bit samples take the byte converter when the pixel is a whole number of
            // bytes of at least 32 bits, so {8,8,8,8} at 32 or {8,8,8,8,8} at 40 qualify. Uniform
            // 16-bit samples need exactly 64 bits. Anything else, such as {10,10,10,2}, gets the
            // scaled converter with factors from computeScaleFactors.
            if (inputBitsPerPixel >= 32 && inputBitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8
                    && (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
            } else if (inputBitsPerPixel == 64
                    && (bitsPerSample[0] & 0xFFFF) == 16
                    && (bitsPerSample[1] & 0xFFFF) == 16
                    && (bitsPerSample[2] & 0xFFFF) == 16
                    && (bitsPerSample[3] & 0xFFFF) == 16) {
                converter = new Short16PredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area, context.byteOrder);
            } else
                converter = new ScaledSampleRowConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), inputWidth, inputHeight, area);
        } else if (bitsPerSample.length >= 3) {
            // The same rule with 24 and 48 bits: {8,8,8} at 24 gives the byte converter,
            // {16,16,16} at 48 the 16-bit one, and {5,6,5} the scaled one.
            if (inputBitsPerPixel >= 24 && inputBitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8)
                converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
            else if (inputBitsPerPixel == 48
                    && (bitsPerSample[0] & 0xFFFF) == 16
                    && (bitsPerSample[1] & 0xFFFF) == 16
                    && (bitsPerSample[2] & 0xFFFF) == 16)
                converter = new Short16PredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area, context.byteOrder);
            else
                converter = new ScaledSampleRowConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), inputWidth, inputHeight, area);
        }
        return converter;
    }

    private RowReader createSeparatedConverter(PageDescriptor context, Rectangle2 area) {
        if (context.planarConfiguration == 1)
            return createDefaultConverter(context, area);

        PixelRowConverter converter = null;
        int[] bitsPerSample = context.bitsPerSample;
        int inputBitsPerPixel = context.bitsPerPixel;
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();

        // Branches on samplesPerPixel, which holds the alpha-storage value. Value 1 with four or
        // more samples accepts only uniform 8-bit samples at a byte-aligned 32 bits or more, and
        // returns null otherwise.
        if (context.samplesPerPixel == 1 && bitsPerSample.length >= 4) {
            if (context.bitsPerPixel >= 32 && context.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8
                    && (bitsPerSample[3] & 0xFFFF) == 8) {
                converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
            }
        } else {
            // Value 0 falls back to the scaled converter when the 8-bit test fails. Value 2 needs
            // more than four samples, with the first five at 8 bits, and checks no bit total. Any
            // other combination returns null.
            if (context.samplesPerPixel == 0 && bitsPerSample.length >= 4) {
                if (context.bitsPerPixel >= 32 && context.bitsPerPixel % 8 == 0
                        && (bitsPerSample[0] & 0xFFFF) == 8
                        && (bitsPerSample[1] & 0xFFFF) == 8
                        && (bitsPerSample[2] & 0xFFFF) == 8
                        && (bitsPerSample[3] & 0xFFFF) == 8) {
                    converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
                } else
                    converter = new ScaledSampleRowConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), inputWidth, inputHeight, area);
            } else if (context.samplesPerPixel == 2 && bitsPerSample.length > 4
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8
                    && (bitsPerSample[3] & 0xFFFF) == 8
                    && (bitsPerSample[4] & 0xFFFF) == 8) {
                converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
            }
        }
        return converter;
    }

    private RowReader createLabConverter(PageDescriptor context, Rectangle2 area) {
        if (context.planarConfiguration == 1)
            return createDefaultConverter(context, area);

        PixelRowConverter converter = null;
        int[] bitsPerSample = context.bitsPerSample;
        int inputBitsPerPixel = context.bitsPerPixel;
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();
        // This factory and createYCbCrConverter share one rule. They need three or more samples
        // and a samplesPerPixel of 0; uniform 8-bit first samples at a byte-aligned 24 bits or
        // more use the byte converter, other depths the scaled one, and anything else returns
        // null.
        if ((bitsPerSample.length >= 3) && context.samplesPerPixel == 0) {
            if (context.bitsPerPixel >= 24 && context.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
            } else
                converter = new ScaledSampleRowConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), inputWidth, inputHeight, area);
        }

        return converter;
    }

    private RowReader createYCbCrConverter(PageDescriptor context, Rectangle2 area) {
        if (context.planarConfiguration == 1)
            return createDefaultConverter(context, area);

        PixelRowConverter converter = null;
        int[] bitsPerSample = context.bitsPerSample;
        int inputBitsPerPixel = context.bitsPerPixel;
        int inputWidth = isTiled() ? getTileWidth() : getImageWidth();
        int inputHeight = isTiled() ? getTileLength() : getImageHeight();
        if ((bitsPerSample.length >= 3) && context.samplesPerPixel == 0) {
            if (context.bitsPerPixel >= 24 && context.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 0xFFFF) == 8
                    && (bitsPerSample[1] & 0xFFFF) == 8
                    && (bitsPerSample[2] & 0xFFFF) == 8) {
                converter = new BytePredictorRowConverter(inputBitsPerPixel, inputWidth, inputHeight, area);
            } else {
                converter = new ScaledSampleRowConverter(bitsPerSample, TiffColorConverterBase.computeScaleFactors(bitsPerSample), inputWidth, inputHeight, area);
            }
        }
        return converter;
    }
}
