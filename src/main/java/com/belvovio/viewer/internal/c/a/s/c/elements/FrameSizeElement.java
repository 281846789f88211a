/*
 * Reads and writes an element with two optional string attributes, svg:width and chart:style-name,
 * which are kept as raw text and never parsed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FrameSizeElement extends XmlElementBase {

    private String width;
    private String styleName;

    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "svg:width",
            "chart:style-name"
    });

    /**
     * No defaults are set, so any attribute missing from the input stays null.
     */
    public FrameSizeElement(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {

                // Keys other than the two in keyTable fall through and return false, leaving them
                // unhandled here.
                switch (FrameSizeElement.keyTable.indexOf(key)) {
                    case 0: {
                        FrameSizeElement.this.width = value;
                        return true;
                    }
                    case 1: {
                        FrameSizeElement.this.styleName = value;
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public FrameSizeElement() {
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        // Each attribute is written only when non-null, so an instance from the no-argument
        // constructor writes an element with no attributes.
        if (this.width != null) {
            writer.setAttribute("svg:width", this.width);
        }
        if (this.styleName != null) {
            writer.setAttribute("chart:style-name", this.styleName);
        }

        writer.endElement();
    }

}
