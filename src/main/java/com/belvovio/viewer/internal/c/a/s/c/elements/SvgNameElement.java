/*
 * Holds the single "svg:name" attribute of an element with no children. The reader constructor
 * stores the raw attribute text and then calls parseEmpty. writeTo writes the name back only when
 * one is set, so an element read without it is written without it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SvgNameElement extends XmlElementBase {
    // Fields
    private String svgName;
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap("svg:name");
    }

    public SvgNameElement(XmlReader reader) {
        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 0 is "svg:name". Any other attribute returns false and is not stored.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        SvgNameElement.this.svgName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public SvgNameElement() {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        if (this.svgName != null)
            writer.setAttribute("svg:name", this.svgName);
        writer.endElement();
    }
}
