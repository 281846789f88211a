/*
 * Reads an ICC 'XYZ ' tag. It reads the type signature, checked by validate, then a second 32-bit
 * word, then three 32-bit values divided by 65536 as 16.16 fixed point.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * \internal
 * \brief Represents XYZ tag.
 */
class XyzTag extends ColorTransformBase {
    private XyzValue xyz = new XyzValue();

    @Override
    public void read(IccReader reader) {
        this.tagType = CharFactory.toInt32(reader.readUInt32(), 10);
        validate();

        this.tagOffset = reader.readUInt32();
        // Example: a raw value of 65536 gives 1.0.
        this.xyz.x = CharFactory.toSingle(reader.readUInt32(), 10) / 65536.0f;
        this.xyz.y = CharFactory.toSingle(reader.readUInt32(), 10) / 65536.0f;
        this.xyz.z = CharFactory.toSingle(reader.readUInt32(), 10) / 65536.0f;
    }

    @Override
    protected void validate() {
        // 'XYZ ' type signature
        if (this.tagType != 1482250784)
            throw new IccException();
    }

    /**
     * Returns the held instance itself, so changes made through it change the tag.
     */
    public XyzValue getXyz() {
        return xyz;
    }
}
