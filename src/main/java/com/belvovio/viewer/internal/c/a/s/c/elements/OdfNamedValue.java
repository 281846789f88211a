/*
 * Reads and writes a leaf element carrying a name attribute and an optional value attribute, with
 * no child content; parseEmpty runs after the attributes are read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OdfNamedValue extends XmlElementBase {
    private String name;
    private String value;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "draw:name",
            "draw:value"
    );

    public OdfNamedValue(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        name = attributeValue;
                        return true;
                    case 1:
                        value = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Consumes the rest of the element after its attributes.
        parseEmpty(reader);
    }

    public OdfNamedValue() {
    }

    /**
     * The name parameter is the tag name, so the draw:name attribute reads the field through
     * this.name; draw:name is written on every call, while draw:value only when it is not null.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("draw:name", this.name);
        if (value != null) {
            writer.setAttribute("draw:value", value);
        }
        writer.endElement();
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

}
