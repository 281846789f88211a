/*
 * Reads and writes an empty element with a single unprefixed name attribute. The field stays null
 * when the attribute is absent, and writeTo then leaves the attribute out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NamedElement extends XmlElementBase {

    // attributes
    private String name;

    // cached attribute names keys
    private static final StringIndexMap NAME_KEYS = new StringIndexMap("name");

    // deserialization
    public NamedElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // Index 0 is the only recognised key. Every other attribute makes the handler
                // return false and leaves name untouched.
                switch (NAME_KEYS.indexOf(attrName)) {
                    case 0: {
                        name = attrValue;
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

    // initialization
    public NamedElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Null means the attribute was absent from the input, so it is skipped rather than written
        // empty.
        if (name != null) {
            writer.setAttribute("name", name);
        }

        writer.writeEndElement();
    }

}
