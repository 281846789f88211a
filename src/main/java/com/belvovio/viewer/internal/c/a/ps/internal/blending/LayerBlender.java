package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWorkItem;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blendmodes.BlendMode;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.delegates.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.delegates.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.delegates.TypedBase;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * 
 * LayerBlender is a pixel processor that is used to blend pixels from a set of pixels to an input set of pixels using different blending algorithms
 *
 */
public class LayerBlender implements PixelProcessor {

    /**
     * Source pixel processor
     */
    private PixelProcessor sourceProcessor;
    /**
     * Set only by the DataLoader constructors. With the PixelProcessor constructors it stays null
     * and directRender stays false.
     */
    private PartialImageLoader compositor;

    private PixelProcessor processor;

    /**
     * Boolean flag: use alpha blending or not
     */
    private boolean useAlphaBlend;

    /**
     * Boolean flag: use direct rendering or not
     */
    private boolean directRender;

    /**
     * Layer blend mode key
     */
    private long frameIndex;

    /**
     * Layer blending opacity
     */
    private byte opacity;

    /**
     * Layer blending bounds
     */
    private Rectangle2 layerBounds;

    /**
     * Coordinate offset inside the layer
     */
    private Point2 layerOffset;

    /**
     * <p>Initializes a new instance of the {@link LayerBlender} class. Colors are blended using the alpha channel.</p>
     *
     * @param direct     Data loader providing the layer pixels.
     * @param bounds     Layer bounds.
     * @param frameIndex Layer blend mode key.
     * @param opacity    Layer opacity.
     */
    public LayerBlender(DataLoader direct, Rectangle2 bounds, long frameIndex, byte opacity) {
        this(direct, bounds, frameIndex, opacity, new Point2(), true);
    }

    /**
     * <p>Initializes a new instance of the {@link LayerBlender} class. Colors are blended using the alpha channel.</p>
     *
     * @param direct       Data loader providing the layer pixels.
     * @param bounds       Layer bounds.
     * @param frameIndex   Layer blend mode key.
     * @param opacity      Layer opacity.
     * @param layerOffset Layer offset.
     */
    public LayerBlender(DataLoader direct, Rectangle2 bounds, long frameIndex, byte opacity, Point2 layerOffset) {
        this(direct, bounds, frameIndex, opacity, layerOffset, true);
    }

    /**
     * <p>Initializes a new instance of the {@link LayerBlender} class.</p>
     *
     * @param direct        Data loader providing the layer pixels.
     * @param bounds        Layer bounds.
     * @param frameIndex    Layer blend mode key.
     * @param opacity       Layer opacity.
     * @param layerOffset  Layer offset.
     * @param isAlphaBlend Use the alpha blending: Colors are blended using the alpha channel.
     */
    public LayerBlender(DataLoader direct, Rectangle2 bounds, long frameIndex, byte opacity, Point2 layerOffset, boolean isAlphaBlend) {
        this.layerBounds = bounds;
        this.layerOffset = layerOffset;
        this.useAlphaBlend = isAlphaBlend;
        this.frameIndex = frameIndex;
        this.opacity = opacity;
        // Direct rendering is enabled only here, so collectLayerPixels reads through compositor
        // and the PixelBuffer.
        this.directRender = true;
        // The loader writes the loaded region into this PixelBuffer, and collectLayerPixels casts
        // processor back to read it.
        this.processor = new PixelBuffer();

        this.compositor = new PartialImageLoader(direct, this.processor);
    }

    /**
     * <p>Initializes a new instance of the {@link LayerBlender} class. Colors are blended using the alpha channel.</p>
     * <p>Using the processor to obtain and combine pixels from source layers.</p>
     *
     * @param processor  The processor.
     * @param bounds     Layer bounds.
     * @param frameIndex Layer blend mode key.
     * @param opacity    Layer opacity.
     */
    public LayerBlender(PixelProcessor processor, Rectangle2 bounds, long frameIndex, byte opacity) {
        this(processor, bounds, frameIndex, opacity, new Point2(), true);
    }

    /**
     * <p>Initializes a new instance of the {@link LayerBlender} class. Colors are blended using the alpha channel.</p>
     * <p>Using the processor to obtain and combine pixels from source layers.</p>
     *
     * @param processor  The processor.
     * @param bounds     Layer bounds.
     * @param frameIndex Layer blend mode key.
     * @param opacity    Layer opacity.
     * @param offset     Layer offset.
     */
    public LayerBlender(PixelProcessor processor, Rectangle2 bounds, long frameIndex, byte opacity, Point2 offset) {
        this(processor, bounds, frameIndex, opacity, offset, true);
    }

