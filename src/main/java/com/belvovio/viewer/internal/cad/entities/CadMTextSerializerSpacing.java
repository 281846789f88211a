/*
 * A multiline text layout that adds line spacing. read takes a bit-short style, a double factor
 * and one bit that is discarded. write emits the same two values followed by a false bit.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadMTextSerializerSpacing extends CadMTextSerializer {
    public CadMTextSerializerSpacing(CadMText entity, int iVersion, DrawingHeader docHeader) {
        super(entity, iVersion, docHeader);
    }

    @Override
    protected void readLineSpacing() {
        this.getMText().setLineSpacingStyle(this.readBitShort());
        this.getMText().setSpacingFactor(this.readDouble());
        this.readBit();
    }

    @Override
    protected void writeLineSpacing() {
        this.builder.writeBitShort((short) this.getMText().getLineSpacingStyle());
        this.builder.writeDouble(this.getMText().getSpacingFactor());
        this.builder.writeBit(false);
    }
}
