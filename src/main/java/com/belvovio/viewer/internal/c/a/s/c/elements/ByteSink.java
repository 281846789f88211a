/*
 * Reads and writes an element that carries one optional integer attribute, val, which
 * EdgeFactorMapper converts to and from text. The reader constructor fills the field from the
 * element's attributes, and writeTo emits the element again, leaving out val when it still equals
 * the default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ByteSink extends XmlElementBase {
    
    public static final int DEFAULT_FACTOR;
    private static final StringIndexMap VAL_NAME;
    private int value;
    
    public ByteSink(final XmlReader reader) {
        // The default is set before parsing so that an element without val keeps DEFAULT_FACTOR.
        this.initValue();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String attrValue) {
                // Only val is claimed here, and any other attribute returns false to the base
                // handler.
                switch (ByteSink.VAL_NAME.indexOf(attrName)) {
                    case 0: {
                        ByteSink.this.value = EdgeFactorMapper.parseType(attrValue);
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
    
    public ByteSink() {
        this.initValue();
    }
    
    private void initValue() {
        this.value = ByteSink.DEFAULT_FACTOR;
    }
    
    @Override
    public void writeTo(final String uri, final TransitionalUriWriter writer, final String tag) {
        writer.addRelationship(uri, tag, null);
        // Skipping the default keeps the output small, because a value equal to DEFAULT_FACTOR
        // reads back the same when val is absent.
        if (this.value != ByteSink.DEFAULT_FACTOR) {
            writer.setAttribute("val", EdgeFactorMapper.formatType(this.value));
        }
        writer.writeEndElement();
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    static {
        DEFAULT_FACTOR = EdgeFactorMapper.parseType("factor");
        VAL_NAME = new StringIndexMap("val");
    }

}
