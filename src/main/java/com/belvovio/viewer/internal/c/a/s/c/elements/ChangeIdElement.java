/*
 * Reads and writes an empty XML element that carries a single text:change-id attribute. The
 * reading constructor passes each attribute to a handler that stores the change id and declines
 * every other name, then parseEmpty consumes the element. writeTo emits the start tag, the
 * attribute and the end tag, in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChangeIdElement extends XmlElementBase {

    private String changeId;

    public ChangeIdElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (changeIdAttribute.indexOf(attrName)) {
                    case 0:
                        changeId = attrValue;
                        return true;

                    default:
                        return false;
                }
            }

        });

        this.parseEmpty(reader);
    }

    public ChangeIdElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // changeId stays null when the no-argument constructor was used or the attribute was
        // absent, and it is still passed to setAttribute.
        writer.setAttribute("text:change-id", changeId);
        writer.endElement();
    }

    private final static StringIndexMap changeIdAttribute = new StringIndexMap("text:change-id");
}
