/*
 * Keeps a growable list of vertex indices that starts empty; getVertexIndices returns that same
 * list, which callers fill in place.
 */
package com.belvovio.viewer.internal.c.a.cd.g.vertexindex;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexIndex;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Holds single or multiple vertex index(es).
 */
public class VertexIndexHolder {
    private ItemList<ObjVertexIndex> vertexIndices = new ItemList<ObjVertexIndex>();

    public final ItemList<ObjVertexIndex> getVertexIndices() {
        return this.vertexIndices;
    }
}
