/*
 * Holds a presentation:name attribute and the element's text content. The reader constructor
 * stores the attribute and stops there for an empty element. Otherwise it collects text nodes
 * until the end tag with the start name, skipping any child elements together with their contents.
 * writeTo then emits the attribute and the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class PresentationNameElement extends XmlElementBase {

    /**
     * Set only from the presentation:name attribute; neither constructor gives it a default.
     */
    private String presentationName;
    private String text;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("presentation:name");

    public PresentationNameElement(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (PresentationNameElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        PresentationNameElement.this.presentationName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        if (reader.isEmptyElement()) {
            return;
        }

        // Every child element is skipped whole, so only this element's own end tag with this name
        // stops the loop.
        final String startName = reader.getName();
        boolean pending = false;

        // Collects text until the matching end element; a skipped child leaves the reader already advanced.
        while ((pending && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            pending = false;

            switch (reader.getNodeType()) {
                case 1: {
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                        default: {
                            reader.skip();
                            // skip has already placed the reader on the next node, so the loop
                            // test uses that node instead of calling read again.
                            pending = true;
                            continue;
                        }
                    }
                }
                // Values from node types 3, 13 and 14 are appended to text in reading order. Text
                // inside a skipped child never reaches this point.
                case 3:
                case 13:
                case 14: {
                    text = StringUtil.concat(text, reader.getValue());
                }
            }
        }
    }

    public PresentationNameElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("presentation:name", presentationName);

        if (text != null) {
            writer.writeText(text);
        }

        writer.endElement();
    }
}
