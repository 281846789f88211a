/*
 * Picks and builds the decoder (a ColorConverter3) that turns raw TIFF sample data into color
 * pixels. The choice depends on photometric interpretation, per-sample bit sizes, planar
 * configuration and compression. The class also builds the gray and palette lookup tables the
 * indexed decoders read, and blends partly transparent pixels onto the background color. The
 * constructor reads the background color, strip or tile offsets and byte counts, and tile
 * dimensions from the options. Callers build a table with createGrayOrPaletteLut and hand it to
 * createColorConverter. colorInfo must be set first, because the indexed and single-count paths
 * read its options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgba64PackedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CumulativeArgbRowDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.AccumulatingRgba64PackedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.DelegatingUnpremultiplyReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.UnpremultiplyReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgba64PackedUnpremultiplyReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgba64ToArgb32Row;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Argb32DeltaRow;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.DeltaRgba64UnpremultiplyDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgba64Argb32Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.DeltaRgba64Argb32Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.ConvertedLookupDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgb24LookupDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.DeltaRgb24LookupDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.AbstractYCbCrConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.AbstractBitmapConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CieLabConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CieLabRawConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CumulativeRgbRowDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.AlphaUnmultiplyRowConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CumulativeAlphaRowDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.DelegatingCmykRowConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CmykArgbRowConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CumulativeCmykArgbRowConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CmykaArgbRowConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.CmykaPredictorDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.IndexedColorDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.FloatGrayDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.PackedPaletteDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Palette16Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Indexed16DeltaDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.BitPackedDeltaDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.IndexedRgbDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.RgbDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgb48ScaledReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgb48PackedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.DeltaRgbReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.AccumulatingRgb16Reader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.AccumulatingRgb48PackedReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.ArgbReorderReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Argb32Reader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters.Rgba64DeltaRow;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelpacking.BitChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelpacking.ByteBufferChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LookupTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSourceOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;

/// <summary>
/// Creates the converter which converts raw image data into color image data.
/// </summary>
public abstract class TiffColorConverter implements ColorSourceOptions {

    /**
     * Full bitmap dimensions, as passed to the constructor. Every factory method replaces them
     * with tileWidth and tileLength when tiled is set.
     */
    private final int width;
    private final int height;
    private final int samplesPerPixel;
    /**
     * 8-bit channels taken from backgroundArgb once in the constructor, so the per-pixel blend
     * loops need no shifting.
     */
    private final int backgroundRed;
    private final int backgroundGreen;
    private final int backgroundBlue;
    /**
     * Background color packed as 0xAARRGGBB. Fully transparent pixels are overwritten with it as
     * is, including its own alpha.
     */
    private final int backgroundArgb;
    /**
     * Not final: setOptions can replace it, but the fields derived from it in the constructor
     * (background, tiles, offsets) are not recomputed.
     */
    private TiffOptions2 options;
    private StreamSource2 transparentColor;
    private StreamSource2 fillColor;
    private boolean alphaEnabled;
    /**
     * Shared by getColorProfile/setColorProfile and getColorInfoObject/setColorInfo.
     * createColorConverter dereferences it on the indexed and single-count paths, so it must be
     * non-null before those calls.
     */
    private TiffFrame2 colorInfo;
    /**
     * Becomes true only when a TileLength tag with at least one value is found. A TileWidth tag
     * alone leaves it false.
     */
    private boolean tiled;
    private int tileWidth;
    private int tileLength;
    /**
     * Start as the strip tag values and are overwritten by the tile tag values when those tags
     * exist, so the tile getters return whichever set was found last.
     */
    private long[] offsets;
    private long[] byteCounts;

    /**
     * Creates the converter which converts raw image data into color image
     * data.
     * 
     * @param options
     *            The options.
     * @param width
     *            Width of the bitmap.
     * @param height
     *            Height of the bitmap.
     * @throws ArgumentNullException
     *             <paramref name="options" /> is null.
     */
    protected TiffColorConverter(TiffOptions2 options, int width, int height) {
        // Validation runs before any field is set, so a missing or bit-less options object fails
        // before any tag is read.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.getBitsPerSample() == 0) {
            throw new CodedException("The bits per sample are not defined.");
        }

        // Channels are shifted out of the packed ARGB value. For example, 0xFF336699 gives red
        // 0x33, green 0x66 and blue 0x99.
        backgroundArgb = options.getBackgroundColor().toArgb();
        backgroundRed = (backgroundArgb >> 16) & 0xFF;
        backgroundGreen = (backgroundArgb >> 8) & 0xFF;
        backgroundBlue = backgroundArgb & 0xFF;
        samplesPerPixel = options.getSamplesPerPixel();
        this.options = options;
        // 273 = StripOffsets, 279 = StripByteCounts
        offsets = options.getCachedTagValues(273);
        byteCounts = options.getCachedTagValues(279);
        // A single pass over every tag. If a tile tag appears, it replaces the strip arrays read
        // just above. Tags that are missing leave tileWidth and tileLength at 0.
        for (TiffDataType2 tag : this.options.getAllTags()) {
            // 324 = TileOffsets
            if (tag.getTagId() == 324) {
                offsets = this.options.getCachedTagValues(324);
            }
            // 325 = TileByteCounts
            if (tag.getTagId() == 325) {
                byteCounts = this.options.getCachedTagValues(325);
            }
            // 322 = TileWidth
            if (tag.getTagId() == 322) {
                // The tag value is cast to an int array, and only its first element is used. The
                // 0xFFFF mask keeps the low 16 bits, so 0x10040 becomes 0x40 (64).
                int[] args = TypeHelper.cast(tag.getValue(), int[].class);
                if (args != null && args.length > 0) {
                    tileWidth = args[0] & 0xFFFF;
                }

            }
            // 323 = TileLength
            if (tag.getTagId() == 323) {
                int[] args = TypeHelper.cast(tag.getValue(), int[].class);
                if (args != null && args.length > 0) {
                    tileLength = args[0] & 0xFFFF;
                    // Only the TileLength tag switches the converter into tiled mode. From then on
                    // every create method sizes its decoder by tileWidth × tileLength.
                    tiled = true;
                }
            }
        }

        // These final fields are assigned last. Any exception above leaves no partly built object.
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the same object that setColorInfo and setColorProfile store, typed as the
     * interface's RasterImage2.
     */
    @Override
    public final RasterImage2 getColorProfile() {
        return colorInfo;
    }

    @Override
    public final void setColorProfile(RasterImage2 value) {
        // Narrows the given profile to TiffFrame2 through TypeHelper.cast before storing it in the
        // shared colorInfo field.
        colorInfo = TypeHelper.cast(value, TiffFrame2.class);
    }

    /**
     * @return The color that should be transparent.
     */
    @Override
    public final StreamSource2 getTransparentColor() {
        return transparentColor;
    }

    @Override
    public final void setTransparentColor(StreamSource2 value) {
        transparentColor = value;
    }

    /**
     * @return The color used to fill transparent regions in the source image.
     */
    @Override
    public final StreamSource2 getFillColor() {
        return fillColor;
    }

    @Override
    public final void setFillColor(StreamSource2 value) {
        fillColor = value;
    }

    /**
     * @return The flag indicating if the alpha channel is enabled.
     */
    @Override
    public final boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    @Override
    public final void setAlphaEnabled(boolean value) {
        alphaEnabled = value;
    }

    public final TiffFrame2 getColorInfoObject() {
        return colorInfo;
    }

    public final void setColorInfo(TiffFrame2 value) {
        colorInfo = value;
    }

    /**
     * True only when all three hold: the options report a compact palette, an alpha channel is
     * defined, and there is exactly one sample per pixel.
     */
    public final boolean isContiguousFormat() {
        return options.isCompactPalette() && options.isAlphaChannelDefined()
                && options.getSamplesPerPixelValue() == 1;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final TiffOptions2 getOptions() {
        return options;
    }

    public final void setOptions(TiffOptions2 value) {
        options = value;
    }

    public final int getRowsPerStrip() {
        return samplesPerPixel;
    }

    public final boolean isTiled() {
        return tiled;
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    public final int getTileLength() {
        return tileLength;
    }

    /**
     * Returns the tile offsets when a TileOffsets tag was present, otherwise the StripOffsets
     * values read in the constructor.
     */
    public final long[] getTileOffsets() {
        return offsets;
    }

    public final long[] getTileByteCounts() {
        return byteCounts;
    }

    /**
     * Clamps a strip row count to the value taken from getStripOffset, which serves as the
     * fallback. A zero row count, or one above that fallback, yields the fallback itself.
     */
    public static int computeRowsPerStrip(TiffOptions2 options) {
        int defaultHeight = (int) options.getStripOffset();
        long value = options.getStripOffsetsLong();
        int rowsPerStrip;
        // The long is read as an unsigned 32-bit number. Anything above 0x7FFFFFFF becomes
        // Integer.MAX_VALUE instead of a negative int. For example, 0xFFFFFFFF gives MAX_VALUE,
        // which then exceeds the fallback and is replaced by it below.
        if ((value & 0xFFFFFFFFL) > 0x7FFFFFFFL) {
            rowsPerStrip = Integer.MAX_VALUE;
        } else {
            rowsPerStrip = (int) value;
        }

        if (rowsPerStrip == 0 || rowsPerStrip > defaultHeight) {
            rowsPerStrip = defaultHeight;
        }

        return rowsPerStrip;
    }

    /**
     * Creates the palette lut.
     * 
     * @param info
     *            The info.
     * @return The palette lut for the luminance image.
     */
    public static int[][] createGrayOrPaletteLut(TiffImageInfo info) {
        // When the first tile byte count is 3, no table is built. createColorConverter takes the
        // createSpecialConverter path for that case, and that path needs no table.
        if (info.tileByteCounts[0] == 3) {
            return null;
        }

        // Photometric values 0 and 1 get a gray ramp and 3 gets the color map. Every other
        // interpretation returns null, and only the indexed converters need the table.
        switch (info.photometricInterpretation) {
        case 0:
        case 1:
            return createGrayscaleLut(info);
        case 3:
            return createPaletteLut(info);
        default:
            return null;
        }
    }

    public final int getStripRowsCount() {
        return computeRowsPerStrip(options);
    }

    /**
     * Creates the color converter for the specified image info. The returned
     * converter can be used to convert raw image data into color image data
     * 
     * @param info
     *            The image info.
     * @param lut
     *            The lookup table.
     * @param action
     *            The processed area.
     * @param useFastPath
     *            Whether the 16 bit RGB converters are used.
     * @return Initialized color converter.
     */
    public final ColorConverter3 createColorConverter(
            TiffImageInfo info, int[][] lut, Rectangle2 action,
            boolean useFastPath) {

        // Dispatch is by photometric interpretation: 0, 1 and 3 indexed, 2 RGB, 5 separated, 6
        // YCbCr, 8 CIELab. Any unlisted value, or a factory returning null, ends in the exception
        // below.
        ColorConverter3 converter = null;
        switch (info.photometricInterpretation) {
        case 0:
        case 1:
        case 3:
            // Same check as in createGrayOrPaletteLut. In this case the lut argument may be null,
            // because the special converter never receives it.
            if (info.tileByteCounts[0] == 3) {
                converter = createSpecialConverter(action,
                        info.photometricInterpretation);
                break;
            }

            converter = createIndexedConverter(
                    info, lut, action, useFastPath);
            // The stride comes from colorInfo's sample count, low 16 bits only. colorInfo must be
            // non-null here or a NullPointerException follows.
            converter.setStride(colorInfo.getOptions().getSamplesPerPixelCount() & 0xFFFF);
            // A data offset is forwarded only for gray images (0 and 1), not for palette images
            // (3).
            if (info.photometricInterpretation == 1 || info.photometricInterpretation == 0) {
                converter.setDataOffset(info.dataOffset);
            }
            break;
        case 2:
            if (useFastPath) {
                converter = createRgb16Converter(info, action);
            } else {
                converter = createRgbConverter(info, action);
            }

            break;
        case 5:
            // Separated images are converted only when the info has no description. With a
            // description the converter stays null, and the exception below is thrown.
            if (info.description == null) {
                converter = createPlanarConverter(info, action);
            }

            break;
        case 6:
            converter = createYCbCrColorConverter(info, action);
            break;
        case 8:
            converter = createLabColorConverter(info, action);
            break;
        default:
            break;
        }

        // Reached when no branch produced a decoder. For example, RGB with fewer than three sample
        // sizes, or an unsupported planar layout, makes createRgbConverter return null.
        if (converter == null) {
            throw new CodedException(
                    "The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }

        // A stride of 0 is raised to 1, so every returned converter has a positive stride.
        converter.setStride(converter.getStride() == 0 ? 1 : converter.getStride());
        return converter;
    }

    /**
     * Applies the supplied background color.
     * 
     * @param line
     *            The line.
     * @param offset
     *            The offset in the buffer.
     * @param length
     *            The length of the line to process.
     */
    public void applyBackgroundArgb(int[] line, int offset, int length) {
        // Blends in place over [offset, offset + length). Pixels with alpha 255 are left
        // untouched. Alpha 0 is replaced by backgroundArgb. Any other alpha gives an opaque mix of
        // pixel and background.
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            int alpha = (line[i] >> 24) & 0XFF;
            if (alpha == 0) {
                line[i] = backgroundArgb;
            } else if (alpha != 0XFF) {
                int r = (line[i] >> 16) & 0XFF;
                int g = (line[i] >> 8) & 0XFF;
                int b = (line[i]) & 0XFF;

                // Integer blend per channel: c·a/255 + bg·(255−a)/255, with alpha forced to 255.
                // For example, red 200, alpha 128 and background red 255 give 25600/255 = 100,
                // plus 32385/255 = 127, so the result is 227.
                line[i] = (255 << 24)
                        | (((((r * alpha) / 255) + ((backgroundRed * (255 - alpha)) / 255)) & 0XFF) << 16)
                        | (((((g * alpha) / 255) + ((backgroundGreen * (255 - alpha)) / 255)) & 0XFF) << 8)
                        | (((((b * alpha) / 255) + ((backgroundBlue * (255 - alpha)) / 255)) & 0XFF));
            }
        }
    }

    /**
     * Applies the supplied background color to the pixels of one image line.
     * 
     * @param line
     *            The line.
     * @param offset
     *            The offset in the buffer.
     * @param length
     *            The length of the line to process.
     */
    public void applyBackground64(long[] line, int offset, int length) {
        int end = offset + length;

        // 8-bit background channels are widened to 16 bits by byte repetition, so 0xFF becomes
        // 0xFFFF and 0x80 becomes 0x8080. This keeps full white at the 16-bit maximum.
        long bgR = (long) backgroundRed << 8 | backgroundRed;
        long bgG = (long) backgroundGreen << 8 | backgroundGreen;
        long bgB = (long) backgroundBlue << 8 | backgroundBlue;
        // Opaque 16-bit background in the 0xAAAARRRRGGGGBBBB layout. It replaces pixels whose
        // 16-bit alpha is 0.
        long bgc16 = 0XFFFFL << 48 | bgR << 32 | bgG << 16 | bgB;
        for (int i = offset; i < end; i++) {
            // The signed shift of a long with its top bit set pulls in ones, so the 0xFFFF mask is
            // what keeps a16 in 0..65535.
            long a16 = (line[i] >> 48) & 0XFFFF;
            if (a16 == 0) {
                line[i] = bgc16;
            } else if (a16 != 0XFFFF) {
                long r16 = (line[i] >> 32) & 0XFFFF;
                long g16 = (line[i] >> 16) & 0XFFFF;
                long b16 = (line[i]) & 0XFFFF;

                // Same formula as the 32-bit version at 16-bit scale. For example, r16 = 0xFFFF,
                // a16 = 32768 and bgR = 0 give 65535·32768/65535 = 32768.
                r16 = ((r16 * a16) / 0XFFFF) + ((bgR * (0XFFFF - a16)) / 0XFFFF);
                g16 = ((g16 * a16) / 0XFFFF) + ((bgG * (0XFFFF - a16)) / 0XFFFF);
                b16 = ((b16 * a16) / 0XFFFF) + ((bgB * (0XFFFF - a16)) / 0XFFFF);

                // Each channel is clamped to 0..0xFFFF before it is packed back into its 16-bit
                // slot of the long.
                if (r16 < 0)
                    r16 = 0;
                else if (r16 > 0XFFFF)
                    r16 = 0XFFFF;

                if (g16 < 0)
                    g16 = 0;
                else if (g16 > 0XFFFF)
                    g16 = 0XFFFF;

                if (b16 < 0)
                    b16 = 0;
                else if (b16 > 0XFFFF)
                    b16 = 0XFFFF;

                line[i] = (0XFFFFL << 48) | (r16 << 32) | (g16 << 16) | b16;
            }
        }
    }

    /**
     * Applies the lookup table.
     * 
     * @param buffer
     *            The buffer.
     * @param offset
     *            The offset.
     * @param length
     *            The number of indices to translate.
     */
    public static void applyReverseLookup(byte[] buffer, int offset, int length) {

        // Replaces each of the length bytes starting at offset with its entry in the shared
        // 256-entry table, reading the byte as unsigned. A length of zero or less changes nothing.
        byte[] lut = LookupTables.getLookupTable();
        while (length-- > 0) {
            buffer[offset] = lut[buffer[offset] & 0XFF];
            offset++;
        }
    }

    /**
     * Creates the palette lut.
     * 
     * @param info
     *            The info.
     * @return The palette lut.
     */
    public static int[][] createPaletteLut(TiffImageInfo info) {
        int bitsPerPixel = info.bitsPerPixel;
        // Only 1 to 16 bits per pixel are accepted. numEntries = 2^bits must equal the palette's
        // entry count exactly, so 4-bit images need a 16-color map.
        if (bitsPerPixel <= 0 || bitsPerPixel > 16) {
            throw new CodedException(
                    "The bits per pixel of the palettized image are not supported.");
        }

        // For packed depths, repeat is the number of indices in one byte: 8 for 1-bit, 4 for
        // 2-bit, 2 for 4-bit, 1 for 8-bit. The 16-bit case is overridden below to one index per
        // 16-bit value.
        int repeat = 8 / bitsPerPixel;
        int size = 256;
        int shift = 8;
        int indexSize = (1 << bitsPerPixel) - 1;

        if (bitsPerPixel == 16) {
            repeat = 1;
            size = 256 * 256;
            shift = 16;
        }

        int numEntries = TypeHelper
                .toInt(MathUtils.pow(2.0, bitsPerPixel));
        ColorPalette4 colorPalette = info.palette;

        if (colorPalette == null) {
            throw new CodedException(
                    "The color map is not defined in the palettized image.");
        }

        if (colorPalette.getEntriesCount() != numEntries) {
            throw new CodedException(
                    "Color map entries must contain 2**(bits per sample) values.");
        }

        int[] entries = colorPalette.getArgb32Entries();

        // Pack several indices per byte for 1, 2, 4, 8 and 16 bit palettes.
        boolean requiresPacking = (bitsPerPixel == 1 || bitsPerPixel == 2
                || bitsPerPixel == 4 || bitsPerPixel == 8 || bitsPerPixel == 16)
                && (true);
        int[][] lut;
        // The flat form is a single row holding the palette itself. It is used when compression is
        // 2 or the depth is not 1, 2, 4, 8 or 16. The indexed converters read it as lut[0].
        if (info.compression == 2
                || !requiresPacking) {
            lut = new int[1][];
            lut[0] = new int[numEntries];
            System.arraycopy(entries, 0, lut[0], 0, numEntries);
        } else {
            // Expanded form: one row per possible byte (or 16-bit word), listing the colors of
            // every index packed in it. A decoder can then map a whole byte with one lookup.
            lut = new int[size][];
            for (int i = 0; i < lut.length; i++) {
                lut[i] = new int[repeat];
                for (int j = 0; j < repeat; j++) {
                    // Indices are read from the most significant bits first. For 2-bit data and
                    // byte 0xD2 (11 01 00 10), j = 0..3 shift by 6, 4, 2, 0 and yield indices 3,
                    // 1, 0, 2.
                    int index = (i >> (shift - ((j + 1) * bitsPerPixel)))
                            & (indexSize);
                    lut[i][j] = entries[index];
                }
            }
        }

        return lut;
    }

    /**
     * Creates the gray scale lut.
     * 
     * @param info
     *            The info.
     * @return The gray scale lut for the bitmap conversion.
     */
    private static int[][] createGrayscaleLut(TiffImageInfo info) {
        int bitsPerPixel = info.bitsPerPixel;
        if (bitsPerPixel <= 0 || bitsPerPixel > 16) {
            throw new CodedException(
                    "The bits per pixel of the grayscale image are not supported.");
        }

        int numEntries = TypeHelper
                .toInt(MathUtils.pow(2.0, bitsPerPixel));
        // Same layout rules as createPaletteLut, but the entries are a generated gray ramp instead
        // of a color map. The 16-bit case uses factor 257 to scale levels to the 0..65535 range.
        int repeat = 8 / bitsPerPixel;
        double factor = 1D;
        int size = 256;
        int shift = 8;
        int end = 255;
        int indexSize = (1 << bitsPerPixel) - 1;

        if (bitsPerPixel == 16) {
            factor = 257D;
            repeat = 1;
            size = 256 * 256;
            shift = 16;
            end = 65535;
        }

        // Build the gray levels of the palette.
        int[] grayTable = new int[numEntries];
        // Step between neighboring levels. It starts negative, so interpretation 0 runs from
        // bright at index 0 to dark. For interpretation 1 the sign flips and the start becomes 0,
        // so index 0 is black.
        double step = (-255d * factor) / (grayTable.length - 1);
        if (info.photometricInterpretation == 1) {
            end = 0;
            step *= -1;
        }

        double y = end;
        for (int i = 0; i < grayTable.length; i++) {
            // y is brought back to 0..255 by factor, and 0.5 is added before the int conversion.
            // For 2-bit, interpretation 1, y = 0, 85, 170, 255 gives the levels 0, 85, 170, 255.
            // Each entry is opaque gray.
            int val = TypeHelper.toInt((y / factor) + 0.5);
            grayTable[i] = 0XFF000000 | (val << 16) | (val << 8) | val;
            y += step;
        }

        // Pack several indices per byte for 1, 2, 4, 8 and 16 bit palettes.
        boolean requiresPacking = (bitsPerPixel == 1 || bitsPerPixel == 2
                || bitsPerPixel == 4 || bitsPerPixel == 8 || bitsPerPixel == 16)
                && (true);
        int[][] lut;
        // The single-row table here is the ramp array itself, not a copy. The expanded form is
        // built exactly as in the palette table, from grayTable.
        if (info.compression == 2
                || !requiresPacking) {
            lut = new int[][] { grayTable };

        } else {
            lut = new int[size][];
            for (int i = 0; i < lut.length; i++) {
                lut[i] = new int[repeat];
                for (int j = 0; j < repeat; j++) {
                    int index = (i >> (shift - ((j + 1) * bitsPerPixel)))
                            & (indexSize);
                    lut[i][j] = grayTable[index];
                }
            }
        }

        return lut;
    }

    /**
     * Computes the scale factors.
     * 
     * @param sampleSizes
     *            The bits per sample.
     * @return The scale factors.
     */
    protected static double[] computeScaleFactors(int[] sampleSizes) {
        // Each factor maps a sample's full range onto 0..255 as 255/(2^bits − 1). 4 bits gives 17,
        // 8 bits gives 1, 16 bits gives about 0.00389.
        double[] scales = new double[sampleSizes.length];
        for (int i = 0; i < scales.length; i++) {
            scales[i] = 255D / ((1 << sampleSizes[i]) - 1);
        }

        return scales;
    }

    /**
     * Creates the indexed converter.
     * 
     * @param info
     *            The info.
     * @param lut
     *            Lookup table.
     * @return Converter
     */
    private ColorConverter3 createIndexedConverter(
            TiffImageInfo info, int[][] lut, Rectangle2 action,
            boolean useFastPath) {
        // Indexed decoding always needs a table from createGrayOrPaletteLut. Passing null fails
        // fast here, before any decoder is sized.
        if (lut == null) {
            throw new ArgumentNullException("lut");
        }

        ColorConverter3 converter;
        int samplesPerPixel = 1;
        // Decoders are sized to one tile when tiled, otherwise to the whole bitmap.
        int width = tiled ? tileWidth : this.width;
        int height = tiled ? tileLength : this.height;
        // Converters that take lut[0] get the flat table, which is what createPaletteLut and
        // createGrayscaleLut return when compression is 2. The others get the full expanded table.
        if (info.bitsPerPixel == 16) {
            if (info.compression == 2) {
                converter = new Indexed16DeltaDecoder(info.bitsPerPixel,
                        info.dataOffset, width, height, lut[0],
                        action);
            } else {
                converter = new Palette16Decoder(info.bitsPerPixel,
                        width, height, lut, action,
                        info.byteOrder, useFastPath);
            }
        } else if ((info.bitsPerPixel == 8 | info.bitsPerPixel == 1
                | info.bitsPerPixel == 2 | info.bitsPerPixel == 4)) {
            if (info.compression == 2) {
                converter = new BitPackedDeltaDecoder(info.bitsPerPixel,
                        width, height, lut[0], action);
            } else {
                converter = new PackedPaletteDecoder(info.bitsPerPixel,
                        width, height, lut, action);
            }
        } else {
            int[] sampleSizes = info.bitsPerSample;
            // This check uses the local samplesPerPixel of 1, not the field. Any depth other than
            // 1, 2, 4, 8 or 16 must come with exactly one sample size.
            if (sampleSizes.length != samplesPerPixel) {
                throw new CodedException(
                        StringUtils.concat(new String[] {
                                "The grayscale color converter supports only single channel. Found ",
                                Int32Helper.toString((sampleSizes.length)),
                                " channels instead." }));
            }

            // Uncommon depths go through a bit-level sample mapper with scale 1, so raw index
            // values reach the flat table unscaled.
            converter = new IndexedColorDecoder(info.bitsPerPixel,
                    width, height, lut[0], action, createSampleMapper(
                            info, sampleSizes, new double[] { 1d }));
        }

        return converter;
    }

    /**
     * Creates the converter.
     * 
     * @param info
     *            The profile.
     * @return The converter object.
     */
    private ColorConverter3 createRgbConverter(TiffImageInfo info,
            Rectangle2 action) {
        ColorConverter3 converter = null;
        AbstractBitmapConverter argb32Converter;
        int[] sampleSizes = info.bitsPerSample;
        int bitsPerPixel = info.bitsPerPixel;

        int width = tiled ? tileWidth : this.width;
        int height = tiled ? tileLength : this.height;

        // Four or more sample sizes are handled as RGB with an extra channel. Exactly three are
        // handled as plain RGB. Fewer than three leave the converter null, and the caller throws.
        if (sampleSizes.length >= 4) {
            // Planar configuration 1 selects one family of decoders, and 0 or 2 select another.
            // Any other value with four or more samples returns null.
            if (info.planarConfiguration == 1) {
                // The 8-bit branch checks only the first four sample sizes. Any bitsPerPixel that
                // is a multiple of 8 and at least 32 qualifies, including 40 with a fifth sample.
                // Sizes are compared on their low 16 bits.
                if (bitsPerPixel >= 32
                        && bitsPerPixel % 8 == 0
                        && ((sampleSizes[0] & 0XFFFF) == 8)
                        && ((sampleSizes[1] & 0XFFFF) == 8)
                        && ((sampleSizes[2] & 0XFFFF) == 8)
                        && ((sampleSizes[3] & 0XFFFF) == 8)) {
                    if (info.compression == 2) {
                        argb32Converter = new Argb32DeltaRow(
                                bitsPerPixel, width, height, action);
                        converter = argb32Converter;
                    } else {
                        argb32Converter = new UnpremultiplyReader(
                                bitsPerPixel, width, height, action);
                        converter = argb32Converter;
                    }
                } else if (bitsPerPixel == 64
                        && ((sampleSizes[0] & 0XFFFF) == 16)
                        && ((sampleSizes[1] & 0XFFFF) == 16)
                        && ((sampleSizes[2] & 0XFFFF) == 16)
                        && ((sampleSizes[3] & 0XFFFF) == 16)) {
                    // The 16-bit branch requires exactly 64 bits per pixel, unlike the 8-bit
                    // branch above.
                    if (info.compression == 2) {
                        converter = new DeltaRgba64UnpremultiplyDecoder(
                                bitsPerPixel, width, height, action,
                                info.byteOrder);

                    } else {
                        converter = new Rgba64ToArgb32Row(bitsPerPixel,
                                width, height, action, info.byteOrder);
                    }
                } else {
                    // Any other mix of sizes goes through the generic mapper, which scales each
                    // channel to 8 bits with computeScaleFactors.
                    converter = new DelegatingUnpremultiplyReader(
                            bitsPerPixel, width, height, action,
                            createSampleMapper(info, sampleSizes,
                                    computeScaleFactors(sampleSizes)));
                }
            } else if (info.planarConfiguration == 2
                    || info.planarConfiguration == 0) {
                if (bitsPerPixel >= 32
                        && bitsPerPixel % 8 == 0
                        && ((sampleSizes[0] & 0XFFFF) == 8)
                        && ((sampleSizes[1] & 0XFFFF) == 8)
                        && ((sampleSizes[2] & 0XFFFF) == 8)
                        && ((sampleSizes[3] & 0XFFFF) == 8)) {
                    if (info.compression == 2) {
                        converter = new CumulativeArgbRowDecoder(
                                bitsPerPixel, width, height, action);
                    } else {
                        converter = new Argb32Reader(bitsPerPixel,
                                width, height, action);
                    }
                } else if (bitsPerPixel == 64
                        && ((sampleSizes[0] & 0XFFFF) == 16)
                        && ((sampleSizes[1] & 0XFFFF) == 16)
                        && ((sampleSizes[2] & 0XFFFF) == 16)
                        && ((sampleSizes[3] & 0XFFFF) == 16)) {
                    if (info.compression == 2) {
                        converter = new DeltaRgba64Argb32Decoder(
                                bitsPerPixel, width, height, action,
                                info.byteOrder);
                    } else {
                        converter = new Rgba64Argb32Decoder(bitsPerPixel,
                                width, height, action, info.byteOrder);
                    }
                } else {
                    converter = new ArgbReorderReader(bitsPerPixel, width,
                            height, action, createSampleMapper(info,
                                    sampleSizes, computeScaleFactors(sampleSizes)));
                }
            }
        } else if (sampleSizes.length >= 3) {
            // Three-channel layouts ignore planarConfiguration entirely, unlike the four-channel
            // branch above.
            if (bitsPerPixel >= 24
                    && bitsPerPixel % 8 == 0
                    && ((sampleSizes[0] & 0XFFFF) == 8)
                    && ((sampleSizes[1] & 0XFFFF) == 8)
                    && ((sampleSizes[2] & 0XFFFF) == 8)) {
                if (info.compression == 2) {
                    converter = new DeltaRgbReader(bitsPerPixel, width,
                            height, action);
                } else {
                    converter = new RgbDecoder(bitsPerPixel, width,
                            height, action);
                }
            } else if (bitsPerPixel == 48 && ((sampleSizes[0] & 0XFFFF) == 16)
                    && ((sampleSizes[1] & 0XFFFF) == 16)
                    && ((sampleSizes[2] & 0XFFFF) == 16)) {
                if (info.compression == 2) {
                    converter = new AccumulatingRgb16Reader(bitsPerPixel,
                            width, height, action, info.byteOrder);
                } else {
                    converter = new Rgb48ScaledReader(bitsPerPixel, width,
                            height, action, info.byteOrder);
                }
            } else {
                // Generic fallback for three channels of mixed or uncommon sizes. For example,
                // 5-6-5 bits use scales 255/31, 255/63 and 255/31.
                converter = new IndexedRgbDecoder(bitsPerPixel, width,
                        height, action, createSampleMapper(info,
                                sampleSizes, computeScaleFactors(sampleSizes)));
            }
        }

        return converter;
    }

    /**
     * Creates the converter used when the first entry of tileByteCounts is 3.
     * 
     * @param action
     *            The processed area.
     * @param photometricInterpretation
     *            The photometric interpretation.
     * @return The converter object.
     */
    private ColorConverter3 createSpecialConverter(
            Rectangle2 action, int photometricInterpretation) {
        // Reached only when the first tile byte count is 3. The bit depth comes from colorInfo's
        // options, so colorInfo must be set, while the byte order comes from this converter's own
        // options.
        int width = tiled ? tileWidth : this.width;
        int height = tiled ? tileLength : this.height;
        // The last argument is true for photometric 1 and false for 0 or 3.
        ColorConverter3 converter = new FloatGrayDecoder(
                this.colorInfo.getOptions().getBitsPerSample(), 
                width, height, 
                action, 
                this.options.getByteOrder(), photometricInterpretation == 1);

        return converter;
    }

    /**
     * Creates the converter for separated (photometric interpretation 5)
     * images.
     * 
     * @param info
     *            The info.
     * @return The converter object, or null if the layout is not supported.
     */
    private ColorConverter3 createPlanarConverter(
            TiffImageInfo info, Rectangle2 action) {
        AbstractBitmapConverter converter = null;
        int[] sampleSizes = info.bitsPerSample;
        int width = this.tiled ? tileWidth : this.width;
        int height = this.tiled ? tileLength : this.height;

        // Configuration 1 supports only four or more 8-bit samples. Other sizes leave null,
        // because this branch has no generic fallback.
        if (info.planarConfiguration == 1 && sampleSizes.length >= 4) {
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 32
                    && bitsPerPixel % 8 == 0
                    && ((sampleSizes[0] & 0XFFFF) == 8)
                    && ((sampleSizes[1] & 0XFFFF) == 8)
                    && ((sampleSizes[2] & 0XFFFF) == 8)
                    && ((sampleSizes[3] & 0XFFFF) == 8)) {
                if (info.compression == 2) {
                    converter = new CumulativeAlphaRowDecoder(info.inkSet,
                            info.bitsPerPixel, width, height, action);
                } else {
                    converter = new AlphaUnmultiplyRowConverter(info.inkSet,
                            info.bitsPerPixel, width, height, action);
                }
            }
        } else if (info.planarConfiguration == 0 && sampleSizes.length >= 4) {
            // Configuration 0 is the only separated layout with a generic mapper fallback for
            // non-8-bit sample sizes.
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 32
                    && bitsPerPixel % 8 == 0
                    && ((sampleSizes[0] & 0XFFFF) == 8)
                    && ((sampleSizes[1] & 0XFFFF) == 8)
                    && ((sampleSizes[2] & 0XFFFF) == 8)
                    && ((sampleSizes[3] & 0XFFFF) == 8)) {
                if (info.compression == 2) {
                    converter = new CumulativeCmykArgbRowConverter(info.inkSet,
                            info.bitsPerPixel, width, height, action);
                } else {
                    converter = new CmykArgbRowConverter(info.inkSet,
                            info.bitsPerPixel, width, height, action);
                }
            } else {
                converter = new DelegatingCmykRowConverter(info.inkSet,
                        info.bitsPerPixel, width, height, action,
                        createSampleMapper(info, sampleSizes,
                                computeScaleFactors(sampleSizes)));
            }
        } else if (info.planarConfiguration == 2 && sampleSizes.length > 4
                && ((sampleSizes[0] & 0XFFFF) == 8)
                && ((sampleSizes[1] & 0XFFFF) == 8)
                && ((sampleSizes[2] & 0XFFFF) == 8)
                && ((sampleSizes[3] & 0XFFFF) == 8)
                && ((sampleSizes[4] & 0XFFFF) == 8)) {
            // Configuration 2 needs more than four samples with the first five at 8 bits.
            // bitsPerPixel is not checked in this branch.
            if (info.compression == 2) {
                converter = new CmykaPredictorDecoder(info.inkSet,
                        info.bitsPerPixel, width, height, action);
            } else {
                converter = new CmykaArgbRowConverter(info.inkSet,
                        info.bitsPerPixel, width, height, action);
            }
        }

        // Null for any other layout. createColorConverter turns that into its unsupported-format
        // exception.
        return converter;
    }

    /**
     * Creates the converter for 16 bit RGB and RGBA samples.
     * 
     * @param info
     *            The info.
     * @return The converter for 16 bit samples.
     */
    private ColorConverter3 createRgb16Converter(
            TiffImageInfo info, Rectangle2 action) {
        AbstractBitmapConverter rgb16Converter = null;
        int[] sampleSizes = info.bitsPerSample;
        int bitsPerPixel = info.bitsPerPixel;
        int width = this.tiled ? tileWidth : this.width;
        int height = this.tiled ? tileLength : this.height;

        // Only exactly four or exactly three 16-bit samples qualify. Unlike the other factories,
        // this one throws its own exception instead of returning null.
        if (sampleSizes.length == 4
                && ((sampleSizes[0] & 0XFFFF) == 16)
                && ((sampleSizes[1] & 0XFFFF) == 16)
                && ((sampleSizes[2] & 0XFFFF) == 16)
                && ((sampleSizes[3] & 0XFFFF) == 16)) {
            // Planar configuration is consulted only for four samples. Any value other than 1
            // takes the second pair of decoders.
            if (info.planarConfiguration == 1) {
                if (info.compression == 2) {
                    rgb16Converter = new Rgba64DeltaRow(bitsPerPixel, width,
                            height, action, info.byteOrder);
                } else {
                    rgb16Converter = new Rgba64PackedUnpremultiplyReader(
                            bitsPerPixel, width, height, action,
                            info.byteOrder);
                }
            } else if (info.compression == 2) {
                rgb16Converter = new AccumulatingRgba64PackedReader(
                        bitsPerPixel, width, height, action, info.byteOrder);
            } else {
                rgb16Converter = new Rgba64PackedReader(bitsPerPixel, width,
                        height, action, info.byteOrder);
            }
        } else if (sampleSizes.length == 3
                && ((sampleSizes[0] & 0XFFFF) == 16)
                && ((sampleSizes[1] & 0XFFFF) == 16)
                && ((sampleSizes[2] & 0XFFFF) == 16)) {
            if (info.compression == 2) {
                rgb16Converter = new AccumulatingRgb48PackedReader(
                        bitsPerPixel, width, height, action, info.byteOrder);
            } else {
                rgb16Converter = new Rgb48PackedReader(bitsPerPixel, width,
                        height, action, info.byteOrder);
            }
        }

        // The message lists the raw sample sizes separated by ", " inside parentheses, so three
        // sizes produce three values and two separators.
        if (rgb16Converter == null) {
            String message = "Unsupported bits per sample (";
            for (int i = 0; i < sampleSizes.length; i++) {
                message = StringUtils.concatValue(message, sampleSizes[i]);
                if (i < sampleSizes.length - 1) {
                    message = StringUtils.concat(message, ", ");
                }
            }

            String fullMessage = StringUtils.concat(message, ").");
            throw new CodedException(fullMessage);
        }

        return rgb16Converter;
    }

    /**
     * Creates the converter that converts YCbCr data to ARgb32 color.
     * 
     * @param info
     *            The info.
     * @return The converter, or null if the layout is not supported.
     */
    private ColorConverter3 createYCbCrColorConverter(
            TiffImageInfo info, Rectangle2 action) {
        AbstractYCbCrConverter converter = null;
        int[] sampleSizes = info.bitsPerSample;
        int width = this.tiled ? tileWidth : this.width;
        int height = this.tiled ? tileLength : this.height;

        // Only planar configuration 0 with at least three samples is supported. The whole info
        // object goes to each decoder, which reads what it needs from it.
        if (sampleSizes.length >= 3 && info.planarConfiguration == 0) {
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 24
                    && bitsPerPixel % 8 == 0
                    && ((sampleSizes[0] & 0XFFFF) == 8)
                    && ((sampleSizes[1] & 0XFFFF) == 8)
                    && ((sampleSizes[2] & 0XFFFF) == 8)) {
                if (info.compression == 2) {
                    converter = new DeltaRgb24LookupDecoder(info.bitsPerPixel,
                            width, height, action, info);
                } else {
                    converter = new Rgb24LookupDecoder(info.bitsPerPixel,
                            width, height, action, info);
                }
            } else {
                // Non-8-bit YCbCr samples are first scaled to 8 bits by the generic mapper, then
                // handed to the lookup-based conversion.
                converter = new ConvertedLookupDecoder(info.bitsPerPixel,
                        width, height, action, info,
                        createSampleMapper(info, sampleSizes,
                                computeScaleFactors(sampleSizes)));
            }
        }

        return converter;
    }

    /**
     * Creates the lab to ARGB32 converter.
     * 
     * @param info
     *            The info.
     * @return Lab to ARgb32 converter, or null if the layout is not supported.
     */
    private ColorConverter3 createLabColorConverter(
            TiffImageInfo info, Rectangle2 action) {
        AbstractBitmapConverter converter = null;
        int[] sampleSizes = info.bitsPerSample;
        int width = tiled ? tileWidth : this.width;
        int height = tiled ? tileLength : this.height;

        // Same layout rules as the YCbCr factory: planar configuration 0, at least three samples,
        // and an 8-bit fast path when bitsPerPixel is a multiple of 8 and at least 24.
        if (sampleSizes.length >= 3 && info.planarConfiguration == 0) {
            int bitsPerPixel = info.bitsPerPixel;
            if (bitsPerPixel >= 24
                    && bitsPerPixel % 8 == 0
                    && ((sampleSizes[0] & 0XFFFF) == 8)
                    && ((sampleSizes[1] & 0XFFFF) == 8)
                    && ((sampleSizes[2] & 0XFFFF) == 8)) {
                if (info.compression == 2) {
                    converter = new CumulativeRgbRowDecoder(info.bitsPerPixel,
                            width, height, action);
                } else {
                    converter = new CieLabRawConverter(info.bitsPerPixel,
                            width, height, action);
                }
            } else {
                // Other sample sizes are scaled to 8 bits through the generic mapper before
                // conversion.
                converter = new CieLabConverter(info.bitsPerPixel,
                        width, height, action,
                        createSampleMapper(info, sampleSizes,
                                computeScaleFactors(sampleSizes)));
            }
        }

        // Null for other layouts, which createColorConverter reports as unsupported.
        return converter;
    }

    /**
     * Creates the sample mapper.
     * 
     * @param info
     *            The info.
     * @param bitsPerSample
     *            Bits per sample.
     * @param scales
     *            The scales.
     * @return Channel converter.
     */
    private static ChannelConverter createSampleMapper(
            TiffImageInfo info, int[] bitsPerSample, double[] scales) {
        BitChannelConverter mapper;
        // Compression 2 selects the ByteBufferChannelConverter variant, and any other value the
        // plain bit reader. Both take the same sizes and scales and are returned as a
        // ChannelConverter.
        if (info.compression == 2) {
            mapper = new ByteBufferChannelConverter(bitsPerSample, scales);
        } else {
            mapper = new BitChannelConverter(bitsPerSample, scales);
        }

        return mapper;
    }
}
