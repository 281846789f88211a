/*
 * Composites a stack of layered-image layers over a pixel region, producing either packed ARGB
 * values handed on to a pixel processor or raw channel bytes converted to a requested format and
 * handed to a raw loader. PsdDataLoader is the entry point: each load request builds a
 * LayerStackTask, which applies pending warps, allocates an index buffer and drives one
 * LayerStackProcessor over the region. The processor first stores the incoming pixels as its
 * canvas, then walks the layers in array order. Plain layers are drawn through draw operations,
 * groups are rendered by a nested processor, and clipping runs are built up in a scratch image
 * that is then blended back onto the canvas. LayerRenderer reads or writes one layer's pixels and
 * resolves effect masks, and the static blend method mixes two ARGB values using a scaled front
 * alpha.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.compositing;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.colorprofiles.ColorProfile;
import com.belvovio.viewer.internal.c.a.ps.events.ProgressListener;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.LayerResource;
import com.belvovio.viewer.internal.psd.layer.PaletteLayer;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.resources.LayerInfoResource;
import com.belvovio.viewer.internal.psd.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.shape.VectorMaskLayer;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OpaquePixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerCompositor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerMaskProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PartialPixelLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ProcessorChain;
import com.belvovio.viewer.internal.c.a.ps.internal.bounds.LayerBounds;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.color.TiledPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.drawing7.internal.operations.DrawOperation;
import com.belvovio.viewer.internal.drawing7.internal.operations.ElementDrawOperation;
import com.belvovio.viewer.internal.drawing7.internal.operations.TextDrawOperation;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.EffectsProcessor;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer.FillLayerRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryBitmap;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressInfoSource;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.PsdLayerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.warp.WarpFilter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

/**
 * Composites Photoshop layer stacks into ARGB or raw pixel data.
 */
public class AntiDiagonalPaintContext {

    /**
     * Mixes the packed ARGB colour index1 over index0. A fully transparent back returns index1
     * untouched, with no opacity applied. A front whose alpha scales to zero returns index0.
     * Otherwise the result alpha comes from MathUtils.combineAlpha, and each colour channel is a
     * linear mix weighted only by the scaled front alpha. For example, back opaque black and front
     * opaque white at opacity 0.5 give a front alpha of toByte(127.5), a weight of about 0.5, and
     * colour channels near the halfway value.
     */
    public static int blend(int index0, int index1, float opacity) {
        final byte back_a = (byte)((index0 >> 24) & 0xff);

        // The alpha is held in a signed byte, so it is masked back to 0..255 before the zero test.
        if((back_a & 0xff) == 0) {
            return index1;
        }

        // Opacity scales only the front alpha, so an opacity of 0 always takes the early return
        // that yields index0.
        final byte front_a_int = TypeHelper.toByte((float)((index1 >> 24) & 0xff) * opacity);
        if((front_a_int & 0xff) == 0) {
            return index0;
        }

        // The result alpha is computed apart from the colour mix below, so the colour weight
        // ignores the back alpha.
        final byte a = MathUtils.combineAlpha(back_a, front_a_int);

        final byte image_r = (byte)((index0 >> 16) & 0xff);
        final byte image_g = (byte)((index0 >> 8) & 0xff);
        final byte image_b = (byte)(index0 & 0xff);


        final byte r = (byte)((index1 >> 16) & 0xff);
        final byte g = (byte)((index1 >> 8) & 0xff);
        final byte b = (byte)(index1 & 0xff);

        // The weight x runs from 0 to 1: at 0 the back colour is kept, and at 1 the front colour
        // replaces it.
        final float x = (front_a_int & 0xff) / 255.0f;
        final byte new_r = TypeHelper.toByte((image_r & 0xff) * (1.0f - x) + (r & 0xff) * x);
        final byte new_g = TypeHelper.toByte((image_g & 0xff) * (1.0f - x) + (g & 0xff) * x);
        final byte new_b = TypeHelper.toByte((image_b & 0xff) * (1.0f - x) + (b & 0xff) * x);
        // Repacks alpha, red, green and blue into the usual 0xAARRGGBB layout.
        return (((a & 0xff) << 24)) | (((new_r & 0xff) & 0xff) << 16) | (((new_g & 0xff) & 0xff) << 8) | ((new_b & 0xff) & 0xff);
    }

    /// <summary>
    /// Processes layer stack
    /// </summary>
    public static class LayerStackProcessor extends DisposableResource implements PixelProcessor {
        /**
         * The layers are processed in array order. A group marker is followed by entries that the
         * loop steps over as one block.
         */
        private final PsdLayer[] layers;
        /**
         * The size of the requested rectangle. It sizes the conversion buffers and is the fallback
         * size for layers that have no container.
         */
        private final Size2 size;
        private PixelProcessor outputProcessor;
        /**
         * Both constructors set this field to the same instance as bitmap, so writes through
         * either name reach one image.
         */
        private final RasterImage3 outputBitmap;
        private RawDataLoader rawLoader;
        /**
         * Created on the first raw-mode call to process and then rebound to each layer in turn by
         * createDrawOperation. It stays null in ARGB mode.
         */
        private LayerCompositor compositor;
        private ConversionOptions conversionOptions;
        private ColorProfile cmykProfile;
        private final ProgressInfoSource progressInfo;
        private ColorProfile rgbProfile;
        /**
         * Non-null only when the ARGB constructor is used. At the end of process, its presence
         * selects the ARGB output path over the raw one.
         */
        private PartialImageLoader imageLoader;
        private ImageResource header;
        private Object tag;
        private final RasterImage3 bitmap;

        /**
         * Builds the ARGB variant. The canvas spans from the origin to the rectangle's right and
         * bottom edges, so absolute coordinates inside the rectangle fit. For example, a rectangle
         * at (10,20) of size 100x50 gets a 110x70 bitmap.
         */
        public LayerStackProcessor(final PsdLayer[] layers, final Rectangle2 rectangle, final ImageResource header, final PixelProcessor outputProcessor, final ProgressInfoSource progressInfo) {
            this.layers = layers;
            this.size = rectangle.getSize();
            final Rectangle2 adjustedRect = new Rectangle2(0, 0, rectangle.getWidth() + rectangle.getLeft(), rectangle.getHeight() + rectangle.getTop());
            this.header = header;
            this.bitmap = new MemoryBitmap(adjustedRect);
            this.outputBitmap = this.bitmap;
            this.outputProcessor = outputProcessor;
            this.progressInfo = progressInfo;
            // Wraps the canvas and the caller's processor. At the end of process it pushes the
            // composited region through that processor.
            this.imageLoader = new PartialImageLoader(this.outputBitmap, outputProcessor);
        }

        /**
         * Builds the raw variant. The canvas is exactly the rectangle, imageLoader stays null, and
         * compositor is created lazily, so process ends on the raw-conversion path.
         */
        public LayerStackProcessor(final PsdLayer[] layers, final Rectangle2 rectangle, final ImageResource header,
                                   final RawDataLoader rawLoader, final ConversionOptions conversionOptions,
                                   final ColorProfile cmykProfile, final ColorProfile rgbProfile,
                                   final ProgressInfoSource progressInfo) {
            this.layers = layers;
            this.header = header;
            this.size = rectangle.getSize();
            this.conversionOptions = conversionOptions;
            this.rawLoader = rawLoader;
            this.cmykProfile = cmykProfile;
            this.rgbProfile = rgbProfile;
            this.progressInfo = progressInfo;
            this.bitmap = new MemoryBitmap(rectangle);
            this.outputBitmap = this.bitmap;
        }

