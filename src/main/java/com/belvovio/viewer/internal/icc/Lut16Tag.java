/*
 * Reads the 16-bit LUT tag by reusing Lut8Tag's read sequence and overriding its hooks: entry
 * counts come from the stream, tables hold 16-bit samples, and CLUT entries are two bytes wide.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class Lut16Tag extends Lut8Tag {

    @Override
    protected int readEntryCount(IccReader reader) {
        return reader.readUFix16();
    }

    @Override
    protected float[] readTable(IccReader reader, int count) {
        return reader.readNormalizedShorts(TypeHelper.castToInt32(Integer.valueOf(count), 8));
    }

    @Override
    protected byte getBytesPerEntry() {
        return 2;
    }

    @Override
    public boolean hasCustomSampling() {
        return true;
    }

    @Override
    protected void verifySignature() {
        if (signature != 1835430962) {
            throw new InvalidProfileException();
        }
    }

}
