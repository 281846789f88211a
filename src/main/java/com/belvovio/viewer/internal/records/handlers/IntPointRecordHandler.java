/*
 * Reads and writes a BoundsRecord4 made of a rectangle matrix, an int alpha, two float offsets and
 * a pattern entry handled by StringEntryCodec. Both directions take the stream position at entry
 * minus 8 as the codec's base and pass the same second argument. This means the entry is resolved
 * against the same point on read and on write.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.BoundsRecord4;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.StringEntryCodec;

public class IntPointRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        // Taken before any field is consumed; moving it later would change the base given to the
        // codec.
        long startPos = reader.getBaseStream().getPosition() - 8;

        BoundsRecord4 rec = new BoundsRecord4( x[0] );
        rec.copyMatrixTo( RectIo.readRect( reader ) );
        rec.setAlpha( reader.readInt() );
        rec.setOffsetX( reader.readFloat() );
        rec.setOffsetY( reader.readFloat() );
        rec.setPattern( new StringEntryCodec( startPos, 2 ).readStringEntry( reader ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        // Computed before writing for the same reason, which keeps the write base aligned with the
        // one accepts uses.
        long startPos = writer.getBaseStream().getPosition() - 8;

        BoundsRecord4 rec = TypeHelper.cast( x, BoundsRecord4.class );
        RectIo.writeRect( writer, rec.getMatrix() );
        
        writer.writeInt( rec.getAlpha() );
        writer.writeFloat( rec.getOffsetX() );
        writer.writeFloat( rec.getOffsetY() );
        
        // The entry is last in the layout, after the matrix, alpha and the two offsets.
        new StringEntryCodec( startPos, 2 ).writeStringEntry( writer, rec.getPattern() );
    }
}
