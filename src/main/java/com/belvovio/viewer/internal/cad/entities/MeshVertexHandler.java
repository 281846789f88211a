/*
 * Reads and writes the four mesh vertex indices of a vertex as bit shorts, in index order 1 to 4
 * both ways. On writing, a missing index is written as 0.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class MeshVertexHandler extends CadVertexEntity
{
    public MeshVertexHandler(CadVertexBase vertex, int index, DrawingHeader header) {
        super(vertex, index, header);
    }

    @Override
    public boolean isDeferred() {
        // Returns true after reading four bit shorts, assigned to indices 1 through 4 in stream
        // order.
        getCadVertex().setMeshVertexIndex1(readBitShort());
        getCadVertex().setMeshVertexIndex2(readBitShort());
        getCadVertex().setMeshVertexIndex3(readBitShort());
        getCadVertex().setMeshVertexIndex4(readBitShort());
        return true;
    }

    @Override
    protected boolean writesExtraData(final BitBuffer buffer) {
        // Coalescing writes 0 for an unset index, so it reads back as 0, not as missing.
        streamHelper.writeBitShort(Coalescer.coalesce(getCadVertex().getMeshVertexIndex1(), (short) 0));
        streamHelper.writeBitShort(Coalescer.coalesce(getCadVertex().getMeshVertexIndex2(), (short) 0));
        streamHelper.writeBitShort(Coalescer.coalesce(getCadVertex().getMeshVertexIndex3(), (short) 0));
        streamHelper.writeBitShort(Coalescer.coalesce(getCadVertex().getMeshVertexIndex4(), (short) 0));
        return true;
    }
}
