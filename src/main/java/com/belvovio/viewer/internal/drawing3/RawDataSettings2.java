package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;

/**
 * Mutable settings holder. Only the pixel format is validated; every other value is stored as
 * given.
 */
public class RawDataSettings2 {
    private Palette colorPalette;
    private int ditheringMethod;
    private IndexedColorConverter indexedColorConverter;
    private CustomColorConverter customColorConverter;
    private int fallbackIndex;
    private int lineSize;
    private PixelFormat2 pixelDataFormat;

    /**
     * Gets or sets pixel data format.
     */
    public PixelFormat2 getPixelDataFormat() {
        return this.pixelDataFormat;
    }

    public void setPixelDataFormat(PixelFormat2 value) {
        // Null is rejected, but the field starts null, so getPixelDataFormat returns null until a
        // format is set.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        pixelDataFormat = value;

    }

    public Palette getColorPalette() {
        return colorPalette;
    }

    public void setColorPalette(Palette value) {
        colorPalette = value;
    }

    /**
     * Gets or sets type of dithering.
     */
    public int getDitheringMethod() {
        return ditheringMethod;
    }

    public void setDitheringMethod(int value) {
        ditheringMethod = value;
    }

    /**
     * Gets or sets a converter to indexed colors.
     */
    public IndexedColorConverter getIndexedColorConverter() {
        return this.indexedColorConverter;
    }

    public void setIndexedColorConverter(IndexedColorConverter value) {
        this.indexedColorConverter = value;
    }

    /**
     * Gets or sets a custom color converter.
     */
    public CustomColorConverter getCustomColorConverter() {
        return this.customColorConverter;
    }

    public void setCustomColorConverter(CustomColorConverter value) {
        this.customColorConverter = value;
    }

    /**
     * Gets or sets a fallback index to be used when there is not a corresponding record in a palette.
     */
    public int getFallbackIndex() {
        return fallbackIndex;
    }

    public void setFallbackIndex(int value) {
        // Stays 0 until set.
        fallbackIndex = value;
    }

    /**
     * Gets or sets the number of bytes between the beginning of one raw line and the beginning of the next line.
     */
    public int getLineSize() {
        return lineSize;
    }

    /**
     * Stored without any check against image width or pixel format.
     */
    public void setLineSize(int value) {
        lineSize = value;
    }
}
