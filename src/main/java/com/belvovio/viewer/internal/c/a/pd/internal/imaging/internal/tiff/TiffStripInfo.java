package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff;

/**
 * Mutable per-strip state with no validation. Every setter stores its argument as given, and no
 * field is derived from another. A new instance is not compressed, not tiled and enabled, with
 * zero pending bytes. All other numbers are zero and the source and buffer are null until set.
 */
class TiffStripInfo {

    /**
     * The position.
     */
    private long position;
    /**
     * The source.
     */
    private DataSource source;
    /**
     * The buffer.
     */
    private byte[] buffer;

    /**
     * The start offset.
     */
    private long startOffset;

    /**
     * The length.
     */
    private long length;

    /**
     * The data offset.
     */
    private long dataOffset;
    /**
     * The bits per sample.
     */
    private long bitsPerSample;
    /**
     * The compression mode.
     */
    private long compression;
    /**
     * The rows per strip value.
     */
    private long rowsPerStrip;
    /**
     * The tile width.
     */
    private long tileWidth;
    /**
     * The tile height.
     */
    private long tileHeight;
    /**
     * The strip offset.
     */
    private long stripOffset;
    /**
     * The strip length.
     */
    private long stripLength;

    /**
     * The bit depth.
     */
    private int bitDepth;

    /**
     * The frame size
     */
    private long frameSize;

    /**
     * Not initialised, so it stays false until setBigEndian runs. A strip that never gets it set
     * reports non-big-endian byte order.
     */
    private boolean bigEndian;

    /**
     * This flag is separate from the compression value. Setting one never updates the other, so
     * keeping them consistent is up to the caller.
     */
    private boolean compressed = false;

    /**
     * Indicates whether this slice is tiled.
     */
    private boolean tiled = false;

    /**
     * A value indicating whether this slice is enabled.
     */
    private boolean enabled = true;

    /**
     * The pending bytes
     */
    private long pendingBytes = 0;

    /**
     * Gets the position.
     *
     * @return The position.
     */
    public long getPosition() {
        // Not checked against length or pending bytes; any value, including a negative one, is
        // kept.
        return position;
    }

    /**
     * Sets the position.
     *
     * @param value The value used to set the position.
     */
    public void setPosition(long value) {
        position = value;
    }

    /**
     * Gets the data source.
     *
     * @return the data source.
     */
    public DataSource getSource() {
        return this.source;
    }

    /**
     * Sets the data source.
     *
     * @param value The data source value.
     */
    public void setSource(DataSource value) {
        // Stored as given. After null is passed, getSource returns null.
        source = value;
    }

    /**
     * Gets the buffer.
     *
     * @return The buffer.
     */
    public byte[] getBuffer() {
        // Returns the stored array itself, so writes through the result change this strip's
        // buffer. It is null until setBuffer is called.
        return buffer;
    }

    /**
     * Sets the buffer.
     *
     * @param value The value used to set the buffer.
     */
    public void setBuffer(byte[] value) {
        // Keeps the caller's array reference, so later changes to that array are seen here. null
        // is accepted.
        buffer = value;
    }

    /**
     * Gets the length.
     *
     * @return The length.
     */
    public long getLength() {
        return length;
    }

    /**
     * Sets the length.
     *
     * @param value The value used to set the length.
     */
    public void setLength(long value) {
        length = value;
    }

    /**
     * Gets the data offset.
     *
     * @return The data offset.
     */
    public long getDataOffset() {
        return dataOffset;
    }

    /**
     * Sets the data offset.
     *
     * @param value The value used to set the data offset.
     */
    public void setDataOffset(long value) {
        dataOffset = value;
    }

    /**
     * Gets the bits per sample.
     *
     * @return The bits per sample.
     */
    public long getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Sets the bits per sample.
     *
     * @param value The value used to set the bits per sample.
     */
    public void setBitsPerSample(long value) {
        bitsPerSample = value;
    }

    /**
     * Gets the compression.
     *
     * @return The compression.
     */
    public long getCompression() {
        return compression;
    }

    /**
     * Sets the compression.
     *
     * @param value The value used to set the compression.
     */
    public void setCompression(long value) {
        compression = value;
    }

    /**
     * Gets the rows per strip.
     *
     * @return The rows per strip.
     */
    public long getRowsPerStrip() {
        return rowsPerStrip;
    }

