/*
 * Wraps a source image's tag and palette together with caller-given dimensions as a raster image
 * that always reports 32 bits per pixel. Width and height come from the constructor arguments
 * rather than from the source, so the result can describe a resized view of that image.
 */
package com.belvovio.viewer.internal.rendering.adapters;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public final class BitmapDataStub extends RasterImageBase
{
    /**
     * Set once in the constructor and returned unchanged by getWidth; height works the same way
     * through getHeight.
     */
    private final int width;
    private final int height;

    public BitmapDataStub(Image2 source, int width, int height)
    {
        this.width = width;
        this.height = height;
        setTag(source.getTag());
        setPalette(source.getPalette());
    }

    @Override
    public int getBitsPerPixel()
    {
        return 32;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public boolean isCached()
    {
        throw new NotImplementedException2();
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public void cacheData()
    {
        throw new NotImplementedException2();
    }

    @Override
    public void loadPixels(int pixelIndex)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void saveData(OutputSink outputSink)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void readPixels(Rectangle2 rectangle, int[] pixels)
    {
        throw new NotImplementedException2();
    }
}
