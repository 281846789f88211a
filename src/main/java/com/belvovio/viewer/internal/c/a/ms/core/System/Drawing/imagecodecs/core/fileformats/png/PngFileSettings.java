package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.PngOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Holds the header and encoding settings for one PNG image. Setters store values as given and do
 * no range checking.
 */
public class PngFileSettings {

    /**
     * Both colours default to 0 until they are set.
     */
    private int backgroundColor = 0x00000000;
    private byte bitDepth;
    private int colorType;
    private boolean hasBackgroundColor;
    private long height;
    private double horizontalResolution;
    private byte interlace;
    private IColorPalette palette;
    private int transparentColor = 0x00000000;
    private double verticalResolution;
    private long width;
    private boolean writeResolution;
    private boolean writeTransparentColor;
    private int filterType;
    private int deflateCompressionLevel;

    /**
     * Initializes a new instance of the PngFileSettings class
     */
    public PngFileSettings() {

    }

    /**
     * Initializes a new instance of the PngFileSettings class
     *
     * @param pngOptions the pngOptions
     */
    public PngFileSettings(PngOptions pngOptions) {
        // Colour type is copied first because the channel count, line length and sample length all
        // depend on it.
        this.setColorType(pngOptions.getColorType());

        // Copied as given; the level is not range-checked here.
        this.deflateCompressionLevel = pngOptions.getCompressionLevel();
        // The flag is true only when resolution settings exist. Otherwise both resolutions keep
        // their default of 0.0.
        this.setWriteResolution(pngOptions.getResolutionSettings() != null);
        if (pngOptions.getResolutionSettings() != null) {
            this.verticalResolution = pngOptions.getResolutionSettings().getVerticalResolution();
            this.horizontalResolution = pngOptions.getResolutionSettings().getHorizontalResolution();
        }

        // Progressive output maps to interlace 1 and anything else to 0.
        this.interlace = Operators.castToByte(pngOptions.getProgressive() ? 1 : 0, 9);
        this.palette = pngOptions.getPalette();
        this.filterType = pngOptions.getFilterType();
        this.setBitDepth(pngOptions.getBitDepth());
    }

    /**
     * Gets the m backgroundColor
     *
     * @return the value
     */
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Sets the m backgroundColor
     *
     * @param value the value
     */
    public void setBackgroundColor(int value) {
        this.backgroundColor = value;
    }

    /**
     * Gets the m bitDepth
     *
     * @return the value
     */
    public byte getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Sets the m bitDepth
     *
     * @param value the value
     */
    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Gets the m colorType
     *
     * @return the value
     */
    public int getColorType() {
        return this.colorType;
    }

    /**
     * Sets the m colorType
     *
     * @param value the value
     */
    public void setColorType(int value) {
        this.colorType = value;
    }

