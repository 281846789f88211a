/*
 * Approximates a torus element as wire chains and draws them on a canvas group. After guards on
 * the document, the element and canvas type, the radius text and a non-empty index map, the radius
 * text is parsed into two numbers. A grid of roughly 16 by 16 four-corner patches is then sampled
 * with ColladaGeometryUtils.sphericalToCartesian. Corners of neighbouring patches are joined into
 * LightSegments chains, which splitPolygons cuts by the index map before applyPrimitives adds them
 * to the canvas. tryConvert never reports bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Torus;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightNode;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightSegments;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;

public class TorusGeometryBuilder extends PrimitiveProcessor {
    @Override
    public void convert(ElementBase element, CompositeElement canvas, ColladaSceneRenderer colladaRenderer, Collada document) {
        if (document == null || document.getItems() == null) {
            return;
        }
        if (element == null || !TypeHelper.isInstanceOf(canvas, CanvasGroup.class)) {
            return;
        }
        Torus torus = TypeHelper.castTo(element.getObject(), Torus.class);
        if (torus == null || !Strings.isValid(torus.getRadius())) {
            return;
        }
        Object localMatrix = null;
        StyleAccessor appearanceSource = TypeHelper.castTo(element, StyleAccessor.class);
        if (appearanceSource != null) {
            appearanceSource.getStyle();
        }
        prepareElement(element);
        IndexMapAccessor indexMapAccessor = TypeHelper.castTo(element, IndexMapAccessor.class);
        if (indexMapAccessor == null || indexMapAccessor.getIndexMap() == null || indexMapAccessor.getIndexMap().size() <= 0) {
            return;
        }
        double[] radiusParts = ArrayParser.parseFloats(torus.getRadius());
        // The radius text must parse to exactly two numbers, which go in order as the first two
        // arguments of every sphericalToCartesian call; any other count draws nothing.
        if (radiusParts.length != 2) {
            return;
        }
        ItemList patches = new ItemList();
        // A step of 2π/16 gives about 16 samples each for u and v over the range -π to π.
        double step = 6.283185307179586d / 16.0d;
        for (double u = -3.141592653589793d; u < 3.141592653589793d; u += step) {
            for (double v = -3.141592653589793d; v < 3.141592653589793d; v += step) {
                // Corners are taken in the order (v, u), (v + step, u), (v + step, u + step), (v,
                // u + step). Corner 1 of one patch therefore equals corner 0 of the next patch in
                // v, because both use the same accumulated v value.
                Vector4 p0 = ColladaGeometryUtils.sphericalToCartesian(radiusParts[0], radiusParts[1], v, u);
                Vector4 p1 = ColladaGeometryUtils.sphericalToCartesian(radiusParts[0], radiusParts[1], v + step, u);
                Vector4 p2 = ColladaGeometryUtils.sphericalToCartesian(radiusParts[0], radiusParts[1], v + step, u + step);
                Vector4 p3 = ColladaGeometryUtils.sphericalToCartesian(radiusParts[0], radiusParts[1], v, u + step);
                // v varies fastest, so a patch's index is its u row times 16 plus its v column,
                // and index minus 16 is the same column in the previous u row.
                patches.addItem(new Vector4[]{p0, p1, p2, p3});
            }
        }
        ItemList itemList2 = new ItemList();
        // segmentsPerRing is the patch count of one u row, 16 for this step. The outer loop visits
        // rows 0, 2, 4 and so on (i steps by 32), and the inner loop visits the odd columns j = 1,
        // 3, ..., 15.
        int segmentsPerRing = TypeHelper.toInt(6.283185307179586d / step);
        // Join corners of neighbouring patches into chains of seven linked segments
        for (int i = 0; i < patches.size(); i += segmentsPerRing * 2) {
            for (int j = 1; j < segmentsPerRing; j += 2) {
                ItemList itemList3 = new ItemList();
                // index3 is column j of the row before row i. For i = 0 there is no earlier row,
                // so the index wraps to the end of the list; for example, j = 1 gives -15, which
                // becomes 241 with 256 patches.
                int index3 = (i - segmentsPerRing) + j;
                if (index3 < 0) {
                    index3 = patches.size() + index3;
                }
                // q1 and q2 are columns j - 1 and j of row i; q0 and q3 are the same two columns
                // in the previous row.
                Vector4[] q0 = (Vector4[]) patches.get_Item(index3 - 1);
                Vector4[] q1 = (Vector4[]) patches.get_Item((i + j) - 1);
                Vector4[] q2 = (Vector4[]) patches.get_Item(i + j);
                Vector4[] q3 = (Vector4[]) patches.get_Item(index3);
                // Eight corners are taken two at a time from q1, q0, q3 and q2, in that order, and
                // each LightNode below joins one corner to the next.
                Vector4[] tri = {q1[0], q1[1], q0[1], q0[2], q3[2], q3[3], q2[3], q2[0]};
                LightNode n1 = new LightNode(tri[0], tri[1]);
                LightNode n2 = new LightNode(tri[1], tri[2]);
                LightNode n3 = new LightNode(tri[2], tri[3]);
                LightNode n4 = new LightNode(tri[3], tri[4]);
                LightNode n5 = new LightNode(tri[4], tri[5]);
                LightNode n6 = new LightNode(tri[5], tri[6]);
                LightNode n7 = new LightNode(tri[6], tri[7]);
                // The nodes are linked n1 through n7 and added to itemList3 in the same order, so
                // each (i, j) pair yields exactly one chain.
                n1.setNext(n2);
                n2.setNext(n3);
                n3.setNext(n4);
                n4.setNext(n5);
                n5.setNext(n6);
                n6.setNext(n7);
                itemList3.addItem(n1);
                itemList3.addItem(n2);
                itemList3.addItem(n3);
                itemList3.addItem(n4);
                itemList3.addItem(n5);
                itemList3.addItem(n6);
                itemList3.addItem(n7);
                itemList2.addItem(new LightSegments((LightNode[]) itemList3.toArray(new LightNode[0])));
            }
        }
        applyPrimitives(element, ColladaGeometryUtils.splitPolygons((LightSegments[]) itemList2.toArray(new LightSegments[0]), indexMapAccessor.getIndexMap()), canvas);
    }

    @Override
    public boolean tryConvert(ElementBase element, Collada document, Vector3[] startRef, Vector3[] endRef) {
        // The out slots are cleared and false is returned, so a torus never reports bounds.
        startRef[0] = null;
        endRef[0] = null;
        return false;
    }
}
