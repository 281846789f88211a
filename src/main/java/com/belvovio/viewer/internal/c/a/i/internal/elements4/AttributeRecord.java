/*
 * Exposes flag-word bits 8 to 11 as a byte through the nibble accessors, and keeps one rectangle
 * for the record's whole life, which the setter fills.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.bytes.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class AttributeRecord extends AbstractRecord {

    public AttributeRecord(BaseRecord source) {
        super(source);
    }

    public final byte getByteValue2() {
        return TypeHelper.toByte(Byte.valueOf(getNibble()), 6);
    }

    public final void setByteValue2(byte value) {
        setNibble(value);
    }

    private RectangleF2 attributes = new RectangleF2();

    public final RectangleF2 getAttributes() {
        return attributes;
    }

    public final void setAttributes(RectangleF2 value) {
        // The field is never reassigned: the argument's copyTo is handed the existing instance,
        // and a null argument throws NullPointerException.
        value.copyTo(attributes);
    }
}
