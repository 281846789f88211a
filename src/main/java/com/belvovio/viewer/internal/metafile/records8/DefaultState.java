/*
 * Holds a bounding Rect2, a flags word, two float scale factors and a TextRun as a BoundedRecord,
 * and defines value equality over those five fields. The two floats are compared with
 * FloatUtil.areEqual and hashed with FloatUtil.hashCodeOf. Equality and hashing therefore agree
 * only while those two helpers treat the same floats as equal.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class DefaultState extends BoundedRecord
{
    private Rect2 bounds;
    /**
     * Compared in full with ==, but hashed through an int cast that drops the upper 32 bits. Flags
     * that differ only there share a hash yet stay unequal.
     */
    private long flags;
    private float scaleX;
    private float scaleY;
    private TextRun textRun;

    /**
     * Initializes new DefaultState object with specified parent.
     */
    public DefaultState(DocumentObject parent)
    {
        super(parent);
    }

    /**
     * Bounding box.
     */
    public final Rect2 getBounds()
    {
        return this.bounds;
    }

    public final void setBounds(Rect2 value)
    {
        this.bounds = value;
    }

    public final long getFlags()
    {
        return this.flags;
    }

    public final void setFlags(long value)
    {
        this.flags = value;
    }

    public final float getScaleX()
    {
        return this.scaleX;
    }

    public final void setScaleX(float value)
    {
        this.scaleX = value;
    }

    public final float getScaleY()
    {
        return this.scaleY;
    }

    public final void setScaleY(float value)
    {
        this.scaleY = value;
    }

    /**
     * Text parameters.
     */
    public final TextRun getTextRun()
    {
        return this.textRun;
    }

    public final void setTextRun(TextRun value)
    {
        this.textRun = value;
    }

    /**
     * Returns a value indicating whether current instance and specified instance have the same field values.
     */
    protected final boolean equalsFields(DefaultState other)
    {
        // Checks run in field order and stop at the first mismatch. bounds and textRun go through
        // ObjectUtils.equalsValue, and the scales go through FloatUtil.areEqual.
        return super.equalsBase(other)
                && ObjectUtils.equalsValue(this.bounds, other.bounds)
                && this.flags == other.flags
                && FloatUtil.areEqual(this.scaleX, other.scaleX)
                && FloatUtil.areEqual(this.scaleY, other.scaleY)
                && ObjectUtils.equalsValue(this.textRun, other.textRun);
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((DefaultState) o);
    }

    @Override
    public int hashCode()
    {
        // Chains the five field hashes in the same order as equalsFields, multiplying by 397 and
        // xoring at each step. A null bounds or textRun contributes 0.
        return ((((super.hashCode() * 397 ^ (this.bounds != null
                ? this.bounds.hashCode()
                : 0)) * 397 ^ (int) this.flags) * 397 ^ FloatUtil.hashCodeOf(
                this.scaleX)) * 397 ^ FloatUtil.hashCodeOf(this.scaleY)) * 397 ^ (this.textRun != null
                ? this.textRun.hashCode()
                : 0);
    }
}
