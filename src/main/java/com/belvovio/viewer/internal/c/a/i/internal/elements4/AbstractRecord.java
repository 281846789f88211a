package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public abstract class AbstractRecord extends BaseRecord    {
    protected AbstractRecord(BaseRecord source) {
        super(source);
    }
    ///#region Các hàm được sử dụng để get/set các cờ trong FlagWord liên quan tới Nibble (bit 8-11)
    final byte getNibble() {
        return (byte) (((short) getFlagWord() & 0xF00) >> 8);
    }

    final void setNibble(byte value) {
        // Masks to 4 bits before shifting, so only the value's low nibble is stored. Example: 0x1A
        // stores 0xA in bits 8-11.
        short shortValue = (short) ((TypeHelper.toInt(Byte.valueOf(value), 6) & 0xF) << 8);
        // Clears bits 8-11 first. All other flag-word bits are kept.
        setFlagWord((short) ((short) getFlagWord() & 0xFFFFF0FF));
        setFlagWord((short) ((short) getFlagWord() | shortValue));
    }
    ///#endregion Các hàm được sử dụng để get/set các cờ trong FlagWord liên quan tới Nibble (bit 8-11)
}
