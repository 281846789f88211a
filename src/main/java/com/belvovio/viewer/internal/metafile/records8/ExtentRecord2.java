package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;

/**
 * Record holding one LongPointRecord extent beside the base fields.
 */
public class ExtentRecord2 extends IntFieldsRecord {

    public ExtentRecord2(DocumentObject documentObject) {
        super(documentObject);
    }
    /**
     * Gets the extent.
     *
     */
    private LongPointRecord extent;
    public final LongPointRecord getExtent() {
        return this.extent;
    }

    public final void setExtent(LongPointRecord value) {
        this.extent = value;
    }

    /**
     * Returns a <tt>java.lang.String</tt>  that represents the current  <tt>ExtentRecord2</tt>   object.
     *
     * @return A <tt>java.lang.String</tt>  that represents the current  <tt>ExtentRecord2</tt>   object.
     *
     */
    @Override
    public String toString() {
        return StringUtil.format("{0}, Extent: {1}", super.toString(), this.getExtent());
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(ExtentRecord2 obj) {
        // The extent is compared through equalsValue rather than with ==, so two distinct extent
        // objects can still make equal records.
        return super.equalsBase(obj) && ObjectUtils.equalsValue(this.extent, obj.extent);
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

        // Records with a different type handle are never equal. The check also guards the cast
        // below.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((ExtentRecord2) obj);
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

        // A null extent contributes 0, so a record without an extent still hashes without error.
        result = (result * 397) ^ ((this.extent != null) ? this.extent.hashCode() : 0);

        return result;
    }
}
