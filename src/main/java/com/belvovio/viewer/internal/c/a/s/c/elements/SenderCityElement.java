/*
 * Reads an optional "text:fixed" attribute and the element's text content, ignoring any child
 * elements, and writes both back. The attribute is kept as a byte in which -1 means absent, so
 * writeTo can leave out an attribute that was never given.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.connector.platform.system.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SenderCityElement extends XmlElementBase {
    private byte fixed;
    private String text;
    private static final StringIndexMap NAMES = new StringIndexMap("text:fixed");

    public SenderCityElement(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (SenderCityElement.NAMES.indexOf(name)) {
                    case 0: {
                        SenderCityElement.this.fixed = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // An empty element has no text to read, so text stays null and writeTo writes no string.
        if (reader.isEmptyElement()) {
            return;
        }
        final String localName = reader.getLocalName();
        // After reader.skip, the next loop test checks isEof instead of calling read, so the node
        // that skip leaves the reader on is examined rather than passed over.
        boolean skipped = false;
        // Read until the matching end element, skipping child elements and collecting text.
        while ((skipped && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), localName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // NAMES holds only the attribute name and the switch has only a default, so every
                // child element of node type 1 is skipped.
                switch (SenderCityElement.NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            // text starts as null, and the value of each node of type 3, 13 or 14 is appended to
            // it.
            this.text = StringUtil.concat(this.text, reader.getValue());
        }
    }

    public SenderCityElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.fixed = -1;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // Any stored value other than -1 or 1 is written as "false".
        if (this.fixed != -1) {
            transitionalUriWriter.setAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        }
        if (this.text != null) {
            transitionalUriWriter.writeString(this.text);
        }
        transitionalUriWriter.writeEndElement();
    }
}
