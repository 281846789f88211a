/*
 * Reads and writes an ImageRecord2 made of a bounds rectangle, four ints and a container, whose
 * read length is the first int. accepts builds the record and replaces x[0]. apply copies the
 * incoming element's fields into a fresh record and serializes the container into a temporary
 * buffer. It then replaces the first int with the buffer length and writes bounds, the four ints
 * and the container bytes in that order.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ImageRecord2;
import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.serialization.records2.ContainerCodec;

public class ImageDataRecordHandler extends DefaultHandler
{
    @Override
    public boolean accepts( Element2[] x, InputStreamReader2 reader, RasterizationState cursor )
    {
        ImageRecord2 rec = new ImageRecord2( x[0] );

        rec.copyBoundsTo( RectIo.readRect( reader ) );
        rec.setCropLeft( reader.readInt() );
        rec.setCropTop( reader.readInt() );
        rec.setCropWidth( reader.readInt() );
        rec.setCropHeight( reader.readInt() );
        // The container is read with the crop-left value as its length, so that field must already
        // be set.
        rec.setTextStyle( ContainerCodec.readContainer( reader, rec.getCropLeft() ) );

        x[0] = rec;
        return true;
    }

    @Override
    public void apply( Element2 x, BinaryWriter writer, PageCursor cursor )
    {
        // The first int is overwritten on this new record below, not on the incoming element.
        ImageRecord2 rec = new ImageRecord2( x );

        // This is a plain cast, so an element that is not an ImageRecord2 throws
        // ClassCastException here.
        ImageRecord2 r = (ImageRecord2) x;
        rec.copyBoundsTo( r.getBounds() );
        rec.setCropLeft( r.getCropLeft() );
        rec.setCropTop( r.getCropTop() );
        rec.setCropWidth( r.getCropWidth() );
        rec.setCropHeight( r.getCropHeight() );
        rec.setTextStyle( r.getTextStyle() );

        ByteStream dataStream = new ByteStream();
        byte[] dataBuffer;
        try
        {
            BinaryWriter dataWriter = new BinaryWriter( dataStream );
            try
            {
                ContainerCodec.writeContainer( dataWriter, rec.getTextStyle() );
                dataWriter.flush();
                dataBuffer = dataStream.toArray();
            }
            finally
            {
                // Disposal runs in finally blocks, writer first, so both the writer and the stream
                // are released even when writeContainer throws.
                dataWriter.dispose();
            }
        }
        finally
        {
            dataStream.dispose();
        }

        // For example, a 52-byte container makes the first int written 52, the same length accepts
        // will pass to readContainer.
        rec.setCropLeft( dataBuffer.length );

        RectIo.writeRect( writer, rec.getBounds() );

        writer.writeInt( rec.getCropLeft() );
        writer.writeInt( rec.getCropTop() );
        writer.writeInt( rec.getCropWidth() );
        writer.writeInt( rec.getCropHeight() );

        writer.writeBytes( dataBuffer, 0, dataBuffer.length );
    }
}