    /**
     * Sets the rows per strip.
     *
     * @param value The value used to set the rows per strip.
     */
    public void setRowsPerStrip(long value) {
        rowsPerStrip = value;
    }

    /**
     * Gets the width of a tile.
     *
     * @return The width of a tile.
     */
    public long getTileWidth() {
        return tileWidth;
    }

    /**
     * Sets the width of a tile.
     *
     * @param value The tile's width value.
     */
    public void setTileWidth(long value) {
        tileWidth = value;
    }

    /**
     * Gets the height of a tile.
     *
     * @return The height of a tile.
     */
    public long getTileHeight() {
        return tileHeight;
    }

    /**
     * Sets the height of a tile.
     *
     * @param value The tile's height value.
     */
    public void setTileHeight(long value) {
        tileHeight = value;
    }

    /**
     * Gets the strip length.
     *
     * @return The strip length.
     */
    public long getStripLength() {
        return stripLength;
    }

    /**
     * Sets the strip length.
     *
     * @param value The strip length value.
     */
    public void setStripLength(long value) {
        stripLength = value;
    }

    /**
     * Gets the offset of a strip.
     *
     * @return The offset of a strip.
     */
    public long getStripOffset() {
        return stripOffset;
    }

    /**
     * Sets the offset of a strip.
     *
     * @param value The offset value of a strip.
     */
    public void setStripOffsetValue(long value) {
        // Pairs with getStripOffset despite the different name. This is the only place stripOffset
        // is written.
        stripOffset = value;
    }

    /**
     * Sets the frame size
     *
     * @param value The value used to set the frame size.
     */
    public void setFrameSize(long value) {
        frameSize = value;
    }

    /**
     * Sets a value indicating how many bytes left to read
     *
     * @param value The pending bytes
     */
    public void setPendingBytes(long value) {
        // Nothing ties this to length or stripLength. Values larger than either, or negative, are
        // stored as given.
        pendingBytes = value;
    }

    /**
     * Gets the bit depth
     *
     * @return The bit depth
     */
    public int getBitDepth() {
        return bitDepth;
    }

    /**
     * Sets bit depth
     *
     * @param value The value used to set bit depth.
     */
    public void setBitDepth(int value) {
        bitDepth = value;
    }

    /**
     * Gets the frame size
     *
     * @return The frame size
     */
    public long getFrameSize() {
        return frameSize;
    }

    /**
     * Sets a value indicating whether this {@link TiffStripInfo} is
     * big-endian.
     *
     * @param value The value used to set whether this {@link TiffStripInfo} is
     * big-endian.
     */
    public void setBigEndian(boolean value) {
        bigEndian = value;
    }

    /**
     * Gets a value indicating whether this {@link TiffStripInfo} is big-endian.
     *
     * @return value The value indicating whether this {@link TiffStripInfo} is
     * big-endian.
     */
    public boolean isBigEndian() {
        return bigEndian;
    }

    /**
     * Gets the value indicating whether strip is compressed
     *
     * @return the value indicating whether strip is compressed
     */
    public boolean isCompressed() {
        return compressed;
    }

    /**
     * Sets a value indicating whether this {@link TiffStripInfo} is compressed
     *
     * @param value the value indicating whether this {@link TiffStripInfo} is
     * compressed
     */
    public void setCompressed(boolean value) {
        compressed = value;
    }

    /**
     * Gets a value indicating whether this slice is tiled.
     *
     * @return The value.
     */
    public boolean isTiled() {
        return tiled;
    }

    /**
     * Sets a value indicating whether this slice is tiled.
     *
     * @param value The value.
     */
    public void setTiled(boolean value) {
        tiled = value;
    }

    /**
     * Gets a value indicating whether this slice is enabled.
     *
     * @return The value.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether this slice is enabled.
     *
     * @param value The value.
     */
    public void setEnabled(boolean value) {
        // A new strip is enabled, and only this setter turns it off.
        enabled = value;
    }

    /**
     * Gets a value indicating how many bytes left to read.
     *
     * @return The value.
     */
    public long getPendingBytes() {
        return pendingBytes;
    }

    /**
     * Sets the start offset.
     *
     * @param value The start offset.
     */
    public void setStartOffset(long value) {
        // startOffset, dataOffset and stripOffset are independent fields. Setting one leaves the
        // others unchanged.
        startOffset = value;
    }

    /**
     * Gets the start offset.
     *
     * @return the start offset.
     */
    public long getStartOffset() {
        return startOffset;
    }
}
