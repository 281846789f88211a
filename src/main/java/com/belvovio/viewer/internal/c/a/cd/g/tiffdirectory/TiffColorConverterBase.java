package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.imaging.engine.core.Rectangle;
import com.belvovio.viewer.internal.imaging.engine.core.exceptions.common.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.imaging.engine.core.impl.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.core.impl.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.components.imaging.core.engine.channelpacking.BitChannelPacker;
import com.belvovio.viewer.internal.components.imaging.core.engine.channelpacking.BufferedBitPacker;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.ArgbDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Argb32Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Argb32Decoder2;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Argb32DeltaDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Argb32DeltaPlainDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.BitPackedIndexDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.ColorBlockDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.CmykDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.CmykaDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.CmykaToArgbDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.DeltaCmykDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.DeltaCmykaDecoder;
import com.belvovio.viewer.internal.imaging.engine.core.impl.pixeldecoders.DeltaCmykaToArgbDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.DeltaRgb24Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.DeltaRgb48Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.DeltaRgb48LongDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.DeltaRgbDecoder;
import com.belvovio.viewer.internal.imaging.engine.core.impl.pixeldecoders.GrayscaleSampleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.IccCmykDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.IndexedDeltaDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.LabCallbackConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.LabRgbConverter;
import com.belvovio.viewer.internal.imaging.engine.core.impl.pixeldecoders.PackedBitsConverter;
import com.belvovio.viewer.internal.imaging.engine.core.impl.pixeldecoders.PaletteIndexedConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.PaletteIndexedDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.PremultipliedSampleReader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgb24Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgb48Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgb48LongDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba16PremultipliedReader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba16ToRgba8Reader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba64DeltaDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba64DeltaReader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba64Reader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba8DeltaReader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba8PremultipliedDeltaReader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.Rgba8PremultipliedReader;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.RgbLutDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.ScanlineConverterBase;
import com.belvovio.viewer.internal.imaging.engine.core.impl.pixeldecoders.SixteenBitPaletteConverter;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.YCbCrConverterBase;
import com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders.YCbCrRgbConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BoundsProvider;
import com.belvovio.viewer.internal.imaging.engine.core.impl.raster2.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.imaging.engine.core.impl.reflection2.MathHelper;
import com.belvovio.viewer.internal.imaging.engine.core.impl.reflection2.StringExtensions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The base class for color converters.
 */
public abstract class TiffColorConverterBase implements BoundsProvider {
    /**
     * Gets the minimum X- and Y-coordinates of the image panel.
     *
     * @return The Point that contains the minimum X- and Y-coordinates.
     */
    @Override
    public final ProviderStreamSource getMinPoint() {
        return this.minPoint;
    }

    /**
     * Gets the maximum X- and Y-coordinates of the image panel.
     *
     * @return The Point that contains the maximum X- and Y-coordinates.
     */
    @Override
    public final ProviderStreamSource getMaxPoint() {
        return this.maxPoint;
    }

    /**
     * Gets a value indicating whether this image instance is empty.
     *
     * @return true if this image instance is empty; otherwise, false.
     */
    @Override
    public final boolean isEmpty() {
        return this.complete;
    }

    public final TiffOptions getOptions() {
        return this.options;
    }

    public final int getSamplesPerPixel() {
        // This is read back as the value stored by the constructor.
        return ((int) (samplesPerPixel));
    }

