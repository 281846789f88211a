/*
 * Reads and writes a polyface mesh's M and N vertex counts plus a bit long kept in maxIndex, then
 * attaches vertex and sequence-end loaders to the mesh during reference resolution.
 * populateReferences() walks the handle references from the second one onward. Each index 3
 * reference that resolves to a CadVertexEntity or SeqendWriterBase gets the mesh as its object
 * link. The maxIndex value read in isDeferred() bounds that walk, so isDeferred() has to run
 * before populateReferences().
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;

/**
 * Polyface mesh entity that links its vertex objects to the mesh.
 */
public class PolyFaceMeshIndexEntity extends CadReferencedEntity {

    private final CadPolyFaceMesh mesh;
    /**
     * Stays 0 until isDeferred() reads it; at 0 the walk links at most one loader.
     */
    private int maxIndex = 0;

    public PolyFaceMeshIndexEntity(CadPolyFaceMesh polyfaceMesh, int baseHandle, DrawingHeader header) {
        super(polyfaceMesh, baseHandle, header);
        this.mesh = polyfaceMesh;
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);

        int vertexCount = 0;
        // Index 0 is skipped, and at most maxIndex + 1 loaders are linked: maxIndex 2 stops after
        // three, and a negative maxIndex links none.
        for (int i = 1; i < getHandleRefs().size() && vertexCount <= maxIndex; i++) {
            if (getHandleRefs().get_Item(i).getIndex() == 3) {
                CadObjectLoader vertexObject = objects.getObject(getHandleRefs().get_Item(i).getOffset());
                if (vertexObject != null && (TypeHelper.isInstanceOf(vertexObject, CadVertexEntity.class)
                        || TypeHelper.isInstanceOf(vertexObject, SeqendWriterBase.class))) {
                    vertexObject.setObjectLink(mesh);
                    vertexCount++;
                }
            }
        }
    }

    @Override
    public boolean isDeferred() {
        mesh.setMeshMVertexCount(readBitShort());
        mesh.setMeshNVertexCount(readBitShort());
        maxIndex = readBitLong();
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        writer.writeBitShort(mesh.getMeshMVertexCount());
        writer.writeBitShort(mesh.getMeshNVertexCount());
        writer.writeBitLong(maxIndex);
        return true;
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeString(String value) {
        writeText(value);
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
