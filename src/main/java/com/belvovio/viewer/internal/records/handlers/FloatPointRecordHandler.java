/*
 * Reads and writes a RectRecord2 made of a rectangle matrix, an int of flags, two floats for scale
 * and an entry handled by StringEntryCodec. Both directions compute the same base, the stream
 * position at entry minus 8, and pass it with the same second argument to the codec. As a result,
 * the entry is located relative to the same point when read and when written.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.RectRecord2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.StringEntryCodec;

public class FloatPointRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        // Taken before any field is read, so the base is the stream position at entry minus 8;
        // reading anything first would shift it.
        long startPos = reader.getBaseStream().getPosition() - 8;

        RectRecord2 rec = new RectRecord2( x[0] );
        rec.copyMatrixTo( RectIo.readRect( reader ) );
        rec.setFlags( reader.readInt() );
        rec.setScaleX( reader.readFloat() );
        rec.setScaleY( reader.readFloat() );
        rec.setBrush( new StringEntryCodec( startPos, 1 ).readStringEntry( reader ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        // Captured before any write for the same reason, so the written entry's base matches the
        // one accepts uses.
        long startPos = writer.getBaseStream().getPosition() - 8;
        
        RectRecord2 rec = TypeHelper.cast( x, RectRecord2.class );
        RectIo.writeRect( writer, rec.getMatrix() );
        
        writer.writeInt( rec.getFlags() );
        writer.writeFloat( rec.getScaleX() );
        writer.writeFloat( rec.getScaleY() );
        
        // The entry comes last in the layout: matrix, flags, scale X, scale Y, then entry.
        new StringEntryCodec( startPos, 1 ).writeStringEntry( writer, rec.getBrush() );
    }
}
