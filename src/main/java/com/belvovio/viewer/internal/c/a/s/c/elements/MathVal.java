/*
 * Holds a single byte that is read from, and written back to, an "m:val" attribute on an otherwise
 * empty element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class MathVal extends XmlElementBase {
    private byte val;
    private static final StringIndexMap valAttribute;
    
    public MathVal(final XmlReader xmlReader) {
        // Only "m:val" is claimed; returning false reports any other attribute name as not
        // handled.
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String value, final String val) {
                // Index 0 is the only entry in valAttribute, so every other name falls to the
                // default branch.
                switch (MathVal.valAttribute.indexOf(value)) {
                    case 0:
                        MathVal.this.val = ValueConverter.parseByte(val);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(xmlReader);
    }
    
    /**
     * Leaves val at 0, which writeTo still emits, since the attribute is written on every call.
     */
    public MathVal() {
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // The prefix and local name come from the caller, and the namespace argument is null.
        transitionalUriWriter.addRelationship(s, s2, null);
        transitionalUriWriter.setAttribute("m:val", ValueConverter.formatByte(this.val));
        transitionalUriWriter.writeEndElement();
    }
    
    public final byte getVal() {
        return this.val;
    }
    
    public final void setVal(final byte val) {
        this.val = val;
    }
    
    static {
        valAttribute = new StringIndexMap("m:val");
    }
}
