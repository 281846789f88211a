/*
 * Holds a leader line's vertices, optional arrow and annotation points, two count parameters and
 * extra group-code records, and writes them as a block opened by code 304 "LEADER_LINE{" and
 * closed by code 305 "}". writeSubclassData writes, in order: each vertex as codes 10/20/30, the
 * vertex count, the arrow point as 11/21/31 and the annotation point as 12/22/32 when each is set,
 * the flag count, and then every record under its own code. Nothing here links the counts to the
 * lists; both are written as stored.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class LeaderLine extends DwgEntity {

    private ObjectList<Point3d> vertices = new ObjectList<Point3d>();
    private ObjectList<DxfParameter> entityRecords = new ObjectList<DxfParameter>();
    /**
     * Exposed through getArrowPoint and setArrowPoint; written as codes 11/21/31 only when
     * non-null.
     */
    private Point3d lastVertex;
    private Point3d annotationPoint;
    /**
     * Written as its own parameter after the vertices; it is not recomputed from the vertices
     * list.
     */
    private IntegerParameter vertexCount = (IntegerParameter) DxfParameterFactory.createByType(90, 1);
    private IntegerParameter flagCount = (IntegerParameter) DxfParameterFactory.createByType(91, 1);

    /**
     * The entity records.
     */
    public final ObjectList<DxfParameter> getEntityRecords() {
        return entityRecords;
    }

    /**
     * Replaces the list reference; writeSubclassData iterates whichever list is set, so a null
     * list would throw there.
     */
    public final void setEntityRecords(ObjectList<DxfParameter> value) {
        entityRecords = value;
    }

    /**
     * The annotation point.
     */
    public final Point3d getAnnotationPoint() {
        return annotationPoint;
    }

    public final void setAnnotationPoint(Point3d value) {
        annotationPoint = value;
    }

    /**
     * Vertex count.
     */
    public final IntegerParameter getVertexCount() {
        return vertexCount;
    }

    public final void setVertexCount(IntegerParameter value) {
        vertexCount = value;
    }

    public final Point3d getArrowPoint() {
        return lastVertex;
    }

    public final void setArrowPoint(Point3d value) {
        lastVertex = value;
    }

    /**
     * Vertex collection.
     */
    public final ObjectList<Point3d> getVertices() {
        return vertices;
    }

    public final void setVertices(ObjectList<Point3d> value) {
        vertices = value;
    }

    public final IntegerParameter getFlagCount() {
        return flagCount;
    }

    public final void setFlagCount(IntegerParameter value) {
        flagCount = value;
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream) {
        writer.write(stream, IntFormatter.format(304, InvokeContext.current()), "LEADER_LINE{");

        // Vertices are written in list order; an empty list writes no 10/20/30 groups, but the
        // vertex count is still written.
        Iterator<Point3d> tempVar = vertices.iterator();
        try {
            while (tempVar.hasNext()) {
                Point3d v = tempVar.next();
                writer.write(stream, IntFormatter.format(10, InvokeContext.current()), v.getX());
                writer.write(stream, IntFormatter.format(20, InvokeContext.current()), v.getY());
                writer.write(stream, IntFormatter.format(30, InvokeContext.current()), v.getZ());
            }
        } finally {
            // Disposes the iterator if it implements Disposable, even when a write throws.
            if (TypeHelper.isInstance(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        writer.write(stream, vertexCount);

        if (lastVertex != null) {
            writer.write(stream, IntFormatter.format(11, InvokeContext.current()), lastVertex.getX());
            writer.write(stream, IntFormatter.format(21, InvokeContext.current()), lastVertex.getY());
            writer.write(stream, IntFormatter.format(31, InvokeContext.current()), lastVertex.getZ());
        }

        if (annotationPoint != null) {
            writer.write(stream, IntFormatter.format(12, InvokeContext.current()), annotationPoint.getX());
            writer.write(stream, IntFormatter.format(22, InvokeContext.current()), annotationPoint.getY());
            writer.write(stream, IntFormatter.format(32, InvokeContext.current()), annotationPoint.getZ());
        }

        writer.write(stream, flagCount);

        {
            Iterator<DxfParameter> tempVar2 = entityRecords.iterator();
            try {
                while (tempVar2.hasNext()) {
                    DxfParameter entity = tempVar2.next();
                    // Each record's group code comes from the record itself through
                    // IntFormatter.formatCode, so records are not limited to fixed codes.
                    writer.write(stream, IntFormatter.formatCode(entity.getCode()), entity);
                }
            } finally {
                if (TypeHelper.isInstance(tempVar2, Disposable.class)) {
                    ((Disposable) tempVar2).dispose();
                }
            }
        }

        // Closes the block opened with code 304.
        writer.write(stream, IntFormatter.format(305, InvokeContext.current()), "}");
    }
}
