package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a 3D point resource record.
 */
public final class Point3DRecord extends ImageResourceBlock {
    private short type;
    private float x;
    private float y;
    private float z;

    /**
     * Initializes a new instance of the Point3DRecord class.
     */
    public Point3DRecord() {
        setId((short) 1062);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // 2 bytes for type and 4 each for x, y and z, giving 14 in the same order as writeData.
        return 2 + 4 + 4 + 4;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 7;
    }

    /**
     * Gets the type.
     *
     * @return The type.
     */
    public short getType() {
        return this.type;
    }

    /**
     * Sets the type.
     *
     * @param type The type.
     */
    public void setType(short type) {
        this.type = type;
    }

    /**
     * Gets the x.
     *
     * @return The x.
     */
    public float getX() {
        return this.x;
    }

    /**
     * Sets the x.
     *
     * @param x The x.
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * Gets the y.
     *
     * @return The y.
     */
    public float getY() {
        return this.y;
    }

    /**
     * Sets the y.
     *
     * @param y The y.
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Gets the z.
     *
     * @return The z value.
     */
    public float getZ() {
        return this.z;
    }

    /**
     * Sets the z.
     *
     * @param z The z value.
     */
    public void setZ(float z) {
        this.z = z;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(ByteConverter2.shortToBytes(this.type));
        writer.write(ByteConverter2.floatToBytes(this.x));
        writer.write(ByteConverter2.floatToBytes(this.y));
        writer.write(ByteConverter2.floatToBytes(this.z));
    }
}
