/*
 * Serializes a polyline segment as a LineColor reference followed by one Point element per point,
 * in the segment's point order. Reading requires LineColor and returns null without it. Reading
 * then walks the Point child elements in order, wraps each in a ParseContext, and collects the
 * points that read successfully. Those points are turned into a Vector3 array for the new segment.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.core.rendering.document.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.tree.ParseContext;
import com.belvovio.viewer.internal.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Represents the polyline serializer.
 */
class PolyLineSerializer extends ElementSerializer {

    @Override
    protected String getTypeName() {
        return "PolyLine";
    }

    @Override
    public boolean matches(Element2 node) {
        return TypeHelper.isInstanceOf(node, PolyLineSegment2.class);
    }

    @Override
    protected void writeContent(Element2 node, WriteContext context) {
        PolyLineSegment2 path = TypeHelper.cast(node, PolyLineSegment2.class);
        // The line style is written first as a color reference. Each point then follows as its own
        // Point coordinate element.
        context.getWriter().writeColorReference("LineColor", path.getLineStyle());
        Iterator enumerator = path.getPoints().iterator();
        try {
            while (enumerator.hasNext()) {
                Vector3 point = (Vector3) enumerator.next();
                context.getWriter().writeCoordinateElement("Point", point);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if a write throws.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        Color2 lineColor = null;
        ItemList<FloatPoint> points = new ItemList<FloatPoint>();
        Color2 color = null;
        Color2[] localColor = {color};
        boolean hasColor = reader.read("LineColor", localColor);
        color = localColor[0];
        if (hasColor) {
            lineColor = color;
        }
        else {
            // Without LineColor, no Point elements are read and null is returned, so the base read
            // skips Id and Attributes.
            return null;
        }

        Iterator enumerator = reader.elementsNamed("Point").iterator();
        try {
            while (enumerator.hasNext()) {
                {
                    TreeNode item = (TreeNode) enumerator.next();
                    // A ParseContext is created on each Point node and disposed in the finally
                    // block, even when readPoint throws.
                    ParseContext context = new ParseContext(item);
                    try {
                        FloatPoint point = new FloatPoint();
                        FloatPoint[] localPoint = {point};
                        boolean hasPoint = reader.readPoint(localPoint);
                        localPoint[0].copyTo(point);
                        // A point that fails to read is skipped, not added. For example, three
                        // Point elements with one unreadable give a segment of two points.
                        if (hasPoint) {
                            points.addItem(point);
                        }
                    } finally {
                        context.dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The collected points are copied into a FloatPoint array, then converted to Vector3
        // values.
        return new PolyLineSegment2(Vector3.fromPointArray(points.toArray(new FloatPoint[0])), lineColor);
    }
}
