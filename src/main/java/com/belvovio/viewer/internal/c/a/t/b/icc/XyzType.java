/*
 * Reads one XYZ triple. After the signature check and the reserved word, three 32-bit values are
 * converted with TypeHelper.toInt and divided by 65536, so a raw value of 63190 becomes about
 * 0.9642.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

// XYZType (XYZArrayType) tag.
class XyzType extends LutTagBase {
    private XyzValue xyzValue = new XyzValue();

    @Override
    public void read(ProfileDataReader reader) {
        typeSignature = TypeHelper.toInt(reader.readUInt32(), 10);
        checkSignature();
        reserved = reader.readUInt32();
        xyzValue.x = TypeHelper.toInt(reader.readUInt32(), 10) / 65536f;
        xyzValue.y = TypeHelper.toInt(reader.readUInt32(), 10) / 65536f;
        xyzValue.z = TypeHelper.toInt(reader.readUInt32(), 10) / 65536f;
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != 1482250784) {
            throw new ValidationException();
        }
    }

    public XyzValue getXyzValue() {
        return xyzValue;
    }
}
