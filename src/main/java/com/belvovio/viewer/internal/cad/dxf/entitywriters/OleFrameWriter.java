/*
 * Writes an OLE frame entity: after the superclass's common output, the AcDbOleFrame marker,
 * version, length group 90, any binary data and the closing group 1 string.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;

public class OleFrameWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadOleFrame cadOleFrame = (CadOleFrame) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbOleFrame");
        e2000Writer.writeValue(70, cadOleFrame.getVersionNumber());
        e2000Writer.writeInt(90, cadOleFrame.getBinaryDataLength());

        // An empty array writes no binary groups, but the 90 length still appears; a null array
        // would throw here.
        if (cadOleFrame.getBinaryData().length > 0) {
            e2000Writer.writeBinaryData(cadOleFrame.getBinaryData());
        }

        e2000Writer.writeString(1, cadOleFrame.getOleDataEnd());
    }
}
