/*
 * Writes a light list: the inherited fields, a version number and a light count, both under code
 * 90, then a handle under code 5 and a name under code 1 for each light.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.thirdparty.drawing.cad.exporting.dxf.ascii.output.core.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;

public class LightListHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbLightList";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter dxfWriter) {
        super.writeFields(cadBaseObject, dxfWriter);
        CadLightList cll = (CadLightList) cadBaseObject;
        dxfWriter.writeInt(90, cll.getVersionNumber());
        dxfWriter.writeInt(90, cll.getLightsNumber());
        // The loop runs to the stored count rather than to a list size, so both lists need at
        // least that many entries; a count of zero writes no pairs.
        for (int i = 0; i < cll.getLightsNumber(); i++) {
            dxfWriter.writeString(5, cll.getLightHandlesList().get_Item(i));
            dxfWriter.writeString(1, cll.getLightNamesList().get_Item(i));
        }
    }
}
