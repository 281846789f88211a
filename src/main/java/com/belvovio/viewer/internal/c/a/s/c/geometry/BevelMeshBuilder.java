/*
 * Builds bevel meshes for an extruded contour. For each path of the contour, the constructor emits
 * one Mesh2 whose vertices, normals, triangle indices and planar texture coordinates form a strip
 * of quads along every edge of the path, one quad per pair of consecutive bevel anchor points. The
 * work runs in a fixed order: count vertices and indices, fill geometry with flat normals, map
 * UVs, smooth normals across flagged anchor rows, then blend normals across soft corners.
 * smoothNormals and blendCorners rely on the exact vertex layout the constructor writes, and
 * blendCorners also changes the contour points' normal objects in place.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.core.framework.shapes.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.framework.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.framework.shapes.system.collections.ItemList;

import java.util.Iterator;

class BevelMeshBuilder {

    /**
     * Collects one mesh per path, in the order the contour iterator yields them; only the
     * constructor fills it.
     */
    private ItemList<Mesh2> meshes = new ItemList<Mesh2>();

    /**
     * Each anchor's x is passed to getOffsetPoint to place a row in the plane, and its y scales
     * bevelDepth to give that row's z. The flags array runs parallel to the anchors, one flag per
     * anchor row. Throws for a null anchor array, for fewer than two anchors, or for a flags array
     * of a different length.
     */
    public BevelMeshBuilder(ProcessedContour contour, float zOffset, float bevelDepth, boolean isFront, Vector2F[] bevelAnchorPoints, boolean[] bevelSoothingFlags, int bevelType) {
        if (bevelAnchorPoints == null) {
            throw new ArgumentNullException("bevelAnchorPoints");
        }

        if (bevelAnchorPoints.length < 2) {
            throw new ArgumentException("The size of the point array must be greater than 1");
        }

        // A null flags array becomes all false, so no row is smoothed; it is created before the
        // length check, so that check then passes.
        if (bevelSoothingFlags == null) {
            bevelSoothingFlags = new boolean[bevelAnchorPoints.length];
        }

        if (bevelSoothingFlags.length != bevelAnchorPoints.length) {
            throw new ArgumentException(
                    "The size of the anchorPoints[] and bevelSoothingFlags[] array must be the same");
        }

        // The first anchor is pinned to (0, 0) and the last to x = 1, so the bevel starts at
        // offset 0 on depth zOffset and ends at offset 1. The caller's anchor objects are changed,
        // and the last y is kept.
        bevelAnchorPoints[0].setX(0);
        bevelAnchorPoints[0].setY(0);
        bevelAnchorPoints[bevelAnchorPoints.length - 1].setX(1);

        int[] triangles;
        int[] indices;
        // Front faces use the winding (1,2,0),(2,1,3) and back faces the reverse. indices picks
        // which edges go into the cross product and is swapped on the back, so the flat normal
        // flips with the winding. Negating bevelDepth puts the back bevel in the opposite z
        // direction from the front for the same anchors.
        if (isFront) {
            triangles = new int[] { 1, 2, 0, 2, 1, 3 };
            indices = new int[] { 1, 2 };
        } else {
            triangles = new int[] { 0, 2, 1, 3, 1, 2 };
            indices = new int[] { 2, 1 };
            bevelDepth = -bevelDepth;
        }

        // Example: three anchors give two segments, so a strip has eight vertices and twelve
        // indices, or seven and nine when its two points are joined.
        int bevelPointCount = bevelAnchorPoints.length;
        int bevelSegmentCount = bevelPointCount - 1;

        // Bounds of the contour origin, used only for the texture coordinates below.
        Vector2F start = contour.getOrigin().getMin().deepClone();
        Vector2F end = contour.getOrigin().getMax().deepClone();
        Vector2F size = Vector2F.subtract(end, start).deepClone();

        Iterator<OffsetPathBuilder> pathEnum = contour.iterator();
        try {
            while (pathEnum.hasNext()) {
                OffsetPathBuilder path = pathEnum.next();
                ItemList<ContourPoint> src = path.getPoints();
                // This first pass sizes the arrays; the second pass must write exactly these
                // counts, or it overruns the arrays or leaves slots unwritten.
                int pathVertexCount0 = 0;
                int pathTriIndexCount0 = 0;
                for (int i = 0; i < src.size(); i++) {
                    ContourPoint p0 = src.get_Item(i);
                    // The modulo pairs the last point with the first, so a path gets as many
                    // strips as it has points. p0 and p1 count as joined only when they return the
                    // same normal object, since this is a reference comparison.
                    ContourPoint p1 = src.get_Item((i + 1) % src.size());

                    // points sharing one normal save the last vertex and triangle of the strip
                    pathVertexCount0 += p0.getNormal() != p1.getNormal()
                        ? 4 * bevelSegmentCount
                        : 4 * bevelSegmentCount - 1;

                    pathTriIndexCount0 += p0.getNormal() != p1.getNormal()
                        ? 2 * 3 * bevelSegmentCount
                        : 2 * 3 * bevelSegmentCount - 3;
                }

                Vector3F[] vertices = (Vector3F[]) SystemArray.createView(
                    SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), pathVertexCount0));

                Vector3F[] normals = (Vector3F[]) SystemArray
                    .createView(SystemArray.createArray(TypeUtil.typeOf(Vector3F.class), pathVertexCount0));

                Vector2F[] uvChannel0 = (Vector2F[]) SystemArray
                    .createView(SystemArray.createArray(TypeUtil.typeOf(Vector2F.class), pathVertexCount0));

                int[] triangleIndices = new int[pathTriIndexCount0];

                int currentVertexOffset = 0;
                int currentTriIndexOffset = 0;

                // Each edge p0 to p1 gets bevelSegmentCount quads written in sequence. In a quad,
                // vertices 0 and 1 are p0 and p1 on row segment, and vertices 2 and 3 are p0 and
                // p1 on row segment+1; the later normal passes index into this layout.
                for (int i = 0; i < src.size(); i++) {
                    ContourPoint p0 = src.get_Item(i);
                    ContourPoint p1 = src.get_Item((i + 1) % src.size());

                    for (int segment = 0; segment < bevelSegmentCount; segment++) {
                        // For a joined edge the last segment is a single triangle: p1's vertex on
                        // the final row is left out, matching the counts from the first pass.
                        if (segment >= bevelSegmentCount - 1 && p0.getNormal() == p1.getNormal()) {
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[0];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[1];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[2];

                            Vector2F v0 = p0.getOffsetPoint(bevelAnchorPoints[segment].getX()).deepClone();
                            Vector2F v1 = p1.getOffsetPoint(bevelAnchorPoints[segment].getX()).deepClone();
                            Vector2F v2 = p0.getOffsetPoint(bevelAnchorPoints[segment + 1].getX()).deepClone();
                            // Row depth is zOffset plus an interpolation between 0 and bevelDepth
                            // by the anchor's y; both points of a row share it.
                            float z0 = zOffset
                                + GeometryUtils.lerp(0, bevelDepth, bevelAnchorPoints[segment].getY());

                            float z1 = zOffset
                                + GeometryUtils.lerp(0, bevelDepth, bevelAnchorPoints[segment + 1].getY());

                            vertices[currentVertexOffset + 0] = new Vector3F(v0.getX(), v0.getY(), z0);
                            vertices[currentVertexOffset + 1] = new Vector3F(v1.getX(), v1.getY(), z0);
                            vertices[currentVertexOffset + 2] = new Vector3F(v2.getX(), v2.getY(), z1);

                            // The normal is the normalized cross product of two edges leaving
                            // vertex 0, so all three vertices get the same flat normal until
                            // smoothing.
                            Vector3F l0 = Vector3F
                                .subtract(vertices[currentVertexOffset + indices[0]],
                                            vertices[currentVertexOffset + 0]).deepClone();
                            Vector3F l1 = Vector3F
                                .subtract(vertices[currentVertexOffset + indices[1]],
                                    vertices[currentVertexOffset + 0]).deepClone();

                            Vector3F normal = Vector3F
                                .cross(l0, l1).normalized().deepClone();

                            normal.copyTo(normals[currentVertexOffset + 0]);
                            normal.copyTo(normals[currentVertexOffset + 1]);
                            normal.copyTo(normals[currentVertexOffset + 2]);

                            currentVertexOffset += 3;
                        } else {
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[0];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[1];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[2];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[3];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[4];
                            triangleIndices[currentTriIndexOffset++] = currentVertexOffset + triangles[5];

                            Vector2F v0 = p0.getOffsetPoint(bevelAnchorPoints[segment].getX()).deepClone();
                            Vector2F v1 = p1.getOffsetPoint(bevelAnchorPoints[segment].getX()).deepClone();

                            Vector2F v2 = p0.getOffsetPoint(bevelAnchorPoints[segment + 1].getX()).deepClone();
                            Vector2F v3 = p1.getOffsetPoint(bevelAnchorPoints[segment + 1].getX()).deepClone();

                            float z0 = zOffset
                                + GeometryUtils.lerp(0, bevelDepth, bevelAnchorPoints[segment].getY());

                            float z1 = zOffset
                                + GeometryUtils.lerp(0, bevelDepth, bevelAnchorPoints[segment + 1].getY());

                            vertices[currentVertexOffset + 0] = new Vector3F(v0.getX(), v0.getY(), z0);
                            vertices[currentVertexOffset + 1] = new Vector3F(v1.getX(), v1.getY(), z0);

                            vertices[currentVertexOffset + 2] = new Vector3F(v2.getX(), v2.getY(), z1);
                            vertices[currentVertexOffset + 3] = new Vector3F(v3.getX(), v3.getY(), z1);

                            // Same flat normal for all four vertices, taken from the edges to
                            // vertices indices[0] and indices[1].
                            Vector3F l0 = Vector3F
                                .subtract(vertices[currentVertexOffset + indices[0]],
                                    vertices[currentVertexOffset + 0]).deepClone();
                            Vector3F l1 = Vector3F
                                .subtract(vertices[currentVertexOffset + indices[1]],
                                    vertices[currentVertexOffset + 0]).deepClone();

                            Vector3F normal = Vector3F
                                .cross(l0, l1).normalized().deepClone();
                            normal.copyTo(normals[currentVertexOffset + 0]);
                            normal.copyTo(normals[currentVertexOffset + 1]);
                            normal.copyTo(normals[currentVertexOffset + 2]);
                            normal.copyTo(normals[currentVertexOffset + 3]);
                            currentVertexOffset += 4;
                        }
                    }
                }

                // Texture coordinates are a planar projection onto the contour bounds, with v
                // flipped so that end.y maps to 0. Example: start.x 10, end.x 30 and vertex x 15
                // give u = 0.25. A non-positive width or height gives 0 on that axis.
                for (int vertexChannel0 = 0; vertexChannel0 < pathVertexCount0; vertexChannel0++) {
                    Vector3F v = vertices[vertexChannel0].deepClone();
                    uvChannel0[vertexChannel0].setX(
                        ((size.getX() > 0)
                            ? (v.getX() - start.getX()) / size.getX()
                            : 0));
                    uvChannel0[vertexChannel0].setY(
                        ((size.getY() > 0)
                            ? (end.getY() - v.getY()) / size.getY()
                            : 0));
                }

                // Order matters: blendCorners averages normals that smoothNormals has already set,
                // and both walk the strips with the same 4n or 4n-1 step. isFront decides the sign
                // of the face normal.
                smoothNormals(path, bevelSegmentCount, bevelSoothingFlags, normals, isFront);
                blendCorners(path, bevelSegmentCount, bevelType, normals);

                Mesh2 mesh = new Mesh2(2);
                mesh.setVertices(vertices);
                mesh.setIndices(triangleIndices);
                mesh.setNormals(normals);
                mesh.setTextureCoordinates(uvChannel0);
                meshes.addItem(mesh);
            }
        } finally {
            // The iterator is disposed, if it implements Disposable, even when a step above
            // throws.
            if (TypeUtil.isAssignable(pathEnum, Disposable.class)) {
                ((Disposable) pathEnum).dispose();
            }
        }
    }

    public final ItemList<Mesh2> getMeshes() {
        return meshes;
    }

    /**
     * Replaces flat normals on anchor rows whose flag is set. Interior rows get the average of the
     * four normals touching them, the first row a normal in the plane perpendicular to the edge,
     * and the last row the face normal. Strips are walked with the constructor's step, so offsets
     * line up.
     */
    private void smoothNormals(OffsetPathBuilder path, int bevelSegmentCount, boolean[] bevelSoothingFlags,
                               Vector3F[] normals, boolean reverseNormals)
    {
        ItemList<ContourPoint> contour = path.getPoints();
        int currentVerticesOffset = 0;
        // The face normal points toward +z when called for the front and toward -z for the back.
        Vector3F face = new Vector3F(0, 0, reverseNormals ? 1f : -1f);
        for (int i = 0; i < contour.size(); i++) {
            int next = (i + 1) % contour.size();
            ContourPoint p0 = contour.get_Item(i);
            ContourPoint p1 = contour.get_Item(next);
            boolean join = p0.getNormal() == p1.getNormal();

            int step = join
                ? 4 * bevelSegmentCount - 1
                : 4 * bevelSegmentCount;

            for (int segment = 0; segment < bevelSegmentCount - 1; segment++) {
                // offset points at vertices 2 and 3 of quad segment and at vertices 0 and 1 of
                // quad segment+1, all on row segment+1. Example: with base 0, segment 0 averages
                // vertices 2, 3, 4 and 5.
                int offset = currentVerticesOffset + 2 + segment * 4;
                if (bevelSoothingFlags[segment + 1]) {
                    Vector3F sum = Vector3F.add(
                        Vector3F.add(
                            Vector3F.add(normals[offset], normals[offset + 1]),
                            normals[offset + 2]),
                        normals[offset + 3]).normalized().deepClone();

                    sum.copyTo(normals[offset + 0]);
                    sum.copyTo(normals[offset + 1]);
                    sum.copyTo(normals[offset + 2]);
                    sum.copyTo(normals[offset + 3]);
                }
            }

            // Row 0 gets (dy, -dx, 0) of the edge p0 to p1, normalized, so it lies in the XY plane
            // perpendicular to the edge.
            if (bevelSoothingFlags[0]) {
                Vector3F sum = new Vector3F(
                    p1.getPosition().getY() - p0.getPosition().getY(),
                    p0.getPosition().getX() - p1.getPosition().getX(), 0);
                sum = sum.normalized().deepClone();
                sum.copyTo(normals[currentVerticesOffset + 0]);
                sum.copyTo(normals[currentVerticesOffset + 1]);
            }

            // The last row is vertex 2 of the last quad, plus vertex 3 unless the edge is joined,
            // since a joined strip ends without it. Example: two segments from base 0 give
            // vertices 6 and 7.
            if (bevelSoothingFlags[bevelSegmentCount]) {
                int faceIndex = currentVerticesOffset + 2 + (bevelSegmentCount - 1) * 4;
                face.copyTo(normals[faceIndex]);

                if (!join) {
                    face.copyTo(normals[faceIndex + 1]);
                }
            }

            currentVerticesOffset += step;
        }
    }

    /**
     * Blends normals across the corners that computeSmoothingFlags marks soft; type -1 does
     * nothing. A first pass averages each strip's p1 side with the p0 side of the next strip and
     * adds the last-row normal into the contour points' normal objects. A second pass writes those
     * normalized sums into the last rows.
     */
    private void blendCorners(OffsetPathBuilder path, int bevelSegmentCount, int bevelType, Vector3F[] normals) {
        if (bevelType == -1) {
            return;
        }
        ItemList<ContourPoint> contour = path.getPoints();
        boolean[] soft = computeSmoothingFlags(path, bevelType);
        int currentVerticesOffset = 0;
        for (int i = 0; i < contour.size(); i++) {
            int next = (i + 1) % contour.size();
            ContourPoint p0 = contour.get_Item(i);

            ContourPoint p1 = contour.get_Item(next);
            boolean join = p0.getNormal() == p1.getNormal();
            int step = join
                ? 4 * bevelSegmentCount - 1
                : 4 * bevelSegmentCount;

            // soft is indexed by contour point, and point next is the corner between this strip
            // and the following one.
            if (soft[next]) {
                // average the normals shared with the strip of the following contour point
                for (int segment = 0; segment < bevelSegmentCount; segment++) {
                    // index is the first vertex of this quad, and index + step is the same vertex
                    // in the next strip. The modulo wraps the last strip to the first: with two
                    // strips of eight vertices, the last strip at base 8 reaches vertex 0.
                    int index = currentVerticesOffset + segment * 4;
                    Vector3F sum = Vector3F
                        .add(normals[index + 1],
                            normals[(index + 0 + step) % normals.length]).normalized().deepClone();

                    sum.copyTo(normals[index + 1]);
                    sum.copyTo(normals[(index + 0 + step) % normals.length]);

                    // The upper row of the last quad is skipped here, because the second pass
                    // below overwrites it from the accumulated contour normals.
                    if (segment != bevelSegmentCount - 1) {
                        sum = Vector3F
                            .add(normals[index + 3],
                                normals[(index + 2 + step) % normals.length]).normalized().deepClone();

                        sum.copyTo(normals[index + 3]);

                        sum.copyTo(normals[(index + 2 + step) % normals.length]);
                    }
                }

                // This normal, at p0 on the final row, is added into the contour point normals in
                // place. A joined pair shares one object, so it is added only once. The sums stay
                // on the contour points after construction.
                Vector3F startNormal = normals[currentVerticesOffset + (bevelSegmentCount - 1) * 4 + 2].deepClone();

                if (!join) {
                    p0.getNormal()
                        .set(Vector3F.add(p0.getNormal().deepClone(), startNormal)
                            .deepClone());
                    p1.getNormal()
                        .set(Vector3F.add(p1.getNormal().deepClone(), startNormal)
                            .deepClone());
                } else {
                    p0.getNormal()
                        .set(Vector3F.add(p0.getNormal().deepClone(), startNormal)
                            .deepClone());
                }
            }

            currentVerticesOffset += step;
        }
        // The second pass runs only after every strip has added its share, because a point's
        // normal object can receive sums from the strips on both sides.
        currentVerticesOffset = 0;

        for (int i = 0; i < contour.size(); i++) {
            int next = (i + 1) % contour.size();
            ContourPoint p0 = contour.get_Item(i);
            ContourPoint p1 = contour.get_Item(next);
            boolean join = p0.getNormal() == p1.getNormal();
            int step = join
                ? 4 * bevelSegmentCount - 1
                : 4 * bevelSegmentCount;

            if (soft[next]) {
                int offset = currentVerticesOffset + (bevelSegmentCount - 1) * 4;

                if (!join) {
                    // Normalizing a copy writes a unit normal to the final-row vertices, while the
                    // contour point keeps the unnormalized sum. A joined strip has only vertex 2
                    // on that row.
                    p0.getNormal().deepClone().normalized().copyTo(normals[offset + 2]);
                    p1.getNormal().deepClone().normalized().copyTo(normals[offset + 3]);
                } else {
                    p0.getNormal().deepClone().normalized().copyTo(normals[offset + 2]);
                }
            }

            currentVerticesOffset += step;
        }
    }

    /**
     * Returns one flag per contour point telling whether the corner there is soft. Type -1 marks
     * none and 2 marks all. Type 0 marks corners where a point and its successor both have point
     * type 2, and type 1 marks turns under 45 degrees. Any other type marks none.
     */
    private boolean[] computeSmoothingFlags(OffsetPathBuilder path, int bevelType) {
        ItemList<ContourPoint> contour = path.getPoints();

        int count = contour.size();
        boolean[] soft = new boolean[count];
        if (bevelType == -1) {
            return soft;
        }
        if (bevelType == 2) {
            for (int i = 0; i < contour.size(); i++) {
                soft[i] = true;
            }
            return soft;
        }
        switch (bevelType) {
            case 0:
                // A reversed source runs the other way, so the flag lands on next instead of i.
                if (!path.getSource().isReversed()) {
                    for (int i = 0; i < contour.size(); i++) {
                        int next = (i + 1) % count;
                        soft[i] = contour.get_Item(i).getPointType() == 2
                            && contour.get_Item(next).getPointType() == 2;
                    }
                } else {
                    for (int i = 0; i < contour.size(); i++) {
                        int next = (i + 1) % count;
                        soft[next] = contour.get_Item(i).getPointType() == 2
                            && contour.get_Item(next).getPointType() == 2;
                    }
                }
                break;

            case 1:
                // smooth where the contour turns by less than 45 degrees
                for (int i = 0; i < count; i++) {
                    int next = (i + 1) % count;
                    int afterNext = (i + 2) % count;

                    Vector2F l0 = Vector2F
                        .subtract(contour.get_Item(next).getPosition(),
                            contour.get_Item(i).getPosition()).deepClone();
                    Vector2F l1 = Vector2F
                        .subtract(contour.get_Item(afterNext).getPosition(),
                            contour.get_Item(next).getPosition()).deepClone();
                    // Takes one square root of the product of squared lengths. A straight
                    // continuation gives dot equal to the length product, so the corner is soft; a
                    // right angle gives 0, so it is hard. A zero-length edge makes both sides 0,
                    // and the corner stays hard.
                    soft[next] = Vector2F.dot(l0, l1)
                        > 0.7071068f * (float) Math.sqrt(Vector2F.dot(l0, l0) * Vector2F.dot(l1, l1));
                }
                break;

            default:
                break;
        }
        return soft;
    }
}
