package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending.BlendMode;
import com.belvovio.viewer.internal.core.engine.pd.internal.imaging.internal.blending.BlendModes;
import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.pairs.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/// <summary>
/// The rasterizer to blend pixels by layer.
/// </summary>

public class LayerRasterizer implements PixelProcessor {
    /**
     * The first argument is the pixel already in the destination. The second is the layer's pixel.
     */
    private interface PixelCombiner {
        int combine(BlendMode mode, int source, int destination, byte opacity);
    }
    private final PixelCombiner combiner;
    private final long blendModeKey;
    private final byte opacity;
    private final Rectangle2 clipBounds = new Rectangle2();
    private final PixelProcessor source;
    private PixelBuffer buffer;
    private final boolean useMask;
    private boolean recorded;
    private final Point2 offset = new Point2();

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerRasterizer" /> class.
    /// </summary>
    /// <param name="source">The recordes image pixels</param>
    /// <param name="clipRect">The clip rectangle.</param>
    /// <param name="blendModeKey">The blend mode key.</param>
    /// <param name="opacity">The opacity.</param>
    public LayerRasterizer (CacheSource source, Rectangle2 clipRect, long blendModeKey, byte opacity) {
        this(
                source,
                clipRect,
                blendModeKey,
                opacity,
                new Point2(),
                true);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerRasterizer" /> class.
    /// </summary>
    /// <param name="source">The source pixel processor.</param>
    /// <param name="clipRect">The clip rectangle.</param>
    /// <param name="blendModeKey">The blend mode key.</param>
    /// <param name="opacity">The opacity.</param>
    public LayerRasterizer(PixelProcessor source, Rectangle2 clipRect, long blendModeKey, byte opacity) {
        this(
                source,
                clipRect,
                blendModeKey,
                opacity,
                new Point2(),
                true);
    }

    public LayerRasterizer(CacheSource source,
                           Rectangle2 clipRect,
                           long blendModeKey,
                           byte opacity,
                           Point2 offset) {
        this(
                source,
                clipRect,
                blendModeKey,
                opacity,
                offset,
                true);
    }

    public LayerRasterizer(PixelProcessor source,
                           Rectangle2 clipRect,
                           long blendModeKey,
                           byte opacity,
                           Point2 offset) {
        this(
                source,
                clipRect,
                blendModeKey,
                opacity,
                offset,
                true);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerRasterizer" /> class.
    /// </summary>
    /// <param name="recorder">The recordes image pixels</param>
    /// <param name="clipRect">The clip rectangle.</param>
    /// <param name="blendModeKey">The blend mode key.</param>
    /// <param name="opacity">The opacity.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="useMask">if set to <c>true</c> [use mask].</param>
    public LayerRasterizer(
            CacheSource recorder,
            Rectangle2 clipRect,
            long blendModeKey,
            byte opacity,
            Point2 offset,
            boolean useMask) {
        // Copied, so later changes to the caller's rectangle or point do not move this layer.
        clipRect.CloneTo(this.clipBounds);
        offset.CloneTo(this.offset);
        this.useMask = useMask;
        this.blendModeKey = blendModeKey;
        this.opacity = opacity;
        // Recorded mode: pixels come from the cache through a ParameterRecorder rather than a
        // filter.
        this.recorded = true;
        // Must be assigned before the next line. There, source refers to this field, which the
        // buffer needs.
        this.source = new ParameterRecorder();
        this.buffer = new PixelBuffer(recorder, source);
        this.combiner = useMask ? maskCombiner : normalCombiner;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerRasterizer" /> class.
    /// </summary>
    /// <param name="source">The source pixel processor.</param>
    /// <param name="clipRect">The clip rectangle.</param>
    /// <param name="blendModeKey">The blend mode key.</param>
    /// <param name="opacity">The opacity.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="useMask">if set to <c>true</c> [use mask].</param>
    public  LayerRasterizer(
            PixelProcessor source,
            Rectangle2 clipRect,
            long blendModeKey,
            byte opacity,
            Point2 offset,
            boolean useMask) {
        // Filter mode: recorded stays false and no buffer is made. Pixels come straight from the
        // given processor.
        clipRect.CloneTo(this.clipBounds);
        this.useMask = useMask;
        this.blendModeKey = blendModeKey;
        this.combiner = useMask ? maskCombiner : normalCombiner;
        this.opacity = opacity;
        offset.CloneTo(this.offset);
        this.source = source;
    }

    /// <summary>
    /// Processes the specified proc pixels.
    /// </summary>
    /// <param name="region">region.</param>
    /// <param name="procPixels">The proc pixels.</param>
    /// <param name="p1">The proc range.</param>
    /// <param name="p2">The proc range.</param>
    @Override
    public final void process(Rectangle2 region, int[] procPixels, Point2 p1, Point2 p2) {
        // Blending happens only where the region overlaps the clip bounds.
        Rectangle2 adjRect = Rectangle2.intersect(region, this.clipBounds);
        ImagePair<int[], Rectangle2> srcImagePair = this.getSourceRegion(region);

        if (!adjRect.isEmpty()) {
            blendPixels(
                    procPixels,
                    region,
                    srcImagePair.getFirst(),
                    srcImagePair.getSecond(),
                    this.blendModeKey,
                    this.opacity,
                    this.combiner);
        }
    }

    /**
     * Returns the layer pixels together with the rectangle they cover in destination coordinates.
     */
    private ImagePair<int[], Rectangle2> getSourceRegion(Rectangle2 region) {
        Rectangle2 adjRect = Rectangle2.intersect(region, this.clipBounds);
        // Moves the overlap into layer-local coordinates: subtract the clip origin, then add the
        // offset. Example: clip left 100, overlap left 120 and offset x 5 give local x 25.
        Rectangle2 localRect = new Rectangle2(
                adjRect.getLeft() - this.clipBounds.getLeft() + this.offset.getX(),
                adjRect.getTop() - this.clipBounds.getTop() + this.offset.getY(),
                adjRect.getWidth(),
                adjRect.getHeight());
        Rectangle2 targetRect = new Rectangle2(
                adjRect.getLeft(),
                adjRect.getTop(),
                adjRect.getWidth(),
                adjRect.getHeight());

        // run pixel buffer exec task, it will requre real source pixels
        if (this.recorded) {
            EffectRunner.run(localRect, this.buffer);
            // The recorded pixels cover only the overlap, so they are placed at targetRect.
            return new ImagePair<int[], Rectangle2>(((ParameterRecorder) this.source).getPixels(), targetRect);
        }

        // run filter task, it will require real source pixels
        final int[] pixels = new int[adjRect.getWidth() * adjRect.getHeight()];
        this.source.process(
                adjRect,
                pixels,
                new Point2(adjRect.getLeft() + this.offset.getX(), adjRect.getTop() + this.offset.getY()),
                new Point2(adjRect.getRight() + this.offset.getX(), adjRect.getBottom() + this.offset.getY()));
        return new ImagePair<int[], Rectangle2>(pixels, targetRect);
    }

    /// <summary>
    /// Blends the pixels in two image regions.
    /// </summary>
    /// <param name="destPixels">The destination pixels.</param>
    /// <param name="destRegion">Region of the destination.</param>
    /// <param name="srcPixels">The source pixels.</param>
    /// <param name="srcRegion">Region of the source.</param>
    /// <param name="blendModeKey">The blend mode key.</param>
    /// <param name="opacity">The opacity.</param>
    private static void blendPixels(
            int[] destPixels,
            Rectangle2 destRegion,
            int[] srcPixels,
            Rectangle2 srcRegion,
            long blendModeKey,
            byte opacity,
            PixelCombiner combiner) {
        BlendMode mode = BlendModes.forKey(blendModeKey);
        int targetRight = srcRegion.getRight();
        int srcY = srcRegion.getTop();
        int targetBottom = srcRegion.getBottom();
        // Walks the source rectangle in destination coordinates. srcRegion must lie inside
        // destRegion, or index i leaves destPixels. Each array is indexed with its own width as
        // stride.
        for (int x = srcRegion.getLeft(); x < targetRight; x++) {
            for (int y = srcY; y < targetBottom; y++) {
                int i = (x - destRegion.getLeft()) + (y - destRegion.getTop()) * destRegion.getWidth();
                int j = x - srcRegion.getLeft() + (y - srcY) * srcRegion.getWidth();
                // The existing destination pixel is passed first and the layer pixel second. This
                // matches the combiner's (source, destination) order.
                destPixels[i] = combiner.combine(mode, destPixels[i], srcPixels[j], opacity);
            }
        }
    }

    /**
     * Keeps the existing pixel's alpha and takes only the colour from the blend.
     */
    public static PixelCombiner normalCombiner = new PixelCombiner() {
        @Override
        public int combine(BlendMode mode, int source, int destination, byte opacity) {
            return (source & 0xFF000000) | (maskCombiner.combine(mode, source, destination, opacity) & 0x00FFFFFF);
        }
    };

    public static PixelCombiner maskCombiner = new PixelCombiner() {
        @Override
        public int combine(BlendMode mode, int source, int destination, byte opacity) {
        // A layer pixel with zero alpha leaves the existing pixel unchanged.
        if ((destination & 0xFF000000) == 0) {
            return source;
        }
        return mode.blendArgb(source, destination, opacity);
        }
    };
}
