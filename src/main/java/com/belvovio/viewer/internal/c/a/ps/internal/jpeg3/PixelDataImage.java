/*
 * Exposes one of three JPEG decoder kinds as a DataLoader. The constructor records the decoder and
 * classifies it into sourceKind, and loadRawData uses that kind to choose a processor for the
 * requested rectangle. JpegScanDecoder sources go to TileRenderer and FrameDecoder sources go to
 * RegionProcessor, both run through PixelRegionProcessor with progress. Any other decoder goes to
 * TiledRegionProcessor, the only one that receives the postProcessor memory scope.
 * loadPartialArgb32Pixels builds on loadRawData by requesting plain 24-bit RGB rows through a
 * filter that feeds the callback.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.binary.ColorConvertingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.FrameDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegScanDecoder;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public class PixelDataImage implements DataLoader, LoadContext
{
    /**
     * Kept private, because getOffset and setOffset copy the point, so callers never share this
     * instance.
     */
    private Point2 offset = new Point2();
    private ColorConvertingConverter renderOptions;
    private JpegDecoderBase source;
    private ImageLoadOptions loadOptions;
    private int sourceKind;
    private MemoryScope postProcessor;

    public PixelDataImage(JpegDecoder sequentialSource, ImageLoadOptions loadOptions)
    {
        initialize(sequentialSource, loadOptions);
    }

    public PixelDataImage(JpegScanDecoder tiledSource, ImageLoadOptions loadOptions)
    {
        initialize(tiledSource, loadOptions);
    }

    public PixelDataImage(FrameDecoder partialSource, ImageLoadOptions loadOptions)
    {
        initialize(partialSource, loadOptions);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 region, PixelProcessor callback)
    {
        // The filter is the RawDataLoader that receives the requested RGB rows and passes results
        // on to callback.
        RgbToArgbFilter filter = new RgbToArgbFilter(callback);

        ConversionOptions options = new ConversionOptions();
        options.setPixelDataFormat(PixelFormat2.getRgb24BppPlain());
        // The plain 24-bit format uses three bytes per pixel, so a region 100 pixels wide gives a
        // line size of 300.
        options.setLineSize(region.getWidth() * 3);

        // Serializes ARGB loads on this object; direct loadRawData calls take no lock and can
        // still run alongside one.
        synchronized (this)
        {
            loadRawData(region, options, filter);
        }
    }

    @Override
    public void loadRawData(Rectangle2 rect, ConversionOptions options, RawDataLoader loader)
    {
        // renderOptions stays null if setRenderOptions was never called; here it is only passed
        // along to the processor.
        ColorConvertingConverter convertOptions = renderOptions;
        if (sourceKind == 2)
        {
            JpegScanDecoder tiledDecoder = (JpegScanDecoder) source;
            TileRenderer processor = new TileRenderer(tiledDecoder, loader, options, convertOptions, loadOptions);
            PixelRegionProcessor.processRegionWithProgress(rect, processor, loadOptions);
        }
        else if (sourceKind == 3)
        {
            FrameDecoder partialDecoder = (FrameDecoder) source;
            RegionProcessor processor = new RegionProcessor(partialDecoder, loader, options, convertOptions, loadOptions);
            PixelRegionProcessor.processRegionWithProgress(rect, processor, loadOptions);
        }
        else
        {
            JpegDecoder sequentialDecoder = (JpegDecoder) source;
            TiledRegionProcessor tiledProcessor =
                new TiledRegionProcessor(sequentialDecoder, loader, options, convertOptions, loadOptions);
            // Only the sequential path gets the memory scope; the other two processors are built
            // without it.
            tiledProcessor.setMemoryMonitor(postProcessor);
            tiledProcessor.process(rect);
        }
    }

    public Point2 getOffset()
    {
        return offset.copy();
    }

    public void setOffset(Point2 value)
    {
        offset = value.copy();
    }

    public ColorConvertingConverter getRenderOptions()
    {
        return renderOptions;
    }

    public void setRenderOptions(ColorConvertingConverter value)
    {
        renderOptions = value;
    }

    public int getSourceKind()
    {
        return sourceKind;
    }

    public DecodeState getDecodeContext()
    {
        return source.getTable();
    }

    @Override
    public boolean isRawDataAvailable()
    {
        // Raw data is reported as available for every decoder index except 5.
        return source.getIndex() != 5;
    }

    @Override
    public ConversionOptions getRawDataSettings()
    {
        return source.getComponent();
    }

    @Override
    public final MemoryScope getPostProcessor()
    {
        return postProcessor;
    }

    @Override
    public final void setPostProcessor(MemoryScope postProcessor)
    {
        this.postProcessor = postProcessor;
    }

    private void initialize(JpegDecoderBase decoder, ImageLoadOptions options)
    {
        source = decoder;
        loadOptions = options;
        // JpegScanDecoder is tested first, so an object matching both types is handled as kind 2;
        // kind 0 is the fallback that loadRawData casts to JpegDecoder.
        if (TypeHelper.isInstanceOf(source, JpegScanDecoder.class))
        {
            sourceKind = 2;
        }
        else if (TypeHelper.isInstanceOf(source, FrameDecoder.class))
        {
            sourceKind = 3;
        }
        else
        {
            sourceKind = 0;
        }
    }
}
