package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimalResult;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

/**
 * Holds one value chosen by valueType: 0 is a number, 1 is special, 2 is a keyword. Fields of the
 * other kinds keep their defaults.
 */
public class TaggedValue {

    private double numberValue = Double.NaN;
    private FixedDecimal specialValue = FixedDecimal.DEFAULT;
    private FixedDecimalResult keywordValue = FixedDecimalResult.DEFAULT;

    private int valueType;

    private TaggedValue() {
    }

    public static TaggedValue ofNumber(double numberValue) {
        TaggedValue holder = new TaggedValue();
        holder.numberValue = numberValue;
        holder.valueType = 0;
        return holder;
    }

    static TaggedValue ofSpecial(FixedDecimal specialValue) {
        TaggedValue holder = new TaggedValue();
        holder.specialValue = specialValue;
        holder.valueType = 1;
        return holder;
    }

    static TaggedValue ofKeyword(FixedDecimalResult keywordValue) {
        TaggedValue holder = new TaggedValue();
        holder.keywordValue = keywordValue;
        holder.valueType = 2;
        return holder;
    }

    /**
     * Returns a hash code built from the value type and the value stored for that type.
     *
     * @return The int hash code for this TaggedValue object.
     */
    @Override
    public int hashCode() {
        // The type is mixed into the hash, so equal payload hashes of different kinds still give
        // different sums.
        int hash = 31 * valueType;
        switch (valueType) {
            case 0:
                hash += HashUtils.hash(numberValue);
                break;
            case 1:
                hash += specialValue.hashCode();
                break;
            case 2:
                hash += keywordValue.hashCode();
                break;
        }
        return hash;
    }

    /**
     * Checks that this TaggedValue object is the same as the specified object. The two objects are equal if and only if
     * they have the same class, the same value type and equal values of that type.
     *
     * @param obj The object to be compared with this TaggedValue object.
     * @return True if this TaggedValue object is the same as the obj argument; false
     * otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // The null check comes first so getClass below cannot throw.
        if (ArchiveUtil.isSame(null, obj)) {
            return false;
        }
        if (ArchiveUtil.isSame(this, obj)) {
            return true;
        }
        // Exact class match: a subclass instance is never equal to a TaggedValue.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        TaggedValue other = (TaggedValue) obj;
        if (this.getValueType() != other.getValueType()) {
            return false;
        }

        switch (this.getValueType()) {
            case 0:
                // Compared with ==. Two distinct NaN values are unequal, while 0.0 and -0.0 are
                // equal.
                if (this.numberValue != other.numberValue) {
                    return false;
                }
                return true;
            case 1:
                if (!this.specialValue.equals(other.specialValue)) {
                    return false;
                }
                return true;
            case 2:
                if (!this.keywordValue.equals(other.keywordValue)) {
                    return false;
                }
                return true;
        }
        // Reached only for a valueType outside 0 to 2, which no factory sets.
        return false;
    }

    public int getValueType() {
        return valueType;
    }
}
