package com.belvovio.viewer.internal.components.imaging.core.system.layout;

import com.belvovio.viewer.internal.barcode.settings.BarcodeSettings;
import com.belvovio.viewer.internal.barcode.settings.BarcodeType;
import com.belvovio.viewer.internal.barcode.settings.Symbologies;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * The page layout.
 */
public class PageLayout {
    /**
     * These fields take whatever the setters are given; no range or null checks are made.
     */
    private int width;
    private int height;
    private int  depth;
    private float scale;
    private boolean tiled;
    private ArgbColor pageOffset = new ArgbColor();
    private ArgbColor tileOffset = new ArgbColor();
    private int stride;
    private BarcodeType colorSpace;

    /**
     * Initializes a new instance of PageLayout class.
     *
     * @param settings The settings
     * @param depth    The depth
     */
    public PageLayout(BarcodeSettings settings, int depth) {
        // Depth is set from the argument first; every other field comes from the settings, so a
        // null settings throws NullPointerException on the next line.
        setDepth(depth);
        setWidth(settings.getBarHeight().toInt());
        setHeight(settings.getLegacyRows());
        setScale(settings.getWideNarrowRatio());
        // Special symbologies force tiling on even when the settings do not ask for it.
        setTiled(settings.isTiled() || Symbologies.isSpecial(settings.getSymbology()));
        setTileOffset(ArgbColor.fromAwtColor(settings.getBackColor()));
        setPageOffset(ArgbColor.fromAwtColor(settings.getColor()));
        // Stride has no setter, so it keeps the value set here for the life of the instance.
        stride = settings.getWideNarrowBarWidth().toInt();
        colorSpace = settings.getSymbology();
    }

    /**
     * Initializes a new instance of PageLayout class.
     *
     * @param other The layout to copy
     * @param depth The depth
     */
    public PageLayout(PageLayout other, int depth) {
        // Copies every field of other except depth, which the caller supplies. Colors are read
        // through the getters and written through the setters rather than taken from the fields
        // directly. A null other throws NullPointerException.
        setDepth(depth);
        setWidth(other.getWidth());
        setHeight(other.getHeight());
        setScale(other.getScale());
        setTiled(other.isTiled());
        setTileOffset(other.getTileOffset());
        setPageOffset(other.getPageOffset());
        stride = other.getStride();
        colorSpace = other.getColorSpace();
    }

    /**
     * Gets the width of the page.
     */
    public int getWidth() {
        return width;
    }
    /**
     * Sets the width of the page.
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the height of the page.
     */
    public int getHeight() {
        return height;
    }
    /**
     * Sets the height of the page.
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the bit depth of the page.
     */
    public int getDepth() {
        return depth;
    }
    /**
     * Sets the bit depth of the page.
     */
    public void setDepth(int value) {
        depth = value;
    }

    /**
     * Gets the scale of the image.
     */
    public float getScale() {
        return scale;
    }
    /**
     * Sets the scale of the image.
     */
    public void setScale(float value) {
        scale = value;
    }

    /**
     * Gets a value indicating whether the page is tiled.
     */
    public boolean isTiled() {
        return tiled;
    }
    /**
     * Sets a value indicating whether the page is tiled.
     */
    public void setTiled(boolean value) {
        tiled = value;
    }

    /**
     * Gets the page offset.
     */
    public ArgbColor getPageOffset() {
        return pageOffset.copyColor();
    }
    /**
     * Sets the page offset.
     */
    public void setPageOffset(ArgbColor value) {
        pageOffset = value.copyColor();
    }

    /**
     * Gets the tile offset.
     */
    public ArgbColor getTileOffset() {
        return tileOffset.copyColor();
    }
    /**
     * Sets the tile offset.
     */
    public void setTileOffset(ArgbColor value) {
        tileOffset = value.copyColor();
    }

    /**
     * Gets the stride.
     */
    public int getStride() {
        return stride;
    }

    /**
     * Gets the color space.
     */
    public BarcodeType getColorSpace() {
        return colorSpace;
    }
    /**
     * Sets the color space.
     */
    public void setColorSpace(BarcodeType value) {
        colorSpace = value;
    }

    /**
     * Computes the size from the scaled depth.
     */
    public int getByteSize() {
        // Scale times depth is formed in float before ceilToInt, so scale 1.5 with depth 3 passes
        // 4.5. The shift by 14 applies to that integer.
        int value = DoubleMath.ceilToInt(getScale() * getDepth());
        return CharFactory.shiftRight(value, 14);
    }
}
