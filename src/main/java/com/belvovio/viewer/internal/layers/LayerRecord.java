/*
 * Holds the common fields of a layer record: an edge rectangle, opacity, clipping and channel
 * data, plus a size code restricted at construction. Subclasses write their own body after
 * writeHeader emits these fields. copy returns a clone with its own channel array.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public abstract class LayerRecord implements Cloneable {

    private final int dataSize;
    private int top;
    private int left;
    private int bottom;
    private int right;
    private byte opacity;
    private byte clipping;
    private byte[] channelData;

    protected LayerRecord(int dataSize) {
        // Only sizes 0, 20 and 36 are accepted; any other value throws before a field is set.
        if (dataSize != 0 &&
                dataSize != 20 &&
                dataSize != 36) {
            throw new ArgumentOutOfRangeException("dataSize");
        }

        this.dataSize = dataSize;
    }


    public int getDataSize() {
        return this.dataSize;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public byte getOpacity() {
        return opacity;
    }

    public void setOpacity(byte value) {
        this.opacity = value;
    }

    public byte getClipping() {
        return clipping;
    }

    public void setClipping(byte value) {
        this.clipping = value;
    }

    public byte[] getChannelData() {
        return channelData;
    }

    public void setChannelData(byte[] value) {
        this.channelData = value;
    }

    /**
     * Converts the stored edges to origin and size: left 10 and right 30 give width 20. Inverted
     * edges give a negative size here.
     */
    public final Rectangle2 getBounds() {
        return new Rectangle2(this.left, this.top, this.right - this.left, this.bottom - this.top);
    }

    public final void setBounds(Rectangle2 value) {
        this.left = value.getLeft();
        this.top = value.getTop();
        this.right = value.getRight();
        this.bottom = value.getBottom();
    }

    /**
     * Absolute difference, so swapped edges still give a positive width.
     */
    public final int getWidth() {
        return MathHelper.Abs(right - left);
    }

    public final int getHeight() {
        return MathHelper.Abs(bottom - top);
    }

    public static LayerRecord copyOf(LayerRecord obj) {
        return (obj == null) ? null : obj.copy();
    }

    public LayerRecord copy() {
        LayerRecord result = (LayerRecord) this.cloneObject();
        // The field-by-field clone would share the array, so channel data is cloned to keep edits
        // apart.
        result.channelData = (byte[]) this.channelData.clone();
        return result;
    }

    public abstract void writeBody(OffsetStream stream);

    void writeHeader(OffsetStream stream) {
        // The field order is fixed: size, top, left, bottom and right, then opacity and clipping
        // as one byte each.
        stream.write(ByteConverter2.intToBytes(this.dataSize));
        stream.write(ByteConverter2.intToBytes(this.top));
        stream.write(ByteConverter2.intToBytes(this.left));
        stream.write(ByteConverter2.intToBytes(this.bottom));
        stream.write(ByteConverter2.intToBytes(this.right));
        stream.writeByte(this.opacity);
        stream.writeByte(this.clipping);
    }

    protected Object cloneObject() {
        Object result = null;
        try {
            result = this.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is still wrapped so callers need no handler.
            throw new IllegalStateException(e);
        }
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
