/*
 * Feeds one polygon of a mesh part to the rasterizer as vertices pairing a position with a colour,
 * turning polygons of three or more corners into triangles first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.c.a.cd.g.geometry.VectorMatrixPair;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.IndexBuffer;
import com.belvovio.viewer.internal.geometry5.Part;
import com.belvovio.viewer.internal.geometry5.PolygonTriangulator;
import com.belvovio.viewer.internal.geometry5.Vector3;

public class PatchEdgeVertices implements VertexSource {
    private Vector3 scratch = new Vector3();

    private ItemList<Integer> indices;

    private Part patch;

    @Override
    public final int size() {
        return this.indices.size();
    }

    public PatchEdgeVertices(IndexBuffer indices, Part patch) {
        // With three or more corners the polygon normal is computed and handed to the
        // triangulator; one or two corners keep the given index list as is, for a point or a line.
        if (indices.indices.size() > 2) {
            Vector3.computeNormal(patch.positions, indices.indices).copyTo(scratch);
            this.indices = PolygonTriangulator.triangulate(patch.positions, (indices.indices), this.scratch.copy());
        } else {
            this.indices = indices.indices;
        }
        this.patch = patch;
    }

    public final VectorMatrixPair edgeVertexAt(int i) {
        // i counts through the resolved index list, while ix picks the matching slot in the part's
        // positions and segments lists.
        int ix = indices.get_Item(i).intValue();
        Vector3 position = this.patch.positions.get_Item(ix).copy();
        Color2 colour = this.patch.segments.get_Item(ix).copy();
        return new VectorMatrixPair(position.copy(), colour.copy());
    }

    @Override
    public Object VertexSource_VertexAt(int i) {
        return edgeVertexAt(i);
    }
}
