/*
 * Extends the vertex-only face index with a texture index, taken from the second slash-separated
 * field of an OBJ face token. Parsing runs through the base constructor, which splits the token
 * and calls the overridden init. format writes the stored values back out.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ObjVertexTextureIndex extends ObjVertexIndex {
    /**
     * Gets or sets the index of the texture.
     * @value The index of the texture.
     */
    private int textureIndex;

    public final int getTextureIndex() {
        return textureIndex;
    }

    /**
     * Gets or sets the index of the texture.
     * @value The index of the texture.
     */
    public final void setTextureIndex(int value) {
        textureIndex = value;
    }

    ObjVertexTextureIndex(String indexString, ObjRoot parent) {
        super(indexString, parent);
    }

    public static ObjVertexTextureIndex parseTexture(String indexString, ObjRoot parent) {
        return new ObjVertexTextureIndex(indexString, parent);
    }

    @Override
    protected void init(String[] index, ObjRoot parent) {
        super.init(index, parent);

        // Without a second field the texture index stays 0. Otherwise fixIndex resolves it against
        // the parent's texture count, so "2" becomes 1 and "-1" with 5 textures becomes 4.
        if (index.length > 1) {
            setTextureIndex(fixIndex(index[1], parent.getTextures().size()));
        }
    }

    ObjVertexTextureIndex(int vertexIndex, int textureIndex) {
        super(vertexIndex);

        setTextureIndex(textureIndex);
    }

    protected ObjVertexTextureIndex() {
    }

    @Override
    public String format() {
        String textureIndexStr = Strings.EMPTY;
        String textureIndexPrefix = Strings.EMPTY;

        if (getTextureIndex() != 0) {
            textureIndexStr = IntFormatter.format(getTextureIndex());
            textureIndexPrefix = "/";
        }
        // The prefix sits between the two parts: vertex 3 and texture 7 give 3/7, while texture 0
        // drops both the slash and the number, giving 3.
        return Strings.format("{0}{2}{1}", new Object[]{super.format(), textureIndexStr, textureIndexPrefix});
    }
}
