/*
 * Base for TIFF raster readers that, besides the abstract read methods, chooses the ScanlineFilter
 * that turns stored strip or tile bytes into samples for a region. createRawConverter is the entry
 * point: without output settings it returns a passthrough filter, otherwise it dispatches on the
 * frame's photometric value to a factory per layout. Each factory returns the passthrough filter
 * when the predictor is 1, and otherwise picks a bit, byte, word, multi-word or converting
 * unpacker from bitsPerSample and bitsPerPixel. Filters are sized to the tile when the image is
 * tiled and to the whole image otherwise, and any unsupported combination ends in a
 * DecodeException.
 */
package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.Binding;
import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.exceptions.decoding.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.bitpacking.BitPredictor;
import com.belvovio.viewer.internal.bitpacking.BitUnpacker;
import com.belvovio.viewer.internal.bitpacking.ByteInverter;
import com.belvovio.viewer.internal.bitpacking.BytePredictor;
import com.belvovio.viewer.internal.bitpacking.ConvertingBitUnpacker;
import com.belvovio.viewer.internal.bitpacking.MultiWordPredictor;
import com.belvovio.viewer.internal.bitpacking.PassthroughPredictor;
import com.belvovio.viewer.internal.bitpacking.PredictorBase;
import com.belvovio.viewer.internal.bitpacking.WordInverter;
import com.belvovio.viewer.internal.bitpacking.WordPredictor;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.EnumerableQuery;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public abstract class TiffRasterReader extends TiffColorConverter {
    /**
     * Fixed at construction and only returned by getLayout.
     */
    private final Binding layout;
    /**
     * Null until setColorModel is called; nothing in this class reads it.
     */
    private RawDataSettings2 colorModel;

    protected TiffRasterReader(TiffImageOptions tiffOptions, int width, int height, Binding layout) {
        super(tiffOptions, width, height);
        // Runs after the superclass constructor, so the strip arrays are available. Both must
        // exist and pair up one to one, so 4 offsets with 3 byte counts are rejected.
        if (this.getStripOffsets() == null || this.getStripByteCounts() == null) {
            throw new DecodeException("Cannot read image data. The strip/tile offset counts or strip/tile byte counts were undefined.");
        }
        if (this.getStripOffsets().length != this.getStripByteCounts().length) {
            throw new DecodeException("Cannot read image data. The strip/tile offset counts and strip/tile byte counts array lengths are not equal.");
        }
        this.layout = layout;
    }

    public final Binding getLayout() {
        return this.layout;
    }

    public final RawDataSettings2 getColorModel() {
        return this.colorModel;
    }

    public final void setColorModel(RawDataSettings2 value) {
        this.colorModel = value;
    }

    public abstract void readRaster(DataReader reader, Rectangle2 target, ChartRootContext settings);

    public abstract void readRasterWithPalette(DataReader reader, Rectangle2 target, RawDataSettings2 outputSettings, RawDataProcessor processor);

    /**
     * Hook with an empty default; subclasses override it to react to a strip offset.
     */
    public void onStripOffset(long offset) {
    }

    /**
     * Never returns null: a missing filter from any branch turns into a DecodeException at the
     * end.
     */
    public final ScanlineFilter createRawConverter(RawDataSettings2 outputSettings, final TiffFrameInfo tiffInfo, Rectangle2 region) {
        ScanlineFilter converter = null;
        if (outputSettings == null) {
            converter = this.createDefaultConverter(tiffInfo, region);
        } else {
            // chosen by the photometric interpretation
            switch (tiffInfo.photometric) {
                // Values 0, 1 and 3 share the single-sample factory; only 0 gets the inverting
                // post-converter.
                case 0:
                case 1:
                case 3:
                    converter = this.createSingleSampleConverter(tiffInfo, region);
                    // The factory returns null for multi-entry bitsPerSample with a predictor
                    // other than 1, which skips this setup and leads to the exception.
                    if (converter != null) {
                        if (tiffInfo.photometric == 0) {
                            converter.setPostConverter(this.createMinIsWhiteConverter(tiffInfo, region));
                        }
                        // Samples per pixel comes from the frame options, not tiffInfo, and the
                        // mask keeps its low 16 bits as an unsigned value.
                        converter.setSamplesPerPixel(this.getFrame().getFrameOptions().getSamplesPerPixel() & '\uffff');
                    }
                    break;
                case 2:
                    converter = this.createRgbConverter(tiffInfo, region);
                    break;
                case 5:
                    // Value 5 is handled only without ink names; with them the converter stays
                    // null and the method throws.
                    if (tiffInfo.inkNames == null) {
                        converter = this.createAlphaConverter(tiffInfo, region);
                        if (converter != null) {
                            converter.setPostConverter(this.createMinIsWhiteConverter(tiffInfo, region));
                        }
                    }
                    break;
                case 6:
                    converter = this.createSeparateRgbConverter(tiffInfo, region);
                    break;
                case 8:
                    converter = this.createRgbPlanarConverter(tiffInfo, region);
                    break;
                // Other photometric values are unsupported and leave the converter null.
                default:
                    break;
            }
        }

        if (converter != null) {
            // A filter reporting 0 samples per pixel is set to 1.
            converter.setSamplesPerPixel(converter.getSamplesPerPixel() == 0 ? 1 : converter.getSamplesPerPixel());
            return converter;
        } else {
            throw new DecodeException("The specified Tiff file format options are not supported. Cannot create raw data converter.");
        }
    }

    private ScanlineFilter createDefaultConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        int bitsPerPixel = tiffInfo.bitsPerPixel;
        // A tiled image is processed tile by tile, so the filter uses tile dimensions.
        int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
        return new PassthroughPredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
    }

    private ScanlineFilter createSingleSampleConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        int bitsPerPixel = tiffInfo.bitsPerPixel;
        int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
        // Predictor 1 means no prediction, so the bytes pass through unchanged.
        if (tiffInfo.predictor == 1) {
            return this.createDefaultConverter(tiffInfo, region);
        } else {
            ScanlineFilter result = null;
            // Only a single bitsPerSample entry is handled. Depths of 1, 2, 4 or 8 bits use
            // BitPredictor, 16 bits use WordPredictor with the frame's byte order, and other
            // depths pass through; more entries return null.
            if (tiffInfo.bitsPerSample.length == 1) {
                switch (bitsPerPixel) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                        result = new BitPredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                        break;
                    case 16:
                        result = new WordPredictor(bitsPerPixel, sourceWidth, sourceHeight, region, tiffInfo.byteOrder);
                        break;
                    default:
                        result = this.createDefaultConverter(tiffInfo, region);
                }
            }

            return result;
        }
    }

    private ScanlineFilter createMinIsWhiteConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        final int[] bitsPerSample = tiffInfo.bitsPerSample;
        // Wrapped in a final one-element array so the anonymous predicate below can read it.
        final int[] bitsPerPixel = new int[]{tiffInfo.bitsPerPixel};
        int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
        int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
        // every sample must take an equal share of the pixel bits
        if (bitsPerSample.length >= 1 && new EnumerableQuery<Integer>(Integer.class, Array2.toEnumerable(Array2.fromIntArray(bitsPerSample))).all(new Functions.Func1<Integer, Boolean>() {
            @Override
            public Boolean invoke(Integer uint16) {
                // Integer division sets the expected share: 24 bits over {8, 8, 8} gives 8 and
                // passes, while 24 bits over {8, 16} gives 12 and fails.
                return (uint16 & '\uffff') == bitsPerPixel[0] / bitsPerSample.length;
            }
        })) {
            // The first entry decides the inverter, which holds for all entries because they were
            // shown equal. 8 and 16 bits get byte or word inverters, and other depths get a
            // BitUnpacker that receives the whole array.
            switch (bitsPerSample[0]) {
                case 8:
                    return new ByteInverter(bitsPerPixel[0], sourceWidth, sourceHeight, region);
                case 16:
                    return new WordInverter(bitsPerPixel[0], sourceWidth, sourceHeight, region, tiffInfo.byteOrder);
                default:
                    return new BitUnpacker(bitsPerSample, sourceWidth, sourceHeight, region);
            }
        } else {
            // Reached for an empty bitsPerSample or for unequal sample sizes.
            throw new DecodeException("The specified Tiff file format options are not supported. Cannot create MinIsWhite raw data converter.");
        }
    }

    private ScanlineFilter createRgbConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        if (tiffInfo.predictor == 1) {
            return this.createDefaultConverter(tiffInfo, region);
        } else {
            PredictorBase result = null;
            int[] bitsPerSample = tiffInfo.bitsPerSample;
            int bitsPerPixel = tiffInfo.bitsPerPixel;
            int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
            int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
            // Four or more samples are tested before three. For example, {8, 8, 8, 8} at 32 bits
            // gives BytePredictor, {16, 16, 16, 16} at 64 bits gives MultiWordPredictor, and {5,
            // 6, 5} at 16 bits gives ConvertingBitUnpacker with sizes from convertBitsPerSample.
            // Fewer than three samples return null.
            if (bitsPerSample.length >= 4) {
                // The mask keeps the low 16 bits, so an entry such as 65544 compares as 8.
                if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8) {
                    result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                } else if (bitsPerPixel == 64 && (bitsPerSample[0] & '\uffff') == 16 && (bitsPerSample[1] & '\uffff') == 16 && (bitsPerSample[2] & '\uffff') == 16 && (bitsPerSample[3] & '\uffff') == 16) {
                    result = new MultiWordPredictor(bitsPerPixel, sourceWidth, sourceHeight, region, tiffInfo.byteOrder);
                } else {
                    result = new ConvertingBitUnpacker(bitsPerSample, convertBitsPerSample(bitsPerSample), sourceWidth, sourceHeight, region);
                }
            } else if (bitsPerSample.length >= 3) {
                if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                } else if (bitsPerPixel == 48 && (bitsPerSample[0] & '\uffff') == 16 && (bitsPerSample[1] & '\uffff') == 16 && (bitsPerSample[2] & '\uffff') == 16) {
                    result = new MultiWordPredictor(bitsPerPixel, sourceWidth, sourceHeight, region, tiffInfo.byteOrder);
                } else {
                    result = new ConvertingBitUnpacker(bitsPerSample, convertBitsPerSample(bitsPerSample), sourceWidth, sourceHeight, region);
                }
            }

            return result;
        }
    }

    private ScanlineFilter createAlphaConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        if (tiffInfo.predictor == 1) {
            return this.createDefaultConverter(tiffInfo, region);
        } else {
            PredictorBase result = null;
            int[] bitsPerSample = tiffInfo.bitsPerSample;
            int bitsPerPixel = tiffInfo.bitsPerPixel;
            int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
            int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
            // Branches by alphaStorage. Value 1 needs four 8-bit samples in a whole-byte pixel of
            // 32 or more bits, or returns null. Value 0 takes the same byte case but otherwise
            // falls back to ConvertingBitUnpacker. Value 2 needs more than four samples whose
            // first five are 8-bit, and checks no bitsPerPixel. Any other alphaStorage value, or
            // too few samples, returns null.
            if (tiffInfo.alphaStorage == 1 && bitsPerSample.length >= 4) {
                if (tiffInfo.bitsPerPixel >= 32 && tiffInfo.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8) {
                    result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                }
            } else if (tiffInfo.alphaStorage == 0 && bitsPerSample.length >= 4) {
                if (tiffInfo.bitsPerPixel >= 32 && tiffInfo.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8) {
                    result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                } else {
                    result = new ConvertingBitUnpacker(bitsPerSample, convertBitsPerSample(bitsPerSample), sourceWidth, sourceHeight, region);
                }
            } else if (tiffInfo.alphaStorage == 2 && bitsPerSample.length > 4 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8 && (bitsPerSample[3] & '\uffff') == 8 && (bitsPerSample[4] & '\uffff') == 8) {
                result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
            }

            return result;
        }
    }

    /**
     * Requires at least three samples and alphaStorage 0, otherwise returns null. Three 8-bit
     * samples in a whole-byte pixel of 24 or more bits use BytePredictor; anything else uses
     * ConvertingBitUnpacker.
     */
    private ScanlineFilter createRgbPlanarConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        if (tiffInfo.predictor == 1) {
            return this.createDefaultConverter(tiffInfo, region);
        } else {
            PredictorBase result = null;
            int[] bitsPerSample = tiffInfo.bitsPerSample;
            int bitsPerPixel = tiffInfo.bitsPerPixel;
            int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
            int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
            if (bitsPerSample.length >= 3 && tiffInfo.alphaStorage == 0) {
                if (tiffInfo.bitsPerPixel >= 24 && tiffInfo.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                } else {
                    result = new ConvertingBitUnpacker(bitsPerSample, convertBitsPerSample(bitsPerSample), sourceWidth, sourceHeight, region);
                }
            }

            return result;
        }
    }

    /**
     * Same rules as createRgbPlanarConverter, reached for photometric 6 instead of 8.
     */
    private ScanlineFilter createSeparateRgbConverter(final TiffFrameInfo tiffInfo, Rectangle2 region) {
        if (tiffInfo.predictor == 1) {
            return this.createDefaultConverter(tiffInfo, region);
        } else {
            PredictorBase result = null;
            int[] bitsPerSample = tiffInfo.bitsPerSample;
            int bitsPerPixel = tiffInfo.bitsPerPixel;
            int sourceWidth = this.isTiled() ? this.getTileWidth() : this.getWidth();
            int sourceHeight = this.isTiled() ? this.getTileHeight() : this.getHeight();
            if (bitsPerSample.length >= 3 && tiffInfo.alphaStorage == 0) {
                if (tiffInfo.bitsPerPixel >= 24 && tiffInfo.bitsPerPixel % 8 == 0 && (bitsPerSample[0] & '\uffff') == 8 && (bitsPerSample[1] & '\uffff') == 8 && (bitsPerSample[2] & '\uffff') == 8) {
                    result = new BytePredictor(bitsPerPixel, sourceWidth, sourceHeight, region);
                } else {
                    result = new ConvertingBitUnpacker(bitsPerSample, convertBitsPerSample(bitsPerSample), sourceWidth, sourceHeight, region);
                }
            }

            return result;
        }
    }
}
