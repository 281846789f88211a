/*
 * Reads an XYZ tag: it checks the type signature, skips the reserved word, then reads three signed
 * 15.16 fixed-point numbers into the single XyzColor that getXyz returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.XyzColor;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;

public class XyzTag extends LutTag {

    private final XyzColor xyz = new XyzColor();

    @Override
    public void read(ProfileStreamReader reader) {
        // Offset Field Content Encoded as...
        // 0 "XYZ" (58595A20h) tag signature
        // 4 reserved, set to zero UInt32Number
        // 8 CIE XYZ value XYZNumber

        typeSignature = (int)reader.readUInt32();
        checkSignature();
        reserved = reader.readUInt32();
        // The int cast makes the UInt32 signed before the division by 65536, so 0x00010000 gives
        // 1.0 and 0xFFFF8000 gives -0.5.
        xyz.setX((int) reader.readUInt32() / 65536f);
        xyz.setY((int) reader.readUInt32() / 65536f);
        xyz.setZ((int) reader.readUInt32() / 65536f);
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != TagTypes.XYZ_TYPE) {
            throw new InvalidHeaderException();
        }
    }

    /**
     * Returns the held object itself, so changes the caller makes to it show up in this tag.
     */
    public XyzColor getXyz() {
        return xyz;
    }
}
