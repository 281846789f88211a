/*
 * Reads one XYZ triple from profile data after checking the tag's type signature.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;

class XyzTag extends AbstractColorTransform {
    private XyzValue xyz = new XyzValue();

    //region Helpers

    @Override
    public void read(IccDataReader reader) {
        typeSignature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        checkSignature();

        reserved = reader.readUInt32();

        // Each 32-bit word is divided by 65536, leaving 16 fraction bits, so a raw 65536 gives
        // 1.0.
        xyz.x = TypeHelper.reinterpretAsInt32(reader.readUInt32(), 10) / 65536.0f;
        xyz.y = TypeHelper.reinterpretAsInt32(reader.readUInt32(), 10) / 65536.0f;
        xyz.z = TypeHelper.reinterpretAsInt32(reader.readUInt32(), 10) / 65536.0f;
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != 1482250784) {    // 'XYZ '
            throw new IccCurveTag();
        }
    }

    public XyzValue getXyz() {
        // Returns the stored object itself, so a caller's changes show up in this tag.
        return xyz;
    }

    //endregion
}
