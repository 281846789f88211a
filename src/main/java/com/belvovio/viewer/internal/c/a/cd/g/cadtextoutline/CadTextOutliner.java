/*
 * Turns a text-like CAD entity (MText, MLeader, tolerance or plain text) into a text layout and
 * runs TextLayout2 over it twice. The result is a drawing path, a point list or a list of
 * contours. Lists come back through one-element ItemList arrays that are handed to TextLayout2 and
 * read again after the call. buildOutlines also post-processes the contours. Inner contours that
 * follow an outer one are bridged to it with quads, and every polygon is reoriented by its first
 * turn. splitPolygon then cuts each polygon recursively until no corner with a negative
 * cross-product z yields a cut.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadTextOutliner {
    
    /**
     * Runs the path build with disposeTextData false. Only the returned path reaches the caller;
     * the list left in the holder is not passed on.
     */
    public final Element2 buildPath(final CadEntityBase entity, final CadLayoutRenderer renderer, final StyleWeightPair style, final Cad3DPoint firstAlignment) {
    	final ItemList polygonHolder = new ItemList(); 
        final ItemList[] polygons = {polygonHolder};
        final Element2 path = this.buildPathTo(entity, renderer, style, firstAlignment, false, polygons);
        final ItemList collectedPolygons = polygons[0];
        return path;
    }
    
    /**
     * Uses a black, zero-weight style and disposeTextData true, and returns whatever list sits in
     * the holder after the call instead of the path.
     */
    public final ItemList<Vector3> buildPoints(final CadEntityBase entity, final CadLayoutRenderer renderer, final Cad3DPoint firstAlignment) {
    	final ItemList poligonsHolder = new ItemList(); 
        final ItemList[] polygons = {poligonsHolder};
        this.buildPathTo(entity, renderer, new StyleWeightPair(Color2.Black, 0.0f), firstAlignment, true, polygons);
        return polygons[0];
    }
    
    /**
     * The contours arrive as a flat list in which an empty array closes each group. The first
     * array of a group is the outer contour and the arrays after it are its inner contours. Each
     * group becomes bridging quads plus what remains of the outer contour, and every resulting
     * polygon is then reoriented and split.
     */
    public final ItemList<Vector3[]> buildOutlines(final CadEntityBase entity, final CadSceneBuilder sceneBuilder, final Cad3DPoint firstAlignment) {
        final ItemList poligonsHolder = new ItemList(); 
    	final ItemList result = new ItemList();
        // The block transform is passed to both outline passes.
        final Matrix4x4 transformations = CadViewTransforms.computeBlockTransform(sceneBuilder, true, true, false);
        final ItemList[] polygons = {poligonsHolder};
        this.createOutlinePath(entity, sceneBuilder.renderer, new StyleWeightPair(Color2.Black, 0.0f), firstAlignment, true, polygons, transformations);
        ItemList outlines = polygons[0];
        final ItemList polygonList = new ItemList();
        int i = 0;
        // i always points at the first contour of a group, and the last array of the list is never
        // taken as an outer contour.
        while (i < outlines.size() - 1) {
            Vector3[] outer = (Vector3[]) outlines.get_Item(i);
            // A closed contour repeats its first point at the end. The duplicate is dropped so
            // that each vertex index maps to a distinct point.
            if (outer[0].equals(outer[outer.length - 1])) {
                final ItemList temp = new ItemList(ArrayUtils2.asList(outer));
                temp.removeAt(temp.size() - 1);
                outer = (Vector3[]) temp.toArray(new Vector3[0]);
            }
            boolean hasIntersection = false;
            int j;
            for (j = i + 1; j < outlines.size(); ++j) {
                final Vector3[] inner = (Vector3[]) outlines.get_Item(j);
                if (inner.length == 0) {
                    // The empty separator ends the group. An outer contour with no inner contours
                    // is emitted unchanged.
                    if (!hasIntersection) {
                        polygonList.addItem(outer);
                    }
                    break;
                }
                // Once an inner contour exists, the outer contour is only emitted through the
                // quads and the pruned remainder below.
                hasIntersection = true;
                ItemList closestVertexIndexs = new ItemList();
                // closestVertexIndexs ends up with one outer index per inner vertex, in inner
                // order.
                for (int k = 0; k < inner.length; ++k) {
                	final ItemList[] closestVertexIndexsHolder = {closestVertexIndexs};
                    this.findClosestIndex(inner[k], outer, closestVertexIndexsHolder);
                    closestVertexIndexs = closestVertexIndexsHolder[0];
                }
                final ItemList usedVertexIndexs = new ItemList();
                // Each inner edge from k to nextK, with the last edge wrapping to vertex 0, is
                // joined to the outer vertices nearest its ends. This forms the quad inner[k],
                // outer[c(k)], outer[c(nextK)], inner[nextK]. The outer indices used are recorded
                // for pruning.
                for (int k = 0; k < inner.length; ++k) {
                    int nextK = k + 1;
                    if (k == inner.length - 1) {
                        nextK = 0;
                    }
                    final ItemList testPolygon = new ItemList();
                    testPolygon.addItem(inner[k]);
                    testPolygon.addItem(outer[(int) closestVertexIndexs.get_Item(k)]);
                    testPolygon.addItem(outer[(int) closestVertexIndexs.get_Item(nextK)]);
                    testPolygon.addItem(inner[nextK]);
                    usedVertexIndexs.addItem(closestVertexIndexs.get_Item(k));
                    usedVertexIndexs.addItem(closestVertexIndexs.get_Item(nextK));
                    polygonList.addItem(testPolygon.toArray(new Vector3[0]));
                }
                final ItemList newOuter = new ItemList();
                // An outer vertex is dropped only when both of its neighbours, wrapping at the
                // ends, were used by a quad. For example, with four vertices and used indices {0,
                // 2}, vertices 1 and 3 go and only 0 and 2 remain.
                for (int k = 0; k < outer.length; ++k) {
                    int prev = k - 1;
                    int next = k + 1;
                    if (k == outer.length - 1) {
                        next = 0;
                    }
                    if (k == 0) {
                        prev = outer.length - 1;
                    }
                    if (!usedVertexIndexs.containsItem(prev) || !usedVertexIndexs.containsItem(next)) {
                        newOuter.addItem(outer[k]);
                    }
                }
                // A remainder of two or fewer points is discarded. If the next array is the
                // group's empty separator, the remainder is emitted, reversed when its first turn
                // has a positive z cross product. Otherwise it becomes the outer contour that the
                // next inner contour is bridged to.
                if (newOuter.size() > 2) {
                    if (((Vector3[]) outlines.get_Item(j + 1)).length == 0) {
                        final Vector3 e0 = Vector3.subtract((Vector3) newOuter.get_Item(1), (Vector3) newOuter.get_Item(0));
                        final Vector3 e2 = Vector3.subtract((Vector3) newOuter.get_Item(2), (Vector3) newOuter.get_Item(1));
                        final double zCrossProduct = e0.getX() * e2.getY() - e0.getY() * e2.getX();
                        if (zCrossProduct > 0.0) {
                            newOuter.reverse();
                        }
                        polygonList.addItem(newOuter.toArray(new Vector3[0]));
                    }
                    else {
                        outer = (Vector3[]) newOuter.toArray(new Vector3[0]);
                    }
                }
            }
            // continue after the contours consumed by the inner loop
            i = j + 1;
        }
        // Each polygon whose first two edges turn with a positive z cross product is passed to
        // ArrayUtils2.reverse before splitting. For example, (0,0),(1,0),(1,1) gives 1*1 - 0*0 =
        // 1. The pieces from splitPolygon are collected in result.
        final Iterator iterator = polygonList.iterator();
        try {
            while (iterator.hasNext()) {
                final Vector3[] polygon = (Vector3[]) iterator.next();
                final Vector3 e3 = Vector3.subtract(polygon[1], polygon[0]);
                final Vector3 e4 = Vector3.subtract(polygon[2], polygon[1]);
                final double zCrossProduct2 = e3.getX() * e4.getY() - e3.getY() * e4.getX();
                if (zCrossProduct2 > 0.0) {
                    ArrayUtils2.reverse(ArrayUtils2.wrapArray(polygon));
                }
                result.addRange(this.splitPolygon(polygon));
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable, and this happens even
            // if splitting throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
    
    /**
     * Appends to the held list the index of the outer vertex nearest to point by Manhattan
     * distance |dx|+|dy|+|dz|. Ties keep the first index because the comparison is strict. For
     * example, point (1,1,0) against (0,0,0), (2,0,0), (2,3,0) gives distances 2, 2, 3, and index
     * 0 wins. An empty outer array appends -1.
     */
    private void findClosestIndex(final Vector3 point, final Vector3[] outer, final ItemList<Integer>[] closestVertexIndexsHolder) {
        double minDistance = Double.MAX_VALUE;
        int closestIndex = -1;
        for (int i = 0; i < outer.length; ++i) {
            final double midistance = MathOps.abs(point.getX() - outer[i].getX()) + MathOps.abs(point.getY() - outer[i].getY()) + MathOps.abs(point.getZ() - outer[i].getZ());
            if (midistance < minDistance) {
                minDistance = midistance;
                closestIndex = i;
            }
        }
        final ItemList closestVertexIndexs = closestVertexIndexsHolder[0];
        closestVertexIndexs.addItem(closestIndex);
    }
    
    /**
     * Cuts a polygon in two at the first corner with a negative cross-product z that yields a
     * valid cut. The edge entering that corner is extended until it meets another edge. Both
     * halves are split again, and the pieces are returned. A polygon with no cut is returned alone
     * if it has more than two vertices.
     */
    private ItemList<Vector3[]> splitPolygon(Vector3[] polygon) {
        final ItemList returnList = new ItemList();
        boolean isSplit = false;
        ItemList polygon1 = new ItemList();
        ItemList polygon2 = new ItemList();
        int i = 0;
        // Only the corners at indices 1 through length-2 are tested. After a cut, the loop stops
        // on its next pass.
        while (i < polygon.length - 2) {
            final Vector3 zNormal = Vector3.crossNormalized(Vector3.subtract(polygon[i], polygon[i + 1]), Vector3.subtract(polygon[i + 2], polygon[i + 1]));
            if (isSplit) {
                break;
            }
            if (zNormal.getZ() < 0.0) {
                // Rotating the polygon to start at vertex i makes edge 0-1 the edge entering the
                // corner. The candidates are edges 2-3 up to (size-2)-(size-1), so the two edges
                // touching vertex 0 or 1 are skipped.
                final ItemList newPolygon = new ItemList();
                for (int j = i; j < polygon.length; ++j) {
                    newPolygon.addItem(polygon[j]);
                }
                for (int j = 0; j < i; ++j) {
                    newPolygon.addItem(polygon[j]);
                }
                Vector3 splitPoint = new Vector3();
                double closestDistance = Double.MAX_VALUE;
                Vector3 lineP2 = new Vector3();
                boolean hasSplit = false;
                for (int j = 0; j < newPolygon.size() - 3; ++j) {
                    Vector3 intersection = new Vector3();
                    final Vector3[] intersectionHolder = {intersection};
                	final boolean intersects = this.intersectSegments((Vector3) newPolygon.get_Item(0), Vector3.subtract((Vector3) newPolygon.get_Item(1), (Vector3) newPolygon.get_Item(0)), (Vector3) newPolygon.get_Item(j + 2), Vector3.subtract((Vector3) newPolygon.get_Item(j + 3), (Vector3) newPolygon.get_Item(j + 2)), intersectionHolder);
                    intersection = intersectionHolder[0];
                    if (intersects) {
                        // Among the hits, the one with the smallest squared distance to the corner
                        // vertex newPolygon[1] wins, and lineP2 keeps the end vertex of the edge
                        // it lies on.
                        final double distanceToP2 = (((Vector3) newPolygon.get_Item(1)).getX() - intersection.getX()) * (((Vector3) newPolygon.get_Item(1)).getX() - intersection.getX()) + (((Vector3) newPolygon.get_Item(1)).getY() - intersection.getY()) * (((Vector3) newPolygon.get_Item(1)).getY() - intersection.getY()) + (((Vector3) newPolygon.get_Item(1)).getZ() - intersection.getZ()) * (((Vector3) newPolygon.get_Item(1)).getZ() - intersection.getZ());
                        hasSplit = true;
                        if (distanceToP2 < closestDistance) {
                            closestDistance = distanceToP2;
                            splitPoint = new Vector3(intersection.getX(), intersection.getY(), intersection.getZ());
                            lineP2 = new Vector3(((Vector3) newPolygon.get_Item(j + 3)).getX(), ((Vector3) newPolygon.get_Item(j + 3)).getY(), ((Vector3) newPolygon.get_Item(j + 3)).getZ());
                        }
                    }
                }
                if (hasSplit) {
                    // index1 is the corner's position in the original order and index2 is the cut
                    // point's position. A cut point that is not already a vertex is inserted just
                    // before lineP2, so it takes lineP2's old index. index1 is then looked up
                    // again in the longer array.
                    int index1 = ArrayUtils2.indexOf(polygon, newPolygon.get_Item(1));
                    int index2 = ArrayUtils2.indexOf(polygon, splitPoint);
                    if (index2 == -1) {
                        final ItemList newOriginalPolygon = new ItemList(ArrayUtils2.asList(polygon));
                        index2 = ArrayUtils2.indexOfItem(polygon, lineP2);
                        newOriginalPolygon.insertItem(index2, splitPoint);
                        polygon = (Vector3[]) newOriginalPolygon.toArray(new Vector3[0]);
                        index1 = ArrayUtils2.indexOf(polygon, newPolygon.get_Item(1));
                    }
                    // Adjacent indices would cut along an existing edge, so a cut needs a gap of
                    // more than one. Vertices strictly between the two indices go to polygon2, the
                    // rest go to polygon1, and both cut vertices go to both. For example, with six
                    // vertices, index1 1 and index2 4, polygon1 is [0,1,4,5] and polygon2 is
                    // [1,2,3,4].
                    if (MathOps.abs(index2 - index1) > 1) {
                        if (index2 > index1) {
                            for (int j = 0; j < polygon.length; ++j) {
                                if ((j == index1 || j == index2) && (polygon[j].equals(splitPoint) || polygon[j].equals(newPolygon.get_Item(1)))) {
                                    polygon2.addItem(polygon[j]);
                                    polygon1.addItem(polygon[j]);
                                }
                                else if (j <= index1 || j >= index2) {
                                    polygon1.addItem(polygon[j]);
                                }
                                else {
                                    polygon2.addItem(polygon[j]);
                                }
                            }
                        }
                        else {
                            // Mirror of the branch above for a cut point that lies before the
                            // corner.
                            for (int j = 0; j < polygon.length; ++j) {
                                if ((j == index1 || j == index2) && (polygon[j].equals(splitPoint) || polygon[j].equals(newPolygon.get_Item(1)))) {
                                    polygon2.addItem(polygon[j]);
                                    polygon1.addItem(polygon[j]);
                                }
                                else if (j <= index2 || j >= index1) {
                                    polygon1.addItem(polygon[j]);
                                }
                                else {
                                    polygon2.addItem(polygon[j]);
                                }
                            }
                        }
                        isSplit = true;
                    }
                }
            }
            ++i;
        }
        if (!isSplit) {
            if (polygon.length > 2) {
                returnList.addItem(polygon);
            }
        }
        else {
            returnList.addRange(this.splitPolygon((Vector3[]) polygon1.toArray(new Vector3[0])));
            returnList.addRange(this.splitPolygon((Vector3[]) polygon2.toArray(new Vector3[0])));
        }
        return returnList;
    }
    
    /**
     * Intersects the line through p1 with direction e1 and the segment from p2 to p2+e2, using x
     * and y only. s is the position on the segment and must lie in [0, 1]. t is not bounded, so
     * the first edge acts as an infinite line. Parallel directions make the denominator zero,
     * which gives a NaN or infinite t and rejects the pair. For example, p1 (0,0), e1 (1,0), p2
     * (2,-1), e2 (0,2) give denominator 2, s 0.5, t 2 and the point (2,0). z is taken along the
     * first line.
     */
    private boolean intersectSegments(final Vector3 p1, final Vector3 e1, final Vector3 p2, final Vector3 e2, final Vector3[] intersectionHolder) {
        final double numS = e1.getX() * (p1.getY() - p2.getY()) + e1.getY() * (p2.getX() - p1.getX());
        final double denominator = e2.getY() * e1.getX() - e1.getY() * e2.getX();
        final double s = numS / denominator;
        final double t = (e2.getX() * (p1.getY() - p2.getY()) + e2.getY() * (p2.getX() - p1.getX())) / denominator;
        if (DoubleUtils.isNaN(t) || DoubleUtils.isInfinite(t)) {
            return false;
        }
        if (s < 0.0 || s > 1.0) {
            return false;
        }
        final double x = p1.getX() + e1.getX() * t;
        final double y = p1.getY() + e1.getY() * t;
        final double z = p1.getZ() + e1.getZ() * t;
        intersectionHolder[0] = new Vector3(x, y, z);
        return true;
    }
    
    /**
     * Path build with no transform, left open to subclasses.
     */
    protected final Element2 buildPathTo(final CadEntityBase entity, final CadLayoutRenderer renderer, final StyleWeightPair style, final Cad3DPoint firstAlignment, final boolean disposeTextData, final ItemList<Vector3>[] polygons) {
        return this.createPath(entity, renderer, style, firstAlignment, disposeTextData, polygons, null);
    }
    
    /**
     * Returns null when the layout is missing or has no lines. Otherwise it runs layoutLine twice:
     * a first pass with the fourth argument true, then alignLayout, then a second pass with false
     * whose path is returned. alignLayout must sit between the passes because it rewrites the
     * location and baseline that the second pass reads.
     */
    private Element2 createPath(final CadEntityBase entity, final CadLayoutRenderer renderer, final StyleWeightPair style, final Cad3DPoint firstAlignment, final boolean disposeTextData, final ItemList<Vector3>[] polygons, final Matrix4x4 transformations) {
        final TextLayout3 layout = this.createLayout(entity, renderer, style, firstAlignment);
        if (layout == null || layout.getLines().size() == 0) {
            return null;
        }
        final TextLayout2 layouter = new TextLayout2(disposeTextData, polygons);
        layouter.layoutLine(renderer, style, layout, true, transformations);
        this.alignLayout(layout);
        return layouter.layoutLine(renderer, style, layout, false, transformations);
    }
    
    /**
     * Same two-pass scheme as createPath, but through layoutOutline and the TextLayout2
     * constructor that takes the contour holder first.
     */
    private Element2 createOutlinePath(final CadEntityBase entity, final CadLayoutRenderer renderer, final StyleWeightPair style, final Cad3DPoint firstAlignment, final boolean disposeTextData, final ItemList<Vector3[]>[] contours, final Matrix4x4 transformations) {
        final TextLayout3 layout = this.createLayout(entity, renderer, style, firstAlignment);
        if (layout == null || layout.getLines().size() == 0) {
            return null;
        }
        final TextLayout2 layouter = new TextLayout2(contours, disposeTextData);
        layouter.layoutOutline(renderer, style, layout, true, transformations, true);
        this.alignLayout(layout);
        return layouter.layoutOutline(renderer, style, layout, false, transformations, true);
    }
    
    /**
     * Picks the builder method by entity type, and any other entity is cast to CadText. Only that
     * plain-text branch falls back to the entity's own first alignment point when none is given;
     * the MText branch does not use firstAlignment.
     */
    private TextLayout3 createLayout(final CadEntityBase entity, final CadLayoutRenderer renderer, final StyleWeightPair style, final Cad3DPoint firstAlignment) {
        final CadTextBuilder builder = new CadTextBuilder();
        TextLayout3 layout;
        if (TypeHelper.isOfType(entity, CadMText.class)) {
            layout = builder.createMText(renderer, (CadMText)entity);
        }
        else if (TypeHelper.isOfType(entity, CadMLeader.class)) {
            layout = builder.createMLeader(renderer, (CadMLeader)entity, firstAlignment);
        }
        else if (TypeHelper.isOfType(entity, CadTolerance.class)) {
            layout = builder.createTolerance(renderer, (CadTolerance)entity, style, firstAlignment);
        }
        else {
            Cad3DPoint actualFirstAlignment = firstAlignment;
            if (actualFirstAlignment == null) {
                actualFirstAlignment = ((CadText)entity).getFirstAlignment();
            }
            layout = builder.createText(renderer, (CadText)entity, style, actualFirstAlignment);
        }
        return layout;
    }
    
    /**
     * Stores location.y plus the vertical offset as the baseline and moves the location to the
     * origin. It then lowers y by half the text height for attachment points 4 to 6 and by the
     * full height for 7 to 9. For example, a height of 2.5 gives -1.25 for point 5 and -2.5 for
     * point 8, while other attachment points stay at 0.
     */
    private void alignLayout(final TextLayout3 layout) {
        layout.setBaselineY(layout.getLocation().getY() + layout.getVerticalOffset());
        layout.getLocation().setY(0.0);
        layout.getLocation().setX(0.0);
    
        if (layout.getAttachmentPoint() == 5 || layout.getAttachmentPoint() == 4 || layout.getAttachmentPoint() == 6) {
            layout.getLocation().setY(layout.getLocation().getY() + -layout.getTextHeight() / 2.0);
        }
    
        if (layout.getAttachmentPoint() == 7 || layout.getAttachmentPoint() == 8 || layout.getAttachmentPoint() == 9) {
            layout.getLocation().setY(layout.getLocation().getY() + -layout.getTextHeight());
        }
    }
}
