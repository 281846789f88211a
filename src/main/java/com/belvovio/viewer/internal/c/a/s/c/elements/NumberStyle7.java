/*
 * Holds a number style token and an optional calendar name as attributes of an empty element.
 * Parsing maps the style through SizeModeMap2.parse and keeps the calendar as text. writeTo writes
 * the style only when it differs from DEFAULT_STYLE, and for a calendar it first makes sure the
 * data style namespace is declared.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyle7 extends XmlElementBase {
    private int numberStyle;
    private String calendar;

    public NumberStyle7(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attrValue) {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: {
                        numberStyle = SizeModeMap2.parse(attrValue);
                        return true;
                    }
                    case 1: {
                        calendar = attrValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // After the attributes are read, the rest of the element is consumed as empty.
        parseEmpty(reader);
    }

    public NumberStyle7() {
        initFields();
    }

    private void initFields() {
        numberStyle = DEFAULT_STYLE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // A style equal to SizeModeMap2.parse("short"), including one never set, produces no
        // attribute.
        if (numberStyle != DEFAULT_STYLE) {
            writer.setAttribute("number:style", SizeModeMap2.format(numberStyle));
        }

        if (calendar != null) {
            // declare the data style namespace when the writer does not know it yet
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
                writer.writeRelationship("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }

            writer.setAttribute("number:calendar", calendar);
        }

        writer.writeEndElement();
    }

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("number:style", "number:calendar");
    /**
     * Static fields are initialized before any constructor runs, so initFields sees this value.
     */
    public static final int DEFAULT_STYLE = SizeModeMap2.parse("short");
}
