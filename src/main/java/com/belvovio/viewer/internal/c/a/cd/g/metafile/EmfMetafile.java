/*
 * Loads an EMF record stream into memory and renders it through a metafile graphics context. The
 * constructor reads the header, then reads records until the end of the stream or a palette-EOF
 * record, and derives pixel bounds from the header's frame. Rendering runs either in one pass
 * through play or stepwise. In the stepwise form, iterate creates the renderer and iterator that
 * playRecord and finish then share, so iterate must be called first. writeRecords serializes the
 * held records back out with 4-byte padding.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.c.a.cd.g.defaults.Defaults;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.imaging.core.metafiles.support.emf.HeaderRecord;
import com.belvovio.viewer.internal.imaging.core.metafiles.support.emf.PaletteEofRecord;
import com.belvovio.viewer.internal.drawing.records.FillRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry.RenderTarget;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.c.a.cd.g.emf.EmfReader;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.ErrorHandlingIterator;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.RecordIterator;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.RecordSequence;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.AutoShape2;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

public final class EmfMetafile extends Metafile2
{
    private RecordSequence records;

    private MetafileContext renderer;
    private RecordIterator recordIterator;

    private static byte[] scratchBuffer = null;

    private EmfMetafile()
    {
    }

    public EmfMetafile( InputStream input ) throws GraphicsException
    {
        this();
        load( input );
    }

    private void load( InputStream input ) throws GraphicsException
    {
        EmfReader reader = new EmfReader();
        reader.setStream( input );

        HeaderRecord header = null;
        try
        {
            // A first record that is missing or is not a HeaderRecord raises inside the try and is
            // reported as a missing header.
            header = (HeaderRecord) reader.readRecord();

            // The header's byte count caps the size of each later record. When that count is zero
            // or negative, a cap of 16 × 1048576 bytes is used instead.
            if( header.bytes > 0 )
            {
                reader.setMaxRecordSize( header.bytes );
            }
            else
            {
                reader.setMaxRecordSize( 16 * 1048576 );
            }
        }
        catch( Exception e )
        {
            throw new GraphicsException( "EMF header not found." );
        }

        records = new RecordSequence( header );

        Record record;
        for( ;; )
        {
            record = reader.readRecord();
            if( record == null ) break;
            records.addRecord( record );
            // The palette-EOF record is kept in the sequence before reading stops, so any bytes
            // after it are ignored.
            if( record instanceof PaletteEofRecord ) break;
        } // for

        records.finishRecords();

        // calculate the bounds
        double scaleX = ( header.device.getWidth() / header.millimeters.getWidth() );
        double scaleY = ( header.device.getHeight() / header.millimeters.getHeight() );

        // Width and height use the absolute frame extent plus 0.5, rounded up, while x and y keep
        // their sign. For a 1920 px, 508 mm device and a frame width of 10000, the width is
        // ceil(100 × 3.7795 + 0.5) = ceil(378.45) = 379.
        bounds = new Rectangle2D.Float( (float) ( header.frame.getX() / 100d * scaleX ),
            (float) ( header.frame.getY() / 100d * scaleY ),
            (float) Math.ceil( Math.abs( header.frame.getWidth() ) / 100d * scaleX + 0.5d ),
            (float) Math.ceil( Math.abs( header.frame.getHeight() ) / 100d * scaleY + 0.5d ) );
    }

    /**
     * @return the header record.
     */
    public HeaderRecord getHeader()
    {
        return records.getSource();
    }

    /**
     * Convenience method to obtain the X DPI of the device, falling back to {@link #getDpiX()}.
     *
     * @return the horizontal resolution, expressed in dpi.
     */
    public float getDeviceDpiX()
    {
        final FillRecord obj = records.getFontObject();
        // Returns the color index of the getFontObject record as the dpi when that record exists,
        // and the header-derived getDpiX otherwise.
        return ( obj != null ) ? obj.getColorIndex() : getDpiX();
    }

    /**
     * Convenience method to obtain the Y DPI of the device, falling back to {@link #getDpiY()}.
     *
     * @return the vertical resolution, expressed in dpi.
     */
    public float getDeviceDpiY()
    {
        final FillRecord obj = records.getFontObject();
        return ( obj != null ) ? obj.getAlpha() : getDpiY();
    }

    @Override
    public boolean isBitmapBased()
    {
        return false;
    }

    @Override
    public int getType()
    {
        final FillRecord obj = records.getFontObject();
        if( obj != null )
        {
            // Type 5 or 4 marks a file that has that record, with or without flag 0, and type 3 a
            // file without it. render reads the device dpi for types 4 and 5, and
            // createScaleTransform always scales for type 3.
            return obj.hasFlag0() ? 5 : 4;
        }
        return 3;
    }

    /**
     * Multiplies pixels per millimeter by 25.4: a 1920 px, 508 mm device gives 3.7795 × 25.4 = 96
     * dpi.
     */
    @Override
    public float getDpiX()
    {
        // 25.4 converts millimeters to inches
        return (float) ( getHeader().device.getWidth() / getHeader().millimeters.getWidth() * 25.4f );
    }

    @Override
    public float getDpiY()
    {
        // 25.4 converts millimeters to inches
        return (float) ( getHeader().device.getHeight() / getHeader().millimeters.getHeight() * 25.4f );
    }

    public ColorModelSource getHeaderBounds()
    {
        // Builds a new ColorModelSource from the header bounds on each call.
        return new ColorModelSource( getHeader().bounds.x,
            getHeader().bounds.y,
            getHeader().bounds.width,
            getHeader().bounds.height );
    }

    private AffineTransform createScaleTransform()
    {
        // Scaling applies to type 3 files, and to other types only when both dpi values are below
        // the limits from Defaults.
        boolean use96dpiScaling = getType() == 3
            || ( getDpiY() < Defaults.getDpiYLimit()
                 && getDpiX() < Defaults.getDpiXLimit() );

        if( use96dpiScaling )
        {
            HeaderRecord headr = getHeader();

            final double scaleX = ( headr.device.getWidth() / headr.millimeters.getWidth() );
            final double scaleY = ( headr.device.getHeight() / headr.millimeters.getHeight() );

            // The source size is the frame in pixels without the abs, +0.5 and ceil applied to
            // bounds, so this scale absorbs that rounding: a 377.95 px frame drawn into 379 px
            // gives sx ≈ 1.0028.
            final float srcWidth = (float) ( headr.frame.getWidth() / 100D * scaleX );
            final float srcHeight = (float) ( headr.frame.getHeight() / 100D * scaleY );
            final float destWidth = (float) getWidth();
            final float destHeight = (float) getHeight();

            final double sx = destWidth / srcWidth;
            final double sy = destHeight / srcHeight;
            return AffineTransform.getScaleInstance( sx, sy );
        }
        else
        {
            // no scaling needed
            return new AffineTransform();
        }

    }

    private MetafileContext createRenderer( RenderTarget g2d, AffineTransform baseTransform )
    {
        AffineTransform m = createScaleTransform();
        if( baseTransform == null )
        {
            baseTransform = m;
        }
        else
        {
            // preConcatenate modifies the caller's transform, so that the scale is applied to each
            // point after it.
            baseTransform.preConcatenate( m );
        }
        MetafileContext renderer = new MetafileContext( g2d, AffineMatrix.wrap( baseTransform ) );
        return renderer;
    }

    @Override
    public Iterator<MetafileRecord> iterate( RenderTarget g2d )
    {
        // Both fields are replaced on each call, and playRecord and finish use the ones from the
        // latest call. This renderer includes the scale from createScaleTransform.
        renderer = createRenderer( g2d, null );
        recordIterator = (RecordIterator) records.createIterator();
        return recordIterator;
    }

    @Override
    public void finish( RenderTarget graphics2D )
    {
        renderer.finish();
    }

    @Override
    public void playRecord( int i, MetafileRecord record, RenderTarget graphics2D )
    {
        // The index and target arguments are not used. The record plays on the renderer from
        // iterate with record number 0, and errors other than GraphicsException go to the iterator
        // from iterate.
        playRecordAt( record, renderer, recordIterator, 0 );
    }

    @Override
    public void play( RenderTarget g2d, AffineTransform baseTransform ) throws GraphicsException
    {
        // Unlike iterate, this context uses baseTransform as given, without the scale from
        // createScaleTransform.
        GraphicsContext context = new MetafileContext( g2d, AffineMatrix.wrap( baseTransform ) );
        ErrorHandlingIterator iter = records.createIterator();

        int recordNumber = 0;
        try
        {
            int countedRecords = 0;
            while( iter.hasNext() )
            {
                playRecordAt( iter.next(), context, iter, countedRecords++ );
            }
        }
        catch( GraphicsException e )
        {
            throw new GraphicsException( "Error playing metafile",
                new GraphicsException( "Error rendering record number " + recordNumber, e ) );
        }
        finally
        {
            // finish runs whether playback succeeds or fails, while the text objects below are
            // copied only on success.
            context.finish();
        }

        // copy the collected objects into the metafile
        if( context.textRecords != null )
        {
            int numTextObjects = context.textRecords.size();
            objects = new AutoShape2[ numTextObjects ];
            for( int i = 0; i < numTextObjects; i++ )
            {
                objects[ i ] = context.textRecords.get( i );
            }
        }
    }

    public Iterator<MetafileRecord> getRecords()
    {
        // Each call starts a new iterator at the first record.
        return records.createIterator();
    }

    @Override
    public void addRecord( MetafileRecord record )
    {
        // Records are fixed once loaded, so adding one always throws.
        throw new NotImplementedException2();
    }

    /**
     * Saves this metafile record-set to the specified {@link OutputSink}.
     *
     * @param sink the output sink to save the metafile.
     * @throws IOException in case of an I/O error.
     */
    public void save( OutputSink sink ) throws IOException
    {
        writeRecords( sink.toOutputStream() );
    }

    protected void writeRecords( OutputStream out ) throws IOException
    {
        int maxRecordSize = 0;
        int totalSize = 0;
        int numberOfRecords = 0;
        // The first pass finds the largest padded record, the total padded size and the record
        // count. The total and the count are stored in the header before any byte is written.
        for( MetafileRecord record : records.getRecords() )
        {
            int aligned = ByteUtils.align4( record.getSize() );
            if( aligned > maxRecordSize )
            {
                maxRecordSize = aligned;
            }
            totalSize += aligned;
            numberOfRecords++;
        }

        records.getSource().bytes = totalSize;
        records.getSource().records = numberOfRecords;

        // One buffer is reused for every record, so it is sized for the largest padded record. The
        // extra 4 bytes keep the pad fill over size..size+4 inside the array, since size never
        // exceeds maxRecordSize.
        final byte[] buffer = new byte[ maxRecordSize + 4 ]; // +4 tail for the padding bytes
        for( MetafileRecord record : records.getRecords() )
        {
            int size = record.getSize();
            int alignedSize = ByteUtils.align4( size );

            ByteUtils.writeInt( buffer, 0, record.getType() );
            // The size field holds the padded size, for example 16 for a 13-byte record.
            ByteUtils.writeInt( buffer, 4, alignedSize );

            // zero out potential 1-3 pad bytes
            if( size < alignedSize )
            {
                Arrays.fill( buffer, size, size + 4, (byte) 0 );
            }

            // A record whose writeTo count differs from getSize stops the save with an
            // AssertionError.
            if( record.writeTo( buffer, 8 ) != size )
            {
                throw new AssertionError( "Internal error: EMF record size does not match actual number of bytes written." );
            }
            out.write( buffer, 0, alignedSize );
        }
    }
}
