/*
 * Holds one XYZ triple read from a profile tag. readFrom reads and checks the type signature,
 * reads a reserved word, and then decodes three fixed-point components.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class MatrixTag extends CurveTagBase {
    private XyzValue xyz = new XyzValue();

    @Override
    public void readFrom(IccBinaryReader reader) {
        this.signature = com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Long.valueOf(reader.readUInt32()), 10);
        this.checkSignature();
        this.reserved = reader.readUInt32();
        // components are stored as 16.16 fixed point values
        this.xyz.x2 = (int) (reader.readUInt32() & 0xFFFFFFFFL) / 65536.0F;
        this.xyz.y = (int) (reader.readUInt32() & 0xFFFFFFFFL) / 65536.0F;
        this.xyz.z = (int) (reader.readUInt32() & 0xFFFFFFFFL) / 65536.0F;
    }

    @Override
    protected void checkSignature() {
        // Any other type signature throws ValidationException before the components are read.
        if (this.signature != 0x58595A20) {
            throw new ValidationException();
        }
    }

    public XyzValue getXyz() {
        return xyz;
    }
}
