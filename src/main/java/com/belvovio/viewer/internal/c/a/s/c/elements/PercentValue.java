/*
 * Holds one integer percentage read from the "val" attribute, with a default of 100. writeTo
 * writes it back only when it differs from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValue extends XmlElementBase
{
    private int value;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public PercentValue(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrNs, final String text) {
                switch (PercentValue.ATTRIBUTE_NAMES.indexOf(attrNs)) {
                    case 0: {
                        // This replaces the default. If the attribute is absent, the value stays
                        // 100.
                        PercentValue.this.value = ValueConverter.parseInt(text);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }
    
    public PercentValue() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.value = 100;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // only the low 16 bits are compared with the default of 100
        if ((this.value & 0xFFFF) != 0x64) {
            writer.setAttribute("val", ValueConverter.formatInt(this.value));
        }
        writer.writeEndElement();
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        // Any int is accepted without a check and is only compared against the default in writeTo.
        this.value = value;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("val");
    }
}
