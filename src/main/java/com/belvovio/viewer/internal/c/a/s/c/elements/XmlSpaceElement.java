/*
 * Stores the text content of an element together with its "xml:space" mode, kept as an int from
 * PreserveMode. Reading takes the attribute, then, unless the element is empty, moves one node
 * forward and keeps that node's value as the text. Writing emits "xml:space" only when the mode is
 * not 0, then writes the text and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class XmlSpaceElement extends XmlElementBase {
    private int spaceMode;
    private String text;

    public XmlSpaceElement(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (XmlSpaceElement.XML_SPACE_ATTR_NAME.indexOf(name)) {
                    case 0: {
                        XmlSpaceElement.this.spaceMode = PreserveMode.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // A self-closing element has no content node, so text stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Only one read is made, so text is the value of the first node after the start tag; nodes
        // after it are not collected here.
        reader.read();
        this.text = reader.getValue();
    }

    public XmlSpaceElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        // Mode 0 is the unset value, and writeTo leaves out the attribute for it.
        this.spaceMode = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        if (this.spaceMode != 0) {
            writer.setAttribute("xml:space", PreserveMode.format(this.spaceMode));
        }
        writer.writeText(this.text);
        writer.writeEndElement();
    }

    private static final StringIndexMap XML_SPACE_ATTR_NAME = new StringIndexMap("xml:space");
}
