/*
 * Reads and writes a polyface mesh's M and N vertex counts as two bit shorts, and after loading
 * links a run of vertex loaders back to the mesh. populateReferences() looks for the first
 * adjacent pair of handle references with index 4 and treats their offsets as an inclusive range.
 * It then sets the parent mesh on every vertex loader found in that range. beforeRead() and
 * readXdata() add handle seek and advance steps before the inherited behavior.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;

/**
 * Polyface mesh entity.
 */
public class PolyFaceMeshEntity extends CadReferencedEntity {

    protected final CadPolyFaceMesh getMesh() {
        return mesh;
    }

    private final CadPolyFaceMesh mesh;

    public PolyFaceMeshEntity(CadPolyFaceMesh polyfaceMesh, int baseHandle, DrawingHeader header) {
        super(polyfaceMesh, baseHandle, header);
        this.mesh = polyfaceMesh;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);

        for (int i = 0; i < getHandleRefs().size(); i++) {
            if (getHandleRefs().get_Item(i).getIndex() == 4
                    && i + 1 < getHandleRefs().size()
                    && getHandleRefs().get_Item(i + 1).getIndex() == 4) {
                long begin = getHandleRefs().get_Item(i).getOffset();
                long end = getHandleRefs().get_Item(i + 1).getOffset();
                // Example: offsets 0x20 and 0x23 visit 0x20, 0x21, 0x22 and 0x23; an end below
                // begin visits nothing, and offsets with no loader or a non-vertex loader are
                // skipped.
                for (long j = begin; j <= end; j++) {
                    CadVertexEntity vertex = TypeHelper.<CadVertexEntity>as(objects.getObject(j), CadVertexEntity.class);
                    if (vertex != null) {
                        vertex.setParentMesh(mesh);
                    }
                }
                // Only the first qualifying pair is used.
                break;
            }
        }
    }

    @Override
    public boolean isDeferred() {
        mesh.setMeshMVertexCount(readBitShort());
        mesh.setMeshNVertexCount(readBitShort());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        writer.writeBitShort(mesh.getMeshMVertexCount());
        writer.writeBitShort(mesh.getMeshNVertexCount());
        return true;
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        advanceHandle();
        super.readXdata(bitBuffer);
    }
}
