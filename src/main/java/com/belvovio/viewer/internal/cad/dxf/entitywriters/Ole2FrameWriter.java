/*
 * Writes an OLE2 frame entity in a fixed order. After the superclass's common output come the
 * AcDbOle2Frame marker, version, a text group 3, the two corners and the type codes. Then a length
 * in group 90, the binary block in 310 groups and a closing text group 1.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;

public class Ole2FrameWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadOle2Frame cadOle2Frame = (CadOle2Frame) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbOle2Frame");
        e2000Writer.writeValue(70, cadOle2Frame.getVersionNumber());
        e2000Writer.writeText(3, cadOle2Frame.getBinaryDataLength1());
        e2000Writer.writePoint(10, 20, 30, cadOle2Frame.getUpperLeftCorner());
        e2000Writer.writePoint(11, 21, 31, cadOle2Frame.getLowerRightCorner());
        e2000Writer.writeValue(71, cadOle2Frame.getOleObjectType());
        e2000Writer.writeValue(72, cadOle2Frame.getTileModeDescriptor());
        e2000Writer.writeValue(73, cadOle2Frame.getAttribute73());
        e2000Writer.writeInt(90, cadOle2Frame.getBinaryDataLength2());

        // getBinaryData must not return null here. An empty array skips the 310 groups, while
        // group 90 is still written from its own getter.
        if (cadOle2Frame.getBinaryData().length > 0) {
            e2000Writer.writeBinary(cadOle2Frame.getBinaryData(), 310);
        }

        // The end text is written whether or not binary data was present.
        e2000Writer.writeText(1, cadOle2Frame.getOleDataEnd());
    }
}
