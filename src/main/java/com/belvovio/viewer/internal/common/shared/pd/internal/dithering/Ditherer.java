/*
 * Encoders in an ImageEncoder chain that reduce incoming pixels to a palette and hand them to the
 * downstream encoder. The constructors fix the image size, copy the source rectangle, pick a
 * palette and build a PaletteCache over it, which subclasses use to turn a color into an index
 * into that palette. Subclasses supply process. The static create methods choose a subclass by
 * dithering method, and mapTransparent lets subclasses swap the transparent key color for its
 * replacement before output.
 */
package com.belvovio.viewer.internal.common.shared.pd.internal.dithering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PaletteCache;
import com.belvovio.viewer.internal.common.shared.pd.internal.imaging6.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.common.shared.pd.internal.raster.ColorTable;
import com.belvovio.viewer.internal.common.shared.pd.internal.raster.ImageEncoder;
import com.belvovio.viewer.internal.common.shared.pd.internal.ms.System.ArgumentOutOfRangeException2;

/**
 * Dithering source
 */
public abstract class Ditherer implements ImageEncoder {

    protected final ImageEncoder downstream;
    private final int width;
    private final int height;
    /**
     * These transparency fields keep their defaults unless the nine-argument constructor sets
     * them; transparentKey and replacementColor are what mapTransparent compares and returns.
     */
    protected boolean hasTransparency = false;
    protected final Rectangle2 sourceRect = new Rectangle2();
    protected int transparentIndex = 0;
    protected int transparentKey = 0;
    protected int transparentColor;
    protected int replacementColor = 0;
    protected final ColorTable palette;
    protected final PaletteCache indexMapper;

    protected Ditherer(int width, int height, int bits, Rectangle2 sourceRect, ImageEncoder downstream, ColorTable palette) {
        this.downstream = downstream;
        this.width = width;
        this.height = height;
        sourceRect.copyTo(this.sourceRect);

        // A null palette falls back to a default chosen by bits, and bits outside 1, 4 and 8 then
        // throw; a supplied palette is used as given and bits is not checked.
        if (palette == null) {
            switch (bits) {
                case 1:
                    this.palette = PaletteFactory.createMonochrome();
                    break;
                case 4:
                    this.palette = PaletteFactory.create4Bit(false);
                    break;
                case 8:
                    this.palette = PaletteFactory.create8Bit(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("bits");
            }
        } else {
            this.palette = palette;
        }

        this.indexMapper = new PaletteCache(this.palette);
    }

    protected Ditherer(int width, int height, int bits, Rectangle2 sourceRect, ImageEncoder downstream, boolean hasTransparency, int transparentIndex, int transparentColor, ColorTable palette) {
        this(width, height, bits, sourceRect.copy(), downstream, palette);
        this.hasTransparency = hasTransparency;
        // The same transparentIndex value becomes the key compared against whole pixel values, and
        // transparentColor becomes the replacement written in its place.
        this.transparentIndex = this.transparentKey = transparentIndex;
        this.transparentColor = this.replacementColor = transparentColor;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Method 0 builds a PaletteDitherer, which ignores colorPalette and uses the default palette
     * for bits; method 1 builds an ErrorDiffusionDitherer that uses colorPalette when it is not
     * null; any other method throws.
     */
    public static Ditherer create(int ditheringMethod, int bits, ColorTable colorPalette, int headerWidth, int headerHeight, Rectangle2 clientRect, ImageEncoder downStream, boolean hasTransparent, int transparentIndex, int transparentColor) {
        switch (ditheringMethod) {
            case 0:
                return new PaletteDitherer(headerWidth, headerHeight, clientRect.copy(), bits, downStream, hasTransparent, transparentIndex, transparentColor);
            case 1:
                return new ErrorDiffusionDitherer(headerWidth, headerHeight, clientRect.copy(), bits, colorPalette, downStream, hasTransparent, transparentIndex, transparentColor);
            default:
                throw new ArgumentOutOfRangeException2("ditheringMethod");
        }
    }

    /**
     * Same as the full create with transparency off, key 0 and replacement 0.
     */
    public static Ditherer create(int ditheringMethod, int bits, ColorTable colorPalette, int headerWidth, int headerHeight, Rectangle2 clientRect, ImageEncoder downStream) {
        return create(ditheringMethod, bits, colorPalette, headerWidth, headerHeight, clientRect.copy(), downStream, false, 0, 0);
    }

    @Override
    public abstract void process(Rectangle2 rect, int[] buffer, Point2 location, Point2 parentOrigin);

    /**
     * Returns replacementColor only when transparency is on and color equals transparentKey
     * exactly, alpha included; with key 0xFF00FF00 a pixel 0xFF00FF00 is replaced while 0xFE00FF00
     * passes through unchanged.
     */
    protected int mapTransparent(int color) {
        int result = color;
        if (this.hasTransparency && color == this.transparentKey) {
            result = this.replacementColor;
        }
        return result;
    }
}
