/*
 * Maps a PolyLineSegment2 to a PolyLine element, which holds a LineColor attribute and one Point
 * child per vertex, and rebuilds the segment from such an element. Reading requires LineColor:
 * without it createElement returns null and reads no points. Points are read one child node at a
 * time, each inside its own ContextScope.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.elements.Node;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.tree3.ContextScope;
import com.belvovio.viewer.internal.core.rendering.graphics.internal.tree.XmlNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

class PolyLineSerializer extends ElementHandler {
    @Override
    protected String getElementName() {
        return "PolyLine";
    }

    @Override
    public boolean isInstance(Node element) {
        return TypeHelper.isOfType(element, PolyLineSegment2.class);
    }

    @Override
    protected void writeContent(Node element, ExportContext context) {
        PolyLineSegment2 source = TypeHelper.as(element, PolyLineSegment2.class);
        // The colour goes first as an attribute, before any Point child element.
        context.getWriter().writeColorAttribute("LineColor", source.getLineColor());
        Iterator enumerator = source.getPoints().iterator();
        try {
            while (enumerator.hasNext()) {
                FloatPoint point = (FloatPoint) enumerator.next();
                context.getWriter().writePoint("Point", point);
            }
        } finally {
            // Disposal runs in finally, so an exception from writePoint still releases the
            // iterator when it implements Disposable.
            if (TypeHelper.is(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    @Override
    protected Node createElement(PropertyReader reader) {
        Color2 color = null;
        ObjectList<FloatPoint> points = new ObjectList<FloatPoint>();
        Color2[] colors = {color};
        boolean hasColor = reader.readColor("LineColor", colors);
        color = colors[0];
        // A missing LineColor makes the whole element yield null rather than a line with a default
        // colour.
        if (hasColor) {
            Iterator enumerator = reader.openChildren("Point").iterator();
            try {
                while (enumerator.hasNext()) {
                    XmlNode xmlNode = (XmlNode) enumerator.next();
                    // readPointValues is given no node argument. The ContextScope built from
                    // xmlNode is the only per-point input here, and it is disposed even if reading
                    // throws.
                    ContextScope ctx = new ContextScope(xmlNode);
                    try {
                        FloatPoint pointF = new FloatPoint();
                        FloatPoint[] values = {pointF};
                        boolean hasPoint = reader.readPointValues(values);
                        // The reader may replace the slot's object, so its contents are copied
                        // back into pointF, the instance that gets added.
                        values[0].copyTo(pointF);
                        // Points whose coordinates could not be read are skipped. For example,
                        // five Point children with one unreadable point give a four-vertex line.
                        if (hasPoint)
                            points.addItem((FloatPoint) pointF);
                    } finally {
                        ctx.dispose();
                    }
                }
            } finally {
                if (TypeHelper.is(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
            // An element with LineColor but no Point children yields a segment with an empty point
            // array.
            return new PolyLineSegment2(points.toArray(new FloatPoint[0]), color);
        } else {
            return null;
        }
    }
}
