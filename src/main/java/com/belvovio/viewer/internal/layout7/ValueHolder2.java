/*
 * Holds one value of five possible kinds: a string, a double, a FixedDecimal, a FixedDecimalResult
 * or a TripleKey, with valueType recording which one is live. The constructor is private, so
 * instances come only from the static factories, each setting one field and its type; no shown
 * method changes them afterwards. equals and hashCode compare the type first and then look only at
 * the field that type selects.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimalResult;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

public class ValueHolder2 {
    /**
     * Slots not selected by valueType keep these defaults and are never read by equals or
     * hashCode.
     */
    private double doubleValue = Double.NaN;
    private String stringValue;
    private FixedDecimal kindValue = FixedDecimal.DEFAULT;
    private FixedDecimalResult styleValue = FixedDecimalResult.DEFAULT;
    private TripleKey objectValue;
    /**
     * 0 is string, 1 double, 2 FixedDecimal, 3 FixedDecimalResult and 4 TripleKey; the factories
     * assign no other value.
     */
    private int valueType;

    private ValueHolder2() {
    }

    /**
     * A null string is accepted: it hashes as 0, and two null-string holders are equal through
     * objectEquals.
     */
    public final static ValueHolder2 ofString(String value) {
        ValueHolder2 holder;
        (holder = new ValueHolder2()).stringValue = value;
        holder.valueType = 0;
        return holder;
    }

    public final static ValueHolder2 ofDouble(double value) {
        ValueHolder2 holder;
        (holder = new ValueHolder2()).doubleValue = value;
        holder.valueType = 1;
        return holder;
    }

    final static ValueHolder2 ofKind(FixedDecimal value) {
        ValueHolder2 holder;
        (holder = new ValueHolder2()).kindValue = value;
        holder.valueType = 2;
        return holder;
    }

    final static ValueHolder2 ofStyle(FixedDecimalResult value) {
        ValueHolder2 holder;
        (holder = new ValueHolder2()).styleValue = value;
        holder.valueType = 3;
        return holder;
    }

    /**
     * Only this factory rejects null, since hashCode and equals call methods on objectValue
     * without a null check.
     */
    public final static ValueHolder2 ofObject(TripleKey value) {
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
        } else {
            ValueHolder2 holder;
            (holder = new ValueHolder2()).objectValue = value;
            holder.valueType = 4;
            return holder;
        }
    }

    @Override
    public int hashCode() {
        // The type is folded in first, so a double holder hashes as 31 plus the double's hash and
        // a null-string holder hashes as 0.
        int hash = 31 * this.valueType;
        switch (this.valueType) {
            case 0:
                return hash + (this.stringValue != null ? this.stringValue.hashCode() : 0);
            case 1:
                return hash + HashUtils.hashDouble(this.doubleValue);
            case 2:
                return hash + this.kindValue.hashCode();
            case 3:
                return hash + this.styleValue.hashCode();
            case 4:
                return hash + this.objectValue.hashCode();
            default:
                return hash;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Null is rejected before obj.getClass() is called below.
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        } else if (obj.getClass() != this.getClass()) {
            return false;
        } else {
            ValueHolder2 other;
            if (this.getValueType() != (other = (ValueHolder2) obj).getValueType()) {
                return false;
            } else {
                switch (this.getValueType()) {
                    case 0:
                        return ArchiveUtil.objectEquals(this.stringValue, other.getStringValue());
                    case 1:
                        // Uses plain == comparison, so a NaN value never equals another NaN and
                        // 0.0 equals -0.0.
                        return this.doubleValue == other.doubleValue;
                    case 2:
                        return this.kindValue.equals(other.kindValue);
                    case 3:
                        return this.styleValue.equals(other.styleValue);
                    case 4:
                        return this.objectValue.equals(other.objectValue);
                    // Unreachable for factory-made holders, whose type is always 0 to 4.
                    default:
                        return false;
                }
            }
        }
    }

    public int getValueType() {
        return this.valueType;
    }

    public String getStringValue() {
        return this.stringValue;
    }
}
