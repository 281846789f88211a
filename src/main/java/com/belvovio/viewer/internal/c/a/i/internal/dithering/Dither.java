package com.belvovio.viewer.internal.c.a.i.internal.dithering;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.bytes.PaletteFactory;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.ColorPalette2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.ImageDataSink;

/**
 * The abstract class for all dithering methods
 */
public abstract class Dither implements ImageDataSink {
    protected final ColorPalette2 palette;
    protected final CachedPalette indexer;
    private final int width;
    private final int height;
    protected final ImageDataSink nextProcessor;
    protected final Rectangle2 errorBuffer = new Rectangle2();
    protected boolean transparencyEnabled = false;
    protected int startOffset = 0;
    protected int transparentIndex = 0;
    protected int minValue;
    protected int maxValue = 0;

    /**
     * Initializes a new instance of the {@link Dither} class.
     *
     * @param width         Width of the image.
     * @param height        Height of the image.
     * @param bitsPerPixel  The bits per pixel for palette images.
     * @param errorBuffer   The error buffer.
     * @param nextProcessor The next processor in an image processing pipeline.
     * @param palette       The palette to use.
     */
    protected Dither(int width, int height, int bitsPerPixel, Rectangle2 errorBuffer, ImageDataSink nextProcessor, ColorPalette2 palette) {
        this.nextProcessor = nextProcessor;
        this.width = width;
        this.height = height;
        // The caller's rectangle is copied into this instance's own field, so later changes to the
        // argument do not affect it.
        errorBuffer.copyTo(this.errorBuffer);
        // A null palette picks a default by bit depth: black and white for 1, 16 grays for 4, 256
        // grays for 8; any other depth throws.
        if (palette == null) {
            switch (bitsPerPixel) {
                case 1:
                    this.palette = PaletteFactory.createBlackAndWhite();
                    break;

                case 4:
                    this.palette = PaletteFactory.createGrayscale16(false);
                    break;

                case 8:
                    this.palette = PaletteFactory.createGrayscale256(false);
                    break;

                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            this.palette = palette;
        }

        indexer = new CachedPalette(this.palette);
    }

    /**
     * Initializes a new instance of the {@link Dither} class.
     *
     * @param width              Width of the image.
     * @param height             Height of the image.
     * @param bitsPerPixel       The bits per pixel for palette images.
     * @param errorBuffer        The error buffer.
     * @param nextProcessor      The next processor in an image processing pipeline.
     * @param enableTransparency Whether transparency is enabled.
     * @param transparencyColor  The transparency color. It is used when transparency is enabled.
     * @param backgroundColor    The background color.
     * @param palette            The palette to use.
     */
    protected Dither(int width, int height, int bitsPerPixel, Rectangle2 errorBuffer, ImageDataSink nextProcessor, boolean enableTransparency, int transparencyColor, int backgroundColor, ColorPalette2 palette) {
        this(width, height, bitsPerPixel, errorBuffer.copy(), nextProcessor, palette);
        transparencyEnabled = enableTransparency;
        // startOffset and transparentIndex both take the transparency color, and minValue and
        // maxValue both take the background color.
        startOffset = transparencyColor;
        transparentIndex = transparencyColor;
        this.minValue = backgroundColor;
        maxValue = backgroundColor;
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height.
     *
     * @return The height;
     */
    public int getHeight() {
        return height;
    }

    /**
     * Creates the specified dithering method.
     *
     * @param ditheringType      Type of the dithering method.
     * @param bitsPerPixel       The bits per pixel for palette images.
     * @param palette            The palette to use.
     * @param width              Width of the image.
     * @param height             Height of the image.
     * @param errorBuffer        The error buffer.
     * @param nextProcessor      The next processor in an image processing pipeline.
     * @param enableTransparency Whether transparency is enabled.
     * @param transparencyColor  The transparency color. It is used when transparency is enabled.
     * @param backgroundColor    The background color.
     * @return The dithering instance.
     */
    public static Dither create(int ditheringType, int bitsPerPixel, final ColorPalette2 palette, int width, int height, Rectangle2 errorBuffer, ImageDataSink nextProcessor, boolean enableTransparency, int transparencyColor, int backgroundColor) {
        Dither dithering;
        switch (ditheringType) {
            // Pattern dithering ignores the palette argument and always uses the default palette
            // for bitsPerPixel.
            case 0: // pattern dithering
                dithering = new PaletteDither(width, height, errorBuffer.copy(), bitsPerPixel, nextProcessor, enableTransparency, transparencyColor, backgroundColor);
                break;

            case 1: // Floyd-Steinberg dithering
                dithering = new FloydSteinbergDither(width, height, errorBuffer.copy(), bitsPerPixel, palette, nextProcessor, enableTransparency, transparencyColor, backgroundColor);
                break;

            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }

        return dithering;
    }

    /**
     * Creates the specified dithering method.
     *
     * @param ditheringType Type of the dithering method.
     * @param bitsPerPixel  The bits per pixel for palette images.
     * @param palette       The palette to use.
     * @param width         Width of the image.
     * @param height        Height of the image.
     * @param errorBuffer   The error buffer.
     * @param nextProcessor The next processor in an image processing pipeline.
     * @return The dithering instance.
     */
    public static Dither create(int ditheringType, int bitsPerPixel, final ColorPalette2 palette, int width, int height, Rectangle2 errorBuffer, ImageDataSink nextProcessor) {
        // Transparency is disabled, and the transparency and background colors are zero.
        return Dither.create(ditheringType, bitsPerPixel, palette, width, height, errorBuffer.copy(), nextProcessor, false, 0, 0);
    }

    /**
     * Does some work on the passed buffer and propagates it further to the next processor.
     *
     * @param bufferRect    Data buffer region.
     * @param buffer        Data buffer.
     * @param offset        Data offset.
     * @param bufferDataEnd Data end offset.
     */
    @Override
    public abstract void processData(Rectangle2 bufferRect, int[] buffer, Point2 offset, Point2 bufferDataEnd);

    /**
     * Replaces the transparent color with the background color (maxValue) when transparency is
     * enabled; every other color, and every color when it is disabled, is returned unchanged.
     */
    protected int adjustForTransparency(int color) {
        int adjusted = color;
        if (transparencyEnabled && color == transparentIndex) {
            adjusted = maxValue;
        }

        return adjusted;
    }
}
