/*
 * Reads the w:multiLine attribute of an element into an int through BoolValues and writes it back,
 * treating 0 as the unset default that is not emitted. Attributes are parsed after the default is
 * set, so a missing attribute leaves 0, and any other attribute name is rejected by returning
 * false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MultiLineProperty extends XmlElementBase {
    private int multiLine;
    private static final StringIndexMap multiLineKey = new StringIndexMap("w:multiLine");

    public MultiLineProperty(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (multiLineKey.indexOf(name)) {
                    case 0: // MultiLine
                        {
                            multiLine = BoolValues.parse(value);
                            return true;
                        }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public MultiLineProperty() {
        initFields();
    }

    private void initFields() {
        multiLine = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Any stored 0, whether defaulted or parsed, is dropped on output, so the written element
        // then carries no w:multiLine attribute.
        if (multiLine != 0) {
            writer.setAttribute("w:multiLine", BoolValues.format(multiLine));
        }
        writer.endElement();
    }
}
