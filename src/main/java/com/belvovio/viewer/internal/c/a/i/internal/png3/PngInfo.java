package com.belvovio.viewer.internal.c.a.i.internal.png3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffInfo;

/**
 * Class that contains information about png file.
 *
 */
public class PngInfo {
    /**
     * 0 is the default per-row filter until setFilter is called.
     */
    private int filter = 0;
    private int colorType;

    // png image properties
    private byte bitDepth;
    private boolean hasPalette;
    private long seed;
    private double gamma;
    private byte transparency;
    private ColorPalette2 palette;
    private int width;
    private int stride;
    private int height = 0;
    private boolean interlaced;
    private double dpi;

    private long offset;
    private boolean alphaEnabled;

    /**
     * Initializes a new instance of the PngInfo class.
     */
    public PngInfo() {
    }

    /**
     * Initializes a new instance of the PngInfo class.
     *
     * @param info The input TIFF information.
     */
    public PngInfo(TiffInfo info) {
        // Height and bit depth are not copied and stay 0, so getRowBytes and getPixelBytes return
        // 0 until setBitDepth is called.
        setColorType(info.getColorType());
        width = info.getWidth();
        // Interlacing is switched on whenever image settings exist.
        setInterlaced(info.getImageSettings() != null);

        if (info.getImageSettings() != null) {
            dpi = info.getImageSettings().getDpi();
            gamma = info.getImageSettings().getGamma();
        }

        // Transparency is stored only as 1 or 0.
        transparency = TypeHelper.toByte(info.hasTransparency() ? 1 : 0, 9);
        palette = info.getPalette();
        stride = info.getStride();
        // The boolean overload sets only the presence flag. The palette object itself was assigned
        // above.
        setPalette(info.hasPalette());
    }

    /**
     * Per row filter.
     *
     * @return The filter.
     */
    public int getFilter() {
        return filter;
    }

    /**
     * Per row filter.
     *
     * @param value The filter.
     */
    public void setFilter(int value) {
        filter = value;
    }

    /**
     * Bit depth.
     *
     * @return The bit depth.
     */
    public byte getBitDepth() {
        return bitDepth;
    }

    /**
     * Bit depth.
     *
     * @param value The bit depth.
     */
    public void setBitDepth(byte value) {
        bitDepth = value;
    }

    /**
     * Color type.
     *
     * @return The color type.
     */
    public int getColorType() {
        return colorType;
    }

    /**
     * Color type.
     *
     * @param value The color type.
     */
    public void setColorType(int value) {
        colorType = value;
    }

    public int getChannelCount() {
        // An unset colorType is 0 and therefore reads as grayscale with one channel. Indexed
        // colour is one channel because each pixel is a single palette index.
        switch (getColorType()) {
            case ColorType.GRAYSCALE:
                return 1;
            case ColorType.GRAYSCALE_WITH_ALPHA:
                return 2;
            case ColorType.TRUECOLOR_WITH_ALPHA:
                return 4;
            case ColorType.TRUECOLOR:
                return 3;
            case ColorType.INDEXED_COLOR:
                return 1;
            default:
                // Any code outside the five PNG colour types throws here, so the row and pixel
                // byte methods throw as well.
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Whether a palette exists.
     *
     * @return The presence value.
     */
    public boolean hasPalette() {
        return hasPalette;
    }

    /**
     * Whether a palette exists.
     *
     * @param value The presence value.
     */
    public void setPalette(boolean value) {
        hasPalette = value;
    }

    /**
     * Seed.
     *
     * @return The seed.
     */
    public long getSeed() {
        return seed;
    }

    /**
     * Seed.
     *
     * @param value The seed.
     */
    public void setSeed(long value) {
        seed = value;
    }

    /**
     * Gamma.
     *
     * @return The gamma.
     */
    public double getGamma() {
        return gamma;
    }

    /**
     * Gamma.
     *
     * @param value The gamma.
     */
    public void setGamma(double value) {
        gamma = value;
    }

    /**
     * Transparency.
     *
     * @return The transparency.
     */
    public byte getTransparency() {
        return transparency;
    }

    /**
     * Transparency.
     *
     * @param value The transparency.
     */
    public void setTransparency(byte value) {
        transparency = value;
    }

    /**
     * Color palette.
     *
     * @return The color palette.
     */
    public ColorPalette2 getPalette() {
        return palette;
    }

    /**
     * Color palette.
     *
     * @param value The color palette.
     */
    public void setPalette(ColorPalette2 value) {
        palette = value;
    }

    /**
     * Width.
     *
     * @return The width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Width.
     *
     * @param value The width.
     */
    public void setWidth(int value) {
        width = value;
    }

    /**
     * Height.
     *
     * @return The height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Height.
     *
     * @param value The height.
     */
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Dpi.
     *
     * @return The dpi.
     */
    public double getDpi() {
        return dpi;
    }

    /**
     * Dpi.
     *
     * @param value The dpi.
     */
    public void setDpi(double value) {
        dpi = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public boolean isInterlaced() {
        return interlaced;
    }

    public void setInterlaced(boolean value) {
        interlaced = value;
    }

    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    public void setAlphaEnabled(boolean value) {
        alphaEnabled = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }

    public int getRowBytes(int width) {
        // Bits per row are rounded up to whole bytes. Depth 1, one channel and width 10 gives 10
        // bits, so 2 bytes; depth 16 RGBA and width 3 gives 24 bytes. The 0xff mask keeps depths
        // above 127 positive.
        return TypeHelper.toInt(MathHelper.Ceiling((getBitDepth() & 0xff) * getChannelCount() * width / 8.0));
    }

    public int getPixelBytes() {
        // This truncates to whole bytes, so depths below 8 with one channel give 0. 8-bit RGB
        // gives 3 and 16-bit RGBA gives 8.
        return ((getBitDepth() & 0xff) * getChannelCount()) >> 3;
    }
}
