/*
 * Bundles a triangle's three vertices and three edges as public mutable fields; the constructor
 * only stores the references it is given.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

final class TriangleVertices {
    public Vertex vertex1;
    public Vertex vertex2;
    public Vertex vertex3;
    public Edge edge1;
    public Edge edge2;
    public Edge edge3;

    public TriangleVertices(Vertex vertex1, Vertex vertex2, Vertex vertex3, Edge edge1, Edge edge2, Edge edge3) {
        this.vertex1 = vertex1;
        this.vertex2 = vertex2;
        this.vertex3 = vertex3;
        this.edge1 = edge1;
        this.edge2 = edge2;
        this.edge3 = edge3;
    }
}
