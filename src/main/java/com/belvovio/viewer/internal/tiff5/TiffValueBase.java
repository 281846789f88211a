/*
 * Decodes TIFF raster bytes into packed pixels. The constructor reads layout values from the
 * options: strip or tile offsets and byte counts, tile size and background color. createLut builds
 * gray or palette tables, and createReader picks one nested converter by photometric value, bit
 * layout, extra samples and predictor. Every converter extends ConverterBase, which tracks a bit
 * position in row-ordered data, clips to the dirty rectangle, carries leftover source between
 * transfer calls and hands runs of pixels to fillPixels. Readers for predictor 2 keep running sums
 * that resetState clears at each row start and skipSamples advances over hidden pixels.
 * applyBackground and applyBackground16 flatten alpha afterwards.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.imaging.lib.shared.core.control.InvalidOperationException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.io.Accessor2;
import com.belvovio.viewer.internal.c.a.s.c.io.Transform2;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.lib.shared.core.palette.ImageSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.imaging.lib.shared.core.raster.DefaultState;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.c.a.s.c.cs.YCbCrDecoder;
import com.belvovio.viewer.internal.imaging.lib.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.lib.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.lib.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.lib.shared.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class TiffValueBase implements RasterOptions {


    private TiffOptions2 options;
    private final int compression;
    private int width;
    private int height;
    protected boolean tiled;
    protected int tileBlockWidth;
    protected int tileBlockHeight;
    /**
     * Offsets of each strip, or of each tile when tag 324 is present. The constructor swaps the
     * tile array into this field, so later code reads one array for either layout.
     */
    protected long[] stripOffsets;
    protected long[] stripByteCounts;
    /**
     * Red, green and blue bytes split out of backgroundColor once, so the blend loops need no
     * shifting per pixel; for 0xFF336699 they are 51, 102 and 153.
     */
    private int backgroundRed;
    private int backgroundGreen;
    private int backgroundBlue;
    /**
     * Full ARGB background from the IFD options, written as-is over pixels whose alpha is 0.
     */
    private int backgroundColor;
    private SettingsHolder foregroundColor;
    private SettingsHolder backgroundColor2;
    private boolean hasTransparency;
    private RasterLoader loader;

    @Override
    public final SettingsHolder getForeground() {
        return foregroundColor;
    }

    @Override
    public final SettingsHolder getBackground() {
        return backgroundColor2;
    }

    @Override
    public final boolean hasTransparency() {
        return hasTransparency;
    }

    public final RasterLoader getLoader() {
        return loader;
    }

    public final void setLoader(RasterLoader value) {
        loader = value;
    }

    /**
     * True only when the options report planar layout and extra samples equal to 1. Extra samples
     * of 1 without planar layout gives false, as does any other extra-samples value.
     */
    public final boolean hasAssociatedAlpha() {
        if (options.isPlanar()) {
            if (options.hasExtraSamples() && (options.getExtraSamples() == 1)) {
                return true;
            }
        }
        return false;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final TiffOptions2 getOptions() {
        return options;
    }

    public final int getCompression() {
        return compression;
    }

    /**
     * Rows per strip for these options, clamped to the image length by computeStripRows.
     */
    public final int getStripRows() {
        return computeStripRows(options);
    }

    /**
     * Rejects null options and a zero bits-per-pixel before reading anything else, so the readers
     * built later never get a zero pixel size to divide by.
     */
    protected TiffValueBase(TiffOptions2 options, int width, int height) {
        if (options == null)
            throw new ArgumentNullException3("options");

        if (options.getBitsPerPixel() == 0)
            throw new JpegMarkerException("The bits per sample are not defined.");

        // Splits the ARGB background into channels with shifts and masks: bits 16-23 are red, 8-15
        // green and 0-7 blue; the alpha byte stays only in backgroundColor.
        this.backgroundColor = options.getIfdOptions().toArgb();
        this.backgroundRed = (this.backgroundColor >> 16) & 0xff;
        this.backgroundGreen = (this.backgroundColor >> 8) & 0xff;
        this.backgroundBlue = this.backgroundColor & 0xff;
        this.compression = options.getCompression();
        this.options = options;
        // Strip offsets and byte counts come from tags 273 and 279 first. The tag loop below
        // replaces them with tags 324 and 325 when those are present, so a tiled file ends up with
        // its tile arrays in the same fields.
        this.stripOffsets = options.getCachedLongs(273);
        this.stripByteCounts = options.getCachedLongs(279);

        // Scans every tag once. Each branch writes a different field, so the order in which tags
        // appear changes nothing.
        for (TiffDataType2 tdt : this.getOptions().getTags()) {
            if (tdt.getUnsignedTag() == 324)
                this.stripOffsets = this.getOptions().getCachedLongs(324);

            if (tdt.getUnsignedTag() == 325)
                this.stripByteCounts = this.getOptions().getCachedLongs(325);

            if (tdt.getUnsignedTag() == 322) {
                // Only the first value of the tag is used, masked to 16 bits, so a value stored as
                // a negative int reads as its unsigned 16-bit width: -1 becomes 65535.
                int[] tileWidth = TypeUtil.cast(tdt.getValue(), int[].class);
                if ((tileWidth != null) && (tileWidth.length > 0))
                    this.tileBlockWidth = (tileWidth[0] & 0xFFFF);
            }
            if (tdt.getUnsignedTag() == 323) {
                int[] tileHeight = TypeUtil.cast(tdt.getValue(), int[].class);
                if ((tileHeight != null) && (tileHeight.length > 0)) {
                    this.tileBlockHeight = (tileHeight[0] & 0xFFFF);

                    // Tiling is switched on only by the tile height tag. A tile width alone leaves
                    // tiled false, and the readers are then sized to the whole image.
                    this.tiled = true;
                }
            }
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Returns the rows per strip clamped to the image length. With 100 rows, a value of 16 gives
     * 16, while a value of 0 or of 500 gives 100.
     */
    public static int computeStripRows(TiffOptions2 options) {
        int rows = (int) options.getImageLength();
        long rowsPerStrip = options.getRowsPerStrip();
        // Treats rows per strip as unsigned 32-bit. Anything above Integer.MAX_VALUE, such as
        // 4294967295, becomes Integer.MAX_VALUE here and then falls to the image length in the
        // check below.
        int dw = (rowsPerStrip & 0xFFFFFFFFL) > 2147483647L ? Integer.MAX_VALUE : (int) rowsPerStrip;
        if ((dw == 0) || (dw > rows)) {
            dw = rows;
        }
        return dw;
    }

    /**
     * Builds the table for photometric values 0 and 1 (a computed gray ramp) and 3 (the file's
     * color map). Every other value returns null; createReader only passes the table to readers
     * for 0, 1 and 3, and those reject null.
     */
    public static int[][] createLut(TiffOptions2 options) {
        int[][] lut = (int[][]) null;
        switch (options.getPhotometricInterpretation()) {
            case 0:
            case 1:
                lut = createGrayLut(options);
                break;
            case 3:
                lut = createPaletteLut(options);
        }

        return lut;
    }

    /**
     * Dispatches on the photometric value to exactly one converter. longSource selects 64-bit
     * output only for photometric 2, and for 0, 1 and 3 it is handed to the 16-bit palette reader,
     * which then writes long colors.
     */
    public final Accessor2 createReader(TiffOptions2 options, int[][] lut, IntRect dirtyRectangle, boolean longSource) {
        Accessor2 result = null;
        switch (options.getPhotometricInterpretation()) {
            // Photometric -1 packs raw bytes straight into ints with no table or color conversion.
            case -1:
                result = new RawArgbReader(options.getBitsPerPixel(), this.width, this.height, dirtyRectangle.copy());
                break;
            case 0:
            case 1:
            case 3:
                result = createPaletteReader(options, lut, dirtyRectangle.copy(), longSource);
                break;
            case 2:
                if (longSource)
                    result = createWideSampleReader(options, dirtyRectangle.copy());
                else
                    result = createChannelReader(options, dirtyRectangle.copy());
                break;
            case 5:
                // When ink names are present no reader is made, so the null check below throws.
                if (options.getInkNames() == null)
                    result = createCmykReader(options, dirtyRectangle.copy());
                break;
            case 6:
                result = createYCbCrReader(options, dirtyRectangle.copy());
                break;
            case 8:
                result = createLabReader(options, dirtyRectangle.copy());
        }

        // Reached with null for photometric values outside the switch, for CMYK with ink names,
        // and whenever a helper returns null for a bit layout it doesn't handle; all of these end
        // in this exception.
        if (result == null) {
            throw new JpegMarkerException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }

        return result;
    }

    // Blends partially transparent pixels over the background color.
    protected void applyBackground(int[] pixels, int startIndex, int length) {
        // Works on the half-open range from startIndex to startIndex + length. Alpha 0 becomes the
        // background exactly, alpha 255 stays untouched, and anything between is blended and made
        // opaque.
        int endIndex = startIndex + length;

        for (int i = startIndex; i < endIndex; i++) {
            int alpha = pixels[i] >> 24 & 0xFF;
            if (alpha == 0) {
                pixels[i] = this.backgroundColor;
            } else if (alpha != 255) {
                int red = pixels[i] >> 16 & 0xFF;
                int green = pixels[i] >> 8 & 0xFF;
                int blue = pixels[i] & 0xFF;
                // Weighted sum in integer math. Alpha 128 with red 200 over a background red of 0
                // gives 200*128/255 = 100 plus 0*127/255 = 0, so red becomes 100. Each term
                // truncates on its own, so a result can sit one below the exact blend.
                red = red * alpha / 255 + this.backgroundRed * (255 - alpha) / 255;
                green = green * alpha / 255 + this.backgroundGreen * (255 - alpha) / 255;
                blue = blue * alpha / 255 + this.backgroundBlue * (255 - alpha) / 255;
                red = (byte) red & 0xFF;
                green = (byte) green & 0xFF;
                blue = (byte) blue & 0xFF;
                red = red < 0 ? 0 : red > 255 ? 255 : red;
                green = green < 0 ? 0 : green > 255 ? 255 : green;
                blue = blue < 0 ? 0 : blue > 255 ? 255 : blue;
                // The blended pixel is written fully opaque, so running this over the same range
                // again leaves it unchanged.
                pixels[i] = (0xFF << 24 | red << 16 | green << 8 | blue);
            }
        }
    }

    // Same as applyBackground for 16 bits per channel pixels.
    protected void applyBackground16(long[] pixels, int startIndex, int length) {
        int endIndex = startIndex + length;
        // Widens each 8-bit background channel to 16 bits by repeating the byte, so 0x33 becomes
        // 0x3333 and 0xFF becomes 0xFFFF, keeping full intensity at full intensity.
        long br = (this.backgroundRed << 8 | this.backgroundRed);
        long bg = (this.backgroundGreen << 8 | this.backgroundGreen);
        long bb = (this.backgroundBlue << 8 | this.backgroundBlue);
        // Opaque background in the 16-bit-per-channel layout: alpha in the top 16 bits, then red,
        // green and blue in 16-bit fields.
        long backgroundColor = 0xFFFF000000000000L | br << 32 | bg << 16 | bb;
        for (int i = startIndex; i < endIndex; i++) {
            // The arithmetic shift can carry the sign bit in, but masking with 0xFFFF keeps only
            // the alpha word, so alpha lies in 0..65535.
            long alpha = pixels[i] >> 48 & 0xFFFF;
            if (alpha == 0L) {
                pixels[i] = backgroundColor;
            } else if (alpha != 65535L) {
                long red = pixels[i] >> 32 & 0xFFFF;
                long green = pixels[i] >> 16 & 0xFFFF;
                long blue = pixels[i] & 0xFFFF;
                // Same weighted blend at 16-bit scale. Alpha 32768 with red 65535 over a
                // background of 0 gives 65535*32768/65535 = 32768. The products stay below 2^32,
                // so long arithmetic cannot overflow.
                red = red * alpha / 65535L + br * (65535L - alpha) / 65535L;
                green = green * alpha / 65535L + bg * (65535L - alpha) / 65535L;
                blue = blue * alpha / 65535L + bb * (65535L - alpha) / 65535L;
                red = red < 0L ? 0L : red > 65535L ? 65535L : red;
                green = green < 0L ? 0L : green > 65535L ? 65535L : green;
                blue = blue < 0L ? 0L : blue > 65535L ? 65535L : blue;
                // As in applyBackground, the blended pixel is written with full 16-bit alpha.
                pixels[i] = (0xFFFF000000000000L | red << 32 | green << 16 | blue);
            }
        }
    }

    /**
     * Rewrites bytes in place through the shared translation table, indexed by each byte's
     * unsigned value 0..255. length counts down, so exactly length bytes from startIndex change,
     * and zero or a negative length changes none.
     */
    public static void translateBytes(byte[] src, int startIndex, int length) {
        while (length-- > 0) {
            src[startIndex] = DefaultState.TRANSLATION_TABLE[(src[startIndex] & 0xFF)];
            startIndex++;
        }
    }

    /**
     * Returns one of two layouts. The first is a byte-indexed table whose row for a source byte
     * (or 16-bit word) lists the colors of every sample in it. The second is a single flat row
     * mapping a sample value to its color. The flat row is what predictor readers need, because
     * their sample values only exist after the running sum.
     */
    public static int[][] createPaletteLut(TiffOptions2 options) {
        int factor = 1;
        int mask = 255;
        int bitsShr = 8;
        int bps = options.getBitsPerPixel();
        // Samples per source byte: bits 1, 2, 4 and 8 give 8, 4, 2 and 1. A bit count of 0 throws
        // ArithmeticException here.
        factor = 8 / bps;

        // 16-bit samples use a table of 65536 rows with one color each, indexed by the whole
        // sample.
        if (bps == 16) {
            mask = 65535;
            bitsShr = 16;
            factor = 1;
        }

        // Palette size is 2 to the power of the bit count: 256 for 8 bits, 65536 for 16.
        int entries = TypeUtil.toInt(MathUtils.pow(2.0D, bps), 14);
        ImageSource colorMap = options.getColorMap();
        if (colorMap == null)
            throw new JpegMarkerException("The color map is not defined in the palettized image.");

        // The color map must hold exactly 2^bps colors, so a 4-bit image with a 256-color map is
        // rejected.
        if (colorMap.getSampleCount() != entries)
            throw new JpegMarkerException("Color map entries must contain 2**(bits per sample) values.");

        int[] palette = colorMap.getPalette();
        int[][] lut;
        // The byte-indexed table is built only without predictor 2 and only for depths that divide
        // a byte evenly or equal 16; every other case gets the flat table.
        if (options.getPredictor() != 2 && (((bps != 1) && (bps != 2) && (bps != 4) && (bps != 8) && (bps != 16)) ? 0 : 1) != 0) {
            lut = new int[mask + 1][];
            int mask2 = (1 << bps) - 1;

            for (int i = 0; i < mask + 1; i++) {
                lut[i] = new int[factor];
                for (int j = 0; j < factor; j++) {
                    // Extracts sample j of byte i, most significant first. For 4 bits and i =
                    // 0x3A, j = 0 gives 0x3A >> 4 & 15 = 3 and j = 1 gives 0x3A & 15 = 10, so
                    // lut[0x3A] holds palette[3] then palette[10]. For 16 bits the shift is 0 and
                    // the index is i itself.
                    int index = i >> bitsShr - (j + 1) * bps & mask2;
                    lut[i][j] = palette[index];
                }
            }
        } else {
            // Flat table: lut[0][v] is the color for sample value v.
            lut = new int[1][];
            lut[0] = new int[entries];
            for (int i = 0; i < entries; i++) {
                lut[0][i] = palette[i];
            }
        }
        return lut;
    }

    /**
     * Builds a gray ramp in place of a color map, then lays it out in the same two forms as
     * createPaletteLut.
     */
    private static int[][] createGrayLut(TiffOptions2 options) {
        int factor = 1;
        double maxValue = 1.0D;
        int mask = 255;
        int bitsShr = 8;
        int curColor = 255;
        int bps = options.getBitsPerPixel();
        int ncolors = TypeUtil.toInt(MathUtils.pow(2.0D, bps), 14);
        factor = 8 / bps;
        if (bps == 16) {
            // For 16 bits the ramp runs over 0..65535 and each value is divided by 257 to give the
            // 8-bit gray, since 65535 / 257 = 255.
            maxValue = 257.0D;
            mask = 65535;
            bitsShr = 16;
            factor = 1;
            curColor = 65535;
        }

        int[] palette = new int[ncolors];
        // The step between entries is negative, so the ramp starts bright and darkens. With 2 bits
        // there are 4 entries and the step is -85, giving 255, 170, 85 and 0.
        double step = -(255.0D * maxValue) / (ncolors - 1);

        // Photometric 1 flips the ramp to start at 0 and climb, giving 0, 85, 170 and 255 for 2
        // bits; photometric 0 keeps the descending ramp.
        if (options.getPhotometricInterpretation() == 1) {
            curColor = 0;
            step *= -1.0D;
        }

        double curColorFloat = curColor;
        for (int i = 0; i < ncolors; i++) {
            // Adds 0.5 before the conversion so the value rounds to nearest; for 16 bits
            // ascending, entry 514 gives 514/257 = 2, plus 0.5.
            curColor = TypeUtil.toInt(curColorFloat / maxValue + 0.5D, 14);
            // The same gray goes into red, green and blue with alpha 0xFF, so every gray entry is
            // opaque.
            palette[i] = (curColor << 8 | curColor << 16 | curColor | 0xFF000000);
            curColorFloat += step;
        }

        int[][] lut;
        // Same table choice as createPaletteLut; the flat form uses the palette array itself
        // rather than copying it.
        if (options.getPredictor() != 2 && (((bps != 1) && (bps != 2) && (bps != 4) && (bps != 8) && (bps != 16)) ? 0 : 1) != 0) {
            lut = new int[mask + 1][];
            int mask2 = (1 << bps) - 1;

            for (int i = 0; i < mask + 1; i++) {
                lut[i] = new int[factor];
                for (int j = 0; j < factor; j++) {
                    int index = i >> bitsShr - (j + 1) * bps & mask2;
                    lut[i][j] = palette[index];
                }
            }
        } else {
            lut = new int[1][];
            lut[0] = palette;
        }
        return lut;
    }

    /**
     * Builds the reader for gray and palette data from the table createLut made; a null table is
     * rejected before anything else.
     */
    private Accessor2 createPaletteReader(TiffOptions2 options, int[][] lut, IntRect dirtyRectangle, boolean longSource) {
        if (lut == null) {
            throw new ArgumentNullException3("lut");
        }
        Accessor2 result = null;

        // Tiled images are decoded one tile at a time, so the readers are sized to the tile; strip
        // images use the full width and height.
        int w = this.tiled ? this.tileBlockWidth : this.width;
        int h = this.tiled ? this.tileBlockHeight : getHeight();

        // For 16-bit samples, predictor 2 uses the delta reader on the flat table lut[0];
        // otherwise the 16-bit palette reader takes one table row per sample value.
        if (options.getBitsPerPixel() == 16) {
            if (options.getPredictor() == 2)
                result = new DeltaLutReader(options.getBitsPerPixel(), w, h, lut[0], dirtyRectangle.copy());
            else
                result = new PaletteReader16(options.getBitsPerPixel(), w, h, lut, dirtyRectangle.copy(), options.getByteOrder(), longSource);
        } else if ((options.getBitsPerPixel() == 1) || (options.getBitsPerPixel() == 2) || (options.getBitsPerPixel() == 4) || (options.getBitsPerPixel() == 8)) {
            // Depths of 1, 2, 4 and 8 use the packed readers. The delta one needs the flat table,
            // and the plain one needs the byte-indexed rows.
            if (options.getPredictor() == 2) {
                result = new DeltaPackedReader(options.getBitsPerPixel(), w, h, lut[0], dirtyRectangle.copy());
            } else {
                result = new PackedPaletteReader(options.getBitsPerPixel(), w, h, lut, dirtyRectangle.copy());
            }
        } else {
            // Any other depth, such as 12, goes through a bit transform with scale 1.0, so the
            // sample is not rescaled before the lookup. Only single-channel layouts are allowed
            // here.
            int[] bits = options.getBitsPerSample();
            if (bits.length != 1) {
                throw new JpegMarkerException(StringUtil.concat("The grayscale color converter supports only single channel. Found ", IntUtils.toStringInvariant(bits.length), " channels instead."));
            }
            result = new TransformedGrayReader(options.getBitsPerPixel(), w, h, lut[0], dirtyRectangle.copy(), createTransform(options, bits, new double[]{1.0D}));
        }

        return result;
    }

    /**
     * Picks the reader for three- or four-channel color. It returns null for fewer than three
     * channels, and for four channels with extra samples other than 0, 1 or 2; createReader turns
     * that null into an exception.
     */
    private Accessor2 createChannelReader(TiffOptions2 options, IntRect dirtyRectangle) {
        ConverterBase result = null;
        int[] bits = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();
        int w = this.tiled ? this.tileBlockWidth : this.width;
        int h = this.tiled ? this.tileBlockHeight : getHeight();

        // With four or more channels, extra samples 1 selects readers that divide the color
        // channels by alpha, while 0 and 2 select readers that copy the fourth channel straight to
        // alpha.
        if (bits.length >= 4) {
            if (options.getExtraSamples() == 1) {
                // The direct 8-bit path needs at least 32 bits per pixel in whole bytes, with the
                // first four channels 8-bit. Bytes past the fourth are stepped over by the
                // reader's per-pixel stride.
                if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8) && ((bits[3] & 0xFFFF) == 8)) {
                    if (options.getPredictor() == 2)
                        result = new Rgba8DeltaAlphaReader(bitsPerPixel, w, h, dirtyRectangle.copy());
                    else
                        result = new Rgba8AlphaReader(bitsPerPixel, w, h, dirtyRectangle.copy());
                } else if ((bitsPerPixel == 64) && ((bits[0] & 0xFFFF) == 16) && ((bits[1] & 0xFFFF) == 16) && ((bits[2] & 0xFFFF) == 16) && ((bits[2] & 0xFFFF) == 16)) {
                    if (options.getPredictor() == 2)
                        result = new Rgba16AlphaReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
                    else
                        result = new Rgba16ToArgbReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
                } else {
                    // Any other four-channel layout is unpacked and scaled to bytes by the bit
                    // transform, and the colors are then divided by alpha in
                    // TransformedRgbaReader.
                    result = new TransformedRgbaReader(bitsPerPixel, w, h, dirtyRectangle.copy(), createTransform(options, bits, computeScales(bits)));
                }
            } else if ((options.getExtraSamples() == 2) || (options.getExtraSamples() == 0)) {
                if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8) && ((bits[3] & 0xFFFF) == 8)) {
                    if (options.getPredictor() == 2)
                        result = new Argb8DeltaReader(bitsPerPixel, w, h, dirtyRectangle.copy());
                    else
                        result = new Argb8Reader(bitsPerPixel, w, h, dirtyRectangle.copy());
                } else if ((bitsPerPixel == 64) && ((bits[0] & 0xFFFF) == 16) && ((bits[1] & 0xFFFF) == 16) && ((bits[2] & 0xFFFF) == 16) && ((bits[3] & 0xFFFF) == 16)) {
                    if (options.getPredictor() == 2)
                        result = new Rgba16DeltaReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
                    else
                        result = new Rgb16ToArgbReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
                } else {
                    // Four channels of other depths with straight alpha: the transform scales each
                    // channel to a byte, and the fourth byte becomes alpha.
                    result = new TransformedArgbReader(bitsPerPixel, w, h, dirtyRectangle.copy(), createTransform(options, bits, computeScales(bits)));
                }
            }
        } else if (bits.length >= 3) {
            if ((bitsPerPixel >= 24) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8)) {
                if (options.getPredictor() == 2)
                    result = new Rgb8DeltaReader(bitsPerPixel, w, h, dirtyRectangle.copy());
                else
                    result = new Rgb8Reader(bitsPerPixel, w, h, dirtyRectangle.copy());
            } else if ((bitsPerPixel == 48) && ((bits[0] & 0xFFFF) == 16) && ((bits[1] & 0xFFFF) == 16) && ((bits[2] & 0xFFFF) == 16)) {
                if (options.getPredictor() == 2)
                    result = new Rgb16DeltaIntReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
                else
                    result = new Rgb16ToRgbReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
            } else {
                result = new TransformedRgbReader(bitsPerPixel, w, h, dirtyRectangle.copy(), createTransform(options, bits, computeScales(bits)));
            }
        }

        return result;
    }

    /**
     * Used when 64-bit output is requested. Only exactly three or exactly four 16-bit channels are
     * accepted; anything else throws, with the channel depths listed in the message.
     */
    private Accessor2 createWideSampleReader(TiffOptions2 options, IntRect dirtyRectangle) {
        ConverterBase result = null;
        int[] bits = options.getBitsPerSample();
        int bitsPerPixel = options.getBitsPerPixel();
        int w = this.tiled ? this.tileBlockWidth : this.width;
        int h = this.tiled ? this.tileBlockHeight : this.height;

        if ((bits.length == 4) && ((bits[0] & 0xFFFF) == 16) && ((bits[1] & 0xFFFF) == 16) && ((bits[2] & 0xFFFF) == 16) && ((bits[3] & 0xFFFF) == 16)) {
            // Extra samples 1 selects the readers that divide colors by alpha; any other value
            // keeps the fourth channel as straight alpha.
            if (options.getExtraSamples() == 1) {
                if (options.getPredictor() == 2)
                    result = new Rgba16LongAlphaReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
                else
                    result = new Rgba16LongReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
            } else if (options.getPredictor() == 2)
                result = new Rgb16DeltaReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
            else
                result = new Rgb16Reader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
        } else if ((bits.length == 3) && ((bits[0] & 0xFFFF) == 16) && ((bits[1] & 0xFFFF) == 16) && ((bits[2] & 0xFFFF) == 16)) {
            if (options.getPredictor() == 2)
                result = new Rgb16DeltaLongReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
            else
                result = new Rgb16LongReader(bitsPerPixel, w, h, dirtyRectangle.copy(), this.options.getByteOrder());
        }
        if (result == null) {
            // Builds a message such as Unsupported bits per sample (12, 12, 12). by joining the
            // depths with commas.
            String msg = "Unsupported bits per sample (";
            for (int i = 0; i < bits.length; i++) {
                msg = StringUtil.appendInt(msg, bits[i]);
                if (i < bits.length - 1) {
                    msg = StringUtil.append(msg, ", ");
                }
            }
            msg = StringUtil.append(msg, ").");
            throw new JpegMarkerException(msg);
        }

        return result;
    }

    /**
     * Picks the CMYK reader by extra samples. Value 1 needs four 8-bit channels. Value 0 takes
     * 8-bit data directly and other depths through the transform. Value 2 needs more than four
     * channels, all 8-bit. Other combinations return null, and every reader made receives the ICC
     * profile data.
     */
    private Accessor2 createCmykReader(TiffOptions2 options, IntRect dirtyRectangle) {
        ConverterBase result = null;
        int[] bits = options.getBitsPerSample();
        int w = this.tiled ? this.tileBlockWidth : this.width;
        int h = this.tiled ? this.tileBlockHeight : getHeight();

        if (options.getExtraSamples() == 1) {
            if (bits.length >= 4) {
                int bitsPerPixel = options.getBitsPerPixel();
                // At least 32 bits per pixel in whole bytes, with the first four channels 8-bit.
                if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8) && ((bits[3] & 0xFFFF) == 8)) {
                    if (options.getPredictor() == 2)
                        result = new CmykAlphaDeltaReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
                    else
                        result = new CmykAlphaReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
                }
            }
        } else if ((options.getExtraSamples() == 0) && (bits.length >= 4)) {
            int bitsPerPixel = options.getBitsPerPixel();
            if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8) && ((bits[3] & 0xFFFF) == 8)) {
                if (options.getPredictor() == 2)
                    result = new CmykDeltaReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
                else
                    result = new CmykReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
            } else {
                result = new TransformedCmykaReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy(), createTransform(options, bits, computeScales(bits)));
            }
        } else if ((options.getExtraSamples() == 2) && (bits.length > 4) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8) && ((bits[3] & 0xFFFF) == 8) && ((bits[4] & 0xFFFF) == 8)) {
            if (options.getPredictor() == 2)
                result = new CmykaReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
            else
                result = new CmykaProfileReader(options.getIccProfileData(), options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
        }
        return result;
    }

    /**
     * Lab needs at least three channels and no extra samples; otherwise null is returned.
     */
    private Accessor2 createLabReader(TiffOptions2 options, IntRect dirtyRectangle) {
        ConverterBase result = null;
        int[] bits = options.getBitsPerSample();
        int w = this.tiled ? this.tileBlockWidth : this.width;
        int h = this.tiled ? this.tileBlockHeight : getHeight();

        if ((bits.length >= 3) && (options.getExtraSamples() == 0)) {
            int bitsPerPixel = options.getBitsPerPixel();
            // The direct path needs at least 24 bits per pixel in whole bytes, with the first
            // three channels 8-bit; other depths go through the transform.
            if ((bitsPerPixel >= 24) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8)) {
                if (options.getPredictor() == 2)
                    result = new LabDeltaReader(options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
                else
                    result = new LabReader(options.getBitsPerPixel(), w, h, dirtyRectangle.copy());
            } else {
                result = new TransformedLabReader(options.getBitsPerPixel(), this.width, this.height, dirtyRectangle.copy(), createTransform(options, bits, computeScales(bits)));
            }
        }
        return result;
    }

    /**
     * YCbCr needs at least three channels and no extra samples; otherwise null is returned.
     */
    private Accessor2 createYCbCrReader(TiffOptions2 options, IntRect dirtyRectangle) {
        YCbCrDecoder result = null;
        int[] bits = options.getBitsPerSample();
        int w = this.tiled ? this.tileBlockWidth : this.width;
        int h = this.tiled ? this.tileBlockHeight : getHeight();

        if ((bits.length >= 3) && (options.getExtraSamples() == 0)) {
            int bitsPerPixel = options.getBitsPerPixel();
            // The direct path needs at least 24 bits per pixel in whole bytes, with the first
            // three channels 8-bit.
            if ((bitsPerPixel >= 24) && (bitsPerPixel % 8 == 0) && ((bits[0] & 0xFFFF) == 8) && ((bits[1] & 0xFFFF) == 8) && ((bits[2] & 0xFFFF) == 8)) {
                if (options.getPredictor() == 2)
                    result = new YCbCrDeltaReader(options.getBitsPerPixel(), w, h, dirtyRectangle.copy(), options);
                else
                    result = new YCbCrReader(options.getBitsPerPixel(), w, h, dirtyRectangle.copy(), options);
            } else {
                // Other depths are unpacked by the transform before the YCbCr table lookup.
                result = new YCbCrTransformReader(options.getBitsPerPixel(), this.width, this.height, dirtyRectangle.copy(), options, createTransform(options, bits, computeScales(bits)));
            }
        }
        return result;
    }

    /**
     * Returns the scale that maps each channel's largest value to 255: 4 bits give 255/15 = 17, 8
     * bits give 1, and 16 bits give 255/65535. Each depth is masked to 16 bits first.
     */
    private double[] computeScales(int[] bits) {
        double[] scales = new double[bits.length];
        double maxValue = 255.0D;
        for (int i = 0; i < scales.length; i++) {
            double maxBitValue = MathUtils.pow(2.0D, bits[i] & 0xFFFF) - 1.0D;
            scales[i] = (255.0D / maxBitValue);
        }
        return scales;
    }

    /**
     * With predictor 2, each channel's previous decoded byte is added to the new one; otherwise
     * channels are decoded independently.
     */
    private Transform2 createTransform(TiffOptions2 options, int[] bits, double[] scales) {
        BitTransform transform;
        if (options.getPredictor() == 2)
            transform = new BufferedBitReader(bits, scales);
        else {
            transform = new BitTransform(bits, scales);
        }
        return transform;
    }

    /**
     * Packs each pixel's bytes into an int from the most significant end. For 32 bits, the first
     * byte lands in bits 24-31 and the last in bits 0-7.
     */
    private static class RawArgbReader extends ConverterBase {
        protected final int bytesPerSample;

        protected RawArgbReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle);
            this.bytesPerSample = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] colors = (int[]) dest;
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < this.bytesPerSample; j++) {
                    // ORs into the existing value, so destination entries must start at zero for
                    // the result to hold only this pixel's bytes.
                    colors[destIndex[0]] |= (src[(srcIndex++)] & 0xFF) << 24 - 8 * j;
                }
                destIndex[0] += 1;
            }
        }
    }

    /**
     * Undoes 16-bit horizontal differencing on single-channel data and looks the rebuilt value up
     * in the flat table.
     */
    private static class DeltaLutReader extends ConverterBase {
        private final int[] lut;
        /**
         * Running sample value carried across fillPixels and skipSamples calls within one row;
         * resetState sets it back to zero at each row start.
         */
        private int delta;

        public DeltaLutReader(int bpp, int w, int h, int[] lut, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.lut = lut;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] tmplut = TypeUtil.castTo(dest, int[].class);
            int[] curlut = this.lut;
            int cdelta = this.delta;

            for (int i = 0; i < length; i++) {
                // Reads the two bytes low byte first whatever the file's byte order, then adds.
                // The mask keeps the sum in 0..65535, so 65530 plus 10 gives 4.
                cdelta += (src[srcIndex] & 0xFF | (src[(srcIndex + 1)] & 0xFF) << 8);
                cdelta &= 65535;
                tmplut[(destIndex[0]++)] = curlut[(cdelta & 0xFFFF)];
                srcIndex += 2;
            }
            // Stores the running value so the next call for the same row continues from it.
            this.delta = cdelta;
        }

        @Override
        protected void resetState() {
            this.delta = 0;
        }

        /**
         * Advances the running value over pixels left of the dirty rectangle without writing
         * output, so the first visible pixel still gets the correct sum.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int cdelta = this.delta;

            for (int i = 0; i < length; i++) {
                cdelta += (src[srcIndex] & 0xFF | (src[(srcIndex + 1)] & 0xFF) << 8);
                cdelta &= 65535;
                srcIndex += 2;
            }
            this.delta = cdelta;
        }
    }

    /**
     * Maps each 16-bit sample through its table row, writing either a 32-bit color or, when
     * longSource is set, a 64-bit color.
     */
    private static class PaletteReader16 extends ConverterBase {
        private final int[][] palettes;
        private final boolean bigEndianSource;
        private final boolean useLong;

        public PaletteReader16(int bitsPerPixel, int w, int h, int[][] lut, IntRect dirtyRectangle, int byteOrder, boolean longSource) {
            super(bitsPerPixel, w, h, dirtyRectangle.copy());
            this.palettes = lut;
            // The flag is set when byteOrder equals 18761. When it is set, the first byte of each
            // sample is read as the low byte; otherwise it is read as the high byte.
            this.bigEndianSource = (byteOrder == 18761);
            this.useLong = longSource;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] buffer, int offset, int bitOffset, int length) {
            int[][] tmppalettes = this.palettes;
            boolean isBigEndianSource = this.bigEndianSource;
            int ind;
            if (this.useLong) {
                long[] longcolors = TypeUtil.castTo(dest, long[].class);
                for (int i = 0; i < length; i++) {
                    if (isBigEndianSource)
                        ind = (buffer[offset] & 0xFF | (buffer[(offset + 1)] & 0xFF) << 8) & 0xFFFF;
                    else {
                        ind = ((buffer[offset] & 0xFF) << 8 | buffer[(offset + 1)] & 0xFF) & 0xFFFF;
                    }
                    // Every row of the 16-bit table holds a single color, so only entry 0 is read.
                    int[] tmp_palette = tmppalettes[(ind & 0xFFFF)];

                    int alpha = tmp_palette[0] >> 24 & 0xFF;
                    int red = tmp_palette[0] >> 16 & 0xFF;
                    int green = tmp_palette[0] >> 8 & 0xFF;
                    int blue = tmp_palette[0] & 0xFF;

                    // Widens each 8-bit channel to 16 bits by repeating the byte, so 0xAB becomes
                    // 0xABAB, and places alpha, red, green and blue in 16-bit fields from the top.
                    long r = (long) (alpha << 8 | alpha) << 48 | (long) (red << 8 | red) << 32 | (long) (green << 8 | green) << 16 | (long) (blue << 8 | blue);


                    longcolors[(destIndex[0]++)] = r;
                    offset += 2;
                }
            } else {
                int[] intcolors = TypeUtil.castTo(dest, int[].class);
                for (int i = 0; i < length; i++) {
                    if (isBigEndianSource)
                        ind = (buffer[offset] & 0xFF | (buffer[(offset + 1)] & 0xFF) << 8) & 0xFFFF;
                    else {
                        ind = ((buffer[offset] & 0xFF) << 8 | buffer[(offset + 1)] & 0xFF) & 0xFFFF;
                    }
                    int[] tmp_palette = tmppalettes[(ind & 0xFFFF)];
                    intcolors[(destIndex[0]++)] = tmp_palette[0];
                    offset += 2;
                }
            }
        }
    }

    /**
     * Undoes differencing for 1-, 2-, 4- and 8-bit samples packed into bytes, then looks the
     * running value up in the flat table.
     */
    private static class DeltaPackedReader extends ConverterBase {
        private byte delta;
        private final byte mask;
        private final int[] lut;

        public DeltaPackedReader(int bpp, int w, int h, int[] lut, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            // Sample mask: 15 for 4 bits. For 8 bits it is (byte) 255, which reads back as 255
            // after the & 0xFF applied below.
            this.mask = ((byte) ((1 << bpp) - 1));
            this.lut = lut;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            int len = length;
            int ind = bitOffset;
            byte szInPixels = this.mask;
            int[] cur = this.lut;
            byte cdelta = this.delta;

            while (len > 0) {
                // Counts the samples left in the current byte from bit ind, capped by the samples
                // still wanted. With 2-bit samples at ind 4, two remain.
                int lastByte = MathUtils.minInt(len, (8 - ind) / getSampleSize());

                byte b1 = src[srcIndex];
                for (int i = 1; i <= lastByte; i++) {
                    // Sample i, counted from 1, sits at shift 8 - ind - i*bps; with 2-bit samples
                    // and ind 0, the first one is bits 6-7.
                    byte b2 = (byte) ((b1 & 0xFF) >> 8 - ind - i * getSampleSize() & (szInPixels & 0xFF));
                    cdelta += b2;
                    cdelta &= 255;
                    // The sum is kept modulo 2^bps: for 4 bits, 14 plus 5 gives 19, which masks to
                    // 3.
                    cdelta = (byte) (cdelta & 0xFF & (szInPixels & 0xFF));
                    intcolors[(destIndex[0]++)] = cur[(cdelta & 0xFF)];
                }
                ind += lastByte * getSampleSize();
                // Moves to the next source byte only once all 8 bits are used; a run that stops
                // mid-byte leaves ind inside it for the next call.
                if (ind == 8) {
                    ind = 0;
                    srcIndex++;
                }
                len -= lastByte;
            }
            this.delta = cdelta;
        }

        @Override
        protected void resetState() {
            this.delta = 0;
        }

        /**
         * Same walk and running sum as fillPixels with no output, used for pixels outside the
         * dirty rectangle.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int len = length;
            int ind = bitOffset;
            byte szInPixels = this.mask;
            byte cdelta = this.delta;

            while (len > 0) {
                int lastByte = MathUtils.minInt(len, (8 - ind) / getSampleSize());

                byte b1 = src[srcIndex];
                for (int i = 1; i <= lastByte; i++) {
                    byte b2 = (byte) ((b1 & 0xFF) >> 8 - ind - i * getSampleSize() & (szInPixels & 0xFF));
                    cdelta += b2;
                    cdelta &= 255;
                    cdelta = (byte) (cdelta & 0xFF & (szInPixels & 0xFF));
                }
                ind += lastByte * getSampleSize();
                if (ind == 8) {
                    ind = 0;
                    srcIndex++;
                }
                len -= lastByte;
            }
            this.delta = cdelta;
        }
    }

    /**
     * Gray or palette data at depths other than 1, 2, 4, 8 and 16. The transform unpacks one
     * sample per pixel, and its first byte indexes the table.
     */
    private static class TransformedGrayReader extends ConverterBase {
        private final int[] lut;
        private final Transform2 transform;

        public TransformedGrayReader(int bpp, int w, int h, int[] lut, IntRect dirtyRectangle, Transform2 transform) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.lut = lut;
            this.transform = transform;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                // The transform advances the byte position through this one-element array, and the
                // loop copies it back so the next pixel starts where this one ended.
                int[] currentOffset = {srcIndex};
                byte[] bytes = this.transform.transform(src, currentOffset);
                srcIndex = currentOffset[0];
                intcolors[(destIndex[0]++)] = this.lut[(bytes[0] & 0xFF)];
            }
        }

        @Override
        protected void resetState() {
            // Clears the transform's bit buffer, and for a predictor transform also its previous
            // channel values.
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            // Lets the transform move past skipped pixels. The predictor transform decodes them to
            // keep its sums; the plain one only updates its bit offset.
            this.transform.process(src, srcIndex, bitOffset, length);
        }
    }

    /**
     * Uses the byte-indexed table: one lookup per source byte returns every sample it holds, and
     * the run starts at the sample bitOffset points to.
     */
    private static class PackedPaletteReader extends ConverterBase {
        private final int[][] palettes;

        public PackedPaletteReader(int bpp, int w, int h, int[][] palettes, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.palettes = palettes;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; ) {
                // Index of the first wanted sample inside the byte: with 2-bit samples and
                // bitOffset 4 it is 2.
                int ind = bitOffset / getSampleSize();

                // Example with 2-bit samples, bitOffset 4 and length 5. The first byte yields
                // colors[2] and colors[3], then bitOffset reaches 8 and the next byte, read from
                // bit 0, yields three more.
                int lastByte = MathUtils.minInt(length - i, (8 - bitOffset) / getSampleSize());
                int[] colors = this.palettes[(src[srcIndex] & 0xFF)];
                int k = ind;
                for (int j = 0; j < lastByte; j++) {
                    intcolors[(destIndex[0]++)] = colors[(k++)];
                }
                i += lastByte;
                bitOffset += lastByte * getSampleSize();
                if (bitOffset == 8) {
                    bitOffset = 0;
                    srcIndex++;
                }
            }
        }
    }

    /**
     * YCbCr at other depths: the transform unpacks the Y, Cb and Cr bytes, then the decoder's
     * table converts them.
     */
    private static class YCbCrTransformReader extends YCbCrDecoder {
        private final Transform2 transform;

        public YCbCrTransformReader(int bpp, int w, int h, IntRect dirtyRectangle, TiffOptions2 options, Transform2 transform) {
            super(bpp, w, h, dirtyRectangle.copy(), options);
            this.transform = transform;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            int[] lut = this.lookupTable;
            for (int i = 0; i < length; i++) {
                int[] currentOffset = {srcIndex};
                byte[] bytes = this.transform.transform(src, currentOffset);
                srcIndex = currentOffset[0];

                byte y = bytes[0];
                byte cb = bytes[1];
                byte cr = bytes[2];
                // The table is read in 256-entry sections. Red adds the Y section at 0 and the Cr
                // section at 768; green adds Y at 256, Cb at 1024 and Cr at 1280; blue adds Y at
                // 512 and Cb at 1536. Each sum is shifted right by 16.
                int r = lut[(0 + (y & 0xFF))] + lut[(768 + (cr & 0xFF))] >> 16;
                int g = lut[(256 + (y & 0xFF))] + lut[(1024 + (cb & 0xFF))] + lut[(1280 + (cr & 0xFF))] >> 16;
                int b = lut[(512 + (y & 0xFF))] + lut[(1536 + (cb & 0xFF))] >> 16;

                // Each result is clamped to 0..255 before an opaque pixel is packed.
                r = r < 0 ? 0 : r > 255 ? 255 : r;
                g = g < 0 ? 0 : g > 255 ? 255 : g;
                b = b < 0 ? 0 : b > 255 ? 255 : b;
                intcolors[(destIndex[0]++)] = (0xFF000000 | r << 16 | g << 8 | b);
            }
        }

        @Override
        protected void resetState() {
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            this.transform.process(src, srcIndex, bitOffset, length);
        }
    }

    /**
     * Undoes 8-bit differencing on the three bytes of each pixel, then converts through the same
     * table sections as YCbCrReader. The first summed byte takes the Y role, the second Cb and the
     * third Cr, even though the locals are named r, g, b and y, cb, cr.
     */
    private static class YCbCrDeltaReader extends YCbCrDecoder {
        private final int bytesPerPixel;
        private byte deltaR;
        private byte deltaG;
        private byte deltaB;

        public YCbCrDeltaReader(int bpp, int w, int h, IntRect dirtyRectangle, TiffOptions2 options) {
            super(bpp, w, h, dirtyRectangle.copy(), options);

            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;

            int[] lut = this.lookupTable;

            for (int i = 0; i < length; i++) {
                // Each sum wraps at 256: 250 plus 10 gives 4.
                r = (byte) ((src[srcIndex] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 1)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;
                int y = lut[(0 + r)] + lut[(768 + b)] >> 16;
                int cb = lut[(256 + r)] + lut[(1024 + g)] + lut[(1280 + b)] >> 16;
                int cr = lut[(512 + r)] + lut[(1536 + g)] >> 16;

                y = y < 0 ? 0 : y > 255 ? 255 : y;
                cb = cb < 0 ? 0 : cb > 255 ? 255 : cb;
                cr = cr < 0 ? 0 : cr > 255 ? 255 : cr;
                intcolors[(destIndex[0]++)] = (0xFF000000 | y << 16 | cb << 8 | cr);

                // The stride is the whole pixel size, so bytes past the third are stepped over
                // when bits per pixel exceed 24.
                srcIndex += this.bytesPerPixel;
            }
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
        }

        /**
         * Keeps the three sums moving over skipped pixels without table lookups.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;

            for (int i = 0; i < length; i++) {
                r = (byte) ((src[srcIndex] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 1)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;
                srcIndex += this.bytesPerPixel;
            }
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
        }

        @Override
        protected void resetState() {
            this.deltaR = 0;
            this.deltaG = 0;
            this.deltaB = 0;
        }
    }

    /**
     * Converts 8-bit Y, Cb and Cr bytes through the decoder's table sections, one pixel per stride
     * of bits per pixel / 8 bytes.
     */
    private static class YCbCrReader extends YCbCrDecoder {
        private final int bytesPerPixel;

        public YCbCrReader(int bpp, int w, int h, IntRect dirtyRectangle, TiffOptions2 options) {
            super(bpp, w, h, dirtyRectangle.copy(), options);
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            for (int i = 0; i < length; i++) {
                byte y = src[srcIndex];
                byte cb = src[(srcIndex + 1)];
                byte cr = src[(srcIndex + 2)];
                // Same section layout as YCbCrTransformReader: red uses the sections at 0 and 768,
                // green those at 256, 1024 and 1280, blue those at 512 and 1536.
                int r = this.lookupTable[(0 + (y & 0xFF))] + this.lookupTable[(768 + (cr & 0xFF))] >> 16;
                int g = this.lookupTable[(256 + (y & 0xFF))] + this.lookupTable[(1024 + (cb & 0xFF))] + this.lookupTable[(1280 + (cr & 0xFF))] >> 16;
                int b = this.lookupTable[(512 + (y & 0xFF))] + this.lookupTable[(1536 + (cb & 0xFF))] >> 16;

                r = r < 0 ? 0 : r > 255 ? 255 : r;
                g = g < 0 ? 0 : g > 255 ? 255 : g;
                b = b < 0 ? 0 : b > 255 ? 255 : b;
                intcolors[(destIndex[0]++)] = (0xFF000000 | r << 16 | g << 8 | b);

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Undoes 8-bit differencing on L, a and b, then converts with LabReader's formulas. The raw L
     * sum is kept for the next pixel, while a scaled copy goes to the conversion.
     */
    private static class LabDeltaReader extends TiffValueBase.LabReader {
        private byte deltaL;
        private byte deltaA;
        private byte deltaB;

        public LabDeltaReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int l = this.deltaL & 0xFF;
            byte a = this.deltaA;
            byte b = this.deltaB;

            for (int i = 0; i < length; i++) {
                l = (byte) ((src[srcIndex] & 0xFF) + l) & 0xFF;
                // Scales the L sum from 0..255 to 0..100, adding 0.5 to round: 255 gives 100.5
                // before conversion, and 128 gives about 50.7.
                byte nl = TypeUtil.toByte(0.5D + 100.0D * l / 255.0D, 14);
                // a and b wrap as bytes and are passed on as signed values from -128 to 127.
                a = (byte) ((src[(srcIndex + 1)] & 0xFF) + (a & 0xFF));
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + (b & 0xFF));
                byte[] alab = new byte[3];
                ArrayCopier.blockCopy(new byte[]{nl, a, b}, 0, alab, 0, 3);
                int color = super.labToArgb(alab[0], alab[1], alab[2]);

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
            this.deltaL = ((byte) l);
            this.deltaA = a;
            this.deltaB = b;
        }

        @Override
        protected void resetState() {
            this.deltaL = 0;
            this.deltaA = 0;
            this.deltaB = 0;
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            // Uses unsigned ints here, but wrapping at 256 yields the same bytes as the signed
            // sums in fillPixels.
            int l = this.deltaL & 0xFF;
            int a = this.deltaA & 0xFF;
            int b = this.deltaB & 0xFF;

            for (int i = 0; i < length; i++) {
                l = (byte) ((src[srcIndex] & 0xFF) + l) & 0xFF;
                a = (byte) ((src[(srcIndex + 1)] & 0xFF) + a) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;
                srcIndex += this.bytesPerPixel;
            }
            this.deltaL = ((byte) l);
            this.deltaA = ((byte) a);
            this.deltaB = ((byte) b);
        }
    }

    /**
     * Converts 8-bit L, a and b pixels to opaque sRGB by way of XYZ.
     */
    private static class LabReader extends ConverterBase {
        protected final int bytesPerPixel;
        /**
         * Scratch result that labToXyz writes and labToArgb reads right after, so the two calls
         * must stay in that order and one instance must not convert two pixels at once.
         */
        private double[] xyz;

        public LabReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            for (int i = 0; i < length; i++) {
                // Rescales L from 0..255 to 0..100 and writes it back into the source array, so
                // the caller's buffer is changed at the L byte of every pixel converted.
                src[srcIndex] = TypeUtil.toByte(0.5D + 100.0D * (src[srcIndex] & 0xFF) / 255.0D, 14);
                byte[] lab = new byte[3];
                ArrayCopier.blockCopy(new byte[]{
                        src[srcIndex],
                        src[(srcIndex + 1)],
                        src[(srcIndex + 2)]
                }, 0, lab, 0, 3);
                // a and b pass through as signed bytes.
                int color = labToArgb(lab[0], lab[1], lab[2]);

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }

        /**
         * Runs labToXyz first, because it fills the xyz field read on the next lines.
         */
        protected int labToArgb(double l, double a, double b) {
            labToXyz(l, a, b);
            double xn = this.xyz[0];
            double yn = this.xyz[1];
            double zn = this.xyz[2];
            return xyzToArgb(xn, yn, zn);
        }

        // CIE L*a*b* to XYZ with the D65 white point.
        private void labToXyz(double l, double a, double b) {
            // Example: L 100, a 0 and b 0 give fy = fx = fz = 1. Each cube is 1, so XYZ becomes
            // 95.047, 100 and 108.883.
            double fy = (l + 16.0D) / 116.0D;
            double fx = a / 500.0D + fy;
            double fz = fy - b / 200.0D;

            // Cubes above 0.008856 are used directly; smaller ones take the linear segment (f -
            // 16/116) / 7.787.
            double y = MathUtils.pow(fy, 3.0D) > 0.008856D ? MathUtils.pow(fy, 3.0D) : (fy - 16.0D / 116.0D) / 7.787D;
            double x = MathUtils.pow(fx, 3.0D) > 0.008856D ? MathUtils.pow(fx, 3.0D) : (fx - 16.0D / 116.0D) / 7.787D;
            double z = MathUtils.pow(fz, 3.0D) > 0.008856D ? MathUtils.pow(fz, 3.0D) : (fz - 16.0D / 116.0D) / 7.787D;

            this.xyz = new double[]{95.047D * x, 100.0D * y, 108.883D * z};
        }

        // XYZ to sRGB, clamped to 0..255.
        private int xyzToArgb(double x, double y, double z) {
            double var_X = x / 100.0D;
            double var_Y = y / 100.0D;
            double var_Z = z / 100.0D;

            // Linear RGB from XYZ scaled to 0..1; for the white of the example above, red comes to
            // about 1.0001.
            double var_R = 3.2406D * var_X + -1.5372D * var_Y + -0.4986D * var_Z;
            double var_G = -0.9689D * var_X + 1.8758D * var_Y + 0.0415D * var_Z;
            double var_B = 0.0557D * var_X + -0.204D * var_Y + 1.057D * var_Z;

            // sRGB transfer: exponent 1/2.4 above 0.0031308, linear factor 12.92 at or below it.
            var_R = var_R > 0.0031308D ? 1.055D * MathUtils.pow(var_R, 0.4166666666666667D) - 0.055D : 12.92D * var_R;
            var_G = var_G > 0.0031308D ? 1.055D * MathUtils.pow(var_G, 0.4166666666666667D) - 0.055D : 12.92D * var_G;
            var_B = var_B > 0.0031308D ? 1.055D * MathUtils.pow(var_B, 0.4166666666666667D) - 0.055D : 12.92D * var_B;

            var_R *= 255.0D;
            var_G *= 255.0D;
            var_B *= 255.0D;

            // Caps at 255 and then raises negatives to 0, so each channel lies in 0..255 before
            // packing an opaque color; the white example caps at 255 in all three.
            var_R = var_R >= 255.0D ? 255.0D : var_R;
            var_G = var_G >= 255.0D ? 255.0D : var_G;
            var_B = var_B >= 255.0D ? 255.0D : var_B;

            var_R = var_R < 0.0D ? 0.0D : var_R;
            var_G = var_G < 0.0D ? 0.0D : var_G;
            var_B = var_B < 0.0D ? 0.0D : var_B;

            return 0xFF000000 | TypeUtil.toInt(var_R, 14) << 16 | TypeUtil.toInt(var_G, 14) << 8 | TypeUtil.toInt(var_B, 14);
        }
    }

    /**
     * Lab with non-8-bit channels: the transform unpacks and scales the channels to bytes, then
     * the same L rescale and Lab to sRGB formulas as in LabReader apply.
     */
    private static class TransformedLabReader extends ConverterBase {
        private final Transform2 transform;
        private double[] xyz;

        public TransformedLabReader(int bpp, int w, int h, IntRect dirtyRectangle, Transform2 transform) {
            super(bpp, w, h, dirtyRectangle.copy());

            this.transform = transform;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                int[] currentOffset = {srcIndex};
                byte[] rgb = this.transform.transform(src, currentOffset);
                srcIndex = currentOffset[0];

                // Only the transform's returned array is rescaled here; the source buffer is not
                // written.
                rgb[0] = TypeUtil.toByte(0.5D + 100.0D * (rgb[0] & 0xFF) / 255.0D, 14);
                byte[] lab = new byte[rgb.length];
                ArrayCopier.blockCopy(rgb, 0, lab, 0, rgb.length);
                int color = labToArgb(lab[0], lab[1], lab[2]);

                intcolors[(destIndex[0]++)] = color;
            }
        }

        @Override
        protected void resetState() {
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            this.transform.process(src, srcIndex, bitOffset, length);
        }

        /**
         * Same two-step order as LabReader.labToArgb, with labToXyz filling xyz before it is read.
         */
        private int labToArgb(double l, double a, double b) {
            labToXyz(l, a, b);
            double xn = this.xyz[0];
            double yn = this.xyz[1];
            double zn = this.xyz[2];
            return xyzToArgb(xn, yn, zn);
        }

        /**
         * Same formulas and constants as LabReader.labToXyz.
         */
        private void labToXyz(double l, double a, double b) {
            double fy = (l + 16.0D) / 116.0D;
            double fx = a / 500.0D + fy;
            double fz = fy - b / 200.0D;

            double y = MathUtils.pow(fy, 3.0D) > 0.008856D ? MathUtils.pow(fy, 3.0D) : (fy - 16.0D / 116.0D) / 7.787D;
            double x = MathUtils.pow(fx, 3.0D) > 0.008856D ? MathUtils.pow(fx, 3.0D) : (fx - 16.0D / 116.0D) / 7.787D;
            double z = MathUtils.pow(fz, 3.0D) > 0.008856D ? MathUtils.pow(fz, 3.0D) : (fz - 16.0D / 116.0D) / 7.787D;

            this.xyz = new double[]{95.047D * x, 100.0D * y, 108.883D * z};
        }

        /**
         * Same matrix, transfer curve and clamping as LabReader.xyzToArgb.
         */
        private int xyzToArgb(double x, double y, double z) {
            double var_X = x / 100.0D;
            double var_Y = y / 100.0D;
            double var_Z = z / 100.0D;

            double var_R = 3.2406D * var_X + -1.5372D * var_Y + -0.4986D * var_Z;
            double var_G = -0.9689D * var_X + 1.8758D * var_Y + 0.0415D * var_Z;
            double var_B = 0.0557D * var_X + -0.204D * var_Y + 1.057D * var_Z;

            var_R = var_R > 0.0031308D ? 1.055D * MathUtils.pow(var_R, 0.4166666666666667D) - 0.055D : 12.92D * var_R;
            var_G = var_G > 0.0031308D ? 1.055D * MathUtils.pow(var_G, 0.4166666666666667D) - 0.055D : 12.92D * var_G;
            var_B = var_B > 0.0031308D ? 1.055D * MathUtils.pow(var_B, 0.4166666666666667D) - 0.055D : 12.92D * var_B;

            var_R *= 255.0D;
            var_G *= 255.0D;
            var_B *= 255.0D;

            var_R = var_R >= 255.0D ? 255.0D : var_R;
            var_G = var_G >= 255.0D ? 255.0D : var_G;
            var_B = var_B >= 255.0D ? 255.0D : var_B;

            var_R = var_R < 0.0D ? 0.0D : var_R;
            var_G = var_G < 0.0D ? 0.0D : var_G;
            var_B = var_B < 0.0D ? 0.0D : var_B;

            return 0xFF000000 | TypeUtil.toInt(var_R, 14) << 16 | TypeUtil.toInt(var_G, 14) << 8 | TypeUtil.toInt(var_B, 14);
        }
    }

    /**
     * Reads five bytes per pixel: C, M, Y and K, then alpha at offset 4.
     */
    private static class CmykAlphaReader extends ConverterBase {
        protected final int bytesPerPixel;
        private BufferStream profile = null;

        public CmykAlphaReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle) {
            super(bitsPerPixel, w, h, dirtyRectangle.copy());

            this.bytesPerPixel = (bitsPerPixel / 8);
            this.profile = profile;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            // With an ICC profile, the C, M, Y and K bytes are packed as-is into the int, C in the
            // top byte; a pixel with alpha 0 is written as 255 instead.
            if (this.profile != null) {
                for (int i = 0; i < length; i++) {
                    int a = src[(srcIndex + 4)] & 0xFF;
                    if (a == 0) {
                        intcolors[(destIndex[0]++)] = 255;
                    } else {
                        double v = 255.0D / a;
                        int cmyk = (src[srcIndex] & 0xFF) << 24 | (src[(srcIndex + 1)] & 0xFF) << 16 | (src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF;
                        intcolors[(destIndex[0]++)] = cmyk;
                    }
                    srcIndex += this.bytesPerPixel;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    int a = src[(srcIndex + 4)] & 0xFF;
                    if (a == 0) {
                        // Without a profile, alpha 0 gives 0, a fully transparent black pixel.
                        intcolors[(destIndex[0]++)] = 0;
                    } else {
                        int c = src[srcIndex] & 0xFF;
                        int m = src[(srcIndex + 1)] & 0xFF;
                        int y = src[(srcIndex + 2)] & 0xFF;
                        int k = src[(srcIndex + 3)] & 0xFF;

                        // Each channel is (255 - ink)(255 - K) divided by alpha and capped at 255.
                        // C 128, K 0 and alpha 255 give 127*255/255 = 127; C 0, K 0 and alpha 128
                        // give 508, which caps to 255.
                        int r = (255 - c) * (255 - k) / a;
                        int g = (255 - m) * (255 - k) / a;
                        int b = (255 - y) * (255 - k) / a;
                        r = r > 255 ? 255 : r;
                        g = g > 255 ? 255 : g;
                        b = b > 255 ? 255 : b;

                        intcolors[(destIndex[0]++)] = (a << 24 | r << 16 | g << 8 | b);
                    }
                    srcIndex += this.bytesPerPixel;
                }
            }
        }
    }

    /**
     * Adds 8-bit differencing to CmykAlphaReader's layout, taking the stride from it.
     */
    private static class CmykAlphaDeltaReader extends TiffValueBase.CmykAlphaReader {
        private byte deltaC;
        private byte deltaM;
        private byte deltaY;
        private byte deltaK;
        private byte deltaA;
        private BufferStream profileDelta = null;

        public CmykAlphaDeltaReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle) {
            super(profile, bitsPerPixel, w, h, dirtyRectangle.copy());
            this.profileDelta = profile;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int c = this.deltaC & 0xFF;
            int m = this.deltaM & 0xFF;
            int y = this.deltaY & 0xFF;
            int k = this.deltaK & 0xFF;
            // With a profile, only the four ink bytes are summed and packed raw, C in the top
            // byte; the alpha byte is not read in this branch.
            if (this.profileDelta != null) {
                for (int i = 0; i < length; i++) {
                    c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                    m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                    y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                    k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;

                    intcolors[(destIndex[0]++)] = (c << 24 | m << 16 | y << 8 | k);

                    srcIndex += this.bytesPerPixel;
                }
            } else {
                // Without a profile, alpha is summed as well, and the division by alpha follows
                // CmykAlphaReader.
                int a = this.deltaA & 0xFF;
                for (int i = 0; i < length; i++) {
                    c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                    m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                    y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                    k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;
                    a = (byte) ((src[(srcIndex + 4)] & 0xFF) + a) & 0xFF;
                    if (a == 0) {
                        intcolors[(destIndex[0]++)] = 0;
                    } else {
                        int r = (255 - c) * (255 - k) / a;
                        int g = (255 - m) * (255 - k) / a;
                        int b = (255 - y) * (255 - k) / a;
                        r = r > 255 ? 255 : r;
                        g = g > 255 ? 255 : g;
                        b = b > 255 ? 255 : b;

                        intcolors[(destIndex[0]++)] = (a << 24 | r << 16 | g << 8 | b);
                    }
                    srcIndex += this.bytesPerPixel;
                }
                this.deltaA = ((byte) a);
            }
            this.deltaC = ((byte) c);
            this.deltaM = ((byte) m);
            this.deltaY = ((byte) y);
            this.deltaK = ((byte) k);
        }

        /**
         * Sums all five channels, alpha included, over skipped pixels.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int c = this.deltaC & 0xFF;
            int m = this.deltaM & 0xFF;
            int y = this.deltaY & 0xFF;
            int k = this.deltaK & 0xFF;
            int a = this.deltaA & 0xFF;
            for (int i = 0; i < length; i++) {
                c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;
                a = (byte) ((src[(srcIndex + 4)] & 0xFF) + a) & 0xFF;

                srcIndex += this.bytesPerPixel;
            }
            this.deltaC = ((byte) c);
            this.deltaM = ((byte) m);
            this.deltaY = ((byte) y);
            this.deltaK = ((byte) k);
            this.deltaA = ((byte) a);
        }

        @Override
        protected void resetState() {
            this.deltaK = 0;
            this.deltaC = 0;
            this.deltaM = 0;
            this.deltaY = 0;
            this.deltaA = 0;
        }
    }

    /**
     * Five-channel CMYK with alpha and differencing. Each sum wraps at 256; red is then (255 -
     * C)(255 - K)/255, and so on for the others, with the alpha sum used unchanged.
     */
    private static class CmykaReader extends ConverterBase {
        private final int bytesPerPixel;
        private byte deltaC;
        private byte deltaM;
        private byte deltaY;
        private byte deltaK;
        private byte deltaA;
        private BufferStream profile = null;

        public CmykaReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle) {
            super(bitsPerPixel, w, h, dirtyRectangle.copy());
            this.profile = profile;
            this.bytesPerPixel = (bitsPerPixel / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int c = this.deltaC & 0xFF;
            int m = this.deltaM & 0xFF;
            int y = this.deltaY & 0xFF;
            int k = this.deltaK & 0xFF;
            int a = this.deltaA & 0xFF;
            // Any ICC profile makes the call throw before a pixel is written.
            if (this.profile != null)
                throw new FontFormatException2("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
            for (int i = 0; i < length; i++) {
                c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;
                a = (byte) ((src[(srcIndex + 4)] & 0xFF) + a) & 0xFF;
                // Example: C 100 and K 55 give 155 * 200 / 255 = 121 for red, while C 0 and K 0
                // give 255.
                int argb = a << 24 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255;

                intcolors[(destIndex[0]++)] = argb;

                srcIndex += this.bytesPerPixel;
            }
            this.deltaC = ((byte) c);
            this.deltaM = ((byte) m);
            this.deltaY = ((byte) y);
            this.deltaK = ((byte) k);
            this.deltaA = ((byte) a);
        }

        @Override
        protected void resetState() {
            this.deltaC = 0;
            this.deltaM = 0;
            this.deltaY = 0;
            this.deltaK = 0;
            this.deltaA = 0;
        }

        /**
         * Keeps all five sums moving over skipped pixels.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int c = this.deltaC & 0xFF;
            int m = this.deltaM & 0xFF;
            int y = this.deltaY & 0xFF;
            int k = this.deltaK & 0xFF;
            int a = this.deltaA & 0xFF;
            for (int i = 0; i < length; i++) {
                c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;
                a = (byte) ((src[(srcIndex + 4)] & 0xFF) + a) & 0xFF;

                srcIndex += this.bytesPerPixel;
            }
            this.deltaC = ((byte) c);
            this.deltaM = ((byte) m);
            this.deltaY = ((byte) y);
            this.deltaK = ((byte) k);
            this.deltaA = ((byte) a);
        }
    }

    /**
     * Same conversion as CmykaReader without differencing; each pixel is read on its own.
     */
    private static class CmykaProfileReader extends ConverterBase {
        private final int bytesPerPixel;
        private BufferStream profile = null;

        public CmykaProfileReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle) {
            super(bitsPerPixel, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bitsPerPixel / 8);
            this.profile = profile;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            if (this.profile != null)
                throw new FontFormatException2("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
            for (int i = 0; i < length; i++) {
                int c = src[srcIndex] & 0xFF;
                int m = src[(srcIndex + 1)] & 0xFF;
                int y = src[(srcIndex + 2)] & 0xFF;
                int k = src[(srcIndex + 3)] & 0xFF;
                int a = src[(srcIndex + 4)] & 0xFF;
                // Alpha is the fifth byte as stored; the colors are not divided by it.
                int argb = a << 24 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255;

                intcolors[(destIndex[0]++)] = argb;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Four-channel CMYK with differencing. Output follows CmykReader: raw packed inks with a
     * profile, opaque RGB without.
     */
    private static class CmykDeltaReader extends TiffValueBase.CmykReader {
        private byte deltaC;
        private byte deltaM;
        private byte deltaY;
        private byte deltaK;
        private BufferStream profileDelta = null;

        public CmykDeltaReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle) {
            super(profile, bitsPerPixel, w, h, dirtyRectangle.copy());
            this.profileDelta = profile;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int c = this.deltaC & 0xFF;
            int m = this.deltaM & 0xFF;
            int y = this.deltaY & 0xFF;
            int k = this.deltaK & 0xFF;
            if (this.profileDelta != null) {
                for (int i = 0; i < length; i++) {
                    c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                    m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                    y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                    k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;

                    intcolors[(destIndex[0]++)] = (c << 24 | m << 16 | y << 8 | k);

                    srcIndex += this.bytesPerPixel;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                    m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                    y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                    k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;
                    // Alpha is forced to 0xFF, and red is (255 - C)(255 - K)/255, so C 255 or K
                    // 255 gives 0.
                    int argb = 0xFF000000 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255;

                    intcolors[(destIndex[0]++)] = argb;

                    srcIndex += this.bytesPerPixel;
                }
            }
            this.deltaC = ((byte) c);
            this.deltaM = ((byte) m);
            this.deltaY = ((byte) y);
            this.deltaK = ((byte) k);
        }

        @Override
        protected void resetState() {
            this.deltaC = 0;
            this.deltaM = 0;
            this.deltaY = 0;
            this.deltaK = 0;
        }

        /**
         * Keeps the four ink sums moving over skipped pixels.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int c = this.deltaC & 0xFF;
            int m = this.deltaM & 0xFF;
            int y = this.deltaY & 0xFF;
            int k = this.deltaK & 0xFF;
            for (int i = 0; i < length; i++) {
                c = (byte) ((src[srcIndex] & 0xFF) + c) & 0xFF;
                m = (byte) ((src[(srcIndex + 1)] & 0xFF) + m) & 0xFF;
                y = (byte) ((src[(srcIndex + 2)] & 0xFF) + y) & 0xFF;
                k = (byte) ((src[(srcIndex + 3)] & 0xFF) + k) & 0xFF;
                srcIndex += this.bytesPerPixel;
            }
            this.deltaC = ((byte) c);
            this.deltaM = ((byte) m);
            this.deltaY = ((byte) y);
            this.deltaK = ((byte) k);
        }
    }

    /**
     * CMYK at other depths: the transform scales the channels to bytes, then the same profile and
     * no-profile outputs as CmykReader apply, using only the first four bytes.
     */
    private static class TransformedCmykaReader extends ConverterBase {
        private final Transform2 transform;
        private BufferStream profile = null;

        public TransformedCmykaReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle, Transform2 transform) {
            super(bitsPerPixel, w, h, dirtyRectangle.copy());
            this.transform = transform;
            this.profile = profile;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            if (this.profile != null) {
                for (int i = 0; i < length; i++) {
                    int[] currentOffset = {srcIndex};
                    byte[] cmyka = this.transform.transform(src, currentOffset);
                    srcIndex = currentOffset[0];

                    int cmyk = (cmyka[0] & 0xFF) << 24 | (cmyka[1] & 0xFF) << 16 | (cmyka[2] & 0xFF) << 8 | cmyka[3] & 0xFF;

                    intcolors[(destIndex[0]++)] = cmyk;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    int[] currentOffset = {srcIndex};
                    byte[] cmyka = this.transform.transform(src, currentOffset);
                    srcIndex = currentOffset[0];

                    byte c = cmyka[0];
                    byte m = cmyka[1];
                    byte y = cmyka[2];
                    byte k = cmyka[3];
                    int argb = 0xFF000000 | (255 - (c & 0xFF)) * (255 - (k & 0xFF)) / 255 << 16 | (255 - (m & 0xFF)) * (255 - (k & 0xFF)) / 255 << 8 | (255 - (y & 0xFF)) * (255 - (k & 0xFF)) / 255;

                    intcolors[(destIndex[0]++)] = argb;
                }
            }
        }

        @Override
        protected void resetState() {
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            this.transform.process(src, srcIndex, bitOffset, length);
        }
    }

    /**
     * Four-ink CMYK without alpha. The stride is bits per pixel / 8, so any extra channels are
     * stepped over.
     */
    private static class CmykReader extends ConverterBase {
        protected final int bytesPerPixel;
        private BufferStream profile = null;

        public CmykReader(BufferStream profile, int bitsPerPixel, int w, int h, IntRect dirtyRectangle) {
            super(bitsPerPixel, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bitsPerPixel / 8);
            this.profile = profile;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            if (this.profile != null) {
                for (int i = 0; i < length; i++) {
                    // With a profile, the four ink bytes are packed raw, C in the top byte.
                    int argb = (src[srcIndex] & 0xFF) << 24 | (src[(srcIndex + 1)] & 0xFF) << 16 | (src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF;
                    intcolors[(destIndex[0]++)] = argb;
                    srcIndex += this.bytesPerPixel;
                }
            } else {
                for (int i = 0; i < length; i++) {
                    int c = src[srcIndex] & 0xFF;
                    int m = src[(srcIndex + 1)] & 0xFF;
                    int y = src[(srcIndex + 2)] & 0xFF;
                    int k = src[(srcIndex + 3)] & 0xFF;
                    // Without a profile, the output is opaque RGB: (255 - C)(255 - K)/255 for red,
                    // and likewise for green and blue.
                    int argb = 0xFF000000 | (255 - c) * (255 - k) / 255 << 16 | (255 - m) * (255 - k) / 255 << 8 | (255 - y) * (255 - k) / 255;

                    intcolors[(destIndex[0]++)] = argb;
                    srcIndex += this.bytesPerPixel;
                }
            }
        }
    }

    /**
     * Four channels unpacked by the transform: bytes 0, 1 and 2 become red, green and blue, and
     * byte 3 becomes alpha, with no division by alpha.
     */
    private static class TransformedArgbReader extends ConverterBase {
        private final Transform2 transform;

        public TransformedArgbReader(int bpp, int w, int h, IntRect dirtyRectangle, Transform2 transform) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.transform = transform;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                int[] currentOffset = {srcIndex};
                byte[] argb = this.transform.transform(src, currentOffset);
                srcIndex = currentOffset[0];
                int intcolor = (argb[3] & 0xFF) << 24 | (argb[0] & 0xFF) << 16 | (argb[1] & 0xFF) << 8 | argb[2] & 0xFF;
                intcolors[(destIndex[0]++)] = intcolor;
            }
        }

        @Override
        protected void resetState() {
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            this.transform.process(src, srcIndex, bitOffset, length);
        }
    }

    /**
     * Four 16-bit channels with differencing into 64-bit pixels. The fourth channel goes to the
     * top 16 bits as alpha, and the first three follow as red, green and blue.
     */
    private static class Rgb16DeltaReader extends ConverterBase {
        private final int bytesPerPixel;

        private final boolean bigEndian;
        private int ch0;
        private int ch1;
        private int ch2;
        private int ch3;

        public Rgb16DeltaReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
            // Set when byteOrder equals 18761; decides which byte of each sample is read as the
            // high byte.
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            long[] longcolors = TypeUtil.castTo(dest, long[].class);

            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                // With the flag set, the first byte is low and the second high, so bytes 0x34 0x12
                // read as 0x1234. With it clear, the same bytes read as 0x3412.
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }

                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                // Each sum wraps at 65536: 65530 plus 10 gives 4.
                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                long color = (long) cch3 << 48 | (long) cch0 << 32 | (long) cch1 << 16 | cch2;

                longcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void resetState() {
            this.ch0 = 0;
            this.ch1 = 0;
            this.ch2 = 0;
            this.ch3 = 0;
        }

        /**
         * Same reads and sums as fillPixels with no output.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            boolean isbigEndian = this.bigEndian;
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }
    }

    /**
     * 8-bit four-channel differencing with the same output layout as Argb8Reader: the fourth byte
     * goes to alpha and the first three to red, green and blue. The locals named a, r, g, b hold
     * the first to fourth bytes in order.
     */
    private static class Argb8DeltaReader extends TiffValueBase.Argb8Reader {
        private byte deltaA;
        private byte deltaR;
        private byte deltaG;
        private byte deltaB;

        public Argb8DeltaReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int a = this.deltaA & 0xFF;
            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;
            for (int i = 0; i < length; i++) {
                a = (byte) ((src[srcIndex] & 0xFF) + a) & 0xFF;
                r = (byte) ((src[(srcIndex + 1)] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 2)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 3)] & 0xFF) + b) & 0xFF;
                // b holds the fourth byte and goes to the alpha bits; a, r and g hold bytes one to
                // three and go to red, green and blue.
                intcolors[(destIndex[0]++)] = (b << 24 | a << 16 | r << 8 | g);
                srcIndex += this.bytesPerSample;
            }
            this.deltaA = ((byte) a);
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
        }

        @Override
        protected void resetState() {
            this.deltaA = 0;
            this.deltaR = 0;
            this.deltaG = 0;
            this.deltaB = 0;
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int a = this.deltaA & 0xFF;
            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;
            for (int i = 0; i < length; i++) {
                a = (byte) ((src[srcIndex] & 0xFF) + a) & 0xFF;
                r = (byte) ((src[(srcIndex + 1)] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 2)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 3)] & 0xFF) + b) & 0xFF;
                srcIndex += this.bytesPerSample;
            }
            this.deltaA = ((byte) a);
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
        }
    }

    /**
     * Four 16-bit channels copied unchanged into 64-bit pixels, with the fourth channel as alpha.
     */
    private static class Rgb16Reader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;

        public Rgb16Reader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            long[] longcolors = TypeUtil.castTo(dest, long[].class);

            boolean isbigEndian = this.bigEndian;
            for (int i = 0; i < length; i++) {
                long color;
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                color = (long) ent3 << 48 | (long) ent0 << 32 | (long) ent1 << 16 | ent2;

                longcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * The fourth byte of each pixel becomes alpha and the first three become red, green and blue;
     * bytes past the fourth are stepped over by the stride.
     */
    private static class Argb8Reader extends ConverterBase {
        protected final int bytesPerSample;

        public Argb8Reader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerSample = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                int argb = (src[(srcIndex + 3)] & 0xFF) << 24 | (src[srcIndex] & 0xFF) << 16 | (src[(srcIndex + 1)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF;
                intcolors[(destIndex[0]++)] = argb;
                srcIndex += this.bytesPerSample;
            }
        }
    }

    /**
     * Four 16-bit channels with straight alpha, each narrowed to 8 bits with rounding.
     */
    private static class Rgb16ToArgbReader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;

        public Rgb16ToArgbReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bigEndian = (byteOrder == 18761);
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            boolean isbigEndian = this.bigEndian;
            // 255 / 65535: scales a 16-bit sample down to 8 bits
            float mul = 0.0038910506F;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }

                // 65535 maps to 255 plus 0.5 and is capped at 255; 32768 maps to about 127.5, plus
                // 0.5.
                int r = TypeUtil.toInt(ent0 * mul + 0.5F, 13);
                int g = TypeUtil.toInt(ent1 * mul + 0.5F, 13);
                int b = TypeUtil.toInt(ent2 * mul + 0.5F, 13);
                int alpha = TypeUtil.toInt(ent3 * mul + 0.5F, 13);
                alpha = alpha > 255 ? 255 : alpha;
                r = r > 255 ? 255 : r;
                g = g > 255 ? 255 : g;
                b = b > 255 ? 255 : b;
                int color = alpha << 24 | r << 16 | g << 8 | b;

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Four 16-bit channels whose colors are divided by alpha before narrowing to 8 bits.
     */
    private static class Rgba16ToArgbReader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;

        public Rgba16ToArgbReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bigEndian = (byteOrder == 18761);
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            boolean isbigEndian = this.bigEndian;
            int r = 0;
            int g = 0;
            int b = 0;
            float mul = 0.0038910506F;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                int alpha = ent3;
                // un-premultiply the color channels by alpha
                if (alpha != 0) {
                    // The division happens at 16-bit scale before narrowing. Alpha 32768 gives a
                    // factor near 2, so a red of 16384 becomes about 32768 and then about 128 in 8
                    // bits. Alpha 0 skips the division and keeps the raw values.
                    float alphaMul = 65535.0F / alpha;

                    r = TypeUtil.toInt(ent0 * alphaMul + 0.5D, 14);
                    g = TypeUtil.toInt(ent1 * alphaMul + 0.5D, 14);
                    b = TypeUtil.toInt(ent2 * alphaMul + 0.5D, 14);
                } else {
                    r = ent0;
                    g = ent1;
                    b = ent2;
                }
                r = TypeUtil.toInt(r * mul + 0.5F, 13);
                g = TypeUtil.toInt(g * mul + 0.5F, 13);
                b = TypeUtil.toInt(b * mul + 0.5F, 13);
                // Alpha is narrowed with the same factor and cap as the colors.
                alpha = TypeUtil.toInt(alpha * mul + 0.5F, 13);
                alpha = alpha > 255 ? 255 : alpha;
                r = r > 255 ? 255 : r;
                g = g > 255 ? 255 : g;
                b = b > 255 ? 255 : b;

                int color = alpha << 24 | r << 16 | g << 8 | b;

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Three 16-bit channels narrowed to opaque 8-bit, with the same rounding and cap as
     * Rgb16ToArgbReader.
     */
    private static class Rgb16ToRgbReader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;

        public Rgb16ToRgbReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bigEndian = (byteOrder == 18761);
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            boolean isbigEndian = this.bigEndian;
            int r = 0;
            int g = 0;
            int b = 0;
            float mul = 0.0038910506F;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                }
                r = TypeUtil.toInt(ent0 * mul + 0.5F, 13);
                g = TypeUtil.toInt(ent1 * mul + 0.5F, 13);
                b = TypeUtil.toInt(ent2 * mul + 0.5F, 13);
                r = r > 255 ? 255 : r;
                g = g > 255 ? 255 : g;
                b = b > 255 ? 255 : b;
                int color = 0xFF000000 | r << 16 | g << 8 | b;

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Three channels of any depth scaled to bytes by the transform and packed as an opaque pixel.
     */
    private static class TransformedRgbReader extends ConverterBase {
        private final Transform2 transform;

        public TransformedRgbReader(int bpp, int w, int h, IntRect dirtyRectangle, Transform2 transform) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.transform = transform;
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                int[] currentOffset = {srcIndex};
                byte[] rgb = this.transform.transform(src, currentOffset);
                srcIndex = currentOffset[0];
                int intcolor = 0xFF000000 | (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | rgb[2] & 0xFF;
                intcolors[(destIndex[0]++)] = intcolor;
            }
        }

        @Override
        protected void resetState() {
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            this.transform.process(src, srcIndex, bitOffset, length);
        }
    }

    /**
     * Three 16-bit channels with differencing into 64-bit pixels whose alpha is all ones.
     */
    private static class Rgb16DeltaLongReader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;
        private int ch0;
        private int ch1;
        private int ch2;

        public Rgb16DeltaLongReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            long[] longcolors = TypeUtil.castTo(dest, long[].class);

            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;

            int pixLen = this.bytesPerPixel;
            boolean isbigEndian = this.bigEndian;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                // -281474976710656L equals 0xFFFF000000000000L, so the alpha word is 65535, which
                // applyBackground16 leaves untouched.
                long color = -281474976710656L | (long) cch0 << 32 | (long) cch1 << 16 | cch2;
                longcolors[(destIndex[0]++)] = color;

                srcIndex += pixLen;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
        }

        /**
         * Same reads and sums as fillPixels with no output.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            boolean isbigEndian = this.bigEndian;
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;

            int pixLen = this.bytesPerPixel;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;

                srcIndex += pixLen;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
        }

        @Override
        protected void resetState() {
            this.ch0 = 0;
            this.ch1 = 0;
            this.ch2 = 0;
        }
    }

    /**
     * Three 16-bit channels with differencing, narrowed to opaque 8-bit pixels.
     */
    private static class Rgb16DeltaIntReader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;
        private int ch0;
        private int ch1;
        private int ch2;

        public Rgb16DeltaIntReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;

            int pixLen = this.bytesPerPixel;
            boolean isbigEndian = this.bigEndian;
            float mul = 0.0038910506F;

            for (int i = 0; i < length; i++) {
                int r;
                int g;
                int b;
                int ent0;
                int ent1;
                int ent2;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                r = cch0;
                g = cch1;
                b = cch2;
                r = TypeUtil.toInt(r * mul + 0.5F, 13);
                g = TypeUtil.toInt(g * mul + 0.5F, 13);
                b = TypeUtil.toInt(b * mul + 0.5F, 13);
                // Narrowed with the 255/65535 factor, capped at 255, and packed opaque.
                int color = 0xFF000000 | (r > 255 ? 255 : r) << 16 | (g > 255 ? 255 : g) << 8 | (b > 255 ? 255 : b);

                intcolors[(destIndex[0]++)] = color;

                srcIndex += pixLen;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            boolean isbigEndian = this.bigEndian;
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;

            int pixLen = this.bytesPerPixel;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;

                srcIndex += pixLen;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
        }

        @Override
        protected void resetState() {
            this.ch0 = 0;
            this.ch1 = 0;
            this.ch2 = 0;
        }
    }

    /**
     * Three bytes summed per pixel with wrap at 256. The stride is bits per pixel / 8, so the
     * fourth byte of a 32-bit pixel is stepped over and not summed.
     */
    private static class Rgb8DeltaReader extends ConverterBase {
        private final int bytesPerPixel;
        private byte deltaR;
        private byte deltaG;
        private byte deltaB;

        public Rgb8DeltaReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;

            int pixLen = this.bytesPerPixel;
            for (int i = 0; i < length; i++) {
                r = (byte) ((src[srcIndex] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 1)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;
                intcolors[(destIndex[0]++)] = (0xFF000000 | r << 16 | g << 8 | b);
                srcIndex += pixLen;
            }
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
        }

        /**
         * Keeps the three sums moving over skipped pixels.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;

            for (int i = 0; i < length; i++) {
                r = (byte) ((src[srcIndex] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 1)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;

                srcIndex += this.bytesPerPixel;
            }
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
        }

        @Override
        protected void resetState() {
            this.deltaR = 0;
            this.deltaG = 0;
            this.deltaB = 0;
        }
    }

    /**
     * Three 16-bit channels copied unchanged into 64-bit pixels with alpha forced to 65535.
     */
    private static class Rgb16LongReader extends ConverterBase {
        private final boolean bigEndian;
        private final int bytesPerPixel;

        public Rgb16LongReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            long[] longcolors = TypeUtil.castTo(dest, long[].class);

            boolean isbigEndian = this.bigEndian;
            for (int i = 0; i < length; i++) {
                long color;
                int ent0;
                int ent1;
                int ent2;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                }
                color = -281474976710656L | (long) ent0 << 32 | (long) ent1 << 16 | ent2;

                longcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Three bytes per pixel packed opaque; any bytes past the third are stepped over by the
     * stride.
     */
    private static class Rgb8Reader extends ConverterBase {
        private final int bytesPerPixel;

        public Rgb8Reader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            for (int i = 0; i < length; i++) {
                int argb = 0xFF000000 | (src[srcIndex] & 0xFF) << 16 | (src[(srcIndex + 1)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF;
                intcolors[(destIndex[0]++)] = argb;
                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Four channels of any depth are scaled to bytes by the transform, then the colors are divided
     * by alpha.
     */
    private static class TransformedRgbaReader extends ConverterBase {
        private final double scale;
        private final Transform2 transform;

        public TransformedRgbaReader(int bpp, int w, int h, IntRect dirtyRectangle, Transform2 transform) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.transform = transform;

            this.scale = ((1 << (transform.getOffsets()[3] & 0xFFFF)) - 1);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                int[] currentOffset = {srcIndex};
                byte[] rgba = this.transform.transform(src, currentOffset);
                srcIndex = currentOffset[0];

                byte a = rgba[3];

                // Alpha 0 yields 0, fully transparent black, and avoids dividing by zero.
                if ((a & 0xFF) == 0) {
                    intcolors[(destIndex[0]++)] = 0;
                } else {
                    // Example: alpha 128 gives a factor of about 1.99, so a red of 64 becomes
                    // about 128; results above 255 are capped.
                    float mul = 255.0F / (a & 0xFF);

                    int r = TypeUtil.toInt((rgba[0] & 0xFF) * mul + 0.5F, 13);
                    int g = TypeUtil.toInt((rgba[1] & 0xFF) * mul + 0.5F, 13);
                    int b = TypeUtil.toInt((rgba[2] & 0xFF) * mul + 0.5F, 13);
                    r = r > 255 ? 255 : r;
                    g = g > 255 ? 255 : g;
                    b = b > 255 ? 255 : b;
                    a = (byte) ((a & 0xFF) > 255 ? 255 : a & 0xFF);
                    int intcolor = (a & 0xFF) << 24 | r << 16 | g << 8 | b;

                    intcolors[(destIndex[0]++)] = intcolor;
                }
            }
        }

        @Override
        protected void resetState() {
            this.transform.reset();
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            this.transform.process(src, srcIndex, bitOffset, length);
        }
    }

    /**
     * Four 16-bit channels with differencing into 32-bit pixels. The fourth sum becomes alpha, and
     * no channel is divided by it.
     */
    private static class Rgba16DeltaReader extends ConverterBase {
        private final int bytesPerPixel;

        private final boolean bigEndian;
        private int ch0;
        private int ch1;
        private int ch2;
        private int ch3;

        public Rgba16DeltaReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());

            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;
            float mul = 0.0038910506F;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                // Each sum is narrowed with the 255/65535 factor, rounded, and capped at 255.
                int r = TypeUtil.toInt(cch0 * mul + 0.5F, 13);
                int g = TypeUtil.toInt(cch1 * mul + 0.5F, 13);
                int b = TypeUtil.toInt(cch2 * mul + 0.5F, 13);
                int a = TypeUtil.toInt(cch3 * mul + 0.5F, 13);
                r = r > 255 ? 255 : r;
                g = g > 255 ? 255 : g;
                b = b > 255 ? 255 : b;
                a = a > 255 ? 255 : a;

                int color = a << 24 | r << 16 | g << 8 | b;

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;
            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void resetState() {
            this.ch3 = 0;
            this.ch0 = 0;
            this.ch1 = 0;
            this.ch2 = 0;
        }
    }

    /**
     * Four 16-bit channels with differencing, whose colors are then divided by alpha and narrowed
     * like in Rgba16ToArgbReader.
     */
    private static class Rgba16AlphaReader extends ConverterBase {
        private final int bytesPerPixel;

        private final boolean bigEndian;
        private int ch0;
        private int ch1;
        private int ch2;
        private int ch3;

        public Rgba16AlphaReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());

            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;
            float mul = 0.0038910506F;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                int r;
                int g;
                int b;
                // Divides by the alpha sum at 16-bit scale; an alpha sum of 0 keeps the raw color
                // sums.
                if (cch3 != 0) {
                    float alphaMul = 65535.0F / cch3;

                    r = TypeUtil.toInt(cch0 * alphaMul + 0.5D, 14);
                    g = TypeUtil.toInt(cch1 * alphaMul + 0.5D, 14);
                    b = TypeUtil.toInt(cch2 * alphaMul + 0.5D, 14);
                } else {
                    r = cch0;
                    g = cch1;
                    b = cch2;
                }
                r = TypeUtil.toInt(r * mul + 0.5F, 13);
                g = TypeUtil.toInt(g * mul + 0.5F, 13);
                b = TypeUtil.toInt(b * mul + 0.5F, 13);
                int a = TypeUtil.toInt(cch3 * mul + 0.5F, 13);

                r = r > 255 ? 255 : r;
                g = g > 255 ? 255 : g;
                b = b > 255 ? 255 : b;
                a = a > 255 ? 255 : a;

                int color = a << 24 | r << 16 | g << 8 | b;

                intcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;
            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void resetState() {
            this.ch3 = 0;
            this.ch0 = 0;
            this.ch1 = 0;
            this.ch2 = 0;
        }
    }

    /**
     * Four 16-bit channels with differencing into 64-bit pixels. Colors are divided by alpha at
     * 16-bit scale and capped at 65535; alpha 0 keeps the raw color sums.
     */
    private static class Rgba16LongAlphaReader extends ConverterBase {
        private final int bytesPerPixel;

        private final boolean bigEndian;
        private int ch0;
        private int ch1;
        private int ch2;
        private int ch3;

        public Rgba16LongAlphaReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());

            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            long[] longcolors = TypeUtil.castTo(dest, long[].class);

            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;

            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                int r = cch0;
                int g = cch1;
                int b = cch2;
                int a = cch3;
                // Example: alpha 32768 gives a factor of about 2, so a color sum of 20000 becomes
                // about 40000.
                if (a != 0) {
                    float mul = 65535.0F / a;

                    r = TypeUtil.toInt(cch0 * mul + 0.5D, 14);
                    g = TypeUtil.toInt(cch1 * mul + 0.5D, 14);
                    b = TypeUtil.toInt(cch2 * mul + 0.5D, 14);
                    r = r > 65535 ? 65535 : r;
                    g = g > 65535 ? 65535 : g;
                    b = b > 65535 ? 65535 : b;
                }
                long color = (long) a << 48 | (long) r << 32 | (long) g << 16 | b;

                longcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int cch0 = this.ch0;
            int cch1 = this.ch1;
            int cch2 = this.ch2;
            int cch3 = this.ch3;

            boolean isbigEndian = this.bigEndian;
            for (int i = 0; i < length; i++) {
                // These reads are cast to short, which sign-extends values above 32767. Masking
                // the sum with 65535 still gives the same result as the int reads in fillPixels:
                // 100 plus (short) 0xFFFF is 99 either way.
                short ent0;
                short ent1;
                short ent2;
                short ent3;
                if (isbigEndian) {
                    ent0 = (short) ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = (short) ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = (short) ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = (short) ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = (short) ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = (short) ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = (short) ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = (short) ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                cch0 += ent0;
                cch1 += ent1;
                cch2 += ent2;
                cch3 += ent3;

                cch0 &= 65535;
                cch1 &= 65535;
                cch2 &= 65535;
                cch3 &= 65535;

                srcIndex += this.bytesPerPixel;
            }
            this.ch0 = cch0;
            this.ch1 = cch1;
            this.ch2 = cch2;
            this.ch3 = cch3;
        }

        @Override
        protected void resetState() {
            this.ch3 = 0;
            this.ch0 = 0;
            this.ch1 = 0;
            this.ch2 = 0;
        }
    }

    /**
     * 8-bit differencing on four channels. The fourth sum is alpha, and the colors are divided by
     * it.
     */
    private static class Rgba8DeltaAlphaReader extends Rgba8AlphaReader {
        private byte deltaR;
        private byte deltaG;
        private byte deltaB;
        private byte deltaA;

        public Rgba8DeltaAlphaReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);

            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;
            int a = this.deltaA & 0xFF;

            int pixLen = this.bytesPerSample;

            for (int i = 0; i < length; i++) {
                a = (byte) ((src[(srcIndex + 3)] & 0xFF) + a) & 0xFF;
                r = (byte) ((src[srcIndex] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 1)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;
                double mul = 0.0D;
                // Alpha 0 leaves the factor at 0, so all three colors become 0 and the whole pixel
                // is 0.
                if (a != 0)
                    mul = 255.0D / a;
                int outR = TypeUtil.toInt(r * mul + 0.5D, 14);
                int outG = TypeUtil.toInt(g * mul + 0.5D, 14);
                int outB = TypeUtil.toInt(b * mul + 0.5D, 14);
                outR = outR > 255 ? 255 : outR;
                outG = outG > 255 ? 255 : outG;
                outB = outB > 255 ? 255 : outB;
                int color = a << 24 | outR << 16 | outG << 8 | outB;

                intcolors[(destIndex[0]++)] = color;

                srcIndex += pixLen;
            }
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
            this.deltaA = ((byte) a);
        }

        /**
         * Keeps the four sums moving over skipped pixels, with the stride taken from
         * Rgba8AlphaReader.
         */
        @Override
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
            int r = this.deltaR & 0xFF;
            int g = this.deltaG & 0xFF;
            int b = this.deltaB & 0xFF;
            int a = this.deltaA & 0xFF;

            int pixLen = this.bytesPerSample;

            for (int i = 0; i < length; i++) {
                a = (byte) ((src[(srcIndex + 3)] & 0xFF) + a) & 0xFF;
                r = (byte) ((src[srcIndex] & 0xFF) + r) & 0xFF;
                g = (byte) ((src[(srcIndex + 1)] & 0xFF) + g) & 0xFF;
                b = (byte) ((src[(srcIndex + 2)] & 0xFF) + b) & 0xFF;
                srcIndex += pixLen;
            }
            this.deltaR = ((byte) r);
            this.deltaG = ((byte) g);
            this.deltaB = ((byte) b);
            this.deltaA = ((byte) a);
        }

        @Override
        protected void resetState() {
            this.deltaA = 0;
            this.deltaR = 0;
            this.deltaG = 0;
            this.deltaB = 0;
        }
    }

    /**
     * Four 16-bit channels into 64-bit pixels, with colors divided by alpha at 16-bit scale and
     * capped at 65535.
     */
    private static class Rgba16LongReader extends ConverterBase {
        private final int bytesPerPixel;
        private final boolean bigEndian;

        public Rgba16LongReader(int bpp, int w, int h, IntRect dirtyRectangle, int byteOrder) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerPixel = (bpp / 8);
            this.bigEndian = (byteOrder == 18761);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            long[] longcolors = TypeUtil.castTo(dest, long[].class);

            boolean isbigEndian = this.bigEndian;
            for (int i = 0; i < length; i++) {
                int ent0;
                int ent1;
                int ent2;
                int ent3;
                if (isbigEndian) {
                    ent0 = ((src[(srcIndex + 1)] & 0xFF) << 8 | src[srcIndex] & 0xFF);
                    ent1 = ((src[(srcIndex + 3)] & 0xFF) << 8 | src[(srcIndex + 2)] & 0xFF);
                    ent2 = ((src[(srcIndex + 5)] & 0xFF) << 8 | src[(srcIndex + 4)] & 0xFF);
                    ent3 = ((src[(srcIndex + 7)] & 0xFF) << 8 | src[(srcIndex + 6)] & 0xFF);
                } else {
                    ent0 = ((src[srcIndex] & 0xFF) << 8 | src[(srcIndex + 1)] & 0xFF);
                    ent1 = ((src[(srcIndex + 2)] & 0xFF) << 8 | src[(srcIndex + 3)] & 0xFF);
                    ent2 = ((src[(srcIndex + 4)] & 0xFF) << 8 | src[(srcIndex + 5)] & 0xFF);
                    ent3 = ((src[(srcIndex + 6)] & 0xFF) << 8 | src[(srcIndex + 7)] & 0xFF);
                }
                int r;
                int g;
                int b;
                if (ent3 != 0) {
                    float mul = 65535.0F / ent3;

                    r = TypeUtil.toInt(ent0 * mul + 0.5D, 14);
                    g = TypeUtil.toInt(ent1 * mul + 0.5D, 14);
                    b = TypeUtil.toInt(ent2 * mul + 0.5D, 14);
                } else {
                    r = ent0;
                    g = ent1;
                    b = ent2;
                }
                int a = ent3;
                r = r > 65535 ? 65535 : r;
                g = g > 65535 ? 65535 : g;
                b = b > 65535 ? 65535 : b;
                long color = (long) a << 48 | (long) r << 32 | (long) g << 16 | b;

                longcolors[(destIndex[0]++)] = color;

                srcIndex += this.bytesPerPixel;
            }
        }
    }

    /**
     * Four bytes per pixel, with colors divided by the fourth byte as alpha.
     */
    private static class Rgba8AlphaReader extends ConverterBase {
        protected final int bytesPerSample;

        public Rgba8AlphaReader(int bpp, int w, int h, IntRect dirtyRectangle) {
            super(bpp, w, h, dirtyRectangle.copy());
            this.bytesPerSample = (bpp / 8);
        }

        @Override
        protected void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length) {
            int[] intcolors = TypeUtil.castTo(dest, int[].class);
            for (int i = 0; i < length; i++) {
                byte a = src[(srcIndex + 3)];
                if ((a & 0xFF) == 0) {
                    intcolors[(destIndex[0]++)] = 0;
                } else {
                    // Example: alpha 128 and red 64 give 64 * 255 / 128 = 127.5, plus 0.5 for
                    // rounding; results are capped at 255, and alpha 0 writes 0.
                    double mul = 255.0D / (a & 0xFF);

                    int r = TypeUtil.toInt((src[srcIndex] & 0xFF) * mul + 0.5D, 14);
                    int g = TypeUtil.toInt((src[(srcIndex + 1)] & 0xFF) * mul + 0.5D, 14);
                    int b = TypeUtil.toInt((src[(srcIndex + 2)] & 0xFF) * mul + 0.5D, 14);
                    r = r > 255 ? 255 : r;
                    g = g > 255 ? 255 : g;
                    b = b > 255 ? 255 : b;

                    int color = (a & 0xFF) << 24 | r << 16 | g << 8 | b;

                    intcolors[(destIndex[0]++)] = color;
                }
                srcIndex += this.bytesPerSample;
            }
        }
    }

    // Adds the previously decoded channel values to each new one (horizontal differencing predictor).
    private static class BufferedBitReader extends BitTransform {
        /**
         * Last decoded byte of each channel. getBias feeds it into the next value and
         * setChannelValue stores the new sum, so the differencing works on scaled bytes and wraps
         * at 256.
         */
        private final byte[] buffer;

        public BufferedBitReader(int[] channelBits, double[] channelFunctions) {
            super(channelBits, channelFunctions);

            this.buffer = new byte[channelBits.length];
        }

        @Override
        public void reset() {
            // Zeroes every channel's previous value before clearing the bit state in the base
            // class, so a new row starts from 0.
            for (int i = 0; i < this.buffer.length; i++) {
                this.buffer[i] = 0;
            }
            super.reset();
        }

        @Override
        protected int getBias(int channel) {
            return this.buffer[channel] & 0xFF;
        }

        @Override
        protected void setChannelValue(int channel, byte value) {
            this.buffer[channel] = value;
        }

        /**
         * Unlike the base class, runs the full decode with no output array so the channel sums
         * advance over skipped pixels; transformCore also stores the new bit offset.
         */
        @Override
        public void process(byte[] src, int startOffset, int bitOffset, int length) {
            int[] offset = {
                    startOffset
            };
            transformCore(null, src, offset, bitOffset, length);
            int i = offset[0];
        }
    }

    // Reads channels of arbitrary bit widths and scales each one to a byte.
    private static class BitTransform implements Transform2 {
        /**
         * Bit depth of each channel in order, masked to 16 bits where used; getOffsets returns
         * this same array.
         */
        private final int[] channelBits;
        private final double[] channelFunctions;
        /**
         * Sum of all channel depths: 12 for three 4-bit channels.
         */
        private int totalBits;
        /**
         * Bits read but not yet handed out sit in the low bitCount bits of bitBuffer. Older bits
         * above them are ignored by the extraction mask and eventually shift out of the int.
         */
        private int bitCount;
        private int bitBuffer;
        /**
         * Bit inside the current source byte where the next pixel starts, kept between transform
         * calls.
         */
        private int bitOffset;

        @Override
        public final int[] getOffsets() {
            return this.channelBits;
        }

        public BitTransform(int[] channelBits, double[] channelFunctions) {
            // Each channel needs exactly one scale, so differing lengths are rejected.
            if (channelBits.length != channelFunctions.length) {
                throw new ArgumentException2("The channelBits and channelConversionFunction lengths are different.");
            }
            this.channelBits = channelBits;
            this.channelFunctions = channelFunctions;
            for (int i = 0; i < channelBits.length; i++) {
                this.totalBits += (channelBits[i] & 0xFFFF);
            }
        }

        @Override
        public void reset() {
            this.bitCount = 0;
            this.bitBuffer = 0;
            this.bitOffset = 0;
        }

        @Override
        public final byte[] transform(byte[] src, int[] currentOffset) {
            byte[] channelValues = new byte[this.channelBits.length];
            // Decodes exactly one pixel from the stored bit position and advances currentOffset
            // past every byte it finishes.
            transformCore(channelValues, src, currentOffset, this.bitOffset, 1);
            return channelValues;
        }

        @Override
        public void process(byte[] src, int startOffset, int bitOffset, int length) {
            // Only moves the stored bit position: 3 pixels of 12 bits from bit 0 give 36 % 8 = 4.
            // The bit buffer is left alone, and the caller advances the byte index.
            this.bitOffset = (int) (((long) length * this.totalBits + bitOffset) % 8L);
        }

        /**
         * Zero here; the predictor subclass returns the previous byte of the channel.
         */
        protected int getBias(int channel) {
            return 0;
        }

        protected void setChannelValue(int channel, byte value) {
        }

        protected final void transformCore(byte[] channelValues, byte[] src, int[] currentOffset, int bitOffset, int length) {
            // Keeps the bits of the current byte from bitOffset on: bitOffset 4 gives a mask of
            // 15.
            int mask = (1 << 8 - bitOffset) - 1;
            // Total bits this call must consume, computed in long before narrowing.
            int count = (int) ((long) length * this.totalBits);

            while (count > 0) {
                int channel = 0;
                while (channel < this.channelBits.length) {
                    int bitsPerChannel = this.channelBits[channel] & 0xFFFF;

                    // Pulls in bits until the channel can be filled, taking at most the rest of
                    // the current byte and at most the bits still needed for the run.
                    while (this.bitCount < bitsPerChannel) {
                        this.bitBuffer <<= 8 - bitOffset;
                        this.bitBuffer |= (src[currentOffset[0]] & 0xFF & mask);

                        int lastByte = MathUtils.minInt(8 - bitOffset, count);
                        // When the run stops inside the byte, the unread low bits are shifted off,
                        // so the low end of bitBuffer holds exactly the bits counted.
                        if (bitOffset + lastByte < 8)
                            this.bitBuffer >>= 8 - bitOffset - lastByte;
                        this.bitCount += lastByte;
                        count -= lastByte;
                        bitOffset += lastByte;
                        if (bitOffset == 8) {
                            bitOffset = 0;
                            mask = 255;
                            currentOffset[0] += 1;
                        } else {
                            mask = (1 << 8 - bitOffset) - 1;
                        }
                    }

                    while (this.bitCount >= bitsPerChannel) {
                        // Takes the oldest bitsPerChannel of the counted bits. Trace for three
                        // 4-bit channels with scale 17 and bytes 0xA5 0x3C from bit 0: the first
                        // byte gives 10 and 5, scaled to 170 and 85. The third channel reads four
                        // bits of 0x3C, shifted down to 3 and scaled to 51. The next pixel then
                        // starts at bit 4 of that byte.
                        int value = this.bitBuffer >> this.bitCount - bitsPerChannel & (1 << bitsPerChannel) - 1;

                        // Rounds the scaled value, adds the bias, and keeps the low 8 bits: a
                        // value of 100 plus a bias of 200 is 300, stored as byte 44.
                        byte color = (byte) (TypeUtil.toInt(this.channelFunctions[channel] * value + 0.5D, 14) + getBias(channel));

                        setChannelValue(channel, color);
                        if (channelValues != null)
                            channelValues[channel] = color;
                        channel++;

                        this.bitCount -= bitsPerChannel;
                        // A pixel is complete once every channel is filled; the outer loop then
                        // starts the next pixel if bits remain.
                        if (channel == this.channelBits.length) {
                            break;
                        }
                        bitsPerChannel = this.channelBits[channel] & 0xFFFF;
                    }

                }

            }

            // Saves where the next pixel starts inside its byte, so the following transform call
            // resumes there.
            this.bitOffset = bitOffset;
        }
    }

    // Converts raw row-ordered sample data into pixels, keeping an incomplete pixel between calls.
    public static abstract class ConverterBase implements Accessor2 {
        private final int bitsPerPixel;
        private final int width;
        private final int height;
        /**
         * Bits per row including padding to a whole byte; position divided by this gives the row.
         */
        private final long rowBits;
        /**
         * Padding bits at the end of each row: 0 when a row already ends on a byte boundary.
         */
        private final long rowPadBits;
        /**
         * Source bytes carried to the next call. This is either a copied fragment shorter than one
         * pixel, or the caller's own array when output space ran out with whole pixels left. In
         * the second case the array must stay unchanged until transferInto runs.
         */
        private byte[] pending;
        private int pendingLength;
        private int pendingOffset;
        private int pendingStart;
        /**
         * Usable bits in pending, counted from pendingStart within the byte at pendingOffset.
         */
        private long pendingBits;
        /**
         * Counts bytes despite its name: transfer consumes up to this many bytes before decoding,
         * to pass rows above the dirty rectangle.
         */
        private int skipBits;
        /**
         * Bit position advanceTo is moving toward. It equals position while inside the bounds,
         * which fillRange checks before it decodes.
         */
        private long limit;
        /**
         * Dirty rectangle; when empty, every pixel of the tile or strip is decoded.
         */
        private IntRect bounds = new IntRect();
        /**
         * Total of the endOffset values seen by transfer, reported by getProcessedBytes.
         */
        private int count;
        /**
         * Bit position in the padded row-major data of this tile or strip; row and column are
         * derived from it.
         */
        private long position;

        @Override
        public final int getProcessedBytes() {
            return this.count;
        }

        protected final int getSampleSize() {
            return this.bitsPerPixel;
        }

        /**
         * Hook that clears per-row running sums; called whenever decoding starts at column 0.
         */
        protected void resetState() {
        }

        /**
         * Hook for advancing running sums over pixels that are not written; the default does
         * nothing.
         */
        protected void skipSamples(byte[] src, int srcIndex, int bitOffset, int length) {
        }

        /**
         * Must write length pixels from src, starting bitOffset bits into src[srcIndex], and
         * advance destIndex[0] by length. Readers with running sums must store them so the next
         * call continues the row.
         */
        protected abstract void fillPixels(Object dest, int[] destIndex, byte[] src, int srcIndex, int bitOffset, int length);

        protected ConverterBase(int bpp, int w, int h, IntRect dirtyRectangle) {
            this.width = w;
            this.height = h;

            // Width 5 at 4 bits is 20 bits, so rowPadBits is 4 and rowBits is 24.
            long width = (long) this.width * bpp;
            this.rowPadBits = (8L - width % 8L) % 8L;
            this.rowBits = ((width + 7L) / 8L * 8L);
            this.bitsPerPixel = bpp;
            dirtyRectangle.copyTo(this.bounds);
            // Starts by skipping the whole rows above the bounds: top 2 with rowBits 24 gives 6
            // bytes.
            this.skipBits = ((int) (this.bounds.getTop() * this.rowBits / 8L));
        }

        @Override
        public final boolean hasValue() {
            // True while data is carried between calls, whether a fragment or whole pixels.
            return this.pending != null;
        }

        @Override
        public final void transferInto(Object colors, int start, int[] destIndex) {
            // Drains the whole pixels keeped by keepPending into colors, with start acting as the
            // end limit in the destination. A fragment shorter than one pixel is left for transfer
            // to complete.
            if (this.pending == null) return;
            if (this.pendingBits >= this.bitsPerPixel) {
                fillRange(colors, start, destIndex, this.pending, this.pendingOffset, this.pendingLength);
            }
        }

        @Override
        public final void setRange(int start, int end) {
            // Moves to pixel start of row end and cancels any skipping: start 3 and end 2 at 4
            // bits with rowBits 24 give position 60.
            this.position = (end * this.rowBits + (long) start * this.bitsPerPixel);
            this.skipBits = 0;
        }

        @Override
        public final void setLength(int length) {
            // Moves to the start of row length and skips bytes up to the bounds top. When length
            // is at or below the top, the count is zero or negative and nothing is skipped.
            this.position = (length * this.rowBits);
            this.skipBits = ((int) (((long) this.bounds.getTop() - length) * this.rowBits / 8L));
        }

        /**
         * Consumes src from index 0 up to endOffset in three phases: rows still to skip,
         * completion of a pixel split across calls, then bulk decoding in fillRange. destIndex[0]
         * advances in place, up to endIndex.
         */
        @Override
        public final void transfer(byte[] src, int endOffset, Object colors, int endIndex, int[] destIndex) {
            if (colors == null) {
                throw new ArgumentNullException3("colors");
            }
            // At least one destination slot must be free, or the call is rejected.
            int len = endIndex - destIndex[0];
            if (len <= 0) {
                throw new ArgumentOutOfRangeException2("colors", "Cannot fill colors. Check the incoming array.");
            }
            if (endOffset < 0) {
                throw new ArgumentOutOfRangeException2("endOffset", "Expected positive integer.");
            }
            int offset = 0;
            // While rows above the bounds remain, those bytes are only counted and passed; pending
            // data is not touched in the same call.
            if (this.skipBits > 0) {
                int skip = MathUtils.minInt(endOffset, this.skipBits);
                offset += skip;
                this.position += (long) (skip * 8);
                this.skipBits -= skip;
            } else if (this.pending != null) {
                // Whole pixels left over must be drained by transferInto first; only a fragment
                // shorter than a pixel may be completed here.
                if (this.pendingBits >= this.bitsPerPixel) {
                    throw new InvalidOperationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
                }
                // Bytes still needed for the split pixel: 24 bits with 8 pending need 16 more
                // bits, which is 2 bytes. If src holds fewer, they are appended and the pixel
                // stays pending.
                long remainingBits = this.bitsPerPixel - this.pendingBits;
                long pendingByteLen = (remainingBits + 7L) / 8L;
                long data = MathUtils.minLong((long) endOffset - offset, pendingByteLen);
                long lenNew = this.pendingLength + data;

                // Builds a new array from the old fragment plus the borrowed bytes, so the pixel's
                // bits are contiguous.
                byte[] pendingNew = new byte[(int) lenNew];
                int i;
                for (i = 0; i < this.pendingLength; i++) {
                    pendingNew[i] = this.pending[i];
                }
                for (; i < lenNew; i++) {
                    pendingNew[i] = src[(offset++)];
                    this.pendingLength += 1;
                }
                this.pending = pendingNew;

                this.pendingBits += data * 8L;
                // Once enough bytes have arrived, the joined pixel is decoded or skipped and the
                // pending state is cleared.
                if (data == pendingByteLen) {
                    int y = (int) (this.position / this.rowBits);
                    int x = (int) (this.position % this.rowBits / this.bitsPerPixel);
                    int maxX = (int) (this.pendingBits / this.bitsPerPixel);
                    // Pixels the joined bytes can yield, limited by the row end or by the bounds'
                    // right edge.
                    int len2 = this.bounds.isEmpty() ? MathUtils.minInt(this.width - x, maxX) : MathUtils.minInt(this.bounds.getRight() - x, maxX);
                    // A pixel at column 0 starts a new row, so running sums begin again.
                    if (x == 0) {
                        resetState();
                    }
                    // Left of the bounds, the joined pixels only feed skipSamples, so the running
                    // sums stay correct.
                    if (x < this.bounds.getLeft()) {
                        int lenSkip = MathUtils.minInt(this.bounds.getLeft() - x, len2);
                        skipSamples(pendingNew, this.pendingOffset, this.pendingStart, lenSkip);
                        this.position += (long) lenSkip * this.bitsPerPixel;
                    } else {
                        len2 = MathUtils.minInt(len2, endIndex - destIndex[0]);
                        fillPixels(colors, destIndex, pendingNew, this.pendingOffset, this.pendingStart, len2);

                        // Reaching the row end jumps position to the next row start, which also
                        // passes any padding bits.
                        if (x + len2 == this.width) {
                            y++;
                            this.position = (y * this.rowBits);
                        } else {
                            this.position += (long) len2 * this.bitsPerPixel;
                        }
                    }

                    // If the pixel ended inside a byte, that byte also holds the start of the next
                    // pixel, so offset steps back to read it again. With 12-bit pixels and one
                    // byte pending, src[0] is borrowed, the pixel ends at bit 4 of it, and offset
                    // returns to 0.
                    if (this.position % 8L > 0L) {
                        offset--;
                    }

                    this.pending = null;
                    this.pendingOffset = 0;
                    this.pendingLength = 0;
                    this.pendingStart = 0;
                    this.pendingBits = 0L;
                }
            }
            // Whatever was not used by skipping or by the split pixel is decoded in bulk.
            if (offset < endOffset) {
                fillRange(colors, endIndex, destIndex, src, offset, endOffset);
            }
            // Each call adds its full endOffset to the count, whether the bytes were decoded,
            // skipped or kept pending.
            this.count += endOffset;
        }

        /**
         * Decodes as many whole pixels as fit in both src and colors, row by row, then passes the
         * leftover bits to keepPending.
         */
        private void fillRange(Object colors, int len, int[] destIndex, byte[] src, int srcIndex, int endOffset) {
            int y = (int) (this.position / this.rowBits);
            int x = (int) (this.position % this.rowBits / this.bitsPerPixel);
            // Past the last row or column nothing is decoded, and nothing is kept.
            if ((y >= this.height) || (x >= this.width)) {
                return;
            }
            // Bit offset inside the current byte, from the running bit position.
            int offset2 = (int) (this.position % 8L);
            long sourceBits = ((long) endOffset - srcIndex) * 8L - offset2;
            while ((sourceBits >= this.bitsPerPixel) && (destIndex[0] < len)) {
                int yStop = 0;
                if (this.bounds.isEmpty()) {
                    // Without bounds, a run goes to the end of the row or of the available whole
                    // pixels, whichever is shorter.
                    yStop = MathUtils.minInt(this.width - x, (int) (sourceBits / this.bitsPerPixel));
                } else {
                    int[] bounds = {srcIndex};
                    int[] boundsX = {x};
                    int[] boundsY = {y};
                    // advanceTo takes and returns the source index and coordinates through
                    // one-element arrays.
                    advanceTo(src, bounds, sourceBits, boundsX, boundsY);
                    srcIndex = bounds[0];
                    x = boundsX[0];
                    y = boundsY[0];
                    // Decoding starts only when advanceTo has landed inside the bounds; otherwise
                    // yStop stays 0 and the loop tries again from the new position.
                    if (this.position == this.limit) {
                        offset2 = (int) (this.position % 8L);
                        yStop = availableSamples(srcIndex, endOffset, offset2, x);
                    }
                }

                // The run is also capped by the free destination slots.
                int yStart = MathUtils.minInt(yStop, len - destIndex[0]);
                if (yStart > 0) {
                    // Every row starts its running sums from zero, which differencing needs.
                    if (x == 0) {
                        resetState();
                    }
                    fillPixels(colors, destIndex, src, srcIndex, offset2, yStart);

                    // Bytes fully passed: 3 pixels of 4 bits from bit 4 move (12 + 4) / 8 = 2
                    // bytes.
                    srcIndex += (int) (((long) yStart * this.bitsPerPixel + offset2) / 8L);
                    x += yStart;
                    this.position += (long) yStart * this.bitsPerPixel;

                    if (x == this.width) {
                        x = 0;
                        y++;

                        // Trace: width 5 at 4 bits from bit 0 ends at srcIndex + 2, bit 4. The
                        // padding step moves to srcIndex + 3 and position 24, the start of the
                        // next row.
                        if (this.rowPadBits > 0L) {
                            srcIndex++;
                            this.position += this.rowPadBits;
                        }
                    }
                }
                // Recomputes the bit offset and the bits left, for the loop test and for
                // keepPending.
                offset2 = (int) (this.position % 8L);
                sourceBits = ((long) endOffset - srcIndex) * 8L - offset2;
            }
            // Whatever stays, whole pixels or a fragment, is stored for the next call.
            keepPending(src, srcIndex, endOffset, offset2, sourceBits, x, y);
        }

        // Skips source data that lies outside the bounds, up to the next position inside them.
        private void advanceTo(byte[] src, int[] currentOffset, long sourceBits, int[] x, int[] y) {
            // Inside the bounds, limit equals position, which tells fillRange it may decode.
            if (this.bounds.containsXY(x[0], y[0])) {
                this.limit = this.position;
            } else {
                // A new target is picked only after the previous one is reached.
                if (this.position >= this.limit) {
                    // Above the bounds, the target is their top-left pixel.
                    if (y[0] < this.bounds.getTop()) {
                        this.limit = (this.bounds.getTop() * this.rowBits + this.bounds.getLeft() * this.bitsPerPixel);
                    } else if (y[0] >= this.bounds.getBottom()) {
                        this.limit = (this.height * this.rowBits);
                    } else if (x[0] < this.bounds.getLeft()) {
                        this.limit = (y[0] * this.rowBits + this.bounds.getLeft() * this.bitsPerPixel);
                    } else if (y[0] + 1 == this.bounds.getBottom()) {
                        this.limit = (this.height * this.rowBits);
                    } else {
                        // Right of the bounds on an earlier row, the target is the left edge of
                        // the next row.
                        this.limit = ((y[0] + 1) * this.rowBits + this.bounds.getLeft() * this.bitsPerPixel);
                    }
                }
                // Moves forward in whole rows, then to the next row boundary, then in whole
                // pixels, never past limit or past the bits available.
                long posEndRow = MathUtils.minLong(this.position + sourceBits / this.rowBits * this.rowBits, this.limit);

                long remaining = sourceBits - (posEndRow - this.position);

                if (posEndRow % this.rowBits + remaining >= this.rowBits) {
                    long posNextRow = MathUtils.minLong(posEndRow + (this.rowBits - posEndRow % this.rowBits), this.limit);

                    remaining -= posNextRow - posEndRow;
                    posEndRow = posNextRow;
                }
                // Example: width 6, 8 bits, rowBits 48, bounds columns 2 to 4 and rows 0 to 2,
                // position 32 with 80 bits available. The limit becomes 64 and posEnd is 64 (row
                // 1, column 2), so 4 bytes are passed and row 1's first 2 pixels are replayed from
                // 2 bytes back.
                long posEnd = MathUtils.minLong(posEndRow + remaining / this.bitsPerPixel * this.bitsPerPixel, this.limit);

                int y2 = (int) (posEnd / this.rowBits);
                int x2 = (int) (posEnd % this.rowBits / this.bitsPerPixel);

                // Bytes crossed, from the byte of the old position to the byte of the new one.
                int len = (int) (posEnd / 8L - this.position / 8L);

                currentOffset[0] += len;

                // Landing inside the bounds rows but right of column 0 means the pixels before it
                // in that row were passed over, so skipSamples replays them and the running sums
                // are correct at the first visible pixel.
                if ((y2 >= this.bounds.getTop()) && (y2 < this.bounds.getBottom()) && (x2 < this.bounds.getRight()) && (x2 > 0)) {
                    if (y[0] < y2) {
                        int skipLen = (int) ((posEnd - y2 * this.rowBits) / 8L);

                        resetState();

                        // On a new row, the sums are reset and then replayed from the row's first
                        // byte.
                        skipSamples(src, currentOffset[0] - skipLen, 0, x2);
                    } else {
                        // On the same row, the replay runs from the old position, with a reset
                        // only if that was column 0.
                        if (x[0] == 0)
                            resetState();
                        skipSamples(src, currentOffset[0] - len, (int) (this.position % 8L), x2 - x[0]);
                    }
                }

                x[0] = x2;
                y[0] = y2;
                this.position = posEnd;
            }
        }

        /**
         * Whole pixels in the rest of the buffer, capped at the distance to the bounds' right
         * edge.
         */
        private int availableSamples(long srcIndex, long endOffset, long offset2, int x) {
            return MathUtils.minInt((int) (((endOffset - srcIndex) * 8L - offset2) / this.bitsPerPixel), this.bounds.getRight() - x);
        }

        private void keepPending(byte[] src, int srcIndex, int endOffset, int offset2, long sourceBits, int x, int y) {
            // Everything was consumed, so nothing is carried over.
            if (endOffset == srcIndex) {
                this.pending = null;
                this.pendingLength = 0;
                this.pendingOffset = 0;
                this.pendingStart = 0;
                this.pendingBits = 0L;
            } else if (sourceBits < this.bitsPerPixel) {
                // Fewer bits than a pixel, and outside the bounds above, below or to the right:
                // the fragment will never be shown. Its bits are counted as passed, and the rest
                // of the row is skipped as bytes.
                if ((!this.bounds.isEmpty()) && (!this.bounds.containsXY(x, y)) && ((y < this.bounds.getTop()) || (y >= this.bounds.getBottom()) || (x >= this.bounds.getRight()))) {
                    this.position += sourceBits;

                    this.skipBits = ((int) ((this.rowBits - this.position % this.rowBits) / 8L));

                    this.pending = null;
                    this.pendingLength = 0;
                    this.pendingOffset = 0;
                    this.pendingStart = 0;
                    this.pendingBits = 0L;
                } else {
                    // Copies the fragment so it survives changes to the caller's buffer;
                    // pendingStart records the bit where it begins.
                    this.pendingLength = ((int) ((long) endOffset - srcIndex));
                    this.pending = new byte[this.pendingLength];
                    for (int i = 0; i < this.pendingLength; i++) {
                        this.pending[i] = src[(srcIndex++)];
                    }
                    this.pendingOffset = 0;
                    this.pendingStart = offset2;
                    this.pendingBits = sourceBits;
                }
            } else if (sourceBits >= this.bitsPerPixel) {
                // Whole pixels remain because colors filled up. The caller's array is kept by
                // reference, with pendingLength holding endOffset as an absolute end, which
                // transferInto passes on to fillRange.
                this.pendingLength = endOffset;
                this.pending = src;
                this.pendingOffset = srcIndex;
                this.pendingStart = offset2;
                this.pendingBits = sourceBits;
            }
        }
    }
}
