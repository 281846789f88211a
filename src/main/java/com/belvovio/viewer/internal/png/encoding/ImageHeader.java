/*
 * Holds the header values of a PNG image: bit depth, color type, alpha and interlace flags, data
 * lengths, white point, palette and filter type. One constructor fills most values from a
 * PngOptions2, and the rest are set through setters. getSamplesPerPixel turns the color type into
 * a channel count. getRowSize and getBytesPerPixel combine that count with the bit depth to size
 * pixel rows and pixels.
 */
package com.belvovio.viewer.internal.png.encoding;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.png.settings.PngOptions2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.shaded.graphics.core.layout.ArgumentOutOfRangeException2;

public class ImageHeader {
    private int flags = 0;
    private byte bitDepth;
    private int colorType;
    private boolean alphaEnabled;
    private long dataLength;
    private double whitePointX;
    private byte compressionFlag;
    private IndexTable palette;
    private int transparentIndex = 0;
    private double whitePointY;
    private long sourceLength;
    private boolean premultiplied;
    private boolean interlaced;
    private int filterType;
    private int width;

    public ImageHeader() {
    }

    /**
     * Copies values from the options. premultiplied is set true exactly when the options carry a
     * palette, and only then are the white point coordinates read from that palette; otherwise
     * they stay 0.0.
     */
    public ImageHeader(PngOptions2 options) {
        this.setColorType(options.getColorType());
        this.width = options.getCompressionLevel();
        this.setPremultiplied(options.getPalette() != null);
        if(options.getPalette() != null) {
            this.whitePointX = options.getPalette().getX();
            this.whitePointY = options.getPalette().getY();
        }

        // The optimize flag becomes 1 or 0 before it is converted to the stored byte.
        this.compressionFlag = TypeHelper.toByte(Integer.valueOf(options.isOptimize()?1:0), 9);
        this.palette = options.getColorSpace();
        this.filterType = options.getFilterMode();
        this.setBitDepth(options.getBitDepth());
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    /**
     * Follows the PNG color types: 0 grayscale and 3 indexed use one sample, 2 RGB uses three, 4
     * grayscale with alpha uses two, and 6 RGBA uses four. Any other value throws
     * ArgumentOutOfRangeException2.
     */
    public int getSamplesPerPixel() {
        switch(this.getColorType()) {
            case 0:
                return 1;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    public boolean isAlphaEnabled() {
        return this.alphaEnabled;
    }

    public void setAlphaEnabled(boolean value) {
        this.alphaEnabled = value;
    }

    public long getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(long value) {
        this.dataLength = value;
    }

    public double getWhitePointX() {
        return this.whitePointX;
    }

    public byte getCompressionFlag() {
        return this.compressionFlag;
    }

    public IndexTable getPalette() {
        return this.palette;
    }

    public int getWidth() {
        return this.width;
    }

    public int getTransparentIndex() {
        return this.transparentIndex;
    }

    public void setTransparentIndex(int value) {
        this.transparentIndex = value;
    }

    public double getWhitePointY() {
        return this.whitePointY;
    }

    public long getSourceLength() {
        return this.sourceLength;
    }

    public void setSourceLength(long value) {
        this.sourceLength = value;
    }

    public boolean isPremultiplied() {
        return this.premultiplied;
    }

    public void setPremultiplied(boolean value) {
        this.premultiplied = value;
    }

    public boolean isInterlaced() {
        return this.interlaced;
    }

    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    public int getFilterType() {
        return this.filterType;
    }

    /**
     * Bytes needed for a row of the given width: bits per pixel times width, divided by 8 and
     * rounded up. For bit depth 4, color type 0 and width 5 that is 20 bits, or 2.5, so 3 bytes.
     * It throws like getSamplesPerPixel for an unknown color type.
     */
    public int getRowSize(int width) {
        return TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double)(TypeHelper.toInt(Byte.valueOf(this.getBitDepth()), 6) * this.getSamplesPerPixel() * width) / 8.0D)), 14);
    }

    /**
     * Whole bytes per pixel, truncated by the shift. Bit depth 8 with color type 6 gives 32 >> 3 =
     * 4, but bit depth 1 grayscale gives 0, so sub-byte depths yield zero rather than a fraction.
     */
    public int getBytesPerPixel() {
        return TypeHelper.toInt(Byte.valueOf(this.getBitDepth()), 6) * this.getSamplesPerPixel() >> 3;
    }
}
