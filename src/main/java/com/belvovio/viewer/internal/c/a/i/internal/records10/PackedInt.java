/*
 * Splits one 32-bit value into a 20-bit signature in the upper bits, which must equal 900097, and
 * a 12-bit field in the lower bits, which defaults to 2. getMagic returns the signature and
 * getVersion returns the lower field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 - Sign: SIG (Signature), 20 bits
 - Magic: MAG (Magic number), 12 bits
 */
public final class PackedInt extends CoordinateIndexer {
    public PackedInt() {
        magic = 2;
    }

    /**
     Сигнатура для записи. "Signature, 900097"

     */
    private int version = 900097;

    public final int getMagic() {
        return version;
    }

    private void setMagic(int value) {
        if (value != 900097) {
            throw new ArgumentOutOfRangeException("value");
        }
        version = value;
    }

    /**
     Magic объекта.

     */
    private int magic;

    public final int getVersion() {
        return magic;
    }

    private void setVersion(int value) {
        magic = value;
    }

    @Override
    public void setValue(Object value) {
        int val = TypeHelper.convertTo(value, int.class);

        // The long mask keeps the shifted result non-negative, even though a value carrying this
        // signature is a negative int. A mismatch throws before the lower 12 bits are stored.
        setMagic((int) ((0xfffff000L & val) >> 12));
        setVersion((int) (0xFFF & val));
    }
}
