/*
 * Reads three fields packed in the flag word: bit 15 as enabled, bits 8 to 14 as a 7-bit mask
 * byte, and bits 0 to 7 as the value byte. It also stores a separate int value and a style object.
 * For flag word 0x8A05, isEnabled is true, getMaskByte is 10 and getValueByte is 5.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PageObject;

public class ByteMaskRecord extends PaintFill {
    private int value;
    private PageObject style;

    public ByteMaskRecord(BaseRecord data) {
        super(data);
    }

    public final boolean isEnabled() {
        return this.getFlag(15);
    }

    public final void setEnabled(boolean value) {
        this.setFlag(15, value);
    }

    public final byte getMaskByte() {
        // The 0x7F00 mask leaves out bit 15, so the result is 0 to 127 and the enabled bit never
        // leaks into it.
        return (byte) ((this.getFlagWord() & '\u7f00') >> 8);
    }

    public final void setMaskByte(byte value) {
        // Clearing bits 8 to 14 first keeps old mask bits from mixing with the new ones; both
        // writes go through setFlagWord, so an override there sees each step.
        this.setFlagWord((short) (this.getFlagWord() & ~0x7f00));
        this.setFlagWord((short) (this.getFlagWord() | (short) (TypeHelper.toInt(Byte.valueOf(value), 6) << 8)));
    }

    public final byte getValueByte() {
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        super.setByteValue(value);
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final PageObject getStyle() {
        return this.style;
    }

    public final void setStyle(PageObject value) {
        this.style = value;
    }
}
