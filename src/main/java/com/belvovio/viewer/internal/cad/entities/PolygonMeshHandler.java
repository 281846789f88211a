/*
 * Reads and writes the header of a polygon mesh entity and links its vertices to the mesh.
 * isDeferred reads six bit shorts into the CadPolygonMesh, and writesExtraData writes the M and N
 * vertex counts and densities. populateReferences runs once the object collection is loaded and
 * sets the mesh as the object link of every vertex whose handle lies in the range given by the
 * handle references. getMesh gives subclasses access to the same mesh.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PolygonMeshHandler extends CadReferencedEntity
{
    private CadPolygonMesh mesh;
    protected final CadPolygonMesh getMesh() {
        return this.mesh;
    }

    public PolygonMeshHandler(CadPolygonMesh mesh, int iBits, DrawingHeader fileHeader)
    {
        super(mesh, iBits, fileHeader);
        this.mesh = mesh;
    }

    @Override
    public void populateReferences(CadObjectCollection collection)
    {
        super.populateReferences(collection);

        // the first pair of consecutive references with index 4 gives the range of vertex handles
        for (int i = 0; i < getHandleRefs().size(); i++)
        {
            // The i + 1 bound keeps the lookahead inside the list. A lone index-4 entry at the end
            // is passed over, and when no pair exists no vertex is linked.
            if (getHandleRefs().get_Item(i).getIndex() == 4 && i + 1 < getHandleRefs().size() && getHandleRefs().get_Item(i + 1).getIndex() == 4)
            {
                long currentIdentifier = this.getHandleRefs().get_Item(i).getOffset();
                long endIdentifier = this.getHandleRefs().get_Item(i + 1).getOffset();
                // Both ends are inclusive and every handle in between is tried: offsets 0x20 and
                // 0x23 look up 0x20, 0x21, 0x22 and 0x23, skipping any that is missing or not a
                // vertex. If the start offset exceeds the end, nothing is linked.
                while (currentIdentifier <= endIdentifier)
                {
                    CadVertexEntity model = TypeHelper.asType(collection.getObject(currentIdentifier), CadVertexEntity.class);

                    if (model != null)
                    {
                        model.setObjectLink(this.getMesh());
                    }

                    currentIdentifier += 1;
                }

                // Only the first matching pair is used; any later pairs are ignored.
                break;
            }
        }
    }

    @Override
    public boolean isDeferred()
    {
        this.getMesh().a(this.readBitShort());
        this.getMesh().setSurfaceType(this.readBitShort());
        this.getMesh().setMeshMVertexCount(this.readBitShort());
        this.getMesh().setMeshNVertexCount(this.readBitShort());
        this.getMesh().setSurfaceMDensity(this.readBitShort());
        this.getMesh().setSurfaceNDensity(this.readBitShort());

        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer)
    {
        writer.writeBitShort(this.getMesh().getMeshMVertexCount());
        writer.writeBitShort(this.getMesh().getMeshNVertexCount());
        writer.writeBitShort(this.getMesh().getSurfaceMDensity());
        writer.writeBitShort(this.getMesh().getSurfaceNDensity());

        return true;
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        super.readXdata(buffer);
    }
}
