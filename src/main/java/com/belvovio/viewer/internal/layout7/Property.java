/*
 * Named document property whose value is one of a fixed set of types, numbered by typeOf, with an
 * optional pending value that takes precedence over the stored one. Every read goes through
 * getRawValue. A pending value therefore shows in getValue, getType, toString and the typed
 * getters until setRawValue stores a new value and clears it. Dates are turned into FixedDecimal
 * on the way in. getValue unwraps FixedDecimal values and escapes low control characters in
 * strings.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.words.internal.ByteConstants;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

import java.util.Date;

public class Property implements Cloneable {

    private String name;

    /**
     * Alternative text kept apart from the value; it starts empty and the setter refuses null.
     */
    private String textOverride = "";

    private Object storedValue;

    /**
     * Null means there is no pending value; while it is set, it hides storedValue from every read
     * through getRawValue.
     */
    private Object pendingValue = null;

    Property(String name, Object value) {
        ArchiveUtil.requireNonEmpty(name, "name");
        this.name = name;
        setValue(value);
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        Object object;
        // A FixedDecimal, including one made from a Date, is returned through its own getValue.
        if ((object = getRawValue()) instanceof FixedDecimal) {
            return ((FixedDecimal) object).getValue();
        }
        if (getType() == 4) {
            // Control characters are written as _xHHHH_ escapes.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < ((String) object).length(); i++) {
                char c;
                // Only chars with codes 0 through 8 are escaped; e.g. "a" + char 1 + "b" becomes
                // "a_x0001_b". A tab and all higher characters are copied unchanged.
                if ((c = ((String) object).charAt(i)) <= '\b') {
                    ArchiveUtil.appendFormat(stringBuilder, "_x{0:X4}_", new Object[] { Integer.valueOf(c) });
                    continue;
                }
                stringBuilder.append(c);
            }
            object = stringBuilder.toString();
        }
        return object;
    }

    public void setValue(Object value) {
        if (value instanceof Date)
            value = FixedDecimal.fromDate((Date) value);
        setRawValue(value);
    }

    final Object getPendingValue() {
        return this.pendingValue;
    }

    /**
     * Passing null withdraws the pending value and makes storedValue visible again.
     */
    final void setPendingValue(Object value) {
        this.pendingValue = value;
    }

    final Object getRawValue() {
        if (this.pendingValue == null)
            return this.storedValue;
        return this.pendingValue;
    }

    final void setRawValue(Object value) {
        // Null, and any type that typeOf maps to 8, is rejected before anything changes; a
        // successful store also drops the pending value.
        ArchiveUtil.requireNonNull(value, "value");
        if (typeOf(value) == 8)
            throw new IllegalArgumentException("The type of the value is not supported for a document property value.");
        this.storedValue = value;
        this.pendingValue = null;
    }

    public int getType() {
        return typeOf(getRawValue());
    }

    final String getTextOverride() {
        return this.textOverride;
    }

    final void setTextOverride(String value) {
        ArchiveUtil.requireNonNull(value, "value");
        this.textOverride = value;
    }

    @Override
    public String toString() {
        // Booleans print as Y or N, FixedDecimal through toText and doubles through IntFormatter;
        // every other type uses its own toString.
        switch (getType()) {
            case 0:
                if (((Boolean)getRawValue()).booleanValue())
                    return "Y";
                return "N";
            case 1:
                return ((FixedDecimal)getRawValue()).toText();
            case 2:
                return IntFormatter.formatDouble(((Double)getRawValue()).doubleValue());
        }
        return getRawValue().toString();
    }

    /**
     * The typed getters cast the current value, so calling one that does not match getType throws
     * ClassCastException.
     */
    public int getInt() {
        return ((Integer)getRawValue()).intValue();
    }

    public double getDouble() {
        return ((Double)getRawValue()).doubleValue();
    }

    final FixedDecimal getFixedDecimal() {
        return (FixedDecimal)getRawValue();
    }

    public boolean getBoolean() {
        return ((Boolean)getRawValue()).booleanValue();
    }

    public byte[] toByteArray() {
        return (byte[])getRawValue();
    }

    final void setString(String value) {
        setRawValue(value);
    }

    final void setInt(int value) {
        setRawValue(Integer.valueOf(value));
    }

    final Property copy() {
        // Object.clone copies fields only, so the new Property shares its value objects with this
        // one.
        return (Property)memberwiseClone();
    }

    static int typeOf(Object value) {
        // String is checked before String[], and String[] before Object[], because a String[] is
        // also an Object[]. A byte[] is not an Object[] and reaches its own check. Null and
        // unlisted types get 8.
        if (value instanceof String)
            return 4;
        if (value instanceof Boolean)
            return 0;
        if (value instanceof FixedDecimal)
            return 1;
        if (value instanceof Integer || value instanceof Integer)
            return 3;
        if (value instanceof Double)
            return 2;
        if (value instanceof String[])
            return 5;
        if (value instanceof Object[])
            return 6;
        if (value instanceof byte[])
            return 7;
        return 8;
    }

    static Object defaultValue(int type) {
        // Returns the empty value for each type code; 8 gives null and any code outside 0 to 8
        // throws.
        switch (type) {
            case 0:
                return Boolean.FALSE;
            case 1:
                return FixedDecimal.ZERO;
            case 2:
                return Double.valueOf(0.0D);
            case 3:
                return Integer.valueOf(0);
            case 4:
                return "";
            case 5:
                return new String[0];
            case 6:
                return new Object[0];
            case 7:
                return ByteConstants.EMPTY;
            case 8:
                return null;
        }
        throw new IllegalStateException("Unknown property type.");
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
