/*
 * Shared base for the vertex writers. writeEntityCommon adds the AcDbVertex marker after the base
 * fields, except for face records. Subclasses then add their own marker and call
 * writeVertexFields. That method emits the location and only those optional attributes that hold a
 * real value. Widths, bulge and tangent use NaN as the unset mark; flags, mesh indices and the
 * vertex id use their type's minimum value.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class CadVertexWriterBase extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        super.writeEntityCommon(entity, writer);
        // Face records get no AcDbVertex marker, so only the base entity fields come before
        // whatever the subclass writes.
        if (!TypeHelper.isInstance(entity, CadFaceRecord.class)) {
            writer.writeSubclassMarker(100, "AcDbVertex");
        }
    }

    /**
     * The output order is fixed: the location in 10/20/30, then 40, 41, 42, 70, 50, 71 to 74 and
     * 91. For example, a vertex with only a bulge of 0.5 set writes 10, 20, 30 and 42 = 0.5.
     */
    final void writeVertexFields(CadVertexBase vertex, DxfWriter writer, String subClass) {
        writer.writeDouble(10, vertex.getLocationPoint().getX());
        writer.writeDouble(20, vertex.getLocationPoint().getY());
        writer.writeDouble(30, vertex.getLocationPoint().getZCoordinate());
        // Optional values are only written when they are set (not NaN / not the minimum sentinel)
        if (!DoubleUtils.isNaN(vertex.startingWidth)) {
            writer.writeDouble(40, vertex.startingWidth);
        }
        if (!DoubleUtils.isNaN(vertex.endingWidth)) {
            writer.writeDouble(41, vertex.endingWidth);
        }
        if (!DoubleUtils.isNaN(vertex.bulge)) {
            writer.writeDouble(42, vertex.bulge);
        }

        if (vertex.flags != Short.MIN_VALUE) {
            writer.writeInt16(70, vertex.flags);
        }

        if (!DoubleUtils.isNaN(vertex.curveFitTangentDirection)) {
            writer.writeDouble(50, vertex.curveFitTangentDirection);
        }
        if (vertex.meshVertexIndex1 != Short.MIN_VALUE) {
            writer.writeInt16(71, vertex.meshVertexIndex1);
        }
        if (vertex.meshVertexIndex2 != Short.MIN_VALUE) {
            writer.writeInt16(72, vertex.meshVertexIndex2);
        }
        if (vertex.meshVertexIndex3 != Short.MIN_VALUE) {
            writer.writeInt16(73, vertex.meshVertexIndex3);
        }
        if (vertex.meshVertexIndex4 != Short.MIN_VALUE) {
            writer.writeInt16(74, vertex.meshVertexIndex4);
        }
        if (vertex.vertexId != Integer.MIN_VALUE) {
            writer.writeInt32(91, vertex.vertexId);
        }

    }
}
