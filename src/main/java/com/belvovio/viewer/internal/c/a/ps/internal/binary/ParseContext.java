/*
 * Sends regions straight through the loader. Both GeometrySpec methods are overridden so that no
 * pipeline stage wrapper is made and nothing is disposed afterwards.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

public final class ParseContext extends GeometrySpec
{
    public ParseContext(RasterImage3 image, DataLoader loader)
    {
        super(image, loader);
    }

    @Override
    public void processRegion(Rectangle2 region, PixelProcessor processor)
    {
        // The caller's processor stays with the caller, since it is neither wrapped nor disposed
        // here.
        PixelRegionProcessor.processRegionWithProgress(region, new PartialImageLoader(loader, processor), image);
    }

    @Override
    public void processRegion(Rectangle2 region, ConversionOptions conversionOptions,
                              RawDataLoader rawDataLoader)
    {
        // Conversion options go to the partial raw-data loader as given, with no check for null.
        PixelRegionProcessor.processRegionWithProgress(region, new PartialRawDataLoader(loader, rawDataLoader, conversionOptions), image);
    }
}