        @ProtectionSettings.SettingsContainer(settings = { @ProtectionSettings(feature = "virtualization", enabled = false), @ProtectionSettings(feature = "homomorphic encryption", enabled = true) })
        public final void setTag(final Object value) {
            this.bitmap.setTag(value);
            this.outputBitmap.setTag(value);
        }

        /**
         * Runs the warp filter only on visible images. Hidden images keep their pending state
         * unchanged here.
         */
        public static void applyWarp(final LayeredImage image) {
            if (image.isVisible()) {
                new WarpFilter().processImage(image);
            }
        }

        /**
         * Composites every layer onto the canvas for one region, then emits the result. The
         * incoming indexes are saved first and serve as the background that the layers are drawn
         * over.
         */
        @Override
        public final void process(final Rectangle2 rectangleCurrent, final int[] indexes, final Point2 start, final Point2 end) {
            // Works on a copy, so later steps cannot change the caller's rectangle.
            final Rectangle2 rectangle = rectangleCurrent.copy();
            this.bitmap.saveArgb32Pixels(rectangle, indexes);
            PixelFormat2 outpixel = null;
            if (this.conversionOptions != null) {
                outpixel = this.conversionOptions.getPixelDataFormat();
            }
            // The compositor is built once per processor and first bound to layer 0, so the raw
            // path needs at least one layer.
            if (this.rawLoader != null && this.compositor == null) {
                this.compositor = new LayerCompositor(rectangle);
                this.compositor.setLayer(this.layers[0]);
                this.compositor.setChannels(this.layers[0].getChannels());
            }

            // Only the raw path advances progress here, by two steps.
            if (this.imageLoader == null) {
                ProgressUtils.advanceProgress(this.progressInfo, 2);
            }
            for (int index = 0; index < this.layers.length; index++) {
                final PsdLayer layer = this.layers[index];
                // A draw operation is made for every entry, including entries that are skipped. In
                // raw mode this also rebinds the compositor to that layer.
                final DrawOperation handler = this.createDrawOperation(layer, rectangle);
                final PaletteLayer recordLayer = TypeHelper.tryCast(layer, PaletteLayer.class);
                if (recordLayer != null) {
                    final LayerRecord record = recordLayer.getRelatedGroup();
                    ProgressUtils.addProgressListener(this.progressInfo, ProgressListener.RelativeProgress);
                    // A group marker at index with n child layers gives skip = index + n + 1.
                    // After the loop increment, processing resumes at index + n + 2. For example,
                    // a marker at 3 with 2 children resumes at 7.
                    final int skip = index + record.getLayers().length + 1;
                    final boolean clippedByNext = this.isClippedByNext(skip);
                    // 1885434739 is the 'pass' (pass-through) blend mode key
                    final boolean isPassThrough = record.getBlendModeKey() == 1885434739L;
                    // An unclipped pass-through group does not advance index, so the next
                    // iterations composite its children one by one straight onto the canvas. The
                    // progress call at the end of the loop body is skipped for the marker.
                    if (isPassThrough && !clippedByNext) {
                        continue;
                    }
                    if (clippedByNext) {
                        final int[] newIndex = { 0 };
                        // processClippedRange reports through newIndex how many clipped entries
                        // follow the group, so index also steps past them.
                        this.processClippedRange(index, this.outputBitmap, newIndex);
                        index = skip + newIndex[0];
                    }
                    else {
                        // A normal group is rendered separately and blended as a whole, after
                        // which its span is skipped.
                        this.processLayerRecord(record, this.outputBitmap, rectangle);
                        index = skip;
                    }
                }
                else if (isRenderable(layer)) {
                    // Layer bounds and vector-mask renderers are refreshed before drawing, using
                    // the container's size when the layer has one.
                    applyLayerSize(layer, (layer.getContainer() != null) ? layer.getContainer().getSize() : this.size);
                    if (this.isClippedByNext(index)) {
                        final int[] newIndex2 = { 0 };
                        // The anchor and its clipped layers are drawn together, and the count
                        // written to newIndex2 skips the clipped layers in this loop.
                        this.processClippedRange(index, this.outputBitmap, newIndex2);
                        index += newIndex2[0];
                    }
                    else {
                        this.renderLayerAt(index, handler, this.outputBitmap, rectangle, start, end);
                    }
                }
                ProgressUtils.addProgressListener(this.progressInfo, ProgressListener.RelativeProgress);
            }
            if (outpixel == null && this.conversionOptions != null) {
                outpixel = this.conversionOptions.getPixelDataFormat();
            }
            // In ARGB mode the canvas goes through the caller's processor. Otherwise the
            // compositor's byte buffer is converted and given to the raw loader.
            if (this.imageLoader != null) {
                this.imageLoader.process(rectangle);
            }
            else {
                if (this.compositor == null) {
                    // Both checks guard the raw path. With a null raw loader the compositor is
                    // never built, so the first message is the one raised.
                    throw new ArgumentNullException("The Rawlayerloader is null");
                }
                if (this.rawLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }
                // The compositor's buffer is treated as CMYKA, five bytes per pixel, as
                // convertPixelFormat expects.
                byte[] channelRaw = this.compositor.getBuffer();
                if (this.conversionOptions != null) {
                    // Each output row holds the target format's channel count times the region
                    // width, in bytes.
                    this.conversionOptions.setLineSize(this.conversionOptions.getPixelDataFormat().getChannelsCount() * rectangle.getWidth());
                }
                ProgressUtils.addProgressListener(this.progressInfo, ProgressListener.RelativeProgress);
                // A one-element array lets convertPixelFormat replace the buffer with a newly
                // allocated one.
                final byte[][] buf = { channelRaw };
                this.convertPixelFormat(rectangle, PixelFormat2.getCmykaFormat(), outpixel, buf);
                channelRaw = buf[0];
                ProgressUtils.addProgressListener(this.progressInfo, ProgressListener.RelativeProgress);
                this.rawLoader.process(rectangle, channelRaw, start, end);
            }
        }

