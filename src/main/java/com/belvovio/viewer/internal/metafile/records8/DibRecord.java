package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * A bounded record with edges, an extra value, X and Y scales, a box, a title and a bits array.
 * Left and top are ints, while right, bottom and extra are longs.
 */
public class DibRecord extends BoundedRecord {
    /**
     * The left.
     */
    private int iLeft;

    /**
     * @param value - Sets the left.
     */
    public final void setLeft(int value) {
        iLeft = value;
    }

    /**
     * The top.
     */
    private int iTop;

    /**
     * @param value - Sets the top.
     */
    public final void setTop(int value) {
        iTop = value;
    }

    /**
     * The right
     */
    private long iRight;

    /**
     * @param value - Sets the right.
     */
    public final void setRight(long value) {
        iRight = value;
    }

    /**
     * The bottom.
     */
    private long iBottom;

    /**
     * @param value - Sets the bottom.
     */
    public final void setBottom(long value) {
        iBottom = value;
    }

    /**
     * The extra.
     */
    private long dwExtra;

    /**
     * @param value - Sets the extra.
     */
    public final void setExtra(long value) {
        dwExtra = value;
    }

    /**
     * The scale X.
     */
    private float sclX;

    /**
     * @param value - Sets the scale X.
     */
    public final void setScaleX(float value) {
        sclX = value;
    }

    /**
     * The scale Y.
     */
    private float sclY;

    /**
     * @param value - Sets the scale Y.
     */
    public final void setScaleY(float value) {
        sclY = value;
    }

    /**
     * The box.
     */
    private Rect2 tempField;

    /**
     * @param value - Sets the box.
     */
    public final void setBox(Rect2 value) {
        tempField = value;
    }

    /**
     * The title.
     */
    private String flex;

    /**
     * @param value - Sets the title.
     */
    public final void setTitle(String value) {
        flex = value;
    }

    /**
     * The bits.
     */
    private byte[] bits;

    /**
     * @param value - Sets the bits.
     */
    public final void setBits(byte[] value) {
        bits = value;
    }


    public DibRecord(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the left.
     */
    public final int getLeft() {
        return iLeft;
    }

    /**
     * Gets the top.
     */
    public final int getTop() {
        return iTop;
    }

    /**
     * Gets the right.
     */
    public final long getRight() {
        return iRight;
    }

    /**
     * Gets the bottom.
     */
    public final long getBottom() {
        return iBottom;
    }

    /**
     * Gets the extra.
     */
    public final long getExtra() {
        return dwExtra;
    }

    /**
     * Gets the scale X.
     */
    public final float getScaleX() {
        return sclX;
    }

    /**
     * Gets the scale Y.
     */
    public final float getScaleY() {
        return sclY;
    }

    /**
     * Gets the box.
     */
    public final Rect2 getBox() {
        return tempField;
    }

    /**
     * Gets the bits.
     */
    public final byte[] getBits() {
        return bits;
    }

    /**
     * Gets the title.
     */
    public final String getTitle() {
        return flex;
    }

    protected final boolean isEqualTo(DibRecord other) {
        // Any field added here must also feed hashCode, or equal records may hash differently.
        return super.isEqualTo(other) && iLeft == other.iLeft && iTop == other.iTop && iRight == other.iRight && iBottom == other.iBottom && dwExtra == other.dwExtra
                && FloatUtil.equalsFloat(sclX, other.sclX)
                && FloatUtil.equalsFloat(sclY, other.sclY)
                && ObjectUtils.equalsValue(tempField, other.tempField)
                && StringUtil.equals(flex, other.flex);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((DibRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying the running value by 397 and XOR-ing the next
        // field's hash, so field order changes the result.
        int result = super.hashCode();
        // Boxing an int and taking its hashCode yields the int itself.
        result = (result * 397) ^ ((Integer) iLeft).hashCode();
        result = (result * 397) ^ ((Integer) iTop).hashCode();
        // Right, bottom and extra contribute only their low 32 bits to the hash.
        result = (result * 397) ^ (int) iRight;
        result = (result * 397) ^ (int) iBottom;
        result = (result * 397) ^ (int) dwExtra;
        result = (result * 397) ^ (FloatUtil.hashFloat(sclX));
        result = (result * 397) ^ (FloatUtil.hashFloat(sclY));
        result = (result * 397) ^ (tempField != null ? tempField.hashCode() : 0);
        // A null title or box contributes 0.
        result = (result * 397) ^ (flex != null ? flex.hashCode() : 0);
        return result;
    }
}
