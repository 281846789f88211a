/*
 * Holds the single table:id attribute of an element with no children and writes it back. The
 * reader constructor takes the attribute through parseAttributes and then lets parseEmpty finish
 * the element. writeTo emits the attribute only when an id is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableReference extends XmlElementBase {
    private String tableId;
    private static final StringIndexMap attributeNames = new StringIndexMap("table:id");

    public TableReference(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        tableId = value;
                        return true;
                }
                // Any other attribute is reported as unhandled, and nothing is stored for it.
                return false;
            }
        });
        parseEmpty(reader);
    }

    public TableReference() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (tableId != null)
            writer.setAttribute("table:id", tableId);
        writer.writeEndElement();
    }

}