    public final boolean isTiled() {
        return this.tiled;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    public final int getTileLength() {
        return this.tileLength;
    }

    public final long[] getOffsets() {
        return this.offsets;
    }

    public final long[] getByteCounts() {
        return this.byteCounts;
    }

    /**
     * Gets the rows per strip.
     *
     * @return Number of rows per strip.
     */
    public final int getRowsPerStrip() {
        // This is recomputed from the options on every call, not cached.
        return calculateRowsPerStrip(this.options);
    }

    public final TiffFrame getRowBuffer() {
        return this.rowBuffer;
    }

    /**
     * Must be set before createColorConverter for the indexed and packed-bits paths.
     */
    public final void setRowBuffer(TiffFrame value) {
        this.rowBuffer = value;
    }

    /**
     * The current options of this class.
     */
    private TiffOptions options;
    /**
     * The current sample per pixel.
     */
    private int samplesPerPixel;
    /**
     * Minimum point in coordinate system.
     */
    private ProviderStreamSource minPoint;
    /**
     * Maximum point in coordinate system.
     */
    private ProviderStreamSource maxPoint;
    /**
     * Indicates all rows has been processed.
     */
    private boolean complete;
    /**
     * Contains the data of the current row.
     */
    private TiffFrame rowBuffer;
    /**
     * Returns true if alpha channel is stored separately from the color data.
     */
    public final boolean isAlphaChannelOnly() {
        // All three conditions must hold. A missing alpha-storage value counts as not separate.
        return this.options.isBigTiff() && this.options.hasAlphaStorage() && this.options.getAlphaStorage() == 1;
    }

    /**
     * Gets width of the current image.
     */
    private int imageWidth;

    /**
     * Return the width of the image.
     */
    public final int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Gets height of the current image.
     */
    private int imageHeight;

    /**
     * Return the height of the image.
     */
    public final int getImageHeight() {
        return this.imageHeight;
    }

    /**
     * Indicates if the image is tiled.
     */
    private boolean tiled;
    /**
     * Width of the each tile in pixels.
     * Is defined for tiled image only.
     */
    private int tileWidth;
    /**
     * Length of the each tile in pixels.
     * Is defined for tiled image only.
     */
    private int tileLength;
    /**
     * Offsets of the data chunks.
     */
    private long[] offsets;
    /**
     * Byte lengths of the data chunks.
     */
    private long[] byteCounts;
    /**
     * Background color represented in ARGB32 format.
     */
    private int backgroundArgb;
    /**
     * Red component of the background color.
     */
    private int backgroundRed;
    /**
     * Green component of the background color.
     */
    private int backgroundGreen;
    /**
     * Blue component of the background color.
     */
    private int backgroundBlue;

    /**
     * Initializes a new instance of the {@link TiffColorConverterBase} class.
     *
     * @param options The options.
     * @param width   The width.
     * @param height  The height.
     */
    protected TiffColorConverterBase(TiffOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // A bits-per-pixel value of 0 is rejected before any field is set, so no instance exists
        // without it.
        if (options.getBitsPerPixel() == 0) {
            throw new InvalidValueException("The bits per sample are not defined.");
        }

        // setup the background color
        {
            // The background is split into channels once so the blend loops do not repeat it. For
            // example, 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
            this.backgroundArgb = options.getMemoryOptions().toArgb();
            this.backgroundRed = ((this.backgroundArgb >> 16) & 255);
            this.backgroundGreen = ((this.backgroundArgb >> 8) & 255);
            this.backgroundBlue = (this.backgroundArgb & 255);
        }

        this.samplesPerPixel = (int) ((long) (options.getCompression()));
        this.options = options;
        // just initialize the offset info

        // strip offsets (273) and strip byte counts (279)
        this.offsets = options.getLongValuesCached(273);
        // Strip tags 273 and 279 are read first. Tile tags 324 and 325, when present, replace
        // them, so tile data wins over strip data.
        this.byteCounts = options.getLongValuesCached(279);

        // unwrap the rest of the array and replace offsets array in case of tiled content
        for (TiffDataType type : this.options.getTags()) {
            // tile offsets
            if (type.getTagId() == 324) {
                this.offsets = this.options.getLongValuesCached(324);
            }

            // tile byte counts
            if (type.getTagId() == 325) {
                this.byteCounts = this.options.getLongValuesCached(325);
            }

            // tile width
            if (type.getTagId() == 322) {
                final int[] widths = TypeHelper.cast(type.getValue(), int[].class);
                if (widths != null && widths.length > 0) {
                    // Only the first value is used. It is masked to 16 bits, so a negative int
                    // such as -1 reads as 65535.
                    this.tileWidth = widths[0] & 0xFFFF;
                }
            }

            // tile length
            if (type.getTagId() == 323) {
                final int[] heights = TypeHelper.cast(type.getValue(), int[].class);
                if (heights != null && heights.length > 0) {
                    this.tileLength = heights[0] & 0xFFFF;
                    // Only a non-empty tile length marks the image as tiled. Tile width alone does
                    // not set it, and any tile field that is never found stays 0.
                    this.tiled = true;
                }
            }
        }

        // store the width and height
        this.imageWidth = width;
        // These are the full image sizes. The factories use the tile sizes instead whenever the
        // image is tiled.
        this.imageHeight = height;
    }

    /**
     * Converts the specified options to rows per strip.
     *
     * @return The Rows per Strip.
     */
    public static int calculateRowsPerStrip(TiffOptions options) {
        // get the image length and rows per strip
        final int imageLength = (int) ((long) (options.getImageLength()));
        final long s = options.getRowsPerStrip();
        // RowsPerStrip is an unsigned 32-bit value, so anything above Integer.MAX_VALUE is clamped
        // to Integer.MAX_VALUE rather than wrapping negative. The clamped value is then larger
        // than the image length and falls back to it. For example, with an image length of 100, a
        // stored value of 4294967295 gives 100, 0 gives 100, and 16 gives 16.
        final int rowsPerStrip = ((s & 4294967295L) > 2147483647L)
                ? Integer.MAX_VALUE
                : ((int) (s));

        // if the rows per strip is not set - get the image height as rows per strip
        return ((rowsPerStrip == 0) || (rowsPerStrip > imageLength))
                ? imageLength
                : rowsPerStrip;
    }

    /**
     * Builds the lookup table.
     *
     * @param descriptor The page descriptor.
     * @return The built lookup table
     */
    public static int[][] buildLookupTable(PageDescriptor descriptor) {
        // Returns null both when colorMapValues[0] is 3 and for photometric values other than 0, 1
        // and 3. The colorMapValues[0] == 3 case matches the branch in createColorConverter that
        // uses the packed-bits converter, which takes no table. colorMapValues must have at least
        // one element.
        int[][] lut = null;

        if (descriptor.colorMapValues[0] == 3) {
            return lut;
        }
        switch (descriptor.photometricInterpretation) {
            // white is zero, black is zero
            case 0:
            case 1:
                lut = buildGrayscaleTable(descriptor);
                break;
            // palette color
            case 3:
                lut = buildPaletteTable(descriptor);
                break;
        }

        return lut;
    }

    /**
     * Clamps ARGB32 color with alpha component to the background color.
     *
     * @param pixels The 32-bit ARGB color values represented by int type.
     * @param start  The start.
     * @param count  The count of pixels to convert from start of buffer.
     */
    public void blendWithBackground(int[] pixels, int start, int count) {
        // The end index is exclusive, and a count of 0 changes nothing.
        int xedni = start + count;
        for (int i = start; i < xedni; i++) {
            // get the alpha from the color
            int color = pixels[i];
            // The mask keeps only the alpha byte, because the shift of a negative int carries the
            // sign bit.
            int alpha = color >> 24 & 255;

            // fully transparent - use the background color
            if (alpha == 0) {
                // A fully transparent pixel takes the whole background value, including its alpha.
                // An alpha of 255 leaves the pixel untouched.
                pixels[i] = this.backgroundArgb;
            }
            // check if alpha = 255
            else if (alpha == 255) {
                // do nothing - keep the value
            } else {
                // get color components R,G,B,A
                int red = color >> 16 & 255;
                int green = color >> 8 & 255;
                int blue = color & 255;

                // calculate alpha components - background color is treated as an opaque
                red = ((red * alpha) / 255) + ((this.backgroundRed * (255 - alpha)) / 255) & 255;
                green = ((green * alpha) / 255) + ((this.backgroundGreen * (255 - alpha)) / 255) & 255;
                blue = ((blue * alpha) / 255) + ((this.backgroundBlue * (255 - alpha)) / 255) & 255;

                // OR the color components and set the value
                pixels[i] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }
    }

    /**
     * Clamps ARGB32 color with alpha component to the background color, for 64-bit color with 16-bit
     * alpha component.
     *
     * @param pixels The 64-bit ARGB color values represented by long type.
     * @param start  The start.
     * @param count  The count of pixels to convert from start of buffer.
     */
    public void blendWithBackgroundWide(long[] pixels, int start, int count) {
        int xedni = start + count;
        // The 8-bit background channel is widened to 16 bits by repeating the byte, so 0x33
        // becomes 0x3333 and 255 becomes 65535.
        long backgroundRed = ((this.backgroundRed << 8) | this.backgroundRed);
        long backgroundGreen = ((this.backgroundGreen << 8) | this.backgroundGreen);
        long backgroundBlue = ((this.backgroundBlue << 8) | this.backgroundBlue);
        // The background is made fully opaque (alpha 0xFFFF in bits 48 to 63), whatever the alpha
        // of the 32-bit background.
        long backgroundArgb64 = 0xFFFF000000000000L | (backgroundRed << 32) |
                (backgroundGreen << 16) | backgroundBlue;

        for (int i = start; i < xedni; i++) {
            // get the alpha from the color
            long color = pixels[i];
            // The shift on a long is signed, so the mask is what leaves the alpha as 0..65535.
            long alpha = color >> 48 & 65535;

            // fully transparent - use the background color
            if (alpha == 0) {
                pixels[i] = backgroundArgb64;
            }
            // check if alpha = 65535
            else if (alpha == 65535) {
                // do nothing - keep the value
            } else {
                // get color components R,G,B,A
                long red = color >> 32 & 0xFFFF;
                long green = color >> 16 & 0xFFFF;
                long blue = color & 0xFFFF;

                // calculate alpha components - background color is treated as an opaque
                red = ((red * alpha) / 65535) + ((backgroundRed * (65535 - alpha)) / 65535);
                green = ((green * alpha) / 65535) + ((backgroundGreen * (65535 - alpha)) / 65535);
                blue = ((blue * alpha) / 65535) + ((backgroundBlue * (65535 - alpha)) / 65535);

                // limit the value

                if (red < 0) {
                    // Each channel is limited to 16 bits before shifting, so that it cannot spill
                    // into the neighbouring channel.
                    red = 0;
                } else if (red > 65535) {
                    red = 65535;
                }

                if (green < 0) {
                    green = 0;
                } else if (green > 65535) {
                    green = 65535;
                }

                if (blue < 0) {
                    blue = 0;
                } else if (blue > 65535) {
                    blue = 65535;
                }

                // OR the color components and set the value
                pixels[i] = 0xFFFF000000000000L | (red << 32) | (green << 16) | blue;
            }
        }
    }

    /**
     * Creates the page scanline converter.
     *
     * @param descriptor The page descriptor.
     * @param lut        The look-up table.
     * @param bounds     The bounds.
     * @param isReversed Defines if the source bit order is reversed.
     * @return The bit reader instance according to the current settings.
     */
    public final RowWriter createColorConverter(PageDescriptor descriptor, int[][] lut, Rectangle bounds, boolean isReversed) {
        RowWriter cc = null;

        // check if it's bi-level or planar palette color
        switch (descriptor.photometricInterpretation) {
            // white is zero, black is zero, palette color
            case 0:
            case 1:
            case 3:
                // This condition must stay in step with buildLookupTable, which returns a null
                // table under the same test. If it is false, control falls into the block below,
                // which needs a non-null table.
                if (descriptor.colorMapValues[0] == 3) {
                    cc = createPlanarConverter(bounds.copy(), descriptor.photometricInterpretation);
                    break;
                }
                // otherwise reuse the indexed color converter
            {
                // This path and createPlanarConverter read options from rowBuffer, so setRowBuffer
                // must be called before createColorConverter for photometric 0, 1 and 3. The first
                // seek uses the low 16 bits of the row buffer's sample count.
                cc = createIndexedConverter(descriptor, lut, bounds, isReversed);
                // init/skip samples
                cc.seek(
                        ((int) ((int) (this.rowBuffer.getOptions().getSamplesPerPixel())) & '\uFFFF'));
                // grayscale images also take the strip offset base
                if ((descriptor.photometricInterpretation == 1) || (descriptor.photometricInterpretation == 0)) {
                    // Only the gray cases (0 and 1) add the strip offset base, after the sample
                    // seek. Palette images (3) skip it. A final seek of the converter's own count,
                    // or 1 when that count is 0, follows for every branch.
                    cc.seek(descriptor.stripOffsetBase);
                }
            }
            break;
            // RGB
            case 2:
                if (isReversed) {
                    // For RGB, the isReversed flag selects the 16-bit-per-channel factory. That
                    // factory throws unless there are exactly 3 or 4 channels of 16 bits each.
                    cc = createSixteenBitConverter(descriptor, bounds);
                }
                // just default rgb24 with alpha
                else {
                    cc = createRgbConverter(descriptor, bounds);
                }
                break;
            // CMYK
            case 5:
                if (descriptor.jpegTables == null) {
                    cc = createCompositeConverter(descriptor, bounds);
                }

                break;
            // YCbCr
            case 6:
                cc = createRgbPixelConverter(descriptor, bounds);
                break;
            // CIE L*a*b*
            case 8:
                cc = createRgb8Converter(descriptor, bounds);
                break;
        }

        // in case if the color converter still doesn't exist - throw an exception
        if (cc == null) {
            // Every factory below returns null when no layout matches, and CMYK with JPEG tables
            // never builds a converter. All of these cases end in this exception rather than
            // returning null to the caller.
            throw new InvalidValueException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
        }

        // set the initial shift to prepare bit reader
        cc.seek(((cc.getCount() == 0)) ? 1 : cc.getCount());

        // return the color converter
        return cc;
    }

    /**
     * Creates the new instance of the indexed color converter and returns it.
     *
     * @param descriptor The page descriptor.
     * @param lut        The look-up table.
     * @param bounds     The bounds.
     * @param isReversed Defines if the source bit order is reversed.
     * @return Instance of the color converter supporting indexed colors.
     */
    private RowWriter createIndexedConverter(PageDescriptor descriptor, int[][] lut, Rectangle bounds, boolean isReversed) {
        // check if the lut is still null
        if (lut == null) {
            // The table comes from buildLookupTable. A null table here means the photometric or
            // color-map settings did not produce one.
            throw new ArgumentNullException("lut");
        }

        // define the initial color converter
        ScanlineConverterBase cc;

        // get original width/height and override with tile size if needed
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        // Converters work in tile coordinates when the image is tiled, and in full image
        // coordinates otherwise.
        int height = this.tiled ? this.tileLength : this.imageHeight;

        // check the specified bits per sample to initialize basic color converter
        if (descriptor.bitsPerPixel == 16) {
            // check the planar configuration
            if (descriptor.planarConfiguration == 2) {
                // read the data using delta compression scheme
                cc = new IndexedDeltaDecoder(descriptor.bitsPerPixel, descriptor.stripOffsetBase, width, height, lut[0], bounds.copy());
            } else {
                // create palette converter
                cc = new SixteenBitPaletteConverter(descriptor.bitsPerPixel, width, height, lut, bounds, descriptor.byteOrder, isReversed);
            }
        } else if (((descriptor.bitsPerPixel == 1) || (descriptor.bitsPerPixel == 2)) || (descriptor.bitsPerPixel == 4) || (descriptor.bitsPerPixel == 8)) {
            // check the planar configuration
            if (descriptor.planarConfiguration == 2) {
                // read the data using bit-packed indexed converter scheme
                cc = new BitPackedIndexDecoder(descriptor.bitsPerPixel, width, height, lut[0], bounds);
            } else {
                // the indexed color converter for 1, 2, 4 or 8 bits per sample
                cc = new PaletteIndexedConverter(descriptor.bitsPerPixel, width, height, lut, bounds);
            }
        } else {
            // get samples count from bitsPerSptrip
            int[] bitsPerSample = descriptor.bitsPerSample;

            // check the samples count
            if (bitsPerSample.length != 1) {
                throw new InvalidValueException(StringExtensions.concat(new String[]{"The grayscale color converter supports only single channel. Found ",
                        IntFormatter.format(bitsPerSample.length),
                        " channels instead."}));
            }

            // Depths other than 1, 2, 4, 8 and 16 get a single-row table from the table builders,
            // so lut[0] is the whole map. They are also restricted to exactly one channel.
            cc = new GrayscaleSampleConverter(descriptor.bitsPerPixel, width, height, lut[0], bounds,
                    createSampleMapper(descriptor,
                            bitsPerSample,
                            new double[]{
                                    // for indexed images the sample always is a gray 0..255
                                    1.0000
                            }));
        }

        return cc;
    }

    /**
     * Creates and returns the new instance of RGB color converter.
     *
     * @param descriptor The page descriptor.
     * @param bounds     The bounds.
     * @return Instance of the RGB color converter.
     */
    private RowWriter createRgbConverter(PageDescriptor descriptor, Rectangle bounds) {
        // define the color converter
        ScanlineConverterBase cc = null;
        // get samples count from bitsPerSptrip
        int[] bitsPerSample = descriptor.bitsPerSample;
        // Returns null when there are fewer than 3 samples. It also returns null when there are 4
        // or more samples and samplesPerPixel is not 0, 1 or 2. Channel sizes are compared as
        // unsigned 16-bit values.
        int bitsPerPixel = descriptor.bitsPerPixel;
        // get original width/height and override with tile size if needed
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.imageHeight;

        // check if it's alpha channel
        if (bitsPerSample.length >= 4) {
            // check if alpha channel is stored separately
            if (descriptor.samplesPerPixel == 1) {
                // ARGB32 color with 'pre-multiplied' alpha component stored by components in buffer (plain/delta compression)
                if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                        == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 8)) {
                    // check the planar parameters
                    if (descriptor.planarConfiguration == 2) {
                        // initalize the new color converter for delta compression
                        cc = new Rgba8PremultipliedDeltaReader(bitsPerPixel, width, height, bounds);
                    } else {
                        // initalize the new color converter
                        cc = new Rgba8PremultipliedReader(bitsPerPixel, width, height, bounds);
                    }
                }
                // alpha-premultiplied 16-bit color per channel stored by components in buffer (plain/delta)
                else if ((bitsPerPixel == 64) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 16)) {
                    // check the planar parameters
                    if (descriptor.planarConfiguration == 2) {
                        // initalize the new color converter for delta compression
                        cc = new Argb32DeltaDecoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                    } else {
                        // initalize the new color converter
                        cc = new Rgba16ToRgba8Reader(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                    }
                }
                // create generic alpha channel reader
                else {
                    // initialize the new instance of the color converter
                    cc = new PremultipliedSampleReader(bitsPerPixel, width, height, bounds,
                            createSampleMapper(descriptor,
                                    bitsPerSample,
                                    computeScaleFactors(bitsPerSample)));
                }
            }
            // check the planar parameters
            else if (descriptor.samplesPerPixel == 2 || descriptor.samplesPerPixel == 0) {
                // ARGB32 color without alpha component stored by components in buffer (plain/delta compression)
                if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                        == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 8)) {
                    // check the planar configuration (delta or plain)
                    if (descriptor.planarConfiguration == 2) {
                        // initalize the new color converter for delta compression
                        cc = new Rgba8DeltaReader(bitsPerPixel, width, height, bounds);
                    } else {
                        // initalize the new color converter
                        cc = new Argb32Decoder(bitsPerPixel, width, height, bounds);
                    }
                }
                // create new 64-bit reader without alpha channel stored by component sequentally in data buffer
                else if ((bitsPerPixel == 64) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 16)) {
                    // check the plane
                    if (descriptor.planarConfiguration == 2) {
                        // initialize the new instance of the Rgb64Premultiplied color converter
                        cc = new Argb32DeltaPlainDecoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                    } else {
                        // initalize the new color converter for plain data buffer (fastest way)
                        cc = new Argb32Decoder2(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                    }
                }
                // initialize the color converter from the color scheme interface
                else {
                    // initialize the default color converter for specified number of bits per sample
                    cc = new ArgbDecoder(bitsPerPixel, width, height, bounds,
                            createSampleMapper(descriptor,
                                    bitsPerSample,
                                    computeScaleFactors(bitsPerSample)));
                }
            }
        }
        // RGB color without alpha channel
        else if (bitsPerSample.length >= 3) {
            // 8 bits per channel
            if ((bitsPerPixel >= 24) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                    == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8)) {
                // check the planar parameters
                if (descriptor.planarConfiguration == 2) {
                    // Planar configuration 2 selects the delta variant and 1 selects the chunky
                    // variant, throughout these factories.
                    cc = new DeltaRgb24Decoder(bitsPerPixel, width, height, bounds);
                } else {
                    cc = new Rgb24Decoder(bitsPerPixel, width, height, bounds);
                }
            }
            // 16 bits per channel
            else if ((bitsPerPixel == 48) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 16)) {
                // check the planar parameters
                if (descriptor.planarConfiguration == 2) {
                    cc = new DeltaRgb48Decoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                } else {
                    cc = new Rgb48Decoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                }
            }
            // any other number of bits per sample
            else {
                // For other depths, each channel gets a scale of 255 / (2^bits - 1). For example,
                // 4 bits gives 17 and 5 bits gives about 8.23, so every channel reaches 0..255.
                cc = new ColorBlockDecoder(bitsPerPixel, width, height, bounds,
                        createSampleMapper(descriptor,
                                bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        }

        // return the converter instance
        return cc;
    }

    /**
     * Creates the instance of 16-bit per channel color data converter.
     *
     * @param descriptor The page descriptor.
     * @param bounds     The bounds.
     * @return Instance of the 16-bit per channel RGB color converter.
     */
    private RowWriter createSixteenBitConverter(PageDescriptor descriptor, Rectangle bounds) {
        // define the color converter
        ScanlineConverterBase cc = null;
        // get samples count from bitsPerSptrip
        int[] bitsPerSample = descriptor.bitsPerSample;
        int bitsPerPixel = descriptor.bitsPerPixel;
        // get original width/height and override with tile size if needed
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        int height = this.tiled ? this.tileLength : this.imageHeight;
        // check if it's the alpha channel
        if ((bitsPerSample.length == 4) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 16)) {
            // check if alpha channale is stored as a separate plane
            if (descriptor.samplesPerPixel == 1) {
                // check the plane parameter
                if (descriptor.planarConfiguration == 2) {
                    // initialize color converter for delta compression
                    cc = new Rgba64DeltaDecoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                } else {
                    // initialize the color converter
                    cc = new Rgba16PremultipliedReader(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                }
            } else {
                // check the plane parameter
                if (descriptor.planarConfiguration == 2) {
                    // initialize the new instance of the Rgb64Premultiplied color converter
                    cc = new Rgba64DeltaReader(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                } else {
                    // initalize the new color converter for plain data buffer (fastest way)
                    cc = new Rgba64Reader(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
                }
            }
        }
        else if ((bitsPerSample.length == 3) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 16) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 16)) {
            // check the plane parameter
            if (descriptor.planarConfiguration == 2) {
                // initialize color converter for delta compression
                cc = new DeltaRgb48LongDecoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
            } else {
                // initialize the default Rgb48 reader
                cc = new Rgb48LongDecoder(bitsPerPixel, width, height, bounds, descriptor.byteOrder);
            }
        }
        // check if the color converter has not been initialized
        if (cc == null) {
            // The message lists every channel size. For example, 16, 16 and 8 bits give
            // "Unsupported bits per sample (16, 16, 8).".
            String sb = "Unsupported bits per sample (";

            // generate array of bits per sample in readable view
            for (int i = 0; i < bitsPerSample.length; i++) {
                sb = StringExtensions.append(sb, bitsPerSample[i]);
                // check if it's the last element to avoid comma
                if (i < (bitsPerSample.length - 1)) {
                    sb = StringExtensions.concat(sb, ", ");
                }
            }

            sb = StringExtensions.concat(sb, ").");

            // throw the new exception
            throw new InvalidValueException(sb);
        }

        // return the converter instance
        return cc;
    }

    /**
     * Creates the 32-bit ARGB composite color converter.
     *
     * @param descriptor The page descriptor.
     * @param bounds     The bounds.
     * @return Instance of the 32-bit ARGB composite color converter.
     */
    private RowWriter createCompositeConverter(PageDescriptor descriptor, Rectangle bounds) {
        // define the color converter
        ScanlineConverterBase cc = null;
        // get samples count from bitsPerSptrip
        int[] bitsPerSample = descriptor.bitsPerSample;
        // get original width/height and override with tile size if needed
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        // There are three accepted layouts. samplesPerPixel 1 means four 8-bit channels with
        // alpha, and 0 means CMYK. The value 2 means more than four channels whose first five are
        // 8 bits. Anything else returns null.
        int height = this.tiled ? this.tileLength : this.imageHeight;
        // check if specified bit per sample means four channel CMYK-Alpha color
        if ((descriptor.samplesPerPixel == 1) && (bitsPerSample.length >= 4)) {
            // assume it it is an CMYK color space
            int bitsPerPixel = descriptor.bitsPerPixel;

            // get the basic color converter for CMYK-Alpha configuration with 8 bits per channel
            if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                    == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 8)) {
                // if the separate component are located in different place of data buffer
                if (descriptor.planarConfiguration == 2) {
                    // set the delta scanline converter
                    cc = new DeltaCmykaDecoder(descriptor.compressionInfo, bitsPerPixel, width, height, bounds);
                } else {
                    cc = new CmykaDecoder(descriptor.compressionInfo, bitsPerPixel, width, height, bounds);
                }
            }
        }
        // check if it's CMYK
        else if ((descriptor.samplesPerPixel == 0) && (bitsPerSample.length >= 4)) {
            // assume it it is an CMYK color space
            int bitsPerPixel = descriptor.bitsPerPixel;

            // get the basic color converter for CMYK configuration with 8 bits per channel
            if ((bitsPerPixel >= 32) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                    == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 8)) {
                // if the separate component are located in different place of data buffer
                if (descriptor.planarConfiguration == 2) {
                    // set the delta scanline converter
                    cc = new DeltaCmykDecoder(descriptor.compressionInfo, bitsPerPixel, width, height, bounds);
                } else {
                    // CMYK at other depths falls back to the ICC decoder through the sample
                    // mapper.
                    cc = new CmykDecoder(descriptor.compressionInfo, bitsPerPixel, width, height, bounds);
                }
            }
            else {
                cc = new IccCmykDecoder(descriptor.compressionInfo, descriptor.bitsPerPixel, width, height, bounds
                        , createSampleMapper(descriptor,
                                bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        }
        // check the additional channel properties
        else if ((descriptor.samplesPerPixel == 2) && (bitsPerSample.length > 4)) {
            // five channels with 8 bits each
            if (((((int) ((int) (bitsPerSample[0])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[3])) & '\uFFFF') == 8)) && (((int) ((int) (bitsPerSample[4])) & '\uFFFF') == 8)) {
                // if the separate component are located in different place of data buffer
                if (descriptor.planarConfiguration == 2) {
                    // set the delta scanline converter
                    cc = new DeltaCmykaToArgbDecoder(descriptor.compressionInfo, descriptor.bitsPerPixel, width, height, bounds);
                } else {
                    // The first five channels must all be 8 bits. If they are not, the result
                    // stays null.
                    cc = new CmykaToArgbDecoder(descriptor.compressionInfo, descriptor.bitsPerPixel, width, height, bounds);
                }
            }
        }
        // return the scanline color converter
        return cc;
    }

    /**
     * Create the 24-bit RGB color converter.
     *
     * @param descriptor The page descriptor.
     * @param bounds     The bounds.
     * @return Instance of the 24-bit RGB color converter.
     */
    private RowWriter createRgb8Converter(PageDescriptor descriptor, Rectangle bounds) {
        // define the color converter
        ScanlineConverterBase cc = null;
        // get samples count from bitsPerSptrip
        int[] bitsPerSample = descriptor.bitsPerSample;
        // get original width/height and override with tile size if needed
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        // This returns null unless there are at least 3 samples and samplesPerPixel is 0.
        int height = this.tiled ? this.tileLength : this.imageHeight;
        // check the RGB colour
        if ((bitsPerSample.length >= 3) && (descriptor.samplesPerPixel == 0)) {
            // get samples count from bitsPerSptrip
            int bitsPerPixel = descriptor.bitsPerPixel;

            // 8 bits per channel
            if ((bitsPerPixel >= 24) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                    == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8)) {
                // check if 8-bit RGB colors is stored by plane
                if (descriptor.planarConfiguration == 2) {
                    // set the delta scanline converter
                    cc = new DeltaRgbDecoder(descriptor.bitsPerPixel, width, height, bounds);
                } else {
                    cc = new LabRgbConverter(descriptor.bitsPerPixel, width, height, bounds);
                }
            } else {
                // initialize the default color converter for specified number of bits per sample
                cc = new LabCallbackConverter(descriptor.bitsPerPixel, width, height, bounds,
                        createSampleMapper(descriptor,
                                bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        }

        // return the scanline color converter
        return cc;
    }

    /**
     * Creates the converter of the YCbCr color space into 24-bit RGB color format.
     *
     * @param descriptor The page descriptor.
     * @param bounds     The bounds.
     * @return Instance of the YCbCr color space converter into 24-bit RGB color format
     */
    private RowWriter createRgbPixelConverter(PageDescriptor descriptor, Rectangle bounds) {
        // define the color converter
        YCbCrConverterBase cc = null;
        // get samples count from bitsPerSptrip
        int[] bitsPerSample = descriptor.bitsPerSample;
        // get original width/height and override with tile size if needed
        int width = this.tiled ? this.tileWidth : this.imageWidth;
        // This has the same precondition as the Lab factory: at least 3 samples and
        // samplesPerPixel equal to 0.
        int height = this.tiled ? this.tileLength : this.imageHeight;
        // check the RGB colour
        if ((bitsPerSample.length >= 3) && (descriptor.samplesPerPixel == 0)) {
            // get samples count from bitsPerSptrip
            int bitsPerPixel = descriptor.bitsPerPixel;

            // 8 bits per channel
            if ((bitsPerPixel >= 24) && ((bitsPerPixel % 8) == 0) && (((int) ((int) (bitsPerSample[0])) & '\uFFFF')
                    == 8) && (((int) ((int) (bitsPerSample[1])) & '\uFFFF') == 8) && (((int) ((int) (bitsPerSample[2])) & '\uFFFF') == 8)) {
                // check if 8-bit RGB colors is stored by plane
                if (descriptor.planarConfiguration == 2) {
                    // set the delta scanline converter
                    cc = new YCbCrRgbConverter(descriptor.bitsPerPixel, width, height, bounds, descriptor);
                } else {
                    cc = new RgbLutDecoder(descriptor.bitsPerPixel, width, height, bounds, descriptor);
                }
            } else {
                // initialize the default color converter for specified number of bits per sample
                cc = new PaletteIndexedDecoder(descriptor.bitsPerPixel, width, height, bounds, descriptor,
                        createSampleMapper(descriptor,
                                bitsPerSample,
                                computeScaleFactors(bitsPerSample)));
            }
        }
        // return the scanline color converter
        return cc;
    }


    /**
     * Creates the bit packed color converter.
     *
     * @param bounds              The bounds where color converter should write the pixel data
     * @param photometricTransfer Describes how the color components of the decoded data are interpreted
     *                            by different compression schemes
     */
    private RowWriter createPlanarConverter(Rectangle bounds, int photometricTransfer) {
        // get original width/height and override with tile size if needed
        final int width = this.isTiled() ? this.getTileWidth() : this.imageWidth;
        // The bit depth comes from the row buffer's options, not from this converter's options, so
        // the row buffer must already be set. A photometric value of 1 is passed on as the flag.
        final int height = this.isTiled() ? this.getTileLength() : this.imageHeight;

        // initialize the bit packed color converter reader
        return new PackedBitsConverter(this.getRowBuffer().getOptions().getBitsPerPixel(), width, height, bounds.copy(),
                this.options.getByteOrder(), photometricTransfer == 1);
    }

    /**
     * Computes the scale factors of the curent bits per sample scheme for 8-bit output
     *
     * @param bitsPerSample The bits per sample defined for this file
     */
    protected static double[] computeScaleFactors(int[] bitsPerSample) {
        // create the scale
        double[] scales = new double[bitsPerSample.length];

        // for every bits per sample - calculate the scale
        for (int i = 0; i < scales.length; i++) {
            // calculate the scale for current bits per sample
            scales[i] = (255.0000) / (((1 << bitsPerSample[i]) - 1));
        }

        // return new scale
        return scales;
    }

    /**
     * Creates the color channel packer.
     *
     * @param descriptor    The data page descriptor
     * @param bitsPerSample The array of bits per sample
     * @param scales        The scales
     */
    private static RasterCodec createSampleMapper(PageDescriptor descriptor, int[] bitsPerSample, double[] scales) {
        // select the packer by planar configuration
        RasterCodec packer;
        // Planar data (2) stores each channel in its own plane, so it needs the buffered packer.
        // Chunky data uses the interleaved packer.
        if (descriptor.planarConfiguration == 2) {
            packer = new BufferedBitPacker(bitsPerSample, scales);
        } else {
            packer = new BitChannelPacker(bitsPerSample, scales);
        }

        // return packer
        return packer;
    }

    /**
     * Builds the palette table.
     *
     * @param descriptor The descriptor.
     */
    public static int[][] buildPaletteTable(PageDescriptor descriptor) {
        // define the first dimension array
        int[][] lut = null;

        // initialize the table setting
        int samples = descriptor.bitsPerPixel;
        // Depths outside 1..16 are rejected first. This keeps 8 / samples from dividing by zero
        // and keeps the 2^bits table size bounded.
        validateTableBitsPerPixel(samples);
        // This is the number of pixels packed in one byte; for example, 2 bits gives 4 and 4 bits
        // gives 2. For 9 to 15 bits it is 0, but those depths never reach the per-byte table
        // because they are not native depths.
        int pixels = 8 / samples;
        int max = 256;
        int sum = 8;

        // check if the current map has 16-bit palette
        if (samples == 16) {
            // At 16 bits every 16-bit value is one pixel, so the per-value table has 65536
            // single-color rows.
            pixels = 1;
            max = 65536;
            sum = 16;
        }

        // calculate color map length
        int mapLength = TypeHelper.toInt(MathHelper.pow(2.0, samples));

        // create argb32 values
        Palette palette = descriptor.colorProfile;
        // A palette image without a color map is rejected rather than drawn with guessed colors.
        if (palette == null) {
            throw new InvalidValueException("The color map is not defined in the palettized image.");
        }
        // validate the palette
        if (palette.getEntriesCount() != mapLength) {
            // The palette must hold exactly 2^bits entries. For example, 4 bits needs 16 entries
            // and 8 bits needs 256. A mismatch is rejected here so that the masked index used
            // below always stays inside the map.
            throw new InvalidValueException("Color map entries must contain 2**(bits per sample) values.");
        }
        // For chunky layouts with 1, 2, 4, 8 or 16 bits, the table is indexed by a whole raw byte
        // (or 16-bit value). Each entry holds the colors of every pixel packed in it, leftmost
        // pixel first from the high bits. For 2 bits, byte 228 (binary 11100100) maps to map[3],
        // map[2], map[1], map[0]. Planar data and other depths get a single row, lut[0], holding
        // exactly mapLength entries.
        int[] map = palette.getArgb32Entries();

        // check if the image data consist of 1,2,4,8, or 16 bits per color values - TIFF 6.0 compatible
        boolean isNativeBpc = samples == 1 || samples == 2 || samples == 4 || samples == 8 || samples == 16;

        // create the pixel palitization - in case if this is Chunk-by-Pixel palette
        if ((descriptor.planarConfiguration != 2) && isNativeBpc) {
            // create the each byte contain one pixel array
            lut = new int[max][];

            // set the default mask
            int mask = ((1 << samples) - 1);

            // for the each row create the array containing pixels palette
            for (int i = 0; i < max; i++) {
                // create the array of pixels for current value
                lut[i] = new int[pixels];

                // unpack specified pixel on the stack
                for (int j = 0; j < pixels; j++) {
                    // set the current palette color
                    lut[i][j] = map[(i >> (sum - ((j + 1) * samples))) & mask];
                }
            }
        } else {
            // create the each byte contain one pixel array
            lut = new int[1][];

            // set the palette
            lut[0] = new int[mapLength];

            // copy the default palette to the
            System.arraycopy(map, 0, lut[0], 0, mapLength);
        }

        // return LUT
        return lut;
    }

    /**
     * Builds the grayscale table.
     *
     * @param descriptor The descriptor.
     */
    private static int[][] buildGrayscaleTable(PageDescriptor descriptor) {
        // define the first dimension array
        int[][] lut = null;

        // initialize the table setting
        int samples = descriptor.bitsPerPixel;
        validateTableBitsPerPixel(samples);
        int mapLength = TypeHelper.toInt(MathHelper.pow(2.0, samples));
        // For 8 bits or fewer this is the number of pixels per byte. It is 0 for 9 to 15 bits,
        // which never use the per-byte table.
        int pixels = 8 / samples;
        double dif = 1;
        int max = 256;
        int sum = 8;
        int initial = 255;

        // check if the current map has 16-bit palette
        if (samples == 16) {
            // 16-bit gray is scaled by 257, because 65535 / 255 = 257. The step becomes -(255 *
            // 257) / 65535 = -1, so the walk starts at 65535 and goes down one unit per entry.
            // Dividing by 257 brings each value back to the 0..255 range.
            dif = 257;
            pixels = 1;
            max = 65536;
            sum = 16;
            initial = 65535;
        }

        // create the grayscale palette
        int[] map = new int[mapLength];

        // calculate the step to sample the range from 256 to N values
        double step = -(255.0 * dif) / (mapLength - 1);

        // black is zero - the gray values grow from black
        if (descriptor.photometricInterpretation == 1) {
            // BlackIsZero (1) flips the ramp so it starts at 0 and climbs. For 1 bit, mapLength is
            // 2 and the step is +255, giving map[0] black and map[1] white. WhiteIsZero (0) keeps
            // the falling ramp, so map[0] is white.
            initial = 0;
            step *= (-1);
        }
        double start = initial;

        // create the grayscale palette array
        for (int i = 0; i < mapLength; i++) {
            int color = TypeHelper.toInt(start / dif + 0.5);
            // The gray level is copied into red, green and blue with full alpha, so 0x80 becomes
            // 0xFF808080.
            map[i] = color << 8 | color << 16 | color | 0xFF000000;
            // set new palette value
            start += step;
        }

        // check if the image data consist of 1,2,4,8, or 16 bits per color values - TIFF 6.0 compatible
        boolean isNativeBpc = samples == 1 || samples == 2 || samples == 4 || samples == 8 || samples == 16;

        // create the pixel palitization - in case if this is Chunk-by-Pixel palette
        if ((descriptor.planarConfiguration != 2) && isNativeBpc) {
            // create the each byte contain one pixel array
            lut = new int[max][];

            // set the default mask
            int mask = (1 << samples) - 1;

            // for the each row create the array containing pixels palette
            for (int i = 0; i < max; i++) {
                // create the array of pixels for current value
                lut[i] = new int[pixels];

                // unpack specified pixel on the stack
                for (int j = 0; j < pixels; j++) {
                    // set the current palette color
                    lut[i][j] = map[(i >> sum - ((j + 1) * samples)) & mask];
                }
            }
        } else {
            // create the each byte contain one pixel array
            lut = new int[1][];

            // set the palette
            lut[0] = map;
        }

        // return LUT
        return lut;
    }

    /**
     * Checks that the bits per pixel of a lookup table lie in the range of 1 to 16.
     *
     * @param samples The bits per pixel.
     */
    private static void validateTableBitsPerPixel(int samples) {
        // Accepts 1 to 16 inclusive. Both table builders call this before using the depth in
        // divisions and shifts.
        if (samples < 1 || samples > 16) {
            throw new InvalidValueException(StringExtensions.concat(new String[]{"Unsupported bits per pixel for the lookup table: ",
                    IntFormatter.format(samples),
                    "."}));
        }
    }

    /**
     * Reverses the bits order. Usually applied to 1-bit per sample.
     *
     * @param data the data.
     */
    public static void reverseBitOrder(byte[] data, int startOffset, int count) {
        // This processes count bytes starting at startOffset, and a count of 0 or less changes
        // nothing. The offset is a local copy, so the caller's value is unchanged.
        int i = count;
        while (i-- > 0) {
            // The mask turns the signed byte into a 0..255 index. Bytes are changed in place.
            data[startOffset] = ItemList2.getReverseTable()[data[startOffset] & 255];
            startOffset++;
        }

    }
}
