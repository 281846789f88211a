package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element wrapping a single pt child.
 */
public class PointListElement2 extends XmlElementBase {
    /**
     * The pt child element.
     */
    private OffsetPoint pointSet;

    /**
     * The xml names of child nodes that are bound to this element class.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("pt");

    /**
     * Create new instance of PointListElement2 and parse child nodes
     *
     * @param reader Reader that is used to parse the node.
     */
    public PointListElement2(XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // Only one point is kept; a later pt replaces an earlier one.
                        pointSet = new OffsetPoint(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Create new instance with default values.
     *
     */
    public PointListElement2() {
        // writeTo uses pointSet without a null check; the reader constructor sets it only when a
        // pt child is present.
        this.pointSet = new OffsetPoint();
    }

    /**
     * Write attributes of the current node
     *
     * @param prefix    The element namespace prefix
     * @param writer    Writer that is used to save the node.
     * @param localName The element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Always written with the "a" prefix.
        this.pointSet.writeTo("a", writer, "pt");

        writer.endElement();
    }


    /**
     * Gets the pointSet
     *
     * @return pointSet
     */
    public final OffsetPoint getPointSet() {
        return pointSet;
    }
}
