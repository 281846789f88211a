package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

/**
 * Dithering process.
 */
public abstract class Ditherer extends DisposableObject2 implements ColorModelAware, PixelProcessor {
    /**
     * The next stage of processing.
     */
    protected final PixelProcessor nextStage;
    /**
     * A value indicating whether the transparency is enabled during the dithering.
     */
    protected boolean transparencyEnabled = false;
    /**
     * Region of the output image this ditherer writes; the constructor overwrites it from the
     * argument.
     */
    protected Rectangle2 bounds = new Rectangle2();
    /**
     * A color index associated with a transparent pixel.
     */
    protected int transparentColorIndex = 0;
    /**
     * The transparent color argb value.
     */
    protected int transparentColor = 0;
    /**
     * A color index which will be used in place of a transparent pixel.
     */
    protected int replacementColorIndex = 0;
    /**
     * The replacement color argb value.
     */
    protected int replacementColor = 0;
    /**
     * The current palette.
     */
    protected ColorPalette4 palette;
    /**
     * The current cached palette.
     */
    protected CachedPalette paletteMapper;
    private final int width;
    private final int height;
    /**
     * Null until setRenderMode is called; read through getRenderMode.
     */
    private MemoryManager renderMode;

    /**
     * Initializes a new instance of the {@link Ditherer} class.
     *
     * @param width      The width of the output image.
     * @param height     The height of the output image.
     * @param bits       The target number of bits per pixel.
     * @param bounds     The bounds of the output image.
     * @param nextStage  The next stage of processing.
     * @param palette    The color palette. Possible value is a null value. In this case dithering will be performed for
     *                   1, 4 or 8 bits per pixel, depending on the bits parameter.
     * @throws ArgumentOutOfRangeException Thrown if the palette is null and the bits value is not one of: 1, 4, 8.
     */
    protected Ditherer(
            int width, int height,
            int bits,
            Rectangle2 bounds,
            PixelProcessor nextStage,
            ColorPalette4 palette) {
        this.nextStage = nextStage;
        this.width = width;
        this.height = height;
        bounds.CloneTo(this.bounds);
        // With no palette, only 1, 4 or 8 bits are accepted; any other value, such as 2, throws
        // before any field beyond the bounds is set.
        if (palette == null) {
            switch (bits) {
                case 1:
                    this.palette = ColorPalette2.createMonochrome();
                    break;
                case 4:
                    this.palette = ColorPalette2.create4BitGrayscale(false);
                    break;
                case 8:
                    this.palette = ColorPalette2.create8BitGrayscale(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            this.palette = palette;
        }

        // Built after the switch so that it wraps the palette actually in use. Placed earlier, it
        // would receive the null argument whenever no palette was passed.
        paletteMapper = new CachedPalette(this.palette);
    }

    /**
     * Initializes a new instance of the {@link Ditherer} class.
     *
     * @param width                The width of the output image.
     * @param height               The height of the output image.
     * @param bits                 The target number of bits per pixel.
     * @param bounds               The bounds of the output image.
     * @param nextStage            The next stage of processing.
     * @param transparencyEnabled  A value indicating whether the transparency is enabled during the dithering.
     * @param transparentColorIndex An index of transparent pixels in the input image.
     * @param replacementColorIndex An index of color which will be used in place of the original transparent pixel.
     * @param palette              The color palette. Possible value is a null value. In this case dithering will be
     *                             performed for 1, 4 or 8 bits per pixel, depending on the bits parameter.
     * @throws ArgumentOutOfRangeException Thrown if the palette is null and the bits value is not one of: 1, 4, 8.
     */
    protected Ditherer(
            int width, int height,
            int bits, Rectangle2 bounds, PixelProcessor nextStage,
            boolean transparencyEnabled, int transparentColorIndex, int replacementColorIndex, ColorPalette4 palette) {
        // The base constructor runs first, so palette selection and its exception happen before
        // any transparency field is assigned.
        this(width, height, bits, bounds, nextStage, palette);
        this.transparencyEnabled = transparencyEnabled;
        this.transparentColorIndex = transparentColorIndex;
        this.transparentColor = transparentColorIndex;
        this.replacementColorIndex = replacementColorIndex;
        this.replacementColor = replacementColorIndex;
    }

    /**
     * Gets a value specifying the width of the pixel array.
     *
     * @return The width of the pixel array, in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets a value specifying the height of the pixel array.
     *
     * @return The height of the pixel array, in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the render mode.
     *
     * @return The current {@link MemoryManager}.
     */
    @Override
    public final MemoryManager getRenderMode() {
        // An unset or null mode reads as the shared default, so callers can call isMemoryLimited
        // without a null check.
        return renderMode != null ? renderMode : MemoryManager.MemoryManager;
    }

    /**
     * Sets the current render mode.
     *
     * @param value A new current {@link MemoryManager}.
     */
    @Override
    public final void setRenderMode(MemoryManager value) {
        renderMode = value;
    }

    /**
     * Creates a new ditherer object for the specified dithering method.
     *
     * @param ditheringMethod An enum value indicating a dithering method.
     * @param bits            The target number of bits per pixel.
     * @param palette         The color palette. Possible value is a null value. In this case dithering will be
     *                        performed for 1, 4 or 8 bits per pixel, depending on the bits parameter.
     * @param width           The width of the output image.
     * @param height          The height of the output image.
     * @param bounds          The bounds of the output image.
     * @param nextStage       The next stage of processing.
     * @return A ditherer implementation for the specified dithering method.
     * @throws ArgumentOutOfRangeException Thrown if the ditheringMethod value is not known.
     */
    public static Ditherer create(
            int ditheringMethod,
            int bits,
            ColorPalette4 palette,
            int width, int height,
            Rectangle2 bounds,
            PixelProcessor nextStage) {
        // Transparency is disabled here, and both indices are passed as 0.
        return create(
                ditheringMethod,
                bits,
                palette,
                width, height,
                bounds,
                nextStage,
                false, 0, 0);
    }

    /**
     * Creates a new ditherer object for the specified dithering method.
     *
     * @param ditheringMethod       An enum value indicating a dithering method.
     * @param bits                  The target number of bits per pixel.
     * @param palette               The color palette. Possible value is a null value. In this case dithering will be performed
     *                              for 1, 4 or 8 bits per pixel, depending on the bits parameter.
     * @param width                 The width of the output image.
     * @param height                The height of the output image.
     * @param bounds                The bounds of the output image.
     * @param nextStage             The next stage of processing.
     * @param transparencyEnabled   A value indicating whether the transparency is enabled during the dithering.
     * @param transparentColorIndex An index of transparent pixels in the input image.
     * @param replacementColorIndex An index of color which will be used in place of the original transparent pixel.
     * @return A ditherer implementation for the specified dithering method.
     * @throws ArgumentOutOfRangeException Thrown if the ditheringMethod value is not known.
     */
    public static Ditherer create(
            int ditheringMethod,
            int bits,
            ColorPalette4 palette,
            int width, int height,
            Rectangle2 bounds,
            PixelProcessor nextStage,
            boolean transparencyEnabled,
            int transparentColorIndex,
            int replacementColorIndex) {
        // Method 0 ignores the palette argument and always uses the default palette for bits.
        // Method 1 uses the palette when it is non-null. Any other value throws.
        switch (ditheringMethod) {
            case 0:
                return new NearestColorDitherer(
                        width, height,
                        bounds,
                        bits,
                        nextStage,
                        transparencyEnabled,
                        transparentColorIndex,
                        replacementColorIndex);
            case 1:
                return new FloydSteinbergDitherer(
                        width, height,
                        bounds,
                        bits,
                        palette,
                        nextStage,
                        transparencyEnabled,
                        transparentColorIndex,
                        replacementColorIndex);
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
    }

    /**
     * Processes a part of an output image.
     *
     * @param area        A rectangle which defines a part of the output image.
     * @param pixels      A pixel data which will be loaded into the rectangle area of the input image.
     * @param min         The top-left point of the area.
     * @param max         The bottom-right point of the area.
     */
    @Override
    public abstract void process(Rectangle2 area, int[] pixels, Point2 min, Point2 max);

    /**
     * Gets a processed color value where a transparent color was replaced with replacementColor.
     *
     * @param color The original value.
     * @return Replaced color or a value identical to the original color.
     */
    protected int replaceTransparent(int color) {
        int result = color;
        // With transparency disabled, every color passes through unchanged, even one equal to
        // transparentColor.
        if (transparencyEnabled && color == transparentColor) {
            result = replacementColor;
        }
        return result;
    }
}
