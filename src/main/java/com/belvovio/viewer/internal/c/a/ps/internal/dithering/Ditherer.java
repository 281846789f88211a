/*
 * Base class for pixel processors that reduce colors to a palette. It holds the chain's next
 * processor, the target palette with a lookup structure built over it, the clipping bounds and the
 * transparency settings that subclasses read. The factory picks a subclass by method number.
 * Subclasses do their work in process and pass every palette color they write through
 * replaceTransparent. A memory scope, root by default, lets subclasses choose between strategies.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dithering;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;

public abstract class Ditherer extends DisposableResource implements PixelProcessor, LoadContext
{
    protected boolean useTransparency = false;
    /**
     * Filled by copying from the constructor argument, so later changes to the caller's rectangle
     * do not reach this field.
     */
    protected Rectangle2 bounds = new Rectangle2();
    protected int initialTransparentColor = 0x000000;
    /**
     * Compared by full int value, alpha bits included.
     */
    protected int transparentColor = 0x000000;
    protected int replacementColor = 0x000000;
    /**
     * Set equal to replacementColor with no conversion.
     */
    protected int replacementColorArgb = 0x000000;

    protected final PixelProcessor next;
    protected ColorPalette2 palette;
    protected QuantizedPalette paletteIndexer;

    private final int width;

    private final int height;

    private MemoryScope quality;


    protected Ditherer(int width, int height, int bits, Rectangle2 bounds, PixelProcessor next, ColorPalette2 palette)
    {

        this.next = next;
        this.width = width;
        this.height = height;
        bounds.copyTo(this.bounds);

        // Without an explicit palette, a default one is chosen by bit depth
        if (palette == null)
        {
            // Only bits 1, 4 and 8 have defaults. For example, bits 2 with a null palette throws.
            switch (bits)
            {
                case 1:
                    ColorPalette2 lPalette = PaletteHelper.createMonochromePalette();
                    this.palette = lPalette;
                    break;
                case 4:
                    lPalette = PaletteHelper.create4BitPalette(false);
                    this.palette = lPalette;
                    break;
                case 8:
                    lPalette = PaletteHelper.create8BitPalette(false);
                    this.palette = lPalette;
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        }
        else
        {
            this.palette = palette;
        }

        // Built after the palette is settled, so it always indexes the palette actually in use.
        this.paletteIndexer = new QuantizedPalette(this.palette);
    }


    protected Ditherer(int width, int height, int bits, Rectangle2 bounds, PixelProcessor next, boolean useTransparency, int initialTransparentColor, int replacementColor, ColorPalette2 palette)
    {
        // Chains to the base constructor first, so the palette exists before the transparency
        // fields are set. transparentColor starts equal to initialTransparentColor.
        this(width, height, bits, bounds, next, palette);

        this.useTransparency = useTransparency;
        this.initialTransparentColor = initialTransparentColor;
        this.transparentColor = initialTransparentColor;
        this.replacementColor = replacementColor;
        this.replacementColorArgb = replacementColor;
    }


    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    @Override
    public final MemoryScope getQuality()
    {
        // An unset scope reads as the root scope, so callers never get null.
        return (quality != null) ? quality : MemoryScope.root;
    }

    @Override
    public final void setQuality(MemoryScope value)
    {
        this.quality = value;
    }

    // ditheringMethod 0 maps colors to the nearest palette entry, 1 uses error diffusion
    public static Ditherer create(int ditheringMethod, int bits, ColorPalette2 palette, int width, int height, Rectangle2 bounds, PixelProcessor next, boolean useTransparency, int initialTransparentColor, int replacementColor)
    {
        Ditherer instance = null;
        switch (ditheringMethod)
        {
            case 0:
                // The palette argument is not passed here, so this path always uses the default
                // palette for the given bits.
                instance = new CachingDitherer(width, height, bounds, bits, next, useTransparency, initialTransparentColor, replacementColor);
                break;
            case 1:
                instance = new ErrorDiffusionDitherer(width, height, bounds, bits, palette, next, useTransparency,
                        initialTransparentColor, replacementColor);
                break;
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
        return instance;
    }

    public static Ditherer create(int ditheringMethod, int bits, ColorPalette2 palette, int width, int height, Rectangle2 bounds, PixelProcessor next)
    {
        // Transparency is off, and the transparent and replacement colors are both zero.
        return create(ditheringMethod, bits, palette, width, height, bounds, next, false, 0x000000, 0x000000);
    }

    @Override
    public abstract void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 globalPixelsOrigin, Point2 globalImageSize);


    protected int replaceTransparent(int srcArgb)
    {
        int argb = srcArgb;
        // Example: with transparency on and transparentColor 0x000000, an input of 0xFF000000 does
        // not match because its alpha bits differ, so it is returned unchanged.
        if (useTransparency && srcArgb == transparentColor)
        {
            argb = replacementColorArgb;
        }
        return argb;
    }
}
