/*
 * Reads and writes an element whose only content is the text:name attribute, stored as a plain
 * string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IndexNameElement extends XmlElementBase {
    private String name;
    private static final StringIndexMap NAMES;

    public IndexNameElement(final XmlReader xmlReader) {
        super();
        // Any attribute other than text:name is reported as unhandled by returning false. The name
        // is kept verbatim, without checks.
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                switch (IndexNameElement.NAMES.indexOf(attributeName)) {
                    case 0: {
                        IndexNameElement.this.name = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // No child handler is registered, so no children are kept; parseEmpty finishes reading the
        // element after its attributes.
        this.parseEmpty(xmlReader);
    }

    public IndexNameElement() {
        super();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        // text:name is written unconditionally, so an instance built with the no-argument
        // constructor passes a null name to setAttribute.
        writer.setAttribute("text:name", this.name);
        writer.writeEndElement();
    }

    static {
        NAMES = new StringIndexMap("text:name");
    }
}
