package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class MaskSpec extends BaseRecord
{
    private long id;
    private ColorPalette2 palette;

    /// <summary>
    /// Initializes new MaskSpec object with specified parent.
    /// </summary>
    public MaskSpec(DocumentObject parent)
    {
        super(parent);
    }

    public final long getId()
    {
        return this.id;
    }

    public final void setId(long value)
    {
        this.id = value;
    }

    public final ColorPalette2 getPalette()
    {
        return this.palette;
    }

    public final void setPalette(ColorPalette2 value)
    {
        this.palette = value;
    }

    /// <summary>
    /// Returns a value indicating whether current instance and specified instance have the same field values.
    /// </summary>
    protected final boolean equalsFields(MaskSpec other)
    {
        return super.equalsBase(other) && this.id == other.id && ObjectUtils.equalsValue(this.palette, other.palette);
    }

    /// <summary>
    /// Determines whether the specified Object is equal to the current Object.
    /// </summary>
    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        // Type handles must match exactly, so a subclass instance never equals a MaskSpec.
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((MaskSpec) o);
    }

    /// <summary>
    /// Serves as a hash function for a particular type.
    /// </summary>
    @Override
    public int hashCode()
    {
        // The cast keeps only the low 32 bits of id, so ids that differ only above bit 31 hash
        // alike. For example, 1 and 0x1_0000_0001 both give (int) 1. equalsFields still tells them
        // apart through the full long comparison.
        return ((super.hashCode() * 397) ^ (int) this.id) * 397 ^ (this.palette != null ? this.palette.hashCode() : 0);
    }
}
