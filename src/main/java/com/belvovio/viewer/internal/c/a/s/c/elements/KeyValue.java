/*
 * Reads and writes an empty element whose two attributes, "key" and "val", hold a pair of strings.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class KeyValue extends XmlElementBase {
    private String key;
    private String value;
    private static final StringIndexMap attrTable = new StringIndexMap("key",
            "val");

    public KeyValue(XmlReader e) {

        parseAttributes(e, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (KeyValue.attrTable.indexOf(localName)) {
                case 0:
                    key = value;
                    return true;

                case 1:
                    // The qualifier is needed because the handler parameter value shadows the
                    // field; without it the assignment would change only the parameter.
                    KeyValue.this.value = value;
                    return true;
                }
                return false;
            }
        });

        parseEmpty(e);
    }

    public KeyValue() {
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        writer.addRelationship(nsUri, localName, null);
        // Both attributes are written unconditionally, even when they are null after the no-arg
        // constructor or a missing attribute.
        writer.setAttribute("key", key);
        writer.setAttribute("val", value);
        writer.endElement();
    }
}
