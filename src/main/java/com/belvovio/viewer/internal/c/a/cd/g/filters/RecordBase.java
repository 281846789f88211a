package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Record block holding a rectangle, fill value, color type and pixel data. The constructor accepts
 * only data sizes 0, 20 and 36; the subclasses fix 20 or 36.
 */
public abstract class RecordBase implements Cloneable {
    /**
     * Gets the size of the data.
     *
     * @return The size of the data.
     */
    private final int dataSize;

    protected RecordBase(int dataSize) {
        // Any other size throws ArgumentOutOfRangeException2 before a field is set.
        if (dataSize != 0 && dataSize != 20 && dataSize != 36) {
            throw new ArgumentOutOfRangeException2("dataSize");
        }

        this.dataSize = dataSize;
    }

    public final int getDataSize() {
        return dataSize;
    }

    /**
     * Gets the top.
     *
     * @return Integer with record's top value.
     */
    private int top;

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    /**
     * Gets the left.
     *
     * @return Integer with record's left value.
     */
    private int left;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    /**
     * Gets the bottom.
     *
     * @return Integer with record's bottom bound value.
     */
    private int bottom;

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int value) {
        bottom = value;
    }

    /**
     * Gets the right.
     *
     * @return Integer with record's right bound value.
     */
    private int right;

    public final int getRight() {
        return right;
    }

    public final void setRight(int value) {
        right = value;
    }

    /**
     * Gets the fill value.
     *
     * @return Byte representing the fill value.
     */
    private byte fillValue;

    public final byte getFillValue() {
        return fillValue;
    }

    public final void setFillValue(byte value) {
        fillValue = value;
    }

    /**
     * Gets the type of the color.
     *
     * @return The type of the color.
     */
    private byte colorType;

    public final byte getColorType() {
        return colorType;
    }

    public final void setColorType(byte value) {
        colorType = value;
    }

    /**
     * Gets the data.
     *
     * @return The data.
     */
    private byte[] pixelData;

    public final byte[] getPixelData() {
        return pixelData;
    }

    public final void setPixelData(byte[] value) {
        pixelData = value;
    }

    /**
     * Gets the bounds.
     *
     * @return Returns bounds.
     */
    public final com.belvovio.viewer.internal.codepages.Rectangle2 getBounds() {
        // The rectangle is stored as four edges and its size is derived from them. For example,
        // left 10 and right 30 give width 20. Right below left gives a negative width.
        return new com.belvovio.viewer.internal.codepages.Rectangle2(left, top, right - left, bottom - top);
    }

    public final void setBounds(com.belvovio.viewer.internal.codepages.Rectangle2 value) {
        // Edges are stored rather than width and height, so getBounds rebuilds the same rectangle.
        left = value.getLeft();
        top = value.getTop();
        right = value.getRight();
        bottom = value.getBottom();
    }

    /**
     * Gets the absolute difference between right and left.
     *
     * @return The width.
     */
    public final int getAlignedWidth() {
        // Absolute value, so swapped edges still give a positive size. For example, left 30 and
        // right 10 give 20.
        return MathOps.abs(getRight() - getLeft());
    }

    /**
     * Gets the absolute difference between bottom and top.
     *
     * @return The height.
     */
    public final int getAlignedHeight() {
        return MathOps.abs(getBottom() - getTop());
    }

    /**
     * Writes all record block data to the specified stream writer.
     *
     * @param writer
     *            The stream writer.
     */
    public abstract void writeTo(StreamContainer writer);

    /**
     * Writes fields of this instance into stream writer.
     *
     * @param writer
     *            The stream writer.
     */
    protected final void writeFields(StreamContainer writer) {
        // This order is the stream layout: size, top, left, bottom, right, then fill value and
        // color type as single bytes. Top comes before left and bottom before right. Pixel data is
        // not written here.
        writer.write(ByteConverter2.toBytes(this.dataSize));
        writer.write(ByteConverter2.toBytes(this.top));
        writer.write(ByteConverter2.toBytes(this.left));
        writer.write(ByteConverter2.toBytes(this.bottom));
        writer.write(ByteConverter2.toBytes(this.right));
        writer.writeByte(this.fillValue);
        writer.writeByte(this.colorType);
    }
}
