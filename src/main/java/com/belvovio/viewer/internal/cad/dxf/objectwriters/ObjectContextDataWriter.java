/*
 * Writes the common context-data fields: a value under code 70 and one under code 290. Then it
 * opens the annotation-scale subclass marker, so fields that a subclass writes after calling this
 * method fall under that marker.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbObjectContextData;

public abstract class ObjectContextDataWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbObjectContextData";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        CadAcDbObjectContextData acDbObjectContextData = (CadAcDbObjectContextData) obj;
        writer.writeValue(70, acDbObjectContextData.getAttribute70());
        writer.writeValue(290, acDbObjectContextData.getAttribute290());
        writer.writeMarker(100, "AcDbAnnotScaleObjectContextData");
    }
}
