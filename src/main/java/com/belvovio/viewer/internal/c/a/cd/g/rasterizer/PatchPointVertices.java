/*
 * Feeds one polygon of a mesh part to the rasterizer as position-and-normal placements, turning
 * polygons of three or more corners into triangles first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.lib.imaging.core.graphics.transform.Placement;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.PolygonTriangulator;
import com.belvovio.viewer.internal.geometry5.Vector3;

public class PatchPointVertices implements VertexSource {
    private Vector3 scratch = new Vector3();

    private ItemList<Integer> indices;

    private Part patch;

    @Override
    public final int size() {
        return this.indices.size();
    }

    public PatchPointVertices(IndexBuffer indices, Part patch) {
        // The polygon normal is stored in scratch only on this branch, and pointNormal falls back
        // to it later.
        if (indices.indices.size() > 2) {
            Vector3.computeNormal(patch.positions, indices.indices).copyTo(scratch);
            this.indices = PolygonTriangulator.triangulate(patch.positions, (indices.indices), this.scratch.copy());
        } else {
            this.indices = indices.indices;
        }
        this.patch = patch;
    }

    /**
     * Takes a vertex index, not a list position; parts without per-vertex normals give every
     * corner the same polygon normal held in scratch.
     */
    private Vector3 pointNormal(int i) {
        return this.patch.hasPoints() ? this.patch.points.get_Item(i) : this.scratch;
    }

    public final Placement pointVertexAt(int i) {
        // ix is the vertex index read from the resolved list; it selects both the position and the
        // normal.
        int ix = indices.get_Item(i).intValue();
        Vector3 position = this.patch.positions.get_Item(ix).copy();
        Vector3 normal = pointNormal(ix).copy();
        return new Placement(position.copy(), normal.copy());
    }

    @Override
    public Object VertexSource_VertexAt(int i) {
        return pointVertexAt(i);
    }
}
