/*
 * Chooses and configures the decoder that turns a TIFF frame's raw samples into color pixels, and
 * flattens decoded alpha pixels over a background color. The constructor reads the strip or tile
 * layout and a background color from the options. createConverter dispatches on the photometric
 * interpretation (gray, palette, RGB, CMYK, YCbCr, Lab or float samples) to a private factory.
 * Each factory then picks a concrete decoder by sample count, bits per sample, alpha storage and
 * whether predictor 2 (horizontal differencing) is used. For gray and palette images,
 * buildLookupTable must run first so that its table can be passed to createConverter. The frame
 * must be set before then, because the gray, palette and float paths read the frame's own options.
 */
package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.imaging.core.drawing.errors.decoding.DecodeException;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.BitPackedIndexDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.ByteDeltaArgbDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.CmykSubFilterConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.CmykToArgbConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.CmykaDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.CmykaToRgbaConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.CodecIntDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.CodedRgbDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.DecodedYCbCrConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.DeltaRgb16Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.DeltaRgb48Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.DeltaRgba64Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.DeltaRgbDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.DifferentialYCbCrConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.FilteredCmykConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.FloatSampleDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.LabRasterConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.LabToRgbConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.LabToRgbSubFilterConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Lookup16Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.LookupDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PackedYCbCrConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PaddedRasterStream;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PaletteIndexDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PremultipliedArgbConverter;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PremultipliedArgbSubFilterConverter;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.colorconvert3.PremultipliedRgb64Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PremultipliedRgba8Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.PixelInt32Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgb48Decoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgb48WideDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.RgbDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba16PredictorDownscaler;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba16PredictorUnpremultiplier;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba16Predictor64;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba16Downscaler;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba16Reader;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba16Unpremultiplier;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.Rgba8Predictor;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.UnpremultiplyDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.YCbCrConverterBase;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert3.TableAccumulatorDecoder;
import com.belvovio.viewer.internal.imaging.raster.drawing3.internal.channels.BitPacker;
import com.belvovio.viewer.internal.imaging.raster.drawing3.internal.channels.BytePacker;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.drawing3.internal.streams.PixelDecoder;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.CellRef;
import com.belvovio.viewer.internal.imaging.core.drawing.internal.resampling.ChartTypes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;

/**
 * Abstract base that holds the layout decoded from the options. The interface accessors only store
 * and return the raster, the two streams and the flag; they do not interpret them.
 */
public abstract class TiffColorConverter implements ChartTypes {
    private final int width;
    private final int height;
    private final int compression;
    /**
     * Background channels split out of backgroundArgb. The composite methods blend into them, so
     * they are fixed for the life of the object.
     */
    private final int backgroundRed;
    private final int backgroundGreen;
    private final int backgroundBlue;
    private final int backgroundArgb;
    /**
     * This is the only layout source that can be replaced after construction. Width, height,
     * compression, background, tile size and strip arrays keep the values taken from the first
     * options.
     */
    private TiffImageOptions options;
    private StreamSource2 stream;
    private StreamSource2 altStream;
    private boolean flag;
    private TiffFrame2 frame;
    private final boolean hasTiles;
    /**
     * These stay 0 unless tag 322 or 323 carries a non-empty array, and only the first element of
     * each is used.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * Start from tags 273 and 279 (strip offsets and strip byte counts). The tag loop below can
     * replace both arrays for tiled images.
     */
    private long[] stripOffsets;
    private long[] stripByteCounts;

