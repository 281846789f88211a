/*
 * Approximates a sphere element as wire rings and draws them on a canvas group. convert checks the
 * document, the element and canvas type, the radius and the element's index map, in that order,
 * and returns quietly if any check fails. It then samples latitude rings with Vector4.fromAngles
 * and links each ring's short segments into one LightSegments chain.
 * ColladaGeometryUtils.splitPolygons breaks those chains by the index map, and applyPrimitives
 * adds the result to the canvas. tryConvert yields no bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Sphere;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightNode;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightSegments;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

public class SphereGeometryBuilder extends PrimitiveProcessor {
    @Override
    public void convert(ElementBase element, CompositeElement canvas, ColladaSceneRenderer colladaRenderer, Collada document) {
        if (document == null || document.getItems() == null) {
            return;
        }
        if (element == null || !TypeHelper.isInstanceOf(canvas, CanvasGroup.class)) {
            return;
        }
        Sphere sphere = TypeHelper.castTo(element.getObject(), Sphere.class);
        // Only a sphere whose radius is not NaN is sampled; otherwise nothing is drawn.
        if (sphere == null || DoubleUtils.isNaN(sphere.getRadius())) {
            return;
        }
        Object localMatrix = null;
        StyleAccessor appearanceSource = TypeHelper.castTo(element, StyleAccessor.class);
        if (appearanceSource != null) {
            appearanceSource.getStyle();
        }
        prepareElement(element);
        IndexMapAccessor indexMapAccessor = TypeHelper.castTo(element, IndexMapAccessor.class);
        // splitPolygons needs the index map to cut the chains. An absent or empty map therefore
        // ends the conversion with nothing drawn, even though prepareElement has already run.
        if (indexMapAccessor == null || indexMapAccessor.getIndexMap() == null || indexMapAccessor.getIndexMap().size() <= 0) {
            return;
        }
        // theta advances by π/10 from 0 while it stays below π, which gives about ten rings. phi
        // advances by π/180 over a full turn of 2π, which gives about 360 segments per ring.
        double thetaStep = Math.PI / 10.0d;
        double phiStep = Math.PI / 180.0d;
        ItemList itemList = new ItemList();
        // One chain of linked segments per latitude ring
        for (double theta = 0.0d; theta < Math.PI; theta += thetaStep) {
            ItemList itemList2 = new ItemList();
            for (double phi = 0.0d; phi < 6.283185307179586d; phi += phiStep) {
                // Each segment runs from phi to phi + phiStep on the same ring, so consecutive
                // segments share an end point; for example, the segment starting at π/180 begins
                // where the one starting at 0 ends.
                Vector4 p0 = Vector4.fromAngles(sphere.getRadius(), theta, phi);
                Vector4 p1 = Vector4.fromAngles(sphere.getRadius(), theta, phi + phiStep);
                LightNode node = new LightNode(new Vector4[]{p0, p1}[0], new Vector4[]{p0, p1}[1]);
                // Every node after the first is attached to its predecessor with setNext, so each
                // ring becomes one forward-linked chain in phi order.
                if (itemList2.size() > 0) {
                    ((LightNode) itemList2.get_Item(itemList2.size() - 1)).setNext(node);
                }
                itemList2.addItem(node);
            }
            itemList.addItem(new LightSegments((LightNode[]) itemList2.toArray(new LightNode[0])));
        }
        // All rings go to splitPolygons together, as one array in theta order.
        applyPrimitives(element, ColladaGeometryUtils.splitPolygons((LightSegments[]) itemList.toArray(new LightSegments[0]), indexMapAccessor.getIndexMap()), canvas);
    }

    @Override
    public boolean tryConvert(ElementBase element, Collada document, Vector3[] startRef, Vector3[] endRef) {
        // The out slots are cleared and false is returned, so a sphere never reports bounds.
        startRef[0] = null;
        endRef[0] = null;
        return false;
    }
}
