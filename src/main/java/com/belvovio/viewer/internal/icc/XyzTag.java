/*
 * Reads an XYZ tag into a single CieXyz after checking the signature and skipping the reserved
 * word.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class XyzTag extends ColorLutBase {

    /**
     * Created up front, so getXyz returns an object even before read has run.
     */
    private CieXyz xyz = new CieXyz();

    @Override
    public void read(IccReader reader) {
        signature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        verifySignature();
        headerReserved = reader.readUInt32();

        // Each component is read as a signed 32-bit value scaled by 1/65536, so 0x0000F6D6
        // gives about 0.9642.
        xyz.X = (int) reader.readUInt32() / 65536f;
        xyz.Y = (int) reader.readUInt32() / 65536f;
        xyz.Z = (int) reader.readUInt32() / 65536f;
    }

    @Override
    protected void verifySignature() {
        if (signature != 1482250784) {
            throw new InvalidProfileException();
        }
    }

    /**
     * Returns the held object itself, so changes a caller makes show up in the tag.
     */
    public CieXyz getXyz() {
        return xyz;
    }

}