    /**
     * Fails fast if options is null or its bits per pixel is 0, before any tag is read.
     */
    protected TiffColorConverter(TiffImageOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.getBitsPerPixel() == 0) {
            throw new DecodeException("The bits per sample are not defined.");
        }
        // The default template color is read once as 0xAARRGGBB. For example, 0xFF336699 gives red
        // 0x33, green 0x66 and blue 0x99.
        this.backgroundArgb = options.getDefaultTemplate().toArgb();
        this.backgroundRed = this.backgroundArgb >> 16 & 0xFF;
        this.backgroundGreen = this.backgroundArgb >> 8 & 0xFF;
        this.backgroundBlue = this.backgroundArgb & 0xFF;
        this.compression = options.getCompression();
        this.options = options;
        // getCachedLongArray is called with the tag id. If both a strip tag and a tile tag are
        // present, the tile arrays win because the loop runs after these lines.
        this.stripOffsets = options.getCachedLongArray(273);
        this.stripByteCounts = options.getCachedLongArray(279);
        // Tiled images: tags 324/325 replace the strip offsets and byte counts, 322/323 give the tile size
        for (TiffDataType2 tag : this.options.getTags()) {
            if (tag.getTagId() == 324) {
                this.stripOffsets = this.options.getCachedLongArray(324);
            } else if (tag.getTagId() == 325) {
                this.stripByteCounts = this.options.getCachedLongArray(325);
            } else if (tag.getTagId() == 322) {
                // TypeHelper.castAs is used so that a tag value that is not an Array2 leaves the
                // tile size at 0, instead of failing.
                Array2 values = TypeHelper.castAs(tag.getValue(), Array2.class);
                if (values != null && values.getLength() > 0) {
                    this.tileWidth = Convert2.toInt32(values.getValueChecked(0));
                }
            } else if (tag.getTagId() == 323) {
                Array2 values = TypeHelper.castAs(tag.getValue(), Array2.class);
                if (values != null && values.getLength() > 0) {
                    this.tileHeight = Convert2.toInt32(values.getValueChecked(0));
                }
            }
        }
        // Both dimensions must be positive. A width tag without a height tag, for example, keeps
        // the converter in strip mode.
        this.hasTiles = this.tileWidth > 0 && this.tileHeight > 0;
        this.width = width;
        this.height = height;
    }

    /**
     * Shares the same frame field as getFrame. setRaster stores only what TypeHelper.castAs yields
     * for TiffFrame2.
     */
    @Override
    public final RasterImage3 getRaster() {
        return this.frame;
    }

    @Override
    public final void setRaster(RasterImage3 raster) {
        this.frame = TypeHelper.castAs(raster, TiffFrame2.class);
    }

    @Override
    public final StreamSource2 getStream() {
        return this.stream;
    }

    @Override
    public final void setStream(StreamSource2 stream) {
        this.stream = stream;
    }

    @Override
    public final StreamSource2 getAltStream() {
        return this.altStream;
    }

    @Override
    public final void setAltStream(StreamSource2 altStream) {
        this.altStream = altStream;
    }

    @Override
    public final boolean isFlag() {
        return this.flag;
    }

    @Override
    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final TiffFrame2 getFrame() {
        return this.frame;
    }

    public final void setFrame(TiffFrame2 frame) {
        this.frame = frame;
    }

    /**
     * All three conditions must hold: the premultiply option, extra samples present, and alpha
     * storage 1, which is associated alpha in TIFF terms.
     */
    public final boolean isPremultiplied() {
        return this.options.getPremultiplyComponents() && this.options.hasExtraSamples() &&
                this.options.getAlphaStorage() == 1;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final TiffImageOptions getOptions() {
        return this.options;
    }

    /**
     * Replaces the options read by isPremultiplied, getRowsPerStrip and the float byte order. It
     * does not recompute the fields set in the constructor.
     */
    public final void setOptions(TiffImageOptions options) {
        this.options = options;
    }

    public final int getCompression() {
        return this.compression;
    }

    public final boolean hasTiles() {
        return this.hasTiles;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    public final int getTileHeight() {
        return this.tileHeight;
    }

    public final long[] getStripOffsets() {
        return this.stripOffsets;
    }

    public final long[] getStripByteCounts() {
        return this.stripByteCounts;
    }

    /**
     * Tiled images use the tile length as the row count. For strips, a rows-per-strip value that
     * is 0 or larger than the image length falls back to the image length.
     */
    public static int computeRowsPerStrip(TiffImageOptions options) {
        if (options.isTiled()) {
            return (int)options.getTileLength();
        }
        int imageLength = (int)options.getImageLength();
        int rowsPerStrip = (int)options.getRowsPerStrip();
        // Example with an image length of 100: rows per strip 16 gives 16, 0 gives 100, and 500
        // gives 100.
        return rowsPerStrip > 0 && rowsPerStrip <= imageLength ? rowsPerStrip : imageLength;
    }

    /**
     * Returns null for float samples (sample format 3) and for non-gray, non-palette photometrics.
     * Those decoders do not take a table, but createPaletteConverter throws when given null.
     */
    public static int[][] buildLookupTable(TiffFrameInfo info) {
        if (info.sampleFormat[0] == 3) {
            return null;
        }
        switch (info.photometric) {
            case 0:
            case 1:
                return buildGrayTable(info);
            case 3:
                return buildPaletteTable(info);
            default:
                return null;
        }
    }

    public final int getRowsPerStrip() {
        return computeRowsPerStrip(this.options);
    }

    /**
     * The same lut and info must be used as in buildLookupTable. The table's shape (expanded per
     * byte or flat) has to match the decoder that createPaletteConverter picks from the same bits
     * and predictor. rect and wide are passed through to the decoders.
     */
    public final DataSource createConverter(TiffFrameInfo info, int[][] lut, Rectangle2 rect, boolean wide) {
        DataSource source = null;
        switch (info.photometric) {
            case 0:
            case 1:
            case 3:
                // Float samples take precedence over the gray and palette table paths and skip
                // both seekTo and setOffset.
                if (info.sampleFormat[0] == 3) {
                    source = createFloatConverter(rect, info.photometric);
                    break;
                }
                source = createPaletteConverter(info, lut, rect, wide);
                // Only table-driven gray and palette sources get this seek to the frame's samples
                // per pixel (masked to 16 bits) and an offset of info.rowsPerStrip.
                source.seekTo(this.frame.getOptions().getSamplesPerPixel() & 0xFFFF);
                source.setOffset(info.rowsPerStrip);
                break;
            case 2:
                if (wide) {
                    source = createRgb16Converter(info, rect);
                    break;
                }
                source = createRgbConverter(info, rect);
                break;
            case 5:
                // CMYK is only handled when info.inkNames is null. Otherwise source stays null and
                // the exception below is thrown.
                if (info.inkNames == null) {
                    source = createCmykConverter(info, rect);
                    break;
                }
                break;
            case 6:
                source = createYCbCrConverter(info, rect);
                break;
            case 8:
                source = createLabConverter(info, rect);
                break;
        }
        // This also covers factories that return null for unmatched sample layouts, and
        // photometric values not listed in the switch.
        if (source == null) {
            throw new DecodeException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }
        // An index of 0 is moved to 1, and any other index is re-applied as it is. The source
        // returned always goes through seekTo here.
        source.seekTo(source.getIndex() == 0 ? 1 : source.getIndex());
        return source;
    }

    // Blends pixels with partial alpha over the background color; fully transparent ones become the background
    public void compositeArgb32(int[] pixels, int offset, int count) {
        // Works in place on pixels[offset] up to offset+count-1. Opaque pixels (alpha 255) are
        // left unchanged.
        int end = offset + count;
        for (int k = offset; k < end; k++) {
            int alpha = pixels[k] >> 24 & 0xFF;
            // A fully transparent pixel is replaced by the whole background value, including the
            // background's own alpha byte, not forced to 0xFF.
            if (alpha == 0) {
                pixels[k] = this.backgroundArgb;
            } else if (alpha != 255) {
                int red = pixels[k] >> 16 & 0xFF;
                int green = pixels[k] >> 8 & 0xFF;
                int blue = pixels[k] & 0xFF;
                // Integer blend per channel. For example, alpha 128, red 200 and background red 0
                // give 200*128/255 = 100, plus 0*127/255 = 0, so the red channel is 100. The
                // result alpha is always 0xFF.
                pixels[k] = 0xFF000000 | (red * alpha / 255 + this.backgroundRed * (255 - alpha) / 255 & 0xFF) << 16
                        | (green * alpha / 255 + this.backgroundGreen * (255 - alpha) / 255 & 0xFF) << 8
                        | blue * alpha / 255 + this.backgroundBlue * (255 - alpha) / 255 & 0xFF;
            }
        }
    }

    // 16 bits per channel variant of compositeArgb32
    public void compositeArgb64(long[] pixels, int offset, int count) {
        int end = offset + count;
        // Each 8-bit background channel is widened to 16 bits by repeating the byte (x*257), so
        // 0xAB becomes 0xABAB and 0xFF becomes 0xFFFF.
        long bgRed = (long) this.backgroundRed << 8 | this.backgroundRed;
        long bgGreen = (long) this.backgroundGreen << 8 | this.backgroundGreen;
        long bgBlue = (long) this.backgroundBlue << 8 | this.backgroundBlue;
        long bgArgb = 0xFFFF000000000000L | bgRed << 32 | bgGreen << 16 | bgBlue;
        for (int k = offset; k < end; k++) {
            // Alpha sits in the top 16 bits of the long, followed by red, green and blue. 0 means
            // fully transparent and 65535 means opaque.
            long alpha = pixels[k] >> 48 & 0xFFFFL;
            if (alpha == 0L) {
                pixels[k] = bgArgb;
            } else if (alpha != 65535L) {
                long red = pixels[k] >> 32 & 0xFFFFL;
                long green = pixels[k] >> 16 & 0xFFFFL;
                long blue = pixels[k] & 0xFFFFL;
                long r = red * alpha / 65535L + bgRed * (65535L - alpha) / 65535L;
                long g = green * alpha / 65535L + bgGreen * (65535L - alpha) / 65535L;
                long b = blue * alpha / 65535L + bgBlue * (65535L - alpha) / 65535L;
                // Each blended channel is clamped to 0..65535 before being packed back, so it
                // cannot spill into the neighbouring 16-bit field.
                if (r < 0L) {
                    r = 0L;
                } else if (r > 65535L) {
                    r = 65535L;
                }
                if (g < 0L) {
                    g = 0L;
                } else if (g > 65535L) {
                    g = 65535L;
                }
                if (b < 0L) {
                    b = 0L;
                } else if (b > 65535L) {
                    b = 65535L;
                }
                pixels[k] = 0xFFFF000000000000L | (r << 32) | g << 16 | b;
            }
        }
    }

    /**
     * Rewrites count bytes in place starting at offset, each byte replaced by the entry it indexes
     * in CellRef's 256-entry byte table. A count of 0 or less changes nothing.
     */
    public static void applyLookupTable(byte[] bytes, int offset, int count) {
        byte[] table = CellRef.getByteTable();
        while (count-- > 0) {
            bytes[offset] = table[bytes[offset] & 0xFF];
            ++offset;
        }
    }

    public static int[][] buildPaletteTable(TiffFrameInfo info) {
        // When rowsPerStrip is 0, bits is the full bitsPerPixel; otherwise bitsPerSample[0] times
        // rowsPerStrip is subtracted. For example, bitsPerPixel 4 with rowsPerStrip 0 gives 4.
        int bits = (info.rowsPerStrip & 0xFFFFFFFFL) == 0L ? info.bitsPerPixel : info.bitsPerPixel - (info.bitsPerSample[0] & 0xFFFF) * (int)info.rowsPerStrip;
        // The number of pixels packed in one byte: 8/1 = 8, 8/2 = 4, 8/4 = 2 and 8/8 = 1. The
        // 16-bit case below switches to one pixel per 16-bit word.
        int shift = 8 / bits;
        int entries = 256;
        int shiftBits = 8;
        if (bits == 16) {
            shift = 1;
            entries = 65536;
            shiftBits = 16;
        }
        // The palette must have exactly 2^bits entries. For example, 8-bit indices need 256
        // colors; otherwise a DecodeException is thrown.
        int paletteSize = 1 << bits;
        Palette colorMap = info.palette;
        if (colorMap == null) {
            throw new DecodeException("The color map is not defined in the palettized image.");
        }
        if (colorMap.getEntriesCount() != paletteSize) {
            throw new DecodeException("Color map entries must contain 2**(bits per sample) values.");
        }
        int[] argb32Entries = colorMap.getArgb32Entries();
        boolean bitsValid = bits == 1 || bits == 2 || bits == 4 || bits == 8 || bits == 16;
        int[][] lut;
        // With predictor 2 or an unusual bit depth, a flat palette is returned in lut[0]. The
        // decoders for those cases read only lut[0].
        if (info.predictor != 2 && bitsValid) {
            // One row per possible byte (or 16-bit word) value, holding the colors of all pixels packed in it
            lut = new int[entries][];
            int mask = (1 << bits) - 1;
            for (int idx = 0; idx < entries; ++idx) {
                lut[idx] = new int[shift];
                for (int j = 0; j < shift; ++j) {
                    // The first pixel comes from the high bits. For example, with 4 bits, byte
                    // 0xA3 maps to {palette[10], palette[3]}, since (0xA3>>4)&15 = 10 and
                    // (0xA3>>0)&15 = 3.
                    lut[idx][j] = argb32Entries[idx >> shiftBits - (j + 1) * bits & mask];
                }
            }
        } else {
            // The flat table is a copy of the first paletteSize ARGB entries, one color per index.
            lut = new int[1][];
            lut[0] = new int[paletteSize];
            System.arraycopy(argb32Entries, 0, lut[0], 0, paletteSize);
        }
        return lut;
    }

    private static int[][] buildGrayTable(TiffFrameInfo info) {
        // The gray sample depth is worked out the same way as in buildPaletteTable.
        int bits = (info.rowsPerStrip & 0xFFFFFFFFL) == 0L ? info.bitsPerPixel : info.bitsPerPixel - (info.bitsPerSample[0] & 0xFFFF) * (int)info.rowsPerStrip;
        // A ramp with one entry per possible level. For example, 2 bits gives 4 entries and 16
        // bits gives 65536.
        int entryCount = TypeHelper.toInt(MathHelper.Pow(2.0, bits));
        int shift = 8 / bits;
        double step = 1.0;
        int entries = 256;
        int shiftBits = 8;
        int maxValue = 255;
        if (bits == 16) {
            // For 16-bit samples the ramp runs on a 0..65535 scale and is divided back by 257, so
            // every level still ends up as 8 bits: 65535 / 257 + 0.5 rounds to 255.
            step = 257.0;
            shift = 1;
            entries = 65536;
            shiftBits = 16;
            maxValue = 65535;
        }
        int[] table = new int[entryCount];
        // The step between levels is negative, so the ramp starts at maxValue and walks down. For
        // example, 2 bits gives -255/3 = -85 and 16 bits gives -65535/65535 = -1.
        double increment = -(255.0 * step) / (entryCount - 1);
        // Photometric 1 (black is zero) runs the ramp upwards, otherwise downwards
        if (info.photometric == 1) {
            maxValue = 0;
            increment *= -1.0;
        }
        double current = maxValue;
        for (int k = 0; k < entryCount; k++) {
            int level = TypeHelper.toInt(current / step + 0.5);
            // The same level is written to red, green and blue with alpha 0xFF, giving an opaque
            // gray ARGB value.
            table[k] = level << 8 | level << 16 | level | 0xFF000000;
            current += increment;
        }
        boolean bitsValid = bits == 1 || bits == 2 || bits == 4 || bits == 8 || bits == 16;
        int[][] lut;
        // The expanded table uses the same layout as in buildPaletteTable: one row per byte or
        // word value, holding shift gray colors ordered from the high bits down.
        if (info.predictor != 2 && bitsValid) {
            lut = new int[entries][];
            int mask = (1 << bits) - 1;
            for (int idx = 0; idx < entries; ++idx) {
                lut[idx] = new int[shift];
                for (int j = 0; j < shift; ++j) {
                    lut[idx][j] = table[idx >> shiftBits - (j + 1) * bits & mask];
                }
            }
        } else {
            lut = new int[1][];
            lut[0] = table;
        }
        return lut;
    }

    /**
     * The lut shape must match the branch taken here. The decoders chosen when predictor is 2 or
     * the bit depth is not 1, 2, 4, 8 or 16 read only lut[0]; Lookup16Decoder and LookupDecoder
     * get the full expanded table.
     */
    private DataSource createPaletteConverter(TiffFrameInfo info, int[][] lut, Rectangle2 rect, boolean wide) {
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }
        // A tiled image is decoded one tile at a time, so the decoder is sized to the tile instead
        // of the full image.
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        int bitsPerPixel = info.bitsPerPixel;
        // This must be computed exactly as in buildPaletteTable and buildGrayTable, or the table
        // shape and the decoder choice can disagree.
        int sampleBits = (info.rowsPerStrip & 0xFFFFFFFFL) == 0L ? bitsPerPixel : bitsPerPixel - (info.bitsPerSample[0] & 0xFFFF) * (int)info.rowsPerStrip;
        PaddedRasterStream converter;
        // 16-bit indices: predictor 2 uses the flat table with rowsPerStrip; otherwise each 16-bit
        // word is looked up directly, honouring the byte order and the wide flag.
        if (sampleBits == 16) {
            if (info.predictor == 2) {
                converter = new TableAccumulatorDecoder(bitsPerPixel, info.rowsPerStrip, convWidth, convHeight, lut[0], rect);
            } else {
                converter = new Lookup16Decoder(bitsPerPixel, convWidth, convHeight, lut, rect, info.byteOrder, wide);
            }
        } else if (sampleBits != 1 && sampleBits != 2 && sampleBits != 4 && sampleBits != 8) {
            // Bit depths other than 1, 2, 4, 8 and 16 are unpacked by a BitPacker or BytePacker
            // with a scale of 1.0. This is only allowed for a single sample per pixel.
            int[] bitsPerSample = info.bitsPerSample;
            if (bitsPerSample.length != 1) {
                throw new DecodeException(StringHelper.concatAll(new String[] { "The grayscale color converter supports only single channel. Found ",
                        IntFormatter.format(bitsPerSample.length), " channels instead." }));
            }
            converter = new PaletteIndexDecoder(bitsPerPixel, convWidth, convHeight, lut[0], rect,
                    createPacker(info, bitsPerSample, new double[] { 1.0 }));
        } else if (info.predictor == 2) {
            // Standard depths with predictor 2 use the flat per-index table.
            converter = new BitPackedIndexDecoder(bitsPerPixel, convWidth, convHeight, lut[0], rect);
        } else {
            // Standard depths without a predictor use the per-byte table, so a whole byte of
            // packed pixels is resolved with one lookup.
            converter = new LookupDecoder(bitsPerPixel, convWidth, convHeight, lut, rect);
        }
        return converter;
    }

    private DataSource createRgbConverter(TiffFrameInfo info, Rectangle2 rect) {
        PaddedRasterStream converter = null;
        int[] bitsPerSample = info.bitsPerSample;
        int bitsPerPixel = info.bitsPerPixel;
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        // Four or more samples are treated as RGB plus alpha. Three samples are plain RGB. Fewer
        // samples, or alpha storage values other than 0, 1 or 2, return null, which
        // createConverter reports as unsupported.
        if (bitsPerSample.length >= 4) {
            // Alpha storage 1 (associated alpha) picks decoders for premultiplied data.
            if (info.alphaStorage == 1) {
                if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                        (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 &&
                        (bitsPerSample[3] & 0xFFFF) == 8) {
                    if (info.predictor == 2) {
                        converter = new Rgba8Predictor(bitsPerPixel, convWidth, convHeight, rect);
                    } else {
                        converter = new PremultipliedRgba8Decoder(bitsPerPixel, convWidth, convHeight, rect);
                    }
                } else if (bitsPerPixel == 64 && (bitsPerSample[0] & 0xFFFF) == 16 &&
                        (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16 &&
                        (bitsPerSample[3] & 0xFFFF) == 16) {
                    if (info.predictor == 2) {
                        converter = new Rgba16PredictorUnpremultiplier(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                    } else {
                        converter = new Rgba16Unpremultiplier(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                    }
                } else {
                    // Any other sample layout, for example 5 bits per channel, goes through a
                    // generic packer whose scales map each channel's maximum to 255.
                    converter = new UnpremultiplyDecoder(bitsPerPixel, convWidth, convHeight, rect,
                            createPacker(info, bitsPerSample, computeScales(bitsPerSample)));
                }
            } else if (info.alphaStorage == 2 || info.alphaStorage == 0) {
                // Unassociated (2) or unspecified (0) alpha share the same decoders, so both are
                // decoded without unpremultiplying.
                if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                        (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 &&
                        (bitsPerSample[3] & 0xFFFF) == 8) {
                    if (info.predictor == 2) {
                        converter = new ByteDeltaArgbDecoder(bitsPerPixel, convWidth, convHeight, rect);
                    } else {
                        converter = new PixelInt32Decoder(bitsPerPixel, convWidth, convHeight, rect);
                    }
                } else if (bitsPerPixel == 64 && (bitsPerSample[0] & 0xFFFF) == 16 &&
                        (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16 &&
                        (bitsPerSample[3] & 0xFFFF) == 16) {
                    if (info.predictor == 2) {
                        converter = new Rgba16PredictorDownscaler(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                    } else {
                        converter = new Rgba16Downscaler(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                    }
                } else {
                    converter = new CodecIntDecoder(bitsPerPixel, convWidth, convHeight, rect,
                            createPacker(info, bitsPerSample, computeScales(bitsPerSample)));
                }
            }
        } else if (bitsPerSample.length == 3) {
            // 8-bit RGB needs at least 24 bits per pixel in whole bytes. Any extra bytes beyond 24
            // are left to the decoder.
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                if (info.predictor == 2) {
                    converter = new DeltaRgbDecoder(bitsPerPixel, convWidth, convHeight, rect);
                } else {
                    converter = new RgbDecoder(bitsPerPixel, convWidth, convHeight, rect);
                }
            } else if (bitsPerPixel == 48 && (bitsPerSample[0] & 0xFFFF) == 16 &&
                    (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16) {
                if (info.predictor == 2) {
                    converter = new DeltaRgb16Decoder(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                } else {
                    converter = new Rgb48Decoder(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                }
            } else {
                // Non-8 and non-16-bit RGB, such as 5/6/5, is unpacked generically. For example,
                // the scales for 5 and 6 bits are 255/31 and 255/63.
                converter = new CodedRgbDecoder(bitsPerPixel, convWidth, convHeight, rect,
                        createPacker(info, bitsPerSample, computeScales(bitsPerSample)));
            }
        }
        return converter;
    }

    /**
     * Used when 16-bit output is wanted for RGB. Only 16-bit samples, with three or four channels,
     * are accepted; anything else throws here instead of returning null.
     */
    private DataSource createRgb16Converter(TiffFrameInfo info, Rectangle2 rect) {
        PaddedRasterStream converter = null;
        int[] bitsPerSample = info.bitsPerSample;
        int bitsPerPixel = info.bitsPerPixel;
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        // Four 16-bit samples: associated alpha uses premultiplied decoders. Any other alpha
        // storage decodes the alpha as stored.
        if (bitsPerSample.length == 4 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
                (bitsPerSample[2] & 0xFFFF) == 16 && (bitsPerSample[3] & 0xFFFF) == 16) {
            if (info.alphaStorage == 1) {
                if (info.predictor == 2) {
                    converter = new Rgba16Predictor64(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                } else {
                    converter = new PremultipliedRgb64Decoder(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
                }
            } else if (info.predictor == 2) {
                converter = new DeltaRgba64Decoder(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
            } else {
                converter = new Rgba16Reader(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
            }
        } else if (bitsPerSample.length == 3 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
                (bitsPerSample[2] & 0xFFFF) == 16) {
            if (info.predictor == 2) {
                converter = new DeltaRgb48Decoder(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
            } else {
                converter = new Rgb48WideDecoder(bitsPerPixel, convWidth, convHeight, rect, info.byteOrder);
            }
        }
        // The message lists every sample depth in order, separated by commas. For example, {12,
        // 12, 12} produces "Unsupported bits per sample (12, 12, 12)."
        if (converter == null) {
            String message = "Unsupported bits per sample (";
            for (int k = 0; k < bitsPerSample.length; k++) {
                message = StringHelper.append(message, bitsPerSample[k]);
                if (k < bitsPerSample.length - 1) {
                    message = StringHelper.concat(message, ", ");
                }
            }
            String fullMessage = StringHelper.concat(message, ").");
            throw new DecodeException(fullMessage);
        }
        return converter;
    }

    /**
     * Returns null for any layout not matched below, for example associated alpha with non-8-bit
     * samples, or fewer than four samples. createConverter then throws.
     */
    private DataSource createCmykConverter(TiffFrameInfo info, Rectangle2 rect) {
        PaddedRasterStream converter = null;
        int[] bitsPerSample = info.bitsPerSample;
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        // CMYK with associated alpha is only decoded for 8-bit samples.
        if (info.alphaStorage == 1 && bitsPerSample.length >= 4) {
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 &&
                    (bitsPerSample[3] & 0xFFFF) == 8) {
                if (info.predictor == 2) {
                    converter = new PremultipliedArgbSubFilterConverter(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect);
                } else {
                    converter = new PremultipliedArgbConverter(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect);
                }
            }
        } else if (info.alphaStorage == 0 && bitsPerSample.length >= 4) {
            // With no extra alpha, other sample depths fall back to a packer-driven converter
            // scaled to 8 bits.
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 32 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 &&
                    (bitsPerSample[3] & 0xFFFF) == 8) {
                if (info.predictor == 2) {
                    converter = new CmykSubFilterConverter(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect);
                } else {
                    converter = new CmykToArgbConverter(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect);
                }
            } else {
                converter = new FilteredCmykConverter(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect,
                        createPacker(info, bitsPerSample, computeScales(bitsPerSample)));
            }
        } else if (info.alphaStorage == 2 && bitsPerSample.length > 4 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 &&
                (bitsPerSample[3] & 0xFFFF) == 8 && (bitsPerSample[4] & 0xFFFF) == 8) {
            // Unassociated alpha needs at least five samples, with the first five (CMYK plus
            // alpha) all 8 bits.
            if (info.predictor == 2) {
                converter = new CmykaDecoder(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect);
            } else {
                converter = new CmykaToRgbaConverter(info.colorSpace, info.bitsPerPixel, convWidth, convHeight, rect);
            }
        }
        return converter;
    }

    private DataSource createLabConverter(TiffFrameInfo info, Rectangle2 rect) {
        PaddedRasterStream converter = null;
        int[] bitsPerSample = info.bitsPerSample;
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        // Lab is only decoded with at least three samples and no alpha (alpha storage 0). Anything
        // else returns null.
        if (bitsPerSample.length >= 3 && info.alphaStorage == 0) {
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                if (info.predictor == 2) {
                    converter = new LabToRgbSubFilterConverter(info.bitsPerPixel, convWidth, convHeight, rect);
                } else {
                    converter = new LabToRgbConverter(info.bitsPerPixel, convWidth, convHeight, rect);
                }
            } else {
                converter = new LabRasterConverter(info.bitsPerPixel, convWidth, convHeight, rect,
                        createPacker(info, bitsPerSample, computeScales(bitsPerSample)));
            }
        }
        return converter;
    }

    private DataSource createYCbCrConverter(TiffFrameInfo info, Rectangle2 rect) {
        YCbCrConverterBase converter = null;
        int[] bitsPerSample = info.bitsPerSample;
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        // YCbCr follows the same rules as Lab. The converters also get info itself, so they can
        // use further frame settings.
        if (bitsPerSample.length >= 3 && info.alphaStorage == 0) {
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 24 && bitsPerPixel % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 &&
                    (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                if (info.predictor == 2) {
                    converter = new DifferentialYCbCrConverter(info.bitsPerPixel, convWidth, convHeight, rect, info);
                } else {
                    converter = new PackedYCbCrConverter(info.bitsPerPixel, convWidth, convHeight, rect, info);
                }
            } else {
                converter = new DecodedYCbCrConverter(info.bitsPerPixel, convWidth, convHeight, rect, info,
                        createPacker(info, bitsPerSample, computeScales(bitsPerSample)));
            }
        }
        return converter;
    }

    private DataSource createFloatConverter(Rectangle2 rect, int kind) {
        int convWidth = this.hasTiles ? this.tileWidth : this.width;
        int convHeight = this.hasTiles ? this.tileHeight : this.height;
        // The bit depth comes from the frame's options but the byte order from this converter's
        // options. The flag is true only for photometric 1, which distinguishes black-is-zero from
        // white-is-zero.
        return new FloatSampleDecoder(this.frame.getOptions().getBitsPerPixel(), convWidth, convHeight, rect,
                this.options.getByteOrder(), kind == 1);
    }

    protected static double[] computeScales(int[] bits) {
        double[] scales = new double[bits.length];
        for (int k = 0; k < scales.length; k++) {
            // A scale maps a sample's maximum to 255. For example, 8 bits gives 1.0, 5 bits gives
            // about 8.226 and 16 bits gives 1/257.
            scales[k] = 255.0 / ((1 << bits[k]) - 1);
        }
        return scales;
    }

    private static PixelDecoder createPacker(TiffFrameInfo info, int[] bits, double[] scales) {
        BitPacker packer;
        // Predictor 2 data uses BytePacker and all other data uses BitPacker. Both get the same
        // bit widths and scales.
        if (info.predictor == 2) {
            packer = new BytePacker(bits, scales);
        } else {
            packer = new BitPacker(bits, scales);
        }
        return packer;
    }
}
