/*
 * Writes one EMF+ record at a time. A subclass-supplied emitter first writes the variable payload
 * into an in-memory buffer, and the status it leaves in the WriteContext decides whether anything
 * reaches the output. When the record is written, the header goes first with the payload length
 * rounded up to four bytes, then the subclass's fixed part, then the buffered bytes and zero
 * padding, all on the same output stream.
 */
package com.belvovio.viewer.internal.emfplus.writer;

import com.belvovio.viewer.internal.core.render.imaging.OutputContext;
import com.belvovio.viewer.internal.core.render.imaging.commons.errors.InvalidStateException;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.render.imaging.internal.emfrecords.EmfRecord;
import com.belvovio.viewer.internal.core.render.imaging.internal.emfrecords.WriteContext;
import com.belvovio.viewer.internal.core.render.imaging.internal.emitters.RecordEmitter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Abstract EmfRecord writer class.
 */
public abstract class RecordWriter<TRecord extends EmfRecord>
{
    protected BinaryWriter outputWriter;
    protected OutputContext context;
    protected WriteContext writerState;

    /**
     * Reused for every record: writeRecord truncates it before each emit, so its position measures
     * only the current payload.
     */
    private final MemoryStream2 buffer;
    private final BinaryWriter bufferWriter;
    private final Stream2 output;

    public abstract int getPayloadSize();

    public RecordWriter( OutputContext context )
    {
        this.context = context;
        this.output = context.getOutputStream();
        this.outputWriter = new BinaryWriter( output );
        this.buffer = new MemoryStream2();
        this.bufferWriter = new BinaryWriter( buffer );
        this.writerState = new WriteContext();
    }

    /**
     * Writes through an existing writer and shares the given WriteContext; context stays null.
     */
    public RecordWriter( BinaryWriter writer, WriteContext _writerState )
    {
        outputWriter = writer;
        output = writer.getBaseStream();
        context = null;
        buffer = new MemoryStream2();
        bufferWriter = new BinaryWriter( buffer );
        writerState = _writerState;
    }

    protected abstract void writeHeader( TRecord record, int size );

    protected abstract void write( BinaryWriter writer, TRecord record );

    /**
     * Status 0 writes the record and returns true; status 2 resets the status to 0 and returns
     * false with nothing written; status 1 throws.
     */
    protected boolean writeRecord( RecordEmitter<TRecord> emitter, TRecord record )
    {
        buffer.setLength( 0L );

        emitter.emit( record, bufferWriter, writerState );

        boolean result = false;

        switch ( writerState.status )
        {
            case 0:
                result = true;
                break;

            case 1:
                throw new InvalidStateException( "Internal writer error." );

            case 2:
                writerState.status = 0;
                return result;
        }

        int length = ( int )buffer.getPosition();
        int printLen = length;

        // the record data is padded to a 4-byte boundary
        if ( length % 4 != 0 )
        {
            // For example, a 10-byte payload gives 10 % 4 = 2, so printLen is 12 and two zero
            // bytes follow the data.
            printLen += ( 4 - ( length % 4 ) );
        }

        writeHeader( record, printLen );

        // The record's total size minus the padded payload must equal the subclass's fixed payload
        // size.
        Debug2.assertTrue( record.getSize() - printLen == getPayloadSize() );

        write( outputWriter, record );

        byte[] bufferArray = buffer.toArray();
        output.write( bufferArray, 0, length );

        if ( length % 4 != 0 )
        {
            for ( int p = 0; p < ( 4 - ( length % 4 ) ); p++ )
            {
                output.writeByte( ( byte )0x0 );
            }
        }

        return result;
    }
}
