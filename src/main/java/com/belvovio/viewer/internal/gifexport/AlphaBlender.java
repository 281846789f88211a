/*
 * Composites the layers of a layered image into one output, either as packed ARGB ints through a
 * pixel sink or as raw channel bytes that are colour-converted before they go to a byte sink.
 * WeakPageRenderer is the entry point: it builds a LayerGroupRenderer, which owns a
 * LayerCompositor whose writePixels walks the layer array in order. Each layer, group or clipped
 * stack is painted onto a shared raster buffer through chains of pixel sinks such as masks,
 * blenders and adjustment filters. ChannelLayerRenderer supplies a single layer's pixels, with its
 * layer effects applied, to those chains. blendColors is a standalone helper that mixes two ARGB
 * colours.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.ConversionFlags;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.adjustment.AdjustmentFilter;
import com.belvovio.viewer.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.engine.buffers.RasterBuffer;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.effects.EffectRenderer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillBuilder;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.ImagePageProcessor;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerReader;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.engine.geometry.BoundsCalculator;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.AlphaMask;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.DecodingPixelSource;
import com.belvovio.viewer.internal.c.a.cd.g.filters.FilterChain;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GroupLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ItemSelector;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PixelRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RegionBlender;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.filters.TileCompositor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.progress.DefaultProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Painter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.engine.raster.PropertyReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.surface.render.BaseRenderer;
import com.belvovio.viewer.internal.surface.render.ImageRenderer;
import com.belvovio.viewer.internal.surface.render.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.lang.ref.WeakReference;

public final class AlphaBlender {
    /**
     * Mixes two packed ARGB ints by the overlay's alpha scaled by opacity. If the base alpha is
     * zero the overlay is returned untouched, so opacity is not applied to it. If the scaled
     * overlay alpha rounds to zero the base is returned. Otherwise each RGB channel is a linear
     * mix weighted by the scaled overlay alpha over 255, and the result alpha comes from
     * MathOps.max of the two byte alphas. Example: base alpha 0xFF, red 100; overlay alpha 0x80,
     * red 200; opacity 1.0 gives weight 128/255 ≈ 0.502, so red ≈ 100·0.498 + 200·0.502 ≈ 150.
     */
    public static int blendColors(final int baseColor, final int overlayColor, final float opacity) {
        final byte baseAlpha = (byte) (baseColor >> 24 & 0xFF);
        if ((baseAlpha & 0xFF) == 0x0) {
            return overlayColor;
        }
        // The overlay alpha is scaled by opacity before anything else, so an opacity of 0 makes
        // the next check return the base colour.
        final byte overlayAlpha = TypeHelper.clampToByte((overlayColor >> 24 & 0xFF) * opacity);
        if ((overlayAlpha & 0xFF) == 0x0) {
            return baseColor;
        }
        final byte resultAlpha = MathOps.max(baseAlpha, overlayAlpha);
        final byte baseRed = (byte) (baseColor >> 16 & 0xFF);
        final byte baseGreen = (byte) (baseColor >> 8 & 0xFF);
        final byte baseBlue = (byte) (baseColor & 0xFF);
        final byte overlayRed = (byte) (overlayColor >> 16 & 0xFF);
        final byte overlayGreen = (byte) (overlayColor >> 8 & 0xFF);
        final byte overlayBlue = (byte) (overlayColor & 0xFF);
        // The weight uses the scaled overlay alpha, not the raw one, so opacity also fades the
        // colour mix.
        final float weight = (overlayAlpha & 0xFF) / 255.0f;
        return (resultAlpha & 0xFF) << 24 | (TypeHelper.clampToByte((baseRed & 0xFF) * (1.0f - weight) + (overlayRed & 0xFF) * weight) & 0xFF) << 16 | (TypeHelper.clampToByte((baseGreen & 0xFF) * (1.0f - weight) + (overlayGreen & 0xFF) * weight) & 0xFF) << 8 | (TypeHelper.clampToByte((baseBlue & 0xFF) * (1.0f - weight) + (overlayBlue & 0xFF) * weight) & 0xFF);
    }
    
    /**
     * Receives a region of pixels and composites every layer of its array into it. It has two
     * modes, fixed by the constructor used: a pixel mode in which compositeRenderer is set and
     * flushed at the end, and a raw mode in which rawLoader is set and the bytes from a shared
     * TileCompositor are colour-converted and handed to it.
     */
    public static class LayerCompositor extends ResourceBase implements PixelSink {
        /**
         * Layers in paint order. Group layers are followed in this array by their children, which
         * writePixels skips by index arithmetic.
         */
        private final PsdLayer[] layers;
        private final Size2 canvasSize;
        /**
         * Downstream sink in pixel mode; compositeRenderer paints the output buffer into it.
         */
        private PixelSink outerRenderer;
        /**
         * Non-null only in pixel mode, which is how writePixels tells the two modes apart.
         */
        private Painter compositeRenderer;
        private ProviderStreamSource primaryFilter;
        private ProviderStreamSource secondaryFilter;
        /**
         * Raw-mode band settings whose pixel format is the target of the final colour conversion.
         */
        private RawDataSettings2 bandInfo;
        /**
         * The same RasterBuffer instance as baseBuffer, assigned in one statement by both
         * constructors.
         */
        private final RasterImageBase outputBuffer;
        private final RasterImageBase baseBuffer;
        private final ProgressStateHolder progress;
        /**
         * Created lazily on the first raw-mode writePixels call and then retargeted to each layer
         * by createLayerRenderer.
         */
        private TileCompositor rawLayerLoader;
        private BytePixelSink rawLoader;
        private final PsdHeader options;
        /**
         * Opaque object passed to the raster buffers as their tag and to the colour converters.
         */
        private Object renderContext;
        
        /**
         * Pixel mode. The buffer spans from the origin to the right and bottom edges of the given
         * rectangle, so an offset region still lands at its absolute coordinates. Example: a
         * 100x50 rectangle at (20, 10) gives a 120x60 buffer.
         */
        public LayerCompositor(final PsdLayer[] layers, final Rectangle2 rectangle2, final PsdHeader psdOptions, final PixelSink compositeRenderer, final ProgressStateHolder progress) {
            this.canvasSize = new Size2();
            this.layers = layers;
            rectangle2.getSize().copyTo(this.canvasSize);
            final Rectangle2 fullBounds = new Rectangle2(0, 0, rectangle2.getWidth() + rectangle2.getLeft(), rectangle2.getHeight() + rectangle2.getTop());
            this.options = psdOptions;
            this.outputBuffer = (this.baseBuffer = new RasterBuffer(fullBounds));
            this.outerRenderer = compositeRenderer;
            this.progress = progress;
            this.compositeRenderer = new Painter(this.outputBuffer, this.outerRenderer);
        }
        
        /**
         * Raw mode. compositeRenderer stays null and the buffer covers exactly the given
         * rectangle.
         */
        public LayerCompositor(final PsdLayer[] layers, final Rectangle2 rectangle2, final PsdHeader psdOptions, final BytePixelSink rawloader, final RawDataSettings2 bandInfo, final ProviderStreamSource secondaryFilter, final ProviderStreamSource primaryfilter, final ProgressStateHolder progress) {
            this.canvasSize = new Size2();
            this.layers = layers;
            this.options = psdOptions;
            rectangle2.getSize().copyTo(this.canvasSize);
            this.bandInfo = bandInfo;
            this.rawLoader = rawloader;
            this.primaryFilter = secondaryFilter;
            this.secondaryFilter = primaryfilter;
            this.progress = progress;
            this.outputBuffer = (this.baseBuffer = new RasterBuffer(rectangle2));
        }
        
        /**
         * Both fields refer to one buffer, so the tag is set on the same object twice.
         */
        public final void setContext(final Object renderContext) {
            this.renderContext = renderContext;
            this.baseBuffer.setTag(renderContext);
            this.outputBuffer.setTag(renderContext);
        }
        
        /**
         * Stores the incoming pixels in the base buffer, then paints each layer over it in order
         * and finally emits the result in the mode's format. A group selector's group is
         * composited as a whole, or with the layers clipped to it, and the loop index jumps past
         * its children. A plain renderable layer is either drawn directly or composited with the
         * layers clipped to it. In raw mode the method needs at least one layer, because the
         * TileCompositor is seeded from layers[0].
         */
        @Override
        public final void writePixels(final Rectangle2 rectangle2, final int[] array, final Point2 point2, final Point2 point3) {
            // Works on a copy of the requested rectangle so the caller's rectangle is not changed
            // by downstream sinks.
            final Rectangle2 rectangle3 = rectangle2.copy();
            this.baseBuffer.writeRegion(rectangle3, array);
            ColorSpace2 colorSpace2 = null;
            if (this.bandInfo != null) {
                colorSpace2 = this.bandInfo.getPixelFormat();
            }
            // Only the first raw-mode call creates the TileCompositor; later calls reuse it.
            if (this.rawLoader != null && this.rawLayerLoader == null) {
                this.rawLayerLoader = new TileCompositor(rectangle3);
                this.rawLayerLoader.setSourceLayer(this.layers[0]);
                this.rawLayerLoader.setSegments(this.layers[0].getChannels());
            }
            // In raw mode the progress counter is advanced by 2 before the loop.
            if (this.compositeRenderer == null) {
                ProgressHelper.Advance(this.progress, 2);
            }
            for (int n = 0; n < this.layers.length; ++n) {
                final PsdLayer psdLayer = this.layers[n];
                // Built for every layer, groups included, because in raw mode this call also
                // points the shared TileCompositor at the layer's channels.
                final BaseRenderer rendererFor = this.createLayerRenderer(psdLayer, rectangle3);
                final ItemSelector itemSelector = TypeHelper.tryCast(psdLayer, ItemSelector.class);
                if (itemSelector != null) {
                    final GroupLayer groupLayer = itemSelector.getActiveItem();
                    if (groupLayer == null) {
                        throw new ArgumentNullException2("RelatedLayerGroup");
                    }
                    ProgressHelper.Update(this.progress, 0);
                    // n2 is the index just past the group's children plus one more entry. Example:
                    // a group at n = 3 with 2 children gives n2 = 6, so after the loop's ++n the
                    // walk resumes at 7.
                    final int n2 = n + groupLayer.getChildren().length + 1;
                    final boolean nextLayerMasked = this.isNextLayerMasked(n2);
                    // a group with blend key 'pass' and no clipping layer after it is not composited as a whole
                    if (groupLayer.getLayerInfoKey() == 1885434739L && !nextLayerMasked) {
                        continue;
                    }
                    // The return slot tells how many clipped layers renderLayerWithMasks consumed,
                    // so the index can skip them too.
                    if (nextLayerMasked) {
                        final int[] childCount = { 0 };
                        this.renderLayerWithMasks(n, this.outputBuffer, childCount);
                        n = n2 + childCount[0];
                    }
                    else {
                        this.renderLayerGroup(groupLayer, this.outputBuffer, rectangle3);
                        n = n2;
                    }
                }
                else if (isRenderableLayer(psdLayer)) {
                    // Bounds are refreshed before drawing because mask or fill bounds may have
                    // changed since the layer was read.
                    prepareLayerBounds(psdLayer, this.canvasSize);
                    if (this.isNextLayerMasked(n)) {
                        final int[] childCount = { 0 };
                        this.renderLayerWithMasks(n, this.outputBuffer, childCount);
                        // Skips the clipped layers that renderLayerWithMasks has already painted
                        // onto this layer.
                        n += childCount[0];
                    }
                    else {
                        this.renderLayerAt(n, rendererFor, this.outputBuffer, rectangle3, point2, point3);
                    }
                }
                ProgressHelper.Update(this.progress, 0);
            }
            if (colorSpace2 == null && this.bandInfo != null) {
                colorSpace2 = this.bandInfo.getPixelFormat();
            }
            // Pixel mode ends by flushing the composited region into the outer sink; raw mode
            // takes the else branch.
            if (this.compositeRenderer != null) {
                this.compositeRenderer.flush(rectangle3);
            }
            else {
                final TileCompositor rawLayerLoader = this.rawLayerLoader;
                if (rawLayerLoader == null) {
                    throw new ArgumentNullException2("The Rawlayerloader is null");
                }
                if (this.rawLoader == null) {
                    throw new ArgumentNullException2("The Rawloader is null");
                }
                final byte[] buffer = rawLayerLoader.getBuffer();
                if (this.bandInfo != null) {
                    // The line size is set to channels × region width for the target format.
                    // Example: 4 channels over a 300-pixel-wide region give 1200 bytes.
                    this.bandInfo.setLineSize(this.bandInfo.getPixelFormat().getChannelCount() * rectangle3.getWidth());
                }
                ProgressHelper.Update(this.progress, 0);
                // A one-element holder lets applyColorTransform replace the byte array, since the
                // conversion can change its length.
                final byte[][] array2 = { buffer };
                // The TileCompositor's buffer is treated as 40 bpp CMYK and converted to the band
                // format.
                this.applyColorTransform(rectangle3, ColorSpace2.getCmyk40Bpp(), colorSpace2, array2);
                final byte[] array3 = array2[0];
                ProgressHelper.Update(this.progress, 0);
                this.rawLoader.writePixels(rectangle3, array3, point2, point3);
            }
        }
        
        /**
         * outputBuffer and baseBuffer are one instance, so the disposed check keeps the second
         * dispose from running.
         */
        @Override
        protected void releaseManagedResources() {
            if (this.outputBuffer != null && !this.outputBuffer.getDisposed()) {
                this.outputBuffer.dispose();
            }
            if (this.baseBuffer != null && !this.baseBuffer.getDisposed()) {
                this.baseBuffer.dispose();
            }
            super.releaseManagedResources();
        }
        
        /**
         * Builds a painter into rasterBuffer whose chain is the source sink first, then one
         * AlphaMask per given record, clipped to the rectangle, then a PropertyReader that writes
         * the result into rasterBuffer. With no records the source is copied without masking.
         */
        public static Flusher buildRenderer(final PixelSink pixelSink, final RasterBuffer rasterBuffer, final Rectangle2 rectangle2, final RecordBase... array) {
            final ItemList itemList = new ItemList();
            itemList.addItem(pixelSink);
            for (final RecordBase recordBase : array) {
                itemList.addItem(new AlphaMask(recordBase, rectangle2));
            }
            itemList.addItem(new PropertyReader(rasterBuffer));
            final FilterChain filterChain = new FilterChain((PixelSink[]) itemList.toArray(new PixelSink[0]));
            return new Painter(rasterBuffer, filterChain);
        }
        
        /**
         * Gathers the masks of child layers that have a mask and the same layer key as the group
         * test in writePixels. insertItem(0) reverses their order: qualifying children A, B, C
         * give [C's mask, B's mask, A's mask].
         */
        public static RecordBase[] collectMaskLayers(final PsdLayer psdLayer) {
            final ItemList itemList = new ItemList();
            final ItemList childLayers = psdLayer.getChildLayers();
            for (int i = 0; i < childLayers.size(); ++i) {
                if (((PsdLayer) childLayers.get_Item(i)).getLayerMask() != null && ((PsdLayer) childLayers.get_Item(i)).getLayerInfoKey() == 1885434739L) {
                    itemList.insertItem(0, ((PsdLayer) childLayers.get_Item(i)).getLayerMask());
                }
            }
            return (RecordBase[]) itemList.toArray(new RecordBase[0]);
        }
        
        /**
         * Sets the bounds used to draw a layer. A masked layer takes the mask bounds, after
         * re-applying its property record when that has changed. A fill layer without a mask
         * computes bounds from its property record. Fill layers then receive those bounds unless
         * they are empty.
         */
        private static void prepareLayerBounds(final PsdLayer psdLayer, final Size2 size2) {
            final PropertyRecord propertyRecord = (PropertyRecord) psdLayer.findResource(TypeHelper.keyOf(PropertyRecord.class));
            Rectangle2 bounds = Rectangle2.getEmpty();
            if (psdLayer.getLayerMask() != null) {
                if (propertyRecord != null && propertyRecord.hasChanged()) {
                    PsdLayerReader.applyLayerBounds(psdLayer, propertyRecord, size2.getWidth(), size2.getHeight());
                    // Marks the record as applied, so hasChanged reports false next time and the
                    // bounds are not recomputed on every pass.
                    propertyRecord.saveOriginal();
                }
                bounds = psdLayer.getLayerMask().getBounds();
            }
            else if (propertyRecord != null && TypeHelper.isInstance(psdLayer, FillBuilder.class)) {
                bounds = new BoundsCalculator(propertyRecord, size2.getWidth(), size2.getHeight()).computeBounds();
            }
            final FillBuilder fillBuilder = TypeHelper.<FillBuilder>tryCast(psdLayer, FillBuilder.class);
            if (fillBuilder != null && !bounds.isEmpty()) {
                // The size comparison is taken before setBounds overwrites the old bounds, and a
                // new page processor is created only when the size really changed.
                final boolean notEqual = Size2.notEqual(fillBuilder.getLayerBounds().getSize(), bounds.getSize());
                fillBuilder.setBounds(bounds);
                if (notEqual) {
                    fillBuilder.setPageProcessor(new ImagePageProcessor(fillBuilder));
                }
            }
        }
        
        /**
         * Searches backwards from n - 1 for a layer with positive min and max. If none is found
         * the loop ends holding array[0], which is returned even though it failed the test. It
         * returns null only when n is 0 or less.
         */
        private static PsdLayer findLastSizedLayer(final int n, final PsdLayer[] array) {
            if (n <= 0) {
                return null;
            }
            PsdLayer psdLayer = null;
            for (int i = n - 1; i >= 0; --i) {
                psdLayer = array[i];
                if (psdLayer.getMin() > 0 && psdLayer.getMax() > 0) {
                    break;
                }
            }
            return psdLayer;
        }
        
        /**
         * A layer is drawn on its own only if it is visible, areAllChildrenHidden is true, it is
         * not a group, and it either has positive min and max or is an adjustment or fill layer,
         * which may have no pixel size of their own.
         */
        private static boolean isRenderableLayer(final PsdLayer psdLayer) {
            return psdLayer.isVisible() && psdLayer.areAllChildrenHidden() && !TypeHelper.isInstance(psdLayer, GroupLayer.class) && ((psdLayer.getMin() > 0 && psdLayer.getMax() > 0) || TypeHelper.isInstance(psdLayer, AdjustmentLayer.class) || TypeHelper.isInstance(psdLayer, FillBuilder.class));
        }
        
        /**
         * Paints the buffer through the given mask back into itself, so the mask is baked into its
         * alpha. A null mask does nothing.
         */
        private static void applyMaskLayer(final RecordBase recordBase, final RasterBuffer rasterBuffer, final Rectangle2 rectangle2) {
            if (recordBase != null) {
                PaintUtils.paint(rectangle2, buildRenderer(rasterBuffer, rasterBuffer, rectangle2, recordBase));
            }
        }
        
        // Counts the layers after the given index that are clipped to it.
        private int countChildLayers(final int n) {
            // Walks forward while layers have a non-zero clipping byte or are groups. The count is
            // the gap up to the first other layer, less one if the last layer passed was a group.
            // Example: n = 2 with layers 3 and 4 clipped and 5 not gives 5 - 2 - 1 = 2. A count of
            // 0, including when no stopping layer is found or when layer n + 1 stops the walk at
            // once, becomes all remaining layers, length - n - 1.
            int n2 = 0;
            boolean b = false;
            int i = n + 1;
            while (i < this.layers.length) {
                final PsdLayer psdLayer = this.layers[i];
                final boolean instance = TypeHelper.isInstance(psdLayer, GroupLayer.class);
                if ((psdLayer.getClipping() & 0xFF) != 0x0 || instance) {
                    b = instance;
                    ++i;
                    continue;
                }
                n2 = i - n - 1;
                if (b) {
                    --n2;
                }
                break;
            }
            if (n2 == 0) {
                n2 = this.layers.length - n - 1;
            }
            return n2;
        }
        
        /**
         * Composites a group's children into a temporary buffer by running a nested
         * LayerCompositor over them. It then applies the group's own mask and blends the buffer
         * onto the target using the group's layer key and opacity byte. The temporary buffer is
         * closed on every path, including the early return.
         */
        private void renderLayerGroup(final GroupLayer groupLayer, final RasterImageBase rasterImageBase, final Rectangle2 rectangle2) {
            final RasterBuffer rasterBuffer = new RasterBuffer(groupLayer, rectangle2.getWidth(), rectangle2.getHeight());
            try {
                final PropertyReader propertyReader = new PropertyReader(rasterBuffer);
                // The nested pass starts from an all-zero pixel array, so children are composited
                // over transparent black rather than over what is already in the target.
                final int[] pixels = new int[rectangle2.getWidth() * rectangle2.getHeight()];
                final PsdLayer[] children = groupLayer.getChildren();
                final LayerCompositor layerCompositor = new LayerCompositor(children, rectangle2, groupLayer.getHeader(), propertyReader, this.progress);
                try {
                    layerCompositor.writePixels(rectangle2, pixels, rectangle2.getLocation(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
                }
                finally {
                    layerCompositor.close();
                }
                // An invisible region still runs the nested pass before returning, but nothing is
                // blended into the target.
                if (!rectangle2.isVisible()) {
                    return;
                }
                applyMaskLayer(groupLayer.getLayerMask(), rasterBuffer, rectangle2);
                // The blender's offset is the negated left and top, each clamped at zero, so the
                // group buffer lines up with the target. Example: a region at (10, -5) gives an
                // offset of (-10, 0).
                PaintUtils.paint(rectangle2, new Painter(rasterImageBase, new FilterChain(new PixelSink[] { new RegionBlender((ManagedImage) rasterBuffer, rectangle2, groupLayer.getLayerInfoKey(), groupLayer.getOpacityByte(), new Point2(-MathOps.max(0, rectangle2.getLeft()), -MathOps.max(0, rectangle2.getTop()))), new PropertyReader(rasterImageBase) })));
            }
            finally {
                rasterBuffer.close();
            }
        }
        
        /**
         * Adjustment layers above the first index are not drawn by their renderer. Instead the
         * target's current pixels are decoded, run through the layer's tile filter and masks, and
         * blended back into the target within the bounds of the last earlier layer with a pixel
         * size. Text layers, ordinary layers and an adjustment layer at index 0 go to the renderer
         * built for them.
         */
        private void renderLayerAt(final int n, final BaseRenderer renderer, final RasterImageBase rasterImageBase, final Rectangle2 rectangle2, final Point2 point2, final Point2 point3) {
            final PsdLayer psdLayer = this.layers[n];
            if (TypeHelper.<TextFrame>tryCast(psdLayer, TextFrame.class) == null) {
                if (TypeHelper.isInstance(psdLayer, AdjustmentLayer.class)) {
                    if (n >= 1) {
                        final PsdLayer lastSizedLayer = findLastSizedLayer(n, this.layers);
                        if (lastSizedLayer == null) {
                            throw new ArgumentNullException2("layerIndex");
                        }
                        // The adjustment's own mask is placed in the bounds of the layer the
                        // adjustment acts on, not in its own bounds.
                        final AlphaMask alphaMask = new AlphaMask(psdLayer.getLayerMask(), lastSizedLayer.getBounds());
                        final ItemList itemList = new ItemList();
                        itemList.addItem(new DecodingPixelSource(rasterImageBase));
                        itemList.addItem(((AdjustmentLayer) psdLayer).getTileFilter());
                        itemList.addItem(alphaMask);
                        // Masks of matching child layers are chained after the layer's own mask,
                        // in the order collectMaskLayers returns them.
                        for (final RecordBase recordBase : collectMaskLayers(psdLayer)) {
                            itemList.addItem(new AlphaMask(recordBase, lastSizedLayer.getBounds()));
                        }
                        final FilterChain filterChain = new FilterChain((PixelSink[]) itemList.toArray(new PixelSink[0]));
                        PaintUtils.paint(rectangle2, new Painter(rasterImageBase, new FilterChain(new PixelSink[] { new RegionBlender(filterChain, lastSizedLayer.getLayerBounds(), psdLayer.getLayerInfoKey(), psdLayer.getOpacityByte(), new Point2(), false), new PropertyReader(rasterImageBase) })));
                    }
                    else {
                        renderer.draw(rectangle2, rasterImageBase, point2, point3);
                    }
                }
                else {
                    renderer.draw(rectangle2, rasterImageBase, point2, point3);
                }
            }
            else {
                renderer.draw(rectangle2, rasterImageBase, point2, point3);
            }
        }
        
        /**
         * In raw mode this retargets the one shared TileCompositor to the given layer, so
         * renderers built earlier see the new segments as well. Layers must be drawn before the
         * next call. It also requires writePixels to have created the TileCompositor, or the field
         * dereference fails. Text layers get an ImageRenderer and all others a ShapeRenderer.
         */
        private BaseRenderer createLayerRenderer(final PsdLayer psdLayer, final Rectangle2 rectangle2) {
            if (this.rawLoader != null) {
                final TileCompositor rawLayerLoader = this.rawLayerLoader;
                rawLayerLoader.setSegments(psdLayer.getChannels());
                rawLayerLoader.setSourceLayer(psdLayer);
            }
            return TypeHelper.isInstance(psdLayer, TextFrame.class) ? new ImageRenderer(psdLayer, this.canvasSize, this.bandInfo, this.rawLayerLoader) : new ShapeRenderer(psdLayer, this.canvasSize, this.bandInfo, this.rawLayerLoader);
        }
        
        /**
         * Renders a base layer or group into a temporary buffer and paints each following clipped
         * layer onto it, limited by the buffer's alpha. The result is then blended into the target
         * together with the base layer's effects. array[0] returns the number of clipped layers
         * handled, so the caller can skip them. Changing n here affects only this method, because
         * the caller computes its own jump.
         */
        private void renderLayerWithMasks(int n, final RasterImageBase rasterImageBase, final int[] array) {
            final PsdLayer psdLayer = this.layers[n];
            Rectangle2 layerBounds = psdLayer.getLayerBounds();
            RasterBuffer rasterBuffer = null;
            try {
                if (TypeHelper.isInstance(psdLayer, ItemSelector.class) || TypeHelper.isInstance(psdLayer, GroupLayer.class)) {
                    GroupLayer layerForMask = null;
                    if (TypeHelper.isInstance(psdLayer, ItemSelector.class)) {
                        layerForMask = ((ItemSelector) psdLayer).getActiveItem();
                    }
                    else if (TypeHelper.isInstance(psdLayer, GroupLayer.class)) {
                        layerForMask = (GroupLayer) psdLayer;
                    }
                    if (layerForMask == null) {
                        throw new UnsupportedOperationException("Unknown type of layerForMask!");
                    }
                    final Rectangle2 contentBounds = layerForMask.getContentBounds();
                    // The group buffer starts at the origin and reaches the right and bottom edges
                    // of the group's content, so the content keeps its absolute coordinates.
                    layerBounds = new Rectangle2(0, 0, contentBounds.getRight(), contentBounds.getBottom());
                    rasterBuffer = new RasterBuffer(layerForMask, layerBounds);
                    this.renderLayerGroup(layerForMask, rasterBuffer, rasterImageBase.getBounds());
                    // Moves the local index past the group's children and the extra entry, so
                    // clipped layers are counted from there.
                    n += layerForMask.getChildren().length + 1;
                    array[0] = this.countChildLayers(n);
                }
                else {
                    rasterBuffer = new RasterBuffer(psdLayer, psdLayer.getBounds());
                    final Rectangle2 intersect = Rectangle2.intersect(rasterImageBase.getBounds(), layerBounds);
                    // The visible part is converted into coordinates relative to the layer.
                    // Example: layer bounds at (50, 40) and a visible intersect at (60, 40) give a
                    // local rectangle at (10, 0).
                    final Rectangle2 rectangle2 = new Rectangle2(intersect.getLeft() - layerBounds.getLeft(), intersect.getTop() - layerBounds.getTop(), intersect.getWidth(), intersect.getHeight());
                    array[0] = this.countChildLayers(n);
                    if (!rectangle2.isVisible()) {
                        // The progress counter is moved back by the number of clipped layers
                        // before returning, and array[0] is still set so the caller skips those
                        // layers.
                        ProgressHelper.Advance(this.progress, -array[0]);
                        return;
                    }
                    PaintUtils.paint(rectangle2, buildRenderer(new ChannelLayerRenderer(psdLayer), rasterBuffer, layerBounds, psdLayer.getLayerMask()));
                }
                // Built once from the base buffer, so every clipped layer is limited to the base
                // layer's alpha.
                final AlphaMask alphaMask = new AlphaMask(rasterBuffer, rasterBuffer.getBounds());
                for (int i = n; i < n + array[0]; ++i) {
                    // Clipped layers sit at i + 1, just after the base, and hidden ones and groups
                    // are passed over.
                    final PsdLayer psdLayer2 = this.layers[i + 1];
                    ProgressHelper.Update(this.progress, 0);
                    if (psdLayer2.isVisible() && !TypeHelper.isInstance(psdLayer2, GroupLayer.class)) {
                        final Rectangle2 childBounds = psdLayer2.getLayerBounds();
                        final AdjustmentLayer adjustmentLayer = TypeHelper.<AdjustmentLayer>tryCast(psdLayer2, AdjustmentLayer.class);
                        if (adjustmentLayer != null) {
                            // An adjustment applies its filter to the base buffer in place,
                            // limited by the base layer's mask.
                            PaintUtils.paint(rasterBuffer.getBounds(), new Painter(rasterBuffer, new FilterChain(new PixelSink[] { new AdjustmentFilter(adjustmentLayer), new AlphaMask(psdLayer.getLayerMask(), rasterBuffer.getBounds(), true), new PropertyReader(rasterBuffer) })));
                        }
                        else {
                            // The offset maps the child into the base buffer's frame. Example:
                            // base left 100 and child left 120 give x = -20.
                            final Point2 point2 = new Point2(layerBounds.getLeft() - childBounds.getLeft(), layerBounds.getTop() - childBounds.getTop());
                            PaintUtils.paint(rasterBuffer.getBounds(), new Painter(rasterBuffer, new FilterChain(new PixelSink[] { new RegionBlender(new ChannelLayerRenderer(psdLayer2), psdLayer2.getBounds(), psdLayer2.getLayerInfoKey(), psdLayer2.getOpacityByte(), point2), alphaMask, new AlphaMask(psdLayer2.getLayerMask(), childBounds), new PropertyReader(rasterBuffer) })));
                        }
                    }
                }
                final RegionBlender regionBlender = new RegionBlender((ManagedImage) rasterBuffer, layerBounds, psdLayer.getLayerInfoKey(), psdLayer.getOpacity());
                PixelSink pixelSink = new EffectRenderer(psdLayer, rasterImageBase.getBounds());
                final RecordBase[] collectMaskLayers = collectMaskLayers(psdLayer);
                RasterBuffer rasterBuffer2 = null;
                try {
                    // When matching child masks exist, the effect output is first painted through
                    // them into a copy of the target, and that copy becomes the sink after the
                    // blender.
                    if (collectMaskLayers.length > 0) {
                        rasterBuffer2 = new RasterBuffer(rasterImageBase, rasterImageBase.getBounds());
                        final Flusher paramFlusher = buildRenderer(pixelSink, rasterBuffer2, rasterImageBase.getBounds(), collectMaskLayers);
                        PaintUtils.paint(rasterImageBase.getBounds(), paramFlusher);
                        pixelSink = rasterBuffer2;
                    }
                    // The final chain blends the base buffer into the target, then passes it
                    // through the effect sink and writes the result back with a PropertyReader.
                    PaintUtils.paint(rasterImageBase.getBounds(), new Painter(rasterImageBase, new FilterChain(new PixelSink[] { regionBlender, pixelSink, new PropertyReader(rasterImageBase) })));
                }
                finally {
                    if (rasterBuffer2 != null && !rasterBuffer2.getDisposed()) {
                        rasterBuffer2.dispose();
                    }
                }
            }
            finally {
                if (rasterBuffer != null && !rasterBuffer.getDisposed()) {
                    rasterBuffer.dispose();
                }
            }
        }
        
        /**
         * True only when the next layer exists and its clipping byte is exactly 1. At the last
         * index it is false.
         */
        private boolean isNextLayerMasked(final int n) {
            return n + 1 < this.layers.length && (this.layers[n + 1].getClipping() & 0xFF) == 0x1;
        }
        
        /**
         * Turns the CMYK byte buffer in array[0] into targetFormat, replacing the array held in
         * the holder. For a target other than 32 or 40 bpp CMYK, the data is first rendered to
         * RGBA by PixelRenderer when primaryFilter is set, then converted by a registry converter.
         * For a CMYK target it instead inverts the first four bytes of each 5-byte pixel in place.
         */
        private void applyColorTransform(final Rectangle2 rectangle2, ColorSpace2 sourceFormat, final ColorSpace2 targetFormat, final byte[][] array) {
            final boolean same = ColorSpace2.isSame(sourceFormat, ColorSpace2.getCmyk40Bpp());
            if (ColorSpace2.differs(targetFormat, ColorSpace2.getCmyk32Bpp()) && ColorSpace2.differs(targetFormat, ColorSpace2.getCmyk40Bpp())) {
                if (this.primaryFilter != null) {
                    // The RGBA buffer is sized from the canvas size, not from the region, at four
                    // bytes per pixel.
                    final byte[] array2 = new byte[4 * this.canvasSize.getWidth() * this.canvasSize.getHeight()];
                    PixelRenderer.render(rectangle2, array[0], array2, this.primaryFilter, this.secondaryFilter, ColorSpace2.getCmyk40Bpp(), ColorSpace2.getRgba32Bpp(), this.renderContext, this.options);
                    sourceFormat = ColorSpace2.getRgba32Bpp();
                    if (same) {
                        // the fifth byte of each 5-byte source pixel becomes the fourth byte of each output pixel
                        int sourceIndex = 4;
                        for (int i = 3; i < array2.length; i += 4) {
                            array2[i] = array[0][sourceIndex];
                            sourceIndex += 5;
                        }
                    }
                    array[0] = array2;
                }
                // Row strides are channel count × canvas width for both source and target, and
                // palette handling is turned off through ConversionFlags.PaletteIgnore.
                final PixelConverter converter = ConverterRegistry.createConverter(this.canvasSize.getWidth(), this.canvasSize.getHeight(), sourceFormat.getChannelCount() * this.canvasSize.getWidth(), null, sourceFormat, rectangle2, null, targetFormat, targetFormat.getChannelCount() * this.canvasSize.getWidth(), ConversionFlags.PaletteIgnore, null, null, 0, this.renderContext);
                final byte[] array3 = new byte[targetFormat.getChannelCount() * this.canvasSize.getWidth() * this.canvasSize.getHeight()];
                converter.convertBytes(rectangle2, array[0], 0, array3, 0);
                array[0] = array3;
            }
            else {
                // The walk steps by 5 bytes, and the fifth byte of each pixel is left as it is.
                // Example: 0x10 becomes 0xEF.
                for (int j = 0; j < array[0].length; j += 5) {
                    final byte[] array4 = array[0];
                    final int n = j;
                    array4[n] = (byte) ~(array[0][n] & 0xFF);
                    final byte[] array5 = array[0];
                    final int n2 = j + 1;
                    array5[n2] = (byte) ~(array[0][n2] & 0xFF);
                    final byte[] array6 = array[0];
                    final int n3 = j + 2;
                    array6[n3] = (byte) ~(array[0][n3] & 0xFF);
                    final byte[] array7 = array[0];
                    final int n4 = j + 3;
                    array7[n4] = (byte) ~(array[0][n4] & 0xFF);
                }
            }
        }
    }
    
    /**
     * A flusher that asks its LayerCompositor for every region flushed to it, after clipping the
     * region to a fixed rectangle. The constructor used fixes whether the compositor runs in pixel
     * mode or raw mode.
     */
    public static class LayerGroupRenderer extends ResourceBase implements Flusher {
        private PixelSink fallbackRenderer;
        private BytePixelSink rawLoader;
        private final PsdLayer[] layers;
        private final Rectangle2 clipRect;
        private RawDataSettings2 bandInfo;
        private ProviderStreamSource primaryFilter;
        private ProviderStreamSource secondaryFilter;
        private final ProgressStateHolder progress;
        private LayerCompositor compositor;
        private final PsdHeader options;
        
        /**
         * Pixel-mode constructor. The clip rectangle is a copy, so later changes to the caller's
         * rectangle have no effect.
         */
        public LayerGroupRenderer(final PsdLayer[] layers, final Rectangle2 rectangle2, final PsdHeader options, final PixelSink fallbackRenderer, final ProgressStateHolder progress) {
            this.clipRect = new Rectangle2();
            rectangle2.copyTo(this.clipRect);
            this.fallbackRenderer = fallbackRenderer;
            this.progress = progress;
            this.layers = layers;
            this.options = options;
            this.initCompositor();
        }
        
        /**
         * Raw-mode constructor. fallbackRenderer stays null, which makes initCompositor pick the
         * raw-mode LayerCompositor.
         */
        public LayerGroupRenderer(final PsdLayer[] layers, final Rectangle2 rectangle2, final PsdHeader options, final BytePixelSink rawLoader, final RawDataSettings2 bandInfo, final ProviderStreamSource secondaryFilter, final ProviderStreamSource primaryFilter, final ProgressStateHolder progress) {
            this.clipRect = new Rectangle2();
            rectangle2.copyTo(this.clipRect);
            this.rawLoader = rawLoader;
            this.bandInfo = bandInfo;
            this.layers = layers;
            this.primaryFilter = secondaryFilter;
            this.secondaryFilter = primaryFilter;
            this.progress = progress;
            this.options = options;
            this.initCompositor();
        }
        
        @Override
        public final void flush(final Rectangle2 rectangle2) {
            final Rectangle2 intersect = Rectangle2.intersect(this.clipRect, rectangle2);
            if (!intersect.isEmpty() && this.layers != null) {
                this.compositor.writePixels(intersect, (int[]) AllocatorFactory.getAllocator(2).allocate(int.class, (long) rectangle2.getWidth() * rectangle2.getHeight()), intersect.getLocation(), new Point2(intersect.getRight(), intersect.getBottom()));
            }
        }
        
        /**
         * Must run after every field is set, since both constructors call it last and the
         * compositor copies these values.
         */
        private void initCompositor() {
            if (this.fallbackRenderer != null) {
                this.compositor = new LayerCompositor(this.layers, this.clipRect, this.options, this.fallbackRenderer, this.progress);
            }
            else {
                this.compositor = new LayerCompositor(this.layers, this.clipRect, this.options, this.rawLoader, this.bandInfo, this.primaryFilter, this.secondaryFilter, this.progress);
            }
        }
        
        @Override
        protected void releaseManagedResources() {
            if (this.compositor != null && !this.compositor.getDisposed()) {
                this.compositor.dispose();
            }
            super.releaseManagedResources();
        }
        
        /**
         * Forwards the context to the compositor's buffers. It has to be called before painting so
         * conversions in the pass see it.
         */
        public final void setContext(final Object renderContext) {
            this.compositor.setContext(renderContext);
        }
    }
    
    /**
     * Renders a page from a layered image held only through a weak reference, so the image can be
     * collected while this object lives. Every method returns early, false or null once the
     * reference is cleared.
     */
    public static class WeakPageRenderer implements ManagedImage {
        private final WeakReference<PsdImage> sourceRef;
        private RawDataSettings2 bandInfo;
        
        public WeakPageRenderer(final PsdImage psdImage) {
            this.bandInfo = new RawDataSettings2();
            this.sourceRef = new WeakReference<>(psdImage);
        }
        
        @Override
        public final boolean isDirty() {
            final PsdImage psdImage = this.sourceRef.get();
            return psdImage != null && psdImage.getHeader().getColorMode() == 4;
        }
        
        @Override
        public final RawDataSettings2 getSettings() {
            return this.bandInfo;
        }
        
        @Override
        public final void setPixelSink(final Rectangle2 rectangle2, final PixelSink pixelSink) {
            final PsdImage psdImage = this.sourceRef.get();
            if (psdImage == null) {
                return;
            }
            synchronized (psdImage.getSyncRoot()) {
                final PsdLayer[] layers = psdImage.getLayers();
                try {
                    final DefaultProgressStateHolder create = DefaultProgressStateHolder.create(layers.length, psdImage.getLayerInfo().getOptions());
                    final PsdHeader header = psdImage.getHeader();
                    final LayerGroupRenderer layerGroupRenderer = new LayerGroupRenderer(layers, rectangle2, header, pixelSink, create);
                    try {
                        layerGroupRenderer.setContext(this.getContextObject());
                        PaintUtils.paint(rectangle2, layerGroupRenderer);
                    }
                    finally {
                        layerGroupRenderer.close();
                    }
                }
                finally {
                    final PsdLayer[] array = layers;
                    for (int length = array.length, i = 0; i < length; ++i) {
                        final TextFrame textFrame = TypeHelper.<TextFrame>tryCast(array[i], TextFrame.class);
                        if (textFrame != null && textFrame.getResource() != null) {
                            textFrame.getResource().close();
                            textFrame.setResource((RasterImageBase) null);
                        }
                    }
                }
            }
        }
        
        @Override
        public final void processTo(final Rectangle2 rectangle2, final RawDataSettings2 rawDataSettings2, final BytePixelSink rawSaver) {
            final PsdImage psdImage = this.sourceRef.get();
            if (psdImage == null) {
                return;
            }
            this.bandInfo = rawDataSettings2;
            final PsdLayer[] layers = psdImage.getLayers();
            final PsdHeader header = psdImage.getHeader();
            final ContextOptions options = psdImage.getLayerInfo().getOptions();
            final DefaultProgressStateHolder create = DefaultProgressStateHolder.create(psdImage.getLayers().length, options);
            // The image's secondary and primary bitmaps are passed in that order to match the
            // constructor's parameter order.
            final LayerGroupRenderer layerGroupRenderer = new LayerGroupRenderer(layers, rectangle2, header, rawSaver, rawDataSettings2, psdImage.getSecondaryBitmap(), psdImage.getPrimaryBitmap(), create);
            try {
                layerGroupRenderer.setContext(this.getContextObject());
                PaintUtils.paint(rectangle2, layerGroupRenderer);
            }
            finally {
                layerGroupRenderer.close();
            }
        }
        
        /**
         * The image's tag serves as the render context, and it is null once the image is gone.
         */
        private Object getContextObject() {
            final PsdImage psdImage = this.sourceRef.get();
            if (psdImage != null) {
                return psdImage.getTag();
            }
            return null;
        }
    }
    
    /**
     * Supplies one layer's pixels to a sink chain. With a buffer it either copies buffered pixels
     * plus effects, or writes incoming ARGB into its own channel planes. Without a buffer it
     * extracts the layer's pixels directly and applies its effects.
     */
    public static class ChannelLayerRenderer implements PixelSink {
        private final PsdLayer layer;
        private RasterImageBase buffer;
        private int[] pixelData;
        private final Rectangle2 maskRect;
        private ChannelInfo[] channels;
        private final Point2 offset;
        /**
         * Offset of the layer in canvas coordinates, added to local regions in renderLayerRegion.
         */
        private final Rectangle2 layerRect;
        
        public ChannelLayerRenderer(final PsdLayer layer) {
            this.maskRect = new Rectangle2();
            this.offset = new Point2();
            this.layerRect = new Rectangle2();
            this.layer = layer;
            layer.getLayerBounds().copyTo(this.layerRect);
        }
        
        public ChannelLayerRenderer(final RasterImageBase buffer, final PsdLayer layer, final int[] pixelData, final Rectangle2 rectangle2) {
            this.maskRect = new Rectangle2();
            this.offset = new Point2();
            this.layerRect = new Rectangle2();
            this.buffer = buffer;
            this.layer = layer;
            this.pixelData = pixelData;
            rectangle2.copyTo(this.maskRect);
            layer.getLayerBounds().copyTo(this.layerRect);
        }
        
        public ChannelLayerRenderer(final PsdLayer layer, final Rectangle2 rectangle2, final Point2 point2, final Rectangle2 rectangle3, final int[] pixelData) {
            this.maskRect = new Rectangle2();
            this.offset = new Point2();
            this.layerRect = new Rectangle2();
            this.layer = layer;
            rectangle2.copyTo(this.maskRect);
            this.pixelData = pixelData;
            point2.copyTo(this.offset);
            rectangle3.copyTo(this.layerRect);
        }
        
        /**
         * Allocates four planes of min × max bytes each, with channel ids -1, 0, 1 and 2, which
         * renderWithBuffer fills as alpha, red, green and blue. Example: min 3 and max 2 give 6
         * bytes per plane.
         */
        public ChannelLayerRenderer(final RasterImageBase buffer, final PsdLayer layer) {
            this.maskRect = new Rectangle2();
            this.offset = new Point2();
            this.layerRect = new Rectangle2();
            this.buffer = buffer;
            this.layer = layer;
            final ChannelInfo[] channels = { new ChannelInfo(), new ChannelInfo(), new ChannelInfo(), new ChannelInfo() };
            final int length = this.layer.getMin() * this.layer.getMax();
            final byte[] array = new byte[length];
            final byte[] array2 = new byte[length];
            final byte[] array3 = new byte[length];
            final byte[] array4 = new byte[length];
            channels[0].setImageData(array);
            channels[1].setImageData(array2);
            channels[2].setImageData(array3);
            channels[3].setImageData(array4);
            for (int i = 0; i < channels.length; ++i) {
                channels[i].setChannelId((short) (i - 1));
            }
            this.channels = channels;
        }
        
        public final ChannelInfo[] getChannels() {
            return this.channels;
        }
        
        @Override
        public final void writePixels(final Rectangle2 rectangle2, final int[] array, final Point2 point2, final Point2 point3) {
            if (this.buffer != null) {
                this.renderWithBuffer(rectangle2, array, point2, point3);
            }
            else {
                this.renderDirect(array, point2, point3);
            }
        }
        
        private void renderDirect(final int[] array, final Point2 point2, final Point2 point3) {
            // Nothing is drawn if either opacity value is zero.
            if ((this.layer.getOpacityByte() & 0xFF) <= 0 || (this.layer.getOpacity() & 0xFF) <= 0) {
                return;
            }
            // The region spans from point2 to point3. Example: (10, 20) to (30, 25) gives a 20x5
            // rectangle.
            this.renderLayerRegion(array, new Rectangle2(point2.getX(), point2.getY(), point3.getX() - point2.getX(), point3.getY() - point2.getY()), point2, point3, this.layer);
        }
        
        private void renderWithBuffer(final Rectangle2 rectangle2, final int[] array, final Point2 point2, final Point2 point3) {
            // The working rectangle is the part of the point2 to point3 span that lies inside the
            // requested rectangle.
            final Rectangle2 intersect = Rectangle2.intersect(new Rectangle2(point2, new Size2(point3.getX() - point2.getX(), point3.getY() - point2.getY())), rectangle2);
            // Path without channels: shift into layer coordinates, clip to the layer's min × max
            // box and to maskRect, then copy the buffered pixels and blend any effect output over
            // them.
            if (this.getChannels() == null && (this.layer.getOpacityByte() & 0xFF) > 0) {
                intersect.setX(intersect.getX() + this.layer.getLeft());
                intersect.setY(intersect.getY() + this.layer.getTop());
                intersect.intersectWith(new Rectangle2(this.layer.getLeft(), this.layer.getTop(), this.layer.getMin(), this.layer.getMax()));
                intersect.intersectWith(this.maskRect);
                // For negative left or top the caller's point2 is moved as well, so the effect
                // pass starts at the shifted origin.
                if (this.layer.getLeft() < 0) {
                    point2.setX(point2.getX() + this.layer.getLeft());
                }
                if (this.layer.getTop() < 0) {
                    point2.setY(point2.getY() + this.layer.getTop());
                }
                final int[] pixels = this.buffer.readPixels(this.buffer.getBounds());
                if (this.layer.getLayerMask() != null) {
                    PixelOps.fillPixels(this.layer.getLayerBounds(), this.layer.getLayerMask(), pixels);
                }
                PixelOps.copyPixels(array, rectangle2, pixels, this.layer.getLayerBounds());
                final Pair<int[], Rectangle2> applyFxEffects = this.applyFxEffects(array, this.maskRect, point2, point3, this.layer);
                if (applyFxEffects != null) {
                    PixelOps.blendRegion(array, rectangle2, (int[]) applyFxEffects.getFirst(), (Rectangle2) applyFxEffects.getSecond(), this.layer.getLayerInfoKey(), this.layer.getOpacity());
                }
            }
            else if (this.getChannels() != null) {
                final ChannelInfo[] channels = this.getChannels();
                final byte[] imageData = channels[0].getImageData();
                final byte[] imageData2 = channels[1].getImageData();
                final byte[] imageData3 = channels[2].getImageData();
                final byte[] imageData4 = channels[3].getImageData();
                // Plane indices are row-major with min as the row width. Example: min 10 and an
                // intersect from left 2, top 3 to bottom 5 give start 32 and end 52. The end is
                // clamped to min × max.
                final int n = intersect.getLeft() + intersect.getTop() * this.layer.getMin();
                final int n2 = intersect.getLeft() + intersect.getBottom() * this.layer.getMin();
                final int n3 = (n2 > this.layer.getMin() * this.layer.getMax()) ? (this.layer.getMin() * this.layer.getMax()) : n2;
                int n4 = 0;
                // Copies a contiguous index range, unpacking each ARGB int into the alpha, red,
                // green and blue planes.
                for (int i = n; i < n3; ++i) {
                    imageData2[i] = (byte) (array[n4] >> 16 & 0xFF);
                    imageData3[i] = (byte) (array[n4] >> 8 & 0xFF);
                    imageData4[i] = (byte) (array[n4] & 0xFF);
                    imageData[i] = (byte) (array[n4++] >> 24 & 0xFF);
                }
                // The planes are attached and refreshed before writeRegion, so the layer's pixels
                // reflect the written bytes.
                this.layer.setChannels(channels);
                this.layer.refreshChannels();
                this.layer.writeRegion(intersect, array);
            }
        }
        
        private void renderLayerRegion(final int[] array, final Rectangle2 rectangle2, final Point2 point2, final Point2 point3, final PsdLayer psdLayer) {
            // Shifts the local region by the layer's offset into canvas coordinates before
            // extracting pixels.
            final Rectangle2 rectangle3 = new Rectangle2(rectangle2.getLeft() + this.layerRect.getLeft(), rectangle2.getTop() + this.layerRect.getTop(), rectangle2.getWidth(), rectangle2.getHeight());
            final int[] pixels = PixelOps.extractPixels(rectangle3, psdLayer);
            final Pair<int[], Rectangle2> applyFxEffects = this.applyFxEffects(pixels, rectangle3, point2, point3, psdLayer);
            if (applyFxEffects == null) {
                PixelOps.copyPixels(array, rectangle3, pixels, rectangle3);
            }
            else {
                // Effect output may cover more than the layer region, so only its overlap is
                // cropped and blended with the layer's key and opacity.
                final Rectangle2 intersect = Rectangle2.intersect((Rectangle2) applyFxEffects.getSecond(), rectangle3);
                PixelOps.blendRegion(array, rectangle3, PixelOps.cropPixels((int[]) applyFxEffects.getFirst(), (Rectangle2) applyFxEffects.getSecond(), intersect), intersect, psdLayer.getLayerInfoKey(), psdLayer.getOpacity());
            }
        }
        
        // Applies the layer effects of this renderer's layer when they and their master switch are enabled.
        private Pair<int[], Rectangle2> applyFxEffects(final int[] array, final Rectangle2 rectangle2, final Point2 point2, final Point2 point3, final PsdLayer psdLayer) {
            // Reads the resources of this renderer's own layer, although the effects are drawn on
            // the layer passed in. When several LayerEffects are present the last one decides.
            final ContentHeader[] resources = this.layer.getResources();
            boolean effectsEnabled = false;
            LayerEffects layerEffects = null;
            boolean masterSwitchOn = false;
            if (resources != null) {
                for (final ContentHeader contentHeader : resources) {
                    final LayerEffects layerEffects2 = TypeHelper.<LayerEffects>tryCast(contentHeader, LayerEffects.class);
                    if (layerEffects2 != null) {
                        effectsEnabled = layerEffects2.getEnabled();
                        layerEffects = layerEffects2;
                        final KeyedResource effect = layerEffects2.findEffect("masterFXSwitch");
                        if (effect != null) {
                            // The switch value is cast directly to BooleanValue. A missing switch
                            // leaves it false, so no effects are applied.
                            masterSwitchOn = ((BooleanValue) effect).getValue();
                        }
                    }
                }
            }
            if (effectsEnabled && masterSwitchOn) {
                layerEffects.setCanvas(psdLayer);
                // Returns the effect pixels with their rectangle, which callers blend over the
                // base pixels. Null means no effects were drawn.
                return EffectRenderer.applyEffects(array, layerEffects, rectangle2, point2, point3, psdLayer);
            }
            return null;
        }
    }
}
