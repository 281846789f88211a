/*
 * Serializes a CadShape entity. It writes the shared entity fields from EntityWriterBase, then the
 * AcDbShape subclass marker, then insertion point, size, name and optional numeric properties, and
 * ends with the extrusion direction.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public class ShapeEntityWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase cadObject, DxfWriter writer) {
        // The cast throws ClassCastException for any entity that is not a CadShape, before this
        // method writes anything.
        CadShape shape = (CadShape) cadObject;
        super.writeEntityCommon(cadObject, writer);
        writer.writeSubclassMarker(100, "AcDbShape");

        // NaN marks an unset value. Thickness, rotation, x scale and oblique angle are each left
        // out when NaN, while insertion point, size and name are written unconditionally.
        if (!DoubleUtils.isNaN(shape.getThickness()))
            writer.writeDouble(39, shape.getThickness());

        writer.writePoint(10, 20, 30, shape.getInsertionPoint());
        writer.writeDouble(40, shape.getSize());
        writer.writeString(2, shape.getName());

        if (!DoubleUtils.isNaN(shape.getRotationAngle()))
            writer.writeDouble(50, shape.getRotationAngle());

        if (!DoubleUtils.isNaN(shape.xLocalScale))
            writer.writeDouble(41, shape.xLocalScale);

        if (!DoubleUtils.isNaN(shape.getObliqueAngle()))
            writer.writeDouble(51, shape.getObliqueAngle());

        //write extrusion direction
        writer.writePoint3D(210, 220, 230, shape.getExtrusionDirection());
    }
}
