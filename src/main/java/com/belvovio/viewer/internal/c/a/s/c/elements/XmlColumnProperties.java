/*
 * Holds a column's XML-mapping settings: map id, xpath, denormalized flag, data type code and an
 * optional extension list. Attributes are parsed through indices 0 to 3 of the shared table. A
 * child whose name matches index 4, "extLst", becomes an ExtensionList2. writeTo writes mapId,
 * xpath and xmlDataType unconditionally, denormalized only when true, and the extension list only
 * if one was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class XmlColumnProperties extends XmlElementBase {

    /**
     * Unsigned value kept in a long; it is 0 when mapId is absent, because no default is set.
     */
    private long mapId;
    private String xpath;
    private boolean denormalized;
    /**
     * Code from BasicAllocator.parse; it stays 0 until an xmlDataType attribute is read.
     */
    private int dataType;
    /**
     * Null unless an extLst child was read; writeTo skips it when null.
     */
    private ExtensionList2 extList;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
		"mapId",
		"xpath",
		"denormalized",
		"xmlDataType",
		"extLst");

    public XmlColumnProperties(final XmlReader reader) {
        initDefaults();
        parseAttributes( reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute( String name, String value ) {
                switch (ATTRIBUTES.indexOf( name )) {
                    case 0:
                        mapId = parseUnsignedLong( value );
                        return true;
                    case 1:
                        xpath = value;
                        return true;
                    case 2:
                        denormalized = ValueConverter.parseBoolean( value );
                        return true;
                    case 3:
                        dataType = BasicAllocator.parse( value );
                        return true;
                }
                return false;
            }
        } );
        parseChildren( reader, new ChildHandler() {
             @Override
             public boolean handleChild( XmlReader child ) {
                // Matched by full name through reader.getName(), so only an element named exactly
                // "extLst" hits index 4. The attribute names at 0 to 3 are not handled here.
                switch (ATTRIBUTES.indexOf( reader.getName() )) {
                    case 4:
                        extList = new ExtensionList2( reader );
                        return true;
                }
                return false;
             }
        } );
    }

    public XmlColumnProperties() {
        initDefaults();
    }

    private void initDefaults() {
        this.denormalized = false;
        this.dataType = 0;
    }

    @Override
    public void writeTo( final String prefix, final TransitionalUriWriter writer, final String localName ) {
        writer.addRelationship( prefix, localName, null );
        writer.setAttribute( "mapId", ValueConverter.formatUnsignedLong( mapId ) );
        writer.setAttribute( "xpath", xpath );
        if (denormalized)
            writer.setAttribute( "denormalized", denormalized ? "1" : "0" );
        writer.setAttribute( "xmlDataType", BasicAllocator.format( dataType ) );
        if (extList != null)
            extList.writeTo( "ssml", writer, "extLst" );
        writer.endElement();
    }

}
