/*
 * Holds layout and JPEG-related values read from a list of TIFF directory entries and uses them to
 * read pixel data. setEntries scans the entries once and copies each recognised id into its field,
 * and the getters expose the results. The two read methods pick a tiled or strip loader, pass it
 * the stored offset and this image, and run it with EffectRunner on a clone of the rectangle. Each
 * loader is cast to Disposable and disposed in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3.PartialPixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3.ProcessedRasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3.RasterImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3.RawRasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3.RawTiledSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class TiffImage2 extends TiffRawDataReader
{
    /**
     * Kept as a long after masking to 32 bits, and passed at that width to the loaders;
     * getJpegOffset returns it as an int.
     */
    private long jpegOffset;
    private long[] jpegQTables;
    private long[] jpegDCTables;
    private long[] jpegACTables;
    private int jpegLength;
    private int restartInterval;
    /**
     * These fields shadow nothing from the constructor: the width and height given there go to the
     * superclass, and these stay 0 until setEntries meets the matching ids.
     */
    private int width;
    private int height;
    private int rowsPerStrip2;
    private TiffDataType2[] entries;

    public TiffImage2( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions )
    {
        super( options, width, height, imgOptions );
    }

    public final TiffDataType2[] getEntries()
    {
        return entries;
    }

    public final void setEntries( TiffDataType2[] value )
    {
        // value must not be null, since the loop iterates it directly; a recognised entry whose
        // array is empty throws at values[0].
        entries = value;
        // Fields are set in entry order, so a later entry with the same id overwrites an earlier
        // one. An id missing from the list leaves the value from any earlier call in place.
        for( TiffDataType2 entry : entries )
        {
            switch( entry.getId() )
            {
                case 0x100:
                {
                    int[] values = TypeHelper.cast( entry.getValue(), int[].class );
                    if( values != null )
                    {
                        // Only the low 16 bits of the first value are kept, e.g. 0x12345 becomes
                        // 0x2345; a null cast result leaves the field unchanged.
                        width = values[0] & 0xFFFF;
                    }

                    break;
                }

                case 0x101:
                {
                    int[] values = TypeHelper.cast( entry.getValue(), int[].class );
                    if( values != null )
                    {
                        height = values[0] & 0xFFFF;
                    }

                    break;
                }

                case 0x116:
                {
                    int[] values = TypeHelper.cast( entry.getValue(), int[].class );
                    if( values != null )
                    {
                        rowsPerStrip2 = values[0] & 0xFFFF;
                    }

                    break;
                }

                case 0x201:
                {
                    long[] values = TypeHelper.cast( entry.getValue(), long[].class );
                    if( values != null )
                    {
                        // Masking the long with 0xFFFFFFFFL keeps its low 32 bits as a
                        // non-negative number, e.g. -1 becomes 4294967295.
                        jpegOffset = values[0] & 0xFFFFFFFFL;
                    }

                    break;
                }

                case 0x202:
                {
                    long[] values = TypeHelper.cast( entry.getValue(), long[].class );
                    if( values != null )
                    {
                        // Only the first value is used, cast down to int.
                        jpegLength = (int) values[0];
                    }

                    break;
                }

                case 0x203:
                {
                    long[] values = TypeHelper.cast( entry.getValue(), long[].class );
                    if( values != null )
                    {
                        restartInterval = (int) values[0];
                    }

                    break;
                }

                case 0x207:
                {
                    long[] values = TypeHelper.cast( entry.getValue(), long[].class );
                    if( values != null )
                    {
                        // The table values are copied into a new array, so later changes to the
                        // entry's own array do not reach the stored tables.
                        jpegQTables = new long[values.length];
                        System.arraycopy( values, 0, jpegQTables, 0, jpegQTables.length );
                    }

                    break;
                }

                case 0x208:
                {
                    long[] values = TypeHelper.cast( entry.getValue(), long[].class );
                    if( values != null )
                    {
                        jpegDCTables = new long[values.length];
                        System.arraycopy( values, 0, jpegDCTables, 0, jpegDCTables.length );
                    }

                    break;
                }

                case 0x209:
                {
                    long[] values = TypeHelper.cast( entry.getValue(), long[].class );
                    if( values != null )
                    {
                        jpegACTables = new long[values.length];
                        System.arraycopy( values, 0, jpegACTables, 0, jpegACTables.length );
                    }

                    break;
                }
            }
        }
    }

    public final int getWidth32()
    {
        return width;
    }

    public final int getHeight28()
    {
        return height;
    }

    public final int getRowsPerStrip4()
    {
        return rowsPerStrip2;
    }

    public final int getJpegLength()
    {
        return jpegLength;
    }

    public final int getJpegOffset()
    {
        return (int) jpegOffset;
    }

    public final int getRestartInterval()
    {
        return restartInterval;
    }

    /**
     * Returns the stored array itself, not a copy, and null if no matching entry has been seen.
     */
    public final long[] getJpegACTables()
    {
        return this.jpegACTables;
    }

    public final long[] getJpegDCTables()
    {
        return this.jpegDCTables;
    }

    public final long[] getJpegQTables()
    {
        return this.jpegQTables;
    }

    @Override
    public void readRawData( ByteDataReader dataReader, ArcShape rect, PixelProcessor callback )
    {
        // Both loaders take the same stored offset and this image, so setEntries must run first
        // for them to see real values.
        RasterImageSource pixelLoader = null;

        if( isTiled() )
        {
            pixelLoader = new PartialPixelSource( dataReader, callback, jpegOffset, this );
        }
        else
        {
            pixelLoader = new ProcessedRasterSource( dataReader, callback, jpegOffset, this );
        }

        // The cast to Disposable assumes both loader types implement it; dispose runs even if the
        // run throws.
        try
        {
            EffectRunner.run( rect.Clone(), pixelLoader, getProgressOptions() );
        }
        finally
        {
            ( (Disposable) pixelLoader ).dispose();
        }
    }

    @Override
    public void readRawDataWithAlpha( ByteDataReader dataReader, ArcShape rect, RawDataSettings2 rawDataSettings, RawDataCallback callback )
    {
        RasterImageSource loader = null;
        if( isTiled() )
        {
            // Mirrors readRawData, with raw-data settings and callback instead of a pixel
            // processor, and the same dispose-in-finally handling.
            loader = new RawTiledSource( dataReader, jpegOffset, this, rawDataSettings, callback );
        }
        else
        {
            loader = new RawRasterSource( dataReader, jpegOffset, this, rawDataSettings, callback );
        }

        try
        {
            EffectRunner.run( rect.Clone(), loader, getProgressOptions() );
        }
        finally
        {
            ( (Disposable) loader ).dispose();
        }
    }
}
