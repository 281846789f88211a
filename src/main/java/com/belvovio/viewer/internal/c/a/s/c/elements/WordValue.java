package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Word value "w:val".*/
public class WordValue extends XmlElementBase {
    private String value;

    // w_Val=string (String Value)
    private static final StringIndexMap W_VAL_KEY = new StringIndexMap("w_Val");

    /** Initializes a new instance of the WordValue class.

    @param reader The reader.*/
    public WordValue(XmlReader reader) {
        // Only the attribute matching the w_Val key is taken; others return false, and value stays
        // null when it is absent.
        parseAttributes(reader,new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attr, String value) {
                switch (W_VAL_KEY.indexOf(attr)) {
                    case 0: {
                        // Qualified with WordValue.this because the value parameter shadows the
                        // field.
                        WordValue.this.value = value;
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /** Initializes a new instance of the WordValue class.*/
    public WordValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Attributes
        writer.setAttribute("w:val", value);
        writer.endElement();
    }
}
