/*
 * Holds a block of raster row data together with its width, compression method, row count and byte
 * alignment, as plain mutable fields.
 */
package com.belvovio.viewer.internal.pdf.internal.raster;

public class RasterRowBuffer {

    /**
     * Every new buffer starts with this alignment, because the constructor does not take one.
     */
    public static final int DEFAULT_ALIGNMENT = 4;
    private byte[] data;
    private int width;
    private CompressionMethod compression;
    private int rowCount;
    private int alignment = DEFAULT_ALIGNMENT;

    public RasterRowBuffer(final byte[] s, final int width, final CompressionMethod compression, final int rowCount) {
        // The array is stored as passed, so later changes by the caller show through getData.
        this.data = s;
        this.width = width;
        this.compression = compression;
        this.rowCount = rowCount;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public CompressionMethod getCompression() {
        return compression;
    }

    public void setCompression(CompressionMethod compression) {
        this.compression = compression;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