    /**
     * Gets the m channelsCount
     *
     * @return the count
     */
    public int getChannelsCount() {
        // Gives the number of values stored per pixel. An indexed pixel is one palette index. Any
        // other colour type throws ArgumentOutOfRangeException, and that also happens in
        // lineByteLen and getSampleLen.
        switch (this.getColorType()) {
            case PngColorType.Grayscale:
                return 0x00000001;
            case PngColorType.IndexedColor:
                return 0x00000001;
            case PngColorType.GrayscaleWithAlpha:
                return 0x00000002;
            case PngColorType.Truecolor:
                return 0x00000003;
            case PngColorType.TruecolorWithAlpha:
                return 0x00000004;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Gets the m hasBackgroundColor
     *
     * @return the value
     */
    public boolean hasBackgroundColor() {
        return this.hasBackgroundColor;
    }

    /**
     * Sets the m hasBackgroundColor
     *
     * @param value the value
     */
    public void setBackgroundColor(boolean value) {
        // This overload sets only the presence flag. The colour itself is stored by
        // setBackgroundColor(int).
        this.hasBackgroundColor = value;
    }

    /**
     * Gets the m height
     *
     * @return the value
     */
    public long getHeight() {
        return this.height;
    }

    /**
     * Sets the m height
     *
     * @param value the value
     */
    public void setHeight(long value) {
        this.height = value;
    }

    /**
     * Gets the m horizontalResolution
     *
     * @return the value
     */
    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    /**
     * Sets the m horizontalResolution
     *
     * @param value the value
     */
    public void setHorizontalResolution(double value) {
        this.horizontalResolution = value;
    }

    /**
     * Gets the m interlace
     *
     * @return the value
     */
    public byte getInterlace() {
        return this.interlace;
    }

    /**
     * Sets the m interlace
     *
     * @param value the value
     */
    public void setInterlace(byte value) {
        this.interlace = value;
    }

    /**
     * Gets the m palette
     *
     * @return the value
     */
    public IColorPalette getPalette() {
        return this.palette;
    }

    /**
     * Sets the m palette
     *
     * @param value the value
     */
    public void setPalette(IColorPalette value) {
        this.palette = value;
    }

    /**
     * Gets the m deflateCompressionLevel
     *
     * @return the level
     */
    public int getCompressionLevel() {
        return this.deflateCompressionLevel;
    }

    /**
     * Sets the m deflateCompressionLevel
     *
     * @param value the value
     */
    public void setCompressionLevel(int value) {
        this.deflateCompressionLevel = value;
    }

    /**
     * Gets the m transparentColor
     *
     * @return the value
     */
    public int getTransparentColor() {
        return this.transparentColor;
    }

    /**
     * Sets the m transparentColor
     *
     * @param value the value
     */
    public void setTransparentColor(int value) {
        this.transparentColor = value;
    }

    /**
     * Gets the m verticalResolution
     *
     * @return the value
     */
    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    /**
     * Sets the m verticalResolution
     *
     * @param value the value
     */
    public void setVerticalResolution(double value) {
        this.verticalResolution = value;
    }

    /**
     * Gets the m width
     *
     * @return the value
     */
    public long getWidth() {
        return this.width;
    }

    /**
     * Sets the m width
     *
     * @param value the value
     */
    public void setWidth(long value) {
        this.width = value;
    }

    /**
     * Gets the m writeResolution
     *
     * @return the value
     */
    public boolean getWriteResolution() {
        return this.writeResolution;
    }

    /**
     * Sets the m writeResolution
     *
     * @param value the value
     */
    public void setWriteResolution(boolean value) {
        this.writeResolution = value;
    }

    /**
     * Gets the m writeTransparentColor
     *
     * @return the value
     */
    public boolean getWriteTransparentColor() {
        return this.writeTransparentColor;
    }

    /**
     * Sets the m writeTransparentColor
     *
     * @param value the value
     */
    public void setWriteTransparentColor(boolean value) {
        this.writeTransparentColor = value;
    }

    /**
     * Gets the m filterType
     *
     * @return the type
     */
    public int getFilterType() {
        return this.filterType;
    }

    /**
     * Sets the m filterType
     *
     * @param value the value
     */
    public void setFilterType(int value) {
        this.filterType = value;
    }

    /**
     * Get size (in bytes) of image line.
     *
     * @param samplesCount the samples count
     * @return the value
     */
    public int lineByteLen(int samplesCount) {
        // Bits per line are rounded up to whole bytes. For example, 1-bit grayscale with 10
        // samples is 10 / 8 = 1.25, which rounds to 2 bytes. 16-bit RGBA with 3 samples is 16 * 4
        // * 3 / 8 = 24 bytes.
        return Operators.castToInt32(msMath.ceiling(

                Operators.castToInt32(Byte.valueOf(this.getBitDepth()), 6) *

                        this.getChannelsCount() *

                        samplesCount / 8.0), 14);
    }

    /**
     * Size of an element (in bytes)
     *
     * @return the value
     */
    public int getSampleLen() {
        // The shift drops any fractional byte, so depths below 8 bits can give 0. For example,
        // 4-bit grayscale is 4 >> 3 = 0, while 8-bit RGB is 24 >> 3 = 3 bytes.
        return (Operators.castToInt32(this.getBitDepth(), 6) *

                this.getChannelsCount()) >> 0x3;
    }
}
