/*
 * Round-trips a TransformRecord2 whose only content is a rectangle-shaped matrix. accepts reads it
 * through RectIo into a new record that replaces x[0], and apply writes the same matrix back
 * through RectIo, so the read and write layouts match field for field.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.TransformRecord2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ClipPathRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        TransformRecord2 rec = new TransformRecord2( x[0] );
        // Copies the rectangle read from the stream into the record's matrix; nothing else is
        // consumed from the reader.
        rec.copyMatrixTo( RectIo.readRect( reader ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor pageCursor )
    {
        TransformRecord2 rec = TypeHelper.cast( x, TransformRecord2.class );
        RectIo.writeRect( writer, rec.getMatrix() );
    }    
}
