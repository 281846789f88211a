/*
 * Holds a handle number and a LogPen as one record under a parent DocumentObject, with text output
 * and value equality over both fields on top of what BaseRecord's equalsBase covers. equalsFields,
 * equals and hashCode all read the same two fields, so a field added here must go into all three
 * to keep equal records hashing alike.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogPen;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Setup logical pen
/// </summary>
public class BitWriter extends BaseRecord
{
    /**
     * Compared in full with ==, but folded into the hash through an int cast that keeps only its
     * low 32 bits.
     */
    private long handle;
    private LogPen logPen;

    /**
     * Initializes new BitWriter object with specified parent.
     */
    public BitWriter(DocumentObject parent)
    {
        super(parent);
    }

    public final long getHandle()
    {
        return this.handle;
    }

    public final void setHandle(long value)
    {
        this.handle = value;
    }

    public final LogPen getLogPen()
    {
        return this.logPen;
    }

    public final void setLogPen(LogPen value)
    {
        this.logPen = value;
    }

    /**
     * Returns a String that represents this instance.
     */
    @Override
    public String toString()
    {
        return StringUtil.format("{0}, IhPen: {1}, LogPen: {2}", super.toString(), this.getHandle(),
                this.getLogPen());
    }

    /**
     * Returns a value indicating whether current instance and specified instance have the same field values.
     */
    protected final boolean equalsFields(BitWriter other)
    {
        return super.equalsBase(other)
                && this.handle == other.handle
                && ObjectUtils.equalsValue(this.logPen, other.logPen);
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((BitWriter) o);
    }

    @Override
    public int hashCode()
    {
        // Java binds * before ^, so this is ((base * 397) ^ handle) * 397 ^ pen hash. With base
        // hash 1, handle 2 and no pen: 397 ^ 2 = 399, then 399 * 397 ^ 0 = 158403.
        return ((super.hashCode() * 397) ^ (int) this.handle) * 397 ^ (this.logPen != null
                ? this.logPen.hashCode()
                : 0);
    }
}
