package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ShiftedByteRecord extends MaskSpec {

    public ShiftedByteRecord(BaseRecord record)    {
        super(record);
    }

    ///#region Các hàm được sử dụng để get/set các cờ trong FlagWord liên quan tới ShiftedValue (bit 1-7)
    public final byte getShiftedValue() {
        // The value sits in bits 1-7, above the bit 0 flag. Example: flag word 0x00A5 gives 0xA4
        // >> 1 = 0x52.
        byte result = (byte) (((short) getFlagWord() & 0xFE) >> 1);
        return result;
    }

    public final void setShiftedValue(byte value) {
        // Clears bits 1-7 before the OR so old bits do not mix in. Bit 0 and the high byte are
        // kept. The shift and byte cast drop the value's top bit.
        setFlagWord((short) ((short) getFlagWord() & ~0xFE));
        setFlagWord((short) ((short) getFlagWord() | TypeHelper.toInt(Byte.valueOf((byte) (TypeHelper.toInt(Byte.valueOf(value), 6) << 1)), 6)));
    }
    ///#endregion Các hàm được sử dụng để get/set các cờ trong FlagWord liên quan tới ShiftedValue (bit 1-7)


    ///#region Các hàm được sử dụng để get/set các cờ trong FlagWord liên quan tới FlagValue (bit 0)
    public final boolean isFlagSet() {
        return getFlag(0);
    }

    public final void setFlagSet(boolean value) {
        setFlag(0, value);
    }
    ///#endregion Các hàm được sử dụng để get/set các cờ trong FlagWord liên quan tới FlagValue (bit 0)
}
