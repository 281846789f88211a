package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Reference ID of the table.
 */
public class TableIdElement extends XmlElementBase {
    /**
     * Null until a 'table:id' attribute is read.
     */
    private String tableId;

    private static final StringIndexMap attrNames = new StringIndexMap("table:id");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public TableIdElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // Only 'table:id' is handled; other attributes make the handler return false.
                switch (attrNames.indexOf(attrName)) {
                    case 0:
                        tableId = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public TableIdElement() {
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        // Create new namespace scope and add the tag.
        writer.addRelationship(prefix, elementTag, null);

        // Written on every call, even when no id was parsed.
        writer.setAttribute("table:id", tableId);

        writer.writeEndElement();
    }
}
