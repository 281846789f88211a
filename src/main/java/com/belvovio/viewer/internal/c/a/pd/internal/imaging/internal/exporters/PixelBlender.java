/*
 * Composites a stack of image layers over a requested rectangle, producing ARGB pixels for a
 * PixelProcessor or raw bytes for a RawDataCallback. ImageDataProvider is the entry point: under
 * the image's sync object it builds a ClippedRenderer, sets the render state and runs it.
 * ClippedRenderer narrows the area to its bounds and hands it to one LayeredRenderer.
 * LayeredRenderer walks the layer array in order, drawing plain layers, adjustment layers, groups
 * (through a nested LayeredRenderer) and runs of clipped layers into one shared PixelCache, using
 * ProcessorChain pipelines that EffectRunner executes. ProcessingLayer feeds a single layer's
 * pixels, with its layer effects, into those pipelines, and blendColors is a standalone helper for
 * mixing two ARGB values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ImageSourceLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerSnapshot;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RawLayerLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PathsBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment.AdjustmentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill.FillFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasters.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasters.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasters.PixelCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdLayerLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendersteps.PlainRenderStep;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendersteps.RenderStep;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendersteps.TextRenderStep;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.clipping.LayerClipSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.BooleanItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ProcessorChain;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SourceRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

public final class PixelBlender {
    /**
     * Private constructor; the class is used only through its static method and nested types.
     */
    private PixelBlender() {
    }

    /**
     * Mixes color2 over color1, with color2's alpha first scaled by opacity. The result's RGB is a
     * linear blend weighted by that scaled alpha, and its alpha comes from MathUtils.combineAlpha.
     * Example with opacity 1: color1 0xFFFF0000 and color2 0x800000FF give a weight of 128/255, so
     * red becomes 255 - 128 = 127, blue becomes 128 and green stays 0.
     */
    public static int blendColors(int color1, int color2, float opacity) {
        byte alpha1 = (byte) ((color1 >> 24) & 0xFF);
        // A fully transparent color1 returns color2 as it is, so opacity is not applied in this
        // case.
        if ((alpha1 & 0xFF) == 0) {
            return color2;
        }

        // This is color2's alpha after the opacity factor; if it comes out zero, color2
        // contributes nothing and color1 is returned unchanged.
        byte alpha2 = TypeHelper.toByte(((color2 >> 24) & 0xFF) * opacity);
        if ((alpha2 & 0xFF) == 0) {
            return color1;
        }

        byte finalAlpha = MathUtils.combineAlpha(alpha1, alpha2);

        byte r1 = (byte) ((color1 >> 16) & 0xFF);
        byte g1 = (byte) ((color1 >> 8) & 0xFF);
        byte b1 = (byte) (color1 & 0xFF);

        byte r2 = (byte) ((color2 >> 16) & 0xFF);
        byte g2 = (byte) ((color2 >> 8) & 0xFF);
        byte b2 = (byte) (color2 & 0xFF);

        // The weight lies in 0..1 and comes from the scaled alpha; 1 - weight is the share kept
        // from color1.
        float weight = (alpha2 & 0xFF) / 255.0F;

        byte finalR = TypeHelper.toByte((r1 & 0xFF) * (1.0F - weight) + (r2 & 0xFF) * weight);
        byte finalG = TypeHelper.toByte((g1 & 0xFF) * (1.0F - weight) + (g2 & 0xFF) * weight);
        byte finalB = TypeHelper.toByte((b1 & 0xFF) * (1.0F - weight) + (b2 & 0xFF) * weight);

        // Repacks alpha into bits 24-31, red into 16-23, green into 8-15 and blue into 0-7, the
        // same layout the shifts above read.
        return ((finalAlpha & 0xFF) << 24) | ((finalR & 0xFF) << 16) | ((finalG & 0xFF) << 8) | (finalB & 0xFF);
    }

    /**
     * Renders an array of layers into a PixelCache in one of two modes, chosen by the constructor.
     * With a PixelProcessor source, the cache is finally pushed through composer to that source.
     * With a RawDataCallback, composer stays null and the result is read from rawblender,
     * converted from CMYKA and handed to the callback. process is the drawing entry;
     * ImageDataProvider sets the render state through ClippedRenderer.setState before each run.
     */
    public static class LayeredRenderer extends DisposableObject2 implements PixelProcessor {
        private PixelProcessor source;
        private SourceRenderer composer;
        private StreamSource2 sourceProfile;
        private StreamSource2 targetProfile;
        private RawDataSettings2 rawDataSettings;
        /**
         * Both constructors assign the same PixelCache to target and cache, so writes through
         * either one are seen through the other.
         */
        private final RasterImage2 target;
        private final RasterImage2 cache;
        private final ProgressHandler progress;
        private final PsdLayer[] layers;
        /**
         * Width and height of the source rectangle; process uses them for mask application and
         * convertFormat for its raw buffers.
         */
        private final Size2 size = new Size2();
        /**
         * A non-null rawLoader selects raw mode in process and createStep.
         */
        private RawDataCallback rawLoader;
        private Object state;
        private final PsdHeader header;
        /**
         * Created on the first process call in raw mode, then rebound to each layer by createStep;
         * its pixels are the raw result.
         */
        private RawLayerLoader rawblender;

        public LayeredRenderer(PsdLayer[] layers, Rectangle2 sourceRect, PsdHeader header, PixelProcessor source, ProgressHandler progress) {
            this.layers = layers;
            sourceRect.getSize().CloneTo(size);
            // The cache covers the canvas from the origin to the source rectangle's right and
            // bottom edges, so absolute coordinates index it directly: a source rectangle at
            // (10,20) sized 100x50 gives a 110x70 canvas.
            Rectangle2 canvas = new Rectangle2(0, 0, sourceRect.getWidth() + sourceRect.getLeft(), sourceRect.getHeight() + sourceRect.getTop());
            this.header = header;
            cache = new PixelCache(canvas);
            target = cache;
            this.source = source;
            this.progress = progress;
            // composer later copies the cache content into source over the rendered rectangle; a
            // non-null composer is what marks ARGB mode.
            composer = new SourceRenderer(target, this.source);
        }

        /**
         * Raw-mode constructor: source and composer stay null, and the cache covers the source
         * rectangle itself rather than a canvas from the origin.
         */
        public LayeredRenderer(PsdLayer[] layers, Rectangle2 sourceRect, PsdHeader header, RawDataCallback rawloader, RawDataSettings2 rawDataSettings,
                StreamSource2 sourceProfile, StreamSource2 targetProfile, ProgressHandler progress) {
            this.layers = layers;
            this.header = header;
            sourceRect.getSize().CloneTo(size);
            this.rawDataSettings = rawDataSettings;
            this.rawLoader = rawloader;
            this.sourceProfile = sourceProfile;
            this.targetProfile = targetProfile;
            this.progress = progress;
            cache = new PixelCache(sourceRect);
            target = cache;
        }

        /**
         * Stores the state for the pixel conversions in convertFormat and passes it on to the
         * cache as its source.
         */
        public final void setState(Object state) {
            this.state = state;
            cache.setSource(state);
            target.setSource(state);
        }

        @Override
        public final void process(Rectangle2 rect, int[] dest, Point2 min, Point2 max) {
            Rectangle2 localRect = rect.Clone();

            // The incoming dest pixels become the backdrop for the first layer.
            cache.saveArgb32Pixels(localRect, dest);

            // The raw output format is read before the loop; if it is null here, it is read from
            // the settings again after the layers are drawn.
            PixelFormat2 rawPixelDataFormat = null;
            if (rawDataSettings != null) {
                rawPixelDataFormat = rawDataSettings.getPixelDataFormat();
            }
            // In raw mode the blender is made once per renderer and bound to the first layer, so
            // raw mode needs a non-empty layer array; otherwise layers[0] throws.
            if ((rawLoader != null) && (rawblender == null)) {
                rawblender = new RawLayerLoader(localRect);
                rawblender.setLayer(layers[0]);
                rawblender.setTiles(layers[0].getChannels());
            }

            if (composer == null) {
                ProgressHelper.notifyProgress(progress, 2);
            }

            // The loop index is moved forward inside the body when a group or a clipped run has
            // consumed later entries, so those entries are not drawn twice.
            for (int i = 0; i < layers.length; i++) {
                PsdLayer layer = layers[i];

                // A step is built for every entry, groups included; in raw mode createStep also
                // rebinds rawblender to this layer's channels.
                RenderStep step = createStep(layer, localRect);

                LayerGroup smartshape = TypeHelper.asType(layer, LayerGroup.class);
                // Only a group whose getGroupEnd is a different object is drawn here; an entry
                // that is its own group end is passed over.
                if (smartshape != null) {
                    LayerGroup group = smartshape.getGroupEnd();
                    if (!ObjectUtils.areEqual(group, smartshape)) {
                        ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);

                        // j is the index right after the group's children: a group at 5 with 3
                        // children gives j = 9, and once i is set to j the loop goes on at 10.
                        int j = i + smartshape.getChildCount() + 1;
                        // nextVisible is true when the entry after j exists and has clipping flag
                        // 1, meaning clipped layers follow the group.
                        boolean nextVisible = isNextLayerHidden(j);

                        // A pass-through group is skipped unless the layer after it is clipped
                        if (group.getBlendKey() == 0x70617373L && !nextVisible) {
                            continue;
                        }
                        // The group and the clipped layers after it are drawn together; next
                        // receives how many entries after the group were consumed.
                        if (nextVisible) {
                            int[] next = new int[] { 0 };
                            renderLayerRange(i, target, next);
                            i = j + next[0];
                        } else {
                            // No clipped layers follow, so the group is composited straight onto
                            // target.
                            renderGroup(smartshape, target, localRect);
                            i = j;
                        }
                    }
                } else if (isRenderableLayer(layer)) {
                    // A modified PathsBlock resource is applied to the layer as its mask at the
                    // renderer's size before drawing, and saveOriginal is then called on it.
                    if (layer.getBlock() != null) {
                        PathsBlock ten = (PathsBlock) layer.getResource(TypeHelper.getKey(PathsBlock.class));
                        if ((ten != null) && ten.isModified()) {
                            PsdLayerLoader.applyLayerMask(layer, ten, size.getWidth(), size.getHeight());
                            ten.saveOriginal();
                        }
                    }

                    // When the next layer is clipped to this one, renderLayerRange draws both, and
                    // next[0] holds how many following layers to skip.
                    if (isNextLayerHidden(i)) {
                        int[] next = new int[] { 0 };
                        renderLayerRange(i, target, next);
                        i += next[0];
                    } else {
                        renderLayer(i, step, target, localRect, min, max);
                    }
                }

                // One relative progress step is reported per loop pass, not one per skipped entry.
                ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
            }

            if ((rawPixelDataFormat == null) && (rawDataSettings != null)) {
                rawPixelDataFormat = rawDataSettings.getPixelDataFormat();
            }

            // ARGB mode: the composed cache is rendered through source over the requested
            // rectangle.
            if (composer != null) {
                composer.render(localRect);
            } else {
                // Raw mode needs both the blender made before the loop and the callback; a missing
                // one stops with ArgumentNullException before any bytes are produced.
                if (rawblender == null) {
                    throw new ArgumentNullException("The Rawlayerloader is null");
                }
                if (rawLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }
                byte[] processed = rawblender.getPixels();
                // Each output line holds one byte per channel per pixel: 5 channels and width 100
                // give a line size of 500.
                if (rawDataSettings != null) {
                    rawDataSettings.setLineSize(rawDataSettings.getPixelDataFormat().getChannelsCount() * localRect.getWidth());
                }
                ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);

                // convertFormat may replace the buffer, so the buffer is passed in a one-element
                // array and read back afterwards.
                byte[][] refProcessed = new byte[][] { processed };
                // The blended bytes are treated as CMYKA here; the target format comes from the
                // raw settings.
                convertFormat(localRect, PixelFormat2.getCmyka(), rawPixelDataFormat, refProcessed);
                processed = refProcessed[0];
                ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);

                // min and max from the caller are passed unchanged along with the converted bytes.
                rawLoader.process(localRect, processed, min, max);
            }
        }

        @Override
        protected void releaseManagedResources() {
            if ((target != null) && !target.getDisposed()) {
                target.dispose();
            }
            if ((cache != null) && !cache.getDisposed()) {
                cache.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Builds a pipeline that takes pixels from source, passes them through one LayerList per
         * mask over cacheRectangle, and writes the result into cache. The masks are added to the
         * chain in the order given. With no masks, the chain is source followed directly by the
         * cache adapter. The returned renderer runs this chain over whatever area it is given.
         */
        public static FillRenderer buildPipeline(PixelProcessor source, PixelCache cache, Rectangle2 cacheRectangle, PsdBlock... masks) {
            ItemList<PixelProcessor> pipeline = new ItemList<PixelProcessor>();

            pipeline.addItem(source);
            for (PsdBlock mask : masks) {
                pipeline.addItem(new LayerList(mask, cacheRectangle));
            }
            pipeline.addItem(new CacheSourceAdapter(cache));

            ProcessorChain processors = new ProcessorChain((PixelProcessor[]) pipeline.toArray(new PixelProcessor[0]));
            return new SourceRenderer(cache, processors);
        }

        // Masks of the pass-through layers linked to the layer, in reverse order
        public static PsdBlock[] getMaskBlocks(PsdLayer layer) {
            ItemList<PsdBlock> masks = new ItemList<PsdBlock>();
            ItemList<PsdLayer> linkedLayers = layer.getLinkedLayers();
            for (int i = 0; i < linkedLayers.size(); i++) {
                // Only linked layers that have a block and carry the pass-through blend key
                // contribute: linked layers A, B, C that all qualify give [C, B, A]. If no layer
                // qualifies, the result is an empty array.
                if ((linkedLayers.get_Item(i).getBlock() != null) && (linkedLayers.get_Item(i).getBlendKey() == 0x70617373L)) {
                    masks.insertItem(0, linkedLayers.get_Item(i).getBlock());
                }
            }
            return (PsdBlock[]) masks.toArray(new PsdBlock[0]);
        }

        /**
         * Converts the blended raw bytes in processed[0] to targetFormat. For a target other than
         * CMYK or CMYKA, the bytes are optionally colour-managed to RGBA with the profiles and
         * then run through a converter from ConverterRegistry. For a CMYK or CMYKA target, the
         * four colour bytes of each pixel are inverted in place.
         */
        private void convertFormat(Rectangle2 rectangle, PixelFormat2 sourceFormat, PixelFormat2 targetFormat, byte[][] processed) {
            boolean isUnzipped = PixelFormat2.op_Equality(sourceFormat, PixelFormat2.getCmyka());
            if (PixelFormat2.op_Inequality(targetFormat, PixelFormat2.getCmyk()) && PixelFormat2.op_Inequality(targetFormat, PixelFormat2.getCmyka())) {
                if (sourceProfile != null) {
                    // The colour-managed result holds 4 bytes per pixel for the whole renderer
                    // size, not only for the rectangle.
                    byte[] buffer = new byte[4 * size.getWidth() * size.getHeight()];
                    PixelLoader.composePixels(rectangle, processed[0], buffer, sourceProfile, targetProfile, PixelFormat2.getCmyka(),
                            PixelFormat2.getRgba32Bpp(), state, header);
                    // From here on the buffer is RGBA, so the converter below reads it in that
                    // format.
                    sourceFormat = PixelFormat2.getRgba32Bpp();
                    // Alpha is carried over from the 5-byte CMYKA source, where it sits at byte 4
                    // of each pixel, to byte 3 of each 4-byte RGBA pixel: for the third pixel, n
                    // is 11 and m is 14.
                    if (isUnzipped) {
                        int m = 4;
                        for (int n = 3; n < buffer.length; n += 4, m += 5) {
                            buffer[n] = processed[0][m];
                        }
                    }
                    processed[0] = buffer;
                }

                // The converter works on full rows of the renderer width; its source and target
                // strides are the channel count times that width.
                PixelConverterBase converter = ConverterRegistry.convertPixels(size.getWidth(), size.getHeight(),
                        sourceFormat.getChannelsCount() * size.getWidth(), null, sourceFormat, rectangle, null, targetFormat,
                        targetFormat.getChannelsCount() * size.getWidth(), 0, null, null, 0, state);

                // The output is sized for the whole renderer area in the target format and then
                // replaces processed[0].
                byte[] target = new byte[targetFormat.getChannelsCount() * size.getWidth() * size.getHeight()];
                converter.convert(rectangle, processed[0], 0, target, 0);
                processed[0] = target;
            } else {
                // Each pixel takes 5 bytes; the first four are inverted (0x20 becomes 0xDF) and
                // the fifth is left as it is.
                for (int i = 0; i < processed[0].length; i += 5) {
                    processed[0][i] = (byte) ~(processed[0][i] & 0xFF);
                    processed[0][i + 1] = (byte) ~(processed[0][i + 1] & 0xFF);
                    processed[0][i + 2] = (byte) ~(processed[0][i + 2] & 0xFF);
                    processed[0][i + 3] = (byte) ~(processed[0][i + 3] & 0xFF);
                }
            }
        }

        /**
         * Walks back from i - 1 to the first layer with positive width and height. With i of 0 or
         * less it returns null. If no earlier layer has area, it returns layers[0], the last one
         * examined, even though that layer is empty.
         */
        private static PsdLayer findPreviousVisible(int i, PsdLayer[] layers) {
            if (i <= 0) {
                return null;
            }

            PsdLayer previous = null;
            for (int j = i - 1; j >= 0; j--) {
                previous = layers[j];
                if ((previous.getWidth() > 0) && (previous.getHeight() > 0)) {
                    break;
                }
            }

            return previous;
        }

        /**
         * True only for a LayerGroup that reports a group boundary; every other layer gives false.
         */
        private static boolean hasGroupBoundary(PsdLayer layer) {
            LayerGroup smartshape = TypeHelper.asType(layer, LayerGroup.class);
            return (smartshape != null) && smartshape.isGroupBoundary();
        }

        /**
         * A layer is drawn by the layer loop only when it is visible, has content and is not a
         * group. It must also either have positive width and height or be an adjustment or fill
         * layer, since those may have no pixel area of their own.
         */
        private static boolean isRenderableLayer(PsdLayer layer) {
            return layer.isVisible() && layer.hasContent() && !TypeHelper.hasType(layer, LayerGroup.class)
                    && (((layer.getWidth() > 0) && (layer.getHeight() > 0)) || TypeHelper.hasType(layer, AdjustmentLayer.class)
                            || TypeHelper.hasType(layer, FillFormat.class));
        }

        /**
         * Draws the group's children through a nested LayeredRenderer into a temporary PixelCache
         * and applies the group-end entry's mask to that cache. It then blends the cache onto
         * target with the group-end entry's blend key and fill opacity. The blend settings and the
         * mask come from getGroupEnd, not from root.
         */
        private void renderGroup(LayerGroup root, RasterImage2 target, Rectangle2 sourceRectangle) {
            LayerGroup group = root.getGroupEnd();
            PixelCache cache = new PixelCache(root, sourceRectangle.getWidth(), sourceRectangle.getHeight());
            try {
                CacheSourceAdapter source = new CacheSourceAdapter(cache);
                // A zeroed buffer is the nested renderer's starting dest, so the children are
                // drawn over pixels that are all zero.
                int[] cachedPixels = new int[sourceRectangle.getWidth() * sourceRectangle.getHeight()];
                PsdLayer[] children = root.getChildren();

                // The nested renderer's source writes into the temporary cache, so its final
                // composer step fills that cache.
                LayeredRenderer imageRenderer = new LayeredRenderer(children, sourceRectangle, root.getHeader(), source, progress);
                try {
                    imageRenderer.process(sourceRectangle, cachedPixels, sourceRectangle.getLocation(), new Point2(sourceRectangle.getRight(),
                            sourceRectangle.getBottom()));
                } finally {
                    // The nested renderer is closed even when processing throws; the temporary
                    // cache stays open until the outer finally.
                    imageRenderer.close();
                }

                // A rectangle with no area leaves target unchanged.
                if (sourceRectangle.hasArea()) {
                    PsdBlock mask = group.getBlock();
                    renderMask(mask, cache, sourceRectangle);

                    // The offset moves the cache back by the rectangle's left and top, each
                    // clamped at 0: a rectangle at (30, -5) gives an offset of (-30, 0).
                    PixelProcessor rasterizer = new LayerRasterizer((CacheSource) cache, sourceRectangle, group.getBlendKey(), group.getFillOpacity(),
                            new Point2(-MathUtils.max(0, sourceRectangle.getLeft()), -MathUtils.max(0, sourceRectangle.getTop())));
                    // The chain reads the group cache through the rasterizer and writes the result
                    // into target.
                    PixelProcessor target2 = new CacheSourceAdapter(target);
                    ProcessorChain processors = new ProcessorChain(new PixelProcessor[] { rasterizer, target2 });

                    FillRenderer composer = new SourceRenderer(target, processors);
                    EffectRunner.run(sourceRectangle, composer);
                }
            } finally {
                cache.close();
            }
        }

        /**
         * A null mask leaves the cache as it is. Otherwise the cache is both the source and the
         * destination of the pipeline, so the mask is applied in place over boundary.
         */
        private static void renderMask(PsdBlock mask, PixelCache maskData, Rectangle2 boundary) {
            if (mask != null) {
                FillRenderer maskRenderer = buildPipeline(maskData, maskData, boundary, mask);
                EffectRunner.run(boundary, maskRenderer);
            }
        }

        /**
         * Text and plain layers are drawn by their prebuilt step. An adjustment layer past index 0
         * instead reworks pixels already in target. Its chain reads target and applies the
         * adjustment's data source, the layer's own mask and any linked pass-through masks over
         * the bounds of the previous layer with area. The result is blended back into target with
         * the layer's blend key and fill opacity. An adjustment at index 0 falls back to its step.
         */
        private void renderLayer(int i, RenderStep previousResult, RasterImage2 target, Rectangle2 sourceRectangle, Point2 min, Point2 max) {
            PsdLayer layer = layers[i];
            TextItem text = TypeHelper.asType(layer, TextItem.class);
            if (text != null) {
                previousResult.render(sourceRectangle, target, min, max);
            } else if (TypeHelper.hasType(layer, AdjustmentLayer.class)) {
                if (i >= 1) {
                    // vl can be layers[0] with no area when no earlier layer has any; its bounds
                    // then limit the masks.
                    PsdLayer vl = findPreviousVisible(i, layers);
                    LayerList mask = new LayerList(layer.getBlock(), vl.getBounds());
                    ItemList<PixelProcessor> processors = new ItemList<PixelProcessor>();
                    processors.addItem(new ImageSourceLayer(target));
                    processors.addItem(((AdjustmentLayer) layer).getDataSource());
                    processors.addItem(mask);
                    for (PsdBlock adjustmentMask : getMaskBlocks(layer)) {
                        processors.addItem(new LayerList(adjustmentMask, vl.getBounds()));
                    }

                    PixelProcessor source = new ProcessorChain((PixelProcessor[]) processors.toArray(new PixelProcessor[0]));

                    PixelProcessor rasterizer = new LayerRasterizer(source, vl.getLayerBounds(), layer.getBlendKey(), layer.getFillOpacity(), new Point2(),
                            false);
                    PixelProcessor target2 = new CacheSourceAdapter(target);
                    ProcessorChain processors2 = new ProcessorChain(new PixelProcessor[] { rasterizer, target2 });

                    FillRenderer composer = new SourceRenderer(target, processors2);
                    EffectRunner.run(sourceRectangle, composer);
                } else {
                    previousResult.render(sourceRectangle, target, min, max);
                }
            } else {
                previousResult.render(sourceRectangle, target, min, max);
            }
        }

        /**
         * In raw mode, rawblender is pointed at this layer's channels and the layer before the
         * step is built, so process must have created it first. Text layers get a TextRenderStep
         * and all other layers a PlainRenderStep; both share the size, the raw settings and the
         * blender.
         */
        private RenderStep createStep(PsdLayer layer, Rectangle2 sourceRectangle) {
            if (rawLoader != null) {
                rawblender.setTiles(layer.getChannels());
                rawblender.setLayer(layer);
            }
            if (TypeHelper.hasType(layer, TextItem.class)) {
                return new TextRenderStep(layer, size, rawDataSettings, rawblender);
            } else {
                return new PlainRenderStep(layer, size, rawDataSettings, rawblender);
            }
        }

        /**
         * Draws a base layer, or a group, together with the layers clipped to it. The base goes
         * into a temporary cache, and each following clipped layer is blended into that cache,
         * limited by the base's shape. The cache is then blended onto target with the base's blend
         * key and opacity, limited by LayerClipSource and any linked pass-through masks. next[0]
         * returns how many entries after the base were consumed.
         */
        private void renderLayerRange(int current, RasterImage2 target, int[] next) {
            PsdLayer firstLayer = layers[current];

            Rectangle2 layerBounds = firstLayer.getLayerBounds();
            PixelCache singleLayer = null;

            try {
                // A group base is drawn with renderGroup into a cache that reaches from the origin
                // to the group's right and bottom edges. current then moves past the children, so
                // the clipped run is counted after them.
                if (TypeHelper.hasType(firstLayer, LayerGroup.class)) {
                    LayerGroup group = (LayerGroup) firstLayer;
                    group.getGroupBounds().CloneTo(layerBounds);
                    layerBounds = new Rectangle2(0, 0, layerBounds.getRight(), layerBounds.getBottom());

                    singleLayer = new PixelCache(firstLayer, layerBounds);
                    renderGroup(group, singleLayer, target.getBounds());

                    current = current + group.getChildCount() + 1;
                    next[0] = countSkippedLayers(current);
                } else {
                    singleLayer = new PixelCache(firstLayer, firstLayer.getBounds());

                    // For a plain base, the overlap of target and layer is moved into layer
                    // coordinates: target (0,0,200,200) and layer (150,150,100,100) overlap at
                    // (150,150,50,50), which becomes (0,0,50,50).
                    Rectangle2 intersectionBounds = Rectangle2.intersect(target.getBounds(), layerBounds);
                    Rectangle2 remapIntersectionBounds = new Rectangle2(intersectionBounds.getLeft() - layerBounds.getLeft(), intersectionBounds.getTop()
                            - layerBounds.getTop(), intersectionBounds.getWidth(), intersectionBounds.getHeight());

                    next[0] = countSkippedLayers(current);
                    // With no overlap nothing is drawn. next[0] is already set, so the caller
                    // still skips the clipped layers, and the negative count is reported to
                    // progress.
                    if (!remapIntersectionBounds.hasArea()) {
                        ProgressHelper.notifyProgress(progress, -next[0]);
                        return;
                    }

                    // The base layer's pixels go through its own mask into the temporary cache,
                    // only over the overlapping part.
                    PixelProcessor layer = new ProcessingLayer(firstLayer);
                    FillRenderer singleRenderer = buildPipeline(layer, singleLayer, layerBounds, firstLayer.getBlock());
                    EffectRunner.run(remapIntersectionBounds, singleRenderer);
                }

                // The base cache also serves as the clipping shape for every layer in the run.
                LayerList firstLayerShape = new LayerList(singleLayer, singleLayer.getBounds());
                // i runs over the next[0] entries after current, handling layers[i + 1]. Hidden
                // layers and groups are passed over but still count toward the skip.
                for (int i = current; i < current + next[0]; i++) {
                    PsdLayer layer = layers[i + 1];
                    ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
                    if (!layer.isVisible() || TypeHelper.hasType(layer, LayerGroup.class)) {
                        continue;
                    }

                    Rectangle2 layerRectangle = layer.getLayerBounds();
                    AdjustmentLayer adjustment = TypeHelper.asType(layer, AdjustmentLayer.class);
                    FillRenderer fillRasterizer;
                    // A clipped adjustment reworks the base cache in place, limited by the base
                    // layer's mask.
                    if (adjustment != null) {
                        PixelProcessor[] adjustmentSourceProcessors = { new AdjustmentSource(adjustment),
                                new LayerList(firstLayer.getBlock(), singleLayer.getBounds(), true), new CacheSourceAdapter(singleLayer) };
                        ProcessorChain adjustmentSource = new ProcessorChain(adjustmentSourceProcessors);
                        fillRasterizer = new SourceRenderer(singleLayer, adjustmentSource);
                        EffectRunner.run(singleLayer.getBounds(), fillRasterizer);
                    } else {
                        // delta moves a clipped layer into base coordinates: a base left of 100
                        // and a clipped left of 120 give x = -20.
                        Point2 delta = new Point2(layerBounds.getLeft() - layerRectangle.getLeft(), layerBounds.getTop() - layerRectangle.getTop());
                        PixelProcessor processingLayer = new LayerRasterizer(new ProcessingLayer(layer), layer.getBounds(), layer.getBlendKey(),
                                layer.getFillOpacity(), delta);

                        // The clipped layer is blended with its blend key and fill opacity, cut to
                        // the base shape and to its own mask, then written into the base cache.
                        PixelProcessor[] firstLayerProcessors = { processingLayer, firstLayerShape,
                                new LayerList(layer.getBlock(), layerRectangle), new CacheSourceAdapter(singleLayer) };
                        ProcessorChain firstLayerPipeline = new ProcessorChain(firstLayerProcessors);
                        fillRasterizer = new SourceRenderer(singleLayer, firstLayerPipeline);
                        EffectRunner.run(singleLayer.getBounds(), fillRasterizer);
                    }
                }

                // The base is blended here with its overall opacity, while the clipped layers
                // above used their fill opacity.
                LayerRasterizer processingLayer = new LayerRasterizer((CacheSource) singleLayer, layerBounds, firstLayer.getBlendKey(),
                        firstLayer.getOpacity());
                PixelProcessor clippingSource = new LayerClipSource(firstLayer, target.getBounds());
                PsdBlock[] maskBlocks = getMaskBlocks(firstLayer);
                PixelCache maskCache = null;
                try {
                    // Linked pass-through masks are first drawn over the clipping source into
                    // their own cache, which then replaces that source in the final chain.
                    if (maskBlocks.length > 0) {
                        maskCache = new PixelCache(target, target.getBounds());
                        FillRenderer maskRenderer = buildPipeline(clippingSource, maskCache, target.getBounds(), maskBlocks);
                        EffectRunner.run(target.getBounds(), maskRenderer);
                        clippingSource = maskCache;
                    }
                    CacheSourceAdapter payload = new CacheSourceAdapter(target);
                    PixelProcessor[] layerSourceProcessors = { processingLayer, clippingSource, payload };
                    ProcessorChain layerSource = new ProcessorChain(layerSourceProcessors);
                    SourceRenderer layerRenderer = new SourceRenderer(target, layerSource);
                    EffectRunner.run(target.getBounds(), layerRenderer);
                } finally {
                    // The mask cache and the base cache are disposed in finally blocks, so both
                    // are released even when rendering throws.
                    if ((maskCache != null) && !maskCache.getDisposed()) {
                        maskCache.dispose();
                    }
                }
            } finally {
                if ((singleLayer != null) && !singleLayer.getDisposed()) {
                    singleLayer.dispose();
                }
            }
        }

        /**
         * Scans forward from current + 1 past entries that have a non-zero clipping flag or a
         * group boundary, and stops at the first entry with neither. The count is the number of
         * entries in between. If the last entry passed over was a group boundary, one fewer is
         * counted. Example: current 4, entries 5 and 6 clipped and 7 not gives 2.
         */
        private int countSkippedLayers(int current) {
            int toSkip = 0;
            boolean hasFreeTransformFlag = false;
            for (int i = current + 1; i < layers.length; i++) {
                PsdLayer nextLayer = layers[i];
                boolean nextHasRasterData = hasGroupBoundary(nextLayer);

                if (((nextLayer.getClippingFlag() & 0xFF) != 0) || nextHasRasterData) {
                    hasFreeTransformFlag = nextHasRasterData;
                    continue;
                }

                toSkip = i - current - 1;
                if (hasFreeTransformFlag) {
                    toSkip--;
                }

                break;
            }
            // A count of 0 becomes the number of all entries after current. This happens both when
            // no stopping entry is found and when the entry right after current stops the scan.
            if (toSkip == 0) {
                toSkip = layers.length - current - 1;
            }

            return toSkip;
        }

        /**
         * True only when a next entry exists and its clipping flag is exactly 1, whereas
         * countSkippedLayers accepts any non-zero flag.
         */
        private boolean isNextLayerHidden(int i) {
            return (i + 1 < layers.length) && ((layers[i + 1].getClippingFlag() & 0xFF) == 1);
        }
    }

    /**
     * FillRenderer front for a LayeredRenderer. It keeps a copy of the bounds, builds the renderer
     * once in its constructor and limits each render call to those bounds.
     */
    public static class ClippedRenderer extends DisposableObject2 implements FillRenderer {
        private final PsdLayer[] layers;
        private final Rectangle2 bounds = new Rectangle2();
        private final PsdHeader header;
        private PixelProcessor source;
        private RawDataCallback rawLoader;
        private RawDataSettings2 rawSettings;
        private StreamSource2 sourceProfile;
        private StreamSource2 targetProfile;
        private final ProgressHandler progress;
        private LayeredRenderer renderer;

        public ClippedRenderer(PsdLayer[] layers, Rectangle2 bounds, PsdHeader header, PixelProcessor source, ProgressHandler progress) {
            // The bounds are copied, so later changes to the caller's rectangle do not affect this
            // renderer.
            bounds.CloneTo(this.bounds);
            this.source = source;
            this.progress = progress;
            this.layers = layers;
            this.header = header;

            // The renderer is built last because createRenderer reads the fields set above.
            createRenderer();
        }

        public ClippedRenderer(PsdLayer[] layers, Rectangle2 bounds, PsdHeader header, RawDataCallback rawloader, RawDataSettings2 rawSettings,
                StreamSource2 sourceProfile, StreamSource2 targetProfile, ProgressHandler progress) {
            bounds.CloneTo(this.bounds);
            this.rawLoader = rawloader;
            this.rawSettings = rawSettings;
            this.layers = layers;
            this.sourceProfile = sourceProfile;
            this.targetProfile = targetProfile;
            this.header = header;
            this.progress = progress;

            createRenderer();
        }

        @Override
        public final void render(Rectangle2 boundary) {
            Rectangle2 rectangle = Rectangle2.intersect(bounds, boundary);
            if (rectangle.isEmpty() || (layers == null)) {
                return;
            }

            int[] rows = (int[]) ArrayFactory.forRank(2).createArray(Integer.TYPE, (long) boundary.getWidth() * boundary.getHeight());
            // min is the overlap's top-left corner and max its bottom-right corner.
            renderer.process(rectangle, rows, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        /**
         * A non-null source picks the ARGB-mode LayeredRenderer; otherwise the raw-mode one is
         * built with the loader, the settings and the profiles.
         */
        private void createRenderer() {
            if (source != null) {
                renderer = new LayeredRenderer(layers, bounds, header, source, progress);
            } else {
                renderer = new LayeredRenderer(layers, bounds, header, rawLoader, rawSettings, sourceProfile, targetProfile, progress);
            }
        }

        @Override
        protected void releaseManagedResources() {
            if ((renderer != null) && !renderer.getDisposed()) {
                renderer.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Forwards the state to the inner renderer, which exists from construction on.
         */
        public final void setState(Object state) {
            renderer.setState(state);
        }
    }

    /**
     * CacheSource over a PsdImage. Both load methods lock on the image's sync object and build a
     * ClippedRenderer over the requested rectangle, with a progress tracker sized to the layer
     * count. They then set the image's render state on it and run it with EffectRunner.
     */
    public static class ImageDataProvider implements CacheSource {
        private final PsdImage source;
        /**
         * Starts as fresh settings and is replaced by the settings passed to each loadRawData
         * call.
         */
        private RawDataSettings2 rawDataSettings;

        public ImageDataProvider(PsdImage source) {
            this.rawDataSettings = new RawDataSettings2();
            this.source = source;
        }

        @Override
        public final boolean isRawDataAvailable() {
            // Raw data is reported as available only when the header's colour mode equals 4.
            return source.getHeader().getColorMode() == 4;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            return rawDataSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 croppedBounds, PixelProcessor output) {
            ImageDataProvider sourceProvider = this;
            synchronized (source.getSyncObject()) {
                try {
                    ProgressTracker progress = ProgressTracker.create(source.getLayers().length, source.getImageInfo().getOptions());

                    PsdHeader header = source.getHeader();
                    ClippedRenderer fillRenderer = new ClippedRenderer(source.getLayers(), croppedBounds, header, output, progress);

                    try {
                        fillRenderer.setState(sourceProvider.getState());
                        EffectRunner.run(croppedBounds, fillRenderer);
                    } finally {
                        // close runs in finally, so the renderer's caches are released even when
                        // rendering throws.
                        fillRenderer.close();
                    }
                } finally {
                    // Whatever the outcome, cached rasters of text layers are disposed and cleared
                    // after the load, so the next load does not reuse them.
                    PsdLayer[] layers = source.getLayers();
                    for (PsdLayer layer : layers) {
                        TextItem smartBase = TypeHelper.asType(layer, TextItem.class);
                        if ((smartBase != null) && (smartBase.getCachedRaster() != null)) {
                            smartBase.getCachedRaster().dispose();
                            smartBase.setCachedRaster((RasterImage2) null);
                        }
                    }
                }
            }
        }

        @Override
        public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, RawDataCallback loader) {
            ImageDataProvider sourceProvider = this;
            synchronized (source.getSyncObject()) {
                // Kept so that getRawDataSettings reports the settings of the last raw load.
                rawDataSettings = settings;
                PsdLayer[] layers = source.getLayers();
                PsdHeader header = source.getHeader();
                ImageDataOptions options = source.getImageInfo().getOptions();
                ProgressTracker progress = ProgressTracker.create(source.getLayers().length, options);

                ClippedRenderer fillRenderer = new ClippedRenderer(layers, rectangle, header, loader, settings, source.getSourceProfile(),
                        source.getTargetProfile(), progress);
                try {
                    fillRenderer.setState(sourceProvider.getState());
                    EffectRunner.run(rectangle, fillRenderer);
                } finally {
                    fillRenderer.close();
                }
            }
        }

        /**
         * Null when there is no image; otherwise the image's render state, which reaches the
         * renderers through setState.
         */
        private Object getState() {
            if (source != null) {
                return source.getRenderState();
            }
            return null;
        }
    }

    /**
     * Feeds one layer's pixels into a pipeline. Without a target, it extracts the layer's pixels
     * for the requested area, runs the layer effects and writes or blends the result into the
     * buffer. With a target, it either draws the target's pixels through the layer's mask and
     * effects or, when planes are set, stores the buffer into the layer's channel planes.
     */
    public static class ProcessingLayer implements PixelProcessor {
        private final PsdLayer node;
        /**
         * Stays empty unless a constructor copies one in; renderToTarget intersects the drawn area
         * with it.
         */
        private final Rectangle2 clipBounds = new Rectangle2();
        private final Rectangle2 layerBounds = new Rectangle2();
        private final Point2 offset = new Point2();
        private RasterImage2 target;
        private int[] offsets;
        private ChannelData[] planes;

        /**
         * Only the layer is known here, so process goes through renderNode.
         */
        public ProcessingLayer(PsdLayer node) {
            this.node = node;
            node.getLayerBounds().CloneTo(layerBounds);
        }

        public ProcessingLayer(RasterImage2 target, PsdLayer node, int[] offsets, Rectangle2 clipBounds) {
            this.target = target;
            this.node = node;
            this.offsets = offsets;
            clipBounds.CloneTo(this.clipBounds);
            node.getLayerBounds().CloneTo(layerBounds);
        }

        /**
         * Takes the layer bounds from originalBounds rather than from the layer itself.
         */
        public ProcessingLayer(PsdLayer node, Rectangle2 clipBounds, Point2 offset, Rectangle2 originalBounds, int[] offsets) {
            this.node = node;
            clipBounds.CloneTo(this.clipBounds);
            this.offsets = offsets;
            offset.CloneTo(this.offset);
            originalBounds.CloneTo(layerBounds);
        }

        /**
         * Allocates four layer-sized planes, alpha first, then red, green and blue, with ids -1,
         * 0, 1 and 2 (i - 1 for index i). With planes set, process stores incoming pixels into
         * them.
         */
        public ProcessingLayer(RasterImage2 target, PsdLayer node) {
            this.target = target;
            this.node = node;

            final int MAX_CHANNEL_COUNT = 4;
            ChannelData[] channels = new ChannelData[MAX_CHANNEL_COUNT];
            for (int i = 0; i < channels.length; i++) {
                channels[i] = new ChannelData();
            }

            byte[] channelTransparency = new byte[this.node.getWidth() * this.node.getHeight()];
            byte[] redChannel = new byte[this.node.getWidth() * this.node.getHeight()];
            byte[] greenChannel = new byte[this.node.getWidth() * this.node.getHeight()];
            byte[] blueChannel = new byte[this.node.getWidth() * this.node.getHeight()];

            channels[0].setData(channelTransparency);
            channels[1].setData(redChannel);
            channels[2].setData(greenChannel);
            channels[3].setData(blueChannel);

            for (int i = 0; i < channels.length; i++) {
                channels[i].setId((short) (i - 1));
            }

            planes = channels;
        }

        public final ChannelData[] getPlanes() {
            return planes;
        }

        public final void setPlanes(ChannelData[] value) {
            planes = value;
        }

        public final int[] getOffsets() {
            return offsets;
        }

        public final void setOffsets(int[] value) {
            offsets = value;
        }

        @Override
        public final void process(Rectangle2 bounds, int[] bitsCache, Point2 min, Point2 max) {
            if (target != null) {
                renderToTarget(bounds, bitsCache, min, max);
            } else {
                renderNode(bitsCache, min, max);
            }
        }

        private void renderNode(int[] bitsCache, Point2 min, Point2 max) {
            // Nothing is drawn when fill opacity or opacity is 0. The area is the min-max box: min
            // (10,20) and max (60,70) give (10,20,50,50).
            if (((node.getFillOpacity() & 0xFF) > 0) && ((node.getOpacity() & 0xFF) > 0)) {
                Rectangle2 bounds = new Rectangle2(min.getX(), min.getY(), max.getX() - min.getX(), max.getY() - min.getY());
                renderWithMask(bitsCache, bounds, min, max, node);
            }
        }

        private void renderToTarget(Rectangle2 boundary, int[] bufCache, Point2 min, Point2 max) {
            // The drawn area is the min-max box cut to boundary.
            Rectangle2 bounds = new Rectangle2(min, new Size2(max.getX() - min.getX(), max.getY() - min.getY()));
            bounds = Rectangle2.intersect(bounds, boundary);
            // Without planes and with non-zero fill opacity, the target's pixels are masked,
            // copied, run through the effects and blended into bufCache.
            if ((planes == null) && ((node.getFillOpacity() & 0xFF) > 0)) {
                // The area is moved by the layer offset and cut to the layer rectangle and to
                // clipBounds.
                bounds.setX(bounds.getX() + node.getOffsetX());
                bounds.setY(bounds.getY() + node.getOffsetY());
                bounds.intersect(new Rectangle2(node.getOffsetX(), node.getOffsetY(), node.getWidth(), node.getHeight()));
                bounds.intersect(clipBounds);

                // A negative offset is added to min in place, so the caller's point changes too:
                // an offsetX of -15 moves min.x from 0 to -15.
                if (node.getOffsetX() < 0) {
                    min.setX(min.getX() + node.getOffsetX());
                }

                if (node.getOffsetY() < 0) {
                    min.setY(min.getY() + node.getOffsetY());
                }

                // The whole target is loaded, and the layer's mask, if any, is applied to that
                // copy.
                int[] sourceBuf = target.loadArgb32Pixels(target.getBounds());
                if (node.getBlock() != null) {
                    ImageUtils.applyMask(node.getLayerBounds(), node.getBlock(), sourceBuf);
                }

                ImageUtils.copyRegion(bufCache, boundary, sourceBuf, node.getLayerBounds());

                ImagePair<int[], Rectangle2> result = applyEffects(bufCache, clipBounds, min, max, node);
                if (result != null) {
                    ImageUtils.compositeRegion(bufCache, boundary, result.getFirst(), result.getSecond(), node.getBlendKey(), node.getOpacity());
                }
            } else if (planes != null) {
                ChannelData[] buf = getPlanes();

                byte[] alpha = buf[0].getData();
                byte[] red = buf[1].getData();
                byte[] green = buf[2].getData();
                byte[] blue = buf[3].getData();

                // Each bounds row is its own run in the planes, which are layer-width rows, capped
                // at width*height. Example: width 100, left 10 and top 2 start the first row at
                // index 210; bufCache is read in order from its start.
                int offset = bounds.getLeft() + bounds.getTop() * node.getWidth();
                // The write limit is the row start plus the bottom rows, capped at the plane
                // length: width 100, left 10 and bottom 50 give 5010, capped at 4000 for height
                // 40.
                int maxOffset = bounds.getLeft() + bounds.getBottom() * node.getWidth();
                if (maxOffset > node.getWidth() * node.getHeight()) {
                    maxOffset = node.getWidth() * node.getHeight();
                }

                int j = 0;
                for (int row = 0; row < bounds.getHeight(); row++) {
                    for (int col = 0; col < bounds.getWidth(); col++) {
                        int i = offset + row * node.getWidth() + col;
                        // Indices past the limit are skipped, but j still advances, so bufCache
                        // stays aligned with the bounds rows.
                        if (i < maxOffset) {
                            red[i] = (byte) ((bufCache[j] >> 16) & 0xFF);
                            green[i] = (byte) ((bufCache[j] >> 8) & 0xFF);
                            blue[i] = (byte) (bufCache[j] & 0xFF);
                            alpha[i] = (byte) ((bufCache[j] >> 24) & 0xFF);
                        }
                        j++;
                    }
                }

                // The filled planes are handed to the layer and flushed, and the buffer is then
                // also saved into the layer at bounds.
                node.setChannelData(buf);
                node.flushPixels();
                node.saveArgb32Pixels(bounds, bufCache);
            }
        }

        /**
         * Shifts bounds by the layer's left and top into the layer's placement, takes the layer's
         * pixels for that area and runs its effects. Without active effects, the pixels are copied
         * into pixelsData. Otherwise the effect output is cropped to where it overlaps bounds and
         * blended with the layer's blend key and opacity. Example: bounds (0,0,50,50) with layer
         * left 30 and top 40 give (30,40,50,50).
         */
        private void renderWithMask(int[] pixelsData, Rectangle2 bounds, Point2 min, Point2 max, PsdLayer node) {
            int[] maskedData = null;
            bounds = new Rectangle2(bounds.getLeft() + layerBounds.getLeft(), bounds.getTop() + layerBounds.getTop(), bounds.getWidth(), bounds.getHeight());
            maskedData = ImageUtils.extractRegion(bounds, node);

            ImagePair<int[], Rectangle2> result = applyEffects(maskedData, bounds, min, max, node);

            if (result == null) {
                ImageUtils.copyRegion(pixelsData, bounds, maskedData, bounds);
            } else {
                Rectangle2 clipped = Rectangle2.intersect(result.getSecond(), bounds);
                ImageUtils.compositeRegion(pixelsData, bounds,
                        ImageUtils.cropPixels((int[]) result.getFirst(), result.getSecond(), clipped), clipped, node.getBlendKey(), node.getOpacity());
            }
        }

        /**
         * Scans the layer's records for LayerStyle entries, each one found replacing the earlier,
         * so the last one decides. The masterFXSwitch value is kept from the last style that has
         * that descriptor. Effects run only when that style is enabled and the switch is true;
         * otherwise null is returned, which callers take to mean no effects.
         */
        private ImagePair<int[], Rectangle2> applyEffects(int[] dataToManipulate, Rectangle2 rect, Point2 min, Point2 max, PsdLayer node) {
            RecordHeader[] additionalInfo = this.node.getRecords();
            boolean allEffectsEnabled = false;
            LayerStyle layerEffect = null;
            boolean effectsOverlap = false;
            if (additionalInfo != null) {
                for (RecordHeader item : additionalInfo) {
                    LayerStyle effect = (LayerStyle) TypeHelper.asType(item, LayerStyle.class);
                    if (effect != null) {
                        allEffectsEnabled = effect.isEnabled();
                        layerEffect = effect;

                        KeyedResource fxSwitch = effect.findDescriptor("masterFXSwitch");
                        if (fxSwitch != null) {
                            effectsOverlap = ((BooleanItem) fxSwitch).getValue();
                        }
                    }
                }
            }

            if (allEffectsEnabled && effectsOverlap) {
                // The style is attached to the layer before its effects run.
                layerEffect.attachCanvas(node);
                return applyEffectStack(dataToManipulate, layerEffect, rect, min, max, node);
            }

            return null;
        }

        /**
         * Applies the style's effects from the last resource to the first. Each enabled effect
         * receives the current pixels and clones of the bounds and points, so its changes to them
         * stay with that effect. A null reply keeps the previous result. With no enabled effect,
         * the input pixels and a copy of bounds come back rather than null, so callers still blend
         * instead of copying.
         */
        private static ImagePair<int[], Rectangle2> applyEffectStack(int[] pixelsData, LayerStyle layerEffects, Rectangle2 bounds, Point2 min, Point2 max,
                PsdLayer node) {
            ImagePair<int[], Rectangle2> result = null;

            int effectsCount = layerEffects.getResources().size();

            result = new ImagePair<int[], Rectangle2>(pixelsData, bounds.Clone());
            for (int i = effectsCount - 1; i >= 0; i--) {
                Effect2 effect = (Effect2) layerEffects.getResources().get_Item(i);
                if (effect.isEnabled()) {
                    ImagePair<int[], Rectangle2> reply = effect.applyEffect(result.getFirst(), layerEffects, result.getSecond().Clone(), min.Clone(),
                            max.Clone(), node);
                    if (reply != null) {
                        result = reply;
                    }
                }
            }

            return result;
        }

        /**
         * Copies entry index of the style's parallel arrays into a LayerSnapshot, adding the
         * layer's offsets to the edge values and using the flag as opacity, then composites the
         * snapshot onto the style. A zero flag skips the entry.
         */
        private static void applyShadowAt(PsdLayer node, LayerStyle layerEffects, int index) {
            if ((layerEffects.getFlags()[index] & 0xFF) == 0) {
                return;
            }

            LayerSnapshot layerSnapshot = new LayerSnapshot();
            layerSnapshot.setTop(layerEffects.getLeftEdges()[index] + node.getOffsetX());
            layerSnapshot.setBottom(layerEffects.getTopEdges()[index] + node.getOffsetBottom());
            layerSnapshot.setLeft(layerEffects.getRightEdges()[index] + node.getOffsetY());
            layerSnapshot.setRight(layerEffects.getBottomEdges()[index] + node.getOffsetRight());
            layerSnapshot.setWidth(layerEffects.getChannelDepths()[index]);
            layerSnapshot.setHeight(layerEffects.getChannelLengths()[index]);
            layerSnapshot.setOpacity(layerEffects.getFlags()[index]);
            layerSnapshot.setDataSize(layerEffects.getOffsets()[index]);
            layerSnapshot.setPixels(layerEffects.getChannelData()[index]);

            layerEffects.compositeOnto(layerSnapshot);
        }
    }
}
