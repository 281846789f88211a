/*
 * Collects the pt children of an element as DiagramPoint objects in document order and writes them
 * back in that same order. Each pt child is parsed by DiagramPoint's own XML constructor. Points
 * can also be appended by callers through addPoint. Both constructors create the list first, so
 * the list exists before any parsing or adding.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DiagramPointList extends XmlElementBase {
    private ItemList<DiagramPoint> points;

    private static final StringIndexMap NAMES = new StringIndexMap("pt");

    public DiagramPointList(final XmlReader reader) {
        // Must run before parseChildren, because the child handler adds each parsed point to this
        // list.
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getName())) {
                    case 0:
                        DiagramPoint item = new DiagramPoint(reader);
                        points.addItem(item);
                        return true;
                }

                return false;
            }
        });
    }

    public DiagramPointList() {
        initItems();
    }

    private void initItems() {
        points = new ItemList<>();
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);

        // The finally block disposes the iterator whenever it implements Disposable, including
        // when a point's writeTo throws part way through.
        Iterator iterator = points.iterateItems();
        try {
            while (iterator.hasNext()) {
                ((DiagramPoint) iterator.next()).writeTo("c", writer, "pt");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Appends an empty point and returns it, so the caller sets its index and value afterwards;
     * the point is written in the position where it was added.
     */
    public final DiagramPoint addPoint() {
        DiagramPoint item;
        points.addItem(item = new DiagramPoint());
        return item;
    }

    public final DiagramPoint[] getPoints() {
        // Returns the points in insertion order as an array.
        return points.toArray(new DiagramPoint[0]);
    }
}