    /**
     * <p>Initializes a new instance of the {@link LayerBlender} class.</p>
     * <p>Using the processor  to obtain and combine pixels from source layers.</p>
     *
     * @param processor    The processor.
     * @param bounds       Layer bounds.
     * @param frameIndex   Layer blend mode key.
     * @param opacity      Layer opacity.
     * @param offset       Layer offset.
     * @param isAlphaBlend Use the alpha blending: Colors are blended using the alpha channel.
     */
    public LayerBlender(PixelProcessor processor, Rectangle2 bounds, long frameIndex, byte opacity, Point2 offset, boolean isAlphaBlend) {
        this.layerBounds = bounds;
        this.useAlphaBlend = isAlphaBlend;
        this.frameIndex = frameIndex;
        this.opacity = opacity;
        this.layerOffset = offset;
        // directRender keeps its default false, so pixels are requested from this processor.
        this.processor = processor;
    }

    /**
     * Process pixels
     */
    @Override
    public final void process(Rectangle2 processingRectangle, int[] resultPixels, Point2 point1, Point2 point2) {
        // An empty intersection means the layer does not touch the processed area, and nothing is
        // composited.
        Rectangle2 sourceRectangle = Rectangle2.intersect(processingRectangle, layerBounds);
        Pair<int[], Rectangle2> pixels = collectLayerPixels(processingRectangle);

        int[] sourcePixels = pixels.getFirst();
        Rectangle2 returnRectangle = pixels.getSecond();

        BlendFunction blendFunction = null;

        // Alpha blending runs the blend mode on the whole pixel. Colour-only blending keeps the
        // destination alpha.
        if (useAlphaBlend) {
            blendFunction = new BlendFunction() {
                @Override
                public String getDelegateId() {
                    return "Aspose.PSD.FileFormats.Psd.Layers.PartialBlender.BlendPixelWithAlpha(<unknown>,int,int,byte)";
                }

                @Override
                public int blendPixel(BlendMode blendFunction, int destPixel, int sourcePixel, byte alpha) {
                    return blendPixelWithAlpha(blendFunction, destPixel, sourcePixel, alpha);
                }
            };
        } else {
            blendFunction = new BlendFunction() {
                @Override
                public String getDelegateId() {
                    return "Aspose.PSD.FileFormats.Psd.Layers.PartialBlender.BlendColorOnly(<unknown>,int,int,byte)";
                }

                @Override
                public int blendPixel(BlendMode blendFunction, int destPixel, int sourcePixel, byte alpha) {
                    return blendColorOnly(blendFunction, destPixel, sourcePixel, alpha);
                }
            };
        }

        if (!sourceRectangle.isEmpty()) {
           compositeLayer(resultPixels, processingRectangle, sourcePixels, returnRectangle, frameIndex, opacity, blendFunction);
        }
    }

    private Pair<int[], Rectangle2> collectLayerPixels(Rectangle2 processingRectangle) {
        Rectangle2 sourceRectangle = Rectangle2.intersect(processingRectangle, layerBounds);
        // Converts the overlap from canvas coordinates to layer-local ones plus layerOffset.
        // Example: layer left 50, overlap left 60 and offset 0 give allocation left 10.
        Rectangle2 allocation = new Rectangle2(
                sourceRectangle.getLeft() - layerBounds.getLeft() + layerOffset.getX(),
                sourceRectangle.getTop() - layerBounds.getTop() + layerOffset.getY(),
                sourceRectangle.getWidth(), sourceRectangle.getHeight());

        // The returned rectangle stays in canvas coordinates so compositeLayer can index both
        // arrays from it.
        Rectangle2 layerArea = new Rectangle2(sourceRectangle.getLeft(), sourceRectangle.getTop(), sourceRectangle.getWidth(), sourceRectangle.getHeight());

        if (directRender) {
            PixelRegionProcessor.processRegion(allocation, compositor);

            // These pixels cover only the overlap, so their row stride is the overlap width.
            return new Pair<int[], Rectangle2>(((PixelBuffer) processor).getPixels(), layerArea);
        } else {
            // Here the buffer covers the whole processing rectangle, and that rectangle is
            // returned so strides match.
            int[] sourcePixels = new int[processingRectangle.getWidth() * processingRectangle.getHeight()];

            // The requested corners are shifted by layerOffset into the source processor's
            // coordinates.
            processor.process(processingRectangle, sourcePixels,
                    new Point2(processingRectangle.getLeft() + layerOffset.getX(), processingRectangle.getTop() + layerOffset.getY()),
                    new Point2(processingRectangle.getRight() + layerOffset.getX(), processingRectangle.getBottom() + layerOffset.getY())
            );

            return new Pair<int[], Rectangle2>(sourcePixels, processingRectangle);
        }
    }

