/*
 * Holds the two endpoint position indices of one line, with indexed setters, a text form, copy and
 * equality on both endpoints; LineConnectivity receives each line's endpoints in this form.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class LineVertices extends TypedBase implements Cloneable {
    public long vertexA;
    public long vertexB;

    public final void setVertex(int index, long value) {
        assignVertex(index, value);
    }

    /**
     * Index 0 sets vertexA and 1 sets vertexB; any other index is ignored without error.
     */
    public final void assignVertex(int index, long value) {
        switch (index) {
            case 0:
                vertexA = value;
                break;
            case 1:
                vertexB = value;
                break;
            default:
                break;
        }
    }

    public LineVertices() {
    }

    @Override
    public String toString() {
        // Formats the two endpoints in order, with a semicolon between them.
        return Strings.format("{0}; {1}", new Object[]{vertexA, vertexB});
    }

    public void copyTo(LineVertices target) {
        target.vertexA = vertexA;
        target.vertexB = vertexB;
    }

    public LineVertices copy() {
        LineVertices dstObj = new LineVertices();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(LineVertices obj) {
        // Order matters: endpoints 1,4 do not match 4,1.
        return obj.vertexA == vertexA && obj.vertexB == vertexB;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LineVertices)) return false;
        return matches((LineVertices) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((LineVertices) target);
    }
}
