/*
 * Runs a region of a raster image through a data loader, in either a pixel form or a raw-data
 * form. When ImageRenderUtils allows it for the image, the caller's processor or raw loader is
 * first wrapped in a pipeline stage. The region then goes to PixelRegionProcessor through a
 * partial loader, and the active processor or loader is disposed afterwards. ParseContext
 * overrides both methods to skip the wrapping.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;

public class GeometrySpec
{
    protected final DataLoader loader;
    protected final RasterImage3 image;

    public GeometrySpec(RasterImage3 image, DataLoader loader)
    {
        this.image = image;
        this.loader = loader;
    }

    public ConversionOptions getRawDataSettings()
    {
        return this.loader.getRawDataSettings();
    }

    public boolean isRawDataAvailable()
    {
        return this.loader.isRawDataAvailable();
    }

    public DataLoader getLoader()
    {
        return this.loader;
    }

    public void processRegion(Rectangle2 region, PixelProcessor processor)
    {
        PixelProcessor activeProcessor = processor;
        if (ImageRenderUtils.isAllowed(image))
        {
            // A processor that is also a ColorKeyMarker goes to the paletted processor; any other
            // processor is wrapped in the general pipeline stage.
            ColorKeyMarker colorKeyMarker = TypeHelper.tryCast(processor, ColorKeyMarker.class);
            if (colorKeyMarker == null)
            {
                activeProcessor = new PixelPipelineStage(image, processor);
            }
            else
            {
                activeProcessor = new PalettedPixelProcessor(image, colorKeyMarker);
            }
        }

        try
        {
            PixelRegionProcessor.processRegionWithProgress(region, new PartialImageLoader(this.loader, activeProcessor), image);
        }
        finally
        {
            // Disposal runs even when processing throws. If no wrapper was made, this disposes the
            // caller's own processor when it is Disposable.
            if (TypeHelper.isInstance(activeProcessor, Disposable.class))
            {
                ((Disposable)activeProcessor).dispose();
            }
        }
    }

    public void processRegion(Rectangle2 region, ConversionOptions conversionOptions,
                              RawDataLoader rawDataLoader)
    {
        RawDataLoader activeLoader = rawDataLoader;
        // Without conversion options, the raw loader is used as given even when wrapping is
        // allowed.
        if (ImageRenderUtils.isAllowed(image) && conversionOptions != null)
        {
            activeLoader = new RawDataPipelineStage(image, conversionOptions, rawDataLoader);
        }

        try
        {
            PixelRegionProcessor.processRegionWithProgress(region, new PartialRawDataLoader(loader, activeLoader, conversionOptions), image);
        }
        finally
        {
            // As in the pixel form, a caller's Disposable loader that was not wrapped is also
            // disposed here.
            if (activeLoader instanceof Disposable)
            {
                ((Disposable)activeLoader).dispose();
            }
        }
    }
}
