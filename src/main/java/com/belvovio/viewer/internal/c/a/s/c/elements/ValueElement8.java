/*
 * Stores one enumerated value read from a "val" attribute and writes it back. The DataLabelOverlap
 * helper converts between the attribute text and an int in both directions. Without a "val"
 * attribute the value stays 0, and writeTo always emits it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement8 extends XmlElementBase {

    public ValueElement8(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case Value:              
                        // The qualified name is needed because the handler's parameter, also named
                        // value, hides the field.
                        ValueElement8.this.value = DataLabelOverlap.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        
        });
        // No children are read, and parseEmpty completes the element.
        parseEmpty(reader);
    }

    public ValueElement8() {
        initDefaults();
    }
    private void initDefaults() {
        value = 0x0;
    }

    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        writer.addRelationship(sourceNs, targetNs, null);
        // The attribute is written unconditionally, so a default-constructed instance writes the
        // text DataLabelOverlap gives for 0.
        writer.setAttribute("val", DataLabelOverlap.format(value));
        writer.writeEndElement();
    }

    private int value;
    private static final StringIndexMap attributeNames = new StringIndexMap("val");
    private static final int Value            = 0x00;

}
