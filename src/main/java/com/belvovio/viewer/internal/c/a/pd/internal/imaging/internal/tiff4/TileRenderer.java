/*
 * Reads TIFF pixel data through region loaders, choosing a tile renderer or a region processor by
 * isTiled. For tiled images the loader's bounds are one tile-sized rectangle at the origin, built
 * from the tile width and length; for strips they are the requested rectangle. Either way
 * EffectRunner walks the full requested rectangle. Only readRawDataWithAlpha releases its loader,
 * by calling close in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions.ByteRasterRegionLoader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions.ByteRasterTileRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions.RasterRegionProcessor;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.regions.RasterTileRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffRawDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public class TileRenderer extends TiffRawDataReader
{
    public TileRenderer( TiffOptions2 options, int width, int height, ImageDataOptions imgOptions )
    {
        super( options, width, height, imgOptions );
    }

    @Override
    public void readRawData( ByteDataReader dataReader, ArcShape rect, PixelProcessor callback )
    {
        PixelLoader pixelLoader = null;
        // For a tile of width 256 and length 128 the bounds are (0, 0, 256, 128) whatever rect is;
        // untiled reads use rect itself.
        ArcShape bounds = isTiled() ? new ArcShape( 0, 0, getTileWidth(), getTileLength() ) : rect;
        if( isTiled() )
        {
            pixelLoader = new RasterTileRenderer( this, dataReader, callback, bounds );
        }
        else
        {
            pixelLoader = new RasterRegionProcessor( this, dataReader, callback, rect );
        }

        // Both loader kinds get the memory manager after construction, before the run starts.
        pixelLoader.setHandler( getContext().getMemoryManager() );
        // The runner gets the caller's rect, not the tile bounds, so it covers the whole requested
        // area; nothing disposes the loader afterwards.
        EffectRunner.run( rect, pixelLoader, getProgressOptions() );
    }

    @Override
    public void readRawDataWithAlpha( ByteDataReader dataReader, ArcShape rect, RawDataSettings2 rawDataSettings, RawDataCallback callback )
    {
        ColorConvertingRaster tileLoader = null;
        ArcShape bounds = isTiled() ? new ArcShape( 0, 0, getTileWidth(), getTileLength() ) : rect;
        if( isTiled() )
        {
            tileLoader = new ByteRasterTileRenderer( this, dataReader, rawDataSettings, callback, bounds );
        }
        else
        {
            // On this path bounds is the same object as rect.
            tileLoader = new ByteRasterRegionLoader( this, dataReader, rawDataSettings, callback, bounds );
        }

        // close in the finally block releases the loader whether EffectRunner finishes or throws.
        try
        {
            EffectRunner.run( rect, tileLoader, getProgressOptions() );
        }
        finally
        {
            tileLoader.close();
        }
    }
}
