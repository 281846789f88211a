/*
 * Holds four edge values, a stride, an ExtPen and a DibImage buffer on top of BaseRecord. Equality
 * and hashing cover all seven fields, while the text form prints only left, the pen and the
 * buffer.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtPen;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class PenBitmapRecord extends BaseRecord {

    private long left;
    private long top;
    private long right;
    private long bottom;
    /**
     * Stored as given, and nothing in this class ties it to the buffer or to the edge values.
     */
    private long stride;
    private ExtPen pen;
    private DibImage bitmapBuffer;

    /**
     * The only constructor. It passes the base object to BaseRecord and sets no record type.
     */
    public PenBitmapRecord(DocumentObject baseObject) {
        super(baseObject);
    }

    public final long getLeft() {
        return this.left;
    }

    public final void setLeft(long value) {
        this.left = value;
    }

    public final long getTop() {
        return this.top;
    }

    public final void setTop(long value) {
        this.top = value;
    }

    public final long getRight() {
        return this.right;
    }

    public final void setRight(long value) {
        this.right = value;
    }

    public final long getBottom() {
        return this.bottom;
    }

    public final void setBottom(long value) {
        this.bottom = value;
    }

    public final long getStride() {
        return this.stride;
    }

    public final void setStride(long value) {
        this.stride = value;
    }

    public final ExtPen getPen() {
        return this.pen;
    }

    public final void setPen(ExtPen value) {
        this.pen = value;
    }

    public final DibImage getBitmapBuffer() {
        return this.bitmapBuffer;
    }

    public final void setBitmapBuffer(DibImage value) {
        this.bitmapBuffer = value;
    }

    public String toString() {
        // Two records that differ only in top, right, bottom or stride print the same text,
        // although equals still tells them apart.
        return StringUtil.format("{0}, IhPen: {1}, Elp: {2}, BitmapBuffer: {3}", new Object[]{super.toString(), this.getLeft(), this.getPen(), this.getBitmapBuffer()});
    }

    protected final boolean equalsPenBitmap(PenBitmapRecord other) {
        // Edges and stride compare with ==. The pen and buffer, which may be null, go through
        // ObjectUtils.equalsValue after the base comparison.
        return super.equalsRecord(other)
                && this.left == other.left
                && this.top == other.top
                && this.right == other.right
                && this.bottom == other.bottom
                && this.stride == other.stride
                && ObjectUtils.equalsValue(this.pen, other.pen)
                && ObjectUtils.equalsValue(this.bitmapBuffer, other.bitmapBuffer);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.equalsPenBitmap((PenBitmapRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each long is cast to int before folding, so values that differ only above bit 31, such
        // as 0 and 4294967296, add the same amount. A null pen or buffer adds 0.
        return (((((((super.hashCode() * 397 ^ (int) this.left) * 397 ^ (int) this.top) * 397 ^ (int) this.right) * 397 ^ (int) this.bottom) * 397 ^ (int) this.stride) * 397 ^ (this.pen != null ? this.pen.hashCode() : 0)) * 397 ^ (this.bitmapBuffer != null ? this.bitmapBuffer.hashCode() : 0));
    }
}
