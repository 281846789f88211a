/*
 * Base type exposing a Vertex field that subclasses assign; null until then.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

abstract class VertexHolder {
    protected Vertex vertex;

    public final Vertex getVertex() {
        return vertex;
    }
}
