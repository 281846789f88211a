/*
 * Reads and writes an element carrying one boolean attribute, table:execute, which defaults to
 * true and is written only when false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableExecuteElement extends XmlElementBase {
    /**
     * Both constructors set this through initDefaults, so an absent attribute reads as true.
     */
    private boolean execute;
    private static final StringIndexMap NAMES;

    public TableExecuteElement(final XmlReader xmlReader) {
        super();
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                switch (TableExecuteElement.NAMES.indexOf(attributeName)) {
                    case 0: {
                        TableExecuteElement.this.execute = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // No children are kept; parseEmpty finishes reading the element after its attributes.
        this.parseEmpty(xmlReader);
    }

    public TableExecuteElement() {
        super();
        this.initDefaults();
    }

    private void initDefaults() {
        this.execute = true;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        // Only a false value is written, so the emitted attribute is always "false". A true value
        // stays implicit as the default.
        if (!this.execute) {
            writer.setAttribute("table:execute", this.execute ? "true" : "false");
        }
        writer.writeEndElement();
    }

    static {
        NAMES = new StringIndexMap("table:execute");
    }
}
