package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

/**
 * Record holding a single ColorTableEntry color beside the base fields.
 */
public class SetTextColor  extends IntFieldsRecord {
    public SetTextColor(DocumentObject documentObject) {
        super(documentObject);
    }


    /**
     * Gets the color.
     *
     */
    private ColorTableEntry color;
    public final ColorTableEntry getColor() {
        return this.color;
    }

    public final void setColor(ColorTableEntry value) {
        this.color = value;
    }

    /**
     * Returns a <tt>java.lang.String</tt>  that represents the current  <tt>SetTextColor</tt>   object.
     *
     * @return A <tt>java.lang.String</tt>  that represents the current  <tt>SetTextColor</tt>   object.
     *
     */
    @Override
    public String toString() {
        // Appends the color to the base text, reading it through the getter.
        return StringUtil.format("{0}, Color: {1}", super.toString(), this.getColor());
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(SetTextColor obj) {
        // The color is compared through equalsValue rather than by reference.
        return super.equalsBase(obj) && ObjectUtils.equalsValue(this.color, obj.color);
    }

    /**
     * Determines whether the specified object is equal
     * to the current object.
     *
     * @param obj The object.
     *
     * @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // A differing type handle means unequal. This also keeps the cast below valid.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((SetTextColor) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {

        int result = super.hashCode();

        // A null color adds 0 instead of throwing.
        result = (result * 397) ^ ((this.color != null) ? this.color.hashCode() : 0);

        return result;
    }
}
