/*
 * Parses a ShapeRecord2 from a rectangle and three ints. It then reads width-many metrics entries
 * and height-many size entries, plus an optional byte block chosen by the depth value. The arrays
 * and bytes are packed into a StreamInfo that becomes the record's brush, and the record replaces
 * x[0]. Only reading is done here; negative counts and unknown depth values raise CodecException.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.codec.errors.CodecException;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PathPoint;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ViewportRecord;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ShapeRecord2;
import com.belvovio.viewer.internal.drawing.binary.StreamInfo;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.MetricsCodec;
import com.belvovio.viewer.internal.serialization.records2.SizeCodec;

import java.util.ArrayList;
import java.util.List;

public class GradientFillRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        ShapeRecord2 shapeRecord = new ShapeRecord2( x[ 0 ] );
        shapeRecord.copyBoundsTo( RectIo.readRect( reader ) );
        shapeRecord.setWidth( reader.readInt() );
        shapeRecord.setHeight( reader.readInt() );
        shapeRecord.setDepth( reader.readInt() );

        // Rejects negative counts before they drive the loops and the byte read below; zero is
        // allowed and yields empty arrays.
        if ( shapeRecord.getWidth() < 0 || shapeRecord.getHeight() < 0 )
        {
            throw new CodecException( "Invalid gradient fill element count" );
        }

        List<ViewportRecord> segmentList = new ArrayList<ViewportRecord>();
        // Each iteration consumes one metrics entry, so exactly width entries are read before the
        // size entries begin.
        for ( int i = 0; i < shapeRecord.getWidth(); i++ )
        {
            segmentList.add( MetricsCodec.readMetrics( reader ) );
        }
        ViewportRecord[] pathSegments = segmentList.toArray( new ViewportRecord[ 0 ] );

        List<PathPoint> pointList = new ArrayList<PathPoint>();
        // Height counts the size entries here and also sizes the byte block for depth 0 and 1
        // below.
        for ( int i = 0; i < shapeRecord.getHeight(); i++ )
        {
            pointList.add( SizeCodec.readSize( reader ) );
        }
        PathPoint[] pathPoints = pointList.toArray( new PathPoint[ 0 ] );

        byte[] data;
        switch ( shapeRecord.getDepth() )
        {
            case 0:
                // fall through
            case 1:
                // Reads four bytes per point; for example, height 10 reads 40 bytes. Depth 0 and
                // depth 1 take the same path.
                data = reader.readBytes( shapeRecord.getHeight() * 4 );
                break;

            case 2:
                // Depth 2 reads no trailing bytes and leaves the StreamInfo data null.
                data = null;
                break;

            default:
                // Any other depth stops parsing, and the message names the value through EnumBase
                // for ShapeRecord2.
                throw new CodecException( Strings.concat( new String[] { "Unknown gradient fill mode: ",
                        EnumBase.getName( ShapeRecord2.class, shapeRecord.getDepth() ) } ) );
        }

        StreamInfo streamInfo = new StreamInfo();
        streamInfo.setPathSegments( pathSegments );
        streamInfo.setPathPoints( pathPoints );
        streamInfo.setData( data );
        shapeRecord.setBrush( streamInfo );

        x[ 0 ] = shapeRecord;
        return true;
    }
}
