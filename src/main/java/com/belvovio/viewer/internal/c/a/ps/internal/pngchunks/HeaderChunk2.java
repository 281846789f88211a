/*
 * Builds the IHDR chunk body from values copied out of a PngSettings object or set one by one.
 * buildBody lays them out after the type in a fixed-size array, and PngChunk2.writeTo adds the
 * length and CRC around it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public class HeaderChunk2 extends PngChunk2 {
    private byte bitDepth;
    private int colorType;
    private byte compressionMethod;
    private byte filterMethod;
    private long width;
    private byte interlaceMethod;
    private long height;

    /**
     * Bit depth, color type and interlace come straight from the settings. Width takes
     * getTimestamp and height takes getDataLength. Compression and filter methods are always set
     * to 0 here.
     */
    public HeaderChunk2(PngSettings pngSettings) {
        bitDepth = pngSettings.getBitDepth();
        colorType = pngSettings.getColorType();
        compressionMethod = 0;
        filterMethod = 0;
        width = pngSettings.getTimestamp();
        height = pngSettings.getDataLength();
        interlaceMethod = pngSettings.getProgressive();
    }

    /**
     * Leaves every field at zero, for callers that fill it through the setters before writeTo.
     */
    public HeaderChunk2() {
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

    public byte getCompressionMethod() {
        return compressionMethod;
    }

    public void setCompressionMethod(byte compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    public byte getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(byte filterMethod) {
        this.filterMethod = filterMethod;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public byte getInterlaceMethod() {
        return interlaceMethod;
    }

    public void setInterlaceMethod(byte interlaceMethod) {
        this.interlaceMethod = interlaceMethod;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    @Override
    protected byte[] buildBody() {
        // The array is 17 bytes: the 4-byte type, height at offset 4 and width at offset 8 (4
        // bytes each), then bit depth, color type, compression, filter and interlace as one byte
        // each at offsets 12 to 16.
        byte[] bytes = new byte[13 + 4];
        x.c((('I') << 24) | (('H') << 16) | (('D') << 8) | (('R')), bytes, 0);
        x.c(height, bytes, 4);
        x.c(width, bytes, 8);
        bytes[12] = bitDepth;
        // The cast keeps only the low 8 bits of colorType: 6 stays 6, and 262 also becomes 6.
        bytes[13] = (byte) colorType;
        bytes[14] = compressionMethod;
        bytes[15] = filterMethod;
        bytes[16] = interlaceMethod;
        return bytes;
    }
}
