/*
 * Reads and writes an element naming an icon set and an optional icon number. IconSetLookup turns
 * the set name into an index on input and back into a name on output, and the set is always
 * written. iconId uses 0xFFFFFFFF as an unset sentinel and is written only when it differs from
 * it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IconFilter extends XmlElementBase {

    /**
     * Index from IconSetLookup; it is 0 when the iconSet attribute is absent.
     */
    private int iconSetIndex;
    private long iconId;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"iconSet",
		"iconId");

    public IconFilter(XmlReader reader) {
        initDefaults();
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( String name, String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        iconSetIndex = IconSetLookup.iconSetIndexOf( value );
                        return true;
                    case 1:
                        iconId = parseUnsignedLong( value );
                        return true;
                }
                return false;
            }
        } );
        parseEmpty( reader );
    }

    public IconFilter() {
        initDefaults();
    }

    private void initDefaults() {
        this.iconSetIndex = 0;
        this.iconId = 0xFFFFFFFFl;
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        writer.setAttribute( "iconSet", IconSetLookup.iconSetName( iconSetIndex ) );
        // Example: iconId="2" parses to 2, which is not the sentinel, so iconId="2" is written
        // back. With no attribute it is left out.
        if ((iconId & 0xFFFFFFFFl) != 0xFFFFFFFFl)
            writer.setAttribute( "iconId", ValueConverter.formatUnsignedLong( iconId ) );
        writer.endElement();
    }

}
