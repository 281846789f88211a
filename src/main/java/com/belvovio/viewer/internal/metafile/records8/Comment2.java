package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Set miter limit
/// </summary>
public class Comment2 extends IntFieldsRecord
{
    private float miterLimit;

    /// <summary>
    /// Initializes new Comment2 object with specified parent.
    /// </summary>
    public Comment2(DocumentObject parent)
    {
        super(parent);
    }

    /// <summary>
    /// Miter limit.
    /// </summary>
    public final float getMiterLimit()
    {
        return this.miterLimit;
    }

    public final void setMiterLimit(float value)
    {
        this.miterLimit = value;
    }

    /// <summary>
    /// Returns a String that represents this instance.
    /// </summary>
    @Override
    public String toString()
    {
        return StringUtil.format("{0}, MiterLimit: {1}", super.toString(), this.getMiterLimit());
    }

    /// <summary>
    /// Returns a value indicating whether current instance and specified instance have the same field values.
    /// </summary>
    protected final boolean equalsFields(Comment2 other)
    {
        // Plain == on floats: 0.0f equals -0.0f, and a NaN limit never equals another record's
        // NaN, though the reference check in equals still makes a record equal to itself.
        return super.equalsBase(other) && this.miterLimit == other.miterLimit;
    }

    /// <summary>
    /// Determines whether the specified Object is equal to the current Object.
    /// </summary>
    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((Comment2) o);
    }

    /// <summary>
    /// Serves as a hash function for a particular type.
    /// </summary>
    @Override
    public int hashCode()
    {
        // The limit reaches the hash through TypeUtil.toInt with argument 13, not Float.hashCode.
        // Any change to the equality rule above must keep equal limits hashing alike.
        return (super.hashCode() * 397) ^ TypeUtil.toInt(this.miterLimit, 13);
    }
}
