/*
 * Reads the 16-bit variant of the Lut8Tag layout. Lut8Tag.read drives the whole sequence, while
 * these overrides take each curve's entry count from the stream, read entries as 16-bit values,
 * give the CLUT two bytes per entry and accept only the signature that tagTypeName names
 * Lut16Type.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;

public class Lut16Tag extends Lut8Tag {
    @Override
    protected int readEntryCount(ProfileStreamReader reader) {
        return reader.readUInt16();
    }

    @Override
    protected float[] readEntries(ProfileStreamReader reader, int count) {
        // The mask keeps the count within 0..65535.
        int l = count & 65535;
        return reader.readNormalizedUInt16s(l);
    }

    @Override
    protected void validateType() {
        if (this.signature != 1835430962) {
            throw new InvalidHeaderException();
        }
    }

    @Override
    protected byte bytesPerEntry() {
        return (byte) 2;
    }

    @Override
    public boolean isSixteenBit() {
        return true;
    }
}
