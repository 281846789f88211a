package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.colormanagement.StretchBltMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ButtonAppearance extends IntFieldsRecord
{
    /**
     * Raw mode number. Nothing here checks it against StretchBltMode, so any int can be stored.
     */
    private int stretchMode;

    /**
     * Initializes new ButtonAppearance object with specified parent.
     */
    public ButtonAppearance(DocumentObject parent)
    {
        super(parent);
    }

    /**
     * Stretch mode.
     */
    public final int getStretchMode()
    {
        return this.stretchMode;
    }

    public final void setStretchMode(int value)
    {
        this.stretchMode = value;
    }

    /**
     * Returns a String that represents this instance.
     */
    @Override
    public String toString()
    {
        // Formats the mode through the StretchBltMode enum only for display. Equality and hashing
        // still use the raw int.
        return StringUtil.format("{0}, StretchMode: {1}",
                super.toString(),
                EnumConverter.formatValue(StretchBltMode.class, this.getStretchMode()));
    }

    /**
     * Returns a value indicating whether current instance and specified instance have the same field values.
     */
    protected final boolean equalsFields(ButtonAppearance other)
    {
        return super.equalsBase(other) && this.stretchMode == other.stretchMode;
    }

    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((ButtonAppearance) o);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode()
    {
        // The mode folds in unchanged as hash * 397 ^ stretchMode, matching the plain int
        // comparison in equalsFields.
        return (super.hashCode() * 397) ^ this.stretchMode;
    }
}
