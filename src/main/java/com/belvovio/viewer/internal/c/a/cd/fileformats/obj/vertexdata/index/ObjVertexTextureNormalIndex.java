package com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * This class helps to parse and track 'f' vertexdata, which might have one of the following formats:
 * < vertex index >
 * < vertex index >/< texture index >
 * < vertex index >//< normal index >
 * < vertex index >/< texture index >/< normal index >
 */
public class ObjVertexTextureNormalIndex extends ObjVertexTextureIndex {
    /**
     * Gets or sets the index of the normal.
     * @value The index of the normal.
     */
    private int normalIndex;

    public final int getNormalIndex() {
        return normalIndex;
    }

    /**
     * Gets or sets the index of the normal.
     * @value The index of the normal.
     */
    public final void setNormalIndex(int value) {
        normalIndex = value;
    }

    /**
     * All three indices start at 0, which format treats as absent texture and normal.
     */
    public ObjVertexTextureNormalIndex() {
    }

    ObjVertexTextureNormalIndex(String tokenString, ObjRoot parent) {
        super(tokenString, parent);
    }

    public static ObjVertexTextureNormalIndex parseTextureNormal(String tokenString, ObjRoot parent) {
        return new ObjVertexTextureNormalIndex(tokenString, parent);
    }

    @Override
    protected void init(String[] index, ObjRoot parent) {
        // Vertex and texture are filled by the base init. The normal is only read from a third
        // part; otherwise it stays 0.
        super.init(index, parent);

        if (index.length > 2) {
            // Negative normal indices count back from the current number of normals.
            setNormalIndex(fixIndex(index[2], parent.getNormals().size()));
        }
    }

    ObjVertexTextureNormalIndex(int vertexIndex, int textureIndex, int normalIndex) {
        super(vertexIndex, textureIndex);

        setNormalIndex(normalIndex);
    }

    /**
     * Creates the specified vertex index.
     * @param vertexIndex Index of the vertex.
     * @param textureIndex Index of the texture.
     * @param normalIndex Index of the normal.
     * @return The {@code ObjVertexTextureNormalIndex}.
     */

    public static ObjVertexTextureNormalIndex create(int vertexIndex, int textureIndex, int normalIndex) {
        return new ObjVertexTextureNormalIndex(vertexIndex, textureIndex, normalIndex);
    }

    @Override
    public String format() {
        // Unlike the base classes, the vertex number is always written here, even when it is 0.
        if (getNormalIndex() == 0 && getTextureIndex() == 0) {
            return IntFormatter.format(getVertexIndex());
        }

        // With vertex 3: texture 5 and normal 0 give "3/5", texture 0 and normal 2 give "3//2",
        // and both set give "3/5/2".
        if (getTextureIndex() != 0 && getNormalIndex() == 0) {
            return Strings.format("{0}/{1}", new Object[]{getVertexIndex(), getTextureIndex()});
        }

        if (getTextureIndex() == 0 && getNormalIndex() != 0) {
            return Strings.format("{0}//{1}", new Object[]{getVertexIndex(), getNormalIndex()});
        }

        return Strings.format("{0}/{1}/{2}", new Object[]{getVertexIndex(), getTextureIndex(), getNormalIndex()});
    }
}
