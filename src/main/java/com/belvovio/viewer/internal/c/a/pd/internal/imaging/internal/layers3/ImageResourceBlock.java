/*
 * Holds a block's rectangle as four edges, plus a channel count, a depth and a byte array, and
 * writes the header fields to an OffsetStream. Bounds are converted between edges and a rectangle
 * on each get or set, and copy gives the copy its own data array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class ImageResourceBlock extends PsdBlock {
    private int top;
    private int left;
    private int bottom;
    private int right;
    private byte channelCount;
    private byte depth;
    private byte[] data;

    public ImageResourceBlock() {
        super(36);
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public byte getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(byte value) {
        this.channelCount = value;
    }

    public byte getDepth() {
        return depth;
    }

    public void setDepth(byte value) {
        this.depth = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    /**
     * Width and height come from the edges; left 10, right 30, top 5 and bottom 25 give a 20x20
     * rectangle at (10,5).
     */
    public final Rectangle2 getBounds() {
        return new Rectangle2(this.left, this.top, this.right - this.left, this.bottom - this.top);
    }

    /**
     * Stores the rectangle's edges, so a later getBounds returns an equal rectangle.
     */
    public final void setBounds(Rectangle2 value) {
        this.left = value.getLeft();
        this.top = value.getTop();
        this.right = value.getRight();
        this.bottom = value.getBottom();
    }

    @Override
    public void writeTo(OffsetStream stream) {
        // The header goes first, then depth and channel count as single bytes, then the edges in
        // top, left, bottom, right order; this order sets the byte layout.
        this.writeHeader(stream);
        stream.writeByte(this.depth);
        stream.writeByte(this.channelCount);
        stream.write(ByteConverter2.intToBytes(this.top));
        stream.write(ByteConverter2.intToBytes(this.left));
        stream.write(ByteConverter2.intToBytes(this.bottom));
        // The data array is not written here; only the header and these fields reach the stream.
        stream.write(ByteConverter2.intToBytes(this.right));
    }


    @Override
    public PsdBlock copy() {
            // The cast relies on the base copy returning an instance of this class.
            ImageResourceBlock ret = (ImageResourceBlock)super.copy();
            // The data array is cloned so the copy does not share it. Unset data stays null in the
            // copy.
            ret.data = this.getData() == null ? null : this.getData().clone();
            return ret;
    }
}
