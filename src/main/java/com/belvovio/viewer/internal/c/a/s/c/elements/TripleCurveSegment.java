/*
 * Holds a segment as an ordered list of offset points taken from pt children and writes it back as
 * exactly three points. Parsing adds every pt child it meets, while the no-argument constructor
 * fills in three blank points so that the three getters and writeTo have positions 0 to 2 to read.
 * writeTo writes the first, second and third points in turn, passing a and pt to each, inside the
 * segment's own element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TripleCurveSegment extends XmlElementBase {
    /**
     * Positions 0, 1 and 2 back getFirst, getSecond and getThird; writeTo expects at least three
     * items, and points past the third are kept but never written.
     */
    private ItemList<OffsetPoint> items;

    public TripleCurveSegment(XmlReader reader) {
        initChildren();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only pt children are taken, in reading order; any other name is reported as not
                // handled.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        OffsetPoint offsetPoint = new OffsetPoint(reader);
                        items.addItem(offsetPoint);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TripleCurveSegment() {
        initChildren();
        // Three points are added so that a segment built in code already has the three positions
        // writeTo reads.
        this.items.addItem(new OffsetPoint());
        this.items.addItem(new OffsetPoint());
        this.items.addItem(new OffsetPoint());
    }

    private void initChildren() {
        this.items = new ItemList<OffsetPoint>();
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String namespace) {
        writer.addRelationship(elementName, namespace, null);
        // Points are written in list order, first to third.
        getFirst().writeTo("a", writer, "pt");
        getSecond().writeTo("a", writer, "pt");
        getThird().writeTo("a", writer, "pt");
        writer.endElement();
    }


    private static final StringIndexMap NAMES = new StringIndexMap("pt");

    public final OffsetPoint getFirst() {
        return items.get_Item(0);
    }

    public final OffsetPoint getSecond() {
        return items.get_Item(1);
    }

    public final OffsetPoint getThird() {
        return items.get_Item(2);
    }
}
