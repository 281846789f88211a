/*
 * Writes a model definition: a model path, an enabled flag, the minimum and maximum extents as 3D
 * points, and a scaled flag.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.output.text.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.cad.objects.CadNavisworksModelDef;

public class NavisworksModelDefWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbNavisworksModelDef";
    }

    @Override
    protected void writeFields(CadBaseObject obj, DxfWriter writer) {
        super.writeFields(obj, writer);

        CadNavisworksModelDef navisworksModelDef = (CadNavisworksModelDef) obj;
        writer.writeString(1, navisworksModelDef.getNavisworksModelPath());
        writer.writeBoolean(290, navisworksModelDef.isEnabled());
        // A 3D point is written as three pairs. For example, a minimum extent of (1, 2, 3) gives
        // code 10=1, 20=2 and 30=3, and the maximum uses codes 11, 21 and 31.
        writer.writePoint(10, 20, 30, navisworksModelDef.getMinimumExtentCoordinates());
        writer.writePoint(11, 21, 31, navisworksModelDef.getMaximumExtentCoordinates());
        // This second 290 flag is told apart from the enabled flag only by coming after the
        // extents.
        writer.writeBoolean(290, navisworksModelDef.isScaled());
    }
}
