/*
 * Base class for dithering stages that map pixels to a palette and pass the result to a downstream
 * PixelProcessor. The constructors fix the image size, clip bounds, palette and transparency keys,
 * and build the IndexedPalette matcher from the palette. The static create method chooses a
 * concrete subclass from a method number. Subclasses implement process and call applyTransparency
 * on each color they produce. The optional MemoryManager state falls back to a global instance,
 * and subclasses use it to decide how they buffer and look up colors.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.dithering;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;

/**
 * 抖动处理器基类
 */
public abstract class Ditherer extends DisposableObject2 implements PixelProcessor, ContextAware {
    /**
     * Receives every fragment after dithering; subclasses call it from process.
     */
    protected final PixelProcessor downstream;
    private final int width;
    private final int height;

    protected Palette palette;
    protected IndexedPalette matcher;
    protected boolean transparencyEnabled = false;
    /**
     * Holds a private copy of the caller's rectangle, so later changes to the argument do not move
     * the clip.
     */
    protected Rectangle2 clipBounds = new Rectangle2();
    protected int transparentColor = 0;
    /**
     * The key fields start equal to the color fields and are what the matching code actually
     * compares against.
     */
    protected int transparentKey = 0;
    protected int replacementColor = 0;
    protected int replacementKey = 0;
    /**
     * Stays null until setState is called, and getState substitutes the global lock while it is
     * null.
     */
    private MemoryManager state;

    /**
     * Parameters t and i become the width and height. When pal is null, bits selects a built-in
     * 1-, 4- or 8-bit palette and any other value throws ArgumentOutOfRangeException. A non-null
     * pal is used as given and bits is not checked.
     */
    protected Ditherer(int t, int i, int bits, Rectangle2 _clipBounds, PixelProcessor _downstream, Palette pal) {
        downstream = _downstream;
        width = t;
        height = i;
        _clipBounds.copyTo(clipBounds);
        if (pal == null)
            switch (bits) {
                case 1:
                    palette = PaletteFactory.create1Bit();
                    break;
                case 4:
                    palette = PaletteFactory.create4Bit(false);
                    break;
                case 8:
                    palette = PaletteFactory.create8Bit(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        else palette = pal;
        // The matcher is always built from the final palette, whether the caller supplied it or it
        // was created from bits.
        matcher = new IndexedPalette(palette);
    }

    /**
     * Delegates palette setup to the first constructor, then records the transparency settings and
     * copies each color into its matching key field.
     */
    protected Ditherer(int t, int i, int bits, Rectangle2 _clipBounds, PixelProcessor _downstream,
                       boolean transEnabled, int transColor, int replaceColor, Palette pal) {
        this(t, i, bits, _clipBounds, _downstream, pal);
        transparencyEnabled = transEnabled;
        transparentColor = transColor;
        transparentKey = transparentColor;
        replacementColor = replaceColor;
        replacementKey = replacementColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public final MemoryManager getState() {
        // Never returns null, so callers can use the result directly.
        return state != null ? state : MemoryManager.globalLock;
    }

    @Override
    public final void setState(MemoryManager value) {
        state = value;
    }

    /**
     * Method 0 builds an OrderedDitherer, which gets its palette from bits alone and does not
     * receive the palette argument. Method 1 builds an ErrorDiffusionDitherer that uses the given
     * palette. Any other value throws ArgumentOutOfRangeException.
     */
    public static Ditherer create(int ditheringMethod, int bits, Palette palette, int t, int i,
                                    Rectangle2 clipBounds, PixelProcessor next,
                                    boolean transparencyEnabled, int transparentColor, int replacementColor) {
        Ditherer ditherer;
        switch (ditheringMethod) {
            case 0:
                ditherer = new OrderedDitherer(t, i, clipBounds, bits, next, transparencyEnabled, transparentColor, replacementColor);
                break;
            case 1:
                ditherer = new ErrorDiffusionDitherer(t, i, clipBounds, bits, palette, next, transparencyEnabled, transparentColor, replacementColor);
                break;
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
        return ditherer;
    }

    /**
     * Same as the full overload, with transparency disabled and both colors set to 0.
     */
    public static Ditherer create(int ditheringMethod, int bits, Palette palette, int t, int i, Rectangle2 clipBounds, PixelProcessor next) {
        return create(ditheringMethod, bits, palette, t, i, clipBounds, next, false, 0, 0);
    }

    public abstract void process(Rectangle2 fragment, int[] pixels, Point2 location, Point2 canvasSize);

    /**
     * Example: with transparency enabled, transparentKey 0xFF00FF00 and replacementKey 0xFF000000,
     * an input of 0xFF00FF00 returns 0xFF000000. Any other input, or any input while transparency
     * is disabled, is returned unchanged.
     */
    protected int applyTransparency(int color) {
        int param = color;
        if (transparencyEnabled && param == transparentKey) {
            param = replacementKey;
        }
        return param;
    }

}
