/*
 * Feeds one polygon of a mesh part to the rasterizer as vertices carrying position, colour and
 * normal, turning polygons of three or more corners into triangles first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.core.modules.drawing.graphics.lit.Segment;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.PolygonTriangulator;
import com.belvovio.viewer.internal.geometry5.Vector3;

public class PatchTriangleVertices implements VertexSource {
    private Vector3 scratch = new Vector3();

    private ItemList<Integer> indices;

    private Part patch;

    @Override
    public final int size() {
        return this.indices.size();
    }

    public PatchTriangleVertices(IndexBuffer indices, Part patch) {
        // scratch gets the polygon normal only here; with one or two corners it stays as
        // constructed and is still what pointNormal falls back to.
        if (indices.indices.size() > 2) {
            Vector3.computeNormal(patch.positions, indices.indices).copyTo(scratch);
            this.indices = PolygonTriangulator.triangulate(patch.positions, (indices.indices), this.scratch.copy());
        } else {
            this.indices = indices.indices;
        }
        this.patch = patch;
    }

    /**
     * Indexed by vertex index; without per-vertex normals every corner gets the one polygon normal
     * held in scratch.
     */
    private Vector3 pointNormal(int i) {
        return this.patch.hasPoints() ? this.patch.points.get_Item(i) : this.scratch;
    }

    public final Segment triangleVertexAt(int i) {
        // One index ix reads the same slot of positions, segments and points, so each of those
        // lists must reach the largest index used.
        int ix = indices.get_Item(i).intValue();
        Vector3 position = this.patch.positions.get_Item(ix).copy();
        Color2 colour = this.patch.segments.get_Item(ix).copy();
        Vector3 normal = pointNormal(ix).copy();
        return new Segment(position.copy(), colour.copy(), normal.copy());
    }

    @Override
    public Object VertexSource_VertexAt(int i) {
        return triangleVertexAt(i);
    }
}
