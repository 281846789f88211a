/*
 * A vertex loader whose read and write do nothing. Its only work is copying four values from a
 * PointEntity3D into the vertex's four mesh vertex indices, in the order color index, line type
 * index, line weight and visibility.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class MeshFaceObject extends MeshVertexHandler implements ObjectVisitor {

    public MeshFaceObject(
            final CadVertexBase cadVertex,
            final int version,
            final DrawingHeader header) {
        super(cadVertex, version, header);
    }

    /**
     * Consumes no bits, so the indices come only from readMeshVertexIndices.
     */
    @Override
    public void read() {

    }

    @Override
    public void write(final BitBuffer bitBuffer) {

    }

    @Override
    public final void readMeshVertexIndices(final CadReferencedEntity entity) {
        // An entity that is not a PointEntity3D leaves the vertex unchanged.
        final PointEntity3D cadPointEntity = TypeHelper.tryCast(entity, PointEntity3D.class);
        if (cadPointEntity != null) {
            this.getCadVertex().setMeshVertexIndex1(cadPointEntity.getColorIndex());
            this.getCadVertex().setMeshVertexIndex2(cadPointEntity.getLineTypeIndex());
            this.getCadVertex().setMeshVertexIndex3(cadPointEntity.getLineWeight4());
            this.getCadVertex().setMeshVertexIndex4(cadPointEntity.getVisibility());
        }
    }
}
