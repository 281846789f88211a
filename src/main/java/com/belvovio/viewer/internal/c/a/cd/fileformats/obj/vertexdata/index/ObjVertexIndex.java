package com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata.index;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ObjVertexIndex {
    /**
     * Gets or sets the index of the vertex.
     * @value The index of the vertex.
     */

    private int vertexIndex;

    public final int getVertexIndex() {
        return vertexIndex;
    }

    /**
     * Gets or sets the index of the vertex.
     * @value The index of the vertex.
     */
    public final void setVertexIndex(int value) {
        vertexIndex = value;
    }

    /**
     * This calls the overridable init during construction. Subclass overrides therefore run before
     * their own constructor bodies and must not depend on them. The parent must be non-null.
     */
    ObjVertexIndex(String indexString, ObjRoot parent) {
        String[] index = Strings.split(indexString, '/');

        init(index, parent);
    }

    public static ObjVertexIndex parse(String indexString, ObjRoot parent) {
        return new ObjVertexIndex(indexString, parent);
    }

    ObjVertexIndex(int vertexIndex) {
        setVertexIndex(vertexIndex);
    }

    protected void init(String[] index, ObjRoot parent) {
        // The vertex field is always the first slash-separated part; negative indices count back
        // from the current vertex count.
        setVertexIndex(fixIndex(index[0], parent.getVertices().size()));
    }

    protected ObjVertexIndex() {
    }

    public String format() {
        String vertexIndexStr = Strings.EMPTY;

        // Index 0 formats as an empty string; any other value is written as stored.
        if (getVertexIndex() != 0) {
            vertexIndexStr = IntFormatter.format(getVertexIndex());
        }

        return vertexIndexStr;
    }

    /**
     * Converts an OBJ index (1-based, or negative relative to the end) to a 0-based one;
     * an empty value gives -1.
     * @param value The index text.
     * @param count The number of items the index refers to.
     * @return The fixed index.
     */
    protected static int fixIndex(String value, int count) {
        // With count 10: "3" gives 2, "-1" gives 9, "-2" gives 8, "0" gives 0, and an empty value
        // gives -1.
        if (Strings.isNullOrEmpty(value)) {
            return -1;
        }

        int index = HandleConverter.toInt32(value);

        if (index > 0) {
            return index - 1; // .obj usually starts with 1
        } else if (index < 0) {
            return count + index; // -1 means the last number, -2 means the before last
        } else {
            return index;
        }
    }
}
