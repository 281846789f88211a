/*
 * Adds nothing to TriangulationMesh; both constructors defer to the matching base constructors.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public final class PlainTexture extends TriangulationMesh {
    public PlainTexture() {
    }

    public PlainTexture(EdgeList edgeList, VertexList vertexList) {
        super(edgeList, vertexList);
    }
}
