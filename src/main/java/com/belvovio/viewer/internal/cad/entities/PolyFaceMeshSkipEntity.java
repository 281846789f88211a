/*
 * Leaves the stream untouched, since read() and write() are empty, and fills the mesh from an
 * LwPolylineVertex instead. populateReferences() runs the inherited vertex-range linking, then
 * passes this object as the visitor to LwPolylineVertex.linkVertices. applyVertex() copies fields
 * from an LwPolylineVertex into the mesh and ignores any other entity.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;

/**
 * Polyface mesh entity that skips data reading and applies vertex data from LW polyline vertices.
 */
public class PolyFaceMeshSkipEntity extends PolyFaceMeshEntity implements ObjectVisitor {

    public PolyFaceMeshSkipEntity(CadPolyFaceMesh polyfaceMesh, int baseHandle, DrawingHeader header) {
        super(polyfaceMesh, baseHandle, header);
    }

    @Override
    public void read() {
    }

    @Override
    public void write(BitBuffer bitBuffer) {
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);
        LwPolylineVertex.linkVertices(this, objects);
    }

    @Override
    public final void applyVertex(CadReferencedEntity entity) {
        LwPolylineVertex vertex = TypeHelper.<LwPolylineVertex>as(entity, LwPolylineVertex.class);
        if (vertex != null) {
            getMesh().setFlag(vertex.getColorIndex());
            getMesh().setStartWidth(vertex.getStartWidth());
            getMesh().setEndWidth(vertex.getEndWidth());
            // Each of these vertex values is masked to 0..255 before narrowing to short, so a
            // value of -1 becomes 255 rather than staying negative.
            getMesh().setMeshMVertexCount((short) (vertex.getLineWeight() & 0xff));
            getMesh().setMeshNVertexCount((short) (vertex.getVisibility() & 0xff));
            getMesh().setSurfaceMDensity((short) (vertex.getTangentFlag() & 0xff));
            getMesh().setSurfaceNDensity((short) (vertex.getLineTypeScale() & 0xff));
            getMesh().setSurfaceType((short) (vertex.getFlags() & 0xff));
            getMesh().setThickness(vertex.getBulge());
        }
    }
}
