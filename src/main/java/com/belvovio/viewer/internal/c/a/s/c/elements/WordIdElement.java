/*
 * Represents an element holding one int id, read from its single recognized attribute and written
 * back as "w:id". The id starts at Java's default of 0. An element read without the attribute, or
 * made with the no-arg constructor, therefore writes an id of 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordIdElement extends XmlElementBase {
    private int id;
    private static final StringIndexMap keys = new StringIndexMap("w_Id");

    public WordIdElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (keys.indexOf(name)) {
                    case 0:
                        // A repeated attribute overwrites the earlier value.
                        id = ValueConverter.parseInt32(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseEmpty(reader);
    }

    public WordIdElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Written unconditionally, since there is no marker for an absent id.
        writer.setAttribute("w:id", ValueConverter.formatInt32(id));
        writer.endElement();
    }
}
