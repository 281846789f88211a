/*
 * Approximates a COLLADA cylinder as a set of vertical line segments sampled around its circular
 * section, then splits them by the owner's index map and adds the result to the container. Drawing
 * happens only when the document, a CanvasGroup container, a Cylinder payload with a non-NaN
 * radius and a non-empty index map are all present. tryConvert produces nothing for this shape.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Cylinder;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightNode;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightSegments;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;

public class CylinderConverter extends PrimitiveProcessor {
    /**
     * Reads the style from the owner when it exposes one, prepares the node, then builds segments
     * only if an index map is available.
     */
    @Override
    public void convert(ElementBase ownerElement, CompositeElement container, ColladaSceneRenderer renderer,
                        Collada documentObject) {
        if (documentObject == null || documentObject.getItems() == null) {
            return;
        }
        if (ownerElement == null || !TypeHelper.isOfType(container, CanvasGroup.class)) {
            return;
        }
        Cylinder cylinder = TypeHelper.castTo(ownerElement.getObject(), Cylinder.class);
        // A NaN radius would turn every sampled coordinate into NaN, so such a cylinder is
        // skipped.
        if (cylinder == null || DoubleUtils.isNaN(cylinder.getRadius())) {
            return;
        }
        Object style = null;
        StyleAccessor styleStorage = TypeHelper.castTo(ownerElement, StyleAccessor.class);
        if (styleStorage != null) {
            style = styleStorage.getStyle();
        }
        // Runs before the index-map check, so the node is prepared even when no segments are
        // emitted.
        this.prepareNode(ownerElement);

        IndexMapAccessor indexMapAccessor = TypeHelper.castTo(ownerElement, IndexMapAccessor.class);

        // With no index map, or an empty one, nothing is added to the container.
        if (indexMapAccessor != null && indexMapAccessor.getIndexMap() != null && indexMapAccessor.getIndexMap().size() > 0) {
            // sample the circle and build a vertical segment from z = 0 to z = 1 at each point
            int count = 10;
            // Splits a full turn of 2π radians into 10 equal angles, about 0.628 radians each.
            double step = 6.283185307179586 / count;
            ItemList<LightSegments> shapes = new ItemList<LightSegments>();
            // t advances by floating-point addition, so the last sample falls near 2π but short of
            // it. With radius 2, t = 0 gives the segment from (2, 0, 0) to (2, 0, 1), and t ≈
            // 0.628 gives roughly (1.618, 1.176) at both ends.
            for (double t = 0; t < 6.283185307179586; t += step) {
                double x = cylinder.getRadius() * MathOps.cos(t);
                double y = cylinder.getRadius() * MathOps.sin(t);
                // Both ends share x and y, and z is fixed at 0 and 1, so every segment has unit
                // length whatever the cylinder's other settings.
                Vector4[] v = new Vector4[]{
                        new Vector4(x, y, 0.0),
                        new Vector4(x, y, 1.0)
                };
                LightNode[] nodes = new LightNode[]{
                        new LightNode(v[0], v[1])
                };
                shapes.addItem(new LightSegments(nodes));
            }
            // The sampled segments are split against the index map, and the resulting pieces are
            // attached to the container for the owner element.
            this.applyPrimitives(ownerElement,
                    ColladaGeometryUtils.splitPolygons(shapes.toArray(new LightSegments[0]),
                            indexMapAccessor.getIndexMap()),
                    container);
        }
    }

    /**
     * Always clears both output slots and reports false, so callers get no values for a cylinder;
     * each array needs at least one element.
     */
    @Override
    public boolean tryConvert(ElementBase ownerElement, Collada documentObject, Vector3 x1[], Vector3 x2[]) {
        x1[0] = null;
        x2[0] = null;
        return false;
    }
}
