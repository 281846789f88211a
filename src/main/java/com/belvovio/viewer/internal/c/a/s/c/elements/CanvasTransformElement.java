/*
 * Reads and writes an element that carries an optional xml:id, an invertible flag and a nested
 * mapping child. The reader constructor fills the fields from attributes, then from children. If
 * no mapping child was found, it installs an empty XmlMapping, so writeTo can call
 * mapping.writeElement without checking for null. The no-argument constructor sets up the same
 * default state. writeTo opens the element, emits only attributes that differ from their defaults,
 * writes the mapping under the inkml prefix and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CanvasTransformElement extends XmlElementBase {

    private String xmlId;
    private boolean invertible;
    private XmlMapping mapping;

    /**
     * One table serves both parsing passes: indices 0 and 1 are matched as attribute names, and
     * index 2 as a child element name.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"xml:id",
		"invertible",
		"mapping");

    public CanvasTransformElement( final XmlReader reader ) {
        initDefaults();
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( final String name, final String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        xmlId = value;
                        return true;
                    case 1:
                        invertible = ValueConverter.parseBoolean( value );
                        return true;
                }
                return false;
            }
        } );
        parseChildren( reader, new ChildHandler() {
             @Override
             public boolean handleChild( final XmlReader child ) {
                // The shared table is keyed by the reader's current local name. Only index 2,
                // "mapping", is handled as a child. Indices 0–1 are attributes.
                switch (ATTRIBUTES.indexOf( reader.getLocalName() )) {
                    case 2:
                        mapping = new XmlMapping( reader );
                        return true;
                }
                return false;
             }
        } );
        if (mapping == null)
            mapping = new XmlMapping();
    }

    public CanvasTransformElement() {
        initDefaults();
        mapping = new XmlMapping();
    }

    private void initDefaults() {
        this.invertible = false;
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        if (xmlId != null)
            writer.setAttribute( "xml:id", xmlId );
        // The flag is written only when true, so a false value is left out of the output and reads
        // back as the initDefaults value.
        if (invertible)
            writer.setAttribute( "invertible", invertible ? "1" : "0" );
        // The mapping is written before endElement so that it nests inside this element.
        mapping.writeElement( "inkml", writer, "mapping" );
        writer.endElement();
    }

}
