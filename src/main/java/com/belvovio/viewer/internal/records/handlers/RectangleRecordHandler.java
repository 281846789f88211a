/*
 * Reads and writes a ReferenceRecord2 made of an index, four bitmap size ints, a shape and a
 * bitmap. accepts passes the four ints, together with the record start and size, to DibRecord to
 * read the bitmap. apply recomputes those ints with DibRecord.computeBitmapSizes from the output
 * position and the shape size. It then writes them, followed by the shape and the bitmap.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ReferenceRecord2;
import com.belvovio.viewer.internal.drawing.records3.DibRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.ShapeCodec;

public class RectangleRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        // start of the record, 8 bytes before the current position
        long startPos = reader.getBaseStream().getPosition() - 8;

        ReferenceRecord2 rec = new ReferenceRecord2( x[0] );
        rec.setIndex( reader.readInt() );
        // These four ints are not stored on the record; they only guide the bitmap read below.
        int storeWidth = reader.readInt();
        int storeHeight = reader.readInt();
        int bmWidth = reader.readInt();
        int bmHeight = reader.readInt();
        rec.setFirst( ShapeCodec.readShape( reader ) );
        // The bitmap follows the shape in the stream, so the shape has to be read first.
        rec.setSecond( new DibRecord( startPos, rec.getSize(), storeWidth, storeHeight, bmWidth, bmHeight, 0 ).readBitmap( reader ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        ReferenceRecord2 rec = TypeHelper.cast( x, ReferenceRecord2.class );

        writer.writeInt( rec.getIndex() );

        int storeWidth = 0;
        int storeHeight = 0;
        int bmWidth = 0;
        int bmHeight = 0;

        final int id1 = ShapeCodec.getShapeSize( rec.getFirst() );
        // This is the offset passed to computeBitmapSizes: 8 + current position + 16 + shape size,
        // so position 100 with a 24-byte shape gives 148. The position is taken after the index
        // has been written.
        int diData = 8 + (int) writer.getBaseStream().getPosition() + 8 * 2 + id1;

        // These one-element arrays act as out parameters that computeBitmapSizes fills.
        final int wBpp[] = new int[] { 0 };
        final int hBpp[] = new int[] { 0 };
        final int wDim[] = new int[] { 0 };
        final int hDim[] = new int[] { 0 };

        DibRecord.computeBitmapSizes( diData, rec.getSecond(), wBpp, hBpp, wDim, hDim );

        storeWidth = wBpp[0];
        storeHeight = hBpp[0];
        bmWidth = wDim[0];
        bmHeight = hDim[0];

        writer.writeInt( storeWidth );
        writer.writeInt( storeHeight );
        writer.writeInt( bmWidth );
        writer.writeInt( bmHeight );
        ShapeCodec.writeShape( writer, rec.getFirst() );

        // Only the store width and the bitmap width of the four computed values are passed on.
        DibRecord.writeBitmap( writer, rec.getSecond(), storeWidth, bmWidth );
    }
}
