/*
 * Writes the MText context-data object: after the fields from ObjectContextDataWriter come a text
 * style handle, flags, and then the position, direction, size, rotation and attachment values,
 * each under a fixed code.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMTextObjectContextDataClass;

public class MTextObjectContextDataHandler extends ObjectContextDataWriter {
    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadAcDbMTextObjectContextDataClass mtext = (CadAcDbMTextObjectContextDataClass) cadBaseObject;
        dxfWriter.writeHandle(340, mtext.getTextStyleHandle());
        dxfWriter.writeValue(70, mtext.getFlags());
        // Position and direction go out one coordinate per call, X, Y and Z under codes 10/20/30
        // and 11/21/31, rather than through a point writer, so each axis comes from its own
        // getter.
        dxfWriter.writeValue(10, mtext.getPositionX());
        dxfWriter.writeValue(20, mtext.getPositionY());
        dxfWriter.writeValue(30, mtext.getPositionZ());
        dxfWriter.writeValue(11, mtext.getDirectionX());
        dxfWriter.writeValue(21, mtext.getDirectionY());
        dxfWriter.writeValue(31, mtext.getDirectionZ());
        dxfWriter.writeValue(40, mtext.getTextHeight());
        dxfWriter.writeValue(41, mtext.getRectangleWidth());
        dxfWriter.writeValue(42, mtext.getRectangleHeight());
        dxfWriter.writeValue(43, mtext.getRotationAngle());
        dxfWriter.writeValue(71, mtext.getAttachmentPoint());
    }
}
