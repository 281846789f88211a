/*
 * Wraps a single integer held in the m:val attribute. It converts text to int with
 * AxisPointHelper.parse when reading and int to text with AxisPointHelper.format when writing.
 * Defaults are set before parsing, so an absent m:val leaves zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents the wrapper element for integer values
 *
 */
public class IntegerValue2 extends XmlElementBase {
    private int valueCode;
    
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "m:val"
            );
    
    public IntegerValue2(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        valueCode = AxisPointHelper.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }
    
    public IntegerValue2() {
        resetDefaults();
    }
    
    private void resetDefaults() {
        // Zero is also what writeTo emits when nothing set the value, since m:val is written
        // unconditionally.
        valueCode = 0;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, (String) null);
        // Written on every call, unlike the optional attributes in sibling classes, because this
        // value has no unset marker.
        writer.setAttribute("m:val", AxisPointHelper.format(valueCode));
        writer.endElement();
    }

    public final int getValueCode() {
        return valueCode;
    }

    public final void setValueCode(int value) {
        valueCode = value;
    }
}
