package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Implements a record block with a data size of 36.
 */
public final class ExtendedRecord extends RecordBase {
    /**
     * Creates a record block with a data size of 36.
     */
    public ExtendedRecord() {
        // 36 is one of the three sizes RecordBase accepts; any other value would throw there.
        super(36);
    }

    /**
     * Gets the data.
     *
     * @return The data.
     */
    private byte[] pixelBuffer;

    /**
     * This buffer is separate from the inherited pixel data, and writeTo writes neither of them.
     */
    public final byte[] getPixelBuffer() {
        return pixelBuffer;
    }

    /**
     * Setter for {@link ExtendedRecord#getPixelBuffer()}.
     */
    public final void setPixelBuffer(byte[] value) {
        pixelBuffer = value;
    }

    /**
     * Gets the bit depth.
     *
     * @return ByteValue representing bit depth.
     */
    private byte bitDepth;

    public final byte getBitDepth() {
        return bitDepth;
    }

    /**
     * Setter for {@link ExtendedRecord#getBitDepth()}.
     */
    public final void setBitDepth(byte value) {
        bitDepth = value;
    }

    /**
     * Gets the color mode.
     *
     * @return ByteValue representing the color mode.
     */
    private byte colorMode;

    public final byte getColorMode() {
        return colorMode;
    }

    /**
     * Setter for {@link ExtendedRecord#getColorMode()}.
     */
    public final void setColorMode(byte value) {
        colorMode = value;
    }

    /**
     * Gets the top edge.
     *
     * @return Integer representing the top edge.
     */
    private int topEdge;

    public final int getTopEdge() {
        return topEdge;
    }

    /**
     * Setter for {@link ExtendedRecord#getTopEdge()}.
     */
    public final void setTopEdge(int value) {
        topEdge = value;
    }

    /**
     * Gets the left edge.
     *
     * @return Integer representing the left edge.
     */
    private int leftEdge;

    public final int getLeftEdge() {
        return leftEdge;
    }

    /**
     * Setter for {@link ExtendedRecord#getLeftEdge()}.
     */
    public final void setLeftEdge(int value) {
        leftEdge = value;
    }

    /**
     * Gets the bottom edge.
     *
     * @return Integer representing the bottom edge.
     */
    private int bottomEdge;

    public final int getBottomEdge() {
        return bottomEdge;
    }

    /**
     * Setter for {@link ExtendedRecord#getBottomEdge()}.
     */
    public final void setBottomEdge(int value) {
        bottomEdge = value;
    }

    /**
     * Gets the right edge.
     *
     * @return Integer representing the right edge.
     */
    private int rightEdge;

    public final int getRightEdge() {
        return rightEdge;
    }

    /**
     * Setter for {@link ExtendedRecord#getRightEdge()}.
     */
    public final void setRightEdge(int value) {
        rightEdge = value;
    }

    /**
     * Gets the edge bounds.
     *
     * @return Rectangle representing the edge bounds.
     */
    public final com.belvovio.viewer.internal.codepages.Rectangle2 getEdgeBounds() {
        // A second rectangle, independent of getBounds, with the same edge-to-size rule. For
        // example, left edge 5 and right edge 25 give width 20.
        return new com.belvovio.viewer.internal.codepages.Rectangle2(leftEdge, topEdge, rightEdge - leftEdge,
                bottomEdge - topEdge);
    }

    /**
     * Sets the edge bounds.
     */
    public final void setEdgeBounds(com.belvovio.viewer.internal.codepages.Rectangle2 value) {
        // Kept as edges so getEdgeBounds returns the same rectangle.
        leftEdge = value.getLeft();
        topEdge = value.getTop();
        rightEdge = value.getRight();
        bottomEdge = value.getBottom();
    }

    /**
     * Writes all record block data to the specified stream writer.
     *
     * @param writer
     *            The stream writer.
     */
    @Override
    public void writeTo(StreamContainer writer) {
        // Write base fields
        this.writeFields(writer);

        // Write extended properties
        writer.writeByte(this.getColorMode());
        // Color mode is written before bit depth, the reverse of the declaration order. Swapping
        // these two writes changes the byte layout.
        writer.writeByte(this.bitDepth);

        // Write edges data
        writer.write(ByteConverter2.toBytes(this.getTopEdge()));
        // The edges follow the same top, left, bottom, right order that writeFields uses for the
        // base rectangle.
        writer.write(ByteConverter2.toBytes(this.getLeftEdge()));
        writer.write(ByteConverter2.toBytes(this.getBottomEdge()));
        writer.write(ByteConverter2.toBytes(this.getRightEdge()));
    }
}
