/*
 * Reads an XYZ tag: a tag signature that must match a fixed value, a type signature, then x, y and
 * z in that order. Each raw 32-bit value is divided by 65536, so 65536 becomes 1.0 and 98304
 * becomes 1.5.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

//----------------------------------------------------------------------------
// XYZType item
//----------------------------------------------------------------------------
class XyzTag
    extends TransformTagBase
{
    /**
     * Filled in place by read, so each read replaces the values seen through getXyz.
     */
    private Xyz xyz = new Xyz();

    //------------------------------------------------------------------------
    @Override
    public void read(BinaryReader reader)
    {
        // tag signature
        tagSignature = TypeUtil.toInt(reader.readUInt32(), 10);

        // check signature
        checkSignature();

        // type signature
        typeSignature = reader.readUInt32();

        // parse XYZ values
        xyz.x = TypeUtil.toInt(reader.readUInt32(), 10) / 65536.0F;
        xyz.y = TypeUtil.toInt(reader.readUInt32(), 10) / 65536.0F;
        xyz.z = TypeUtil.toInt(reader.readUInt32(), 10) / 65536.0F;
    }

    //------------------------------------------------------------------------
    @Override
    protected void checkSignature()
    {
        // A mismatch throws before any value is read, leaving xyz unchanged.
        if (tagSignature != 1482250784)
        {
            throw new TagTypeException();
        }
    }

    /**
     * Returns the stored object itself, so the caller sees any later read.
     */
    public Xyz getXyz()
    {
        return xyz;
    }
}
