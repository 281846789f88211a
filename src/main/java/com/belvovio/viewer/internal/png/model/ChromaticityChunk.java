/*
 * Models the PNG cHRM chunk as four points: white, red, green and blue. toBytes writes a four-byte
 * chunk type and then each point's X and Y as unsigned 32-bit values. Each setter copies into the
 * point the chunk already holds, so the four fields never change object.
 */
package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.Point2;

/**
 * Represents cHRM chunk.
 */
public class ChromaticityChunk extends Chunk
{
    /**
     * Gets the blue point.
     * 
     */
    private Point2 bluePoint = new Point2();
    /**
     * Returns the held point itself, so changing the returned object changes what toBytes writes.
     */
    public Point2 getBluePoint()
    {
        return this.bluePoint;
    }

    public void setBluePoint(Point2 value)
    {
        // Copies into the existing field rather than replacing it, so earlier references from
        // getBluePoint stay valid; a null value throws NullPointerException.
        value.copyTo(this.bluePoint);
    }

    /**
     * Gets the green point.
     * 
     */
    private Point2 greenPoint = new Point2();
    public Point2 getGreenPoint()
    {
        return this.greenPoint;
    }

    public void setGreenPoint(Point2 value)
    {
        value.copyTo(this.greenPoint);
    }

    /**
     * Gets the red point.
     * 
     */
    private Point2 redPoint = new Point2();
    public Point2 getRedPoint()
    {
        return this.redPoint;
    }

    public void setRedPoint(Point2 value)
    {
        value.copyTo(this.redPoint);
    }

    /**
     * Gets the white point.
     * 
     */
    private Point2 whitePoint = new Point2();
    public Point2 getWhitePoint()
    {
        return this.whitePoint;
    }

    public void setWhitePoint(Point2 value)
    {
        value.copyTo(this.whitePoint);
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        // Nine four-byte slots, 36 bytes in total: the chunk type, then eight coordinates.
        byte[] bytes = new byte[4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4];
        ByteConverter2.writeUnsignedInt(ChunkTypes.chrmType, bytes, 0);
        // Masking to a long turns a negative int coordinate into its unsigned 32-bit value, for
        // example -1 becomes 4294967295; the coordinates are written in the order white, red,
        // green, blue, X before Y, at offsets 4 through 32.
        ByteConverter2.writeUnsignedInt((long)(this.whitePoint.getX() & 0xFFFFFFFFL), bytes, 4);
        ByteConverter2.writeUnsignedInt((long)(this.whitePoint.getY() & 0xFFFFFFFFL), bytes, 8);
        ByteConverter2.writeUnsignedInt((long)(this.redPoint.getX() & 0xFFFFFFFFL), bytes, 12);
        ByteConverter2.writeUnsignedInt((long)(this.redPoint.getY() & 0xFFFFFFFFL), bytes, 16);
        ByteConverter2.writeUnsignedInt((long)(this.greenPoint.getX() & 0xFFFFFFFFL), bytes, 20);
        ByteConverter2.writeUnsignedInt((long)(this.greenPoint.getY() & 0xFFFFFFFFL), bytes, 24);
        ByteConverter2.writeUnsignedInt((long)(this.bluePoint.getX() & 0xFFFFFFFFL), bytes, 28);
        ByteConverter2.writeUnsignedInt((long)(this.bluePoint.getY() & 0xFFFFFFFFL), bytes, 32);
        return bytes;
    }
}
