/*
 * Turns raw TIFF image bytes into packed 32-bit ARGB values, picking a decoder from the
 * photometric value, channel bit widths, extra-sample value and predictor in TiffOptions2. Callers
 * build a table with buildLookupTable for gray and palette images and pass it to createConverter,
 * which returns a ScanlineConverter subclass or, when no case matches, RawCopyConverter.
 * ScanlineConverter tracks an absolute bit position across encode calls, clips pixels to a layout
 * rectangle and holds back leftovers; when the output fills, setMap must be called before the next
 * encode. Subclasses implement convertRow, plus reset and advance when a predictor keeps running
 * sums.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.codec.Encoder2;
import com.belvovio.viewer.internal.lib.graphics.engine.formats.codec.ImageCodec2;
import com.belvovio.viewer.internal.colorprofile.clut.CachedTransform;
import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.imaging.BitMasks;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.ported.media.engine.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.media.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.media.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.media.engine.system.exceptions.InvalidOperationException2;

import java.awt.Color;

/// <summary>
/// Provides method to build scanline converter for given options.
/// </summary>
public abstract class ScanlineConverterFactory {
    /**
     * Kept for getOptions and getRowStride; createConverter reads its own options argument instead
     * of this field.
     */
    private final TiffOptions2 options;
    /**
     * Length of the bits-per-sample array, i.e. samples per pixel: 8-bit RGB gives 3 here, while
     * getTotalBitsPerPixel gives 24.
     */
    private final int channelCount;
    /**
     * Image size in pixels handed to every converter built here; strides are derived from width,
     * and height bounds the last decodable row.
     */
    private final int width;
    private final int height;

    /// <summary>
    /// Initializes a new instance of the <see cref="ScanlineConverterFactory"/> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <exception cref="ArgumentNullException">options</exception>
    /// <exception cref="ArgumentException">The bits per sample are not defined.</exception>
    protected ScanlineConverterFactory(TiffOptions2 options, int width, int height) {
        // Three checks before any field is set: non-null options, a non-zero total bit count (the
        // converters divide positions by it) and planar configuration 1, meaning all samples of a
        // pixel are stored together. Width and height are accepted without checks.
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        if (options.getTotalBitsPerPixel() == 0) {
            throw new IllegalArgumentException("The bits per sample are not defined.");
        }
        if (options.getPlanarConfiguration() != 1) {
            throw new IllegalArgumentException("Only contiguous planar configuration is supported at the moment.");
        }
        this.channelCount = options.getBitsPerSample().length;
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    public int getWidth() {
        return this.width;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    public int getHeight() {
        return this.height;
    }

    /// <summary>
    /// Gets the options.
    /// </summary>
    /// <value>
    /// The options.
    /// </value>
    public TiffOptions2 getOptions() {
        return this.options;
    }

    /// <summary>
    /// Gets the channel count.
    /// </summary>
    /// <value>
    /// The channel count.
    /// </value>
    public int getChannelCount() {
        return this.channelCount;
    }

    /// <summary>
    /// Gets the rows per strip.
    /// </summary>
    /// <value>
    /// The rows per strip.
    /// </value>
    public int getRowStride() {
        // Recomputed from the stored options on each call rather than cached.
        return computeRowStride(options);
    }

    /// <summary>
    /// Computes the rows per strip.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>
    /// The rows per strip.
    /// </returns>
    public static int computeRowStride(TiffOptions2 options) {
        // Both values are read as unsigned 32-bit numbers by masking with 0xFFFFFFFFL. A
        // rows-per-strip value above Integer.MAX_VALUE is clamped before the int cast, and zero or
        // anything larger than the image length falls back to the image length. Example: image
        // length 480 with rows-per-strip 0xFFFFFFFF clamps to Integer.MAX_VALUE, then to 480;
        // rows-per-strip 16 stays 16.
        int imageLength = (int) (options.getImageLength() & 0xFFFFFFFFL);
        int rowStride;
        long rowsPerStrip = options.getRowsPerStrip();
        if ((rowsPerStrip & 0xFFFFFFFFL) > Integer.MAX_VALUE) {
            rowStride = Integer.MAX_VALUE;
        } else {
            rowStride = (int) (rowsPerStrip & 0xFFFFFFFFL);
        }
        if (rowStride == 0 || rowStride > imageLength) {
            rowStride = imageLength;
        }
        return rowStride;
    }

    /// <summary>
    /// Builds the lookup table.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>The lookup table.</returns>
    public static int[][] buildLookupTable(TiffOptions2 options) {
        // Photometric 0 and 1 get a gray ramp and 3 a palette table; any other value returns null,
        // which createConverter accepts only when that photometric value does not lead to
        // createLutConverter, since that method rejects a null table.
        int[][] lut = null;
        switch (options.getPhotometric()) {
            case 0:
            case 1:
                lut = buildGrayscaleTable(options);
                break;

            case 3:
                lut = buildPaletteTable(options);
                break;
            default:
                break;
        }
        return lut;
    }

    /// <summary>
    /// Creates the converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="lut">The lut.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <returns>The scanline converter.</returns>
    public Encoder2 createConverter(TiffOptions2 options, int[][] lut, Rectangle2 rectangle) {
        // The rectangle handed on is rectangle.copy(), not the caller's object, in every branch
        // including the fallback.
        Encoder2 converter = null;
        // Photometric 5 with ink names, the 2, 5 and 8 cases whose helpers find no matching
        // layout, and every other photometric value all leave converter null and reach the
        // raw-copy fallback below.
        switch (options.getPhotometric()) {
            case 0:
            case 1:
            case 3:
                converter = createLutConverter(options, lut, rectangle.copy());
                break;
            case 2:
                converter = createIntegerConverter(options, rectangle.copy());
                break;
            case 5:
                // A CMYK converter is built only when getInkNames() returns null; with ink names
                // converter stays null and the raw copy is used.
                if (!(options.getInkNames() != null)) {
                    converter = createCmykConverter(options, rectangle.copy());
                }
                break;
            case 8:
                converter = createLabConverter(options, rectangle.copy());
                break;
            default:
                break;
        }
        if (converter == null) {
            // Fallback built from the factory's width and height; it only unpacks whole bytes per
            // pixel.
            converter = new RawCopyConverter(options.getTotalBitsPerPixel(), this.width, this.height, rectangle.copy());
        }
        return converter;
    }

    /// <summary>
    /// Applies the bit lookup table.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    public static void applyLookup(byte[] data, int offset, int length) {
        // Replaces length bytes starting at offset, in place, with their entries in
        // BitMasks.bitReverseTable, indexed by the unsigned byte value; a length of zero or below
        // changes nothing.
        while (length-- > 0) {
            data[offset] = BitMasks.bitReverseTable[data[offset] & 0xFF];
            offset++;
        }
    }

    /// <summary>
    /// Builds the palette.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>
    /// The color table.
    /// </returns>
    public static int[][] buildPaletteTable(TiffOptions2 options) {
        // Uses the total bits per pixel as the index width, so a palette image is expected to
        // carry one sample per pixel. The table shape depends on the width and predictor, matching
        // what createLutConverter later picks for the same options.
        int bitsPerSample = options.getTotalBitsPerPixel();
        // Number of indices packed into one byte; it is 0 for widths above 8 other than 16, but
        // those widths take the single-row form below.
        int valuesPerByte = 8 / bitsPerSample;
        int length = 256, shift = 8;
        // 16-bit indices use 65536 rows of one color each, keyed by the full 16-bit value since
        // the shift 16 - 16 is 0.
        if (bitsPerSample == 16) {
            valuesPerByte = 1;
            length = 1 << 16;
            shift = 16;
        }
        // Number of entries the color map must supply: 2^bits, e.g. 16 for 4-bit indices.
        int entryCount = (int) MathUtils.pow(2.0, bitsPerSample);
        QuantTable colorMap = options.getColorModel();
        // A missing map or one of the wrong size fails before any table is allocated; 4-bit
        // indices need exactly 16 entries.
        if (colorMap == null) {
            throw new InvalidOperationException2("The color map is not defined in the palettized image.");
        }
        if (colorMap.getSize() != entryCount) {
            throw new InvalidOperationException2("Color map entries must contain 2**(bits per sample) values.");
        }
        int[] colorTable = colorMap.getValues();
        // Fast tables need indices that never straddle a byte (1, 2, 4, 8 bits) or fill exactly
        // two bytes (16); predictor 2 also needs the plain table because the decoded index depends
        // on the running sum, not on the byte alone.
        boolean allowFastLookUp = (bitsPerSample == 1 || bitsPerSample == 2 || bitsPerSample == 4 || bitsPerSample == 8 || bitsPerSample == 16);
        int[][] result;
        if (options.getPredictor() == 2 || !allowFastLookUp) {
            // Single-row form: result[0][i] is the color for index i, passed by createLutConverter
            // to the predictor and channel converters.
            result = new int[1][];
            {
                result[0] = new int[entryCount];
                for (int i = 0; i < entryCount; i++) {
                    result[0][i] = colorTable[i];
                }
            }
        } else {
            // Byte-keyed form: result[b] lists, most significant bits first, the colors of every
            // index packed in byte value b. Example with 2 bits: b = 0xE4 (binary 11 10 01 00)
            // gives shifts 6, 4, 2, 0, so result[0xE4] = {table[3], table[2], table[1], table[0]}.
            result = new int[length][];
            {
                int mask = ((1 << bitsPerSample) - 1);
                for (int i = 0; i < length; i++) {
                    result[i] = new int[valuesPerByte];
                    for (int j = 0; j < valuesPerByte; j++) {
                        result[i][j] = colorTable[((i >> (shift - ((j + 1) * bitsPerSample))) & mask)];
                    }
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Builds the lookup table.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <returns>
    /// The color table.
    /// </returns>
    private static int[][] buildGrayscaleTable(TiffOptions2 options) {
        // Builds 2^bits gray ARGB entries from a linear ramp, then packs them into the same
        // single-row or byte-keyed shape as buildPaletteTable. For 16 bits the ramp runs over a
        // 0..65535 scale and factor 257 maps it back to 0..255.
        int bitsPerSample = options.getTotalBitsPerPixel();
        int length = (int) MathUtils.pow(2.0, bitsPerSample);
        int valuesPerByte = 8 / bitsPerSample;
        double factor = 1.0d;
        int colorLength = 256;
        int shift = 8;
        int start = 255;
        // With 16 bits start is 65536 and the step works out to exactly -1, so index 0 gives 65536
        // / 257 + 0.5 = 255.5, truncated to 255, and index 65535 gives 1 / 257 + 0.5, truncated to
        // 0.
        if (bitsPerSample == 16) {
            factor = 257.0;
            valuesPerByte = 1;
            colorLength = 1 << 16;
            shift = 16;
            start = 1 << 16;
        }
        int[] colorTable = new int[length];
        // Photometric 0 keeps the high start and a negative step, so index 0 is white; photometric
        // 1 starts at 0 with a positive step, so index 0 is black. Example with 2 bits: the step
        // is 255 / 3 = 85, giving 255, 170, 85, 0 for photometric 0 and 0, 85, 170, 255 for
        // photometric 1.
        double increment = -((255.0d * factor) / (length - 1));
        if (options.getPhotometric() == 1) {
            start = 0;
            increment *= -1.0d;
        }
        double color = start;
        for (int i = 0; i < length; i++) {
            // Rounds by adding 0.5 and truncating, then replicates the gray level into red, green
            // and blue under a fully opaque alpha.
            int lum = (int) ((color / factor) + 0.5d);
            colorTable[i] = 0xFF000000 | (lum << 8) | (lum << 16) | lum;
            color += increment;
        }
        boolean allowFastLookUp = (bitsPerSample == 1 || bitsPerSample == 2 || bitsPerSample == 4 || bitsPerSample == 8 || bitsPerSample == 16);
        int[][] result;
        if (options.getPredictor() == 2 || !allowFastLookUp) {
            result = new int[1][];
            {
                result[0] = colorTable;
            }
        } else {
            result = new int[colorLength][];
            {
                int mask = ((1 << bitsPerSample) - 1);
                for (int i = 0; i < colorLength; i++) {
                    result[i] = new int[valuesPerByte];
                    for (int j = 0; j < valuesPerByte; j++) {
                        result[i][j] = colorTable[((i >> (shift - ((j + 1) * bitsPerSample))) & mask)];
                    }
                }
            }
        }
        return result;
    }

    /// <summary>
    /// Creates the look up table converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="lut">The look up table.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <returns>The converter.</returns>
    private Encoder2 createLutConverter(TiffOptions2 options, int[][] lut, Rectangle2 rectangle) {
        // Chooses by total bit count: 16 bits read two bytes per pixel, 1, 2, 4 or 8 bits read
        // packed indices, and any other width goes through a channel unpacker. In the first two
        // cases predictor 2 takes the single-row table lut[0] and the others take the byte-keyed
        // table, the shapes buildLookupTable returns for the same options.
        if (lut == null) {
            throw new ArgumentNullException2("lut");
        }
        Encoder2 converter = null;
        if (options.getTotalBitsPerPixel() == 16) {
            if (options.getPredictor() == 2) {
                converter = new Palette16Converter(options.getTotalBitsPerPixel(), width, height, lut[0], rectangle.copy());
            } else {
                converter = new Lut16Converter(options.getTotalBitsPerPixel(), width, height, lut, rectangle.copy());
            }
        } else if (options.getTotalBitsPerPixel() == 1 || options.getTotalBitsPerPixel() == 2 || options.getTotalBitsPerPixel() == 4 || options.getTotalBitsPerPixel() == 8) {
            if (options.getPredictor() == 2) {
                converter = new PackedPaletteConverter(options.getTotalBitsPerPixel(), width, height, lut[0], rectangle.copy());
            } else {
                converter = new PackedLutConverter(options.getTotalBitsPerPixel(), width, height, lut, rectangle.copy());
            }
        } else {
            // Other widths are accepted only as a single channel; scale 1.0 leaves the unpacked
            // sample value unscaled before it is cast to a byte and used as the index.
            int[] channelBits = options.getBitsPerSample();
            if (channelBits.length != 1) {
                throw new InvalidOperationException2(StringHelper.concatObjects(new Object[]{"The grayscale color converter supports only single channel. Found ", channelBits.length, " channels instead."}));
            }
            ImageCodec2 channelConverter = createChannelConverter(options, channelBits, new double[]{
                    1.0
            });
            converter = new ChannelLutConverter(options.getTotalBitsPerPixel(), width, height, lut[0], rectangle.copy(), channelConverter);
        }
        return converter;
    }

    /// <summary>
    /// Creates the integer converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <returns>The converter.</returns>
    private Encoder2 createIntegerConverter(TiffOptions2 options, Rectangle2 rectangle) {
        // Tests run in order and the first match wins: extra-sample value 1, then 2, then plain
        // RGB. For each, the fast byte path applies when the first channels are 8 bits and the
        // total is a whole number of bytes of at least 32 (or 24) bits; otherwise a channel
        // unpacker is used. Channel widths are compared after masking with 0xffff. With fewer than
        // three channels null is returned and createConverter falls back to a raw copy.
        Encoder2 converter = null;
        int[] channelBits = options.getBitsPerSample();
        int bitsPerSample = options.getTotalBitsPerPixel();
        // Example: four 8-bit channels with extra-sample value 1 total 32 bits and take this
        // branch; the converters chosen here divide color by alpha.
        if (options.getExtraSamples() == 1 && channelBits.length >= 4 && bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 && (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
            // Predictor 2 (horizontal differencing) selects the accumulating variant, which keeps
            // per-row running sums.
            if (options.getPredictor() == 2) {
                converter = new RgbaAccumulatingConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            } else {
                converter = new RgbaBaseConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            }
        } else if (channelBits.length >= 4 && options.getExtraSamples() == 1) {
            // Scales map each channel's largest code to 255 before the values reach the converter;
            // see computeChannelScales.
            double[] channelConversionFunction = computeChannelScales(channelBits);
            converter = new RgbaChannelConverter(bitsPerSample, width, height, rectangle.copy(), createChannelConverter(options, channelBits, channelConversionFunction));
        } else if (options.getExtraSamples() == 2 && channelBits.length >= 4 && bitsPerSample >= 32 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 && (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
            if (options.getPredictor() == 2) {
                converter = new ArgbAccumulatingConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            } else {
                converter = new ArgbBaseConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            }
        } else if (channelBits.length >= 4 && options.getExtraSamples() == 2) {
            double[] channelConversionFunction = computeChannelScales(channelBits);
            converter = new ArgbChannelConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy(), createChannelConverter(options, channelBits, channelConversionFunction));
        } else if (channelBits.length >= 3 && bitsPerSample >= 24 && bitsPerSample % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 && (channelBits[2] & 0xffff) == 8) {
            if (options.getPredictor() == 2) {
                converter = new RgbAccumulatingConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            } else {
                converter = new RgbBaseConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            }
        } else if (channelBits.length >= 3) {
            double[] channelConversionFunction = computeChannelScales(channelBits);
            converter = new RgbChannelConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy(), createChannelConverter(options, channelBits, channelConversionFunction));
        }
        return converter;
    }

    /// <summary>
    /// Creates the CMYK converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <returns>The converter.</returns>
    private Encoder2 createCmykConverter(TiffOptions2 options, Rectangle2 rectangle) {
        // Extra-sample value 1 with four 8-bit channels selects converters that read alpha from
        // the fifth byte; value 0 selects opaque converters; any other value, or fewer than four
        // channels, returns null so a raw copy is used.
        Encoder2 converter = null;
        int[] channelBits = options.getBitsPerSample();
        if (options.getExtraSamples() == 1 && channelBits.length >= 4 && options.getTotalBitsPerPixel() >= 32 && options.getTotalBitsPerPixel() % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 && (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
            if (options.getPredictor() == 2) {
                converter = new CmykAlphaConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            } else {
                converter = new CmykRawConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
            }
        } else if (channelBits.length >= 4 && options.getExtraSamples() == 0) {
            // Without a predictor the 8-bit path goes through the ICC transform; with predictor 2
            // it applies the plain CMYK formula to running sums instead.
            if (options.getTotalBitsPerPixel() >= 32 && options.getTotalBitsPerPixel() % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 && (channelBits[2] & 0xffff) == 8 && (channelBits[3] & 0xffff) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new CmykAccumulatingConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
                } else {
                    converter = new IccCmykConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy(), options.getIccProfile());
                }
            } else {
                // Inks of other widths, e.g. 16 bits each, are unpacked and rescaled to 0..255 per
                // channel before the CMYK formula.
                converter = new ChannelCmykConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy(), createChannelConverter(options, channelBits, computeChannelScales(channelBits)));
            }
        }
        return converter;
    }

    /// <summary>
    /// Creates the lab converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <returns>The converter.</returns>
    private Encoder2 createLabConverter(TiffOptions2 options, Rectangle2 rectangle) {
        // Only extra-sample value 0 with at least three channels is handled; anything else returns
        // null and falls back to a raw copy. The 8-bit path reads bytes directly and other widths
        // go through a channel unpacker with per-channel scaling.
        Encoder2 converter = null;
        int[] channelBits = options.getBitsPerSample();
        if (channelBits.length >= 3 && options.getExtraSamples() == 0) {
            if (options.getTotalBitsPerPixel() >= 24 && options.getTotalBitsPerPixel() % 8 == 0 && (channelBits[0] & 0xffff) == 8 && (channelBits[1] & 0xffff) == 8 && (channelBits[2] & 0xffff) == 8) {
                if (options.getPredictor() == 2) {
                    converter = new CieLabConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
                } else {
                    converter = new CieLabBaseConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy());
                }
            } else {
                converter = new CieLabChannelConverter(options.getTotalBitsPerPixel(), width, height, rectangle.copy(), createChannelConverter(options, channelBits, computeChannelScales(channelBits)));
            }
        }
        return converter;
    }

    /// <summary>
    /// Computes the channel scales.
    /// </summary>
    /// <param name="channelBits">The channel bits.</param>
    /// <returns>The channel scales.</returns>
    private double[] computeChannelScales(int[] channelBits) {
        // Each scale maps the channel's largest code to 255: 255 / (2^bits - 1). Examples: 1 bit
        // gives 255, 4 bits give 17, 8 bits give 1, 16 bits give 255 / 65535, about 0.0039.
        double[] channelScales = new double[channelBits.length];
        double maxValue = 0xFF;
        for (int i = 0; i < channelScales.length; i++) {
            channelScales[i] = maxValue / (MathUtils.pow(2.0, channelBits[i]) - 1.0d);
        }
        return channelScales;
    }

    /// <summary>
    /// Creates the channel converter.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="channelBits">The channel bits.</param>
    /// <param name="channelScales">The channel scales.</param>
    /// <returns>The converter.</returns>
    private ImageCodec2 createChannelConverter(TiffOptions2 options, int[] channelBits, double[] channelScales) {
        ImageCodec2 channelConverter = null;
        // Predictor 2 needs ByteChannelConverter, which adds each decoded value to the previous
        // one per channel; otherwise ChannelUnpacker decodes every pixel on its own. A new
        // instance per converter keeps its bit state private to that converter.
        if (options.getPredictor() == 2) {
            channelConverter = new ByteChannelConverter(channelBits, channelScales);
        } else {
            channelConverter = new ChannelUnpacker(channelBits, channelScales);
        }
        return channelConverter;
    }

    /// <summary>
    /// The scanline converter
    /// </summary>
    public static abstract class ScanlineConverter implements Encoder2 {
        /**
         * Streaming engine shared by all converters: bitPosition is the absolute bit index in the
         * image, every row starts on a byte boundary, and only pixels inside layout (or all pixels
         * when layout is empty) reach convertRow. bitsPerSample here holds the whole pixel width
         * as passed by the factory, not one channel's width.
         */
        private final int bitsPerSample;
        private final int width;
        private final int height;
        /**
         * Row size rounded up to whole bytes, in bits. Example: width 5 at 1 bit has 5 data bits,
         * so the stride is 8 bits.
         */
        private final long rowStrideBits;
        /**
         * Unused bits at the end of each row (3 in the width-5, 1-bit example); convertBytes jumps
         * over them when a row completes.
         */
        private final long rowPadBits;
        /**
         * Pending input between calls: either a private copy of a few bytes holding an incomplete
         * pixel, or a reference to the caller's own array when decoding stopped because the output
         * was full; in the second case the caller's array must stay unchanged until setMap runs.
         */
        private byte[] buffer;
        private int bufferLength;
        private int bufferOffset;
        private int bufferBitOffset;
        /**
         * Bits available in buffer from bufferOffset and bufferBitOffset; at least bitsPerSample
         * means a whole pixel is waiting for setMap.
         */
        private long bufferedBits;
        /**
         * Number of whole bytes to drop from the front of the next input before decoding, used to
         * reach the layout's first row or to pass the rest of a row outside the layout.
         */
        private int skipBits;
        /**
         * Bit position where the current stretch outside the layout ends; advanceOffset moves
         * bitPosition toward it, and convertBytes only counts pixels once bitPosition equals it.
         */
        private long nextBoundary;
        private Rectangle2 layout = new Rectangle2();
        /**
         * Running total of the length arguments passed to encode, returned by getBitCount.
         */
        private int pixelCount;
        /**
         * Absolute position in bits: row = bitPosition / rowStrideBits and column = (bitPosition %
         * rowStrideBits) / bitsPerSample.
         */
        private long bitPosition;

        /// <summary>
        /// Initializes a new instance of the <see cref="ScanlineConverter"/> class.
        /// </summary>
        /// <param name="bitsPerSample">The bits per sample.</param>
        /// <param name="width">The width.</param>
        /// <param name="height">The height.</param>
        /// <param name="rectangle">The rectangle.</param>
        protected ScanlineConverter(int bitsPerSample, int width, int height, Rectangle2 rectangle) {
            this.width = width;
            this.height = height;
            // Example: width 10 at 12 bits is 120 bits, 120 % 8 = 0, so no padding and a 120-bit
            // stride; width 3 at 12 bits is 36 bits, pad 4, stride 40.
            this.rowPadBits = ((8 - ((this.width * bitsPerSample) % 8)) % 8);
            this.rowStrideBits = ((this.width * bitsPerSample + 7) / 8) * 8;
            this.bitsPerSample = bitsPerSample;
            rectangle.copyTo(this.layout);
            // skipBits holds a byte count: rows above the layout times the stride in bits, divided
            // by 8. Example: top 5 with an 80-bit stride drops 50 bytes before any decoding.
            this.skipBits = (int) ((this.layout.getTop() * this.rowStrideBits) / 8);
        }

        /// <summary>
        /// Gets the total number of input bytes passed to encode.
        /// </summary>
        /// <value>
        /// The number of input bytes.
        /// </value>
        @Override
        public int getBitCount() {
            return this.pixelCount;
        }

        /// <summary>
        /// Gets the bits per sample.
        /// </summary>
        /// <value>
        /// The bits per sample.
        /// </value>
        protected int getBitsPerSample() {
            return this.bitsPerSample;
        }

        /// <summary>
        /// Gets a value indicating whether unconverted input data is buffered.
        /// </summary>
        @Override
        public boolean isFinished() {
            // True while input is held back between calls, either an incomplete pixel or whole
            // pixels waiting for setMap; false once all input passed in was decoded or skipped.
            return this.buffer != null;
        }

        /// <summary>
        /// Converts the input data buffered by the previous call.
        /// </summary>
        /// <param name="map">The colors.</param>
        /// <param name="length">The colors position.</param>
        @Override
        public void setMap(int[] map, int[] length) {
            // Second half of the call protocol: when encode filled the output before using all
            // input, the rest stays in buffer and this call resumes decoding into map at position
            // length[0]. With only an incomplete pixel buffered it does nothing, since the next
            // encode completes that pixel. Output that still does not fit is held again for
            // another call.
            if (this.buffer != null && this.bufferedBits >= this.bitsPerSample) {
                convertBytes(map, length, this.buffer, this.bufferOffset, this.bufferLength);
            }
        }

        /// <summary>
        /// Moves the current position to the given pixel.
        /// </summary>
        /// <param name="x">The x.</param>
        /// <param name="y">The y.</param>
        @Override
        public void setRange(int x, int y) {
            // Positions at pixel (x, y) and cancels any pending byte skip. Example: y 2, x 3, an
            // 80-bit stride and 8-bit pixels give 160 + 24 = 184. Multiplying by the long stride
            // keeps the product from overflowing int.
            this.bitPosition = (y * this.rowStrideBits) + ((long) x * this.bitsPerSample);
            this.skipBits = 0;
        }

        /// <summary>
        /// Moves the current position to the start of the given row.
        /// </summary>
        /// <param name="limitTop">The row.</param>
        @Override
        public void setLimit(int limitTop) {
            // Positions at the start of row limitTop, where the next input begins, and sets the
            // byte skip that reaches the layout's top row. Example: an 80-bit stride, layout top 5
            // and limitTop 2 give bitPosition 160 and skipBits 30; after the skip bitPosition is
            // 400, the start of row 5. When limitTop is at or past the layout top the skip is zero
            // or negative and encode ignores it.
            this.bitPosition = limitTop * this.rowStrideBits;
            this.skipBits = (int) ((((long) this.layout.getTop() - limitTop) * this.rowStrideBits) / 8);
        }

        /// <summary>
        /// Converts n bytes.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="length">The length.</param>
        /// <param name="map">The map.</param>
        /// <param name="range">The range.</param>
        @Override
        public void encode(byte[] buffer, int length, int[] map, int[] range) {
            // Decodes input bytes up to index length (an end index, not a count from some offset)
            // into map from range[0], which convertRow advances. Order of work: drop pending skip
            // bytes, or else finish a pixel split across calls, then decode the rest. Throws if
            // whole pixels are still pending, so setMap must run first whenever output filled up
            // in the previous call.
            if (map == null) {
                throw new ArgumentNullException2("colors");
            }
            // range[0] must leave at least one free slot in map.
            if (map.length - range[0] <= 0) {
                throw new ArgumentOutOfRangeException2("colors", "Cannot fill colors. Check the incoming array.");
            }
            if (length < 0) {
                throw new ArgumentOutOfRangeException2("endOffset", "Expected positive integer.");
            }
            int bufferOffset = 0;
            // A skip and a split pixel are never handled in the same call; after the skip any
            // remaining bytes go straight to convertBytes.
            if (this.skipBits > 0) {
                int skip = MathUtils.min(length, this.skipBits);
                // skipBits counts bytes, so the bit position moves 8 bits per skipped byte.
                bufferOffset += skip;
                this.bitPosition += skip * 8;
                this.skipBits -= skip;
            } else if (this.buffer != null) {
                if (this.bufferedBits >= this.bitsPerSample) {
                    throw new InvalidOperationException2("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }
                // Takes only enough new bytes to complete one pixel. Example: 24-bit pixels with
                // 16 bits buffered need (8 + 7) / 8 = 1 byte; with 10 bits buffered, (14 + 7) / 8
                // = 2 bytes.
                long bytesToCopy = ((this.bitsPerSample - this.bufferedBits) + 7) / 8;
                long bytesAvailable = length - bufferOffset;
                long totalBytes = MathUtils.min(bytesAvailable, bytesToCopy);
                long newLength = this.bufferLength + totalBytes;
                // The stitched pixel lives in a new array of the old bytes followed by the new
                // ones; if the input is shorter than needed, bufferLength still grows and the
                // pixel waits for the next call.
                byte[] newBuffer = new byte[(int) newLength];
                int i = 0;
                for (; i < this.bufferLength; i++) //copy old buffer
                {
                    newBuffer[i] = this.buffer[i];
                }
                for (; i < newLength; i++) {
                    newBuffer[i] = buffer[bufferOffset++];
                    this.bufferLength++;
                }
                this.buffer = newBuffer;
                this.bufferedBits += totalBytes * 8;
                // Only once the pixel is complete: find its column, clip to the row or layout's
                // right edge, then either pass it through advance (left of the layout) or convert
                // it.
                if (totalBytes == bytesToCopy) {
                    int y = (int) (this.bitPosition / this.rowStrideBits);
                    int x = (int) ((this.bitPosition % this.rowStrideBits) / this.bitsPerSample);
                    int rowPixelCount = (int) (this.bufferedBits / this.bitsPerSample);
                    // Clipped to the row's end, or to the layout's right edge when a layout is
                    // set.
                    if (this.layout.isEmpty()) {
                        rowPixelCount = MathUtils.min(this.width - x, rowPixelCount);
                    } else {
                        rowPixelCount = MathUtils.min(this.layout.getRight() - x, rowPixelCount);
                    }
                    if (x == 0) {
                        // Column 0 starts a new row, so predictor sums restart before this pixel.
                        reset();
                    }
                    // Pixels left of the layout produce no output but still update predictor state
                    // through advance.
                    if (x < this.layout.getLeft()) {
                        int lCount = MathUtils.min(this.layout.getLeft() - x, rowPixelCount);
                        advance(newBuffer, this.bufferOffset, this.bufferBitOffset, lCount);
                        this.bitPosition += lCount * this.bitsPerSample;
                    } else {
                        // Also clipped to the free output slots.
                        int lCount = MathUtils.min(rowPixelCount, map.length - range[0]);
                        convertRow(map, range, newBuffer, this.bufferOffset, this.bufferBitOffset, lCount);
                        // Finishing a row moves bitPosition to the next row's start, which passes
                        // over the row's pad bits.
                        if (x + lCount == this.width) {
                            y++;
                            this.bitPosition = y * this.rowStrideBits;
                        } else {
                            this.bitPosition += lCount * this.bitsPerSample;
                        }
                    }
                    // If the stitched pixel ended mid-byte, the last byte taken from the input
                    // also holds the start of the next pixel, so the input offset steps back one
                    // byte for convertBytes to reread it at the right bit offset.
                    if (this.bitPosition % 8 > 0) {
                        bufferOffset--;
                    }
                    // The split pixel is done, so all pending state is cleared.
                    this.buffer = null;
                    this.bufferOffset = this.bufferLength = this.bufferBitOffset = 0;
                    this.bufferedBits = 0;
                }
            }
            if (bufferOffset < length) {
                convertBytes(map, range, buffer, bufferOffset, length);
            }
            // Adds the length argument, not the number of bytes actually decoded.
            this.pixelCount += length;
        }

        /// <summary>
        /// Resets the state to initial.
        /// </summary>
        protected void reset() {
        }

        /// <summary>
        /// Advances the offset for n channel samples keeping the out parameters same.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="offset">The offset.</param>
        /// <param name="bitOffset">The bit offset.</param>
        /// <param name="count">The count.</param>
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
        }

        /// <summary>
        /// Converts byte array to separate pixel channels.
        /// </summary>
        /// <param name="map">The map.</param>
        /// <param name="setPosition">The set position.</param>
        /// <param name="buffer">The buffer.</param>
        /// <param name="bufferOffset">The offset.</param>
        /// <param name="bufferRightBorder">The bit offset.</param>
        /// <param name="numberOfPixels">The take.</param>
        protected abstract void convertRow(int[] map, int[] setPosition, byte[] buffer, int bufferOffset, int bufferRightBorder, int numberOfPixels);

        /// <summary>
        /// Converts bytes to separate pixel channels.
        /// </summary>
        /// <param name="colors">The colors.</param>
        /// <param name="bitPosition">The bit position.</param>
        /// <param name="buffer">The buffer.</param>
        /// <param name="offset">The offset.</param>
        /// <param name="length">The length.</param>
        private void convertBytes(int[] colors, int[] bitPosition, byte[] buffer, int offset, int length) {
            // Main decode loop over buffer[offset, length). Each pass finds how many pixels can be
            // emitted now, limited by data, the row or layout edge and free output slots, calls
            // convertRow, then moves offset and bitPosition; what is left goes to bufferRemainder.
            // A position already past the image returns at once and leaves the pending state as it
            // was.
            int y = (int) (this.bitPosition / this.rowStrideBits);
            int x = (int) ((this.bitPosition % this.rowStrideBits) / this.bitsPerSample);
            if (y >= this.height || x >= this.width) {
                return;
            }
            // Bits already used in the current byte; bitCount is the number of readable bits from
            // there to the end of the data.
            int picBitOffset = (int) (this.bitPosition % 8);
            long bitCount = (((long) length - offset) * 8) - picBitOffset;
            // Stops when less than one pixel of data remains or the output array is full.
            while (bitCount >= this.bitsPerSample && bitPosition[0] < colors.length) {
                int pixelCount = 0;
                // Without a layout, a run goes to the end of the current row.
                if (this.layout.isEmpty()) {
                    pixelCount = MathUtils.min(this.width - x, (int) (bitCount / this.bitsPerSample));
                } else {
                    int[] pOffset = new int[]{
                            offset
                    }, pX = new int[]{
                            x
                    }, pY = new int[]{
                            y
                    };
                    // With a layout, advanceOffset first moves past bits outside it; pixels are
                    // counted only once bitPosition has reached nextBoundary, otherwise pixelCount
                    // stays 0 and the loop recomputes the remaining bits.
                    advanceOffset(buffer, pOffset, bitCount, pX, pY);
                    offset = pOffset[0];
                    x = pX[0];
                    y = pY[0];
                    if (this.bitPosition == this.nextBoundary) {
                        picBitOffset = (int) (this.bitPosition % 8);
                        pixelCount = countPixels(offset, length, picBitOffset, x);
                    }
                }
                // Never writes past the end of colors.
                pixelCount = MathUtils.min(pixelCount, colors.length - bitPosition[0]);
                if (pixelCount > 0) {
                    if (x == 0) {
                        reset();
                    }
                    convertRow(colors, bitPosition, buffer, offset, picBitOffset, pixelCount);
                    // Only whole bytes move offset; a partial byte stays at offset and shows in
                    // bitPosition % 8. Example: bit offset 4 plus three 4-bit pixels is 16 bits,
                    // so offset moves 2 bytes and the new bit offset is 0.
                    offset += (picBitOffset + this.bitsPerSample * pixelCount) / 8;
                    x += pixelCount;
                    this.bitPosition += this.bitsPerSample * pixelCount;
                    if (x == this.width) {
                        x = 0;
                        y++;
                        // At a row end the partial last byte is skipped. Example: width 5 at 1
                        // bit: after 5 pixels offset has moved 0 bytes and bitPosition is 5; the
                        // pad moves offset to 1 and bitPosition to 8, the next row's start.
                        if (this.rowPadBits > 0) {
                            offset++;
                            this.bitPosition += this.rowPadBits;
                        }
                    }
                }
                // Recomputed from the updated offset and bitPosition for the next pass and for
                // bufferRemainder.
                picBitOffset = (int) (this.bitPosition % 8);
                bitCount = ((length - offset) * 8) - picBitOffset;
            }
            bufferRemainder(buffer, offset, length, picBitOffset, bitCount, x, y);
        }

        /// <summary>
        /// Advances the offset.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="offset">The offset.</param>
        /// <param name="bitCount">The bit count.</param>
        /// <param name="outX">The x.</param>
        /// <param name="outY">The y.</param>
        private void advanceOffset(byte[] buffer, int[] offset, long bitCount, int[] outX, int[] outY) {
            // Skips input outside the layout, moving bitPosition as far toward nextBoundary as
            // bitCount allows and updating offset, x and y through their one-element arrays.
            // Inside the layout it only records nextBoundary = bitPosition, so convertBytes counts
            // pixels at once.
            if (layout.contains(outX[0], outY[0])) {
                this.nextBoundary = this.bitPosition;
            } else {
                // A new boundary is chosen only after the previous one is reached: the layout's
                // top-left if above it, end of image if below it, the same row's left edge if left
                // of it, and for a position right of it the next row's left edge, or end of image
                // on the layout's last row.
                if (this.bitPosition >= this.nextBoundary) {
                    if (outY[0] < this.layout.getTop()) {
                        this.nextBoundary = (this.layout.getTop() * this.rowStrideBits) + (this.layout.getLeft() * this.bitsPerSample);
                    } else if (outY[0] >= this.layout.getBottom()) {
                        // Nothing below the layout is output, so the rest of the image is skipped.
                        this.nextBoundary = this.height * this.rowStrideBits;
                    } else if (outX[0] < this.layout.getLeft()) {
                        this.nextBoundary = (outY[0] * this.rowStrideBits) + (this.layout.getLeft() * this.bitsPerSample);
                    } else if (outY[0] + 1 == this.layout.getBottom()) {
                        this.nextBoundary = this.height * this.rowStrideBits;
                    } else {
                        this.nextBoundary = ((outY[0] + 1) * this.rowStrideBits) + (this.layout.getLeft() * this.bitsPerSample);
                    }
                }
                // Moves in three steps, each capped at nextBoundary: whole rows that fit in
                // bitCount, then to the end of the current row if the rest reaches it, then whole
                // pixels of what remains. Example: 80-bit stride, 8-bit pixels, layout columns 3
                // to 8 and rows 0 to 1; at bitPosition 64 (x 8, y 0) with 200 bits, the boundary
                // is 80 + 24 = 104, every step stops there, giving y 1, x 3 and an offset 5 bytes
                // further.
                long nb1 = MathUtils.min(this.bitPosition + (bitCount / this.rowStrideBits * this.rowStrideBits), this.nextBoundary);
                long remainingBits = bitCount - (nb1 - this.bitPosition);
                if ((nb1 % this.rowStrideBits) + remainingBits >= this.rowStrideBits) {
                    long rowEnd = nb1 + (this.rowStrideBits - (nb1 % this.rowStrideBits));
                    rowEnd = MathUtils.min(rowEnd, this.nextBoundary);
                    remainingBits -= rowEnd - nb1;
                    nb1 = rowEnd;
                }
                long nb2 = MathUtils.min(nb1 + (remainingBits / this.bitsPerSample * this.bitsPerSample), this.nextBoundary);
                int nextY = (int) (nb2 / this.rowStrideBits);
                int nextX = (int) ((nb2 % this.rowStrideBits) / this.bitsPerSample);
                // Byte distance between old and new positions, taken from absolute bit positions
                // so a partial first byte is counted correctly.
                int offsetDelta = (int) (nb2 / 8 - this.bitPosition / 8);
                offset[0] += offsetDelta;
                // Landing inside the layout at a column past 0 means pixels between the row start
                // (or the old column) and nextX were passed over; predictor state is replayed over
                // them with advance so the first output pixel decodes correctly.
                if (nextY >= this.layout.getTop() && nextY < this.layout.getBottom() && nextX < this.layout.getRight() && nextX > 0) {
                    if (outY[0] < nextY) {
                        // Crossing into a new row: sums start from zero and are replayed from that
                        // row's first byte. In the example above, (104 - 80) / 8 = 3 bytes back
                        // from the new offset, over 3 pixels.
                        int secondChunkOffset = (int) ((nb2 - nextY * this.rowStrideBits) / 8);
                        reset();
                        advance(buffer, offset[0] - secondChunkOffset, 0, nextX);
                    } else {
                        if (outX[0] == 0) {
                            reset();
                        }
                        // Same row: replay from the old offset and bit offset over the columns
                        // passed.
                        advance(buffer, offset[0] - offsetDelta, (int) (this.bitPosition % 8), nextX - outX[0]);
                    }
                }
                outX[0] = nextX;
                outY[0] = nextY;
                this.bitPosition = nb2;
            }
        }

        /// <summary>
        /// Counts the pixel.
        /// </summary>
        /// <param name="offset">The offset.</param>
        /// <param name="limit">The limit.</param>
        /// <param name="bitOffset">The bit offset.</param>
        /// <param name="x">The x.</param>
        /// <returns>The number of pixels that fit into the data and the layout row.</returns>
        private int countPixels(long offset, long limit, long bitOffset, int x) {
            // Pixels that both fit in the bytes from offset to limit after bitOffset bits and end
            // before the layout's right edge. Example: 10 bytes, bit offset 0, 8-bit pixels, x 3,
            // right 8: min(10, 5) = 5.
            return MathUtils.min((int) (((limit - offset) * 8 - bitOffset) / this.bitsPerSample), this.layout.getRight() - x);
        }

        /// <summary>
        /// Buffers the remainder.
        /// </summary>
        /// <param name="buffer">The buffer.</param>
        /// <param name="offset">The offset.</param>
        /// <param name="length">The length.</param>
        /// <param name="picBitOffset">The pic bit offset.</param>
        /// <param name="bitCount">The bit count.</param>
        /// <param name="x">The x.</param>
        /// <param name="y">The y.</param>
        private void bufferRemainder(byte[] buffer, int offset, int length, int picBitOffset, long bitCount, int x, int y) {
            // Decides what to keep for the next call once the decode loop stops; when all input
            // was consumed nothing stays pending.
            if (length == offset) {
                this.buffer = null;
                this.bufferOffset = this.bufferLength = this.bufferBitOffset = 0;
                this.bufferedBits = 0;
            } else {
                // Less than one pixel left: keep a private copy of the tail when that position may
                // still be output, because the caller may reuse its array; otherwise drop it and
                // skip the rest of the row as whole bytes at the start of the next call.
                if (bitCount < this.bitsPerSample) {
                    // The third test also keeps positions left of the layout on one of its rows,
                    // whose bits still feed advance.
                    if (this.layout.isEmpty() || layout.contains(x, y) || (y >= this.layout.getTop() && y < this.layout.getBottom() && x < this.layout.getRight())) {
                        this.bufferLength = (int) ((long) length - offset);
                        this.buffer = new byte[this.bufferLength];
                        for (int i = 0; i < this.bufferLength; i++) {
                            this.buffer[i] = buffer[offset++];
                        }
                        this.bufferOffset = 0;
                        this.bufferBitOffset = picBitOffset;
                        this.bufferedBits = bitCount;
                    } else {
                        this.bitPosition += bitCount;
                        // Bytes from the new position to the end of its row. Example: an 80-bit
                        // stride with bitPosition 256 (16 bits into row 3) gives (80 - 16) / 8 = 8
                        // bytes.
                        this.skipBits = (int) ((rowStrideBits - (this.bitPosition % this.rowStrideBits)) / 8);
                        this.buffer = null;
                        this.bufferOffset = this.bufferLength = this.bufferBitOffset = 0;
                        this.bufferedBits = 0;
                    }
                } else if (bitCount >= this.bitsPerSample) {
                    this.bufferLength = length;
                    this.buffer = buffer;
                    this.bufferOffset = offset;
                    this.bufferBitOffset = picBitOffset;
                    this.bufferedBits = bitCount;
                }
            }
        }
    }

    /**
     * Fallback converter: packs bytesPerPixel bytes per pixel into an int with the first byte in
     * the top 8 bits, so 0x11, 0x22, 0x33 give 0x11223300. Below 8 bits per pixel bytesPerPixel is
     * 0, so output positions advance while map entries keep their values.
     */
    private static class RawCopyConverter extends ScanlineConverter {
        protected final int bytesPerPixel;

        protected RawCopyConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect);
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] map, int[] setPosition, byte[] buffer, int bufferOffset, int bufferRightBorder, int numberOfPixels) {
            for (int i = 0; i < numberOfPixels; i++) {
                for (int x = 0; x < this.bytesPerPixel; x++) {
                    // OR rather than assignment: the caller's existing value is combined with the
                    // bytes.
                    map[setPosition[0]] |= (buffer[bufferOffset++] & 0xFF) << (24 - 8 * x);
                }
                setPosition[0]++;
            }
        }
    }

    /**
     * Predictor-2 decoder for 16-bit indices: each pixel's two bytes, low byte first, are a
     * difference added to the running index modulo 65536, and the index selects from the
     * single-row table. Example: differences 0x0001 then 0xFFFF give indices 1 then 0.
     */
    private static class Palette16Converter extends ScanlineConverter {
        private final int[] lut;
        /**
         * Running index; reset() zeroes it at each row start and advance() updates it over pixels
         * that are not output.
         */
        private int index;

        public Palette16Converter(int bitsPerSample, int width, int height, int[] lut, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.lut = lut;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                // Masking keeps only the low 16 bits of the previous sum, so the addition wraps
                // modulo 65536.
                index = (index & 0xFFFF) + ((buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8));
                colors[bitPosition[0]++] = this.lut[index & 0xFFFF];
                offset += 2;
            }
        }

        @Override
        protected void reset() {
            this.index = 0;
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.index = (this.index & 0xFFFF) + ((buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8));
                offset += 2;
            }
        }
    }

    /**
     * 16-bit indices without predictor: two bytes, low byte first, select one of the 65536 rows of
     * the byte-keyed table, whose single entry is the color.
     */
    private static class Lut16Converter extends ScanlineConverter {
        private final int[][] lut;

        public Lut16Converter(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.lut = lut;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int index = (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8);
                int[] p = lut[index & 0xFFFF];
                colors[bitPosition[0]++] = p[0];
                offset += 2;
            }
        }
    }

    /**
     * Predictor-2 decoder for packed 1, 2, 4 or 8-bit indices: samples are read most significant
     * bits first, added to a running value modulo 2^bits and looked up in the single-row table.
     * For these widths samples never cross a byte, so each byte yields (8 - bitOffset) / bits of
     * them.
     */
    private static class PackedPaletteConverter extends ScanlineConverter {
        private byte accumulator;
        private final byte mask;
        private final int[] lut;

        public PackedPaletteConverter(int bitsPerSample, int width, int height, int[] lut, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            // Mask of the low bitsPerSample bits, e.g. 0x0F for 4 bits; for 8 bits the byte holds
            // -1, and the & 0xFF uses turn it back into 0xFF.
            mask = (byte) ((1 << bitsPerSample) - 1);
            this.lut = lut;
        }

        @Override
        protected void convertRow(int[] map, int[] setPosition, byte[] buffer, int bufferOffset, int bufferRightBorder, int take) {
            int bitsPerSample = getBitsPerSample();
            while (take > 0) {
                // Example: 4 bits, byte 0x31 at bit offset 0 and a sum of 0: shifts 4 and 0 give
                // samples 3 and 1, sums 3 and 4, so lut[3] and then lut[4] are written.
                int k = MathUtils.min(take, (8 - bufferRightBorder) / bitsPerSample);
                byte index = buffer[bufferOffset];
                for (int i = 1; i <= k; i++) {
                    byte res = (byte) (((index & 0xFF) >> (8 - bufferRightBorder - i * bitsPerSample)) & (mask & 0xFF));
                    accumulator = (byte) ((accumulator & 0xFF) + (res & 0xFF));
                    accumulator = (byte) (accumulator & mask);
                    map[setPosition[0]++] = this.lut[accumulator & 0xFF];
                }
                take -= k;
                bufferRightBorder += k * bitsPerSample;
                // Moves to the next byte once all 8 bits are used; a partial byte is left when
                // take runs out.
                if (bufferRightBorder == 8) {
                    bufferRightBorder = 0;
                    bufferOffset++;
                }
            }
        }

        @Override
        protected void reset() {
            this.accumulator = 0;
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            // Same walk as convertRow, updating only the running sum for pixels that are not
            // output.
            int bitsPerSample = getBitsPerSample();
            while (count > 0) {
                int k = MathUtils.min(count, (8 - bitOffset) / bitsPerSample);
                byte index = buffer[offset];
                for (int i = 1; i <= k; i++) {
                    byte res = (byte) (((index & 0xFF) >> (8 - bitOffset - (i * bitsPerSample))) & (this.mask & 0xFF));
                    this.accumulator = (byte) ((this.accumulator & 0xFF) + (res & 0xFF));
                    this.accumulator = (byte) (this.accumulator & this.mask);
                }
                count -= k;
                bitOffset += k * bitsPerSample;
                if (bitOffset == 8) //next byte
                {
                    bitOffset = 0;
                    offset++;
                }
            }
        }
    }

    /**
     * Index decoder for widths other than 1, 2, 4, 8 and 16: the channel unpacker reads the
     * pixel's bits and its first value, taken as 0..255, indexes lut. reset and advance are
     * forwarded to the unpacker so its bit position and any predictor sums stay in step with
     * skipped pixels.
     */
    private static class ChannelLutConverter extends ScanlineConverter {
        private final int[] lut;
        private final ImageCodec2 channelUnpacker;

        public ChannelLutConverter(int bitsPerSample, int width, int height, int[] lut, Rectangle2 rect, ImageCodec2 channelUnpacker) {
            super(bitsPerSample, width, height, rect.copy());
            this.lut = lut;
            this.channelUnpacker = channelUnpacker;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int[] pOffset = new int[]{
                        offset
                };
                // decode advances pOffset past the bytes it finished; the bit offset inside a byte
                // is tracked within the unpacker.
                byte[] values = this.channelUnpacker.decode(buffer, pOffset);
                offset = pOffset[0];
                int index = values[0] & 0xFF;
                colors[bitPosition[0]++] = this.lut[index];
            }
        }

        @Override
        protected void reset() {
            this.channelUnpacker.reset();
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            this.channelUnpacker.update(buffer, offset, bitOffset, count);
        }
    }

    /**
     * Packed 1, 2, 4 or 8-bit indices without predictor, using the byte-keyed table: one lookup
     * per byte gives all its colors and bitOffset / bits picks where to start. Example: 2 bits at
     * bit offset 4 gives index 2, so value[2] and value[3] are the pixels left in that byte.
     */
    private static class PackedLutConverter extends ScanlineConverter {
        private final int[][] lut;

        public PackedLutConverter(int bitsPerSample, int width, int height, int[][] lut, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.lut = lut;
        }

        @Override
        protected void convertRow(int[] map, int[] setPosition, byte[] buffer, int bufferOffset, int bufferRightBorder, int take) {
            int count = 0;
            while (count < take) {
                int k = MathUtils.min(take - count, (8 - bufferRightBorder) / getBitsPerSample());
                int[] value = this.lut[buffer[bufferOffset] & 0xFF];
                int index = bufferRightBorder / getBitsPerSample();
                for (int i = 0; i < k; i++) {
                    map[setPosition[0]++] = value[index++];
                }
                count += k;
                bufferRightBorder += k * getBitsPerSample();
                if (bufferRightBorder == 8) {
                    bufferRightBorder = 0;
                    bufferOffset++;
                }
            }
        }
    }

    /**
     * Predictor-2 CIELAB decoder for 8-bit channels: the L, a and b bytes are running sums modulo
     * 256 per row. L is rescaled to 0..100 and a and b are passed as signed bytes, so 128..255
     * become -128..-1, before the Lab-to-sRGB math inherited from CieLabBaseConverter.
     */
    private static class CieLabConverter extends CieLabBaseConverter {
        private byte sumL;
        private byte sumA;
        private byte sumB;

        public CieLabConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.sumL = (byte) ((buffer[offset] & 0xFF) + (this.sumL & 0xFF));
                // Adding 0.5 before the byte cast rounds to the nearest integer, and the result
                // stays within 0..100.
                byte l = (byte) (0.5 + 100.0 * (this.sumL & 0xFF) / 255.0);
                byte a = this.sumA = (byte) ((buffer[offset + 1] & 0xFF) + (this.sumA & 0xFF));
                byte b = this.sumB = (byte) ((buffer[offset + 2] & 0xFF) + (this.sumB & 0xFF));
                byte[] buf = new byte[3];
                ArrayUtils.copy(new byte[]{
                        l, a, b
                }, 0, buf, 0, 3);
                // Calls the base method, which stores the intermediate XYZ values in the base
                // class's xyz field.
                Color rgb = super.labToColor(buf[0], buf[1], buf[2]);
                colors[bitPosition[0]++] = ColorUtils.toArgb(rgb);
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            this.sumA = this.sumB = this.sumL = 0;
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.sumL = (byte) ((buffer[offset] & 0xFF) + (this.sumL & 0xFF));
                this.sumA = (byte) ((buffer[offset + 1] & 0xFF) + (this.sumA & 0xFF));
                this.sumB = (byte) ((buffer[offset + 2] & 0xFF) + (this.sumB & 0xFF));
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * 8-bit CIELAB without predictor: L in the first byte, signed a and b in the next two, further
     * bytes skipped by stepping bytesPerPixel. labToColor converts through XYZ with the D65 white
     * point to clamped sRGB.
     */
    private static class CieLabBaseConverter extends ScanlineConverter {
        protected final int bytesPerPixel;
        /**
         * Scratch result of labToXyz, replaced on each call and read straight after by labToColor.
         */
        private double[] xyz;

        public CieLabBaseConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                // scales L from 0..255 to 0..100 in place
                buffer[offset] = ((byte) (0.5 + 100.0 * (buffer[offset] & 0xFF) / 255.0));
                // The rescaled L is written back into the input array, so the caller's bytes are
                // changed by the conversion and converting the same bytes again would rescale L
                // again.
                byte[] buf = new byte[3];
                ArrayUtils.copy(
                        new byte[]{
                                buffer[offset], buffer[offset + 1], buffer[offset + 2]
                        }, 0, buf, 0, 3);
                Color rgb = labToColor(buf[0], buf[1], buf[2]);
                colors[bitPosition[0]++] = ColorUtils.toArgb(rgb);
                offset += this.bytesPerPixel;
            }
        }

        /**
         * Two steps sharing the xyz field: labToXyz fills it and xyzToColor reads it. Example: L
         * 0, a 0, b 0 gives fy = 16/116, whose cube is below 0.008856, so the linear branch yields
         * 0 for X, Y and Z and the result is black.
         */
        protected Color labToColor(double l, double a, double b) {
            labToXyz(l, a, b);
            return xyzToColor(this.xyz[0], this.xyz[1], this.xyz[2]);
        }

        private void labToXyz(double l, double a, double b) {
            double xr, yr, zr;
            // Inverse CIELAB companding: each f is cubed when the cube exceeds 0.008856, else the
            // linear segment (f - 16/116) / 7.787 is used; results are scaled by the D65 reference
            // white 95.047, 100, 108.883.
            double fy = (l + 16) / 116;
            double fx = (a / 500) + fy;
            double fz = fy - (b / 200);
            if (MathUtils.pow(fy, 3) > 0.008856) {
                yr = MathUtils.pow(fy, 3);
            } else {
                yr = (fy - (0.13793103448275862)) / 7.787;
            }

            if (MathUtils.pow(fx, 3) > 0.008856) {
                xr = MathUtils.pow(fx, 3);
            } else {
                xr = (fx - (0.13793103448275862)) / 7.787;
            }
            if (MathUtils.pow(fz, 3) > 0.008856) {
                zr = MathUtils.pow(fz, 3);
            } else {
                zr = (fz - (0.13793103448275862)) / 7.787;
            }
            this.xyz = new double[]{
                    95.047 * xr, 100.0 * yr, 108.883 * zr
            };
        }

        /**
         * Linear sRGB from XYZ by the standard matrix, then sRGB gamma (linear below 0.0031308),
         * scaled to 0..255 and clamped; the byte cast with & 0xFF truncates toward zero, so 127.9
         * becomes 127.
         */
        private Color xyzToColor(double x, double y, double z) {
            x = x / 100.0;
            y = y / 100.0;
            z = z / 100.0;

            double rl = 3.2406 * x + -1.5372 * y + -0.4986 * z;
            double gl = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double bl = 0.0557 * x + -0.2040 * y + 1.0570 * z;

            double r, g, b;
            if (rl > 0.0031308) {
                r = (1.055 * MathUtils.pow(rl, (1 / 2.4))) - 0.055;
            } else {
                r = 12.92 * rl;
            }
            if (gl > 0.0031308) {
                g = (1.055 * MathUtils.pow(gl, (1 / 2.4))) - 0.055;
            } else {
                g = 12.92 * gl;
            }
            if (bl > 0.0031308) {
                b = (1.055 * MathUtils.pow(bl, 1 / 2.4)) - 0.055;
            } else {
                b = 12.92 * bl;
            }
            r *= 255;
            g *= 255;
            b *= 255;
            // Clamping both ends keeps out-of-gamut colors from wrapping in the byte cast.
            if (r >= 255) {
                r = 255;
            }
            if (g >= 255) {
                g = 255;
            }
            if (b >= 255) {
                b = 255;
            }
            if (r < 0) {
                r = 0;
            }
            if (g < 0) {
                g = 0;
            }
            if (b < 0) {
                b = 0;
            }
            return ColorUtils.fromRgb((byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF);
        }
    }

    /**
     * CIELAB for channel widths other than 8 bits: the channel unpacker yields per-channel bytes
     * scaled to 0..255 (and summed under predictor 2); L is then rescaled to 0..100 and this
     * class's own copy of the Lab-to-sRGB math produces the ARGB value.
     */
    private static class CieLabChannelConverter extends ScanlineConverter {
        private final ImageCodec2 channelConverter;
        private double[] xyz;

        public CieLabChannelConverter(int bitsPerSample, int width, int height, Rectangle2 rect, ImageCodec2 channelConverter) {
            super(bitsPerSample, width, height, rect.copy());
            this.channelConverter = channelConverter;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int[] pOffset = new int[]{
                        offset
                };
                byte[] values = this.channelConverter.decode(buffer, pOffset);
                offset = pOffset[0];
                // Only L is rescaled; a and b reach labToColor as signed bytes.
                values[0] = (byte) (0.5 + 100.0 * (values[0] & 0xFF) / 255.0);
                byte[] val = new byte[values.length];
                ArrayUtils.copy(values, 0, val, 0, values.length);
                Color color = labToColor(val[0], val[1], val[2]);
                colors[bitPosition[0]++] = ColorUtils.toArgb(color);
            }
        }

        @Override
        protected void reset() {
            this.channelConverter.reset();
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            this.channelConverter.update(buffer, offset, bitOffset, count);
        }

        /**
         * Same steps as CieLabBaseConverter.labToColor, using this class's own xyz field.
         */
        private Color labToColor(double l, double a, double b) {
            labToXyz(l, a, b);
            return xyzToColor(this.xyz[0], this.xyz[1], this.xyz[2]);
        }

        /**
         * Same formulas and constants as CieLabBaseConverter.labToXyz.
         */
        private void labToXyz(double l, double a, double b) {
            double xr, yr, zr;
            double fy = (l + 16) / 116;
            double fx = (a / 500) + fy;
            double fz = fy - (b / 200);
            if (MathUtils.pow(fy, 3) > 0.008856) {
                yr = MathUtils.pow(fy, 3);
            } else {
                yr = (fy - (0.13793103448275862)) / 7.787;
            }

            if (MathUtils.pow(fx, 3) > 0.008856) {
                xr = MathUtils.pow(fx, 3);
            } else {
                xr = (fx - (0.13793103448275862)) / 7.787;
            }
            if (MathUtils.pow(fz, 3) > 0.008856) {
                zr = MathUtils.pow(fz, 3);
            } else {
                zr = (fz - (0.13793103448275862)) / 7.787;
            }
            this.xyz = new double[]{
                    95.047 * xr, 100.0 * yr, 108.883 * zr
            };
        }

        /**
         * Same matrix, gamma, clamping and truncation as CieLabBaseConverter.xyzToColor.
         */
        private Color xyzToColor(double x, double y, double z) {
            x = x / 100.0;
            y = y / 100.0;
            z = z / 100.0;

            double rl = 3.2406 * x + -1.5372 * y + -0.4986 * z;
            double gl = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double bl = 0.0557 * x + -0.2040 * y + 1.0570 * z;

            double r, g, b;
            if (rl > 0.0031308) {
                r = (1.055 * MathUtils.pow(rl, (1 / 2.4))) - 0.055;
            } else {
                r = 12.92 * rl;
            }
            if (gl > 0.0031308) {
                g = (1.055 * MathUtils.pow(gl, (1 / 2.4))) - 0.055;
            } else {
                g = 12.92 * gl;
            }
            if (bl > 0.0031308) {
                b = (1.055 * MathUtils.pow(bl, 1 / 2.4)) - 0.055;
            } else {
                b = 12.92 * bl;
            }
            r *= 255;
            g *= 255;
            b *= 255;
            if (r >= 255) {
                r = 255;
            }
            if (g >= 255) {
                g = 255;
            }
            if (b >= 255) {
                b = 255;
            }
            if (r < 0) {
                r = 0;
            }
            if (g < 0) {
                g = 0;
            }
            if (b < 0) {
                b = 0;
            }
            return ColorUtils.fromRgb((byte) r & 0xFF, (byte) g & 0xFF, (byte) b & 0xFF);
        }
    }

    /**
     * 8-bit CMYK with alpha in the fifth byte, no predictor: r = 255/a * 255 * (1 - c/255) * (1 -
     * k/255), likewise g from m and b from y, capped at 255, with alpha kept. Example: a 255, c
     * 128, k 0 gives 127; a 128, c 0, k 0 gives about 508, capped to 255. Zero alpha writes a
     * fully transparent 0.
     */
    private static class CmykRawConverter extends ScanlineConverter {
        protected final int bytesPerPixel;

        public CmykRawConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int r, g, b;
                // Read as a signed byte; only the zero test uses it unmasked, every later use
                // masks it with 0xFF.
                int a = buffer[offset + 4];
                if (a == 0) {
                    colors[bitPosition[0]++] = 0;
                } else {
                    double scale = 255.0 / ((double) (a & 0xFF));
                    int c, m, y, k;
                    c = buffer[offset] & 0xFF;
                    m = buffer[offset + 1] & 0xFF;
                    y = buffer[offset + 2] & 0xFF;
                    k = buffer[offset + 3] & 0xFF;
                    r = (int) (scale * 255.0 * (1.0 - ((double) c / 255.0)) * (1.0 - ((double) k / 255.0)));
                    g = (int) (scale * 255.0 * (1.0 - ((double) m / 255.0)) * (1.0 - ((double) k / 255.0)));
                    b = (int) (scale * 255.0 * (1.0 - ((double) y / 255.0)) * (1.0 - ((double) k / 255.0)));
                    if (r > 255) {
                        r = 255;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    colors[bitPosition[0]++] = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                }
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Predictor-2 form of CmykRawConverter: all five bytes are running sums modulo 256 per row,
     * and the color formula is applied to the sums. A zero alpha sum gives normalize 0, so the
     * pixel comes out 0 in every channel.
     */
    private static class CmykAlphaConverter extends CmykRawConverter {
        private byte sumCyan;

        private byte sumMagenta;

        private byte sumYellow;

        private byte sumBlack;

        private byte sumAlpha;

        public CmykAlphaConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.sumCyan = (byte) ((buffer[offset] & 0xFF) + (this.sumCyan & 0xFF));
                this.sumMagenta = (byte) ((buffer[offset + 1] & 0xFF) + (this.sumMagenta & 0xFF));
                this.sumYellow = (byte) ((buffer[offset + 2] & 0xFF) + (this.sumYellow & 0xFF));
                this.sumBlack = (byte) ((buffer[offset + 3] & 0xFF) + (this.sumBlack & 0xFF));
                this.sumAlpha = (byte) ((buffer[offset + 4] & 0xFF) + (this.sumAlpha & 0xFF));

                // normalize is chosen before dividing, so a zero alpha sum never reaches the
                // division.
                final double normalize = this.sumAlpha == 0 ? 0.0 : (255.0 / ((double) (this.sumAlpha & 0xFF)));
                int r = (int) ((normalize * (255.0 * (1.0 - ((double) (this.sumCyan & 0xFF) / 255.0)) * (1.0 - ((double) (this.sumBlack & 0xFF) / 255.0)))));
                int g = (int) ((normalize * (255.0 * (1.0 - ((double) (this.sumMagenta & 0xFF) / 255.0)) * (1.0 - ((double) (this.sumBlack & 0xFF) / 255.0)))));
                int b = (int) ((normalize * (255.0 * (1.0 - ((double) (this.sumYellow & 0xFF) / 255.0)) * (1.0 - ((double) (this.sumBlack & 0xFF) / 255.0)))));

                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }

                colors[bitPosition[0]++] = ((this.sumAlpha & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.sumCyan = (byte) ((buffer[offset] & 0xFF) + (this.sumCyan & 0xFF));
                this.sumMagenta = (byte) ((buffer[offset + 1] & 0xFF) + (this.sumMagenta & 0xFF));
                this.sumYellow = (byte) ((buffer[offset + 2] & 0xFF) + (this.sumYellow & 0xFF));
                this.sumBlack = (byte) ((buffer[offset + 3] & 0xFF) + (this.sumBlack & 0xFF));
                this.sumAlpha = (byte) ((buffer[offset + 4] & 0xFF) + (this.sumAlpha & 0xFF));
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            this.sumAlpha = this.sumBlack = this.sumCyan = this.sumMagenta = this.sumYellow = 0;
        }
    }

    /**
     * Predictor-2 CMYK with four 8-bit inks and no alpha: per-row sums modulo 256 feed 255 * (1 -
     * c/255) * (1 - k/255) and the matching formulas for green and blue, with opaque output. It
     * uses bytesPerPixel from CmykBaseConverter and replaces that class's convertRow.
     */
    private static class CmykAccumulatingConverter extends CmykBaseConverter {
        private byte sumCyan;

        private byte sumMagenta;

        private byte sumYellow;

        private byte sumBlack;

        public CmykAccumulatingConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.sumCyan = (byte) ((buffer[offset] & 0xFF) + (this.sumCyan & 0xFF));
                this.sumMagenta = (byte) ((buffer[offset + 1] & 0xFF) + (this.sumMagenta & 0xFF));
                this.sumYellow = (byte) ((buffer[offset + 2] & 0xFF) + (this.sumYellow & 0xFF));
                this.sumBlack = (byte) ((buffer[offset + 3] & 0xFF) + (this.sumBlack & 0xFF));
                // The result stays within 0..255, so the byte cast followed by & 0xFF returns it
                // unchanged: 255.0 becomes byte -1, then 255.
                byte r = (byte) (255.0 * (1.0 - ((double) (this.sumCyan & 0xFF) / 255.0)) * (1.0 - ((double) (this.sumBlack & 0xFF) / 255.0)));
                byte g = (byte) (255.0 * (1.0 - ((double) (this.sumMagenta & 0xFF) / 255.0)) * (1.0 - ((double) (this.sumBlack & 0xFF) / 255.0)));
                byte b = (byte) (255.0 * (1.0 - ((double) (this.sumYellow & 0xFF) / 255.0)) * (1.0 - ((double) (this.sumBlack & 0xFF) / 255.0)));
                colors[bitPosition[0]++] = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            this.sumBlack = this.sumCyan = this.sumMagenta = this.sumYellow = 0;
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.sumCyan = (byte) ((buffer[offset] & 0xFF) + (this.sumCyan & 0xFF));
                this.sumMagenta = (byte) ((buffer[offset + 1] & 0xFF) + (this.sumMagenta & 0xFF));
                this.sumYellow = (byte) ((buffer[offset + 2] & 0xFF) + (this.sumYellow & 0xFF));
                this.sumBlack = (byte) ((buffer[offset + 3] & 0xFF) + (this.sumBlack & 0xFF));
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * 8-bit CMYK without predictor, converted through a CachedTransform given two profiles in
     * order, the one from IccProfiles.getRswopProfile() and then the one from getSystemProfile().
     * Each pixel's four bytes become 0..1 inputs to colorTransform.transform; the three outputs
     * are scaled by 255 into an opaque ARGB value. Exactly four bytes are read per pixel.
     */
    private static class IccCmykConverter extends ScanlineConverter {
        protected ColorTransform2 colorTransform;

        protected IccCmykConverter(int bitsPerSample, int width, int height, Rectangle2 rectangle, byte[] profileData) {
            super(bitsPerSample, width, height, rectangle);
            this.colorTransform = new CachedTransform();
            this.colorTransform.addProfile(IccProfiles.getRswopProfile().getProfileData());
            this.colorTransform.addProfile(IccProfiles.getSystemProfile().getProfileData());
        }

        @Override
        protected void convertRow(int[] map, int[] setPosition, byte[] buffer, int bufferOffset, int bufferRightBorder, int numberOfPixels) {
            for (int i = 0; i < numberOfPixels; i++) {
                double c = (double) (buffer[bufferOffset++] & 0xFF) / 255.0;
                double m = (double) (buffer[bufferOffset++] & 0xFF) / 255.0;
                double y = (double) (buffer[bufferOffset++] & 0xFF) / 255.0;
                double k = (double) (buffer[bufferOffset++] & 0xFF) / 255.0;
                double[] inValues = new double[]{
                        c, m, y, k
                };
                double[] outValues = new double[3];
                this.colorTransform.transform(inValues, outValues);
                // Truncated, not rounded: an output of 0.999 gives 254.7 and then 254.
                byte r = (byte) (outValues[0] * 255.0);
                byte g = (byte) (outValues[1] * 255.0);
                byte b = (byte) (outValues[2] * 255.0);
                map[setPosition[0]++] = 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
            }
        }
    }

    /**
     * Plain CMYK formula on bytes 0..3, with k at offset + 3, opaque output and extra bytes per
     * pixel skipped. Example: c 0, m 255, y 0, k 0 gives 0xFFFF00FF.
     */
    private static class CmykBaseConverter extends ScanlineConverter {
        protected final int bytesPerPixel;

        public CmykBaseConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                byte r = (byte) (255.0 * (1.0 - ((double) (buffer[offset] & 0xFF) / 255.0)) * (1.0 - ((double) (buffer[offset + 3] & 0xFF) / 255.0)));
                byte g = (byte) (255.0 * (1.0 - ((double) (buffer[offset + 1] & 0xFF) / 255.0)) * (1.0 - ((double) (buffer[offset + 3] & 0xFF) / 255.0)));
                byte b = (byte) (255.0 * (1.0 - ((double) (buffer[offset + 2] & 0xFF) / 255.0)) * (1.0 - ((double) (buffer[offset + 3] & 0xFF) / 255.0)));
                colors[bitPosition[0]++] = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * CMYK for inks of other widths: the channel unpacker returns each ink scaled to 0..255 and
     * the CmykBaseConverter formula gives an opaque color; any predictor state lives in the
     * unpacker, so reset and advance are forwarded to it.
     */
    private static class ChannelCmykConverter extends ScanlineConverter {
        private final ImageCodec2 channelConverter;

        public ChannelCmykConverter(int bitsPerSample, int width, int height, Rectangle2 rect, ImageCodec2 channelConverter) {
            super(bitsPerSample, width, height, rect.copy());
            this.channelConverter = channelConverter;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int[] pOffset = new int[]{
                        offset
                };
                byte[] values = this.channelConverter.decode(buffer, pOffset);
                offset = pOffset[0];
                byte c = values[0];
                byte m = values[1];
                byte y = values[2];
                byte k = values[3];
                colors[bitPosition[0]++] = 0xFF000000 | (((byte) (255 * (1 - ((double) (c & 0xFF) / 255.0)) * (1 - ((double) (k & 0xFF) / 255.0)))) & 0xFF) << 16
                        | (((byte) (255 * (1 - ((double) (m & 0xFF) / 255.0)) * (1 - ((double) (k & 0xFF) / 255.0)))) & 0xFF) << 8
                        | ((byte) (255 * (1 - ((double) (y & 0xFF) / 255.0)) * (1 - ((double) (k & 0xFF) / 255.0))) & 0xFF);
            }
        }

        @Override
        protected void reset() {
            this.channelConverter.reset();
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            this.channelConverter.update(buffer, offset, bitOffset, count);
        }
    }

    /**
     * Generic path for extra-sample value 2: channels decoded in R, G, B, A order are repacked as
     * ARGB with the colors left as decoded, not divided by alpha.
     */
    private static class ArgbChannelConverter extends ScanlineConverter {
        private final ImageCodec2 channelConverter;

        public ArgbChannelConverter(int bitsPerSample, int width, int height, Rectangle2 rect, ImageCodec2 channelConverter) {
            super(bitsPerSample, width, height, rect.copy());
            this.channelConverter = channelConverter;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int[] pOffset = new int[]{
                        offset
                };
                byte[] values = this.channelConverter.decode(buffer, pOffset);
                offset = pOffset[0];
                int a = values[3] & 0xFF;
                int r = values[0] & 0xFF;
                int g = values[1] & 0xFF;
                int b = values[2] & 0xFF;
                colors[bitPosition[0]++] = (a << 24) | (r << 16) | (g << 8) | (b);
            }
        }

        @Override
        protected void reset() {
            this.channelConverter.reset();
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            this.channelConverter.update(buffer, offset, bitOffset, count);
        }
    }

    /**
     * Predictor-2 form of ArgbBaseConverter: four running byte sums, one per input byte. The sum
     * of byte 3 goes to the top (alpha) byte and bytes 0, 1 and 2 to red, green and blue, the same
     * layout ArgbBaseConverter uses.
     */
    private static class ArgbAccumulatingConverter extends ArgbBaseConverter {
        private byte a;

        private byte r;

        private byte g;

        private byte b;

        public ArgbAccumulatingConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.a = (byte) ((buffer[offset] & 0xFF) + (this.a & 0xFF));
                this.r = (byte) ((buffer[offset + 1] & 0xFF) + (this.r & 0xFF));
                this.g = (byte) ((buffer[offset + 2] & 0xFF) + (this.g & 0xFF));
                this.b = (byte) ((buffer[offset + 3] & 0xFF) + (this.b & 0xFF));
                // Here field a is the byte-0 sum and lands in bits 16..23, while field b is the
                // byte-3 sum and lands in bits 24..31.
                colors[bitPosition[0]++] = ((this.b & 0xFF) << 24) | ((this.a & 0xFF) << 16) | ((this.r & 0xFF) << 8) | (this.g & 0xFF);
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            this.a = this.r = this.g = this.b = 0;
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.a = (byte) ((buffer[offset] & 0xFF) + (this.a & 0xFF));
                this.r = (byte) ((buffer[offset + 1] & 0xFF) + (this.r & 0xFF));
                this.g = (byte) ((buffer[offset + 2] & 0xFF) + (this.g & 0xFF));
                this.b = (byte) ((buffer[offset + 3] & 0xFF) + (this.b & 0xFF));
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Extra-sample value 2, 8-bit, no predictor: bytes R, G, B, A are moved into ARGB order
     * unchanged, so 0x10, 0x20, 0x30, 0xFF give 0xFF102030.
     */
    private static class ArgbBaseConverter extends ScanlineConverter {
        protected final int bytesPerPixel;

        public ArgbBaseConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int bufferOffset, int bufferRightBorder, int numberOfPixels) {
            for (int i = 0; i < numberOfPixels; i++) {
                colors[bitPosition[0]++] = ((buffer[bufferOffset + 3] & 0xFF) << 24) | ((buffer[bufferOffset] & 0xFF) << 16) | ((buffer[bufferOffset + 1] & 0xFF) << 8) | (buffer[bufferOffset + 2] & 0xFF);
                bufferOffset += this.bytesPerPixel;
            }
        }
    }

    /**
     * RGB for channel widths other than 8 bits: the first three decoded values form an opaque
     * color, and any further channels are decoded and dropped.
     */
    private static class RgbChannelConverter extends ScanlineConverter {
        private final ImageCodec2 channelConverter;

        public RgbChannelConverter(int bitsPerSample, int width, int height, Rectangle2 rect, ImageCodec2 channelConverter) {
            super(bitsPerSample, width, height, rect.copy());
            this.channelConverter = channelConverter;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int[] pOffset = new int[]{
                        offset
                };
                byte[] values = this.channelConverter.decode(buffer, pOffset);
                offset = pOffset[0];
                colors[bitPosition[0]++] = 0xFF000000 | (values[0] & 0xFF) << 16 | (values[1] & 0xFF) << 8 | (values[2] & 0xFF);
            }
        }

        @Override
        protected void reset() {
            this.channelConverter.reset();
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            this.channelConverter.update(buffer, offset, bitOffset, count);
        }
    }

    /**
     * Predictor-2 8-bit RGB: each channel is the sum modulo 256 of its bytes since the row start.
     * Example: red bytes 10 then 5 give 10 then 15; a difference of 250 after 10 wraps to 4.
     */
    private static class RgbAccumulatingConverter extends RgbBaseConverter {
        private byte r;

        private byte g;

        private byte b;

        public RgbAccumulatingConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.r = (byte) ((buffer[offset] & 0xFF) + (this.r & 0xFF));
                this.g = (byte) ((buffer[offset + 1] & 0xFF) + (this.g & 0xFF));
                this.b = (byte) ((buffer[offset + 2] & 0xFF) + (this.b & 0xFF));
                colors[bitPosition[0]++] = 0xFF000000 | ((this.r & 0xFF) << 16) | ((this.g & 0xFF) << 8) | (this.b & 0xFF);
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.r = (byte) ((buffer[offset] & 0xFF) + (this.r & 0xFF));
                this.g = (byte) ((buffer[offset + 1] & 0xFF) + (this.g & 0xFF));
                this.b = (byte) ((buffer[offset + 2] & 0xFF) + (this.b & 0xFF));
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            this.r = this.g = this.b = 0;
        }
    }

    /**
     * 8-bit RGB without predictor: the first three bytes are red, green and blue, the output is
     * opaque, and bytesPerPixel steps past any further channels.
     */
    private static class RgbBaseConverter extends ScanlineConverter {
        protected final int bytesPerPixel;

        public RgbBaseConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                colors[bitPosition[0]++] = 0xFF000000 | ((buffer[offset] & 0xFF) << 16) | ((buffer[offset + 1] & 0xFF) << 8) | (buffer[offset + 2] & 0xFF);
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Extra-sample value 1 for channel widths other than 8 bits: decoded R, G and B are scaled up
     * by 255/alpha, rounded and capped at 255, and zero alpha gives 0. Example: r 64 with a 128
     * gives 64 * 255/128 + 0.5 = 128.
     */
    private static class RgbaChannelConverter extends ScanlineConverter {
        private final double maxValue;

        private final ImageCodec2 channelConverter;

        public RgbaChannelConverter(int bitsPerSample, int width, int height, Rectangle2 rect, ImageCodec2 channelConverter) {
            super(bitsPerSample, width, height, rect.copy());
            this.channelConverter = channelConverter;
            maxValue = 0xFF;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int[] pOffset = new int[]{
                        offset
                };
                byte[] values = this.channelConverter.decode(buffer, pOffset);
                offset = pOffset[0];
                // Kept as a signed byte; masked with 0xFF wherever its magnitude matters.
                int a = values[3];
                int r, g, b;
                if (a == 0) {
                    colors[bitPosition[0]++] = 0;
                } else {
                    double scale = this.maxValue / (double) (a & 0xFF);
                    r = (int) (((double) (values[0] & 0xFF)) * scale + .5);
                    g = (int) (((double) (values[1] & 0xFF)) * scale + .5);
                    b = (int) (((double) (values[2] & 0xFF)) * scale + .5);
                    if (r > 255) {
                        r = 255;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    if ((a & 0xFF) > 255) {
                        a = 255;
                    }
                    colors[bitPosition[0]++] = ((a & 0xFF) << 24) | (r << 16) | (g << 8) | (b);
                }
            }
        }

        @Override
        protected void reset() {
            this.channelConverter.reset();
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            this.channelConverter.update(buffer, offset, bitOffset, count);
        }
    }

    /**
     * Predictor-2 form of RgbaBaseConverter: per-row byte sums, then the same divide-by-alpha
     * scaling on the sums; a zero alpha sum sets scale 0, so the color is 0 with alpha 0.
     */
    private static class RgbaAccumulatingConverter extends RgbaBaseConverter {
        private byte r;

        private byte g;

        private byte b;

        private byte a;

        public RgbaAccumulatingConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.a = (byte) ((buffer[offset + 3] & 0xFF) + (this.a & 0xFF));
                this.r = (byte) ((buffer[offset] & 0xFF) + (this.r & 0xFF));
                this.g = (byte) ((buffer[offset + 1] & 0xFF) + (this.g & 0xFF));
                this.b = (byte) ((buffer[offset + 2] & 0xFF) + (this.b & 0xFF));

                int r, g, b;
                final double scale = this.a == 0 ? 0.0 : (255.0 / ((double) (this.a & 0xFF)));
                r = (int) (scale * ((double) (this.r & 0xFF)) + .5);
                g = (int) (scale * ((double) (this.g & 0xFF)) + .5);
                b = (int) (scale * ((double) (this.b & 0xFF)) + .5);

                if (r > 255) {
                    r = 255;
                }
                if (g > 255) {
                    g = 255;
                }
                if (b > 255) {
                    b = 255;
                }
                colors[bitPosition[0]++] = ((this.a & 0xFF) << 24) | (r << 16) | (g << 8) | (b);
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void advance(byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                this.a = (byte) ((buffer[offset + 3] & 0xFF) + (this.a & 0xFF));
                this.r = (byte) ((buffer[offset] & 0xFF) + (this.r & 0xFF));
                this.g = (byte) ((buffer[offset + 1] & 0xFF) + (this.g & 0xFF));
                this.b = (byte) ((buffer[offset + 2] & 0xFF) + (this.b & 0xFF));
                offset += this.bytesPerPixel;
            }
        }

        @Override
        protected void reset() {
            this.a = 0;
            this.r = this.g = this.b = 0;
        }
    }

    /**
     * Extra-sample value 1, 8-bit, no predictor: colors are scaled by 255/alpha with rounding and
     * capped at 255, and zero alpha gives a fully transparent 0. Example: (100, 50, 0, 200) gives
     * 128, 64, 0 with alpha 200.
     */
    private static class RgbaBaseConverter extends ScanlineConverter {
        protected final int bytesPerPixel;

        public RgbaBaseConverter(int bitsPerSample, int width, int height, Rectangle2 rect) {
            super(bitsPerSample, width, height, rect.copy());
            this.bytesPerPixel = bitsPerSample / 8;
        }

        @Override
        protected void convertRow(int[] colors, int[] bitPosition, byte[] buffer, int offset, int bitOffset, int count) {
            for (int i = 0; i < count; i++) {
                int r, g, b;
                int a = buffer[offset + 3];
                if (a == 0) {
                    colors[bitPosition[0]++] = 0;
                } else {
                    double scale = 255.0 / ((double) (a & 0xFF));
                    r = (int) (scale * (double) (buffer[offset] & 0xFF) + .5);
                    g = (int) (scale * (double) (buffer[offset + 1] & 0xFF) + .5);
                    b = (int) (scale * (double) (buffer[offset + 2] & 0xFF) + .5);
                    if (r > 255) {
                        r = 255;
                    }
                    if (g > 255) {
                        g = 255;
                    }
                    if (b > 255) {
                        b = 255;
                    }
                    colors[bitPosition[0]++] = ((a & 0xFF) << 24) | (r << 16) | (g << 8) | (b);
                }
                offset += this.bytesPerPixel;
            }
        }
    }

    /**
     * Predictor-2 variant of ChannelUnpacker: buffer keeps the last output per channel,
     * getChannelOffset adds it to each new scaled value, and setChannelValue stores the result, so
     * each channel is a running sum modulo 256 of scaled values. Example: previous 200 and new 100
     * give (byte) 300 = 44; with 4-bit channels each difference is multiplied by 17 before adding.
     */
    private static class ByteChannelConverter extends ChannelUnpacker {
        private final byte[] buffer;

        public ByteChannelConverter(int[] channelBits, double[] channelScales) {
            super(channelBits, channelScales);
            this.buffer = new byte[channelBits.length];
        }

        @Override
        public void reset() {
            // Clears the sums and then the parent's bit state at a row start.
            for (int i = 0; i < this.buffer.length; i++) {
                this.buffer[i] = 0;
            }
            super.reset();
        }

        @Override
        protected int getChannelOffset(int channel) {
            return this.buffer[channel] & 0xFF;
        }

        @Override
        protected void setChannelValue(int channel, byte value) {
            this.buffer[channel] = value;
        }

        @Override
        public void update(byte[] input, int offset, int bitOffset, int count) {
            // Unlike the parent, update really reads count pixels so the sums follow skipped
            // input; the null result means the decoded values are not returned.
            unpackBits(null, input, new int[]{offset}, bitOffset, count);
        }
    }

    /**
     * Reads pixels whose channels have arbitrary bit widths, most significant bits first, turning
     * each code into a byte via round(scale * code) + getChannelOffset. bitBuffer and bitsBuffered
     * carry unread bits between channels and pixels, and bitOffset is where the next pixel starts
     * inside the current byte.
     */
    private static class ChannelUnpacker implements ImageCodec2 {
        private final int[] channelBits;
        private final double[] channelScale;
        private int bitsPerPixel;

        private int bitsBuffered;
        private int bitBuffer;
        private int bitOffset;

        public ChannelUnpacker(int[] channelBits, double[] channelScale) {
            // Every channel needs exactly one scale.
            if (channelBits.length != channelScale.length) {
                throw new ArgumentException2("The channelBits and channelConversionFunction lengths are different.");
            }
            this.channelBits = channelBits;
            this.channelScale = channelScale;

            // Bits per pixel is the sum of the channel widths, each masked to 16 bits, e.g. {5, 6,
            // 5} gives 16.
            for (int bps : channelBits) {
                this.bitsPerPixel += bps & 0xFFFF;
            }
        }

        @Override
        public void reset() {
            // A fresh row starts byte-aligned with nothing buffered.
            this.bitsBuffered = this.bitBuffer = this.bitOffset = 0;
        }

        @Override
        public byte[] decode(byte[] input, int[] offset) {
            // Reads one pixel from the current byte offset and the stored bit offset, moving
            // offset[0] forward over every byte it finishes.
            byte[] result = new byte[this.channelBits.length];
            unpackBits(result, input, offset, this.bitOffset, 1);
            return result;
        }

        @Override
        public int[] getTable() {
            return this.channelBits;
        }

        @Override
        public void update(byte[] buffer, int offset, int bitOffset, int count) {
            // Only records where the pixel after count skipped ones begins inside a byte; no bytes
            // are read and bitBuffer is untouched. Example: 12 bits per pixel, bit offset 0, count
            // 3 gives 36 % 8 = 4.
            this.bitOffset = ((count * this.bitsPerPixel) + bitOffset) % 8;
        }

        protected int getChannelOffset(int channelNumber) {
            return 0;
        }

        protected void setChannelValue(int channel, byte value) {
        }

        /**
         * Reads length pixels. The refill loop pulls at most the rest of the current byte into
         * bitBuffer until the channel has n bits; the extraction loop then takes n bits from the
         * top of what is buffered, leaving later bits for the next channel. Example: channels {4,
         * 4} with scale 17 and byte 0xAB at bit 0 give codes 10 and 11, hence 170 and 187.
         */
        protected void unpackBits(byte[] result, byte[] buffer, int[] pPosition, int bitPosition, int length) {
            // Mask for the unread low bits of the current byte: bit position 3 leaves 5 bits, mask
            // 0x1F, and position 0 gives 0xFF.
            int recordBitsUnread = (8 - bitPosition) == 0 ? 0 : (1 << (8 - bitPosition)) - 1;
            int recordBitsAvailable = length * this.bitsPerPixel;
            while (recordBitsAvailable > 0) {
                int pChannel = 0;
                while (pChannel < this.channelBits.length) {
                    int n = this.channelBits[pChannel] & 0xFFFF;
                    while (this.bitsBuffered < n) {
                        this.bitBuffer <<= 8 - bitPosition;
                        this.bitBuffer |= (buffer[pPosition[0]] & 0xFF) & recordBitsUnread;
                        // Takes the rest of the byte unless fewer pixel bits remain; in that case
                        // the extra low bits are shifted out so they are not read as this pixel's
                        // data.
                        int currentBitBlockSize = MathUtils.min(8 - bitPosition, recordBitsAvailable);
                        if (bitPosition + currentBitBlockSize < 8) {
                            this.bitBuffer >>= 8 - bitPosition - currentBitBlockSize;
                        }
                        this.bitsBuffered += currentBitBlockSize;
                        recordBitsAvailable -= currentBitBlockSize;
                        bitPosition += currentBitBlockSize;
                        if (bitPosition == 8) //next byte
                        {
                            bitPosition = 0;
                            recordBitsUnread = 0xFF;
                            pPosition[0]++;
                        } else {
                            recordBitsUnread = (1 << (8 - bitPosition)) - 1;
                        }
                    }
                    // The loop update reads channelBits[pChannel], so the break below must come
                    // first once the last channel is done, or it would index past the array.
                    for (; this.bitsBuffered >= n; n = this.channelBits[pChannel] & 0xFFFF) {
                        int pixelCode = (this.bitBuffer >> (this.bitsBuffered - n)) & ((1 << n) - 1);

                        // Adding 0.5 rounds the scaled code, and the byte cast wraps the sum with
                        // the channel offset modulo 256.
                        byte result2 = (byte) ((int) ((this.channelScale[pChannel] * pixelCode) + 0.5d) + getChannelOffset(pChannel));

                        setChannelValue(pChannel, result2);
                        if (result != null) {
                            result[pChannel] = result2;
                        }
                        pChannel++;
                        this.bitsBuffered -= n;
                        if (pChannel == this.channelBits.length) //fully fill one pixel
                        {
                            break;
                        }
                    }
                }
            }
            // Saved so the next decode starts mid-byte where this pixel ended.
            this.bitOffset = bitPosition;
        }
    }
}
