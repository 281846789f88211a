/*
 * Round-trips an OffsetRecord3 made of a point, an RGB colour and an int. accepts reads them
 * through PointIo, ColorIo and the reader into a new record that replaces x[0]. apply writes the
 * same three fields in the same order, so the two layouts must change together.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.OffsetRecord3;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.drawing.records3.PointIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ViewportRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        OffsetRecord3 rec = new OffsetRecord3( x[0] );
        // The point is stored as the record's bounds, the colour as X and the int as Y, and apply
        // reads them back through the same accessors.
        rec.copyBoundsTo( PointIo.readPoint( reader ) );
        rec.setX( ColorIo.readRgb( reader ) );
        rec.setY( reader.readInt() );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        OffsetRecord3 rec = TypeHelper.cast( x, OffsetRecord3.class );

        PointIo.writePoint( writer, rec.getBounds() );
        ColorIo.writeRgb( writer, rec.getX() );
        writer.writeInt( rec.getY() );
    }
}
