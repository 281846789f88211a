/*
 * Mutable holder for PNG encoding settings: colour type, sample depth, palette, resolutions,
 * interlace and filter values, plus the flags and values PngImage2 uses when writing. PngImage2
 * stores image height in dataLength and width in dataOffset. The options constructor copies values
 * from PngEncodingOptions, and the no-argument one leaves every field at its Java default.
 * getChannelCount maps the PNG colour type to a channel count, which getRowLength and
 * getBytesPerPixel multiply by pixelDepth to size rows and pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.options2.PngEncodingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PngHeader {
    /**
     * Besides a depth, writePng stores the packed background colour here when hasAlpha is set, and
     * PngImage2 exposes it as its background colour.
     */
    private int bitDepth;
    /**
     * Bits per sample; getRowLength and getBytesPerPixel multiply it by the channel count.
     */
    private byte pixelDepth;
    private int colorType;
    /**
     * When set, writePng emits a background chunk (bKGD) whose colour is taken from bitDepth.
     */
    private boolean hasAlpha;
    /**
     * PngImage2 reads and writes this as the image height in pixels.
     */
    private long dataLength;
    private double xResolution;
    private byte interlaceMethod;
    private ColorTable palette;
    /**
     * Packed colour with red in bits 16-23, green in 8-15 and blue in 0-7, which writePng splits
     * into bytes for the tRNS chunk.
     */
    private int transparentColor;
    private double yResolution;
    private boolean hasPhysicalSize;
    /**
     * PngImage2 reads and writes this as the image width in pixels.
     */
    private long dataOffset;
    private int filterMethod;
    /**
     * writePng writes a tRNS chunk only when this flag is set and the colour type is 0, 2 or 3.
     */
    private boolean interlaced;
    private int width;

    /**
     * colorType stays 0 (greyscale), so getChannelCount returns 1 until a colour type is set.
     */
    public PngHeader() {
        this.bitDepth = 0;
        this.transparentColor = 0;
    }

    /**
     * The resolutions are copied only when physical dimensions are given; otherwise they stay 0.0
     * and hasPhysicalSize is false, so no pHYs chunk is written. pixelDepth and bitDepth both come
     * from the options' bit depth.
     */
    public PngHeader(PngEncodingOptions options) {
        this.setColorType(options.getColorType());
        this.width = options.getCompressionLevel();
        this.setPhysicalSize(options.getPhysicalDimensions() != null);
        if (options.getPhysicalDimensions() != null) {
            this.yResolution = options.getPhysicalDimensions().getY();
            this.xResolution = options.getPhysicalDimensions().getX();
        }

        // Interlace method becomes 1 when interlacing is requested and 0 otherwise; assignStream
        // reads it back by comparing with 1.
        this.interlaceMethod = TypeHelper.convertToByte(options.getInterlaced() ? 1 : 0, 9);
        this.palette = options.getPalette();
        this.filterMethod = options.getFilter();
        this.setPixelDepth(TypeHelper.convertToByte(options.getBitDepth(), 9));
        this.setBitDepth(options.getBitDepth());
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public byte getPixelDepth() {
        return this.pixelDepth;
    }

    public void setPixelDepth(byte value) {
        this.pixelDepth = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    /**
     * PNG colour types: 0 (grey) and 3 (palette index) have one channel, 2 (RGB) three, 4 (grey
     * plus alpha) two, 6 (RGBA) four; any other value throws.
     */
    public int getChannelCount() {
        switch (this.colorType) {
            case 0:
            case 3:
                return 1;
            case 2:
                return 3;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    public boolean hasAlpha() {
        return this.hasAlpha;
    }

    public void setAlpha(boolean value) {
        this.hasAlpha = value;
    }

    public long getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(long value) {
        this.dataLength = value;
    }

    public double getXResolution() {
        return this.xResolution;
    }

    public void setXResolution(double value) {
        this.xResolution = value;
    }

    public byte getInterlaceMethod() {
        return this.interlaceMethod;
    }

    public void setInterlaceMethod(byte value) {
        this.interlaceMethod = value;
    }

    public ColorTable getPalette() {
        return this.palette;
    }

    public void setPalette(ColorTable value) {
        this.palette = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Bits per row are pixelDepth × channels × width, divided by 8 and rounded up so a partial
     * byte counts in full. Uses the parameter, not the width field. Example: depth 1, grey, width
     * 10 gives 10 bits, 1.25, so 2 bytes; depth 8 RGB with width 10 gives 240 bits, 30 bytes.
     */
    public int getRowLength(int width) {
        return TypeHelper.convert(MathHelper.ceiling(TypeHelper.convert(this.getPixelDepth(), 6) * this.getChannelCount() * width / 8.0D), 14);
    }

    public double getYResolution() {
        return this.yResolution;
    }

    public void setYResolution(double value) {
        this.yResolution = value;
    }

    public long getDataOffset() {
        return this.dataOffset;
    }

    public void setDataOffset(long value) {
        this.dataOffset = value;
    }

    public int getTransparentColor() {
        return this.transparentColor;
    }

    public void setTransparentColor(int value) {
        this.transparentColor = value;
    }

    public boolean hasPhysicalSize() {
        return this.hasPhysicalSize;
    }

    public void setPhysicalSize(boolean value) {
        this.hasPhysicalSize = value;
    }

    public boolean isInterlaced() {
        return this.interlaced;
    }

    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    public int getFilterMethod() {
        return this.filterMethod;
    }

    public void setFilterMethod(int value) {
        this.filterMethod = value;
    }

    /**
     * The shift right by 3 truncates. Depth 8 RGBA gives 32 >> 3 = 4 and depth 16 RGB gives 48 >>
     * 3 = 6, but depth 1 grey gives 1 >> 3 = 0.
     */
    public int getBytesPerPixel() {
        return TypeHelper.convert(this.getPixelDepth(), 6) * this.getChannelCount() >> 3;
    }
}
