/*
 * Writes a subdivision mesh after the common entity pairs and the AcDbSubDMesh marker. It first
 * writes the version, blend case and subdivision level, then six sections in a fixed order:
 * vertices, face list, edges, edge creases, sub-entity markers and overridden properties. Each
 * section is a count pair followed by one pair per element. The counts come from their own
 * getters, separate from the collections being iterated, so the mesh object has to keep them
 * consistent with those collections.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.external.libs.cad.dxf.reflection2.Disposable;
import com.belvovio.viewer.internal.external.libs.cad.io.formats.dxf.text.writing.DxfWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MeshWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase obj, DxfWriter writer) {
        // The cast throws ClassCastException for any entity other than a CadMesh.
        CadMesh mesh = (CadMesh) obj;

        super.writeEntityCommon(mesh, writer);

        writer.writeSubclassMarker(100, "AcDbSubDMesh");
        writer.writeValue(71, mesh.getVersionNumber());                  // 71 - Version number
        writer.writeValue(72, mesh.getBlendCase());                  // 72 - Blend case

        writer.writeInt(91, mesh.getSubdivisionLevelNumber());         // 91 - Subdivision level

        // The vertex count comes first, then each vertex as a 10/20/30 triple in list order.
        writer.writeInt(92, mesh.getVertexCount());         // 92 - Vertex count
        Iterator vertexIterator = mesh.getVertices().iterator();
        try {
            while (vertexIterator.hasNext()) {
                writer.writePoint(10, 20, 30, (Cad3DPoint) vertexIterator.next());
            }
        } finally {
            // release the enumerator if it holds resources
            if (TypeHelper.isInstanceOf(vertexIterator, Disposable.class)) {
                ((Disposable) vertexIterator).dispose();
            }
        }

        // The face list is written as a flat run of integers, all under code 90, after its size
        // under 93.
        writer.writeInt(93, mesh.getSizeOfFaceList());         // 93 - Face list size
        Iterator faceIterator = mesh.getFaceList().iterator();
        try {
            while (faceIterator.hasNext()) {
                writer.writeInt(90, TypeHelper.cast(faceIterator.next(), int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(faceIterator, Disposable.class)) {
                ((Disposable) faceIterator).dispose();
            }
        }

        // Edges also use code 90, as do the face list, the sub-entity count and the overridden
        // properties. Only the count pair before each run tells a reader which run it is in.
        writer.writeInt(94, mesh.getEdgeCount());         // 94 - Edge count
        Iterator edgeIterator = mesh.getEdges().iterator();
        try {
            while (edgeIterator.hasNext()) {
                writer.writeInt(90, TypeHelper.cast(edgeIterator.next(), int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(edgeIterator, Disposable.class)) {
                ((Disposable) edgeIterator).dispose();
            }
        }

        // Each crease value is written as a double under 140, after the crease count under 95.
        writer.writeInt(95, mesh.getEdgeCreaseCount());         // 95 - Edge crease count
        Iterator creaseIterator = mesh.getEdgeCreases().iterator();
        try {
            while (creaseIterator.hasNext()) {
                writer.writeDouble(140, TypeHelper.cast(creaseIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(creaseIterator, Disposable.class)) {
                ((Disposable) creaseIterator).dispose();
            }
        }
        // The sub-entity count reuses code 90, and its markers use 91, the same code as the
        // subdivision level written earlier.
        writer.writeInt(90, mesh.getSubEntityCount());         // 90 - Sub-entity count
        Iterator subEntityIterator = mesh.getSubEntityMarkers().iterator();
        try {
            while (subEntityIterator.hasNext()) {
                writer.writeInt(91, TypeHelper.cast(subEntityIterator.next(), int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(subEntityIterator, Disposable.class)) {
                ((Disposable) subEntityIterator).dispose();
            }
        }

        // The overridden property count is written under 92, the same code as the vertex count. It
        // is followed by each property value as an integer under 90.
        writer.writeValue(92, mesh.getOverriddenPropertyCount());         // 92 - Overridden property count
        Iterator propertyIterator = mesh.getOverriddenProperties().iterator();
        try {
            while (propertyIterator.hasNext()) {
                writer.writeInt(90, TypeHelper.cast(propertyIterator.next(), int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(propertyIterator, Disposable.class)) {
                ((Disposable) propertyIterator).dispose();
            }
        }

    }
}
