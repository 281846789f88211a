/*
 * Feeds a solid entity into the hatch conversion inherited from HatchEntityConverter. It reports
 * the SOLID type name, supplies the four corners as the outline vertices, and gives the extrusion
 * direction as the reference point.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.core.engine.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.entity.convert.HatchEntityConverter;

public class SolidTessellator extends HatchEntityConverter {

    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.SOLID;
    }

    @Override
    protected ItemList<Cad3DPoint> getVertices(CadEntityBase entity) {
        // The cast throws ClassCastException for any entity that is not a CadSolid, so this
        // converter must only receive SOLID entities.
        CadSolid solid = (CadSolid) entity;
        ItemList<Cad3DPoint> vertices = new ItemList<>();
        // Corners are added first to fourth, so the vertex list keeps the entity's own corner
        // order.
        vertices.addItem(solid.getFirstCorner());
        vertices.addItem(solid.getSecondCorner());
        vertices.addItem(solid.getThirdCorner());
        vertices.addItem(solid.getFourthCorner());

        return vertices;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint getReferencePoint(CadEntityBase entity) {
        return ((com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid) entity).getExtrusionDirection();
    }
}
