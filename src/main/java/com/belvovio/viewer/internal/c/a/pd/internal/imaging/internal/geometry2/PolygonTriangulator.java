/*
 * Turns drawing paths into output layers, and holds polygon helpers for triangulation and for
 * merging groups of polygons into one outline. convertPolygons wraps each polyline of each visible
 * path in a PolylinePath. It emits a TextLayer when the polyline carries text, and otherwise a
 * ShapeLayer that uses the path's paint. triangulate clips one ear per pass, using
 * computeTurnAngle and almostEquals to keep the interior-angle sum consistent. Grouping,
 * connecting and merging share state stored on each PolylinePath (group index, connection array,
 * point list); buildConnections must run on a group before mergeAll, which reads those arrays and
 * splices point lists in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.DrawingPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.AbstractLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.ShapeLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers.TextLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.GeometryMath;

import java.util.Iterator;

public class PolygonTriangulator {

    //\cond
    public static DrawingObject[] convertPolygons(DrawingPath[] paths) {

        // Layers are collected in path order, then polyline order within each path.
        ItemList<DrawingObject> returnDocument = new ItemList<DrawingObject>();

        // Running counter handed to each layer's setOpacity; it starts at 1 and grows by each
        // layer's object count, so a first layer with 3 objects gets 1 and the next layer gets 4.
        int layerOpacity = 1;
        for (DrawingPath path : paths) {
            // skip empty paths
            if (path == null)
                continue;

            // skip paths whose fill and stroke colours are both missing or zero
            if (path.getPaint() != null)
                if ((path.getPaint().getFill() == null || path.getPaint().getFill().getColor().toArgb() == 0)
                        &&
                        (path.getPaint().getStroke() == null || path.getPaint().getStroke().getColor().toArgb() == 0))
                    continue;

            // A path whose paint is null is not skipped and still reaches this loop; each polyline
            // becomes exactly one layer.
            for (PaintFactory polyline : path.getPolylines()) {

                PolylinePath polygon = new PolylinePath(polyline);

                AbstractLayer polygonShape = null;
                // Text polylines keep their points untouched; only shape polylines may get a
                // closing vertex.
                if (polygon.getTextInfo() != null) {
                    polygonShape = createShape(polygon);
                } else {

                    appendClosingVertex(polygon, path);

                    // The path's paint is passed as the brush as is, so it is null when the path
                    // had no paint.
                    ShapeLayer shapeLayer = createShapeWithFill(polygon, path.getPaint());

                    polygonShape = shapeLayer;
                }

                polygonShape.setOpacity(layerOpacity);
                layerOpacity += polygonShape.getObjectCount();

                returnDocument.addItem(polygonShape);
            }

        }

        return returnDocument.toArray(new DrawingObject[0]);
    }

    /**
     * Closes an open polygon by appending its first point at the end, but only when it is filled
     * or its stroke colour equals black; already closed polygons and other strokes are left alone.
     * An open A,B,C,D becomes A,B,C,D,A.
     */
    private static void appendClosingVertex(PolylinePath polygon, DrawingPath path) {
        Color2 black = Color2.BLACK;
        if (polygon.isFilled() || (path.getPaint() != null && path.getPaint().getStroke() != null &&
                Color2.areEqual(path.getPaint().getStroke().getColor(), black))) {
            if (!polygon.isClosed()) {
                polygon.getPoints().addItem(polygon.getPoints().get_Item(0));
            }
        }
    }

    /**
     * Builds a text layer: the text position is mapped through the text matrix, and the rotation
     * is taken from that matrix's ShearY and ScaleX.
     */
    private static AbstractLayer createShape(PolylinePath polygon) {
        PointD textLoc =
                toPoint(polygon.getTextInfo().getMatrix().transform(
                                polygon.
                                        getTextInfo().getPosition().getLocation()).
                        toFloatPoint());

        TextLayer textLayer = new TextLayer();

        textLayer.setText(polygon.getTextInfo().getText());
        textLayer.setLocation(textLoc);
        textLayer.setTextColor(polygon.getTextColor());

        textLayer.setFontSize(polygon.getTextInfo().getFontSize());
        // Spaces in the font name are replaced with a fixed token before the name is stored.
        textLayer.setFontName(StringUtils.replace(polygon.getTextInfo().getFont().getName(), " ",
                "ZXMRFGI"));

        textLayer.setFontStyle(PathUtils2.convert(
                polygon.getTextInfo().getFont().getStyle().getValue()));

        // atan2(ShearY, ScaleX) recovers the angle of a matrix whose ScaleX and ShearY are the
        // cosine and sine of that angle; ShearY 1 and ScaleX 1 give pi/4, which becomes 45
        // degrees.
        double angleOfText = MathUtils.atan2(
                polygon.getTextInfo().getMatrix().getShearY(),
                polygon.getTextInfo().getMatrix().
                        getScaleX());

        textLayer.setRotation(
                GeometryMath.toDegrees(angleOfText));
        return textLayer;
    }

    /**
     * Copies the polygon's points into an array for the layer; the brush parameter receives the
     * path's paint.
     */
    private static ShapeLayer createShapeWithFill(PolylinePath polygon, FontSource2 brush) {
        ShapeLayer shapeLayer = new ShapeLayer();

        shapeLayer.setLayers(polygon.getPoints().toArray(new PointD[0]));
        shapeLayer.setBrush(brush);
        return shapeLayer;
    }

    private static PointD toPoint(FloatPoint value) {
        return new PointD(value.getX(), value.getY());
    }

    /**
     * Ear clipping: each pass cuts the triangle at the vertex with the smallest stored angle,
     * removes that vertex and recomputes only the angles of its two neighbours. A polygon of n
     * vertices (n at least 3) yields n-2 triangles and ends with two points left, so the caller's
     * point list is consumed. Angles are stored on the PointD objects themselves.
     */
    private ItemList<PointD[]> triangulate(PolylinePath polygon) {

        // Once set, every later computeTurnAngle call measures from the other side, so new angles
        // match the flipped stored ones.
        boolean isConvextEachPolygon = false;
        double angleSum = 0.0;
        ItemList<PointD[]> polygonsCollection = new ItemList<PointD[]>();

        for (int i = 0; i < polygon.getPoints().size(); i++) {
            if (i == 37) {
                Logger2.log("X");
            }
            double angle = PolygonTriangulator.computeTurnAngle(polygon.getPoints(), i, isConvextEachPolygon);
            angleSum += angle;
            polygon.getPoints().get_Item(i).setAngle(angle);
        }
        // A simple polygon's interior angles sum to 180*(n-2). A counter-clockwise unit square
        // gives 270 at each corner, 1080 in all rather than 360, so every angle is flipped to 90.
        if (!PolygonTriangulator.almostEquals(angleSum, 180 * (polygon.getPoints().size() - 2)))
        {
            angleSum = 0.0;

            Iterator<PointD> iterator = polygon.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    PointD point = iterator.next();
                    // the angle sum does not match: measure every angle from the other side
                    point.setAngle(360 - point.getAngle());
                    angleSum += point.getAngle();
                    isConvextEachPolygon = true;
                }
            } finally {
                // the iterator may need to release resources
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        do // cut off one triangle per pass until only two vertices are left
        {
            double nonConvex = Double.MAX_VALUE;
            int idxToRemove = -1;
            // Ties keep the first vertex found, because the comparison is strict.
            for (int i = 0; i < polygon.getPoints().size(); i++) // pick the vertex with the smallest angle
            {
                if (polygon.getPoints().get_Item(i).getAngle() < nonConvex)
                {
                    nonConvex = polygon.getPoints().get_Item(i).getAngle();
                    idxToRemove = i;
                }
            }
            // Neighbours wrap around, so removing vertex 0 of 5 cuts the triangle 4, 0, 1.
            int prevVert = PolygonTriangulator.previousIndex(idxToRemove, polygon.getPoints().size());
            int nextVert = PolygonTriangulator.nextIndex(idxToRemove, polygon.getPoints().size());
            polygonsCollection.addItem(new PointD[] {
                    polygon.getPoints().get_Item(prevVert),
                    polygon.getPoints().get_Item(idxToRemove),
                    polygon.getPoints().get_Item(nextVert)
            });


            // The removed angle leaves the running sum before the neighbours are adjusted.
            angleSum -= polygon.getPoints().get_Item(idxToRemove).getAngle();

            //... < Remove the vertex we just found from the list. >
            polygon.getPoints().removeAt(idxToRemove);

            //...now on to recalculating angles
            idxToRemove = previousIndex(idxToRemove, polygon.getPoints().size());
            // After removal the former previous vertex sits at previousIndex(idx, newSize), and
            // the former next vertex follows it; removing index 0 from 5 points leaves 4, so these
            // are 3 and 0.
            nextVert = nextIndex(idxToRemove, polygon.getPoints().size());

            // recompute the angle sum with the new angles of the two neighbours

            double nextAngle = computeTurnAngle(polygon.getPoints(), idxToRemove, isConvextEachPolygon);
            double prevAngle = computeTurnAngle(polygon.getPoints(), nextVert, isConvextEachPolygon);
            // Expected sum for the shrunken polygon; a triangle left after this pass expects 180.
            double expected = 180 * (polygon.getPoints().size() - 2);

            // Swaps the neighbours' old stored angles for the freshly computed ones.
            angleSum = angleSum -
                    polygon.getPoints().get_Item(idxToRemove).getAngle() -
                    polygon.getPoints().get_Item(nextVert).getAngle() +
                    nextAngle +
                    prevAngle;

            if (!PolygonTriangulator.almostEquals(angleSum, expected))
            {
                // the sum does not match: measure both new angles from the other side
                angleSum = angleSum - nextAngle - prevAngle;
                nextAngle = 360 - nextAngle;
                prevAngle = 360 - prevAngle;
                angleSum = angleSum + nextAngle + prevAngle;
            }
            //...Set new angles
            polygon.getPoints().get_Item(idxToRemove).setAngle(nextAngle);
            polygon.getPoints().get_Item(nextVert).setAngle(prevAngle);

        }
        while (polygon.getPoints().size() > 2);
        return polygonsCollection;
    }

    /**
     * Compares with a relative tolerance of 1e-5; for 360 and 360.001 the difference over the
     * magnitude sum is about 1.4e-6, so they count as equal.
     */
    protected static boolean almostEquals(double a, double b) {
        return almostEqualsWithEpsilon(a, b, 1E-05);
    }

    private static boolean almostEqualsWithEpsilon(double a, double b,
                                                   double epsilon) {

        double absA = MathUtils.abs(a);
        double absB = MathUtils.abs(b);
        double diff = MathUtils.abs(a - b);

        // Exact matches, including equal infinities, return at once.
        if (a == b)
            return true;

        else if (a == 0 || b == 0 || absA + absB < Double.MIN_NORMAL) {
            // a or b is zero or both are extremely close to it
            // relative error is less meaningful here
            return diff < (epsilon * Double.MIN_NORMAL);
        } else { // use relative error
            // Dividing by the sum of magnitudes makes the test independent of scale; capping at
            // Double.MAX_VALUE keeps the divisor finite if that sum overflows to infinity.
            return diff / MathUtils.min(
                    (absA + absB), Double.MAX_VALUE) < epsilon;
        }
    }

    /**
     * Compares corners of the two bounds: true when p2's minimum point is at or before p1's
     * maximum point on both axes, or p2's maximum point is at or after p1's minimum point on both
     * axes.
     */
    private static boolean boundsOverlap(PolylinePath p1, PolylinePath p2) {
        return
                (p2.getMinPoint().getX() <= p1.getMaxPoint().getX() &&
                        p2.getMinPoint().getY() <= p1.getMaxPoint().getY())
                        ||
                        (p2.getMaxPoint().getX() >= p1.getMinPoint().getX() &&
                                p2.getMaxPoint().getY() >= p1.getMinPoint().getY());
    }

    /**
     * Fills overlappingPolygons with groups of non-hole polygons whose bounds pass boundsOverlap.
     * A polygon's group index is its group's position in that list, and -1 means not yet grouped,
     * which each path is expected to start as. A polygon still ungrouped after its checks gets its
     * own single-member group and is marked standalone.
     */
    private static void groupOverlappingPolygons(ItemList<ItemList<PolylinePath>> overlappingPolygons, PolylinePath[] polygonsToExtracts) {

        for (int i = 0; i < polygonsToExtracts.length; i++) {
            PolylinePath polygon = polygonsToExtracts[i];

            if (!polygon.isPolygon() || polygon.isHole())
                continue;

            // Only later polygons are checked, so each pair is tested once.
            for (int j = i + 1; j < polygonsToExtracts.length; j++) {
                PolylinePath polygonToCheck = polygonsToExtracts[j];

                if (!polygonToCheck.isPolygon() || polygonToCheck.isHole())
                    continue;

                if (boundsOverlap(polygon, polygonToCheck)) {
                    if (polygon.getGroupIndex() == -1 && polygonToCheck.getGroupIndex() == -1) {
                        ItemList<PolylinePath> group = new ItemList<PolylinePath>();
                        group.addItem(polygon);
                        group.addItem(polygonToCheck);
                        overlappingPolygons.addItem(group);

                        // New groups are appended, so the new group's index is the last position.
                        int groupID = overlappingPolygons.size() - 1;
                        polygonToCheck.setGroupIndex(groupID);
                        polygon.setGroupIndex(groupID);

                    } else if (polygon.getGroupIndex() != -1 && polygonToCheck.getGroupIndex() != -1) {
                        // transfer items from one to the other and the other must be deleted.

                        ItemList<PolylinePath> group1 = overlappingPolygons.get_Item(polygon.getGroupIndex());
                        ItemList<PolylinePath> group2 = overlappingPolygons.get_Item(polygonToCheck.getGroupIndex());

                        group1.addRange(group2);

                        Iterator<PolylinePath> iterator = group2.iterator();
                        try {
                            while (iterator.hasNext()) {
                                iterator.next().setGroupIndex(polygon.getGroupIndex());
                            }
                        } finally {
                            // the iterator may need to release resources
                            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        // The emptied group stays in the list rather than being removed, so the
                        // positions other polygons hold as group indices stay valid.
                        group2.clear();

                    } else {

                        // Here exactly one of the two is grouped; the ungrouped one joins the
                        // other's group.
                        PolylinePath source = polygon.getGroupIndex() != -1 ? polygon : polygonToCheck;
                        PolylinePath target = polygon.getGroupIndex() == -1 ? polygon : polygonToCheck;

                        overlappingPolygons.get_Item(source.getGroupIndex()).addItem(target);
                        target.setGroupIndex(source.getGroupIndex());
                    }
                }
            }

            if (polygon.getGroupIndex() == -1) {
                ItemList<PolylinePath> group = new ItemList<PolylinePath>();
                group.addItem(polygon);
                overlappingPolygons.addItem(group);
                polygon.setGroupIndex(overlappingPolygons.size() - 1);
                polygon.setStandalone(true);
            }

        }
    }

    /**
     * For every pair of paths in the group, finds the two closest vertices by checking all point
     * pairs and records them as an Edge. Each edge is also stored in both paths' connection arrays
     * under the other path's position, so path i finds its edge to path j directly. The returned
     * list holds each pair once.
     */
    private static ItemList<Edge> buildConnections(ItemList<PolylinePath> group) {
        ItemList<Edge> connections = new ItemList<Edge>();

        for (int i = 0; i < group.size(); i++) {
            PolylinePath polyPath1 = group.get_Item(i);

            // Connection arrays are allocated once, with one slot per group member; a path's own
            // slot stays null.
            if (polyPath1.getConnections() == null)
                polyPath1.setConnections(new Edge[group.size()]);

            for (int j = i + 1; j < group.size(); j++) {
                PolylinePath polyPath2 = group.get_Item(j);

                if (polyPath2.getConnections() == null)
                    polyPath2.setConnections(new Edge[group.size()]);

                double bestDistance = Double.MAX_VALUE;
                int bestIndex1 = -1;
                int bestIndex2 = -1;

                for (int k = 0; k < polyPath1.getPoints().size(); k++) {
                    PointD p1 = polyPath1.getPoints().get_Item(k);

                    for (int l = 0; l < polyPath2.getPoints().size(); l++) {
                        PointD p2 = polyPath2.getPoints().get_Item(l);

                        // Euclidean distance; (0,0) and (3,4) are 5 apart.
                        double dist = MathUtils.sqrt(
                                MathUtils.pow(p2.getX() - p1.getX(), 2) +
                                        MathUtils.pow(p2.getY() - p1.getY(), 2));

                        if (dist < bestDistance) {
                            bestIndex1 = k;
                            bestIndex2 = l;
                            bestDistance = dist;
                        }

                    }
                }

                // If either path has no points, both point indices stay -1 and the distance stays
                // Double.MAX_VALUE.
                Edge connection = new Edge(bestDistance, i, bestIndex1, j, bestIndex2);

                polyPath2.getConnections()[i] = connection;
                polyPath1.getConnections()[j] = connection;

                connections.addItem(connection);
            }

        }
        return connections;
    }

    /**
     * Remaps point indices after spliceSegments. With overwrite set, indices of the receiving path
     * after pivot move past the size+2 points the splice inserts, so with pivot 4 and size 3,
     * index 6 becomes 11. Otherwise a point index of the merged path is placed relative to its
     * start firstIdx and offset from pivot; with pivot 4 and firstIdx 2, index 5 gives 8.
     */
    private static int wrapIndex(int index, boolean overwrite, int pivot, int firstIdx, int size) {

        if (overwrite) {
            if (index <= pivot) {
                return index;
            } else
                return index + size + 1 + 1;
        } else {
            if (index >= firstIdx) {
                return index - firstIdx + pivot + 1;
            } else
                return pivot + 1 + firstIdx + index;
        }
    }

    /**
     * Adjusts one candidate edge after the path at lastIndex was spliced into the path at
     * firstIndex; returning true tells the caller to drop the edge. On the first pass both indices
     * are -1, so nothing changes. Edges touching the merged path are dropped. Edges touching the
     * receiving path keep the shorter of their own distance and the merged path's distance to the
     * same other path, which is found in reverseList at cur.
     */
    private static boolean updateEdge(Edge edge, int firstIndex, int lastIndex, int pivot, int firstIndex2, int size, Edge[] reverseList) {
        if (lastIndex < 0 || firstIndex < 0)
            return false;

        if (edge.getIndex1() == lastIndex || edge.getIndex3() == lastIndex) {
            // This edge has a point which we already used, go to the next edge in the list

            return true;
        } else if (edge.getIndex1() == firstIndex || edge.getIndex3() == firstIndex) {
            // the edge touches the polygon that took in the merged one; cur is its other end
            int cur = edge.getIndex1() == firstIndex ? edge.getIndex3() : edge.getIndex1();

            // the merged polygon may be closer to cur
            Edge updatedEdge = reverseList[cur];

            // When the merged path was closer, the edge adopts that distance and those vertices,
            // with the merged path's vertex mapped into the combined point list.
            boolean newPointClosest = updatedEdge.getDistance() < edge.getDistance();
            if (newPointClosest) {
                edge.setDistance(updatedEdge.getDistance());
                // Find out which index is along that edge
                int newIndex = updatedEdge.getIndex1() == cur ? updatedEdge.getIndex2() : updatedEdge.getIndex4();
                // remap the merged polygon's point into the combined point list
                int remIndex = wrapIndex(updatedEdge.getIndex1() == lastIndex ? updatedEdge.getIndex2() : updatedEdge.getIndex4(), false, pivot, firstIndex2, size);

                // Which slot gets which index depends on whether the receiving path is the edge's
                // first or second path.
                if (edge.getIndex1() == firstIndex) {
                    edge.setIndex2(remIndex);
                    edge.setIndex4(newIndex);
                }
                if (edge.getIndex3() == firstIndex) {
                    edge.setIndex2(newIndex);
                    edge.setIndex4(remIndex);
                }
            } else {
                // shift the point index past the points inserted by the merge
                if (edge.getIndex1() == firstIndex) {
                    edge.setIndex2(wrapIndex(edge.getIndex2(), true, pivot, firstIndex2, size));
                }
                if (edge.getIndex3() == firstIndex) {
                    edge.setIndex4(wrapIndex(edge.getIndex4(), true, pivot, firstIndex2, size));
                }
            }
        }
        return false;
    }

    /**
     * Walks the candidates, dropping edges that updateEdge flags and updating the rest in place,
     * then returns the shortest survivor without removing it. The returned edge touches the path
     * merged this round, so the next call drops it. Expects at least one edge to survive.
     */
    private static Edge extractMinEdge(ItemList<Edge> reverseList, int firstIndex, int lastIndex, int pivot, int firstIndex2, int size, Edge[] edgeList) {
        int minEdgeIndex = -1;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < reverseList.size(); i++) {
            Edge edge = reverseList.get_Item(i);

            if (updateEdge(edge, firstIndex, lastIndex, pivot, firstIndex2, size, edgeList)) {
                reverseList.removeAt(i);
                // Steps back so the element shifted into slot i is not skipped.
                i--;
                continue;
            }

            if (edge.getDistance() < minDistance) {
                minDistance = edge.getDistance();
                minEdgeIndex = i;
            }
        }

        return reverseList.get_Item(minEdgeIndex);
    }

    /**
     * Splices the edge's second path (index3) into its first (index1) and reports the splice
     * through one-element arrays used as out parameters. The merged path's points are rotated to
     * start at its connecting point and closed by repeating that point; with 4 points and
     * firstIndex 1 the ring is p1[1], p1[2], p1[3], p1[0], p1[1]. The receiving path's connecting
     * point is duplicated and the ring is inserted before it, so that path grows by size+2 points.
     */
    private static void spliceSegments(ItemList<PolylinePath> group, Edge edge, int[] pivot, int[] firstIndex2, int[] lastIndex, int[] firstIndex, int[] size) {
        pivot[0] = edge.getIndex1();
        firstIndex2[0] = edge.getIndex2();
        lastIndex[0] = edge.getIndex3();
        firstIndex[0] = edge.getIndex4();
        size[0] = group.get_Item(edge.getIndex3()).getPoints().size();
        PolylinePath p0 = group.get_Item(edge.getIndex1());
        PolylinePath p1 = group.get_Item(edge.getIndex3());
        ItemList<PointD> newList = new ItemList<PointD>();

        newList.addRange(p1.getPoints().getRange(firstIndex[0], size[0] - firstIndex[0]));
        newList.addRange(p1.getPoints().getRange(0, firstIndex[0]));
        newList.addItem(newList.get_Item(0));

        p0.getPoints().insertItem(firstIndex2[0], p0.getPoints().get_Item(firstIndex2[0]));
        p0.getPoints().insertRange(firstIndex2[0], newList);
    }

    /**
     * Merges all paths of a group into one in n-1 rounds: pick the shortest edge, splice its
     * second path into its first, and keep the splice positions so the next extractMinEdge call
     * can re-target the remaining edges. reverseLookup becomes the connection array of the path
     * just merged in, which updateEdge uses to compare distances. The result is the path that
     * received the last splice, and the edge list is changed in place.
     */
    private static PolylinePath mergeAll(ItemList<PolylinePath> group, ItemList<Edge> reverseList) {
        int n = group.size();

        int first = -1;
        int last = -1;
        int index1 = -1;
        int index2 = -1;
        int length = -1;

        Edge[] reverseLookup = null;

        while (n > 1)
        {
            Edge edge = extractMinEdge(reverseList, first, last, index2, index1, length, reverseLookup);

            // now splice paths.
            int[] pivot = {first};
            int[] firstIndex2 = {index2};
            int[] lastIndex = {last};
            int[] firstIndex = {index1};
            int[] size = {length};
            spliceSegments(group, edge, pivot, firstIndex2, lastIndex, firstIndex, size);
            first = pivot[0];
            index2 = firstIndex2[0];
            last = lastIndex[0];
            index1 = firstIndex[0];
            length = size[0];
            n--;
            reverseLookup = group.get_Item(last).getConnections();
        }
        return group.get_Item(first);
    }

    /**
     * Returns true for anything other than three points, or when the shoelace half-area is exactly
     * zero. For (0,0), (1,1), (2,2) the sum is 0*(1-2) + 1*(2-0) + 2*(0-1) = 0, so collinear
     * points count as degenerate; no tolerance is applied.
     */
    private static boolean isDegenerateTriangle(PointD[] points) {
        if (points.length != 3)
            return true;
        double triangulationOfDegreesParameter2 = (points[0].getX() * (points[1].getY() - points[2].getY()) +
                points[1].getX() * (points[2].getY() - points[0].getY()) +
                points[2].getX() * (points[0].getY() - points[1].getY())) / 2;

        if (MathUtils.abs(triangulationOfDegreesParameter2) == 0)
            return true;
        else
            return false;
    }

    /**
     * Steps back one position with wrap-around for idx in 0..size-1; previousIndex(0, 5) is 4.
     */
    private static int previousIndex(int idx, int size) {

        idx = idx - 1;
        if (idx < 0)
            idx = idx + size;
        return idx;
    }

    /**
     * Steps forward with wrap-around; nextIndex(4, 5) is 0.
     */
    private static int nextIndex(int idx, int size) {
        idx = idx + 1;
        if (idx >= size) idx = idx - size;
        return idx;
    }

    /**
     * Computes the turn at vertex i from the directions of its incoming and outgoing edges. Each
     * direction is atan2(x, y) in degrees, subtracted from 180; the turn is theta2 - theta1 + 180,
     * wrapped into 0..360 and replaced by 360 minus itself when c is set. For (0,0), (1,0), (1,1)
     * at the middle vertex, theta1 is 90 and theta2 is 180, giving 270; going straight on gives
     * 180.
     */
    private static double computeTurnAngle(ItemList<PointD> v, int i, boolean c) {
        int prev = previousIndex(i, v.size());
        int next = nextIndex(i, v.size());

        PointD d1 = new PointD(v.get_Item(i).getX() - v.get_Item(prev).getX(),
                v.get_Item(i).getY() - v.get_Item(prev).getY());

        PointD d2 = new PointD(v.get_Item(next).getX() - v.get_Item(i).getX(),
                v.get_Item(next).getY() - v.get_Item(i).getY());

        double theta1 = 180 - MathUtils.atan2(d1.getX(), d1.getY()) * (180 / Math.PI);
        double theta2 = 180 - MathUtils.atan2(d2.getX(), d2.getY()) * (180 / Math.PI);

        double turnAngle = theta2 - theta1 + 180;

        // One wrap is enough: each theta lies in 0..360, so the raw turn lies in -180..540.
        if (turnAngle > 360)
            turnAngle -= 360;
        else if (turnAngle < 0)
            turnAngle += 360;

        if (c)
            turnAngle = 360 - turnAngle;

        return turnAngle;
    }

    /**
     * Intersects segment l1p1-l1p2 with segment l2p1-l2p2 using positions t on the first and u on
     * the second. b is the determinant of the two directions and is zero when they are parallel or
     * collinear. Touching at an endpoint does not count. For (0,0)-(2,2) and (0,2)-(2,0), b is -8,
     * t and u are both 0.5, and the result is (1,1).
     */
    private static PointD intersectSegments(PointD l1p1, PointD l1p2, PointD l2p1, PointD l2p2) {
        PointD returnPoint = null;
        double b = (l1p1.getX() - l1p2.getX()) * (l2p1.getY() - l2p2.getY())
                - (l1p1.getY() - l1p2.getY()) * (l2p1.getX() - l2p2.getX());
        if (b == 0.0)
            return null; // The lines are parallel

        double tNumerator = (l1p1.getX() - l2p1.getX()) * (l2p1.getY() - l2p2.getY())
                - (l1p1.getY() - l2p1.getY()) * (l2p1.getX() - l2p2.getX());
        double u = -((l1p1.getX() - l1p2.getX()) * (l1p1.getY() - l2p1.getY())
                - (l1p1.getY() - l1p2.getY()) * (l1p1.getX() - l2p1.getX())) / b;
        double t = tNumerator / b;

        // the intersection must lie strictly inside both segments
        if (u > 0.0 && u < 1.0 && t > 0.0 && t < 1.0) {
            returnPoint = new PointD(l1p1.getX() + t * (l1p2.getX() - l1p1.getX()),
                    l1p1.getY() + t * (l1p2.getY() - l1p1.getY()));
        }
        return returnPoint;
    }
    //\endcond
}
