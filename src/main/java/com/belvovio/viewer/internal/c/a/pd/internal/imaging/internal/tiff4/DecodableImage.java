/*
 * Base class for TIFF images whose strip or tile bytes must be decoded before use. Subclasses
 * supply the decoding step through open and the abstract decodeBlock, while the two read methods
 * pick a loader by layout and drive it with EffectRunner. Both read methods choose among three
 * loaders: a tiled one when isTiled is true, otherwise a strip or a planar-strip one depending on
 * whether the sample-format value is 1. Every loader is given this image and is disposed in a
 * finally block whether the run completes or throws. The stride, progressive, tile and quality
 * properties are plain stored values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.strip.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5.PlanarStripDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5.TiffByteImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5.TiffIntImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5.TiffPlanarStripPartialLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff5.TiffStripPartialLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public abstract class DecodableImage extends TiffRawDataReader
{
    private int stride;
    private boolean progressive;
    private int tileRows;
    private int tileColumns;
    private int quality;

    protected DecodableImage( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions )
    {
        super( options, width, height, imgOptions );
    }

    public final int getStride()
    {
        return stride;
    }

    public final void setStride( int stride )
    {
        this.stride = stride;
    }

    public final boolean isProgressive()
    {
        return progressive;
    }

    public final void setProgressive( boolean progressive )
    {
        this.progressive = progressive;
    }

    public final int getTileRows()
    {
        return tileRows;
    }

    public final void setTileRows( int tileRows )
    {
        this.tileRows = tileRows;
    }

    public final int getTileColumns()
    {
        return tileColumns;
    }

    public final void setTileColumns( int tileColumns )
    {
        this.tileColumns = tileColumns;
    }

    public final int getQuality()
    {
        return quality;
    }

    public final void setQuality( int quality )
    {
        this.quality = quality;
    }

    @Override
    public void readRawData( ByteDataReader dataReader, ArcShape rect, PixelProcessor callback )
    {
        //noinspection ConstantConditions
        RasterSource loader = null;
        // The sample-format value is read up front but only matters on the untiled path; the
        // memory manager is handed to whichever loader is built.
        int format = getTiffOptions().getSampleFormatValue();
        MemoryManager memman = getContext().getMemoryManager();

        // The tiled check is made first, so for a tiled image the sample-format value never
        // changes the choice of loader.
        if( isTiled() )
            loader = new TiffIntImage( this, dataReader, callback, rect, memman );
        else
        {
            // A sample-format value of 1 selects the strip loader; any other value, including 0,
            // selects the planar-strip loader.
            if( format == 1 )
                loader = new TiffStripImage( this, dataReader, callback, rect, memman );
            else
                loader = new TiffPlanarStripPartialLoader( this, dataReader, callback, rect, memman );
        }

        // The try/finally makes sure the loader's dispose runs even when EffectRunner throws part
        // way through the rectangle.
        try
        {
            EffectRunner.run( rect, loader, getProgressOptions() );
        }
        finally
        {
            loader.dispose();
        }
    }

    @Override
    public void readRawDataWithAlpha( ByteDataReader dataReader, ArcShape rect, RawDataSettings2 rawDataSettings, RawDataCallback callback )
    {
        //noinspection ConstantConditions
        RasterSource loader = null;

        // Same three-way choice as readRawData, but with loaders that take the raw-data settings
        // and callback and no memory manager; only the two strip loaders receive rect.
        if( isTiled() )
            loader = new TiffByteImage( this, dataReader, rawDataSettings, callback );
        else if( getTiffOptions().getSampleFormatValue() == 1 )
            loader = new TiffStripPartialLoader( this, dataReader, rawDataSettings, callback, rect );
        else
            loader = new PlanarStripDecoder( this, dataReader, rawDataSettings, callback, rect );

        try
        {
            EffectRunner.run( rect, loader, getProgressOptions() );
        }
        finally
        {
            loader.dispose();
        }
    }

    /**
     * Subclasses build their decoder here over the given strip, so open has to run before any
     * decodeBlock call.
     */
    public abstract void open( TiffStrip bufferSource );

    /**
     * Fills buffer with decoded bytes; destLength is passed through for implementations that need
     * an explicit output length.
     */
    public abstract StripResult decodeBlock( ByteBuffer2 buffer, int destLength );

    /**
     * Decodes a data block from the specified array of bytes.
     *
     * @param compressedBuffer Compressed data buffer.
     * @param destLength       Length of the destination buffer.
     * @return The decoding result.
     */
    public final StripResult decodeBlock( byte[] compressedBuffer, int destLength )
    {
        // Wraps the array in a ByteArrayStream and defers to the abstract overload, so subclasses
        // implement decoding only once.
        return decodeBlock( new ByteArrayStream( compressedBuffer ), destLength );
    }
}
