/*
 * Reads a tag header, rejecting any signature but the expected one, then the offset field. It
 * keeps the next four bytes as raw data, with no conversion and no getter in this class.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.tags;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccDataReader;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;

class PairOperands extends TagData {

    private byte[] data;

    PairOperands() {
    }

    @Override
    public void readFrom(IccDataReader binaryReader) {
        this.signature = TypeHelper.castToInt32(Long.valueOf(binaryReader.readUInt32()), 10);
        checkSignature();
        this.offset = binaryReader.readUInt32();
        this.data = binaryReader.readBytes(4);
    }

    @Override
    protected void checkSignature() {
        // 'sf32'
        if (this.signature != 1936287520) {
            throw new InvalidSignatureException();
        }
    }
}
