/*
 * Header carried by every ExtendedRecord2. It starts at version 2 with the fixed magic 900097, and
 * after construction only notifyChange can update both values, from one packed int.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.c.a.cd.g.conversion.TypeConverter;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class VersionedHeader extends Element2 {
    private int version;
    private int magic = 900097;

    public VersionedHeader() {
        version = 2;
    }

    public final int getMagic() {
        return magic;
    }

    private void setMagic(int value) {
        if (value != 900097) {
            throw new ArgumentOutOfRangeException2("value");
        }
        magic = value;
    }

    public final int getVersion() {
        return version;
    }

    private void setVersion(int value) {
        version = value;
    }

    // The packed value holds the magic in the upper 20 bits and the version in the lower 12 bits.
    @Override
    public void notifyChange(Object value) {
        int packed = TypeConverter.unbox(value, int.class).intValue();
        // The long mask stops sign extension, so a packed int with its top bit set still yields a
        // positive magic. A wrong magic throws here, before the version is touched.
        setMagic((int) ((packed & 0xFFFFF000L) >> 12));
        // The lower 12 bits allow versions 0 to 4095; low bits 0x002 give version 2.
        setVersion(packed & 0xFFF);
    }
}
