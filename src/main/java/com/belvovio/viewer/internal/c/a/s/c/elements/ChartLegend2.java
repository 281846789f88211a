/*
 * Models a chart legend: position, alignment and overlay as attributes, plus optional shape, text
 * and extension-list children. The reader constructor first applies the defaults through this(),
 * then overwrites them from attributes and builds child objects from the child elements it
 * recognises. One key map serves both passes: indices 0 to 2 are attributes and 3 to 5 are
 * children. writeTo writes the same data back out, always writing pos but dropping align and
 * overlay when they hold default-like values. The create methods let code build children that were
 * not parsed.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class ChartLegend2 extends XmlElementBase
{
    private int position;

    private int alignment;

    private boolean overlay;

    private ShapeProperties2 shapeProperties;

    private TextProperties textProperties;

    private ExtensionListElement extensions;

    public ChartLegend2( XmlReader reader )
    {
        // Runs the no-argument constructor first, so position and alignment keep their defaults
        // when the matching attributes are absent.
        this();

        this.parseAttributes( reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute( String value, String key )
            {
                // value carries the attribute name and key its text. Only indices 0 to 2 are
                // attributes; a child name such as spPr reaches default and is reported as not
                // handled.
                switch ( keys.indexOf( value ) )
                {
                    case 0:
                    {
                        position = PositionCodec.parse( key );

                        break;
                    }

                    case 1:
                    {
                        alignment = Alignment3.parse( key );

                        break;
                    }

                    case 2:
                    {
                        overlay = ValueConverter.parseBoolean( key );

                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        } );

        this.parseChildren( reader, new ChildHandler()
        {
            @Override
            public boolean handleChild( XmlReader value )
            {
                // Child names are looked up in the same keys map, so the cases start at 3. An
                // attribute name used as an element name reaches default and returns false.
                switch ( keys.indexOf( reader.getLocalName() ) )
                {
                    case 3:
                    {
                        // Each child object is built from the reader. A repeated child element
                        // replaces the one read earlier.
                        shapeProperties = new ShapeProperties2( reader );

                        break;
                    }

                    case 4:
                    {
                        textProperties = new TextProperties( reader );

                        break;
                    }

                    case 5:
                    {
                        extensions = new ExtensionListElement( reader );

                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        } );
    }

    /**
     * Both defaults are parsed once through the codecs, so the constructor and writeTo compare
     * against the same codes.
     */
    public static final int defaultPosition = PositionCodec.parse( "r" );
    public static final int defaultAlignment = Alignment3.parse( "ctr" );

    private static final StringIndexMap keys = new StringIndexMap( "pos", "align", "overlay", "spPr", "txPr", "extLst" );

    public ChartLegend2()
    {
        this.position = defaultPosition;

        this.alignment = defaultAlignment;
    }

    @Override
    public void writeTo( String namespaceKey, TransitionalUriWriter writer, String localName )
    {
        writer.addRelationship( namespaceKey, localName, null );

        // pos is written on every call, even when it equals defaultPosition, unlike align.
        writer.setAttribute( "pos", PositionCodec.format( this.position ) );

        // align is written only when it differs from the default and is nonzero. For example, a
        // legend left at defaultAlignment writes no align, and an alignment of 0 is also treated
        // as unset.
        if ( this.alignment != defaultAlignment && this.alignment != 0 )
            writer.setAttribute( "align", Alignment3.format( this.alignment ) );

        // overlay is written only when true, so when the attribute appears its value is always 1.
        if ( this.overlay )
            writer.setAttribute( "overlay", this.overlay ? "1" : "0" );

        // Children are written in the fixed order spPr, txPr, extLst, always under the cx prefix,
        // whatever namespaceKey the legend itself was given.
        if ( this.shapeProperties != null )
            this.shapeProperties.writeTo( "cx", writer, "spPr" );

        if ( this.textProperties != null )
            this.textProperties.writeTo( "cx", writer, "txPr" );

        if ( this.extensions != null )
            this.extensions.writeTo( "cx", writer, "extLst" );

        writer.endElement();
    }

    /**
     * Throws InvalidStateException if a shape-properties child already exists, whether it was
     * parsed or created. To edit an existing child, use getShapeProperties instead.
     */
    public final ShapeProperties2 createShapeProperties()
    {
        if ( this.shapeProperties != null )
            throw new InvalidStateException( "Only one <spPr> element can be added." );

        this.shapeProperties = new ShapeProperties2();

        return this.shapeProperties;
    }

    public final TextProperties createTextProperties()
    {
        if ( this.textProperties != null )
            throw new InvalidStateException( "Only one <txPr> element can be added." );

        this.textProperties = new TextProperties();

        return this.textProperties;
    }
    
    /**
     * Unlike the create methods, this replaces any existing list, and passing null drops extLst
     * from the output.
     */
    public final void setExtensions( ExtensionListElement list )
    {
        this.extensions = list;
    }

    public final int getPosition()
    {
        return this.position;
    }

    /**
     * The value is not checked. On write it goes to PositionCodec.format, so it should be a code
     * that codec understands.
     */
    public final void setPosition( int position)
    {
        this.position = position;
    }

    public final int getAlignment()
    {
        return this.alignment;
    }

    public final void setAlignment( int alignment)
    {
        this.alignment = alignment;
    }

    public final boolean isOverlay()
    {
        return this.overlay;
    }

    public final void setOverlay(boolean overlay)
    {
        this.overlay = overlay;
    }

    public final ShapeProperties2 getShapeProperties()
    {
        return this.shapeProperties;
    }

    public final TextProperties getTextProperties()
    {
        return this.textProperties;
    }

    public final ExtensionListElement getExtensions()
    {
        return this.extensions;
    }
}
