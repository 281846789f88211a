/*
 * Turns an assignment's context shape into a face list. When the assignment's representation is an
 * ArcSegment, that segment's thickness, start, end, normal and offset are set on every face. The
 * faces are changed through their setters, and the same face list is then wrapped in the returned
 * ShapeResult. If reading the context shape gives no shell model, the result is null.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ArcSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.CurveSegment;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcPlacementListEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.math.EdgeMath;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Face;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.shapes5.ProductShapeReader;
import com.belvovio.viewer.internal.core.modules.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.core.modules.cad.engine.shells.ShellModel;

import java.util.Iterator;

/**
 * Reads the context shape and applies the representation's transform to its faces
 */
public class EdgeStyleApplier implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcPlacementListEntity assignment = (IfcPlacementListEntity) entity;

        ShellModel shellModel = ProductShapeReader.readShape(assignment.getContext().getShape());
        // A missing shell stops the build with a null result before the representation is
        // inspected.
        if (shellModel == null) {
            return null;
        }
        ItemList<Face> shape = shellModel.getFaces();
        ArcSegment edge = (ArcSegment) TypeHelper.castOrNull(assignment.getRepresentation(), ArcSegment
                .class);
        // castOrNull gives null for any other representation type, in which case the faces are
        // returned with their values unchanged.
        if (edge != null) {
            Iterator<Face> faceIterator = shape.iterator();
            try {
                while (faceIterator.hasNext()) {
                    Face face = faceIterator.next();
                    // These values depend only on the edge, so every face receives the same
                    // thickness, edge vectors and offset.
                    double thickness = EdgeMath.thicknessOf(edge);
                    Vector3 v1 = EdgeMath.startOf(edge);
                    Vector3 v2 = EdgeMath.endOf(edge);
                    Vector3 np = EdgeMath.normalOf(edge);
                    Vector3 o = EdgeMath.offsetOf((CurveSegment) edge);
                    face.setThickness(thickness);
                    face.setEdgeVectors(v1, v2, np);
                    face.setOffset(o);
                }
            } finally {
                // Disposal runs even if a setter throws part way through the faces.
                if (TypeHelper.isInstance(faceIterator, Disposable.class)) {
                    ((Disposable) faceIterator).dispose();
                }
            }
        }
        return new ShapeResult(shape);
    }
}
