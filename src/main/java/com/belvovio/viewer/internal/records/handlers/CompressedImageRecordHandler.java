/*
 * Reads and writes a GradientRecord made of a rectangle matrix, two ints and a container, whose
 * read length comes from the first int. apply serializes the container into a temporary buffer
 * before writing anything, so the first int can be replaced with the real byte count. The output
 * order is matrix, length, count, then the container bytes.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.GradientRecord;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.ContainerCodec;

public class CompressedImageRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        GradientRecord rec = new GradientRecord( x[0] );
        rec.copyMatrixTo( RectIo.readRect( reader ) );
        rec.setIndex( reader.readInt() );
        rec.setCount( reader.readInt() );
        // getIndex returns the value just read, so the container read is bounded by the first int.
        rec.setHandle( ContainerCodec.readContainer( reader, rec.getIndex() ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        GradientRecord rec = TypeHelper.cast( x, GradientRecord.class );

        // The container is serialized unconditionally, whatever getHandle returns.
        ByteStream dataStream = new ByteStream();
        byte[] dataBuffer;
        try
        {
            BinaryWriter dataWriter = new BinaryWriter( dataStream );
            try
            {
                ContainerCodec.writeContainer( dataWriter, rec.getHandle() );
                dataWriter.flush();
                dataBuffer = dataStream.toArray();
            }
            finally
            {
                // The writer is disposed before the stream it wraps, and both are released even if
                // writeContainer throws; dataBuffer is taken before either is disposed.
                dataWriter.dispose();
            }
        }
        finally
        {
            dataStream.dispose();
        }

        // Overwrites the record's index; for example, a 64-byte container makes the first int
        // written 64, which matches the length accepts passes to readContainer.
        rec.setIndex( dataBuffer.length );

        RectIo.writeRect( writer, rec.getMatrix() );

        writer.writeInt( rec.getIndex() );
        writer.writeInt( rec.getCount() );

        writer.writeBytes( dataBuffer, 0, dataBuffer.length );
    }
}
