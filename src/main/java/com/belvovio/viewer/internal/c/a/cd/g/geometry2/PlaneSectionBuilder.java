/*
 * Builds section geometry for a Plane that has a non-empty equation, drawn into a CanvasGroup.
 * Every point of every polyline key in the element's index map is collected, two pairs of extreme
 * points are chosen from them, and the lines through those pairs are intersected. From that
 * result, ten parallel segments are stepped along one axis, split against the index-map polygons,
 * and handed to addFaces. tryConvert never reports bounds for this shape.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Plane;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightNode;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightSegments;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class PlaneSectionBuilder extends PrimitiveProcessor {
    /**
     * Processes the object.
     *
     * @param element        The element being converted.
     * @param currentElement The element that receives the generated geometry.
     * @param exporter       The exporter.
     * @param scene          Scene
     */
    @Override
    public void convert(ElementBase element, CompositeElement currentElement, ColladaSceneRenderer exporter, Collada scene) {
        if (scene == null || scene.getItems() == null || element == null) {
            return;
        }

        // Only a CanvasGroup target receives faces.
        if (!TypeHelper.is(currentElement, CanvasGroup.class)) {
            return;
        }

        Plane plane = TypeHelper.as(element.getObject(), Plane.class);

        // The equation text is only tested for presence here; its contents are not read by this
        // method.
        if (plane == null || Strings.isNullOrEmpty(plane.getEquation())) {
            return;
        }

        Object styling = null;

        StyleAccessor styleAccessor = TypeHelper.as(element, StyleAccessor.class);
        if (styleAccessor != null) {
            styleAccessor.getStyle();
        }

        getMatrix(element);

        IndexMapAccessor indexMapAccessor = TypeHelper.as(element, IndexMapAccessor.class);

        // No geometry is produced when the index map is absent or empty.
        if (indexMapAccessor != null && indexMapAccessor.getIndexMap() != null && indexMapAccessor.getIndexMap().size() > 0) {
            ItemList<Vector4> points = new ItemList<Vector4>();
            Iterator lShapePolygon$enumerator = indexMapAccessor.getIndexMap().iterator();
            try {
                while (lShapePolygon$enumerator.hasNext()) {
                    // Each entry's key must be a PolyLineSegment2, because the cast fails for any
                    // other type. The entry values are not read here; the whole map is passed to
                    // splitPolygons further down.
                    KeyValuePair2 polygon = (KeyValuePair2) lShapePolygon$enumerator.next();
                    Iterator enumerator = ((PolyLineSegment2) polygon.getKey()).getPoints().iterator();
                    try {
                        while (enumerator.hasNext()) {
                            Vector3 point = (Vector3) enumerator.next();

                            points.addItem(new Vector4(point));
                        }
                    }
                    finally {
                        // The finally blocks dispose an iterator only when it implements
                        // Disposable, and they run even if a cast throws.
                        if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
                            ((Disposable) enumerator).dispose();
                    }
                }
            }
            finally {
                if (TypeHelper.isInstanceOf(lShapePolygon$enumerator, Disposable.class))
                    ((Disposable) lShapePolygon$enumerator).dispose();
            }

            Vector4 tmpP1 = null;
            Vector4 tmpP2 = null;
            Vector4 tmpP3 = null;
            Vector4 tmpP4 = null;
            Vector4 tmpP5 = null;
            Vector4 tmpP6 = null;

            Vector4[] referenceTempP1 = new Vector4[] {tmpP1};
            Vector4[] referenceTempP2 = new Vector4[] {tmpP2};
            Vector4[] referenceTempP3 = new Vector4[] {tmpP3};
            Vector4[] referenceTempP4 = new Vector4[] {tmpP4};
            Vector4[] referenceTempP5 = new Vector4[] {tmpP5};
            Vector4[] referenceTempP6 = new Vector4[] {tmpP6};

            // The six out-slots are used as three pairs, (1,2), (3,4) and (5,6), and each pair is
            // compared as opposite ends of one axis.
            ColladaGeometryUtils.findExtremePoints(points.toArray(new Vector4[0]), referenceTempP1, referenceTempP2, referenceTempP3, referenceTempP4, referenceTempP5, referenceTempP6);

            tmpP1 = referenceTempP1[0];
            tmpP2 = referenceTempP2[0];
            tmpP3 = referenceTempP3[0];
            tmpP4 = referenceTempP4[0];
            tmpP5 = referenceTempP5[0];
            tmpP6 = referenceTempP6[0];

            // If any slot is left null, the method stops before choosing axes.
            if (tmpP2 == null || tmpP1 == null || tmpP4 == null || tmpP3 == null || tmpP6 == null || tmpP5 == null) {
                return;
            }

            // Pick two distinct pairs of extreme points as the section axes.
            Vector4 P1;
            Vector4 P2;
            Vector4 P3;
            Vector4 P4;
            // The first pair with distinct points becomes the sweep axis P1–P2, and the next
            // distinct pair becomes the cross axis P3–P4. Fewer than two distinct pairs ends the
            // method. For example, if points 1 and 2 coincide, pairs (3,4) and (5,6) are used.
            if (Vector4.notEquals(tmpP2, tmpP1)) {
                P1 = tmpP2;
                P2 = tmpP1;
                if (Vector4.notEquals(tmpP4, tmpP3)) {
                    P3 = tmpP4;
                    P4 = tmpP3;
                }
                else {
                    if (Vector4.notEquals(tmpP6, tmpP5)) {
                        P3 = tmpP6;
                        P4 = tmpP5;
                    }
                    else {
                        return;
                    }
                }
            }
            else {
                if (Vector4.notEquals(tmpP4, tmpP3)) {
                    P1 = tmpP4;
                    P2 = tmpP3;
                    if (Vector4.notEquals(tmpP6, tmpP5)) {
                        P3 = tmpP6;
                        P4 = tmpP5;
                    }
                    else {
                        return;
                    }
                }
                else {
                    return;
                }
            }

            boolean checkIntersected = false;
            Vector4 intersection = null;

            Vector4[] referenceIntersection = new Vector4[] {intersection};

            // intersectLines returns true and fills the slot when the lines meet, so a true flag
            // here means they did not meet, and no segments are built.
            checkIntersected = !ColladaGeometryUtils.intersectLines(P1, P2, P3, P4, referenceIntersection);
            intersection = referenceIntersection[0];

            if (checkIntersected) {
                return;
            }

            // Subtracting this offset moves the P3–P4 line so that its crossing point lands on P1.
            // For example, P1 = (0,0,0) and an intersection at (2,0,0) give an offset of (2,0,0),
            // which turns P3 = (2,-1,0) into (0,-1,0).
            Vector4 centre = Vector4.subtract(intersection, P1);

            Vector4 rmin = Vector4.subtract(P3, centre);

            Vector4 rmax = Vector4.subtract(P4, centre);

            double edgesCount = (double) 10;

            // The sweep step is one tenth of P1–P2. The loop offsets segments by 0 to 9 steps, so
            // with P2 = (10,0,0) the offsets are 0, 1, …, 9 and P2 itself is never reached.
            Vector4 direction = Vector4.subtract(P2, P1);

            direction = Vector4.multiply(direction, 1 / edgesCount);

            ItemList<LightSegments> newFaces = new ItemList<LightSegments>();

            for (int i = 0; i < edgesCount; i++) {
                Vector4 segminTemp = Vector4.add(rmin, Vector4.multiply(direction, i));
                Vector4 segmaxTemp = Vector4.add(rmax, Vector4.multiply(direction, i));
                Vector4[] segment = {segminTemp, segmaxTemp};
                LightNode[] TempArray2 = new LightNode[1];
                // Each LightSegments entry wraps a single LightNode that spans the two shifted
                // endpoints.
                TempArray2[0] = new LightNode(segment[0], segment[1]);
                newFaces.addItem(new LightSegments(TempArray2));
            }

            // The unsplit list is replaced by the result of splitPolygons, which receives the same
            // index map that supplied the points.
            newFaces = ColladaGeometryUtils.splitPolygons(newFaces.toArray(new LightSegments[0]), indexMapAccessor.getIndexMap());

            addFaces(element, newFaces, currentElement);
        }
    }

    /**
     * Plane sections provide no bounds; the output values are cleared.
     *
     * @param element The element being converted.
     * @param scene   Scene
     * @param min     Min
     * @param max     Max
     * @return Always false.
     */
    @Override
    public boolean tryConvert(ElementBase element, Collada scene, Vector3[] min, Vector3[] max) {
        // Both outputs are cleared so callers see no bounds, and the false return holds for every
        // input.
        min[0] = null;
        max[0] = null;
        return false;
    }
}
