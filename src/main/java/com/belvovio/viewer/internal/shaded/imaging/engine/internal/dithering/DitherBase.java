package com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palettes;
import com.belvovio.viewer.internal.c.a.n.internal.core.IndexMapCache;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents dithering algorithms.
 */
public abstract class DitherBase implements LineProcessor {
    protected final LineProcessor sink;
    protected final ColorTable palette;
    protected final IndexMapCache paletteMapper;
    protected boolean transparencyEnabled = false;
    protected final Rectangle2 bounds = new Rectangle2();
    protected int startCount = 0;
    protected int transparentValue = 0;
    protected int startValue;
    protected int transparentReplacement = 0;
    private final int width;
    private final int height;

    /**
     * The argument is copied into this instance's own final rectangle, so the field never refers
     * to the caller's object.
     */
    protected DitherBase(int width, int height, int bits, Rectangle2 bounds, LineProcessor sink, ColorTable palette) {
        this.sink = sink;
        this.width = width;
        this.height = height;
        bounds.copyTo(this.bounds);

        // A null palette selects a default for bits 1, 4 or 8, and any other depth throws. A
        // non-null palette is used as given, and bits is then not checked.
        if (palette == null) {
            switch (bits) {
                case 1:
                    this.palette = Palettes.createBlackAndWhite();
                    break;
                case 4:
                    this.palette = Palettes.createGrayscale16(false);
                    break;
                case 8:
                    this.palette = Palettes.createGrayscale256(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            this.palette = palette;
        }

        // Built after the palette is chosen, so nearest-colour lookups use the default palette
        // when none was passed.
        this.paletteMapper = new IndexMapCache(this.palette);
    }

    /**
     * Subclasses read transparentValue and transparentReplacement, and startCount and startValue
     * hold the same values. Bounds is duplicated before the other constructor copies it.
     */
    protected DitherBase(int width, int height, int bits, Rectangle2 bounds, LineProcessor sink, boolean transparencyEnabled, int startCount, int startValue, ColorTable palette) {
        this(width, height, bits, bounds.duplicate(), sink, palette);
        this.transparencyEnabled = transparencyEnabled;
        this.startCount = startCount;
        this.transparentValue = startCount;
        this.startValue = startValue;
        this.transparentReplacement = startValue;
    }

    /**
     * Gets the width of the source image.
     * @return The width of the source image.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the height of the source image.
     * @return The height of the source image.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Creates a new DitherBase.
     * If palette is null, a default palette for the bit depth is used.
     * @param ditheringMethod Dithering method to use.
     * @param bits Number of bits in a pixel.
     * @param palette Palette.
     * @param width The width of the source image.
     * @param height The height of the source image.
     * @param bounds The source bounds. Points to locations within this rectangle will be processed.
     * @param sink Sink for every processed scanline.
     * @param transparencyEnabled Whether to process trnaparent colors.
     * @param startCount Transparent color.
     * @param startValue Color that replaces the transparent color.
     * @return Newly created DitherBase.
     */
    public static DitherBase create(int ditheringMethod, int bits, ColorTable palette, int width, int height, Rectangle2 bounds, LineProcessor sink, boolean transparencyEnabled, int startCount, int startValue) {
        // Method 0 ignores the palette argument and always uses the default palette for bits, so
        // bits must be 1, 4 or 8 there. Method 1 uses the given palette. Any other method throws.
        switch (ditheringMethod) {
            case 0: // direct palette mapping with caching
                return new CachedPaletteDitherer(width, height, bounds.duplicate(), bits, sink, transparencyEnabled, startCount, startValue);
            case 1: // Floyd-Steinberg error diffusion
                return new FloydSteinbergDitherer(width, height, bounds.duplicate(), bits, palette, sink, transparencyEnabled, startCount, startValue);
        }

        throw new ArgumentOutOfRangeException("ditheringMethod");
    }

    /**
     * Creates a new DitherBase with transparency disabled.
     * If palette is null, a default palette for the bit depth is used.
     * @param ditheringMethod Dithering method to use.
     * @param bits Number of bits in a pixel.
     * @param palette Palette.
     * @param width The width of the source image.
     * @param height The height of the source image.
     * @param bounds The source bounds. Points to locations within this rectangle will be processed.
     * @param sink Sink for every processed scanline.
     * @return Newly created DitherBase.
     */
    public static DitherBase create(int ditheringMethod, int bits, ColorTable palette, int width, int height, Rectangle2 bounds, LineProcessor sink) {
        // Transparency is off. The transparent colour and its replacement are both 0 but are not
        // consulted.
        return create(ditheringMethod, bits, palette, width, height, bounds.duplicate(), sink, false, 0, 0);
    }

    /**
     * Replaces the color with the corresponding value if transparency is enabled and the color is equal to {@code startCount}.
     * @param color The color.
     * @return {@code startValue} if transparency is enable and {@code color} is equal to {@code startCount}; otherwise, {@code color}.
     */
    protected int replaceTransparent(int color) {
        int result = color;

        // With transparency off, the colour is returned unchanged even if it equals
        // transparentValue.
        if (transparencyEnabled && color == transparentValue) {
            result = this.transparentReplacement;
        }

        return result;
    }
}
