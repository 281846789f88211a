/*
 * Supplies TRACE entity data to HatchEntityConverter, which does the rendering itself. This class
 * provides only the four corner points and a reference value taken from the extrusion direction.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.cad.entity.convert.HatchEntityConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TraceRenderer extends HatchEntityConverter {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.TRACE;
    }

    @Override
    protected ItemList<Cad3DPoint> getVertices(CadEntityBase entity) {
        CadTrace traceEntity = (CadTrace) entity;
        // The list always holds exactly four points, in order from first to fourth, as the trace
        // stores them.
        ItemList<Cad3DPoint> result = new ItemList();
        result.addItem(traceEntity.getFirstPoint());
        result.addItem(traceEntity.getSecondPoint());
        result.addItem(traceEntity.getThirdPoint());
        result.addItem(traceEntity.getFourthPoint());
        return result;
    }

    @Override
    protected Cad3DPoint getReferencePoint(CadEntityBase entity) {
        CadTrace traceEntity = (CadTrace) entity;
        // The extrusion direction, not a position, is returned as the reference point.
        return traceEntity.getExtrusionDirection();
    }
}
