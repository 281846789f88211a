package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentNullException;

/**
 * Mutable conversion settings. Only the pixel format is null-checked. It stays null until
 * setPixelDataFormat is called. The palette and the converters accept null. The int settings
 * default to 0 and have no range checks.
 */
public class ConversionOptions {
    /**
     * The desired output pixel data format.
     */
    private PixelFormat2 pixelDataFormat;
    /**
     * The optional custom palette for an conversion indexed pixels from
     * non-indexed source.
     */
    private ColorPalette2 colorPalette;
    /**
     * The dithering method for an indexed pixels conversion from non-indexed source.
     */
    private int ditheringMethod;
    /**
     * The converter for custom indexed colors to non-indexed colors
     */
    private IndexedColorConverter indexedColorConverter;
    /**
     * The converter for custom colors to non-custom colors
     */
    private CustomColorConverter customColorConverter;
    /**
     * The index color of the color palette element for an conversion indexed pixels from
     * non-indexed source
     */
    private int fallbackIndex;
    private int lineSize;

    /**
     * Desired pixel data format of the destination raster. Can't be null.
     */
    public PixelFormat2 getPixelDataFormat() {
        return pixelDataFormat;
    }

    public void setPixelDataFormat(PixelFormat2 value) {
        // Rejecting null here keeps the format non-null once it has been set.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        pixelDataFormat = value;
    }

    /**
     * Destination color palette.
     */
    public ColorPalette2 getColorPalette() {
        return colorPalette;
    }

    public void setColorPalette(ColorPalette2 value) {
        colorPalette = value;
    }

    /**
     * Method for the color dithering if the destination raster is indexed.
     */
    public int getDitheringMethod() {
        return ditheringMethod;
    }

    public void setDitheringMethod(int value) {
        ditheringMethod = value;
    }

    /**
     * The converter for custom indexed colors to non-indexed colors
     */
    public IndexedColorConverter getIndexedColorConverter() {
        return indexedColorConverter;
    }

    public void setIndexedColorConverter(IndexedColorConverter value) {
        indexedColorConverter = value;
    }

    /**
     * The converter for custom colors to non-custom colors
     */
    public CustomColorConverter getCustomColorConverter() {
        return customColorConverter;
    }

    public void setCustomColorConverter(CustomColorConverter value) {
        customColorConverter = value;
    }

    /**
     * The index of the palette color used as a fallback in a conversion.
     */
    public int getFallbackIndex() {
        return fallbackIndex;
    }

    public void setFallbackIndex(int value) {
        fallbackIndex = value;
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int value) {
        lineSize = value;
    }
}
