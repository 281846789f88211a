/*
 * Reads records from a container's stream, either all at once into a rasterizer's page list
 * (createResult, then readRecords) or one at a time (beginSequence, readNext until isFinished,
 * then reset). For each record a header is read, and a handler chosen by its kind parses the rest
 * and may replace it. The stream then moves to the record's start plus its declared size, however
 * much the handler consumed. Reading stops at a record whose declared size minus 8, added to its
 * start, reaches the stream length.
 */
package com.belvovio.viewer.internal.metafile.draw.base;

import com.belvovio.viewer.internal.core.imaging.drawing.DataStreamContainer;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.EmfRasterizer;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.HandlerRegistry;
import com.belvovio.viewer.internal.records.handlers.ShapeRecordHandler;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.CodecException;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.StyleRecord2;

public class StreamRecordReader extends OperationBase
{

    private InputStreamReader2        reader;
    /**
     * Both stay -1 until beginSequence accepts a header with a valid signature, which makes
     * isFinished true before any sequence starts.
     */
    private int                       lastIndex    = -1;
    private int                       currentIndex = -1;
    private RasterizationState        state        = null;
    private DataStreamContainer       source;
    /**
     * When false, a RuntimeException from a handler is swallowed and the record is skipped; when
     * true, it is rethrown wrapped.
     */
    private final boolean             throwOnError;

    public StreamRecordReader( DataStreamContainer source, boolean throwOnError )
    {
        super( source.getStream() );
        this.reader = new InputStreamReader2( this.stream );
        this.source = source;
        this.throwOnError = throwOnError;
    }

    public StreamRecordReader( DataStreamContainer source )
    {
        this( source, false );
    }

    /**
     * Binds a new EmfRasterizer to the source, then parses the header at the current stream
     * position. Only a header with a valid signature is added to the pages and set as the image;
     * otherwise the result has no image and readRecords does nothing with it.
     */
    public BaseRasterizer createResult()
    {
        EmfRasterizer result = new EmfRasterizer();
        result.rasterize( this.source );

        // parse header record
        StyleRecord2 record = ShapeRecordHandler.parseRecord( DefaultHandler.createFrom( this.reader ),
                this.reader );
        if( record != null && record.getFileHeader().isSignatureValid() )
        {
            result.getPages().addItem( record );
            result.setImage( record );
        }

        return result;
    }

    /**
     * Reads getDataOffset() - 1 records after the header into the page list, under the container's
     * sync root. It uses local counters, so the streaming fields are untouched.
     */
    public void readRecords( EmfRasterizer result )
    {
        RasterizationState state = new RasterizationState();
        StyleRecord2 record = result.getImage3();
        if( record == null || !record.getFileHeader().isSignatureValid() )
            return;

        // get list of page records
        PageList pages = result.getPages();
        synchronized( result.getDataStreamContainer().getSyncRoot() )
        {
            // read records one by one
            int lastIndex = record.getFileHeader().getDataOffset() - 1;
            for( int currentIndex = 0; currentIndex < lastIndex; currentIndex++ )
            {
                // cache current record offset
                long currentOffset = this.stream.getPosition();

                Element2 next = DefaultHandler.createFrom( this.reader );

                // Example: a record at offset 100 declaring size 40 in a 132-byte stream gives 132
                // >= 132, so reading stops there.
                if( next.getSize() - 8 + currentOffset >= this.stream.getLength() )
                    return;

                DefaultHandler handler = HandlerRegistry.forType( next.getKind() );
                try
                {
                    Element2[] result2 = new Element2[] { next };
                    boolean accepted = handler.accepts( result2, this.reader, state );
                    // The handler may swap in a different record through the array, and the
                    // swapped record's size decides where the next one starts.
                    next = result2[0];
                    if( accepted )
                        pages.addItem( next );
                }
                catch( RuntimeException e )
                {
                    // skip corrupt record
                    if( this.throwOnError )
                    {
                        throw new RuntimeException( e );
                    }
                }

                // move to next record
                this.stream.setPosition( currentOffset + next.getSize() );
            }
        }
    }

    // --- Streaming section ---------------------------------------------------------------------

    public void beginSequence( StyleRecord2 record )
    {
        // A second call without reset is refused.
        if( this.lastIndex > -1 )
            throw new CodecException( "Double run parsing." );

        // A null header, or one with an invalid signature, leaves both indices at -1, so
        // isFinished is already true.
        if( record == null )
            return;

        FileHeader data = record.getFileHeader();
        if( data.isSignatureValid() )
        {
            this.state = new RasterizationState();
            this.lastIndex = data.getDataOffset() - 1;
            this.currentIndex = 0;
        }
    }

    /**
     * Returns the next accepted record, or null when the record was rejected, threw with
     * throwOnError false, or would run past the stream. In that last case the sequence is marked
     * finished without moving the stream.
     */
    public Element2 readNext()
    {
        if( this.currentIndex < this.lastIndex )
        {
            Element2 next = null;

            // cache current record offset
            long currentOffset = this.stream.getPosition();

            Element2 record = DefaultHandler.createFrom( this.reader );
            DefaultHandler handler = HandlerRegistry.forType( record.getKind() );

            if( record.getSize() - 8 + currentOffset >= this.stream.getLength() )
            {
                this.currentIndex = this.lastIndex;
                return null;
            }
            else
            {
                try
                {
                    Element2[] result = new Element2[] { record };
                    boolean accepted = handler.accepts( result, this.reader, this.state );
                    record = result[0];
                    if( accepted )
                        next = record;
                }
                catch( RuntimeException e )
                {
                    // skip corrupt record
                    if( this.throwOnError )
                    {
                        throw new RuntimeException( e );
                    }
                }

                this.stream.setPosition( currentOffset + record.getSize() );
                this.currentIndex++;
            }

            return next;
        }

        // there are no more records
        return null;
    }

    /**
     * Returns to the not-started state so beginSequence can run again.
     */
    public void reset()
    {
        this.lastIndex = -1;
        this.currentIndex = -1;
        this.state = null;
    }

    /**
     * True before a sequence starts, after an overrun, and once currentIndex reaches lastIndex.
     */
    public boolean isFinished()
    {
        return this.currentIndex == this.lastIndex;
    }
}
