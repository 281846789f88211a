/*
 * Reads a tag whose body is one XYZ triple. It takes the signature and lets checkSignature reject
 * any other type, then reads the offset field, then stores three 16.16 fixed-point values in the
 * xyz object that getXyz returns.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.tags;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.XyzNumber;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;

public class Countable extends TagBase {

    private XyzNumber xyz = new XyzNumber();

    public XyzNumber getXyz() {
        return this.xyz;
    }

    @Override
    public void readFrom(IccDataReader binaryReader) {
        this.signature = TypeHelper.castToInt32(Long.valueOf(binaryReader.readUInt32()), 10);
        checkSignature();
        this.offset = binaryReader.readUInt32();
        // values are stored as 16.16 fixed point numbers
        this.xyz.x = (int) binaryReader.readUInt32() / 65536.0f;
        this.xyz.y = (int) binaryReader.readUInt32() / 65536.0f;
        this.xyz.z = (int) binaryReader.readUInt32() / 65536.0f;
    }

    @Override
    protected void checkSignature() {
        // 'XYZ '
        if (this.signature != 1482250784) {
            throw new InvalidSignatureException();
        }
    }
}
