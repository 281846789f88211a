package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Contains a pair of {@link OffsetPoint} objects.
 */
public class PointPair extends XmlElementBase {
    private ItemList<OffsetPoint> items;
    private static final StringIndexMap elementNames = new StringIndexMap(
            "pt"
    );

    /**
     * Initializes a new instance of the {@link PointPair} class from XML.
     *
     * @param reader The XML reader.
     */
    public PointPair(final XmlReader reader) {
        // A pair read from XML holds one point for each pt child, so it may hold fewer or more
        // than two.
        initItems();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only pt children are taken; any other child returns false and is left to
                // parseChildren.
                switch (PointPair.elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        OffsetPoint point = new OffsetPoint(reader);
                        items.addItem(point);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link PointPair} class.
     */
    public PointPair() {
        // The default constructor always creates both points, so getFirst and getSecond can be
        // used at once.
        initItems();
        items.addItem(new OffsetPoint());
        items.addItem(new OffsetPoint());
    }

    private void initItems() {
        items = new ItemList<>();
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);
        // Only the first two points are written, so extra pt children are dropped; a pair with
        // fewer than two points cannot be written.
        getFirst().writeTo("a", uriWriter, "pt");
        getSecond().writeTo("a", uriWriter, "pt");

        // Closes the element
        uriWriter.endElement();
    }

    /**
     * Gets first point.
     */
    public final OffsetPoint getFirst() {
        return items.get_Item(0);
    }

    /**
     * Gets second point.
     */
    public final OffsetPoint getSecond() {
        return items.get_Item(1);
    }
}
