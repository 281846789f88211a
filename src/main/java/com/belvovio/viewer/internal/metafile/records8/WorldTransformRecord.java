package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TransformMatrix;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Base record that contains a world transformation command
/// </summary>
public abstract class WorldTransformRecord extends DocumentObject
{
    /**
     * May stay null; hashCode treats a null transform as 0 rather than failing.
     */
    private TransformMatrix transform;

    /// <summary>
    /// Initializes new WorldTransformRecord object with specified parent.
    /// </summary>
    protected WorldTransformRecord(DocumentObject parent)
    {
        super(parent);
    }

    public final TransformMatrix getTransform()
    {
        return this.transform;
    }

    public final void setTransform(TransformMatrix value)
    {
        this.transform = value;
    }

    /// <summary>
    /// Returns a String that represents this instance.
    /// </summary>
    @Override
    public String toString()
    {
        return StringUtil.format("{0}, Xform: {1}", super.toString(), transform);
    }

    /// <summary>
    /// Returns a value indicating whether current instance and specified instance have the same field values.
    /// </summary>
    protected final boolean equalsFields(WorldTransformRecord other)
    {
        return super.equalsBase(other) && ObjectUtils.equalsValue(this.transform, other.transform);
    }

    /// <summary>
    /// Determines whether the specified Object is equal to the current Object.
    /// </summary>
    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        // Compares exact runtime types, so records of two different subclasses never compare
        // equal, even when their transforms match.
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((WorldTransformRecord) o);
    }

    /// <summary>
    /// Serves as a hash function for a particular type.
    /// </summary>
    @Override
    public int hashCode()
    {
        // Folds the field in as hash * 397 ^ fieldHash. Keep this field list in step with
        // equalsFields so that equal records hash alike.
        return (super.hashCode() * 397) ^ (this.transform != null ? this.transform.hashCode() : 0);
    }
}
