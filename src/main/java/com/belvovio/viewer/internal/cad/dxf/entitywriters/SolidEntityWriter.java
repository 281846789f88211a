/*
 * Serializes a CadSolid entity. It writes the base entity fields, the AcDbTrace subclass marker,
 * four corner points under codes 10 to 13 with matching 20s and 30s, an optional thickness and the
 * extrusion direction.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public class SolidEntityWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase cadObject, DxfWriter writer) {
        // The cast comes before the super call, so a non-CadSolid object fails with
        // ClassCastException before any of its fields reach the writer.
        CadSolid solid = (CadSolid) cadObject;
        super.writeEntityCommon(cadObject, writer);
        writer.writeSubclassMarker(100, "AcDbTrace");
        //write first corner
        writer.writePoint3D(10, 20, 30, solid.getFirstCorner());
        //write second corner
        writer.writePoint(11, 21, 31, solid.getSecondCorner());
        //write third corner
        writer.writePoint(12, 22, 32, solid.getThirdCorner());
        //write fourth corner
        writer.writePoint3D(13, 23, 33, solid.getFourthCorner());

        // A NaN thickness counts as unset and is skipped, so no 39 entry appears in that case.
        if (!DoubleUtils.isNaN(solid.thickness))
            writer.writeDouble(39, solid.thickness);

        //write extrusion direction
        writer.writePoint3D(210, 220, 230, solid.getExtrusionDirection());
    }
}
