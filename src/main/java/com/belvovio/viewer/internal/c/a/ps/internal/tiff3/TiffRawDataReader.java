/*
 * Base for readers that decode raw TIFF strip or tile data, and builder of the PixelSource chain
 * that turns those raw samples into pixels. The constructor rejects images whose strip/tile
 * offsets or byte counts are missing or differ in length. createRawDataConverter dispatches on the
 * photometric value to one private factory. Each factory returns a plain row copier when predictor
 * is 1, and otherwise picks a byte, word, bit or multi-sample converter from the sample bit
 * depths. Any combination a factory does not handle comes back as null and ends in an ArcTo
 * exception.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.engine.ps.common.exceptions.ArcTo;
import com.belvovio.viewer.internal.core.engine.ps.formats.tiff.io.DataSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.LinqEnumerable;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.rowconvert.BitPredictorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.rowconvert.BytePredictorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.rowconvert.CopyRowConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.rowconvert.InvertedByteConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.rowconvert.InvertedSamplesConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.rowconvert.InvertedWordConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.rowconvert.MultiSampleConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.rowconvert.PredictiveRowConverter;
import com.belvovio.viewer.internal.core.engine.ps.internal.rowconvert.WordConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.rowconvert.WordPredictorConverter;

public abstract class TiffRawDataReader extends TiffColorConverterBase {
    private final ImageLoadOptions settings;
    private ConversionOptions dataSource;

    protected TiffRawDataReader(ImageData imageData, int xResolution, int yResolution, ImageLoadOptions settings) {
        super(imageData, xResolution, yResolution);
        // Both arrays must exist and pair up one to one, offset i with byte count i. Either
        // failure throws ArcTo before settings is stored.
        if ((getStripOffsets() == null) || (getStripByteCounts() == null))
            throw new ArcTo("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        // check if strip offsets and byte counts have the same lengths
        else if (getStripOffsets().length != getStripByteCounts().length)
            throw new ArcTo(
                    "Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        this.settings = settings;
    }

    public final ImageLoadOptions getSettings() {
        return settings;
    }

    public final ConversionOptions getDataSource() {
        return dataSource;
    }

    public final void setDataSource(ConversionOptions value) {
        dataSource = value;
    }

    public abstract void decodeStrip(DataSource dataSource, Rectangle2 targetArea, PixelProcessor converter);

    public abstract void decodeTile(DataSource dataSource, Rectangle2 targetArea, ConversionOptions sourceArea,
                                    RawDataLoader converter);

    /**
     * No-op by default; subclasses may override it.
     */
    public void setOffset(long offset) {
    }

    /**
     * A null targetArea skips all photometric handling and gives a plain row copier. Photometric
     * values other than 0, 1, 2, 3, 5, 6 and 8, such as 4, match no case and leave the converter
     * null, which throws below.
     */
    public final PixelSource createRawDataConverter(ConversionOptions targetArea, TiffImageInfo imageInfo,
                                                                     Rectangle2 sourceArea) {
        PixelSource tiffPixelConverter = null;
        if (targetArea == null) {
            tiffPixelConverter = createRgbaConverter(imageInfo, sourceArea);
        } else {
            switch (imageInfo.photometric) {
                // Cases 0, 1 and 3 share one branch built through createHighBitConverter; the
                // photometric test inside decides whether an extra converter is chained.
                case 0:
                    // WhiteIsZero
                case 1:
                    // BlackIsZero
                case 3:
                    // Palette
                    tiffPixelConverter = createHighBitConverter(imageInfo, sourceArea);
                    // WhiteIsZero data additionally passes through an inverting converter.
                    if (tiffPixelConverter != null) {
                        // createTypedConverter throws ArcTo when the sample depths do not all
                        // equal bitsPerPixel divided by the sample count, so WhiteIsZero data with
                        // mixed depths fails here rather than at the null check.
                        if (imageInfo.photometric == 0)
                            tiffPixelConverter.setNext(createTypedConverter(imageInfo, sourceArea));
                        tiffPixelConverter
                                .setPosition(getRasterInfo().getImageData().getSamplesPerPixel() & 0xffff);
                    }
                    break;

                case 2:
                    // RGB
                    tiffPixelConverter = createRgbConverter(imageInfo, sourceArea);
                    break;

                // When inkNames is non-null no converter is built, so the null check after the
                // switch throws for CMYK data with ink names.
                case 5:
                    // Separated (CMYK)
                    if (imageInfo.inkNames == null)
                        tiffPixelConverter = createSeparatedConverter(imageInfo, sourceArea);
                    // CMYK data is chained with the same converter that createTypedConverter
                    // builds for WhiteIsZero, under the same depth check.
                    if (tiffPixelConverter != null)
                        tiffPixelConverter.setNext(createTypedConverter(imageInfo, sourceArea));
                    break;

                case 6:
                    // YCbCr
                    tiffPixelConverter = createRgbConverter3(imageInfo, sourceArea);
                    break;

                case 8:
                    // CIELab
                    tiffPixelConverter = createRgb24Converter(imageInfo, sourceArea);
                    break;
            }
        }
        // Reached with null when a factory rejects the sample layout, for example palette data
        // with two samples and a predictor other than 1.
        if (tiffPixelConverter == null)
            throw new ArcTo(
                    "The specified Tiff file format options are not supported. Cannot create raw data converter.");

        // The position comes from the stride, with 1 used for a zero stride: a stride of 6 gives
        // 6, a stride of 0 gives 1.
        tiffPixelConverter.setPosition(tiffPixelConverter.getStride() == 0 ? 1 : tiffPixelConverter.getStride());
        return tiffPixelConverter;
    }

    /**
     * Row copier used for predictor 1 in every factory and for any null targetArea. Tiled images
     * size it by one tile, striped images by the whole image width and height.
     */
    private PixelSource createRgbaConverter(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        int bpp = imageInfo.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        return new CopyRowConverter(bpp, width, height, sourceArea);
    }

    /**
     * Serves WhiteIsZero, BlackIsZero and palette data. With a predictor other than 1, only
     * single-sample images get a converter; more than one entry in bitsPerSample returns null.
     * Example: one 4-bit sample with predictor 2 gives a BitPredictorConverter, while one 12-bit
     * sample falls back to the row copier.
     */
    private PixelSource createHighBitConverter(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        int bpp = imageInfo.bitsPerPixel;
        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        // predictor 1: no prediction
        if (imageInfo.predictor == 1)
            return createRgbaConverter(imageInfo, sourceArea);

        PixelSource tiffPixelConverter = null;
        if (imageInfo.bitsPerSample.length == 1)
            switch (bpp) {
                case 1:
                case 2:
                case 4:
                case 8:
                    tiffPixelConverter = new BitPredictorConverter(bpp, width, height, sourceArea);
                    break;
                case 16:
                    // WordConverter is the only choice here that also receives the byte order.
                    tiffPixelConverter = new WordConverter(bpp, width, height, sourceArea, imageInfo.byteOrder);
                    break;
                default:
                    tiffPixelConverter = createRgbaConverter(imageInfo, sourceArea);
                    break;
            }
        return tiffPixelConverter;
    }

    /**
     * Builds the converter chained after WhiteIsZero and CMYK data. bitsPerPixel sits in a
     * one-element array that the anonymous Func1 below reads.
     */
    private PixelSource createTypedConverter(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        final int[] bitsPerSample = imageInfo.bitsPerSample;
        final int[] bitsPerPixel = new int[]{imageInfo.bitsPerPixel};

        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        // Every sample depth, compared on its low 16 bits, must equal bitsPerPixel divided by the
        // sample count using integer division. The length test runs first, so an empty array
        // throws without reaching the division. Example: depths {8,8,8,8} at 32 bits give 32/4 = 8
        // and pass, while {5,6,5} at 16 bits give 16/3 = 5, so the 6 fails and ArcTo is thrown.
        if ((bitsPerSample.length < 1) || !(new LinqEnumerable<Integer>(Integer.class, Array2.asEnumerable(Array2.fromArray(bitsPerSample))).all
                (new ResultFunctions.Func1<Integer, Boolean>() {
                    @Override
                    public Boolean execute(Integer i) {
                        return (i & 0xffff) == (bitsPerPixel[0] / bitsPerSample.length);
                    }

                })))
            throw new ArcTo(
                    "The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");

        PredictiveRowConverter tiffPixelConverter = null;
        // The check above makes all depths equal, so the first one decides. Depths 8 and 16 get
        // dedicated converters; any other depth, such as 4, gets the per-sample converter built
        // from the whole bitsPerSample array.
        switch (bitsPerSample[0]) {
            case 8:
                tiffPixelConverter = new InvertedByteConverter(bitsPerPixel[0], width, height, sourceArea);
                break;
            case 16:
                tiffPixelConverter = new InvertedWordConverter(bitsPerPixel[0], width, height, sourceArea,
                        imageInfo.byteOrder);
                break;
            default:
                tiffPixelConverter = new InvertedSamplesConverter(bitsPerSample, width, height, sourceArea);
                break;
        }
        return tiffPixelConverter;
    }

    /**
     * Chooses by sample count, first four or more, then three or more. Byte prediction needs a
     * byte-aligned pixel and 8-bit leading samples. Word prediction needs exactly 64 or 48 bits
     * with 16-bit leading samples. Anything else gets a MultiSampleConverter with computed scale
     * factors, and fewer than three samples return null.
     */
    private PixelSource createRgbConverter(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        // predictor 1: no prediction
        if (imageInfo.predictor == 1)
            return createRgbaConverter(imageInfo, sourceArea);

        PredictiveRowConverter tiffPixelConverter = null;
        int[] bitsPerSample = imageInfo.bitsPerSample;
        int bpp = imageInfo.bitsPerPixel;

        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        // Only the first four depths are checked, so extra samples pass as long as bpp stays a
        // multiple of 8; {8,8,8,8,8} at 40 bits takes the byte path.
        if (bitsPerSample.length >= 4) {
            if ((bpp >= 32) && ((bpp % 8) == 0) && ((bitsPerSample[0] & 0xffff) == 8)
                    && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8) && ((bitsPerSample[3] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
            else if ((bpp == 64) && ((bitsPerSample[0] & 0xffff) == 16)
                    && ((bitsPerSample[1] & 0xffff) == 16)
                    && ((bitsPerSample[2] & 0xffff) == 16) && ((bitsPerSample[3] & 0xffff) == 16))
                tiffPixelConverter = new WordPredictorConverter(bpp, width, height, sourceArea, imageInfo.byteOrder);
            else
                tiffPixelConverter = new MultiSampleConverter(bitsPerSample,
                        TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, sourceArea);
        } else if (bitsPerSample.length >= 3) {
            // Samples 8, 8, 8 at 24 bits take the byte path; 16, 16, 16 at 48 bits take the word
            // path; 5, 6, 5 at 16 bits fall through to MultiSampleConverter.
            if ((bpp >= 24) && ((bpp % 8) == 0) && ((bitsPerSample[0] & 0xffff) == 8)
                    && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
            else if ((bpp == 48) && ((bitsPerSample[0] & 0xffff) == 16)
                    && ((bitsPerSample[1] & 0xffff) == 16)
                    && ((bitsPerSample[2] & 0xffff) == 16))
                tiffPixelConverter = new WordPredictorConverter(bpp, width, height, sourceArea, imageInfo.byteOrder);
            else
                tiffPixelConverter = new MultiSampleConverter(bitsPerSample,
                        TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, sourceArea);
        }
        return tiffPixelConverter;
    }

    /**
     * CMYK converter chosen by alphaStorage: values 0 and 1 need at least four samples, and 2
     * needs at least five. Only alphaStorage 0 has a MultiSampleConverter fallback. For 1 and 2,
     * anything but 8-bit leading samples leaves null, and the caller then throws.
     */
    private PixelSource createSeparatedConverter(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        // predictor 1: no prediction
        if (imageInfo.predictor == 1)
            return createRgbaConverter(imageInfo, sourceArea);

        PredictiveRowConverter tiffPixelConverter = null;
        int[] bitsPerSample = imageInfo.bitsPerSample;
        int bpp = imageInfo.bitsPerPixel;

        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        if ((imageInfo.alphaStorage == 1) && (bitsPerSample.length >= 4)) {
            if ((imageInfo.bitsPerPixel >= 32) && ((imageInfo.bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)
                    && ((bitsPerSample[3] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
        } else if ((imageInfo.alphaStorage == 0) && (bitsPerSample.length >=
                4))
            if ((imageInfo.bitsPerPixel >= 32) && ((imageInfo.bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8)
                    && ((bitsPerSample[3] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
            else
                tiffPixelConverter = new MultiSampleConverter(bitsPerSample,
                        TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, sourceArea);
        else if ((imageInfo.alphaStorage == 2) && (bitsPerSample.length
                > 4)) {
            // With alphaStorage 2 the first five depths must be 8, and bitsPerPixel is not
            // checked. Exactly four samples never reach this test and yield null.
            if (((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8) && ((bitsPerSample[3] & 0xffff) == 8)
                    && ((bitsPerSample[4] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
        }
        return tiffPixelConverter;
    }

    /**
     * Serves CIELab data. alphaStorage must be 0 and at least three samples must be present,
     * otherwise null is returned. Three 8-bit leading samples in a byte-aligned pixel of 24 bits
     * or more use byte prediction; other depths use MultiSampleConverter.
     */
    private PixelSource createRgb24Converter(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        // predictor 1: no prediction
        if (imageInfo.predictor == 1)
            return createRgbaConverter(imageInfo, sourceArea);

        PredictiveRowConverter tiffPixelConverter = null;
        int[] bitsPerSample = imageInfo.bitsPerSample;
        int bpp = imageInfo.bitsPerPixel;

        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        if ((bitsPerSample.length >= 3) && (imageInfo.alphaStorage == 0))
            if ((imageInfo.bitsPerPixel >= 24) && ((imageInfo.bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
            else
                tiffPixelConverter = new MultiSampleConverter(bitsPerSample,
                        TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, sourceArea);
        return tiffPixelConverter;
    }

    /**
     * Serves YCbCr data with the same rules as createRgb24Converter. It needs alphaStorage 0 and
     * three or more samples, uses byte prediction for 8-bit samples in a byte-aligned pixel, uses
     * MultiSampleConverter otherwise, and returns null when alphaStorage is not 0.
     */
    private PixelSource createRgbConverter3(TiffImageInfo imageInfo, Rectangle2 sourceArea) {
        // predictor 1: no prediction
        if (imageInfo.predictor == 1)
            return createRgbaConverter(imageInfo, sourceArea);

        PredictiveRowConverter tiffPixelConverter = null;
        int[] bitsPerSample = imageInfo.bitsPerSample;
        int bpp = imageInfo.bitsPerPixel;

        int width = isTiled() ? getTileWidth() : getWidth();
        int height = isTiled() ? getTileLength() : this.getHeight();

        if ((bitsPerSample.length >= 3) && (imageInfo.alphaStorage == 0))
            if ((imageInfo.bitsPerPixel >= 24) && ((imageInfo.bitsPerPixel % 8) == 0)
                    && ((bitsPerSample[0] & 0xffff) == 8) && ((bitsPerSample[1] & 0xffff) == 8)
                    && ((bitsPerSample[2] & 0xffff) == 8))
                tiffPixelConverter = new BytePredictorConverter(bpp, width, height, sourceArea);
            else
                tiffPixelConverter = new MultiSampleConverter(bitsPerSample,
                        TiffColorConverterBase.computeScaleFactors(bitsPerSample), width, height, sourceArea);
        return tiffPixelConverter;
    }
 }
