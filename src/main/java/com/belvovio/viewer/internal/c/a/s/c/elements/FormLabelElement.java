/*
 * Reads an element that has an optional form:label attribute and collects its character content
 * into text, discarding any nested elements. Unlike the other element classes, it walks the reader
 * itself instead of using parseChildren. It stops at the end tag whose name matches the start tag.
 * writeTo emits the attribute and the collected text, each only when it is present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormLabelElement extends XmlElementBase {
    private String label;
    private String text;

    private static final StringIndexMap NAMES = new StringIndexMap("form:label");

    public FormLabelElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attribute_localName, String localName) {
                switch (NAMES.indexOf(attribute_localName)) {
                    case 0:
                        label = localName;
                        return true;
                }

                return false;
            }
        });

        // An empty element has no content, so returning here keeps the loop from reading on into
        // the following siblings.
        if (reader.isEmpty()) return;

        // Remembered so that the loop ends at this element's own end tag.
        String startKey = reader.getName();
        boolean lastSkipped = false;

        // node types: 1 element, 15 end element; 3, 13 and 14 carry text
        while ((lastSkipped && !reader.isEnd()) || reader.next()) {
            if (reader.nodeType() == 15 && StringUtil.equals(reader.getName(), startKey)) {
                break;
            }

            lastSkipped = false;

            if (reader.nodeType() == 1) {
                // The only branch is default, so every nested element is skipped whole. Text
                // inside nested elements never reaches text.
                switch (NAMES.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        lastSkipped = true;
                        break;
                }
                continue;
            } else if (reader.nodeType() == 3 || reader.nodeType() == 13 || reader.nodeType() == 14) {
                // Text, CDATA-like and whitespace-like pieces are appended in document order, so
                // text split around a skipped child is joined into one string.
                text = StringUtil.concat(text, reader.getText());
            }
        }
    }

    public FormLabelElement() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);

        if (label != null) {
            writer.setAttribute("form:label", label);
        }

        if (text != null) {
            writer.writeCharacters(text);
        }

        writer.endElement();
    }
}
