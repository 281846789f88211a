/*
 * Holds an optional point count, an ordered list of point elements and an optional extension list,
 * read from and written back to XML. The reader constructor calls this() first, so the list exists
 * before pt children are appended. writeTo writes ptCount, then each pt in list order, then
 * extLst, all under the c prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public final class DiagramPoints2 extends XmlElementBase
{
    private NumericValue3 ptCount;
    private ItemList<DiagramPoint> points;
    private ExtensionList4 extList;

    public DiagramPoints2( XmlReader reader )
    {
        // Creates the points list; without it the pt case below would have nothing to append to.
        this();

        this.parseChildren( reader, new ChildHandler()
        {
            @Override
            public boolean handleChild( XmlReader value )
            {
                switch ( childKeys.indexOf( reader.getLocalName() ) )
                {
                    case 0:
                    {
                        ptCount = new NumericValue3( reader );

                        return true;
                    }

                    case 1:
                    {
                        // Each pt child becomes a new point appended in document order. ptCount is
                        // stored as read and never compared with the number of points.
                        DiagramPoint point = new DiagramPoint( reader );

                        points.addItem( point );

                        return true;
                    }

                    case 2:
                    {
                        extList = new ExtensionList4( reader );

                        return true;
                    }
                }

                return false;
            }
        } );
    }

    private static final StringIndexMap childKeys = new StringIndexMap( "ptCount", "pt", "extLst" );

    public DiagramPoints2()
    {
        this.points = new ItemList<DiagramPoint>();
    }

    @Override
    public void writeTo( String namespaceKey, TransitionalUriWriter writer, String localName )
    {
        writer.addRelationship( namespaceKey, localName, null );

        // ptCount is skipped when no such child was read, so a document without it stays without
        // it.
        if ( this.ptCount != null )
            this.ptCount.writeTo( "c", writer, "ptCount" );

        // The enumerator is disposed in the finally block if it implements Disposable. It is
        // released even when a point's writeTo throws.
        Iterator iterator = this.points.getEnumerator();
        try
        {
            while ( iterator.hasNext() )
            {
                DiagramPoint point = ( DiagramPoint )iterator.next();

                point.writeTo( "c", writer, "pt" );
            }
        }
        finally
        {
            if ( TypeUtil.isInstanceOf( iterator, Disposable.class ) )
            {
                ( ( Disposable )iterator ).dispose();
            }
        }

        if ( this.extList != null )
            this.extList.writeTo( "c", writer, "extLst" );

        writer.endElement();
    }

    /**
     * Returns the points as an array in list order. An empty list gives a zero-length array.
     */
    public final DiagramPoint[] getPoints()
    {
        return this.points.toArray( new DiagramPoint[0] );
    }
}
