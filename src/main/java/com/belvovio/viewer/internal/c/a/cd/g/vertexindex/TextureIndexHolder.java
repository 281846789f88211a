/*
 * Keeps a growable list of texture vertex indices that starts empty; getTextureIndices returns
 * that same list every time, so callers fill it in place.
 */
package com.belvovio.viewer.internal.c.a.cd.g.vertexindex;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureIndex;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Holds single or multiple index(es) of texture vertex(es).
 */
public class TextureIndexHolder {
    private ItemList<ObjVertexTextureIndex> textureIndices = new ItemList<ObjVertexTextureIndex>();

    public final ItemList<ObjVertexTextureIndex> getTextureIndices() {
        return this.textureIndices;
    }
}
