/*
 * Wraps a single unsigned integer read from the val attribute of an empty element and writes it
 * back as val.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumericValue3 extends XmlElementBase
{
    private long value;
    
    private static final StringIndexMap VALUE_KEYS = new StringIndexMap(new String[] { "val" });
    
    public NumericValue3(XmlReader xmlReader){
        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String attributeValue) {
                switch (VALUE_KEYS.indexOf(name))
                {
                    case 0:
                        // parseUnsignedLong fills the long; any other attribute is left to
                        // parseAttributes by returning false.
                        value = parseUnsignedLong(attributeValue);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(xmlReader);
    }
    
    public NumericValue3() {
        
    }

    /**
     * val is always written, so an instance made with the no-argument constructor emits val="0";
     * the element name comes from the third argument.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String defaultUri) {
        writer.addRelationship(prefix, defaultUri, null);
        writer.setAttribute("val", ValueConverter.formatLong(this.value));
        writer.endElement();
    }
    
    public final long getValue(){
        return this.value;
    }
    
    public final void setValue(long value){
        this.value = value;
    }
}
