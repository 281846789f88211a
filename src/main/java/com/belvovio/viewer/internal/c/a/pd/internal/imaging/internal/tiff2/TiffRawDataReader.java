/*
 * Abstract base for TIFF readers that decode raw strip or tile bytes, plus a factory that picks
 * the RasterStream predictor for an image's photometric interpretation, compression and per-sample
 * bit layout. The constructor rejects options whose strip/tile offset and byte-count arrays are
 * missing or differ in length. createDataConverter dispatches on TiffImageInfo fields to private
 * factories, each of which sizes its stream to one tile when the image is tiled and to the whole
 * image otherwise. Any factory result of null ends in a CodedException, and subclasses do the
 * actual reading through readRawData and readRawDataWithAlpha.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linq.Enumerable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functional.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.BitPackedPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.BytePredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.EightBitInvertPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.GenericPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.MinIsWhitePredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.NullPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.PredictorRasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.SixteenBitInvertPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.SixteenBitPredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors.SixteenBitSamplePredictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public abstract class TiffRawDataReader extends TiffColorConverter {
    private RawDataSettings2 alphaChannel;
    private final ImageDataOptions dataSource;

    protected TiffRawDataReader(TiffOptions2 options, int width, int height, ImageDataOptions dataSource) {
        super(options, width, height);
        // The null test runs first, so the length comparison below never dereferences a missing
        // array.
        if (getTileOffsets() == null || getTileByteCounts() == null) {
            throw new CodedException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        if (getTileOffsets().length != getTileByteCounts().length) {
            throw new CodedException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
        // Assigned only after both checks pass, so a constructed reader always has matching offset
        // and byte-count arrays.
        this.dataSource = dataSource;
    }

    public final ImageDataOptions getDataSource() {
        return dataSource;
    }

    public final RawDataSettings2 getAlphaChannel() {
        return alphaChannel;
    }

    public final void setAlphaChannel(RawDataSettings2 alphaChannel) {
        this.alphaChannel = alphaChannel;
    }

    public abstract void readRawData(ByteDataReader inputStream, Rectangle2 roi, PixelProcessor processor);

    public abstract void readRawDataWithAlpha(ByteDataReader inputStream, Rectangle2 roi, RawDataSettings2 canvas,
            RawDataCallback callback);

    /**
     * Default does nothing; subclasses that track a stream position may override it.
     */
    public void setOffset(long offset) {
    }

    public final RasterStream createDataConverter(RawDataSettings2 imageCanvas, TiffImageInfo imageData,
            Rectangle2 region) {
        RasterStream converter = null;
        // Without a canvas, the photometric interpretation is ignored and every image gets a plain
        // NullPredictor.
        if (imageCanvas == null) {
            converter = createRgbConverter(imageData, region);
        } else {
            switch (imageData.photometricInterpretation) {
                case 0:
                case 1:
                case 3:
                    converter = createRgb16Converter(imageData, region);
                    if (converter != null) {
                        // Only value 0 chains a planar converter after the first one;
                        // createPlanarConverter throws when the pixel bits are not split evenly
                        // between the samples.
                        if (imageData.photometricInterpretation == 0) {
                            converter.setNext(createPlanarConverter(imageData, region));
                        }
                        // The stride comes from the options' sample count masked to its low 16
                        // bits, so 3 stays 3 and 65536 becomes 0, which the step after the switch
                        // turns into 1.
                        int sample = getColorInfoObject().getTiffOptions().getSamplesPerPixelCount();
                        converter.setStride(sample & 65535);
                    }
                    break;
                case 2:
                    converter = createRgb8Converter(imageData, region);
                    break;
                case 5:
                    // For value 5, a non-null description leaves converter null, so the exception
                    // below is thrown.
                    if (imageData.description == null) {
                        converter = createRgbDecodingConverter(imageData, region);
                        if (converter != null) {
                            converter.setNext(createPlanarConverter(imageData, region));
                        }
                    }
                    break;
                case 6:
                    converter = createLabConverter(imageData, region);
                    break;
                case 8:
                    converter = createYCbCrConverter(imageData, region);
                    break;
                default:
                    break;

            }
        }
        // This is reached with null for unknown interpretations and for bit layouts that no
        // factory matched.
        if (converter == null) {
            throw new CodedException(
                    "The specified Tiff file format options are not supported. Cannot create raw data converter.");
        }
        // A zero stride becomes 1; any other stride is kept as it is.
        converter.setStride(converter.getStride() == 0 ? 1 : converter.getStride());

        return converter;
    }

    private RasterStream createRgbConverter(TiffImageInfo imageData, Rectangle2 region) {
        // The dimensions are those of one tile when the image is tiled and of the full image
        // otherwise; the same rule sizes every factory below.
        return new NullPredictor(imageData.bitsPerPixel, isTiled() ? getTileWidth() : getWidth(),
                isTiled() ? getTileLength() : getHeight(), region);
    }

    private RasterStream createRgb16Converter(final TiffImageInfo imageData, final Rectangle2 region) {
        RasterStream converter = null;
        final int bitsPerPixel = imageData.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileLength() : getHeight();
        // Compression value 1 always gets the plain NullPredictor; otherwise only a single-sample
        // layout is handled, so {8,8,8} leaves converter null.
        if (imageData.compression == 1) {
            converter = createRgbConverter(imageData, region);
        } else if (imageData.bitsPerSample.length == 1) {
            // 1-, 2-, 4- and 8-bit samples use bit unpacking, 16-bit samples use a reader that
            // honours the byte order, and any other width falls back to NullPredictor.
            switch (bitsPerPixel) {
                case 1:
                case 2:
                case 4:
                case 8:
                    converter = new BitPackedPredictor(bitsPerPixel, width, height, region);
                    break;
                case 16:
                    converter = new SixteenBitSamplePredictor(bitsPerPixel, width, height, region, imageData.byteOrder);
                    break;
                default:
                    converter = createRgbConverter(imageData, region);
                    break;
            }
        }
        return converter;
    }

    private RasterStream createPlanarConverter(final TiffImageInfo imageData, final Rectangle2 region) {
        PredictorRasterStream converter;

        final int[] bitsPerSample = imageData.bitsPerSample;
        // Held in a one-element array so the anonymous predicate below can read it.
        final int[] bitsPerPixelRef = new int[]{imageData.bitsPerPixel};
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : getHeight();
        // every sample must take an equal share of the pixel's bits
        if (bitsPerSample.length < 1
                || !new Enumerable2<Integer>(Integer.class, ArrayUtils.asIterable(ArrayUtils.box(bitsPerSample)))
                .all(new CalculatorFunctions.Predicate<Integer, Boolean>() {
                    @Override
                    public Boolean test(Integer item) {
                        return (item & 65535) == bitsPerPixelRef[0] / bitsPerSample.length;
                    }
                })) {
            throw new CodedException(
                    "The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
        }
        // The choice rests on the first sample width alone, since the check above has made every
        // width equal.
        switch (bitsPerSample[0]) {
            case 8:
                converter = new EightBitInvertPredictor(bitsPerPixelRef[0], width, height, region);
                break;
            case 16:
                converter = new SixteenBitInvertPredictor(bitsPerPixelRef[0], width, height, region, imageData.byteOrder);
                break;
            default:
                // Widths other than 8 and 16 get the general predictor, which takes the whole
                // per-sample array.
                converter = new MinIsWhitePredictor(bitsPerSample, width, height, region);
                break;
        }
        return converter;
    }

    private RasterStream createRgb8Converter(TiffImageInfo imageData, Rectangle2 region) {
        // As in every factory below, compression value 1 bypasses layout checks and returns the
        // plain NullPredictor.
        if (imageData.compression == 1) {
            return createRgbConverter(imageData, region);
        }
        PredictorRasterStream converter = null;
        final int[] bitsPerSample = imageData.bitsPerSample;
        final int bitsPerPixel = imageData.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileLength() : getHeight();
        // The four-sample test comes first, so a four-sample layout never reaches the three-sample
        // branch; fewer than three samples leaves converter null.
        if (bitsPerSample.length >= 4) {
            // Only the first four widths are checked, with the pixel at least 32 bits and
            // byte-aligned; for example {8,8,8,8} at 32 bits uses BytePredictor.
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 65535) == 8
                    && (bitsPerSample[1] & 65535) == 8 && (bitsPerSample[2] & 65535) == 8 && (bitsPerSample[3] & 65535) == 8) {
                converter = new BytePredictor(bitsPerPixel, width, height, region);
            } else if (bitsPerPixel == 64 && (bitsPerSample[0] & 65535) == 16 && (bitsPerSample[1] & 65535) == 16
                    && (bitsPerSample[2] & 65535) == 16 && (bitsPerSample[3] & 65535) == 16) {
                converter = new SixteenBitPredictor(bitsPerPixel, width, height, region, imageData.byteOrder);
            } else {
                // Any other four-sample layout, such as mixed widths, uses per-sample scale
                // factors computed from bitsPerSample.
                converter = new GenericPredictor(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), width,
                        height, region);
            }
        } else if (bitsPerSample.length >= 3) {
            // For example, {8,8,8} at 24 bits uses BytePredictor, {16,16,16} at 48 bits uses
            // SixteenBitPredictor, and {5,6,5} at 16 bits falls through to GenericPredictor.
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 65535) == 8
                    && (bitsPerSample[1] & 65535) == 8 && (bitsPerSample[2] & 65535) == 8) {
                converter = new BytePredictor(bitsPerPixel, width, height, region);
            } else if (bitsPerPixel == 48 && (bitsPerSample[0] & 65535) == 16 && (bitsPerSample[1] & 65535) == 16
                    && (bitsPerSample[2] & 65535) == 16) {
                converter = new SixteenBitPredictor(bitsPerPixel, width, height, region, imageData.byteOrder);
            } else {
                converter = new GenericPredictor(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), width,
                        height, region);
            }
        }

        return converter;
    }

    private RasterStream createRgbDecodingConverter(TiffImageInfo imageData, Rectangle2 region) {
        if (imageData.compression == 1) {
            return createRgbConverter(imageData, region);
        }
        PredictorRasterStream converter = null;
        final int[] bitsPerSample = imageData.bitsPerSample;
        final int bitsPerPixel = imageData.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileLength() : getHeight();
        // With planarConfiguration 1, only a byte-aligned layout of 8-bit first samples is
        // accepted; any other layout leaves converter null.
        if (imageData.planarConfiguration == 1 && bitsPerSample.length >= 4) {
            if (imageData.bitsPerPixel >= 32 && imageData.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8
                    && (bitsPerSample[2] & 65535) == 8 && (bitsPerSample[3] & 65535) == 8) {
                converter = new BytePredictor(bitsPerPixel, width, height, region);
            }
        } else if (imageData.planarConfiguration == 0 && bitsPerSample.length >= 4) {
            if (imageData.bitsPerPixel >= 32 && imageData.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8
                    && (bitsPerSample[2] & 65535) == 8 && (bitsPerSample[3] & 65535) == 8) {
                converter = new BytePredictor(bitsPerPixel, width, height, region);
            } else {
                converter = new GenericPredictor(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), width,
                        height, region);
            }
        } else if (imageData.planarConfiguration == 2 && bitsPerSample.length > 4
                && (bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8
                && (bitsPerSample[2] & 65535) == 8 && (bitsPerSample[3] & 65535) == 8
                && (bitsPerSample[4] & 65535) == 8) {
            converter = new BytePredictor(bitsPerPixel, width, height, region);
        }
        return converter;
    }

    private RasterStream createLabConverter(TiffImageInfo imageData, Rectangle2 region) {
        if (imageData.compression == 1) {
            return createRgbConverter(imageData, region);
        }
        PredictorRasterStream converter = null;
        final int[] bitsPerSample = imageData.bitsPerSample;
        final int bitsPerPixel = imageData.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileLength() : getHeight();
        // At least three samples and planarConfiguration 0 are needed; anything else returns null,
        // which createDataConverter turns into an exception.
        if (bitsPerSample.length >= 3 && imageData.planarConfiguration == 0) {
            if (imageData.bitsPerPixel >= 24 && imageData.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8
                    && (bitsPerSample[2] & 65535) == 8) {
                converter = new BytePredictor(bitsPerPixel, width, height, region);
            } else {
                converter = new GenericPredictor(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), width,
                        height, region);
            }
        }
        return converter;
    }

    private RasterStream createYCbCrConverter(TiffImageInfo imageData, Rectangle2 region) {
        if (imageData.compression == 1) {
            return createRgbConverter(imageData, region);
        }
        PredictorRasterStream converter = null;
        final int[] bitsPerSample = imageData.bitsPerSample;
        final int bitsPerPixel = imageData.bitsPerPixel;
        final int width = isTiled() ? getTileWidth() : getWidth();
        final int height = isTiled() ? getTileLength() : getHeight();
        // The rule matches the Lab factory: three or more samples with planarConfiguration 0,
        // using BytePredictor for byte-aligned 8-bit first samples and GenericPredictor otherwise.
        if (bitsPerSample.length >= 3 && imageData.planarConfiguration == 0) {
            if (imageData.bitsPerPixel >= 24 && imageData.bitsPerPixel % 8 == 0
                    && (bitsPerSample[0] & 65535) == 8 && (bitsPerSample[1] & 65535) == 8
                    && (bitsPerSample[2] & 65535) == 8) {
                converter = new BytePredictor(bitsPerPixel, width, height, region);
            } else {
                converter = new GenericPredictor(bitsPerSample, TiffColorConverter.computeScaleFactors(bitsPerSample), width,
                        height, region);
            }
        }
        return converter;
    }
}
