/*
 * Wraps a single text:id attribute read from an XmlReader and written back as read. The reading
 * constructor captures the attribute and consumes the rest of the element with parseEmpty. The
 * no-argument constructor leaves textId null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextIdReference extends XmlElementBase {
    private String textId;
    private static final StringIndexMap attributeNames = new StringIndexMap("text:id");

    public TextIdReference(final XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only text:id is stored; any other attribute name returns false.
                int localIndex = TextIdReference.attributeNames.indexOf(name);
                switch (localIndex) {
                    case 0:
                        TextIdReference.this.textId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public TextIdReference() {
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        // textId is passed to setAttribute on every call, including when it was never read and is
        // still null.
        writer.setAttribute("text:id", this.textId);
        writer.endElement();
    }
}
