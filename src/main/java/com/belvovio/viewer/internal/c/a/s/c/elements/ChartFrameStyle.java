/*
 * Reads and writes an element with two optional string attributes, svg:width and chart:style-name.
 * The reader constructor stores each matched attribute value as given and then calls parseEmpty.
 * writeTo opens the element, writes only the attributes that are set, and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartFrameStyle extends XmlElementBase
{
    private String svgWidth;
    private String styleName;

    public ChartFrameStyle( XmlReader reader )
    {
        this.parseAttributes( reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute( String value, String key )
            {
                // The first argument holds the attribute name and the second holds its text. The
                // name's position in attributeNames selects the field, so cases 0 and 1 must
                // follow the order of that map.
                switch ( attributeNames.indexOf( value ) )
                {
                    case 0:
                    {
                        svgWidth = key;

                        return true;
                    }

                    case 1:
                    {
                        styleName = key;

                        return true;
                    }
                }

                return false;
            }
        } );

        // Called only after the attributes have been consumed. This object stores no child
        // content.
        this.parseEmpty( reader );
    }

    private static final StringIndexMap attributeNames = new StringIndexMap( "svg:width", "chart:style-name" );

    public ChartFrameStyle()
    {
    }

    @Override
    public void writeTo( String namespaceKey, TransitionalUriWriter writer, String localName )
    {
        writer.addRelationship( namespaceKey, localName, null );

        // An attribute left null, as after the no-argument constructor, is left out rather than
        // written empty.
        if ( this.svgWidth != null )
            writer.setAttribute( "svg:width", this.svgWidth );

        if ( this.styleName != null )
            writer.setAttribute( "chart:style-name", this.styleName );

        writer.endElement();
    }

}
