/*
 * Fills the per-entry hooks of CadFieldWriter. Each data entry gets an attribute-93 value before
 * its value and an attribute-94 value plus two strings after it. Type-4 values become a
 * length-prefixed encoded byte string. A null integer attribute is written as 0.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadFieldData;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadFieldTextWriter extends CadFieldWriter {

    public CadFieldTextWriter(BitBuffer bb, CadField field, DrawingHeader header) {
        super(bb, field, header);
    }

    @Override
    protected void writeExtraData(CadFieldData cadFieldData) {
        Integer attribute93 = cadFieldData.getAttribute93();
        this.writeModularInt(null == attribute93 ? 0 : attribute93);
    }

    @Override
    protected void writeSubfieldData(CadFieldData cadFieldData) {
        Integer attribute94 = cadFieldData.getAttribute94();
        this.writeModularInt(null == attribute94 ? 0 : attribute94);
        this.writeString(cadFieldData.getAttribute300());
        this.writeString(cadFieldData.getAttribute302());
    }

    @Override
    protected void writeString2(String getAttribute001) {
        // The encoding takes the document's handles as well as the text, so the same string can
        // encode differently in different documents.
        byte[] bytes = ByteConverter2.encodeText2(getAttribute001, document.getHandles());

        // Size includes the two terminating zero bytes
        this.writeRawShort((short) (2 + bytes.length));
        // Example: 5 encoded bytes give a prefix of 7, then those 5 bytes, then the two zeros
        // below.
        for (byte b : bytes) this.writeByte(b);
        this.writeByte((byte) 0);
        this.writeByte((byte) 0);
    }
}
