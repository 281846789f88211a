/*
 * Turns a CAD mesh entity into drawable lines and per-plane outlines. getBounds maps every mesh
 * vertex through the renderer's page transform and point offsets, and buildGeometry draws each
 * pair of edge indices as a segment between two of those mapped vertices inside a line-typed path.
 * getBoundingBoxes walks the face list, groups faces whose rounded normals match and whose
 * vertices pass a coplanarity test, and returns one outline per group. Each outline comes from
 * projecting the group's points onto two in-plane axes and gift-wrapping them with convexHull and
 * findNearestPoint, then mapping the hull back to the 3D points.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractCadEntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MeshEntityConverter extends AbstractCadEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.MESH;
    }

    /**
     * Builds Mesh geometry
     */
    @Override
    public Element2 buildGeometry(CadEntityBase entity, CadLayoutRenderer renderer, StyleWeightPair args) {

        CadMesh mesh = (CadMesh) entity;
        // The mapped vertices keep mesh order, so the edge indices below index straight into this
        // list.
        ItemList<Vector3> boundingPoints = getBounds(entity, renderer);
        GraphicsPath path = LineTypeHelper.createPath(args, mesh.getLineTypeName(), mesh.getLayerName(), mesh.getLineScale(), renderer);
        // Edge indices are read as start/end pairs, so the loop steps by two; indices [0,1,1,2]
        // draw segments 0–1 and 1–2.
        for (int i = 0; i < mesh.getEdgeIndices().size(); i += 2) {
            Vector3 startPoint = (Vector3) boundingPoints.get_Item((Integer) mesh.getEdgeIndices().get_Item(i));
            Vector3 endPoint = (Vector3) boundingPoints.get_Item((Integer) mesh.getEdgeIndices().get_Item(i + 1));
            Element2 lineElement = Subpath.fromLine(startPoint, endPoint);
            path.addChild(lineElement);
        }

        return path;
    }

    /**
     * get Mesh geometry Bounding points
     */
    @Override
    public ItemList<Vector3> getBounds(CadEntityBase entity, CadLayoutRenderer renderer) {

        CadMesh mesh = (CadMesh) entity;
        Matrix4x4 matrix4x4 = renderer.getPageTransform();

        ItemList<Vector3> boundingPoints = new ItemList<Vector3>();
        for (int i = 0; i < mesh.getVertices().size(); i++) {
            Cad3DPoint c = (Cad3DPoint) mesh.getVertices().get_Item(i);
            Vector4 p = new Vector4(c.getX(), c.getY(), c.getZ());

            // The point is appended at the vertex's own position, which is what lets buildGeometry
            // look up edge endpoints by vertex index.
            boundingPoints.addItem(PointTransforms.transformPointWithOffsets(p, matrix4x4, null, renderer.getPointOffsets()));
        }

        return boundingPoints;
    }

    /**
     * Groups the mesh faces by plane and returns the border points of each plane.
     */
    @Override
    public ItemList<Vector3[]> getBoundingBoxes(CadEntityBase entity, CadSceneBuilder cadSceneBuilder) {

        CadMesh mesh = (CadMesh) entity;
        // Uses the scene builder's block transform rather than the page transform used by
        // getBounds, so these outlines are in scene coordinates.
        Matrix4x4 transform = CadViewTransforms.computeBlockTransform(cadSceneBuilder, true, true, false);

        // Normals are rounded to six decimals so faces whose normals differ only by floating-point
        // noise compare equal and share a plane.
        final int precision = 6;

        ItemList<Vector3[]> boundingPoints = new ItemList<>();
        // These three maps share the plane index as key: the plane's normal, the points gathered
        // for it, and the vertex indices already in it, which stop a shared vertex being added
        // twice.
        Dictionary2<Integer /* Plane Index */, Vector3 /* Plane normal */> planes = new Dictionary2<>();
        Dictionary2<Integer /* Plane Index */, ItemList<Vector3> /* Border Points of the plane */> planePoints = new Dictionary2<>();
        Dictionary2<Integer /* Plane Index */, ItemList<Integer> /* Vertex Index of the plane */> planeVertexIndices = new Dictionary2<>();

        int planeIndex = 0;

        // The face list holds a vertex count followed by that many vertex indices; for
        // [3,0,1,2,4,2,3,4,5] the first face reads entries 1–3 and the next count sits at entry 4.
        for (int faceListIndex = 0; faceListIndex < mesh.getSizeOfFaceList(); faceListIndex++) {
            int countPoints = (int) mesh.getFaceList().get_Item(faceListIndex);

            Vector3[] points = new Vector3[countPoints];

            ItemList<Integer> pointIndices = new ItemList<>();
            for (int n = 0; n < countPoints; n++) {
                pointIndices.addItem((Integer) mesh.getFaceList().get_Item(n + faceListIndex + 1));

                Cad3DPoint vertex = (Cad3DPoint) mesh.getVertices().get_Item((int) (mesh.getFaceList().get_Item(n + faceListIndex + 1)));
                Vector4 a = new Vector4(vertex.getX(), vertex.getY(), vertex.getZ());
                points[n] = PointTransforms.createTransformedPoint(a, transform, null, cadSceneBuilder.getScenePointOffsets());
            }

            // Skips this face's indices; together with the loop's own increment the index lands on
            // the next face's count.
            faceListIndex += countPoints;

            // Faces with fewer than three vertices give no normal and are dropped.
            if (points.length >= 3) {
                // The normal is taken from the two edges meeting at points[1], so it depends on
                // the face's vertex order.
                Vector3 normal = Vector3.crossNormalized(Vector3.subtract(points[0], points[1]), Vector3.subtract(points[2], points[1]));
                normal.setX(MathOps.round(normal.getX(), precision));
                normal.setY(MathOps.round(normal.getY(), precision));
                normal.setZ(MathOps.round(normal.getZ(), precision));

                if (planes.containsValue(normal)) {
                    // Every plane is scanned; when several share this normal, the last one met in
                    // iteration order is used.
                    int otherPlaneIndex = 0;
                    Iterator iterator = planes.iterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair2<Integer, Vector3> p = (KeyValuePair2<Integer, Vector3>) iterator.next();
                            if (p.getValue().equals(normal)) {
                                otherPlaneIndex = p.getKey();
                            }
                        }
                    } finally {
                        // release the iterator if it holds resources
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    for (int n = 0; n < pointIndices.size(); n++) {
                        // The coplanarity test needs the plane's first three stored points, the
                        // ones its normal was built from, so it runs only once the plane holds at
                        // least three points and the vertex is not already in it.
                        if (!planeVertexIndices.get_Item(otherPlaneIndex).containsItem(pointIndices.get_Item(n))
                                && planePoints.get_Item(otherPlaneIndex).size() >= 3) { // need to check points before adding
                            Vector3 A = planePoints.get_Item(otherPlaneIndex).get_Item(0);
                            Vector3 B = planePoints.get_Item(otherPlaneIndex).get_Item(1);
                            Vector3 C = planePoints.get_Item(otherPlaneIndex).get_Item(2);

                            // A vertex on the stored plane joins it; one off the plane starts a
                            // new plane seeded with the whole face.
                            if (isOnPlane(A, B, C, points[n])) {
                                planePoints.get_Item(otherPlaneIndex).addItem(points[n]);
                                planeVertexIndices.get_Item(otherPlaneIndex).addItem(pointIndices.get_Item(n));
                            } else {
                                // The new key is one past the current plane count.
                                planeIndex = planes.size() + 1;
                                planes.addItem(planeIndex, normal);
                                planePoints.addItem(planeIndex, new ItemList<Vector3>(ArrayUtils2.toList(points)));
                                planeVertexIndices.addItem(planeIndex, pointIndices);
                            }
                        }
                    }
                } else {
                    // planeIndex starts at 0 and is bumped before use, so keys begin at 1.
                    planeIndex++;
                    planes.addItem(planeIndex, normal);
                    planePoints.addItem(planeIndex, new ItemList<Vector3>(ArrayUtils2.toList(points)));
                    planeVertexIndices.addItem(planeIndex, pointIndices);
                }
            }
        }

        Iterator iterator = planes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<Integer, Vector3> plane = (KeyValuePair2<Integer, Vector3>) iterator.next();
                Vector3 normal = plane.getValue();

                // Each plane's gathered points are reduced to their convex outline, traced in the
                // plane itself.
                Vector3[] border = getHullPoints(planePoints.get_Item(plane.getKey()), normal);

                if (border.length > 0) {
                    boundingPoints.addItem(border);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return boundingPoints;
    }

    /**
     * Request if the selected point is on the plane
     */
    private static boolean isOnPlane(Vector3 point1, Vector3 point2, Vector3 point3, Vector3 pointToCheck) {
        // Builds the plane through the three points as ax+by+cz+d=0, with (a,b,c) the cross
        // product of point2−point1 and point3−point1 and d placing point1 on it.
        double a1 = point2.getX() - point1.getX();
        double b1 = point2.getY() - point1.getY();
        double c1 = point2.getZ() - point1.getZ();

        double a2 = point3.getX() - point1.getX();
        double b2 = point3.getY() - point1.getY();
        double c2 = point3.getZ() - point1.getZ();

        double a = b1 * c2 - b2 * c1;
        double b = a2 * c1 - a1 * c2;
        double c = a1 * b2 - b1 * a2;
        double d = (-a * point1.getX() - b * point1.getY() - c * point1.getZ());

        // The residual is not divided by the normal's length, so the tolerance scales with the
        // size of the triangle; for (0,0,0),(1,0,0),(0,1,0) the plane is z=0 and (5,5,0.00005)
        // passes. Collinear points make a, b, c and d all zero, so every point passes.
        if (MathOps.abs(a * pointToCheck.getX() + b * pointToCheck.getY() + c * pointToCheck.getZ() + d) < 0.0001f)
            return true;
        else
            return false;

    }

    private Vector3[] getHullPoints(ItemList<Vector3> planePoints, Vector3 planeNormal) {
        ItemList<Vector3> projectedPoints = new ItemList<>();

        // The x axis runs along the first stored edge and the y axis is perpendicular to it within
        // the plane, giving 2D coordinates for the hull.
        Vector3 v = Vector3.subtract(planePoints.get_Item(0), planePoints.get_Item(1));
        Vector3 xaxis = Vector3.normalize(v);
        Vector3 yaxis = Vector3.normalize(Vector3.crossNormalized(xaxis, planeNormal));

        // Dotting with the two axes flattens each point into the plane's own coordinates while
        // keeping list order.
        for (int n = 0; n < planePoints.size(); n++) {
            double x = Vector3.dot(planePoints.get_Item(n), xaxis);
            double y = Vector3.dot(planePoints.get_Item(n), yaxis);
            projectedPoints.addItem(new Vector3(x, y));
        }

        ItemList<Vector3> indices = convexHull(projectedPoints);

        Vector3[] result = new Vector3[indices.size()];
        for (int n = 0; n < indices.size(); n++) {
            // indexOf finds the first equal projected point, so points that project onto the same
            // spot all map to the first of them.
            result[n] = planePoints.get_Item(projectedPoints.indexOf(indices.get_Item(n)));
        }

        return result;
    }

    private static int orientation(Vector3 P, Vector3 Q, Vector3 R) {
        // This is the z of (Q−P)×(R−P): for P=(0,0), Q=(1,0), R=(0,1) it is 1, meaning R turns
        // counterclockwise from P→Q, and 0 means the three are collinear.
        double val = (Q.getX() - P.getX()) * (R.getY() - P.getY()) - (R.getX() - P.getX()) * (Q.getY() - P.getY());
        return DoubleUtils.compareDoubles(val, 0);
    }

    private static double squaredDistance(Vector3 v1, Vector3 v2) {
        double dx = v2.getX() - v1.getX();
        double dy = v2.getY() - v1.getY();
        // Squared distance is enough because callers only compare distances.
        return dx * dx + dy * dy;
    }

    public static Vector3 findNearestPoint(ItemList<Vector3> points, Vector3 nextVertex) {
        // q starts as nextVertex itself, so orientation is 0 on the first distinct point and the
        // farther-collinear rule takes it as the first candidate.
        Vector3 q = nextVertex;

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 r = (Vector3) iterator.next();
                int n = orientation(nextVertex, q, r);

                // A candidate is replaced by a point that orientation reports as -1 against the
                // line from nextVertex to q, or by a collinear point farther away; after the pass
                // q is the next vertex in the gift-wrapping walk.
                if (n == -1 || (n == 0 && squaredDistance(nextVertex, r) > squaredDistance(nextVertex, q))) {
                    q = r;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return q;
    }

    /**
     * builds Convex Hull
     */
    private static ItemList<Vector3> convexHull(ItemList<Vector3> points) {
        ItemList<Vector3> convexHullVertices = new ItemList<>();

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 vec = (Vector3) iterator.next();
                if (convexHullVertices.size() == 0) {
                    convexHullVertices.addItem(vec);
                    continue;
                }

                // The walk starts from the point with the smallest x.
                if (convexHullVertices.get_Item(0).getX() > vec.getX()) {
                    convexHullVertices.set_Item(0, vec);
                    continue;
                }

                // x values within 0.0001 count as equal, and then the lower y wins the start
                // position.
                if (MathOps.abs(convexHullVertices.get_Item(0).getX() - vec.getX()) < 0.0001f && convexHullVertices.get_Item(0).getY() > vec.getY()) {
                    convexHullVertices.set_Item(0, vec);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The list grows inside the loop; each new vertex is wrapped in turn until the next vertex
        // found is the start, which adds nothing and lets n reach the end.
        for (int n = 0; n < convexHullVertices.size(); n++) {
            Vector3 nextPointsToCheck = findNearestPoint(points, convexHullVertices.get_Item(n));
            // Vector3.equals decides when the walk has closed back on the start.
            if (!nextPointsToCheck.equals(convexHullVertices.get_Item(0))) {
                convexHullVertices.addItem(nextPointsToCheck);
            }
        }

        return convexHullVertices;
    }
}
