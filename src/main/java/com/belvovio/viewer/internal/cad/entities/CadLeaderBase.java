/*
 * Reads and writes a leader entity's body. isDeferred reads, in order, a bit, the annotation and
 * path types, a counted list of vertices, four points, an optional point, a text-width pair, the
 * hook-line and arrowhead bits and the hook data. writesExtraData writes that data back, and
 * populateReferences resolves hard pointers into a style name, an associated annotation and a text
 * width. Hook methods that are empty here let subclasses add version-dependent fields.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

import java.util.Iterator;

public class CadLeaderBase extends CadReferencedEntity
{
    /**
     * The same object passed to the superclass, kept with its leader type for the field setters.
     */
    private CadLeader leader;

    public CadLeaderBase( CadLeader viewer, int type, DrawingHeader header )
    {
        super( viewer, type, header );

        leader = viewer;
    }

    protected final CadLeader getLeader()
    {
        return leader;
    }

    @Override
    public boolean isDeferred()
    {
        // The leading bit is read and discarded; the write side always emits false here.
        readBit();

        leader.setAnnotType( readBitShort() );
        leader.setPathType( readBitShort() );

        int numPoints = readBitLong();

        // The loop also stops at the stream end, so a count of 1000 in a stream holding only 3
        // points yields 3 vertices.
        for ( int i = 0; i < numPoints && getBitPosition() < getStream().getBitLength(); i++ )
        {
            Cad3DPoint vertex = new Cad3DPoint();
            readPoint3D( vertex );
            leader.b().addItem( vertex );
        }

        // The stored count is the size after the loop, not numPoints, so it matches the vertices
        // actually held.
        leader.setVerticesCount( (short) leader.b().size() );
        readPoint3D( leader.getEndPointPrj() );
        readPoint3D( leader.getExtrusion() );
        readPoint3D( leader.getHorizontalDirection() );
        readPoint3D( leader.getOffsetBlock() );
        readOptionalPoint();

        readExtraHeader();

        // In this class it reads two doubles and keeps the second as text width; writeTextWidth
        // writes the matching pair.
        writeColor();

        // Any set bit becomes 1; on write any nonzero value writes true.
        leader.setHookLineFlag( (short) ( readBit() ?  1 : 0 ) );
        // A set bit becomes 0 and a clear bit becomes null; write tests for non-null, so both
        // states survive a round trip.
        leader.setArrowHeadFlag( readBit() ? Short.valueOf( (short) 0 ) : null );
        readExtraFlags();

        readExtraPoints();
       
        // Always returns true once the body has been read.
        return true;
    }

    @Override
    protected boolean writesExtraData( BitBuffer writer )
    {
        streamHelper.writeBit( false );

        streamHelper.writeBitShort( leader.getAnnotType() );
        streamHelper.writeBitShort( leader.getPathType() );

        int numPoints = leader.b().size();

        streamHelper.writeBitLong( numPoints );

        Iterator iterator = leader.b().iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                Cad3DPoint vertex = (Cad3DPoint) iterator.next();
                streamHelper.writePoint3D( vertex );
            }
        }
        finally
        {
            if ( TypeHelper.isOfType( iterator, Disposable.class ) )
                ( (Disposable) iterator ).dispose();
        }

        // A new Cad3DPoint is written instead of the stored end point; extrusion and offset block
        // below are treated the same, while horizontal direction comes from the leader.
        Cad3DPoint endPointPrj = new Cad3DPoint();
        streamHelper.writePoint3D( endPointPrj );

        Cad3DPoint extrusion = new Cad3DPoint();
        streamHelper.writePoint3D( extrusion );

        streamHelper.writePoint3D( leader.getHorizontalDirection() );

        Cad3DPoint offsetBlock = new Cad3DPoint();
        streamHelper.writePoint3D( offsetBlock );

        writeOptionalPoint();

        writeExtraHeader();

        writeTextWidth();
        streamHelper.writeBit( leader.getHookLineFlag() != 0 );
        streamHelper.writeBit( leader.getArrowHeadFlag() != null );

        // Extra points are written before extra flags, the reverse of the read order; subclasses
        // place their trailing fields with this in mind.
        writeExtraPoints();

        writeExtraFlags();

        return true;
    }

    @Override
    public void populateReferences( CadObjectCollection objects )
    {
        super.populateReferences( objects );

        Iterator iterator = getHandleRefs().iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                IndexEntry ref = (IndexEntry) iterator.next();
                // Only hard-pointer references are examined; all other codes are skipped.
                if ( ref.getIndex() != HandleCodes.HARD_POINTER_REFERENCE )
                    continue;
            
                CadObjectLoader obj = objects.getObject( ref.getOffset() );

                // A dimension style gives its style name, and an MText or insert object becomes
                // the associated annotation.
                if ( TypeHelper.isInstance(obj, DimStyleBase.class) )
                    leader.setStyleType( ( (DimStyleBase) obj).getTable().getStyleName() );
                else if ( TypeHelper.isInstance(obj, CadMTextSerializer.class) || TypeHelper.isInstance(obj, InsertObjectEntity.class) )
                {
                    leader.setAssociatedAnnotation(CadHandleFactory.fromBase(obj.getBaseHandle()));
                    // For MText the text width also comes from its horizontal width, coalesced
                    // with 0.0.
                    if ( TypeHelper.isInstance(obj, CadMTextSerializer.class) )
                        leader.setTextWidth( Coalescer.coalesce( TypeHelper.cast(obj, CadMTextSerializer.class).getMText().getHorizontalWidth(), 0.0 ).doubleValue() );
                }
            }
        }
        finally
        {
            if ( TypeHelper.isOfType( iterator, Disposable.class ) )
                ( (Disposable) iterator ).dispose();
        }
    }

    protected final void readOptionalPoint()
    {
        // The extra point is read and discarded for every header name except "AC1012";
        // writeOptionalPoint applies the same test so both sides agree.
        if ( ! "AC1012".equals( getHeader().getName() ) )
            readPoint3D( new Cad3DPoint() );
    }

    protected void readExtraHeader()
    {
    }

    protected void readExtraFlags()
    {
    }

    protected void readExtraPoints()
    {
    }

    /**
     * Reads two doubles despite the name, drops the first and stores the second as text width; it
     * pairs with writeTextWidth, which writes 0 and then the width.
     */
    protected void writeColor()
    {
        readDouble();
        getLeader().setTextWidth( readDouble() );
    }

    protected final void writeOptionalPoint()
    {
        if ( ! "AC1012".equals( getHeader().getName() ) )
        {
            Cad3DPoint point = new Cad3DPoint();
            streamHelper.writePoint3D( point );
        }
    }

    protected void writeExtraHeader()
    {
    }

    protected void writeExtraPoints()
    {

    }

    protected void writeExtraFlags()
    {
    }

    protected void writeTextWidth() 
    { 
        streamHelper.writeBitDouble( 0 );
        streamHelper.writeBitDouble( getLeader().getTextWidth() );
    }

    /**
     * Strings here use readText and writeText; CadLeaderTextWidth switches both to readString2 and
     * writeString.
     */
    @Override
    public String readString()
    {
        return readText();
    }

    @Override
    public void setName4( String value )
    {
        writeText( value );
    }
}
