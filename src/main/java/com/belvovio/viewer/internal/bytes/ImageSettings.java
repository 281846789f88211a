package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.Compression;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.raster.Palette;

/**
 * Holds the layout of the image data: pixel format, color model, bits per pixel, palette,
 * compression and tile size. Only setScale checks its argument; every other setter stores any
 * value, including null, zero or negative numbers.
 */
public class ImageSettings {
    // Image scale
    private PixelFormat2 scale;

    // Color model of the image
    private ColorPalette2 colorModel;

    // Bits per pixel
    private int bitsPerPixel;

    // Color palette
    private Palette palette;

    // Image compression
    private Compression compression;

    // Tile width
    private int tileWidth;

    // Tile height
    private int tileHeight;

    // Gets the pixel scale.
    public PixelFormat2 getScale() {
        return scale;
    }

    /**
     * Null is rejected, so once set, scale never returns to null. On a new instance getScale still
     * returns null until this is called.
     */
    public void setScale(PixelFormat2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        scale = value;
    }

    // Gets the color model of the image.
    public ColorPalette2 getColorModel() {
        return colorModel;
    }

    /**
     * Unlike setScale, this accepts null.
     */
    public void setColorModel(ColorPalette2 value) {
        colorModel = value;
    }

    // Gets the bits per pixel.
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    // Gets the color palette.
    public Palette getPalette() {
        return palette;
    }

    public void setPalette(Palette value) {
        palette = value;
    }

    // Gets the image compression.
    public Compression getCompression() {
        return compression;
    }

    public void setCompression(Compression value) {
        compression = value;
    }

    // Gets the width of the tile.
    public int getTileWidth() {
        return tileWidth;
    }

    /**
     * No range check is made, so a zero or negative tile size is stored as given.
     */
    public void setTileWidth(int value) {
        tileWidth = value;
    }

    // Gets the height of the tile.
    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int value) {
        tileHeight = value;
    }
}
