package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Represents a binary data resource record.
 */
public final class BinaryDataRecord extends ImageResourceBlock {
    private MemoryStream2 stream;
    /**
     * Captured in setStream. If the stream changes size later, getDataLength and writeData still
     * use this length.
     */
    private int length;

    /**
     * Initializes a new instance of the BinaryDataRecord class.
     */
    public BinaryDataRecord() {
        setId((short) 1039);
    }

    /**
     * Gets the bytes.
     *
     * @return The bytes.
     */
    public byte[] getBytes() {
        // A null stream yields an empty array rather than null.
        return this.stream == null ? ColorConstants.EMPTY_BYTES : this.stream.toArray();
    }

    /**
     * Gets the stream.
     *
     * @return The stream.
     */
    public MemoryStream2 getStream() {
        return this.stream;
    }

    /**
     * Sets the bytes.
     *
     * @param bytes The bytes.
     */
    public void setBytes(byte[] bytes) {
        setStream(new MemoryStream2(bytes));
    }

    /**
     * Sets the stream.
     *
     * @param stream The stream.
     */
    public void setStream(MemoryStream2 stream) {
        this.stream = stream;
        this.length = 0;

        if (this.stream != null) {
            this.length = (int)this.stream.getLength();
        }
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        return this.length;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 5;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        if (this.stream != null) {
            byte[] data = new byte[this.length];
            // Rewinds before every read so repeated writes emit the same leading bytes. The stream
            // position is not restored afterwards.
            stream.setPosition(0L);
            stream.read(data, 0, this.length);
            writer.write(data);
        }
    }
}
