package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Record carrying a single offset on top of the base fields.
 */
public class RecordOffset extends IntFieldsRecord {
    public RecordOffset(DocumentObject documentObject) {
        super(documentObject);
    }

    private long offset;
    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(RecordOffset obj) {
        // Compares the full 64-bit offset, while hashCode uses only its low 32 bits.
        return super.equalsBase(obj) && this.offset == obj.offset;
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

        // Only objects with the same type handle reach the cast below.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((RecordOffset)obj);
    }

    /**
     * Returns a hash code for this instance.
     * @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        // Each step multiplies by 397 and then XORs, so the order of the steps changes the hash.
        result = (result * 397) ^ (int) this.offset;

        return result;
    }
}
