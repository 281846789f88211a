/*
 * Reads and writes an element carrying a single integer val attribute, which is parsed with
 * ValueConverter.parseInt and written back with formatInt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntegerValueElement extends XmlElementBase {

    private int value;
    private static final StringIndexMap keyTable = new StringIndexMap(new String[] { "val" });

    public IntegerValueElement(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {

                switch (IntegerValueElement.keyTable.indexOf(key)) {
                    case 0: {
                        // The handler's value parameter hides the field, so the field is reached
                        // through IntegerValueElement.this.
                        IntegerValueElement.this.value = ValueConverter.parseInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // Called after the attributes, the same step the other single-element types here take.
        this.parseEmpty(reader);
    }

    public IntegerValueElement() {
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        // Always written: an element read without val, or one built with the no-argument
        // constructor, writes val as 0.
        writer.setAttribute("val", ValueConverter.formatInt(this.value));

        writer.endElement();
    }

}
