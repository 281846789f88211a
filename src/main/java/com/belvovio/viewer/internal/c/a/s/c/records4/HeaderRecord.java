/*
 * Holds a header with a fixed signature and version, image size, a TripleRecord, two limits, a row
 * count and a name, and gives it value equality. The signature and version setters each reject any
 * value whose low 32 bits differ from one fixed number. matches and hashCode cover the same ten
 * fields, so equal records hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class HeaderRecord extends DeepCopyable {
    private long signature;
    private long version;
    /**
     * Has no accessor here, yet takes part in matches and hashCode.
     */
    private long reserved;
    private int width;
    private int height;
    private TripleRecord rect;
    private int limitA;
    private int limitB;
    private int rowCount;
    private String name;

    public final long getSignature() {
        return signature;
    }

    /**
     * Compares only the low 32 bits, so a value with extra high bits still passes, and that
     * unmasked value is what gets stored; any other value throws ArgumentOutOfRangeException2 and
     * leaves the field unchanged.
     */
    public final void setSignature(long value) {

        if ((value & 0xFFFFFFFFL) != 1347637059L) {
            throw new ArgumentOutOfRangeException2("value");
        }

        signature = value;
    }

    public final long getVersion() {
        return version;
    }

    /**
     * Same rule as setSignature: the low 32 bits must equal 1024, otherwise the call throws and
     * the old version stays.
     */
    public final void setVersion(long value) {

        if ((value & 0xFFFFFFFFL) != 1024L) {
            throw new ArgumentOutOfRangeException2("value");
        }

        version = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final TripleRecord getRect() {
        return rect;
    }

    public final void setRect(TripleRecord value) {
        rect = value;
    }

    public final int getLimitA() {
        return limitA;
    }

    public final void setLimitA(int value) {
        limitA = value;
    }

    public final int getLimitB() {
        return limitB;
    }

    public final void setLimitB(int value) {
        limitB = value;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setRowCount(int value) {
        rowCount = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * rect is compared through ObjectUtils.equalsValue, which reaches TripleRecord's own equality,
     * and name is compared through StringUtil.equals.
     */
    protected final boolean matches(HeaderRecord p) {
        return signature == p.signature && version == p.version && reserved == p.reserved && width == p.width &&
                height == p.height
                && ObjectUtils.equalsValue(rect, p.rect) && limitA == p.limitA && limitB == p.limitB && rowCount == p
                .rowCount
                && StringUtil.equals(name, p
                .name);
    }

    /**
     * The type-handle check makes a subclass instance unequal to a plain HeaderRecord even when
     * every field matches, which keeps equals symmetric.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) !=
                ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((HeaderRecord) obj);
    }

    /**
     * Folds the fields with multiply-by-397 and XOR in the order matches uses; the longs
     * contribute only their low 32 bits through the int cast, and a null rect or name adds 0.
     */
    @Override
    public int hashCode() {
        int hashCode = (int) signature;
        hashCode = (hashCode * 397) ^ (int) version;
        hashCode = (hashCode * 397) ^ (int) reserved;
        hashCode = (hashCode * 397) ^ width;
        hashCode = (hashCode * 397) ^ height;
        hashCode = (hashCode * 397) ^ (rect != null ? rect.hashCode() : 0);
        hashCode = (hashCode * 397) ^ limitA;
        hashCode = (hashCode * 397) ^ limitB;
        hashCode = (hashCode * 397) ^ rowCount;
        hashCode = (hashCode * 397) ^ (name != null ? name.hashCode() : 0);
        return hashCode;
    }

    /**
     * Always throws NotSupportedException2 without reading the state.
     */
    public final Object applyState(GraphicsState state) {
        throw new NotSupportedException2();
    }
}
