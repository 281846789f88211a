package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.GrayscalePalettes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.FrameWriteCallback;

/**
 * Base dithering facade and factory.
 */
public abstract class Dithering implements FrameWriteCallback {
    protected final FrameWriteCallback outputProcessor;
    protected final ColorPalette2 palette;
    protected final PaletteLookup paletteIndexer;
    private final int width;
    private final int height;
    protected boolean transparencyEnabled = false;
    protected final Rectangle2 bounds = new Rectangle2();
    protected int transparentIndex = 0;
    protected int currentTransparentIndex = 0;
    protected int transparentValue;
    protected int currentTransparentValue = 0;

    /**
     * Initializes a new instance of the {@link Dithering} class.
     *
     * @param width  Width of the source/destination pixel data.
     * @param height Height of the source/destination pixel data.
     * @param bits   Number of bits per pixel in destination image.
     * @param bounds Determinate the bounds which should be read within source pixels buffer.
     * @param output Output processor object.
     * @param type   Palette of the destination image; when null a grayscale palette matching {@code bits} is used.
     */
    protected Dithering(int width, int height, int bits, Rectangle2 bounds, FrameWriteCallback output, ColorPalette2 type) {
        outputProcessor = output;
        this.width = width;
        this.height = height;
        // The field keeps its own Rectangle2 instance, filled from the argument, so the caller's
        // rectangle is never stored here.
        bounds.copyTo(this.bounds);
        // A null palette falls back to a grayscale palette chosen by bits. Only 1, 4 and 8 are
        // accepted and any other value throws ArgumentOutOfRangeException. When a palette is
        // given, bits is not checked.
        if (type == null) {
            switch (bits) {
                case 8:
                    palette = GrayscalePalettes.create8Bit(false);
                    break;
                case 4:
                    palette = GrayscalePalettes.create4Bit(false);
                    break;
                case 1:
                    palette = GrayscalePalettes.create1Bit();
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            palette = type;
        }
        // The indexer is built only after the palette field has been assigned on both branches,
        // because it looks up colors in that palette.
        paletteIndexer = new PaletteLookup(palette);
    }

    /**
     * Initializes a new instance of the {@link Dithering} class.
     *
     * @param width              Width of the source/destination pixel data.
     * @param height             Height of the source/destination pixel data.
     * @param bits               Number of bits per pixel in destination image.
     * @param bounds             Determinate the bounds which should be read within source pixels buffer.
     * @param output             Output processor object.
     * @param enabled            Determines whether transparent pixels should be taken into account.
     * @param index              Pixel value which is treated as transparent.
     * @param type               Value which replaces transparent pixels.
     * @param indexedColorMatrix Palette of the destination image, or null to use a grayscale palette.
     */
    protected Dithering(int width, int height, int bits, Rectangle2 bounds, FrameWriteCallback output, boolean enabled, int index, int type, ColorPalette2 indexedColorMatrix) {
        // Transparency fields are assigned after delegating, so during the other constructor they
        // still hold false and 0.
        this(width, height, bits, bounds.copy(), output, indexedColorMatrix);
        transparencyEnabled = enabled;
        transparentIndex = index;
        currentTransparentIndex = index;
        // Both value fields start equal. applyTransparency and the subclasses read only the
        // current* fields.
        currentTransparentValue = transparentValue = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Creates the specified type of dithering processor.
     *
     * @param type               Dithering type to be used.
     * @param bits               Bits per pixel.
     * @param palette            Destination image color palette.
     * @param width              Width.
     * @param height             Height.
     * @param bounds             Bounds.
     * @param output             Output processor object.
     * @param enabled            Transparency is enabled.
     * @param index              Pixel value which is treated as transparent.
     * @param indexedColorMatrix Value which replaces transparent pixels.
     * @return The created dithering processor.
     */
    public static Dithering create(int type, int bits, ColorPalette2 palette, int width, int height, Rectangle2 bounds, FrameWriteCallback output, boolean enabled, int index, int indexedColorMatrix) {
        Dithering dither;
        // Type 0 gets no palette and always ends up with the grayscale palette for bits. Type 1
        // uses the given palette, or grayscale when it is null. Any other type throws.
        switch (type) {
            case 0:
                dither = new CachedPaletteDithering(width, height, bounds.copy(), bits, output, enabled, index, indexedColorMatrix);
                break;
            case 1:
                dither = new ErrorDiffusionDithering(width, height, bounds.copy(), bits, palette, output, enabled, index, indexedColorMatrix);
                break;
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
        return dither;
    }

    /**
     * Creates the specified type of dithering processor.
     *
     * @param type    Dithering type to be used.
     * @param bits    Bits per pixel.
     * @param palette Destination image color palette.
     * @param width   Width.
     * @param height  Height.
     * @param bounds  Bounds.
     * @param output  Output processor object.
     * @return The created dithering processor.
     */
    public static Dithering create(int type, int bits, ColorPalette2 palette, int width, int height, Rectangle2 bounds, FrameWriteCallback output) {
        // Transparency is disabled, and the index and replacement value are both 0.
        return Dithering.create(type, bits, palette, width, height, bounds.copy(), output, false, 0, 0);
    }

    /**
     * Dithers specified part of provided image
     *
     * @param partialBounds Determinate the bounds which should be read within source pixels buffer.
     * @param palette       Pixel data which should be dithered.
     * @param pixelBuffer   Point passed on to the output processor.
     * @param rawdata       Point passed on to the output processor.
     */
    @Override
    public abstract void dither(Rectangle2 partialBounds, int[] palette, Point2 pixelBuffer, Point2 rawdata);

    /**
     * Applies transparency to specified pixel. If transparency is enabled and the pixel is the transparent
     * pixel value, returns the replacement value, otherwise just returns the same pixel.
     *
     * @param pixel Pixel to be translated.
     * @return Pixel where transparency value is translated.
     */
    protected int applyTransparency(int pixel) {
        int result = pixel;
        // The comparison is against currentTransparentIndex, not transparentIndex.
        if (transparencyEnabled && pixel == currentTransparentIndex) {
            result = currentTransparentValue;
        }
        return result;
    }
}
