/*
 * Holds the attributes of a dr3d element (edges, z-order, identity, layer, styles and transform)
 * and writes them back. The reader constructor sets the z-index sentinel and fills fields from the
 * attribute table. It then consumes the element through parseEmpty, so no child content is kept.
 * writeTo emits each attribute only when its field is non-null or, for the z-index, differs from
 * the sentinel. The no-argument constructor leaves every string null, so it writes an element with
 * no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Cube extends XmlElementBase {

    private String minEdge;
    private String maxEdge;
    /**
     * Unsigned 32-bit value held in a long; 0xFFFFFFFF marks that no draw:z-index was read.
     */
    private long zIndex;
    private String id;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;

    /**
     * Positions 0 to 9 match the cases in handleAttribute; any other attribute name falls through
     * to return false.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"dr3d:min-edge",
		"dr3d:max-edge",
		"draw:z-index",
		"draw:id",
		"draw:layer",
		"draw:style-name",
		"draw:class-names",
		"presentation:style-name",
		"presentation:class-names",
		"dr3d:transform");

    public Cube(XmlReader reader) {
        initDefaults();
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( String name, String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        minEdge = value;
                        return true;
                    case 1:
                        maxEdge = value;
                        return true;
                    case 2:
                        zIndex = parseUnsignedLong( value );
                        return true;
                    case 3:
                        id = value;
                        return true;
                    case 4:
                        layer = value;
                        return true;
                    case 5:
                        styleName = value;
                        return true;
                    case 6:
                        classNames = value;
                        return true;
                    case 7:
                        presentationStyleName = value;
                        return true;
                    case 8:
                        presentationClassNames = value;
                        return true;
                    case 9:
                        transform = value;
                        return true;
                }
                return false;
            }
        } );
        parseEmpty( reader );
    }

    public Cube() {
        initDefaults();
    }

    private void initDefaults() {
        // Sentinel for an absent draw:z-index, tested in writeTo.
        this.zIndex = 0xFFFFFFFFl;
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        if (minEdge != null)
            writer.setAttribute( "dr3d:min-edge", minEdge );
        if (maxEdge != null)
            writer.setAttribute( "dr3d:max-edge", maxEdge );
        // Only the low 32 bits are compared. Example: parsing "3" gives 3, which differs from
        // 0xFFFFFFFF, so draw:z-index="3" is written. With no attribute the sentinel matches and
        // nothing is written.
        if ((zIndex & 0xFFFFFFFFl) != 0xFFFFFFFFl)
            writer.setAttribute( "draw:z-index", ValueConverter.formatUnsignedLong( zIndex ) );
        if (id != null)
            writer.setAttribute( "draw:id", id );
        if (layer != null)
            writer.setAttribute( "draw:layer", layer );
        if (styleName != null)
            writer.setAttribute( "draw:style-name", styleName );
        if (classNames != null)
            writer.setAttribute( "draw:class-names", classNames );
        if (presentationStyleName != null)
            writer.setAttribute( "presentation:style-name", presentationStyleName );
        if (presentationClassNames != null)
            writer.setAttribute( "presentation:class-names", presentationClassNames );
        if (transform != null)
            writer.setAttribute( "dr3d:transform", transform );
        writer.endElement();
    }

}
