/*
 * Holds the settings of one PNG image: colour type, bit depth, size, interlacing, palette,
 * density, and background and transparent colours. PngImage2 builds one from PngOptions when
 * writing and reads it back through its getters. getSamplesPerPixel, getRowBytes and
 * getPixelByteSize derive sample and byte counts from the colour type and bit depth.
 */
package com.belvovio.viewer.internal.png2;

import com.belvovio.viewer.internal.core.shared.imaging.image.exceptions2.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.imaging.image.options.PngOptions;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PngHeader
{
    /**
     * The transparent and background colours are read as 0xRRGGBB in the low 24 bits when the PNG
     * chunks are built.
     */
    private int transparentColor = 0;
    private byte bitDepth;
    private int colorType;
    private boolean hasTransparency;
    private long height;
    private byte interlaceMethod;
    private PixelTable palette;
    private int backgroundColor = 0;
    private long width;
    private boolean hasPhysicalDimensions;
    private boolean hasBackground;
    private int pixelFormat;
    private double xDensity;
    private double yDensity;
    private int channelCount;

    public int getTransparentColor() {
        return transparentColor;
    }

    public void setTransparentColor(int transparentColor) {
        this.transparentColor = transparentColor;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * Follows the PNG colour types: 0 grey and 3 palette index use one sample, 2 RGB three, 4 grey
     * with alpha two, and 6 RGBA four. Any other value throws, and so do getRowBytes and
     * getPixelByteSize, which call this.
     */
    public int getSamplesPerPixel() {
        switch (getColorType()) {
            case 0:
                return (1);

            case 3:
                return (1);

            case 2:
                return (3);

            case 4:
                return (2);

            case 6:
                return (4);
        }
        throw new ArgumentOutOfRangeException();
    }

    public boolean getHasTransparency()
    {
        return hasTransparency;
    }

    public void setHasTransparency(boolean hasTransparency) {
        this.hasTransparency = hasTransparency;
    }

    public long getHeight()
    {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public double getXDensity() {
        return xDensity;
    }

    public byte getInterlaceMethod() {
        return interlaceMethod;
    }

    public PixelTable getPalette() {
        return palette;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public double getYDensity() {
        return yDensity;
    }

    public long getWidth()
    {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public boolean getHasPhysicalDimensions() {
        return hasPhysicalDimensions;
    }

    public void setHasPhysicalDimensions(boolean hasPhysicalDimensions) {
        this.hasPhysicalDimensions = hasPhysicalDimensions;
    }

    public boolean getHasBackground()
    {
        return hasBackground;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Rounds bits up to whole bytes: bit depth 1, colour type 0 and width 10 give 10 bits, which
     * is 1.25 bytes, so the result is 2. Masking reads the depth byte as unsigned.
     */
    public int getRowBytes(int width) {
        return TypeHelper.toInt(MathOps
                .ceiling((getBitDepth() & 0xFF) * getSamplesPerPixel() * width / 8.0));
    }

    /**
     * Truncates instead of rounding: 16-bit RGBA gives 64 >> 3 = 8, but 1-bit greyscale gives 0.
     */
    public int getPixelByteSize() {
        return (getBitDepth() & 0xFF) * getSamplesPerPixel() >> 3;
    }

    public PngHeader() {}

    /**
     * Density is copied only when the options carry settings, and the physical-dimensions flag
     * records whether they do. interlaceMethod becomes 1 for interlaced output and 0 otherwise.
     * channelCount takes the options' compression level, and pixelFormat takes its filter type.
     */
    public PngHeader(PngOptions options)
    {
        setColorType(options.getColorType());
        channelCount = options.getCompressionLevel();
        setHasPhysicalDimensions(options.getSettings() != null);
        if (options.getSettings() != null) {
            yDensity = options.getSettings().getVerticalResolution();
            xDensity = options.getSettings().getHorizontalResolution();
        }
        interlaceMethod = TypeHelper.castToByte(
                Integer.valueOf(options.isInterlaced() ? 1 : 0), 9);
        palette = options.getPalette();
        pixelFormat = options.getFilterType();
        setBitDepth(options.getBitDepth());
    }
}
