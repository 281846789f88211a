/*
 * Base for raster images whose pixel source can be replaced by an in-memory CachedRaster. The
 * first pixel write builds that cache: a buffer the size of the image is created, filled either
 * from the supplied pixels or by decoding the clip bounds through a RegionListener, and then
 * installed as the source by finishBuffer. finishBuffer also sizes the tiles and fires the
 * onCompleted hook. Once the source is cached, later writes and color-model changes go straight to
 * the buffer.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.raster.CachedRaster;
import com.belvovio.viewer.internal.bundled.graphics.engine.main.types.TypeHelper;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;

public abstract class ProcessorBase extends RasterImage2
{
    protected ProcessorBase()
    {
        super();
    }

    protected ProcessorBase(QuantTable quantTable)
    {
        super(quantTable);
    }

    @Override
    public final boolean isCached()
    {
        return TypeHelper.isInstance(getSource(), CachedRaster.class);
    }

    @Override
    public final void cacheData()
    {
        // An empty area with no pixels only builds the cache; if the source is already cached, the
        // call does nothing.
        writePixelData(Rectangle2.getEmpty().copy(), null);
    }

    protected abstract void setTileSize(int width, int height);

    protected void onCompleted()
    {
    }

    @Override
    protected final void writePixelData(Rectangle2 area, int[] pixelTable)
    {
        if (!TypeHelper.isInstance(getSource(), CachedRaster.class))
        {
            CachedRaster buffer = null;
            try
            {
                buffer = new CachedRaster(getWidth(), getHeight());
                buffer.writeStream(getColorModel());

                // When the supplied pixels cover exactly the clip bounds, decoding is skipped and
                // only those pixels are written.
                if (Rectangle2.areEqual(area, getClipBounds()) && pixelTable != null)
                {
                    buffer.writePixels(area.copy(), pixelTable);
                }
                else
                {
                    RegionListener decodeListener = new RegionListener(buffer);
                    // Otherwise the clip bounds are decoded first, so any supplied pixels are laid
                    // over decoded data.
                    loadRegion(getClipBounds().copy(), decodeListener);
                    if (pixelTable != null)
                    {
                        buffer.writePixels(area.copy(), pixelTable);
                    }
                }
            }
            catch (RuntimeException e)
            {
                // A partly filled buffer is disposed before rethrowing, so it is never installed
                // as the source.
                if (buffer != null)
                {
                    buffer.dispose();
                }
                throw e;
            }

            // Reached only when filling succeeded.
            finishBuffer(buffer);
        }
        else if (pixelTable != null)
        {
            TypeHelper.tryCast(getSource(), CachedRaster.class).writePixels(area.copy(), pixelTable);
        }
    }

    protected void finishBuffer(CachedRaster buffer)
    {
        // A null buffer is still passed to setSource; it skips tile sizing, but onCompleted still
        // runs.
        setSource((ScanDecoder)buffer);

        if (buffer != null)
        {
            setTileSize(buffer.getWidth(), buffer.getHeight());
        }
        onCompleted();
    }

    @Override
    protected void afterColorModelChange(QuantTable oldQuantTable, QuantTable newQuantTable)
    {
        // Keeps the cached buffer's stream in step with the new table before the superclass
        // reacts.
        if (TypeHelper.isInstance(getSource(), CachedRaster.class))
        {
            TypeHelper.tryCast(getSource(), CachedRaster.class).writeStream(newQuantTable);
        }
        super.afterColorModelChange(oldQuantTable, newQuantTable);
    }
}
