package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Record that contains offset information
/// </summary>
public class OffsetRecord extends DocumentObject
{
    /**
     * Null until set; hashCode treats a null offset as 0.
     */
    private Point2 offset;

    /// <summary>
    /// Initializes new OffsetRecord object with specified parent.
    /// </summary>
    public OffsetRecord(DocumentObject parent)
    {
        super(parent);
    }

    /// <summary>
    /// Offset.
    /// </summary>
    public final Point2 getOffset()
    {
        return this.offset;
    }

    public final void setOffset(Point2 value)
    {
        this.offset = value;
    }

    /// <summary>
    /// Returns a String that represents this instance.
    /// </summary>
    @Override
    public String toString()
    {
        return StringUtil.format("{0}, Offset: {1}", super.toString(), this.getOffset());
    }

    /// <summary>
    /// Returns a value indicating whether current instance and specified instance have the same field values.
    /// </summary>
    protected final boolean equalsFields(OffsetRecord other)
    {
        return super.equalsBase(other)
                && ObjectUtils.equalsValue(this.offset, other.offset);
    }

    /// <summary>
    /// Determines whether the specified Object is equal to the current Object.
    /// </summary>
    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        // Type handles must match exactly, so an OffsetRecord never equals an instance of a
        // subclass, even one with the same offset.
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((OffsetRecord) o);
    }

    /// <summary>
    /// Serves as a hash function for a particular type.
    /// </summary>
    @Override
    public int hashCode()
    {
        // Base hash * 397 ^ offset hash. Keep it in step with equalsFields, since records that are
        // equal there must hash alike.
        return ((super.hashCode() * 397) ^ (offset != null ? offset.hashCode() : 0));
    }
}
