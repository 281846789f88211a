/*
 * Holds a byte mode, position, normal and tangent float arrays, and an int face array on a
 * StyleElement. Only faces can be read back, and getEffect returns null, so the node yields no
 * drawable itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class MeshNode extends StyleElement {
    private byte mode;
    private float[] positions;
    private float[] normals;
    private float[] tangents;
    private int[] faces;

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setPositions(float[] positions) {
        this.positions = positions;
    }

    public final void setNormals(float[] normals) {
        this.normals = normals;
    }

    public final void setTangents(float[] tangents) {
        this.tangents = tangents;
    }

    /**
     * Returns the stored face array itself, not a copy.
     */
    public final int[] getFaces() {
        return faces;
    }

    public final void setFaces(int[] faces) {
        this.faces = faces;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
