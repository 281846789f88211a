/*
 * Wraps one Vertex in a VertexHolder, stored at construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

class MeshPart extends VertexHolder
{
    public MeshPart(Vertex vertex)
    {
        this.vertex = vertex;
    }
}
