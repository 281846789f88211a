/*
 * Holds x and y scale factors as numerator and denominator pairs on top of IntFieldsRecord. The
 * class only stores the four ints and never divides them, so a zero denominator is kept as is and
 * raises no error here. equals and hashCode cover all four after the superclass state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ScaleRecord extends IntFieldsRecord {

    private int xNum;
    private int xDenom;
    private int yNum;
    private int yDenom;

    public ScaleRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final int getXNum() {
        return xNum;
    }

    public final void setXNum(int value) {
        xNum = value;
    }

    public final int getXDenom() {
        return xDenom;
    }

    public final void setXDenom(int value) {
        xDenom = value;
    }

    public final int getYNum() {
        return yNum;
    }

    public final void setYNum(int value) {
        yNum = value;
    }

    public final int getYDenom() {
        return yDenom;
    }

    public final void setYDenom(int value) {
        yDenom = value;
    }

    @Override public String toString() {
        // Placeholders {1} to {4} follow the order xNum, xDenom, yNum, yDenom.
        return StringUtil.format("{0}, XNum: {1}, XDenom: {2}, YNum: {3}, YDenom: {4}", super.toString(), getXNum(), getXDenom(), getYNum(), getYDenom());
    }

    protected final boolean fieldsEqual(ScaleRecord other) {
        // All four ints must match exactly, so 1/2 and 2/4 are different records even though they
        // give the same ratio.
        return super.recordEquals(other) &&
               this.xNum == other.xNum &&
               this.xDenom == other.xDenom &&
               this.yNum == other.yNum &&
               this.yDenom == other.yDenom;
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((ScaleRecord) obj);
    }

    @Override public int hashCode() {
        int hashCode = super.hashCode() * 397;
        // The ints are mixed in without casts, each after the running value is multiplied by 397.
        hashCode = hashCode ^ xNum;
        hashCode = hashCode * 397 ^ xDenom;
        hashCode = hashCode * 397 ^ yNum;
        hashCode = hashCode * 397 ^ yDenom;
        return hashCode;
    }
}
