/*
 * Sized, indexed list of vertices that the rasterizer reads by position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

public interface VertexSource<TVertex> {
    int size();

    TVertex VertexSource_VertexAt(int x);
}