        @Override
        protected void releaseManagedResources() {
            if (this.outputBitmap != null && !this.outputBitmap.getDisposed()) {
                this.outputBitmap.dispose();
            }
            if (this.bitmap != null && !this.bitmap.getDisposed()) {
                this.bitmap.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Builds a chain that reads from source, applies each given mask in order, and writes into
         * bitmap. The chain is wrapped in a loader over that bitmap, so running it over a region
         * passes the pixels through the chain and stores them.
         */
        public static PaintOperation createClipTask(final PixelProcessor source, final MemoryBitmap bitmap, final Rectangle2 rectangle, final ResourceBlock2... cliping) {
            final EntryIterable<PixelProcessor> list = new EntryIterable<PixelProcessor>();
            list.addItem(source);
            for (final ResourceBlock2 resourceBlock2 : cliping) {
                list.add(new LayerMaskProcessor(resourceBlock2, rectangle));
            }
            list.add(new OffsetArgbWriter(bitmap));
            final ProcessorChain compiledSource = new ProcessorChain(list.toArray(new PixelProcessor[0]));
            return new PartialImageLoader(bitmap, compiledSource);
        }

        /**
         * Same chain as createClipTask, but it reads and writes a CachedImage.
         */
        public static PaintOperation createCachedClipTask(final PixelProcessor source, final CachedImage bitmap, final Rectangle2 rectangle, final ResourceBlock2... cliping) {
            final EntryIterable<PixelProcessor> list = new EntryIterable<PixelProcessor>();
            list.addItem(source);
            for (final ResourceBlock2 resourceBlock2 : cliping) {
                list.add(new LayerMaskProcessor(resourceBlock2, rectangle));
            }
            list.add(new OffsetArgbWriter(bitmap));
            final ProcessorChain compiledSource = new ProcessorChain(list.toArray(new PixelProcessor[0]));
            return new PartialImageLoader(bitmap, compiledSource);
        }

        /**
         * Gathers the masks of parents whose blend mode is pass-through. Each match is inserted at
         * index 0, so the list comes out in reverse of getParentLayers order. For example, parents
         * [A, B] that both match give [B, A]. Parents without mask data are skipped.
         */
        public static ResourceBlock2[] collectClippingMasks(final PsdLayer layer) {
            final EntryIterable<ResourceBlock2> masks = new EntryIterable<ResourceBlock2>();
            final EntryIterable<PsdLayer> allLayers = layer.getParentLayers();
            int i = 0;
            while (i < allLayers.size()) {
                // masks of pass-through ('pass') parents, outermost first
                if (allLayers.get_Item(i).getLayerMaskData() != null && allLayers.get_Item(i).getBlendModeKey() == 1885434739L) {
                    masks.insertItem(0, allLayers.get_Item(i).getLayerMaskData());
                }
                ++i;
            }
            return masks.toArray(new ResourceBlock2[0]);
        }

        /**
         * Updates a layer's bounds before drawing. A masked layer that is not a vector-mask layer
         * gets its bounds applied only when its image resource asks for an update. A vector-mask
         * layer takes bounds computed from its image resource.
         */
        private static void applyLayerSize(final PsdLayer layer, final Size2 size) {
            final ImageResourceBlock imageResourceBlock = (ImageResourceBlock)layer.findResource(TypeHelper.typeOf(ImageResourceBlock.class));
            final VectorMaskLayer vectorMaskLayer = TypeHelper.tryCast(layer, VectorMaskLayer.class);
            Rectangle2 bounds = Rectangle2.getEmpty();
            if (layer.getLayerMaskData() != null && vectorMaskLayer == null) {
                if (imageResourceBlock != null && imageResourceBlock.isUpdateRequired()) {
                    PsdLayerReader.applyLayerBounds(layer, imageResourceBlock, size.getWidth(), size.getHeight());
                    // Clearing the flag makes later calls skip the bounds update until the
                    // resource asks again.
                    imageResourceBlock.markUpdated();
                    bounds = layer.getLayerMaskData().getMaskRectangle();
                }
            }
            else if (imageResourceBlock != null && vectorMaskLayer != null) {
                final LayerBounds layerBounds = new LayerBounds(imageResourceBlock, size.getWidth(), size.getHeight());
                bounds = layerBounds.compute();
            }
            // Empty bounds leave the vector-mask layer unchanged.
            if (vectorMaskLayer != null && !bounds.isEmpty()) {
                boolean resizeRequired = false;
                final Size2 oldSize = vectorMaskLayer.getRenderBounds().getSize();
                resizeRequired = !oldSize.equals(bounds.getSize());
                vectorMaskLayer.updateBounds(bounds);
                // Only a size change installs a new renderer. Mask channels are rebuilt only when
                // the mask rectangle still had the old size.
                if (resizeRequired) {
                    vectorMaskLayer.setRenderer(new FillLayerRenderer(vectorMaskLayer));
                    if (imageResourceBlock != null && layer.getLayerMaskData() != null && layer.getLayerMaskData().getMaskRectangle().getSize().equals(oldSize)) {
                        LayerTransformer.updateMaskChannels(layer);
                    }
                }
            }
        }

        /**
         * Walks back from currentLayer to the nearest layer with positive width and height. If
         * none qualifies, the loop ends on layers[0] and returns it. Null is returned only for
         * index 0 or below. For example, at index 2, with layer 1 empty and layer 0 sized 10x10,
         * it returns layer 0.
         */
        private static PsdLayer findPreviousSizedLayer(final int currentLayer, final PsdLayer[] layers) {
            if (currentLayer <= 0) {
                return null;
            }
            PsdLayer previousSizedLayer = null;
            for (int i = currentLayer - 1; i >= 0; --i) {
                previousSizedLayer = layers[i];
                if (previousSizedLayer.getWidth() > 0 && previousSizedLayer.getHeight() > 0) {
                    break;
                }
            }
            return previousSizedLayer;
        }

        /**
         * Requires the layer to be visible, enabled and not a group record. Adjustment and
         * vector-mask layers pass even with zero size, while all other layers need positive width
         * and height.
         */
        private static boolean isRenderable(final PsdLayer layer) {
            return layer.isVisible() && layer.isRenderingEnabled() && !TypeHelper.isInstance(layer, LayerRecord.class) && (layer.getWidth() > 0 && layer.getHeight() > 0 || TypeHelper.isInstance(layer, AdjustmentLayer.class) || TypeHelper.isInstance(layer, VectorMaskLayer.class));
        }

        /**
         * Renders a group's children with a nested processor into a temporary bitmap, applies the
         * group mask, and blends the result onto destination using the group's blend mode and
         * opacity.
         */
        private void processLayerRecord(final LayerRecord layerRecord, final RasterImage3 destination, final Rectangle2 maskRectangle) {
            MemoryBitmap tempBitmap = new MemoryBitmap(layerRecord, maskRectangle.getWidth(), maskRectangle.getHeight());
            try {
                final OffsetArgbWriter writer = new OffsetArgbWriter(tempBitmap);
                // The buffer starts as zeros, which the nested processor saves as its canvas, so
                // the group is drawn over transparency rather than over the layers beneath it.
                final int[] indexes = new int[maskRectangle.getWidth() * maskRectangle.getHeight()];
                final PsdLayer[] allLayers = layerRecord.getLayers();
                final LayerStackProcessor innerProcessor = new LayerStackProcessor(allLayers, maskRectangle, layerRecord.getHeader(), writer, this.progressInfo);
                // The start and end points are the rectangle's top-left and bottom-right corners.
                innerProcessor.process(maskRectangle, indexes, maskRectangle.getLocation(), new Point2(maskRectangle.getRight(), maskRectangle.getBottom()));
                // An invalid rectangle skips both mask and blend, and the temporary bitmap is
                // still disposed.
                if (maskRectangle.isValid()) {
                    applyClipMask(layerRecord.getLayerMaskData(), tempBitmap, maskRectangle);
                    // Negative left or top edges become a positive read offset. For example, left
                    // -5 and top 3 give an offset of (5, 0).
                    final ProcessorChain recordProcessor = new ProcessorChain(new PixelProcessor[] {
                            new LayerBlender((DataLoader) tempBitmap, maskRectangle, layerRecord.getBlendModeKey(), layerRecord.getOpacity(), new Point2(-MathUtils.min(0, maskRectangle.getLeft()), -MathUtils.min(0, maskRectangle.getTop()))),
                            new OffsetArgbWriter(destination)
                    });
                    final PartialImageLoader recordLoader = new PartialImageLoader(destination, recordProcessor);
                    PixelRegionProcessor.processRegion(maskRectangle, recordLoader);
                }
            }
            finally {
                if (tempBitmap != null) {
                    tempBitmap.dispose();
                }
            }
        }

        /**
         * Source and target are the same bitmap, so the mask rewrites it in place. A null mask
         * leaves it unchanged.
         */
        private static void applyClipMask(final ResourceBlock2 mask, final MemoryBitmap bitmap, final Rectangle2 rectangle) {
            if (mask != null) {
                final PaintOperation clipMaskTask = createClipTask(bitmap, bitmap, rectangle, mask);
                PixelRegionProcessor.processRegion(rectangle, clipMaskTask);
            }
        }

        /**
         * Counts the entries after start that belong to a clipping run, meaning entries with
         * nonzero clipping or group records. At the first other entry, the count is that entry's
         * distance from start minus one, reduced by one more if the entry before it was a record.
         * For example, start 4, with 5 and 6 clipped and 7 not, gives 2. A zero count, including
         * one from running off the end, becomes all entries after start.
         */
        private int countAffectedLayers(final int start) {
            int num = 0;
            boolean paletteLayer = false;
            int i = start + 1;
            while (i < this.layers.length) {
                final PsdLayer layer = this.layers[i];
                final boolean isRecord = TypeHelper.isInstance(layer, LayerRecord.class);
                if ((layer.getClipping() & 0xFF) != 0 || isRecord) {
                    paletteLayer = isRecord;
                    i++;
                    continue;
                }
                num = i - start - 1;
                if (paletteLayer) {
                    --num;
                }
                break;
            }
            if (num == 0) {
                num = this.layers.length - start - 1;
            }
            return num;
        }

        /**
         * Converts the composited buffer in place through channels[0]. When the output is
         * undefined or CMYKA, only the colour bytes are inverted. Otherwise the buffer is
         * converted through the colour profiles to RGBA when a CMYK profile is set, and then
         * through a registry converter to the output format.
         */
        private void convertPixelFormat(final Rectangle2 imageRectangle, PixelFormat2 inputPixel, final PixelFormat2 outpixel, final byte[][] channels) {
            // Process always passes CMYKA, so this flag is true on that path and the alpha copy
            // below runs.
            final boolean a16 = inputPixel.equals(PixelFormat2.getCmykaFormat());
            if (outpixel == PixelFormat2.getUndefinedFormat() || outpixel.equals(PixelFormat2.getCmykaFormat())) {
                // invert the four color bytes of every five-byte pixel
                for (int j = 0; j < channels[0].length; j += 5) {
                    channels[0][j] = (byte)~(channels[0][j] & 0xFF);
                    channels[0][j + 1] = (byte)~(channels[0][j + 1] & 0xFF);
                    channels[0][j + 2] = (byte)~(channels[0][j + 2] & 0xFF);
                    channels[0][j + 3] = (byte)~(channels[0][j + 3] & 0xFF);
                }
            }
            else {
                if (this.cmykProfile != null) {
                    // The RGBA buffer is sized to the full processor size at four bytes per pixel,
                    // not to imageRectangle.
                    final byte[] image = new byte[4 * this.size.getWidth() * this.size.getHeight()];
                    PixelDataSource.convertPixels(imageRectangle, channels[0], image, this.cmykProfile, this.rgbProfile, PixelFormat2.getCmykaFormat(), PixelFormat2.getRgbaFormat(), this.tag, this.header);
                    // After profile conversion the buffer holds four channels, so the converter
                    // must read it as RGBA.
                    inputPixel = PixelFormat2.getRgbaFormat();
                    if (a16) {
                        // Alpha is moved from the fifth byte of each source pixel to the fourth
                        // byte of each destination pixel. Pixel 0 goes from byte 4 to byte 3, and
                        // pixel 1 from byte 9 to byte 7.
                        for (int i = 4, j = 3; j < image.length; j += 4, i += 5) {
                            image[j] = channels[0][i];
                        }
                    }
                    channels[0] = image;
                }
                // Row strides are the channel count times the processor width for both input and
                // output.
                final ColorConverterBase converter = ColorConverterRegistry.createConverter(this.size.getWidth(), this.size.getHeight(), inputPixel.getChannelsCount() * this.size.getWidth(), null, inputPixel, imageRectangle, null, outpixel, outpixel.getChannelsCount() * this.size.getWidth(), 0, null, null, 0, this.tag);
                final byte[] buf = new byte[outpixel.getChannelsCount() * this.size.getWidth() * this.size.getHeight()];
                converter.convert(imageRectangle, channels[0], 0, buf, 0);
                channels[0] = buf;
            }
        }

        /**
         * Draws one layer onto destination. Text layers and non-adjustment layers use their draw
         * operation, and so does an adjustment layer at index 0. Any other adjustment layer is
         * applied by a chain that reads destination, runs the adjustment, masks it and blends it
         * back.
         */
        private void renderLayerAt(final int i, final DrawOperation handler, final RasterImage3 destination, final Rectangle2 place, final Point2 targetPoint, final Point2 currentPoint) {
            final PsdLayer layer = this.layers[i];
            final PsdTextLayer textLayer = TypeHelper.tryCast(layer, PsdTextLayer.class);
            if (textLayer == null) {
                if (TypeHelper.isInstance(layer, AdjustmentLayer.class)) {
                    if (i < 1) {
                        handler.draw(place, destination, targetPoint, currentPoint);
                    }
                    else {
                        // Masks and blender bounds come from the nearest earlier sized layer, so
                        // the adjustment covers the area of that layer rather than its own, which
                        // can be empty.
                        final PsdLayer prevLayer = findPreviousSizedLayer(i, this.layers);
                        final LayerMaskProcessor layerMask = new LayerMaskProcessor(layer.getLayerMaskData(), prevLayer.getBounds());
                        final EntryIterable<PixelProcessor> list = new EntryIterable<PixelProcessor>();
                        // The chain order matters. It reads existing pixels, adjusts them, passes
                        // them through OpaquePixelProcessor, then applies the layer mask and the
                        // pass-through parent masks.
                        list.add(new PartialPixelLoader(destination));
                        list.add(((AdjustmentLayer)layer).getAdjustmentProcessor());
                        list.add(new OpaquePixelProcessor());
                        list.addItem(layerMask);
                        for (final ResourceBlock2 resourceBlock2 : collectClippingMasks(layer)) {
                            list.add(new LayerMaskProcessor(resourceBlock2, prevLayer.getBounds()));
                        }
                        final ProcessorChain compiledSource = new ProcessorChain(list.toArray(new PixelProcessor[0]));
                        final PixelProcessor[] mainList = {
                                new LayerBlender(compiledSource, prevLayer.getRenderBounds(), layer.getBlendModeKey(), layer.getOpacity(), new Point2(), false),
                                new OffsetArgbWriter(destination)
                        };
                        final ProcessorChain workingSource = new ProcessorChain(mainList);
                        // The loader reads destination and the final writer stores into it, so the
                        // adjusted result replaces the pixels within place.
                        final PartialImageLoader rawSource = new PartialImageLoader(destination, workingSource);
                        PixelRegionProcessor.processRegion(place, rawSource);
                    }
                    return;
                }
                handler.draw(place, destination, targetPoint, currentPoint);
            }
            else {
                handler.draw(place, destination, targetPoint, currentPoint);
            }
        }

        /**
         * In raw mode the shared compositor is pointed at this layer's channels and the layer
         * itself before the operation is built, which ties compositor state to the layer being
         * drawn. Text layers get a text operation and all others an element operation.
         */
        private DrawOperation createDrawOperation(final PsdLayer layer, final Rectangle2 targetRectangle) {
            if (this.rawLoader != null) {
                final LayerCompositor comp = this.compositor;
                comp.setChannels(layer.getChannels());
                comp.setLayer(layer);
            }
            if (TypeHelper.isInstance(layer, PsdTextLayer.class)) {
                return new TextDrawOperation(layer, this.size, this.conversionOptions, this.compositor);
            }
            return new ElementDrawOperation(layer, this.size, this.conversionOptions, this.compositor);
        }

        /**
         * Composites an anchor and the run of layers clipped to it. The anchor is first rendered
         * into a cached image: a group is rendered through processLayerRecord, and a plain layer
         * through its renderer and mask. Each clipped layer is then applied onto that image, and
         * the image is blended onto outputBitmap through the anchor's effects and any pass-through
         * parent masks. blockLength[0] returns the run length so the caller can skip it.
         */
        private void processClippedRange(int start, final RasterImage3 outputBitmap, final int[] blockLength) {
            final PsdLayer anchorLayer = this.layers[start];
            Rectangle2 layerRect = anchorLayer.getRenderBounds();
            CachedImage clipBitmap = null;
            try {
                if (TypeHelper.isInstance(anchorLayer, PaletteLayer.class) || TypeHelper.isInstance(anchorLayer, LayerRecord.class)) {
                    LayerRecord recordLayer = null;
                    if (TypeHelper.isInstance(anchorLayer, PaletteLayer.class)) {
                        final PaletteLayer paletteLayer = (PaletteLayer)anchorLayer;
                        recordLayer = paletteLayer.getRelatedGroup();
                    }
                    else if (TypeHelper.isInstance(anchorLayer, LayerRecord.class)) {
                        recordLayer = (LayerRecord)anchorLayer;
                    }
                    final Rectangle2 priorityRectangle = recordLayer.getGroupBounds();
                    // start moves past the group's child entries so clipped layers are counted
                    // from the group's end. For example, a marker at 2 with 3 children moves start
                    // to 6.
                    start += recordLayer.getLayers().length + 1;
                    blockLength[0] = this.countAffectedLayers(start);
                    // A group lying entirely above or left of the origin returns early.
                    // blockLength is already set, so the caller still skips the clipped layers.
                    if (priorityRectangle.getRight() <= 0 || priorityRectangle.getBottom() <= 0) {
                        return;
                    }
                    // The scratch image spans from the origin to the group's right and bottom
                    // edges. For example, bounds (10,10) sized 30x20 give 40x30.
                    layerRect = new Rectangle2(0, 0, priorityRectangle.getRight(), priorityRectangle.getBottom());
                    clipBitmap = new CachedImage(recordLayer, layerRect.getWidth(), layerRect.getHeight());
                    this.processLayerRecord(recordLayer, clipBitmap, outputBitmap.getBounds());
                }
                else {
                    clipBitmap = new CachedImage(anchorLayer, anchorLayer.getBounds().getWidth(), anchorLayer.getBounds().getHeight());
                    // The visible part of the anchor is converted to its own coordinates. For
                    // example, output (0,0,100,100) and layer (80,-10,40,30) intersect at
                    // (80,0,20,20), giving drawRect (0,10,20,20).
                    final Rectangle2 drawingRect = Rectangle2.intersect(outputBitmap.getBounds(), layerRect);
                    final Rectangle2 drawRect = new Rectangle2(drawingRect.getLeft() - layerRect.getLeft(), drawingRect.getTop() - layerRect.getTop(), drawingRect.getWidth(), drawingRect.getHeight());
                    blockLength[0] = this.countAffectedLayers(start);
                    if (!drawRect.isValid()) {
                        // Progress moves back by the number of clipped layers that are skipped.
                        ProgressUtils.advanceProgress(this.progressInfo, -blockLength[0]);
                        return;
                    }
                    final LayerRenderer layerRenderer = new LayerRenderer(anchorLayer);
                    PixelRegionProcessor.processRegion(drawRect, createCachedClipTask(layerRenderer, clipBitmap, layerRect, anchorLayer.getLayerMaskData()));
                }
                // The anchor's rendered pixels in clipBitmap become the mask that limits every
                // clipped layer drawn below.
                final LayerMaskProcessor anchorMask = new LayerMaskProcessor(clipBitmap, clipBitmap.getBounds());
                // Only a plain anchor that does not blend clipped elements is blended now. Groups
                // are already blended by processLayerRecord.
                final boolean blendAnchor = !anchorLayer.isBlendClippedElements() && !TypeHelper.isInstance(anchorLayer, PaletteLayer.class) && !TypeHelper.isInstance(anchorLayer, LayerRecord.class);
                if (blendAnchor) {
                    clipBitmap.loadArgb32Pixels(clipBitmap.getBounds());
                    final LayerBlender bitmapBlender = new LayerBlender(clipBitmap, anchorLayer.getBounds(), anchorLayer.getBlendModeKey(), anchorLayer.getFillOpacity());
                    final OffsetArgbWriter clipWriter = new OffsetArgbWriter(clipBitmap);
                    final PixelProcessor[] clipProcessors = { bitmapBlender, clipWriter };
                    final ProcessorChain clipCompiledSource = new ProcessorChain(clipProcessors);
                    // The loader reads outputBitmap, the blender mixes in the anchor, and the
                    // writer stores into clipBitmap. The scratch image then holds the anchor
                    // already composited over the background.
                    final PartialImageLoader clipRawSource = new PartialImageLoader(outputBitmap, clipCompiledSource);
                    PixelRegionProcessor.processRegion(clipBitmap.getBounds(), clipRawSource);
                }
                int i = start;
                // Entries start+1 through start+blockLength[0] are read, because the loop index is
                // offset by one from the anchor.
                while (i < start + blockLength[0]) {
                    final PsdLayer innerLayer = this.layers[i + 1];
                    ProgressUtils.addProgressListener(this.progressInfo, ProgressListener.RelativeProgress);
                    // Hidden layers and group records are skipped, but progress is still reported
                    // for them.
                    if (innerLayer.isVisible() && !TypeHelper.isInstance(innerLayer, LayerRecord.class)) {
                        final Rectangle2 clipArea = innerLayer.getRenderBounds();
                        final AdjustmentLayer adjustmentItem = TypeHelper.tryCast(innerLayer, AdjustmentLayer.class);
                        if (adjustmentItem != null) {
                            // A clipping value of 1 renders the adjustment into a separate raster
                            // and blends it into the scratch image. Any other nonzero value
                            // applies the adjustment to the scratch image in place.
                            if ((adjustmentItem.getClipping() & 0xFF) == 0x1) {
                                if (anchorLayer.getRenderBounds().getWidth() > 0 && anchorLayer.getRenderBounds().getHeight() > 0) {
                                    // The raster is sized to the anchor's render bounds and
                                    // disposed even when a step fails.
                                    final CachedImage innerRast = new CachedImage(anchorLayer, anchorLayer.getRenderBounds().getWidth(), anchorLayer.getRenderBounds().getHeight());
                                    try {
                                        final PixelProcessor[] dualProc = {
                                                new LayerMaskProcessor(adjustmentItem.getLayerMaskData(), anchorLayer.getRenderBounds(), true),
                                                new TiledPixelProcessor(adjustmentItem),
                                                new LayerMaskProcessor(anchorLayer.getLayerMaskData(), anchorLayer.getRenderBounds(), true),
                                                new OffsetArgbWriter(innerRast)
                                        };
                                        final ProcessorChain dualProcessor = new ProcessorChain(dualProc);
                                        final PartialImageLoader dualLoader = new PartialImageLoader(clipBitmap, dualProcessor);
                                        PixelRegionProcessor.processRegion(clipBitmap.getBounds(), dualLoader);
                                        Rectangle2 innerMask = innerLayer.getLayerMaskData().getMaskRectangle();
                                        // A zero-sized inner mask means the whole scratch area.
                                        // Otherwise the mask rectangle is shifted into the
                                        // anchor's coordinates.
                                        if (innerMask.getWidth() == 0 && innerMask.getHeight() == 0) {
                                            innerMask = new Rectangle2(0, 0, layerRect.getWidth(), layerRect.getHeight());
                                        }
                                        else {
                                            innerMask.setX(innerMask.getX() - layerRect.getX());
                                            innerMask.setY(innerMask.getY() - layerRect.getY());
                                        }
                                        if (innerMask.getWidth() > 0 && innerMask.getHeight() > 0) {
                                            // The scratch pixels are loaded, blended with the
                                            // adjusted raster in memory, and saved back.
                                            final int[] cache = clipBitmap.loadArgb32Pixels(clipBitmap.getBounds());
                                            final LayerBlender innerBlender = new LayerBlender(innerRast, clipBitmap.getBounds(), innerLayer.getBlendModeKey(), innerLayer.getOpacity());
                                            innerBlender.process(clipBitmap.getBounds(), cache, new Point2(0, 0), new Point2(clipBitmap.getWidth(), clipBitmap.getHeight()));
                                            clipBitmap.saveArgb32Pixels(clipBitmap.getBounds(), cache);
                                        }
                                    }
                                    finally {
                                        if (innerRast != null) {
                                            innerRast.dispose();
                                        }
                                    }
                                }
                            }
                            else {
                                // The adjustment result is masked by the anchor and written
                                // straight back into the scratch image.
                                final PixelProcessor[] iterList = {
                                        new TiledPixelProcessor(adjustmentItem),
                                        new LayerMaskProcessor(anchorLayer.getLayerMaskData(), clipBitmap.getBounds(), true),
                                        new OffsetArgbWriter(clipBitmap)
                                };
                                final ProcessorChain innerProcessorChain = new ProcessorChain(iterList);
                                final PartialImageLoader iterationSource = new PartialImageLoader(clipBitmap, innerProcessorChain);
                                PixelRegionProcessor.processRegion(clipBitmap.getBounds(), iterationSource);
                            }
                        }
                        else {
                            // The offset maps scratch coordinates into the clipped layer's area.
                            // For example, an anchor at (50,50) and a layer at (60,40) give
                            // (-10,10).
                            final Point2 maskStartPoint = new Point2(layerRect.getLeft() - clipArea.getLeft(), layerRect.getTop() - clipArea.getTop());
                            // The clipped layer is blended, cut to the anchor's shape, cut again
                            // by its own mask, and then stored in the scratch image.
                            final PixelProcessor[] sctions = {
                                    new LayerBlender(new LayerRenderer(innerLayer), innerLayer.getBounds(), innerLayer.getBlendModeKey(), innerLayer.getOpacity(), maskStartPoint),
                                    anchorMask,
                                    new LayerMaskProcessor(innerLayer.getLayerMaskData(), clipArea),
                                    new OffsetArgbWriter(clipBitmap)
                            };
                            final ProcessorChain sctionProcessor = new ProcessorChain(sctions);
                            final PartialImageLoader sctionLoader = new PartialImageLoader(clipBitmap, sctionProcessor);
                            PixelRegionProcessor.processRegion(clipBitmap.getBounds(), sctionLoader);
                        }
                    }
                    ++i;
                }
                // 1852797549 is the 'norm' (normal) blend mode key
                final LayerBlender innerOp = new LayerBlender(clipBitmap, layerRect, blendAnchor ? 1852797549L : anchorLayer.getBlendModeKey(), blendAnchor ? ((byte)255) : anchorLayer.getOpacity());
                PixelProcessor afterEffects = new EffectsProcessor(anchorLayer, outputBitmap.getBounds());
                final ResourceBlock2[] cliping = collectClippingMasks(anchorLayer);
                MemoryBitmap clipMemoryBitmap = null;
                try {
                    // When pass-through parents have masks, the effects output is first masked
                    // into a bitmap built from outputBitmap, and that bitmap then stands in as the
                    // effects stage.
                    if (cliping.length > 0) {
                        clipMemoryBitmap = new MemoryBitmap(outputBitmap, outputBitmap.getBounds());
                        final PaintOperation clipingOp = createClipTask(afterEffects, clipMemoryBitmap, outputBitmap.getBounds(), cliping);
                        PixelRegionProcessor.processRegion(outputBitmap.getBounds(), clipingOp);
                        afterEffects = clipMemoryBitmap;
                    }
                    final OffsetArgbWriter outputWriter = new OffsetArgbWriter(outputBitmap);
                    final PixelProcessor[] otherProcessors = { innerOp, afterEffects, outputWriter };
                    final ProcessorChain otherCompiledSource = new ProcessorChain(otherProcessors);
                    final PartialImageLoader otherRawSource = new PartialImageLoader(outputBitmap, otherCompiledSource);
                    PixelRegionProcessor.processRegion(outputBitmap.getBounds(), otherRawSource);
                }
                finally {
                    if (clipMemoryBitmap != null && !clipMemoryBitmap.getDisposed()) {
                        clipMemoryBitmap.dispose();
                    }
                }
            }
            finally {
                // The scratch image is disposed on every exit, including the early returns above.
                if (clipBitmap != null && !clipBitmap.getDisposed()) {
                    clipBitmap.dispose();
                }
            }
        }

        /**
         * Only a clipping value of exactly 1 on the following entry starts a run here, although
         * countAffectedLayers accepts any nonzero value inside a run.
         */
        private boolean isClippedByNext(final int start) {
            return start + 1 < this.layers.length && (this.layers[start + 1].getClipping() & 0xFF) == 0x1;
        }
    }

    /// <summary>
    /// Paints layer stack
    /// </summary>
    public static class LayerStackTask extends DisposableResource implements PaintOperation {
        /**
         * The task is limited to this rectangle. Requested regions are intersected with it before
         * any work is done.
         */
        private Rectangle2 rect;
        private final PsdLayer[] layers;
        private RawDataLoader rawLoader;
        private ConversionOptions conversionOptions;
        private ColorProfile cmykProfile;
        private final ProgressInfoSource progressInfo;
        private PixelProcessor outputProcessor;
        private LayerStackProcessor processor;
        private ColorProfile rgbProfile;
        private ImageResource header;

        public LayerStackTask(final PsdLayer[] layers, final Rectangle2 rectangle, final ImageResource header, final PixelProcessor outputProcessor, final ProgressInfoSource progressInfo) {
            this.rect = rectangle;
            this.outputProcessor = outputProcessor;
            this.progressInfo = progressInfo;
            this.layers = layers;
            this.header = header;
            // The processor is built at once. A non-null output processor selects the ARGB
            // variant, and otherwise the raw variant is used.
            this.createProcessor();
        }

        public LayerStackTask(final PsdLayer[] layers, final Rectangle2 rectangle, final ImageResource header,
                              final RawDataLoader rawLoader, final ConversionOptions conversionOptions, final ColorProfile cmykProfile,
                              final ColorProfile rgbProfile, final ProgressInfoSource progressInfo) {
            this.rect = rectangle;
            this.rawLoader = rawLoader;
            this.conversionOptions = conversionOptions;
            this.layers = layers;
            this.cmykProfile = cmykProfile;
            this.rgbProfile = rgbProfile;
            this.progressInfo = progressInfo;
            this.header = header;
            this.createProcessor();
        }

        @Override
        public final void process(final Rectangle2 rectangle) {
            // Regions outside the task rectangle, or a missing layer array, produce no work.
            final Rectangle2 working = Rectangle2.intersect(this.rect, rectangle);
            if (working.isEmpty() == false && this.layers != null) {
                // Each pending warp is applied once, and clearing the flag lets later regions skip
                // it.
                for (final PsdLayer layer : this.layers) {
                    if (TypeHelper.isInstance(layer, LayeredImage.class)) {
                        LayeredImage image = (LayeredImage)layer;
                        if (image.isWarpPending()) {
                            LayerStackProcessor.applyWarp(image);
                            image.setWarpPending(false);
                        }
                    }
                }
                // The buffer is sized from the requested rectangle, which is at least as large as
                // the intersected working area.
                final int[] indexes = (int[]) AllocatorFactory.groupTable(2).allocate(Integer.class, rectangle.getWidth() * rectangle.getHeight());
                this.processor.process(working, indexes, working.getLocation(), new Point2(working.getRight(), working.getBottom()));
            }
        }

        private void createProcessor() {
            if (this.outputProcessor != null) {
                this.processor = new LayerStackProcessor(this.layers, this.rect, this.header, this.outputProcessor, this.progressInfo);
            }
            else {
                this.processor = new LayerStackProcessor(this.layers, this.rect, this.header, this.rawLoader, this.conversionOptions, this.cmykProfile, this.rgbProfile, this.progressInfo);
            }
        }

        @Override
        protected void releaseManagedResources() {
            if (this.processor != null && !this.processor.getDisposed()) {
                this.processor.dispose();
            }
            super.releaseManagedResources();
        }

        /**
         * Forwards the tag to the processor, which requires createProcessor to have run, as both
         * constructors ensure.
         */
        @ProtectionSettings.SettingsContainer(settings = { @ProtectionSettings(feature = "virtualization", enabled = false), @ProtectionSettings(feature = "homomorphic encryption", enabled = true) })
        public final void setTag(final Object value) {
            this.processor.setTag(value);
        }
    }

    /// <summary>
    /// Дата сорс для psd файла
    /// </summary>
    public static class PsdDataLoader implements DataLoader {
        /**
         * Builds a new task per load call, so no compositing state is carried between requests.
         */
        private final PsdImage image;
        private ConversionOptions rawSettings;

        public PsdDataLoader(final PsdImage image) {
            // Default options are returned by getRawDataSettings until loadRawData replaces them.
            this.rawSettings = new ConversionOptions();
            this.image = image;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return this.image.getHeader().getColorMode() == 4;
        }

        @Override
        public final ConversionOptions getRawDataSettings() {
            return this.rawSettings;
        }

        @Override
        public final void loadPartialArgb32Pixels(final Rectangle2 rect, final PixelProcessor source) {
            // ARGB loads of the same image are serialised on the image's sync root.
            synchronized (this.image.getSyncRoot()) {
                try {
                    // Progress is sized by the number of layers.
                    final ProgressInfoHolder holder = ProgressInfoHolder.create(this.image.getLayers().length, this.image.getLoadContext().getLoadOptions());
                    final ImageResource header = this.image.getHeader();
                    final LayerStackTask context = new LayerStackTask(this.image.getLayers(), rect, header, source, holder);
                    try {
                        context.setTag(this.getTagObject());
                        // The task intersects each region with rect before compositing it.
                        PixelRegionProcessor.processRegion(rect, context);
                    }
                    finally {
                        if (context != null) {
                            context.dispose();
                        }
                    }
                }
                finally {
                    // Runs even when compositing fails. Every text layer's rendered raster is
                    // disposed and cleared, so none is kept between loads.
                    for (final PsdLayer psdLayer : this.image.getLayers()) {
                        final PsdTextLayer psdTextLayer = TypeHelper.tryCast(psdLayer, PsdTextLayer.class);
                        if (psdTextLayer != null) {
                            if (psdTextLayer.getRenderedText() != null) {
                                psdTextLayer.getRenderedText().dispose();
                                psdTextLayer.setRenderedText((RasterImage3) null);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void loadRawData(final Rectangle2 rect, final ConversionOptions opt, final RawDataLoader loader) {
            // The options passed in become the value later reported by getRawDataSettings.
            this.rawSettings = opt;
            final PsdLayer[] layers = this.image.getLayers();
            final ImageResource header = this.image.getHeader();
            final ImageLoadOptions settings = this.image.getLoadContext().getLoadOptions();
            final ProgressInfoHolder holder = ProgressInfoHolder.create(this.image.getLayers().length, settings);
            // The image's CMYK and RGB profiles go to the raw processor for the format conversion
            // step.
            final LayerStackTask context = new LayerStackTask(layers, rect, header, loader, opt, this.image.getCmykColorProfile(), this.image.getRgbColorProfile(), holder);
            try {
                context.setTag(this.getTagObject());
                PixelRegionProcessor.processRegion(rect, context);
            }
            finally {
                if (context != null) {
                    context.dispose();
                }
            }
        }

        @ProtectionSettings.SettingsContainer(settings = { @ProtectionSettings(feature = "virtualization", enabled = false), @ProtectionSettings(feature = "homomorphic encryption", enabled = true) })
        private Object getTagObject() {
            // Returns the image's user tag, or null without an image.
            if (this.image != null) {
                return this.image.getUserTag();
            }
            return null;
        }
    }

    /// <summary>
    /// Процессор слоя
    /// </summary>
    public static class LayerRenderer implements PixelProcessor {
        /**
         * Renders or stores a single layer's pixels. A non-null target selects channel writing,
         * and otherwise the layer is rendered for reading.
         */
        private PsdLayer layer;
        private RasterImage3 target;
        private int depth;
        private int[] indexBuffer;
        private Rectangle2 bounds;
        private Channel[] channels;
        private Point2 offset;
        private Rectangle2 layerBounds;

        /**
         * Only the layer and its render bounds are set, so process takes the rendering path.
         */
        public LayerRenderer(final PsdLayer layer) {
            this.layer = layer;
            this.layerBounds = layer.getRenderBounds();
        }

        public LayerRenderer(final RasterImage3 target, final PsdLayer layer, final int depth, final int[] indexBuffer, final Rectangle2 bounds) {
            this.target = target;
            this.layer = layer;
            this.depth = depth;
            this.setIndexBuffer(indexBuffer);
            this.bounds = bounds;
            this.layerBounds = layer.getRenderBounds();
        }

        public LayerRenderer(final PsdLayer layer, final Rectangle2 bounds, final Point2 offset, final Rectangle2 layerBounds, final int[] indexes) {
            this.layer = layer;
            this.bounds = bounds;
            this.indexBuffer = indexes;
            this.offset = offset;
            this.layerBounds = layerBounds;
        }

        /**
         * Builds four zero-filled channels of the layer's size, in alpha, red, green, blue order.
         * Their ids are index minus one, so alpha is -1 and blue is 2.
         */
        public LayerRenderer(final RasterImage3 target, final PsdLayer layer) {
            this.target = target;
            this.layer = layer;
            final Channel[] layerChannels = {
                    Channel.create((short)0, layer.getHeader()),
                    Channel.create((short)0, layer.getHeader()),
                    Channel.create((short)0, layer.getHeader()),
                    Channel.create((short)0, layer.getHeader())
            };
            final int width = layer.getWidth();
            final int height = layer.getHeight();
            final byte[] alphaIndexes = new byte[width * height];
            final byte[] redIndexes = new byte[width * height];
            final byte[] greenIndexes = new byte[width * height];
            final byte[] blueIndexes = new byte[width * height];
            layerChannels[0].setData(alphaIndexes, width, height);
            layerChannels[1].setData(redIndexes, width, height);
            layerChannels[2].setData(greenIndexes, width, height);
            layerChannels[3].setData(blueIndexes, width, height);
            for (int i = 0; i < layerChannels.length; ++i) {
                layerChannels[i].setChannelId((short)(i - 1));
            }
            this.setChannels(layerChannels);
        }

        public final Channel[] getChannels() {
            return this.channels;
        }

        public final void setChannels(final Channel[] channels) {
            this.channels = channels;
        }

        public final int[] getIndexBuffer() {
            return this.indexBuffer;
        }

        public final void setIndexBuffer(final int[] indexBuffer) {
            this.indexBuffer = indexBuffer;
        }

        @Override
        public final void process(final Rectangle2 rectangle, final int[] indexes, final Point2 start, final Point2 end) {
            if (this.target != null) {
                this.renderChannels(rectangle, indexes, start, end);
            }
            else {
                this.renderRegion(indexes, start, end);
            }
        }

        /**
         * Layers with zero opacity or zero fill opacity leave indexes unchanged. The area runs
         * from start to end, so start (10,5) and end (30,25) give (10,5,20,20).
         */
        private void renderRegion(final int[] indexes, final Point2 start, final Point2 end) {
            if ((this.layer.getOpacity() & 0xFF) > 0 && (this.layer.getFillOpacity() & 0xFF) > 0) {
                final Rectangle2 rect = new Rectangle2(start.getX(), start.getY(), end.getX() - start.getX(), end.getY() - start.getY());
                this.renderLayerArea(indexes, rect, start, end, this.layer);
            }
        }

        /**
         * Without channels, and with visible opacity, the target raster is masked, copied and
         * blended into indexes. With channels, the indexes are split into channel bytes and stored
         * back into the layer.
         */
        private void renderChannels(final Rectangle2 rectangle, final int[] indexes, final Point2 start, final Point2 end) {
            // targetRect is the intersection of the start-to-end box with the given rectangle.
            final Rectangle2 targetRect = Rectangle2.intersect(new Rectangle2(start, new Size2(end.getX() - start.getX(), end.getY() - start.getY())), rectangle);
            if (this.getChannels() == null && (this.layer.getOpacity() & 0xFF) > 0) {
                // The area is shifted by the layer's offset and clipped to both the layer and the
                // stored bounds.
                targetRect.setX(targetRect.getX() + this.layer.getLayerLeft());
                targetRect.setY(targetRect.getY() + this.layer.getLayerTop());
                final Rectangle2 layerRect = new Rectangle2(this.layer.getLayerLeft(), this.layer.getLayerTop(), this.layer.getWidth(), this.layer.getHeight());
                targetRect.intersectWith(layerRect);
                targetRect.intersectWith(this.bounds);
                // Negative layer offsets move the caller's start point, because the Point2 is
                // changed in place.
                if (this.layer.getLayerLeft() < 0) {
                    start.setX(start.getX() + this.layer.getLayerLeft());
                }
                if (this.layer.getLayerTop() < 0) {
                    start.setY(start.getY() + this.layer.getLayerTop());
                }
                final int[] cache = this.target.loadArgb32Pixels(this.target.getBounds());
                if (this.layer.getLayerMaskData() != null) {
                    PixelBlender.applyLayer(this.layer.getRenderBounds(), this.layer.getLayerMaskData(), cache, this.layer.getHeader().getMaskMode());
                }
                PixelBlender.copyRegion(indexes, rectangle, cache, this.layer.getRenderBounds());
                final Pair<int[], Rectangle2> clipped = this.resolveLayerMask(indexes, this.bounds, start, end, this.layer);
                if (clipped != null) {
                    PixelBlender.blendArea(indexes, rectangle, clipped.getFirst(), clipped.getSecond(), this.layer.getBlendModeKey(), this.layer.getFillOpacity());
                }
            }
            else if (this.getChannels() != null) {
                final Channel[] channels = this.getChannels();
                final byte[] alpha = channels[0].getData();
                final byte[] red = channels[1].getData();
                final byte[] green = channels[2].getData();
                final byte[] blue = channels[3].getData();
                // src is the first channel index of the area and dest is the start of its bottom
                // row, capped at the channel length. For a 100x50 layer and an area at (10,20)
                // sized 5x3, src is 2010 and dest is 2310.
                final int src = targetRect.getLeft() + targetRect.getTop() * this.layer.getWidth();
                int dest = targetRect.getLeft() + targetRect.getBottom() * this.layer.getWidth();
                if (dest > this.layer.getWidth() * this.layer.getHeight()) {
                    dest = this.layer.getWidth() * this.layer.getHeight();
                }
                int y = 0;
                // Each target row is its own run in the channels, which are layer-width rows.
                for (int row = 0; row < targetRect.getHeight(); ++row) {
                    for (int col = 0; col < targetRect.getWidth(); ++col) {
                        final int j = src + row * this.layer.getWidth() + col;
                        // Positions at or past dest are not written, but y still advances, so
                        // later pixels keep their place in indexes.
                        if (j < dest) {
                            red[j] = (byte)(indexes[y] >> 16 & 0xFF);
                            green[j] = (byte)(indexes[y] >> 8 & 0xFF);
                            blue[j] = (byte)(indexes[y] & 0xFF);
                            alpha[j] = (byte)(indexes[y] >> 24 & 0xFF);
                        }
                        ++y;
                    }
                }
                // The updated channels are stored in the layer and the same ARGB values are saved
                // into its raster.
                this.layer.updateChannels(channels);
                this.layer.saveArgb32Pixels(targetRect, indexes);
            }
        }

        /**
         * The target area is shifted by the layer's render origin, so an area at (0,0) sized 10x10
         * with bounds at (40,30) becomes (40,30,10,10). Without an applied mask the pixels are
         * copied; with one, the effect result is blended over the overlapping part.
         */
        private void renderLayerArea(final int[] indexes, final Rectangle2 targetRectangle, final Point2 start, final Point2 end, final PsdLayer layer) {
            final Rectangle2 working = new Rectangle2(targetRectangle.getLeft() + this.layerBounds.getLeft(), targetRectangle.getTop() + this.layerBounds.getTop(), targetRectangle.getWidth(), targetRectangle.getHeight());
            final int[] layerCache = PixelBlender.getAlphaMask(working, layer);
            final Pair<int[], Rectangle2> clipped = this.resolveLayerMask(layerCache, working, start, end, layer);
            if (clipped == null) {
                PixelBlender.copyRegion(indexes, working, layerCache, working);
            }
            else {
                final Rectangle2 intersection = Rectangle2.intersect(clipped.getSecond(), working);
                PixelBlender.blendArea(indexes, working, PixelBlender.extractArea(clipped.getFirst(), clipped.getSecond(), intersection), intersection, layer.getBlendModeKey(), layer.getFillOpacity());
            }
        }

        /**
         * Uses the first LayerInfoResource among the renderer's layer resources. Null is returned
         * when none exists or when its mask settings are not applied, and callers then copy pixels
         * without blending. Otherwise the masks are initialised and the effect result is returned
         * with its rectangle.
         */
        private Pair<int[], Rectangle2> resolveLayerMask(final int[] indexes, final Rectangle2 bounds, final Point2 start, final Point2 end, final PsdLayer layer) {
            final LayerResource[] resources = this.layer.getResources();
            LayerInfoResource resource = null;
            boolean transformMask = false;
            if (resources != null) {
                for (int i = 0; i < resources.length; ++i) {
                    resource = TypeHelper.tryCast(resources[i], LayerInfoResource.class);
                    if (resource != null) {
                        transformMask = resource.getMaskSettings().isApplied();
                        break;
                    }
                }
            }
            if (transformMask) {
                resource.initializeMasks(layer);
                return EffectsProcessor.applyEffects(indexes, resource, bounds, start, end, layer);
            }
            return null;
        }
    }
}
