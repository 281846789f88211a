/*
 * Reads and writes an element whose only data is the svg:string attribute, kept as raw text.
 * Parsing stores the attribute if it is present and then consumes the element as empty. writeTo
 * opens the element, adds the attribute back and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SvgString extends XmlElementBase {
    
    private static final StringIndexMap SVG_STRING_NAME;
    /**
     * Stays null when the attribute is absent, and writeTo then emits the element without it.
     */
    private String svgString;
    
    public SvgString(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String attrValue) {
                // Any attribute other than svg:string is declined with false.
                switch (SvgString.SVG_STRING_NAME.indexOf(attrName)) {
                    case 0: {
                        SvgString.this.svgString = attrValue;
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
    
    public SvgString() {
    }
    
    @Override
    public void writeTo(final String uri, final TransitionalUriWriter writer, final String tag) {
        writer.addRelationship(uri, tag, null);
        if (this.svgString != null) {
            writer.setAttribute("svg:string", this.svgString);
        }
        writer.writeEndElement();
    }
    
    static {
        SVG_STRING_NAME = new StringIndexMap("svg:string");
    }

}
