/*
 * Encodes one record at a time. A handler writes the record's body into a private buffer, then the
 * subclass writes the header, and the body follows, padded with zero bytes to a multiple of four.
 * Subclasses decide what the header holds and how the aligned length becomes the stored size.
 * Handlers report their outcome through writerState.index, and every record encoded by this writer
 * shares that cursor.
 */
package com.belvovio.viewer.internal.metafile.draw.base;

import com.belvovio.viewer.internal.core.imaging.drawing.DataStreamContainer;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.CodecException;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.Rasterizable;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.Handler;

public abstract class BaseRecordWriter<T extends Rasterizable>
{
    protected PageCursor        writerState;
    protected DataStreamContainer         stream;
    protected BinaryWriter      recordOutput;
    private OutputSink         outputStream;
    private ByteStream          buffer;
    private BinaryWriter        bufferOutput;

    /**
     * The header and the body both end up in the container's stream, because recordOutput wraps
     * that same stream.
     */
    public BaseRecordWriter( DataStreamContainer stream )
    {
        this.stream = stream;
        this.outputStream = stream.getStream();
        this.recordOutput = new BinaryWriter( this.outputStream );
        this.buffer = new ByteStream();
        this.bufferOutput = new BinaryWriter( this.buffer );
        this.writerState = new PageCursor();
    }

    /**
     * The writer and the cursor come from the caller, and stream stays null with this constructor.
     */
    public BaseRecordWriter( BinaryWriter writer, PageCursor state )
    {
        this.recordOutput = writer;
        this.outputStream = writer.getBaseStream();
        this.stream = null;
        this.buffer = new ByteStream();
        this.bufferOutput = new BinaryWriter( this.buffer );
        this.writerState = state;
    }

    protected abstract void writeRecord( BinaryWriter writer, T record );

    protected abstract void setSize( T record, int length );

    /**
     * Returns true only when the handler left index 0. The buffer is emptied first so no bytes
     * from the previous record leak into this one.
     */
    protected boolean encodeRecord( Handler<T> handler, T record )
    {
        // clear buffer
        this.buffer.setLength( 0L );

        // write record data to internal buffer
        handler.apply( record, this.bufferOutput, this.writerState );
        boolean result = false;
        // Index 2 is reset to 0 so the next record starts clean, and nothing reaches the output.
        // Any index other than 0, 1 or 2 still writes the record but returns false.
        switch( this.writerState.index )
        {
            case 0: // operation successful
                result = true;
                break;

            case 1: // internal error
                throw new CodecException( "Internal writer error." );

            case 2: // operation skipped
                // reset state to default and skip record
                this.writerState.index = 0;
                return false;

            default:
                break;
        }

        // Example: a 13-byte body leaves remainder 1, so alignedLength is 16 and three padding
        // bytes follow the 13 copied bytes.
        int length = (int) this.buffer.getPosition();
        int alignedLength = length;
        int remaind = length % 4;
        if( remaind != 0 )
        {
            alignedLength += 4 - remaind;
        }

        // fix record size and write it
        this.setSize( record, alignedLength );
        // The header goes out before the body, so setSize has to run first for the header to carry
        // the final size.
        this.writeRecord( this.recordOutput, record );

        // then copy buffer to output stream
        byte[] data = this.buffer.toArray();
        this.outputStream.write( data, 0, length );

        // and make data aligned
        if( remaind != 0 )
        {
            this.outputStream.write( padding, 0, 4 - remaind );
        }

        return result;
    }

    /**
     * Four zero bytes, the default array content; at most three are written per record.
     */
    public static byte[] padding = new byte[4];

}
