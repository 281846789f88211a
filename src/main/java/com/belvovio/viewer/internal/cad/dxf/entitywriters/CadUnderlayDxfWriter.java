/*
 * Writes an underlay reference entity to DXF after the base fields and the AcDbUnderlayReference
 * marker. In order, it writes the definition object id, insertion point, per-axis scales,
 * rotation, extrusion, the flag, contrast and fade values, and then the boundary points. Each
 * scale is omitted when NaN; every other value is written unconditionally.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.core.cad.common.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

import java.util.Iterator;

public class CadUnderlayDxfWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        CadUnderlay underlay = (CadUnderlay) cadEntityBase;
        super.writeEntityCommon(cadEntityBase, dxfWriter);
        dxfWriter.writeSubclass(100, "AcDbUnderlayReference");
        dxfWriter.writeStringValue(340, underlay.getAcDbUnderlayDefinitionObjectId());
        dxfWriter.writePoint(10, 20, 30, underlay.getInsertionPoint());
        // Each axis is checked on its own, so an underlay may carry only X and Y scales with no
        // code-43 group.
        if (!DoubleUtils.isNaN(underlay.getScaleX())) {
            dxfWriter.writeDouble(41, underlay.getScaleX());
        }

        if (!DoubleUtils.isNaN(underlay.getScaleY())) {
            dxfWriter.writeDouble(42, underlay.getScaleY());
        }

        if (!DoubleUtils.isNaN(underlay.getScaleZ())) {
            dxfWriter.writeDouble(43, underlay.getScaleZ());
        }

        dxfWriter.writeDouble(50, underlay.getRotationAngle());
        dxfWriter.writeVector(210, 220, 230, underlay.getExtrusionDirection());
        dxfWriter.writeInt(280, underlay.getUnderlayFlags());
        dxfWriter.writeInt(281, underlay.getContrast());
        dxfWriter.writeInt(282, underlay.getFade());
        {
            // Boundary points are 2D: each becomes a code-11 X followed by a code-21 Y, with no Z
            // group, so three points produce six groups. The iterator is disposed in finally when
            // it supports disposal.
            Iterator<Cad2DPoint> fitPointsHolder = underlay.getBoundaryPoints().iterator();
            try {
                while (fitPointsHolder.hasNext()) {
                    Cad2DPoint point = fitPointsHolder.next();
                    dxfWriter.writeDouble(11, point.getX());
                    dxfWriter.writeDouble(21, point.getY());
                }
            } finally {
                if (TypeHelper.isInstanceOf(fitPointsHolder, DisposableIterator.class)) {
                    ((DisposableIterator) fitPointsHolder).dispose();
                }
            }
        }
    }
}
