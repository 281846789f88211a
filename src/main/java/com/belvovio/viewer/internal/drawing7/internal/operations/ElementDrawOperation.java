/*
 * Renders an ordinary layer into a target image, or passes it to the layer's raw-data loader when
 * a mask loader is given. The layer bounds are first limited to a window of the stored clip size
 * starting at offset. Without a mask, that area must also overlap the requested bounds. Pixels
 * then pass through optional layer effects, then a blender that applies the layer's blend mode and
 * effective opacity, and finally a writer back into the image.
 */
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
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ProcessorChain;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryBitmap;
import com.belvovio.viewer.internal.drawing7.internal.rendering.LayerRenderer;

public class ElementDrawOperation extends DrawOperation
{
    private final ConversionOptions options;
    private final RawDataLoader mask;
    /**
     * Kept next to the base class's element so that getElement can be overridden as public and
     * final; both fields hold the same layer.
     */
    private final PsdLayer source;

    public ElementDrawOperation(PsdLayer element, Size2 clip, ConversionOptions options, RawDataLoader mask)
    {
        super(element, clip);
        this.options = options;
        this.mask = mask;
        this.source = element;
    }

    @Override
    public final PsdLayer getElement()
    {
        return source;
    }

    public final RawDataLoader getMask()
    {
        return mask;
    }

    @Override
    public void draw(Rectangle2 bounds, RasterImage3 image, Point2 offset, Point2 clip)
    {
        renderRegion(bounds, image, offset, clip);
    }

    public final void renderRegion(Rectangle2 bounds, RasterImage3 image, Point2 offset, Point2 clip)
    {
        PsdLayer element = getElement();
        Rectangle2 elementBound = element.getBoundsRect();
        Rectangle2 rectBound = new Rectangle2(elementBound.getLeft(), elementBound.getTop(), elementBound.getWidth(), elementBound.getHeight());
        rectBound = Rectangle2.intersect(rectBound, new Rectangle2(offset.getX(), offset.getY(), getClip().getWidth(), getClip().getHeight()));
        // With a mask, only the clipped layer bounds, options and mask are passed to loadRawData;
        // bounds and image are not used on that path.
        if (mask == null)
        {
            Rectangle2 area = Rectangle2.intersect(rectBound, bounds);
            if (area.isValid())
            {
                // The processor's buffer holds one int per pixel of bounds. For example, bounds of
                // 100 by 50 give 5000 entries.
                PixelProcessor processor = new LayerRenderer.LayerPixelProcessor(element, area, offset, bounds, new int[bounds.getWidth() * bounds.getHeight()]);
                ResourceBlock2[] blocks = LayerRenderer.LayerEffects.findEffectBlocks(element);
                MemoryBitmap blocksBitmap = null;
                try
                {
                    // When effect blocks exist, the effects are rendered over bounds into
                    // blocksBitmap, which then replaces the layer processor as the blender's
                    // source.
                    if (blocks.length > 0)
                    {
                        blocksBitmap = new MemoryBitmap(image, bounds.getWidth(), bounds.getHeight());
                        PixelRegionProcessor.processRegion(bounds, LayerRenderer.LayerEffects.applyEffects(processor, blocksBitmap, bounds, blocks));
                        processor = blocksBitmap;
                    }
                    // The blender offset is the negated bounds origin, clamped at zero; for
                    // example, left -5 and top 20 give (0, -20). Blending runs before
                    // OffsetArgbWriter writes into the image.
                    PixelProcessor[] pixelProcessors = {new LayerBlender(processor, bounds, element.getBlendMode(), element.getEffectiveOpacity(), new Point2(-MathUtils.max(0, bounds.getLeft()), -MathUtils.max(0, bounds.getTop()))), new OffsetArgbWriter(image)};
                    ProcessorChain chain = new ProcessorChain(pixelProcessors);
                    PixelRegionProcessor.processRegion(bounds, new PartialImageLoader(image, chain));
                }
                finally
                {
                    // The effects bitmap is disposed in finally, so it is released even when
                    // processing throws.
                    if (blocksBitmap != null)
                    {
                        blocksBitmap.dispose();
                    }
                }
            }
        }
        else
        {
            element.loadRawData(rectBound, options, mask);
        }
    }
}
