package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SaveDc extends IntFieldsRecord {
    public SaveDc(DocumentObject documentObject) {
        super(documentObject);
    }

    /**
     * Unlike the other constructor, this one passes no document object up and fixes the record
     * type at 34.
     */
    public SaveDc()
    {
        setType(34L);
    }
    /**
     *  Gets the saved state.
     */
    private int savedState;
    public final int getSavedState() {
        return this.savedState;
    }

    public final void setSavedState(int value) {
        this.savedState = value;
    }

    /**
     *  Returns a <tt>java.lang.String</tt>  that represents the current <tt>SaveDc</tt> object.
     *  @return A <tt>java.lang.String</tt>  that represents the current <tt>SaveDc</tt>  object.
     */
    @Override
    public String toString() {
        return StringUtil.format("{0}, SavedDc: {1}", super.toString(), this.savedState);
    }

    /**
     *  Compares fields of the class with another object.
     *  @param obj Other object.
     *  @return True if fields are equal.
     */
    protected final boolean equalsFields(SaveDc obj) {
        // savedState is an int and is compared exactly.
        return super.equalsBase(obj) && this.savedState == obj.savedState;
    }

    /**
     *  Determines whether the specified object is equal
     *  to the current object.
     *  @param obj The object.
     *  @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // A differing type handle means unequal. This also keeps the cast below from seeing a
        // foreign object.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((SaveDc) obj);
    }

    /**
     *  Returns a hash code for this instance.
     *  @return A hash code for this object.
     */
    @Override
    public int hashCode() {

        int result = super.hashCode();

        // Already 32 bits, so it is XORed in whole with no cast. A negative value only flips the
        // high bits.
        result = (result * 397) ^ this.savedState;

        return result;
    }
}
