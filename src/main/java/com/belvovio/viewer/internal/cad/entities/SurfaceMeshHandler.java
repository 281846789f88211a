/*
 * Extends the polygon mesh handler, but read and write are no-ops, so this handler itself neither
 * consumes nor emits stream data. populateReferences does the base vertex-range linking and then
 * calls LwPolylineVertex.linkVertices with this handler. applyWidthData copies the fields of an
 * LwPolylineVertex onto the mesh and ignores any other entity type.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SurfaceMeshHandler extends PolygonMeshHandler implements ObjectVisitor
{
	public SurfaceMeshHandler(CadPolygonMesh mesh, int iBits, DrawingHeader fileHeader)
    {
        super(mesh, iBits, fileHeader);
    }

    @Override
    public void read() { }

    @Override
    public void write(BitBuffer buffer) { }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection)
    {
        super.populateReferences(cadObjectCollection);

        LwPolylineVertex.linkVertices(this, cadObjectCollection);
    }

    @Override
    public final void applyWidthData(CadReferencedEntity endPolyline)
    {
        LwPolylineVertex vertex = TypeHelper.asType(endPolyline, LwPolylineVertex.class);

        if (vertex != null)
        {
            // Values move across by a fixed pairing, not by matching names: the color index
            // becomes the mesh flag, and further down the bulge becomes the thickness.
            this.getMesh().setFlag(vertex.getColorIndex());
            this.getMesh().setStartWidth(vertex.getStartWidth());
            this.getMesh().setEndWidth(vertex.getEndWidth());
            // Masking with 0xff keeps only the low eight bits, giving 0..255; a value of -2
            // becomes 254.
            this.getMesh().setMeshMVertexCount((short)(vertex.getLineWeight3() & 0xff));
            this.getMesh().setMeshNVertexCount((short)(vertex.getVisibility() & 0xff));
            this.getMesh().setSurfaceMDensity((short)(vertex.getTangentFlag() & 0xff));
            this.getMesh().setSurfaceNDensity((short)(vertex.getLineTypeScale() & 0xff));
            this.getMesh().setSurfaceType((short)(vertex.getFlags5() & 0xff));
            this.getMesh().setThickness(vertex.getBulge());
        }
    }
}
