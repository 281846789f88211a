/*
 * Holds one element's optional Id attribute and its text. The reading constructor takes Id from
 * the attributes and the text from the node right after the start tag. writeTo emits the element
 * back, with Id only when it was set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IdentifiedText extends XmlElementBase {

    private String elementId;
    private String text;
    private static final StringIndexMap idTagName = new StringIndexMap("Id");

    public IdentifiedText(XmlReader xmlReader) {
        this.parseAttributes(xmlReader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String propertyName, String propertyValue) {
                // Only the name "Id" maps to index 0, and returning false reports any other
                // attribute as not taken here.
                switch (idTagName.indexOf(propertyName)) {
                    case 0: {
                        IdentifiedText.this.elementId = propertyValue;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no text node, so no read is done and text stays null.
        if (xmlReader.isEmptyElement()) {
            return;
        }
        xmlReader.read();
        text = xmlReader.getValue();
    }

    public IdentifiedText() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String xmlNamespaceUri) {
        writer.addRelationship(prefix, xmlNamespaceUri, null);
        if (elementId != null) {
            writer.setAttribute("Id", elementId);
        }
        writer.writeString(text);
        writer.writeEndElement();
    }

    public final void setText(String text) {
        this.text = text;
    }
}
