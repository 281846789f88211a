/*
 * Reads TIFF pixel data whose bytes are already held in memory as the data array. Each read method
 * picks a tile loader or a strip loader by isTiled, hands it that array, and runs it over a clone
 * of the requested rectangle with EffectRunner. No decoding step or dispose call takes place here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2.Argb32TileLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2.RawTileLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2.StripLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster2.StripLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * TIFF raw data reader.
 */
public class RawDataImage extends TiffRawDataReader
{
    /**
     * The array reference given to setData is kept as is and passed straight to every loader;
     * nothing here copies or checks it.
     */
    private byte[] data;

    public RawDataImage( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions )
    {
        super( options, width, height, imgOptions );
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData( byte[] data )
    {
        this.data = data;
    }

    @Override
    public void readRawData( ByteDataReader dataReader, ArcShape rect, PixelProcessor callback )
    {
        // The loader is chosen by isTiled and typed as FillRenderer so the following steps and
        // EffectRunner can treat both kinds alike.
        FillRenderer loader = isTiled() ?
                (FillRenderer) new Argb32TileLoader( this, dataReader, callback, data ) :
                (FillRenderer) new StripLoader( this, dataReader, callback, data );
        // Only a loader that implements ColorModelAware gets the memory manager; the check keeps
        // the cast from failing for a loader that does not.
        if( TypeHelper.isInstanceOf( loader, ColorModelAware.class ) )
        {
            ( (ColorModelAware) loader ).setHandler( getContext().getMemoryManager() );
        }

        // The runner receives a clone of rect rather than the caller's object.
        EffectRunner.run( rect.Clone(), loader, getProgressOptions() );
    }

    @Override
    public void readRawDataWithAlpha( ByteDataReader dataReader, ArcShape rect, RawDataSettings2 rawDataSettings, RawDataCallback callback )
    {
        // Here the memory manager goes through the constructor of both loaders, and only the tiled
        // loader also gets the alpha channel.
        FillRenderer loader = isTiled() ?
            new RawTileLoader( this, dataReader, this.data, getAlphaChannel(), rawDataSettings, callback, getContext().getMemoryManager() ) :
            (FillRenderer) new StripLoader2( this, dataReader, this.data, rawDataSettings, callback, getContext().getMemoryManager() );
        EffectRunner.run( rect.Clone(), loader, getProgressOptions() );
    }
}
