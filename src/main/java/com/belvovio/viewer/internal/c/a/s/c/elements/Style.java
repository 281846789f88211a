/*
 * Reads and writes an element with a single val attribute, kept as text and exposed through
 * getValue and setValue. The reading constructor takes val from the attributes and then calls
 * parseEmpty on the reader. writeTo opens the element under the caller's prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Style extends XmlElementBase {
    private String value;

    public Style(XmlReader reader) {
        parseAttributes(
                reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        switch (attributeNames.indexOf(name)) {
                            case 0: {
                                // Style.this is needed because the handler's value parameter hides
                                // the field.
                                Style.this.value = value;
                                return true;
                            }
                            default: {
                                return false;
                            }
                        }
                    }

                });
        parseEmpty(reader);
    }

    public Style() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // val is passed to setAttribute every time, including when it was never read or set and is
        // still null.
        writer.setAttribute("val", value);
        writer.writeRelationship();
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("val");
}
