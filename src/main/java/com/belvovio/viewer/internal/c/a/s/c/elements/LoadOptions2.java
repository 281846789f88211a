/*
 * Reads and writes an element with a type string and an unsigned priority. Neither constructor
 * sets defaults, so fields that are not parsed keep Java's defaults, null and 0. writeTo writes
 * both attributes without checking whether they were present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LoadOptions2 extends XmlElementBase {

    private String type;
    /**
     * Unsigned value in a long, parsed by parseUnsignedLong. It is 0 when pri is absent, and
     * writeTo then formats it as "0".
     */
    private long priority;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"type",
		"pri");

    public LoadOptions2(XmlReader reader) {
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( String name, String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        type = value;
                        return true;
                    case 1:
                        priority = parseUnsignedLong( value );
                        return true;
                }
                return false;
            }
        } );
        parseEmpty( reader );
    }

    public LoadOptions2() {
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        writer.setAttribute( "type", type );
        writer.setAttribute( "pri", ValueConverter.formatUnsignedLong( priority ) );
        writer.endElement();
    }

}