    /**
     * The parameter layerBounds shadows the field. It is the canvas rectangle of sourcePixels, and
     * it must lie within bounds. Example: bounds left 0, top 0, width 10 and a layer rectangle at
     * (3,2) with width 4 map pixel (4,3) to dst 34 and src 5.
     */
    private void compositeLayer(int[] resultPixels, Rectangle2 bounds, int[] sourcePixels, Rectangle2 layerBounds, long layerFrameIndex,
                                 byte opacity, BlendFunction blendFunction) {
        // The frame index is the key that selects the blend mode.
        BlendMode bm = BlendModeRegistry.getBlendMode(layerFrameIndex);

        // Each destination pixel is written once, so the column-first order does not change the
        // result.
        for (int x = layerBounds.getLeft(); x < layerBounds.getRight(); x++) {
            for (int y = layerBounds.getTop(); y < layerBounds.getBottom(); y++) {
                int dst = (x - bounds.getLeft()) + ((y - bounds.getTop()) * bounds.getWidth());
                int src = (x - layerBounds.getLeft()) + ((y - layerBounds.getTop()) * layerBounds.getWidth());

                resultPixels[dst] = blendFunction.blendPixel(bm, resultPixels[dst], sourcePixels[src], opacity);
            }
        }
    }

    /**
     * Blends between color and pixel with alpha applied from dest pixel.
     *
     * @param blendFunction The blend function.
     * @param destPixel      dest pixel
     * @param colorPixel     color pixel
     * @param opacity        opacity
     * @return int
     */
    public static int blendColorOnly(BlendMode blendFunction, int destPixel, int colorPixel, byte opacity) {
        int newPixel = blendPixelWithAlpha(blendFunction, destPixel, colorPixel, opacity);

        // Keeps the destination alpha and takes only R, G and B from the blended pixel.
        return (destPixel >> 24 & 0xff) << 24 | // A
                (newPixel >> 16 & 0xff) << 16 | // R
                (newPixel >> 8 & 0xff) << 8 | // G
               newPixel & 0xff;                // B
    }

    /**
     * Blends between pixels.
     *
     * @param blendFunction The blend function.
     * @param destPixel      The destination pixel.
     * @param sourcePixel      The source pixel.
     * @param opacity        The opacity.
     * @return Blended pixel.
     */
    public static int blendPixelWithAlpha(BlendMode blendFunction, int destPixel, int sourcePixel, byte opacity) {
        // A source with zero alpha returns the destination unchanged, whatever the opacity and
        // blend mode.
        if ((sourcePixel >> 24 & 0xff) == 0) {
            return destPixel;
        }

        return blendFunction.blend(destPixel, sourcePixel, opacity);
    }

    /**
     * The async variants return the blended value through pushResult on this instance.
     * awaitBlendResult reads it back with peekResult after endInvoke.
     */
    private static abstract class BlendFunction extends TypedBase {
        public abstract int blendPixel(BlendMode blendFunction, int destPixel, int sourcePixel,
                                        byte opacity);

        public final AsyncResult blendPixelAsync(final BlendMode blendFunction, final int destPixel,
                                                 final int sourcePixel, final byte opacity, AsyncCallback data, Object state) {
            return AsyncInvoker.beginInvoke(new AsyncWorkItem(this, data, state) {
                @Override
                public void invoke() {
                    BlendFunction.this.pushResult(BlendFunction.this.blendPixel(blendFunction, destPixel, sourcePixel, opacity));
                }
            }
            );
        }

        public final int awaitBlendResult(AsyncResult ar) {
            AsyncInvoker.endInvoke(this, ar);
            return TypeHelper.cast(this.peekResult(), int.class);
        }

    }
}
