/*
 * Writes a CadSpatialIndex object: base fields under the AcDbIndex name, its timestamp as a double
 * under code 40, then the AcDbSpatialIndex subclass marker.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialIndex;

public class SpatialIndexWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbIndex";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);
        CadSpatialIndex index = (CadSpatialIndex) cadObject;
        // The timestamp is written before the AcDbSpatialIndex marker, so it sits in the AcDbIndex
        // part of the record.
        writer.writeDouble(40, index.getTimestamp());
        writer.writeSubclassMarker(100, "AcDbSpatialIndex");
    }
}
