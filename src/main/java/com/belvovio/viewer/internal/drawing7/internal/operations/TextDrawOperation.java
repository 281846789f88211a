package com.belvovio.viewer.internal.drawing7.internal.operations;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ProcessorChain;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryBitmap;
import com.belvovio.viewer.internal.drawing7.internal.rendering.LayerRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.textlayout.TextLayout2;
import com.belvovio.viewer.internal.drawing7.internal.textlayout.ConditionalOperand;

public class TextDrawOperation extends DrawOperation
{
    private final ConversionOptions options;
    private final RawDataLoader mask;

    public TextDrawOperation(PsdLayer element, Size2 clip, ConversionOptions options, RawDataLoader mask)
    {
        super(element, clip);
        this.options = options;
        this.mask = mask;
    }

    @Override
    public void draw(Rectangle2 bounds, RasterImage3 image, Point2 offset, Point2 clip)
    {
        renderText(bounds, image, offset, clip);
    }

    public final void renderText(Rectangle2 bounds, RasterImage3 image, Point2 offset, Point2 clip)
    {
        PsdTextLayer textLayer = (PsdTextLayer)getElement();
        String text = textLayer.getInnerText();
        if (StringFormatter.isNullOrEmpty(StringFormatter.trim(text)))
        {
            return;
        }
        if (StringFormatter.split(text, '\r', '\u0003').length == 0)
        {
            return;
        }
        RasterImage3 textImage = textLayer.getResources();
        try

        {
            if (textImage == null)
            {
                textImage = new ConditionalOperand(textLayer).render();
                textLayer.setResources(textImage);
            }
            Rectangle2 textBound = new Rectangle2(textLayer.getLeft(), textLayer.getTop(), textImage.getWidth(), textImage.getHeight());
            textBound = Rectangle2.intersect(textBound, new Rectangle2(offset.getX(), offset.getY(), getClip().getWidth(), getClip().getHeight()));
            textBound = Rectangle2.intersect(textBound, bounds);
            if (mask != null)
            {
                textLayer.loadRawData(new Rectangle2(textLayer.getLeft(), textLayer.getTop(), textImage.getWidth(), textImage.getHeight()), options, mask);
            }
            else if (textBound.isValid())
            {
                PixelProcessor processor = new LayerRenderer.LayerPixelProcessor(textImage, textLayer, TextLayout2.DEFAULT_COLOR_ARGB, new int[bounds.getWidth() * bounds.getHeight()], bounds);

                ResourceBlock2[] blocks = LayerRenderer.LayerEffects.findEffectBlocks(textLayer);
                MemoryBitmap blocksBitmap = null;
                try
                {
                    if (blocks.length > 0)
                    {
                        blocksBitmap = new MemoryBitmap(image, bounds);
                        PixelRegionProcessor.processRegion(bounds, LayerRenderer.LayerEffects.applyEffects(processor, blocksBitmap, bounds, blocks));
                        processor = blocksBitmap;
                    }
                    PixelProcessor[] pixelProcessors = {new LayerBlender(processor, bounds, textLayer.getBlendMode(), textLayer.getOpacity()), new OffsetArgbWriter(image)};
                    ProcessorChain chain = new ProcessorChain(pixelProcessors);
                    PixelRegionProcessor.processRegion(bounds, new PartialImageLoader(image, chain));
                }
                finally
                {
                    if (blocksBitmap != null)
                    {
                        blocksBitmap.dispose();
                    }
                }
            }
        }
        catch (RuntimeException ex)
        {
            textLayer.setResources((RasterImage3)null);
            if (textImage != null)
            {
                try
                {
                    textImage.dispose();
                }
                catch (ObjectDisposedException e)
                {
                    // the image may already be disposed
                }
            }
            throw ex;
        }
    }
}
