/*
 * Writes a revolved surface by extending PlaneSurfaceWriter, so the full plane-surface output
 * comes first. Then comes the AcDbRevolvedSurface group with entity id, binary data, axis, angles,
 * transform matrix items, draft values and two flags. The matrix iterator is disposed in finally.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.core.reflection2.IDisposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;

import java.util.Iterator;

public class RevolvedSurfaceWriter extends PlaneSurfaceWriter {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadRevolvedSurface cadRevolvedSurface = (CadRevolvedSurface) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbRevolvedSurface");
        // Both values use group 90, so only their order tells them apart: entity id first, then
        // the byte count ahead of the binary data.
        e2000Writer.writeInt(90, cadRevolvedSurface.getIdOfRevolveEntity());
        e2000Writer.writeInt(90, cadRevolvedSurface.getBinaryDataSize());
        e2000Writer.writeBinaryData(cadRevolvedSurface.getRevolvedSurfaceBinaryData());
        e2000Writer.writePoint(10, 20, 30, cadRevolvedSurface.getAxisPoint());
        e2000Writer.writePoint(11, 21, 31, cadRevolvedSurface.getAxisVector());
        e2000Writer.writeDouble(40, cadRevolvedSurface.getRevolveAngle());
        e2000Writer.writeDouble(41, cadRevolvedSurface.getStartAngle());
        // Each matrix item becomes one group 42, unboxed to double, in iteration order. As many
        // are written as the collection holds.
        Iterator iterator = cadRevolvedSurface.getTransformMatrixItems().iterator();
        try {
            while (iterator.hasNext()) {
                e2000Writer.writeDouble(42, TypeHelper.unbox(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Draft and twist values follow the matrix and are written whatever its length.
        e2000Writer.writeDouble(43, cadRevolvedSurface.getDraftAngle());
        e2000Writer.writeDouble(44, cadRevolvedSurface.getStartDraftDistance());
        e2000Writer.writeDouble(45, cadRevolvedSurface.getEndDraftDistance());
        e2000Writer.writeDouble(46, cadRevolvedSurface.getTwistAngle());
        e2000Writer.writeBoolean(290, cadRevolvedSurface.getSolidFlag());
        e2000Writer.writeBoolean(291, cadRevolvedSurface.getCloseToAxisFlag());
    }
}
