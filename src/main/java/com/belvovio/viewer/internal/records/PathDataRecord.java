package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.vector.paths.PathEntry;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.vector.paths.PathSource;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.PathData;

/**
 * Represents a path data resource record.
 */
public final class PathDataRecord extends ImageResourceBlock implements PathSource {
    /**
     * Holds 8 leading bytes that are not part of the record payload. The constructor,
     * getDataLength and writeData all offset by these 8 bytes and must change together. All
     * PathSource accessors forward to this object, so changes made through them appear in the next
     * write.
     */
    private final PathData data;

    /**
     * Initializes a new instance of the PathDataRecord class.
     *
     * @param value The value.
     */
    public PathDataRecord(byte[] value) {
        setId((short) 1025);

        // Prepend 8 zero bytes; they are left out again on length and write.
        byte[] resizedValue = new byte[value.length + 8];
        // value must be non-null. It is copied to offset 8, so bytes 0 to 7 stay zero. Example: a
        // 26-byte value becomes a 34-byte buffer.
        System.arraycopy(value, 0, resizedValue, 8, value.length);

        this.data = new PathData(resizedValue);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // Example: a byte size of 34 gives 26 data bytes.
        return this.data.getByteSize() - 8;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 6;
    }

    /// <summary>
    /// Gets the paths.
    /// </summary>
    /// <value>
    /// The paths.
    /// </value>
    @Override
    public PathEntry[] getPaths() {
        return this.data.getPaths();
    }

    /// <summary>
    /// Sets the paths.
    /// </summary>
    /// <value>
    /// The paths.
    /// </value>
    @Override
    public void setPaths(PathEntry[] value) {
        this.data.setPaths(value);
    }

    /// <summary>
    /// Gets the version.
    /// </summary>
    /// <value>
    /// The version.
    /// </value>
    @Override
    public int getVersion() {
        return this.data.getVersion();
    }

    /// <summary>
    /// Sets the version.
    /// </summary>
    /// <value>
    /// The version.
    /// </value>
    @Override
    public void setVersion(int value) {
        this.data.setVersion(value);
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="PathDataRecord"/> is disabled.
    /// </summary>
    /// <value>
    ///   <c>true</c> if disabled; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isDisabled() {
        return this.data.isDisabled();
    }

    /// <summary>
    /// Sets a value indicating whether this <see cref="PathDataRecord"/> is disabled.
    /// </summary>
    /// <value>
    ///   <c>true</c> if disabled; otherwise, <c>false</c>.
    /// </value>
    @Override
    public void setDisabled(boolean value) {
        this.data.setDisabled(value);
    }

    /// <summary>
    /// Gets a value indicating whether [not linked].
    /// </summary>
    /// <value>
    ///   <c>true</c> if [not linked]; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isNotLinked() {
        return this.data.isNotLinked();
    }

    /// <summary>
    /// Sets a value indicating whether [not linked].
    /// </summary>
    /// <value>
    ///   <c>true</c> if [not linked]; otherwise, <c>false</c>.
    /// </value>
    @Override
    public void setNotLinked(boolean value) {
        this.data.setNotLinked(value);
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="PathDataRecord"/> is inverted.
    /// </summary>
    /// <value>
    ///   <c>true</c> if inverted; otherwise, <c>false</c>.
    /// </value>
    @Override
    public boolean isInverted() {
        return this.data.isInverted();
    }

    /// <summary>
    /// Sets a value indicating whether this <see cref="PathDataRecord"/> is inverted.
    /// </summary>
    /// <value>
    ///   <c>true</c> if inverted; otherwise, <c>false</c>.
    /// </value>
    @Override
    public void setInverted(boolean value) {
        this.data.setInverted(value);
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        byte[] value = this.data.toBytes();
        // Skips the same 8 leading bytes. The written count matches getDataLength only while
        // toBytes returns getByteSize bytes.
        writer.write(value, 8, value.length - 8);
    }
}
