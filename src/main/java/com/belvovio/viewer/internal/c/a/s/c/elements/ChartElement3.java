/*
 * Reads and writes an element whose only recognised attribute is chart:style-name. The reader
 * constructor stores that attribute through the handler and then passes the element to parseEmpty.
 * writeTo reopens the element under the caller's prefix and name, adds the style name only when it
 * is set, and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartElement3 extends XmlElementBase
{
    private String styleName;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public ChartElement3(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Index 0 is the only entry in ATTRIBUTE_NAMES, so any other attribute returns
                // false and is left to parseAttributes.
                switch (ChartElement3.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ChartElement3.this.styleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // No child handler is registered, so no child content is stored for this element.
        this.parseEmpty(reader);
    }
    
    public ChartElement3() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.styleName != null) {
            writer.setAttribute("chart:style-name", this.styleName);
        }
        writer.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("chart:style-name");
    }
}
