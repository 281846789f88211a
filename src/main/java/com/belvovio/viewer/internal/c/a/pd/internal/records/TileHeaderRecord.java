package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

/**
 * Tile geometry fields are signed shorts and sample fields are signed bytes: 200 stored as a byte
 * reads back as -56. The data array is kept by reference.
 */
public class TileHeaderRecord extends ImagePath {
    /// <summary>
    /// the number of rows of tiles in the header
    /// </summary>
    private short rowCount;
    /// <summary>
    /// the number of columns of tiles in the header
    /// </summary>
    private short columnCount;
    /// <summary>
    /// indicates the width of each tile in pixels
    /// </summary>
    private short tileWidth;
    /// <summary>
    /// indicates the height of each tile in pixels
    /// </summary>
    private short tileHeight;
    /// <summary>
    /// The number of bits per sample
    /// </summary>
    private byte bitsPerSample;
    /// <summary>
    /// compression algorithm
    /// </summary>
    private byte compressionType;
    /// <summary>
    /// The binary data of the image.
    /// </summary>
    private byte[] data;

    /// <summary>
    /// the number of rows of tiles in the header
    /// </summary>
    public short getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(short value) {
        this.rowCount = value;
    }

    /// <summary>
    /// The number of columns of tiles in the header
    /// </summary>
    public short getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(short value) {
        this.columnCount = value;
    }

    /// <summary>
    /// The width of each tile in pixels
    /// </summary>
    public short getTileWidth() {
        return this.tileWidth;
    }

    public void setTileWidth(short value) {
        this.tileWidth = value;
    }

    /// <summary>
    /// The height of each tile in pixels
    /// </summary>
    public short getTileHeight() {
        return this.tileHeight;
    }

    public void setTileHeight(short value) {
        this.tileHeight = value;
    }

    /// <summary>
    /// The number of bits per sample
    /// </summary>
    public byte getBitsPerSample() {
        // Signed byte. Widen with & 0xFF if the unsigned count is needed.
        return this.bitsPerSample;
    }

    public void setBitsPerSample(byte value) {
        this.bitsPerSample = value;
    }

    /// <summary>
    /// Gets the type of the compression.
    /// </summary>
    public byte getCompressionType() {
        return this.compressionType;
    }

    public void setCompressionType(byte value) {
        this.compressionType = value;
    }

    /// <summary>
    /// Gets or sets the data.
    /// </summary>
    public byte[] getData() {
        // Returns the stored array itself, or null if none was set. Changing it changes this
        // record's data.
        return this.data;
    }

    public void setData(byte[] value) {
        // Keeps the caller's array without copying. Later writes to it by the caller show up here.
        this.data = value;
    }
}
