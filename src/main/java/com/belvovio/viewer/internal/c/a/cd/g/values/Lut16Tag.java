/*
 * Variant of Lut8Tag for 16-bit tables. The per-curve entry count is read from the data instead of
 * being fixed at 256, samples are 16-bit fractions, the entry size passed to the matrix is 2, and
 * isMonochrome reports true.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class Lut16Tag extends Lut8Tag {

    @Override
    protected int readEntryCount(IccBinaryReader reader) {
        return reader.readInt();
    }

    @Override
    protected float[] readEntries(IccBinaryReader reader, int count) {
        return reader.readUnitFloats16(TypeHelper.castToInt32(count, 8));
    }

    @Override
    protected byte getEntrySize() {
        return 2;
    }

    @Override
    public boolean isMonochrome() {
        return true;
    }

    @Override
    protected void checkSignature() {
        if (signature != 1835430962) {
            throw new ValidationException();
        }
    }

}
