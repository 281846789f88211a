/*
 * Composites the layers of a layered image into output pixels, either as ARGB through a
 * PixelProcessor or as raw channel bytes through a RawDataProcessor. RawDataSource holds the image
 * weakly and, for each request, builds a LayerRenderTask, gives it the image's tag and usage
 * counter through setState, and runs it over the area with AreaProcessor. The task clips each area
 * to its bounds and passes it to LayerRenderParams, which walks the layer array, draws groups,
 * clipped runs and single layers into one cached raster image, and then emits that image. The
 * drawing steps are chains of PixelProcessor stages, usually ending in a ClippedPixelWriter.
 * MaskedLayerSource feeds one layer's pixels, with its mask and effects, into those chains, and
 * blendArgb is a standalone color mix.
 */
package com.belvovio.viewer.internal.imaging.raster.core.internal.imageformats;

import com.belvovio.viewer.internal.imaging.raster.core.Binding;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.imaging.raster.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.adjustments.ClippedProcessor;
import com.belvovio.viewer.internal.imaging.raster.core.internal.adjustments.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.effects.EffectProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.raster.core.internal.geometry.ShapeBoundsCalculator;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.imaging.raster.core.internal.layers.AlphaSpec;
import com.belvovio.viewer.internal.layers.ChannelCompositor;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.CompositeFilter;
import com.belvovio.viewer.internal.layers.GroupLayer;
import com.belvovio.viewer.internal.layers.LayerFolderStart;
import com.belvovio.viewer.internal.layers.LayerMaskProcessor;
import com.belvovio.viewer.internal.layers.LayerRecord;
import com.belvovio.viewer.internal.layers.PixelDataLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.paint2.Painter;
import com.belvovio.viewer.internal.paint2.RasterPainter;
import com.belvovio.viewer.internal.paint2.TextPainter;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.raster.core.internal.pixels.CachedRasterImage;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressReporter;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdLayerReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.imaging.raster.core.internal.resampling.PixelPipeline;
import com.belvovio.viewer.internal.imaging.raster.core.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.fills.PageDataSource;
import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.lang.ref.WeakReference;

/**
 * Holds only static members and nested classes, and the private constructor keeps it from being
 * instantiated.
 */
public final class MaskSpec {
    private MaskSpec() {
    }


    /**
     * Mixes two packed ARGB colors. The result alpha is the larger of the top alpha and the
     * opacity-scaled bottom alpha, and each color channel is mixed as in the steps below. Example:
     * top red 200 with alpha 255, bottom red 0 with alpha 128, opacity 1.0 gives weight 128/255 ≈
     * 0.502 and red ≈ 200 × 0.498 ≈ 99.6 before clampToByte, with alpha 255.
     */
    public static int blendArgb(int topRgba, int bottomRgba, float opacity) {
        byte[] aByte1 = new byte[]{(byte) (topRgba >> 24 & 255)};
        // A fully transparent top returns the bottom color as given, without opacity applied to
        // it.
        if ((aByte1[0] & 255) == 0) {
            return bottomRgba;
        }

        // Opacity scales the bottom alpha first, so alpha 200 at opacity 0.5 becomes 100. A scaled
        // alpha of 0 returns the top color unchanged.
        byte[] aByte2 = new byte[]{TypeHelper.clampToByte((float) (bottomRgba >> 24 & 255) * opacity)};
        if ((aByte2[0] & 255) == 0) {
            return topRgba;
        }


        byte aByte4 = MathHelper.maxByte(aByte1[0], aByte2[0]);


        byte aByte1Red = (byte) (topRgba >> 16 & 255);
        byte aByte1Green = (byte) (topRgba >> 8 & 255);
        byte aByte1Blue = (byte) (topRgba & 255);
        byte aByte2Red = (byte) (bottomRgba >> 16 & 255);
        byte aByte2Green = (byte) (bottomRgba >> 8 & 255);
        byte aByte2Blue = (byte) (bottomRgba & 255);

        // Weight of the bottom color is its opacity-scaled alpha.
        float z = (float) ((int) (aByte2[0] & 255)) / 255.0F;
        // The top color gets the remaining weight, so at a scaled bottom alpha of 255 the channels
        // equal the bottom color.
        float z2 = 1.0F - z;

        return (int) (aByte4 & 255) << 24 |
                (int) (TypeHelper.clampToByte((float) (aByte1Red & 255) * z2 + (float) ((int) (aByte2Red & 255)) * z) & 255) << 16 |
                (int) (TypeHelper.clampToByte((float) (aByte1Green & 255) * z2 + (float) ((int) (aByte2Green & 255)) * z) & 255) << 8 |
                (int) (TypeHelper.clampToByte((float) (aByte1Blue & 255) * z2 + (float) ((int) (aByte2Blue & 255)) * z) & 255);
    }


    /**
     * Renders a layer array into one cached raster image and then outputs it. The constructor
     * fixes one of two modes. In ARGB mode, imageProcessor pushes the finished image through the
     * supplied PixelProcessor. In raw mode, a ChannelCompositor gathers the layers' channel bytes,
     * which are converted from CMYK5 to the requested format and passed to the RawDataProcessor.
     */
    public static class LayerRenderParams extends DisposableObject2 implements PixelProcessor {
        private final PsdLayer[] layers;
        /**
         * Size of the render bounds. It serves as the document width and height for shape bounds,
         * for the painters and for raw-mode pixel conversion.
         */
        private final Size2 size = new Size2();
        private PixelProcessor loader;
        /**
         * Set only by the ARGB constructor. Whether it is null decides which output step process
         * takes.
         */
        private SeriesNameField imageProcessor;
        private StreamSource2 fxMaskStream;
        private StreamSource2 clipMask;
        private RawDataSettings2 dataFormat;
        private final RasterImage3 aRasterImage1;
        private final RasterImage3 aRasterImage2;
        private final ProgressReporter progressHandler;
        /**
         * Created by the first raw-mode process call and reused after that. createLayerRenderer
         * rebinds it to each layer in turn.
         */
        private ChannelCompositor rawLayerLoader;
        private RawDataProcessor rawLoader;
        private final PsdHeader header;
        /**
         * Both tag and tint are forwarded to the decode and converter calls in convertPixelFormat.
         * tag is set by setState.
         */
        private Object tag;
        private int tint;

        public LayerRenderParams(PsdLayer[] layers, Rectangle2 bounds, PsdHeader header, PixelProcessor loader, ProgressReporter progressHandler) {
            this.layers = layers;
            bounds.getSize().copyTo(this.size);

            // The cache spans from the origin to the right and bottom edges of bounds, so pixels
            // are addressed in document coordinates. Example: bounds at (10, 20) sized 100 by 50
            // give a 110 by 70 image.
            Rectangle2 rectangle = new Rectangle2(0, 0, bounds.getWidth() + bounds.getLeft(), bounds.getHeight() + bounds.getTop());

            this.header = header;

            // Both image fields reference the same cached image, so a write through either one is
            // seen by both.
            this.aRasterImage1 = this.aRasterImage2 = new CachedRasterImage(rectangle);


            this.loader = loader;

            this.progressHandler = progressHandler;

            // Wraps the cache so that apply sends its pixels through loader after every layer has
            // been drawn.
            this.imageProcessor = new SeriesNameField(this.aRasterImage1, loader);
        }

        public LayerRenderParams(PsdLayer[] layers, Rectangle2 bounds, PsdHeader header, RawDataProcessor loader, RawDataSettings2 format, StreamSource2 fxMaskStream, StreamSource2 clipMask, ProgressReporter progressHandler) {
            this.layers = layers;

            this.header = header;

            bounds.getSize().copyTo(this.size);

            this.rawLoader = loader;
            this.dataFormat = format;

            this.fxMaskStream = fxMaskStream;
            this.clipMask = clipMask;

            this.progressHandler = progressHandler;

            // Raw mode leaves imageProcessor null, and here the cache covers bounds itself instead
            // of starting at the origin.
            this.aRasterImage1 = this.aRasterImage2 = new CachedRasterImage(bounds);
        }

        /**
         * Gives the shared cached image its source object and usage counter, and keeps tag for
         * raw-mode conversion. RawDataSource calls this before each render.
         */
        public final void setState(Object obj, UsageCounter usageCounter) {
            this.tag = obj;
            this.aRasterImage2.setSource(obj);
            this.aRasterImage1.setSource(obj);
            this.aRasterImage2.setUsageCounter(usageCounter);
            this.aRasterImage1.setUsageCounter(usageCounter);
        }

        /**
         * Stores the incoming pixels first so layers draw over them, then renders every layer into
         * the cache and outputs the result. When the loop consumes a group or a clipped run it
         * moves index forward by hand, so one iteration can cover many array entries.
         */
        @Override
        public final void process(Rectangle2 bounds, int[] pixels, Point2 leftTop, Point2 rightBottom) {
            Rectangle2 bounds1 = bounds.copy();
            this.aRasterImage2.saveArgb32Pixels(bounds1, pixels);
            PixelFormat2 _PixelFormatsList = null;
            if (this.dataFormat != null) {
                _PixelFormatsList = this.dataFormat.getPixelDataFormat();
            }


            // The compositor must exist before the loop because createLayerRenderer rebinds it for
            // every layer. It is first bound to layers[0], so the raw path expects a non-empty
            // layer array.
            if (this.rawLoader != null && this.rawLayerLoader == null) {
                this.rawLayerLoader = new ChannelCompositor(bounds1);
                this.rawLayerLoader.setSource(this.layers[0]);
                this.rawLayerLoader.setLayers(this.layers[0].getChannels());
            }

            if (this.imageProcessor == null) {
                // Raw mode reports an extra step, with the value 2, before the loop starts.
                ProgressUtils.advanceProgress(this.progressHandler, 2);
            }

            // One-element array used as an out parameter. renderMaskedLayer stores in it the
            // number of clipped layers it consumed.
            int[] nextLayers = new int[]{0};

            int index;
            for (index = 0; index < this.layers.length; ++index) {
                PsdLayer layer = this.layers[index];
                // A painter is created for every entry, folders included. In raw mode this also
                // points the shared compositor at this layer's channels.
                Painter layerRenderer = this.createLayerRenderer(layer, bounds1);
                LayerFolderStart folderStart = (LayerFolderStart) TypeHelper.asType(layer, LayerFolderStart.class);


                if (folderStart != null) {
                    GroupLayer groupLayer = folderStart.getGroupLayer();
                    if (groupLayer == null) {
                        throw new ArgumentNullException("RelatedLayerGroup");
                    }
                    ProgressUtils.advanceProgress(this.progressHandler, ProgressType.RelativeProgress);
                    // Index just past the group's children. Example: a folder at index 2 with 3
                    // children gives nextIndex 6.
                    int nextIndex = index + groupLayer.resizeChannels().length + 1;
                    boolean hasMask = this.hasClippingLayerAbove(nextIndex);

                    // 1885434739 is the 'pass' (pass-through) blend mode key
                    if (groupLayer.getLayerId() == 1885434739L && !hasMask) {
                        // Continuing without moving index makes the next iterations visit the
                        // group's children one by one as ordinary layers. It also skips the
                        // progress step at the end of the loop.
                        continue;
                    }

                    if (hasMask) {
                        nextLayers[0] = 0;
                        this.renderMaskedLayer(index, this.aRasterImage1, nextLayers);
                        // Resumes after the group and its clipped layers. With nextIndex 6 and two
                        // clipped layers, the loop's increment continues at index 9.
                        index = nextIndex + nextLayers[0];
                    } else {
                        this.renderLayerGroup(groupLayer, this.aRasterImage1, bounds1);
                        // With nextIndex 6, the next iteration reads index 7.
                        index = nextIndex;
                    }
                } else if (isRenderable(layer)) {
                    // Shape-fill layers get their bounds recomputed before drawing.
                    prepareLayer(layer, this.size);

                    if (this.hasClippingLayerAbove(index)) {
                        nextLayers[0] = 0;
                        this.renderMaskedLayer(index, this.aRasterImage1, nextLayers);
                        index += nextLayers[0];
                    } else {
                        this.renderLayer(index, layerRenderer, this.aRasterImage1, bounds1, leftTop, rightBottom);
                    }
                }

                // Runs once per iteration, including iterations that consumed a whole group or
                // clipped run.
                ProgressUtils.advanceProgress(this.progressHandler, ProgressType.RelativeProgress);
            }

            if (_PixelFormatsList == null && this.dataFormat != null) {
                _PixelFormatsList = this.dataFormat.getPixelDataFormat();
            }


            // In ARGB mode, the cache, now holding every layer, is pushed to the loader. In raw
            // mode, the compositor buffer of CMYK5 bytes is converted and handed on.
            if (this.imageProcessor != null) {
                this.imageProcessor.apply(bounds1);
            } else {
                if (this.rawLayerLoader == null) {
                    throw new ArgumentNullException("The Rawlayerloader is null");
                }
                if (this.rawLoader == null) {
                    throw new ArgumentNullException("The Rawloader is null");
                }
                byte[] buffer = this.rawLayerLoader.getBuffer();

                if (this.dataFormat != null) {
                    // Line size is the channel count times the width. For a 4-channel format and
                    // width 300, that is 1200 bytes.
                    this.dataFormat.setLineSize(this.dataFormat.getPixelDataFormat().getChannelsCount() * bounds1.getWidth());
                }

                ProgressUtils.advanceProgress(this.progressHandler, ProgressType.RelativeProgress);
                // bTemp wraps the buffer so that convertPixelFormat can replace it with a newly
                // allocated result.
                byte[][] bTemp = new byte[][]{buffer};
                this.convertPixelFormat(bounds1, PixelFormat2.getCmyk5(), _PixelFormatsList, bTemp);
                ProgressUtils.advanceProgress(this.progressHandler, ProgressType.RelativeProgress);

                // rawLoader receives the converted bytes, which are now laid out in the target
                // format.
                this.rawLoader.process(bounds1, bTemp[0], leftTop, rightBottom);
            }

        }

        @Override
        protected void releaseManagedResources() {
            // Both fields hold the same image. The getDisposed check on the second field stops it
            // from being disposed twice.
            if (this.aRasterImage1 != null && !this.aRasterImage1.getDisposed()) {
                this.aRasterImage1.dispose();
            }

            if (this.aRasterImage2 != null && !this.aRasterImage2.getDisposed()) {
                this.aRasterImage2.dispose();
            }

            super.releaseManagedResources();
        }


        /**
         * Builds a chain of the processor, then one LayerMaskProcessor per mask in the given
         * order, then a writer into image, and wraps the chain so AreaProcessor can run it over an
         * area. With no masks, the chain just copies the processor's output into image. Passing
         * image as both the processor and the target, as renderMask does, masks the image in
         * place.
         */
        public static PixelOperation createMaskPipeline(PixelProcessor processor, CachedRasterImage image, Rectangle2 bounds, LayerRecord... masks) {
            ObjectList<PixelProcessor> handlerList = new ObjectList<>();
            handlerList.addItem(processor);


            for (LayerRecord mask : masks) {
                handlerList.addItem(new LayerMaskProcessor(mask, bounds));
            }

            handlerList.addItem(new ClippedPixelWriter(image));
            PixelPipeline pixelPipeline = new PixelPipeline(handlerList.toArray(new PixelProcessor[0]));

            return new SeriesNameField(image, pixelPipeline);
        }


        /**
         * Gathers the masks of group children that have a mask and carry the same layer id that
         * process checks when it skips a group. Each match is inserted at the front, so the result
         * is in reverse child order: masks of children A then B come back as [B, A]. If nothing
         * matches, the result is an empty array.
         */
        public static LayerRecord[] collectLayerMasks(PsdLayer parent) {
            ObjectList<LayerRecord> maskList = new ObjectList<>();

            ObjectList<PsdLayer> list = parent.getGroupChildren();
            for (var i = 0; i < list.size(); i++) {
                if (list.get_Item(i).getLayerMask() != null && list.get_Item(i).getLayerId() == 1885434739L) {
                    maskList.insertItem(0, list.get_Item(i).getLayerMask());
                }
            }


            return maskList.toArray(new LayerRecord[0]);
        }


        /**
         * Sets the bounds of a shape-fill layer before painting. Without a layer mask, the bounds
         * come from the path record measured against the document size. With a mask, a modified
         * path is first placed and saved, and the mask's bounds are used. Layers that are not
         * ShapeFill, or that end up with an empty rectangle, are left unchanged.
         */
        private static void prepareLayer(PsdLayer layer, Size2 layerSize) {
            PathRecordBase pathRecordBase = (PathRecordBase) layer.findInfo(TypeHelper.typeKey(PathRecordBase.class));
            Rectangle2 rect = Rectangle2.empty();

            if (layer.getLayerMask() == null) {
                if (pathRecordBase != null && TypeHelper.getType(layer, ShapeFill.class)) {
                    ShapeBoundsCalculator shapeBoundsCalculator = new ShapeBoundsCalculator(pathRecordBase, layerSize.getWidth(), layerSize.getHeight());
                    rect = shapeBoundsCalculator.calculateBounds();
                }
            } else {

                if (pathRecordBase != null && pathRecordBase.isModified()) {
                    // Placement runs only when the path reports a change, and saveOriginal runs
                    // right after it.
                    PsdLayerReader.applyPlacement(layer, pathRecordBase, layerSize.getWidth(), layerSize.getHeight());
                    pathRecordBase.saveOriginal();
                }

                rect = layer.getLayerMask().getBounds();
            }

            ShapeFill shapeFill = (ShapeFill) TypeHelper.asType(layer, ShapeFill.class);

            if (shapeFill == null) {
                return;
            }

            if (rect.isEmpty()) {
                return;
            }

            // The size comparison needs the old bounds, so it is made before setBoundsRect
            // replaces them. A changed size also installs a PageDataSource user mask.
            boolean sizesDiffer = Size2.sizesDiffer(shapeFill.getBoundsRect().getSize(), rect.getSize());
            shapeFill.setBoundsRect(rect);

            if (sizesDiffer) {
                shapeFill.setUserMask(new PageDataSource(shapeFill));
            }

        }

        /**
         * Returns the nearest layer below layerIndex with positive width and height, or null for
         * an index of 0 or less. If every earlier layer is empty, the loop stops on layers[0] and
         * returns it anyway. Example: index 3, with layer 2 empty and layer 1 sized, returns layer
         * 1.
         */
        private static PsdLayer findPreviousVisibleLayer(int layerIndex, PsdLayer[] layers) {

            if (layerIndex <= 0) {
                return null;
            } else {

                PsdLayer previous = null;

                for (int w = layerIndex - 1; w >= 0; --w) {
                    previous = layers[w];
                    if (previous.getWidth() > 0 && previous.getHeight() > 0) {
                        break;
                    }
                }

                return previous;
            }
        }

        /**
         * A layer is drawn directly when it is visible, areAllChildrenHidden is true, and it is
         * not a GroupLayer. It must also have a positive size, unless it is a PixelConverter or a
         * ShapeFill, which are accepted at any size.
         */
        private static boolean isRenderable(PsdLayer layer) {
            return layer.isVisible() && layer.areAllChildrenHidden() && !TypeHelper.getType(layer, GroupLayer.class) && (layer.getWidth() > 0 && layer.getHeight() > 0 || TypeHelper.getType(layer, PixelConverter.class) || TypeHelper.getType(layer, ShapeFill.class));
        }

        /**
         * Draws a group's children into a separate image the size of bounds, using a nested
         * LayerRenderParams whose output writes into that image. It then applies the group's own
         * mask and composites the result onto targetImage with the group's layer id and effective
         * opacity. The nested params and the group image are closed in finally blocks, so both are
         * released even when rendering throws.
         */
        private void renderLayerGroup(GroupLayer groupLayer, RasterImage3 targetImage, Rectangle2 bounds) {
            CachedRasterImage groupImage = new CachedRasterImage(groupLayer, bounds.getWidth(), bounds.getHeight());
            try {
                ClippedPixelWriter writer = new ClippedPixelWriter(groupImage);
                // Scratch pixels for the nested render, sized width times height of bounds. For
                // example, 200 by 100 gives 20000 ints.
                int[] buffer = new int[bounds.getWidth() * bounds.getHeight()];
                LayerRenderParams params = new LayerRenderParams(groupLayer.resizeChannels(), bounds, groupLayer.getImageHeader(), writer, this.progressHandler);
                try {
                    params.process(bounds, buffer, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));
                } finally {
                    params.close();
                }

                if (bounds.isValid()) {
                    renderMask(groupLayer.getLayerMask(), groupImage, bounds);
                    // The offset is the negated positive part of the bounds' left and top. Bounds
                    // starting at (10, -5) give (-10, 0).
                    PixelProcessor[] handlerOps = new PixelProcessor[]{
                            new CompositeFilter((DataLoader) groupImage, bounds, groupLayer.getLayerId(), groupLayer.getEffectiveOpacity(), new Point2(-MathHelper.maxInt(0, bounds.getLeft()), -MathHelper.maxInt(0, bounds.getTop()))),
                            new ClippedPixelWriter(targetImage)
                    };
                    PixelPipeline pipeline = new PixelPipeline(handlerOps);
                    AreaProcessor.processArea(bounds, new SeriesNameField(targetImage, pipeline));
                }
            } finally {
                groupImage.close();
            }
        }

        /**
         * Masks the image in place. A null mask leaves it untouched.
         */
        private static void renderMask(LayerRecord maskRecord, CachedRasterImage image, Rectangle2 bounds) {
            if (maskRecord != null) {
                PixelOperation op = createMaskPipeline(image, image, bounds, maskRecord);
                AreaProcessor.processArea(bounds, op);
            }
        }

        /**
         * Counts the layers after parentLayerIndex that belong to its clipped run. The scan stops
         * at the first non-group layer whose flags have a low byte of 0. The count is the distance
         * to that layer minus one, and one less again if the layer just before it is a group.
         * Example: parent 4 and a stop at 7 give 2, or 1 if layer 6 is a group. A count of 0,
         * including when no stop is found, becomes every remaining layer, so parent 4 of 10 layers
         * gives 5.
         */
        private int countGroupedLayers(int parentLayerIndex) {

            int result = 0;
            boolean groupFlag = false;

            for (int u = parentLayerIndex + 1; u < this.layers.length; ++u) {
                PsdLayer currentGroupLayer = this.layers[u];
                boolean groupType = TypeHelper.getType(currentGroupLayer, GroupLayer.class);

                if ((currentGroupLayer.getFlags() & 255) == 0 && !groupType) {
                    result = u - parentLayerIndex - 1;
                    if (groupFlag) {
                        --result;
                    }
                    break;
                }

                groupFlag = groupType;
            }

            if (result == 0) {
                result = this.layers.length - parentLayerIndex - 1;
            }

            return result;
        }

        /**
         * Turns the CMYK5 bytes in bTemp[0] into pixelFormat2 and stores the new buffer back in
         * bTemp[0]. For targets other than CMYK and CMYK5, the bytes are first decoded to RGBA
         * when fxMaskStream is set, then run through a registry converter sized to the full render
         * size. For CMYK or CMYK5 targets, the data stays in place and only the first four bytes
         * of every 5-byte group are inverted.
         */
        private void convertPixelFormat(Rectangle2 bounds, PixelFormat2 pixelFormat1, PixelFormat2 pixelFormat2, byte[][] bTemp) {
            boolean isCMYK5 = PixelFormat2.areEqual(pixelFormat1, PixelFormat2.getCmyk5());

            if (PixelFormat2.areNotEqual(pixelFormat2, PixelFormat2.getCmyk()) && PixelFormat2.areNotEqual(pixelFormat2, PixelFormat2.getCmyk5())) {
                byte[] buffer;
                if (this.fxMaskStream != null) {
                    // Four bytes per pixel over the full size, so 100 by 50 gives 20000 bytes.
                    buffer = new byte[this.size.getWidth() * this.size.getHeight() * 4];
                    PixelDataLoader.decodeRegion(bounds, bTemp[0], buffer, this.fxMaskStream, this.clipMask, PixelFormat2.getCmyk5(), PixelFormat2.getRgba32Bpp(), this.tag, this.tint, this.header);

                    pixelFormat1 = PixelFormat2.getRgba32Bpp();
                    if (isCMYK5) {
                        // Carry the fifth (alpha) channel of the CMYK5 source into the RGBA alpha bytes
                        int num = 4;

                        // Source alpha sits at byte 4 of each 5-byte group and lands at byte 3 of
                        // each 4-byte pixel. Source bytes 4, 9 and 14 map to 3, 7 and 11.
                        for (int j = 3; j < buffer.length; j += 4) {
                            buffer[j] = bTemp[0][num];
                            num += 5;
                        }
                    }

                    bTemp[0] = buffer;
                }


                // The source stride is the source channel count times the width, and the target
                // stride is the target count times the width. Both sides use the full size, while
                // bounds limits the converted area.
                var converter = ConverterRegistry.convert(this.size.getWidth(), this.size.getHeight(), pixelFormat1.getChannelsCount() * this.size.getWidth(),
                        null,
                        pixelFormat1,
                        bounds,
                        null,
                        pixelFormat2,
                        pixelFormat2.getChannelsCount() * this.size.getWidth(),
                        0,
                        null,
                        null,
                        0,
                        this.tag,
                        this.tint);

                // The output holds the target channel count times the full pixel count. For
                // example, a three-channel target over 100 by 50 needs 15000 bytes.
                buffer = new byte[pixelFormat2.getChannelsCount() * this.size.getWidth() * this.size.getHeight()];
                converter.convert(bounds, bTemp[0], 0, buffer, 0);
                bTemp[0] = buffer;
            } else {
                // Each of the four color bytes becomes 255 minus its value, so 16 becomes 239. The
                // fifth byte of each group is kept.
                for (int k = 0; k < bTemp[0].length; k += 5) {
                    bTemp[0][k] = (byte) (~(bTemp[0][k] & 255) & 255);
                    bTemp[0][k + 1] = (byte) (~(bTemp[0][k + 1] & 255) & 255);
                    bTemp[0][k + 2] = (byte) (~(bTemp[0][k + 2] & 255) & 255);
                    bTemp[0][k + 3] = (byte) (~(bTemp[0][k + 3] & 255) & 255);
                }
            }
        }

        /**
         * Draws one non-clipped layer into targetImage. Text layers and ordinary layers go
         * straight to the painter. A PixelConverter layer above index 0 instead works on what is
         * already in the target. The pipeline starts with AlphaSpec over the target, passes
         * through the converter's processor and the masks, which are positioned on the bounds of
         * the nearest sized layer below, and is composited back with the layer's id and effective
         * opacity.
         */
        private void renderLayer(int index, Painter painter, RasterImage3 targetImage, Rectangle2 bounds, Point2 p1, Point2 p2) {
            PsdLayer layer = this.layers[index];

            TextItem textItem = (TextItem) TypeHelper.asType(layer, TextItem.class);

            if (textItem != null) {
                painter.paint(bounds, targetImage, p1, p2);
                return;
            }


            if (TypeHelper.getType(layer, PixelConverter.class)) {
                // At index 0 there is no layer below to work on, so the painter is used.
                if (index < 1) {
                    painter.paint(bounds, targetImage, p1, p2);
                    return;
                }

                PsdLayer previousLayer = findPreviousVisibleLayer(index, this.layers);
                if (previousLayer == null) {
                    throw new ArgumentNullException("layerIndex");
                }

                PixelProcessor processor = new LayerMaskProcessor(layer.getLayerMask(), previousLayer.getBounds());

                ObjectList<PixelProcessor> handlerList = new ObjectList<>();

                handlerList.addItem(new AlphaSpec(targetImage));
                handlerList.addItem(((PixelConverter) layer).resizeChannels());
                handlerList.addItem(processor);


                // Child masks from collectLayerMasks run after the layer's own mask, in the
                // reversed order that method returns.
                for (LayerRecord mask : collectLayerMasks(layer)) {
                    LayerMaskProcessor maskProcessor = new LayerMaskProcessor(mask, previousLayer.getBounds());
                    handlerList.addItem(maskProcessor);
                }

                var pixelPipeline = new PixelPipeline(handlerList.toArray(new PixelProcessor[0]));

                var handlerOps = new PixelProcessor[]{
                        new CompositeFilter(pixelPipeline, previousLayer.getBoundsRect(), layer.getLayerId(), layer.getEffectiveOpacity(), new Point2(), false),
                        new ClippedPixelWriter(targetImage)
                };
                var pipeline = new PixelPipeline(handlerOps);
                AreaProcessor.processArea(bounds, new SeriesNameField(targetImage, pipeline));
            } else {
                painter.paint(bounds, targetImage, p1, p2);
            }
        }

        /**
         * Picks a TextPainter for text layers and a RasterPainter otherwise, and passes both the
         * shared compositor. In raw mode it relies on process having created the compositor before
         * the loop. On the ARGB path the compositor is null and is passed as null.
         */
        private Painter createLayerRenderer(PsdLayer layer, Rectangle2 bounds) {
            if (this.rawLoader != null) {
                ChannelCompositor channelCompositor = this.rawLayerLoader;
                channelCompositor.setLayers(layer.getChannels());
                channelCompositor.setSource(layer);
            }

            return TypeHelper.getType(layer, TextItem.class) ? new TextPainter(layer, this.size, this.dataFormat, this.rawLayerLoader) : new RasterPainter(layer, this.size, this.dataFormat, this.rawLayerLoader);
        }

        /**
         * Renders a base layer together with the clipped layers stacked just above it, and reports
         * their count through counter[0] so process can skip them. The base, either a plain layer
         * or a group drawn by renderLayerGroup, goes into its own image. Each visible, non-group
         * clipped layer is then drawn into that image, limited by the base's pixels. Finally, the
         * image passes through the base's effects and is composited onto targetImage.
         */
        private void renderMaskedLayer(int index, RasterImage3 targetImage, int[] counter) {


            PsdLayer maskLayer = this.layers[index];
            Rectangle2 maskBounds = maskLayer.getBoundsRect();
            CachedRasterImage layerImage = null;


            try {

                if (!TypeHelper.getType(maskLayer, LayerFolderStart.class) && !TypeHelper.getType(maskLayer, GroupLayer.class)) {
                    layerImage = new CachedRasterImage(maskLayer, maskLayer.getBounds());
                    // The drawn area is the part of the base inside the target, moved to
                    // layer-local coordinates. Example: target (0, 0, 500, 500) and base (100, 50,
                    // 800, 600) give (100, 50, 400, 450), then (0, 0, 400, 450).
                    Rectangle2 rectangle = Rectangle2.intersect(targetImage.getBounds(), maskBounds);

                    rectangle = new Rectangle2(rectangle.getLeft() - maskBounds.getLeft(), rectangle.getTop() - maskBounds.getTop(), rectangle.getWidth(), rectangle.getHeight());
                    counter[0] = this.countGroupedLayers(index);

                    if (!rectangle.isValid()) {
                        // When the base lies outside the target, the progress for its clipped
                        // layers is taken back and nothing is drawn. counter[0] is already set, so
                        // process still skips those layers, and the finally block disposes the
                        // image.
                        ProgressUtils.advanceProgress(this.progressHandler, -counter[0]);
                        return;
                    }

                    PixelOperation maskOp = createMaskPipeline(new MaskedLayerSource(maskLayer), layerImage, maskBounds, maskLayer.getLayerMask());

                    AreaProcessor.processArea(rectangle, maskOp);
                } else {

                    GroupLayer groupLayer = null;

                    if (TypeHelper.getType(maskLayer, LayerFolderStart.class)) {
                        groupLayer = ((LayerFolderStart) maskLayer).getGroupLayer();
                    } else if (TypeHelper.getType(maskLayer, GroupLayer.class)) {
                        groupLayer = (GroupLayer) maskLayer;
                    }

                    if (groupLayer == null) {
                        throw new UnsupportedOperationException("Unknown type of layerForMask!");
                    }


                    // The group image spans from the origin to the right and bottom of the
                    // flushLayerInfo rectangle, and that span becomes maskBounds for the final
                    // composite.
                    Rectangle2 rectangle = groupLayer.flushLayerInfo();
                    rectangle = new Rectangle2(0, 0, rectangle.getRight(), rectangle.getBottom());

                    layerImage = new CachedRasterImage(groupLayer, rectangle);
                    maskBounds = rectangle;

                    this.renderLayerGroup(groupLayer, layerImage, targetImage.getBounds());
                    // index moves past the group's children, so the clipped run is counted and
                    // read from that point.
                    index += groupLayer.resizeChannels().length + 1;
                    counter[0] = this.countGroupedLayers(index);
                }


                // Built once from the base image and reused for every non-converter clipped layer
                // below.
                var pixelOp = new LayerMaskProcessor(layerImage, layerImage.getBounds());

                int l = index;


                // j runs from index to index + counter[0] − 1 and reads layers[j + 1]. With index
                // 4 and a count of 2, layers 5 and 6 are drawn.
                for (int j = l; j < l + counter[0]; ++j) {

                    PsdLayer currentLayer = this.layers[j + 1];

                    ProgressUtils.advanceProgress(this.progressHandler, ProgressType.RelativeProgress);

                    // Hidden and group entries inside the run still count and still report
                    // progress, but draw nothing.
                    if (!currentLayer.isVisible() || TypeHelper.getType(currentLayer, GroupLayer.class)) {
                        continue;
                    }

                    Rectangle2 boundsRect = currentLayer.getBoundsRect();

                    PixelConverter pixelConverter = (PixelConverter) TypeHelper.asType(currentLayer, PixelConverter.class);

                    // Converter layers edit the base image in place. The converter output is
                    // limited by the base layer's mask and written back over the whole image.
                    if (pixelConverter != null) {

                        var layerManager = new LayerMaskProcessor(maskLayer.getLayerMask(), layerImage.getBounds(), true);

                        var processorArr = new PixelProcessor[]{

                                new ClippedProcessor(pixelConverter),
                                layerManager,
                                new ClippedPixelWriter(layerImage),
                        };

                        var pipeline = new PixelPipeline(processorArr);

                        SeriesNameField pixelOp2 = new SeriesNameField(layerImage, pipeline);

                        AreaProcessor.processArea(layerImage.getBounds(), pixelOp2);
                    } else {

                        // Offset from the clipped layer to the base. Example: a base at left 100,
                        // top 50 and a clipped layer at left 120, top 40 give (-20, 10).
                        Point2 point2 = new Point2(maskBounds.getLeft() - boundsRect.getLeft(), maskBounds.getTop() - boundsRect.getTop());

                        var composite = new CompositeFilter(

                                new MaskedLayerSource(currentLayer),
                                currentLayer.getBounds(),
                                currentLayer.getLayerId(),
                                currentLayer.getEffectiveOpacity(),
                                point2);

                        var processorArr = new PixelProcessor[]{

                                composite,
                                pixelOp,
                                new LayerMaskProcessor(currentLayer.getLayerMask(), boundsRect),
                                new ClippedPixelWriter(layerImage),
                        };

                        var pipeline = new PixelPipeline(processorArr);

                        SeriesNameField pixelOp3 = new SeriesNameField(layerImage, pipeline);

                        AreaProcessor.processArea(layerImage.getBounds(), pixelOp3);
                    }
                }


                // Uses the base's plain opacity, whereas renderLayerGroup uses effective opacity.
                var lEffect = new CompositeFilter((DataLoader) layerImage, maskBounds, maskLayer.getLayerId(), maskLayer.getOpacity());

                PixelProcessor handlerEffect = new EffectProcessor(maskLayer, targetImage.getBounds());

                LayerRecord[] list = collectLayerMasks(maskLayer);

                CachedRasterImage retRes = null;

                try {
                    // When the base has child masks, the effect output is first masked into
                    // retRes, an image built over the target's bounds. retRes then serves as the
                    // effect stage.
                    if (list.length > 0) {

                        retRes = new CachedRasterImage(targetImage, targetImage.getBounds());

                        PixelOperation maskOp = createMaskPipeline(handlerEffect, retRes, targetImage.getBounds(), list);

                        AreaProcessor.processArea(targetImage.getBounds(), maskOp);

                        handlerEffect = retRes;
                    }


                    var processorArr = new PixelProcessor[]{

                            lEffect,
                            handlerEffect,
                            new ClippedPixelWriter(targetImage)

                    };

                    var pipeline = new PixelPipeline(processorArr);

                    SeriesNameField pixelOp4 = new SeriesNameField(targetImage, pipeline);

                    AreaProcessor.processArea(targetImage.getBounds(), pixelOp4);
                } finally {
                    // retRes is disposed here and layerImage by the outer finally, so both are
                    // released on every exit, including the early return.
                    if (retRes != null) {
                        if (!retRes.getDisposed()) {
                            retRes.dispose();
                        }
                    }
                }
            } finally {
                if (layerImage != null) {
                    if (!layerImage.getDisposed()) {
                        layerImage.dispose();
                    }
                }
            }
        }

        /**
         * True when the next layer's flags have a low byte of 1. The last layer always gives
         * false.
         */
        private boolean hasClippingLayerAbove(int layerIndex) {
            if (layerIndex + 1 < this.layers.length) {
                return (this.layers[layerIndex + 1].getFlags() & 255) == 1;
            }
            return false;
        }
    }


    /**
     * Adapts LayerRenderParams to the PixelOperation interface that AreaProcessor drives. The
     * constructor used decides the mode: the pixelChanger constructor gives ARGB and the raw-data
     * constructor gives raw. The params are built once and reused for every area.
     */
    public static class LayerRenderTask extends DisposableObject2 implements PixelOperation {
        private PixelProcessor pixelChanger;
        private RawDataProcessor pixelRectChanger;
        private final PsdLayer[] layers;
        private final Rectangle2 rectInput = new Rectangle2();
        private RawDataSettings2 dataFormat;
        private StreamSource2 fxMaskStream;
        private StreamSource2 clipMask;
        private final ProgressReporter progressHandler;
        private LayerRenderParams renderParams;
        private final PsdHeader header;

        public LayerRenderTask(PsdLayer[] layers, Rectangle2 bounds, PsdHeader header, PixelProcessor pixelChanger, ProgressReporter progressHandler) {
            bounds.copyTo(this.rectInput);
            this.pixelChanger = pixelChanger;
            this.progressHandler = progressHandler;
            this.layers = layers;
            this.header = header;
            this.createRenderParams();
        }

        public LayerRenderTask(PsdLayer[] layers, Rectangle2 bounds, PsdHeader header, RawDataProcessor changer, RawDataSettings2 format, StreamSource2 fxMaskStream, StreamSource2 clipMask, ProgressReporter progressHandler) {
            bounds.copyTo(this.rectInput);
            this.pixelRectChanger = changer;
            this.dataFormat = format;
            this.layers = layers;
            this.fxMaskStream = fxMaskStream;
            this.clipMask = clipMask;
            this.progressHandler = progressHandler;
            this.header = header;
            this.createRenderParams();
        }

        @Override
        public final void apply(Rectangle2 bounds) {
            // Only the part of the area inside the task bounds is rendered. An empty overlap or a
            // null layer array does nothing.
            Rectangle2 rectOutput = Rectangle2.intersect(this.rectInput, bounds);
            if (!rectOutput.isEmpty() && this.layers != null) {

                // The size is multiplied in long before allocation, so a large width times height
                // does not overflow int. The buffer comes from the shared allocator and becomes
                // the starting pixels for process.
                int[] sourceBytes = (int[]) AllocatorFactory.getSharedAllocator(2).allocate(int.class, (long) bounds.getWidth() * (long) bounds.getHeight());
                this.renderParams.process(rectOutput, sourceBytes, rectOutput.getLocation(), new Point2(rectOutput.getRight(), rectOutput.getBottom()));
            }
        }

        private void createRenderParams() {
            if (this.pixelChanger != null) {
                this.renderParams = new LayerRenderParams(this.layers, this.rectInput, this.header, this.pixelChanger, this.progressHandler);
            } else {
                this.renderParams = new LayerRenderParams(this.layers, this.rectInput, this.header, this.pixelRectChanger, this.dataFormat, this.fxMaskStream, this.clipMask, this.progressHandler);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Disposing the task disposes its params, which in turn dispose the cached image.
            if (this.renderParams != null && !this.renderParams.getDisposed()) {
                this.renderParams.dispose();
            }

            super.releaseManagedResources();
        }

        public final void setState(Object obj, UsageCounter usageCounter) {
            this.renderParams.setState(obj, usageCounter);
        }
    }


    /**
     * Loads composited pixels of a layered image on request. The image is held through a
     * WeakReference, so this loader does not keep it reachable. Once the image has been collected,
     * the load methods return without output and isRawDataAvailable returns false.
     */
    public static class RawDataSource implements DataLoader {
        private final WeakReference<PsdImage> wTemp;
        private RawDataSettings2 dataFormat = new RawDataSettings2();

        public RawDataSource(PsdImage image) {
            this.wTemp = new WeakReference<>(image);
        }

        @Override
        public final boolean isRawDataAvailable() {
            PsdImage image = this.wTemp.get();
            if (image == null) {
                return false;
            } else {
                // Raw data is offered only when the header's color mode equals 4.
                return image.getHeader().getColorMode() == 4;
            }
        }

        /**
         * Returns the format from the last loadRawData call, or a default instance until one is
         * made.
         */
        @Override
        public final RawDataSettings2 getRawDataSettings() {
            return this.dataFormat;
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor bytesChanger) {
            PsdImage image = this.wTemp.get();
            if (image == null) {
                return;
            }

            // Rendering holds the image's lock object, so concurrent ARGB loads of one image run
            // one at a time.
            synchronized (image.getLockObject()) {
                PsdLayer[] layers = image.getLayers();

                try {
                    // The tracker is sized by the number of layers.
                    ProgressTracker progressTracker = ProgressTracker.create(layers.length, image.getLayerAndMaskInfo().getBinding());
                    PsdHeader header = image.getHeader();
                    LayerRenderTask renderTask = new LayerRenderTask(layers, bounds, header, bytesChanger, progressTracker);

                    try {
                        renderTask.setState(this.getTag(), this.getProgressHandler());
                        AreaProcessor.processArea(bounds, renderTask);
                    } finally {
                        renderTask.close();
                    }
                } finally {
                    // Runs even when rendering throws. Text layers with timestamp info have that
                    // info closed and their data loader cleared.
                    for (PsdLayer layer : layers) {
                        TextItem textTemp = (TextItem) TypeHelper.asType(layer, TextItem.class);
                        if (textTemp != null && textTemp.getTimestampInfo() != null) {
                            textTemp.getTimestampInfo().close();
                            textTemp.setDataLoader2((RasterImage3) null);
                        }
                    }
                }
            }

        }

        @Override
        public final void loadRawData(Rectangle2 bounds, RawDataSettings2 format, RawDataProcessor bytesChanger) {
            PsdImage image = this.wTemp.get();
            if (image == null) {
                return;
            }
            this.dataFormat = format;
            PsdLayer[] layers = image.getLayers();
            PsdHeader header = image.getHeader();
            Binding binding = image.getLayerAndMaskInfo().getBinding();

            ProgressTracker progressTracker = ProgressTracker.create(image.getLayers().length, binding);

            LayerRenderTask renderTask = new LayerRenderTask(layers, bounds, header, bytesChanger, format, image.disposeResources(), image.initialize(), progressTracker);

            try {
                renderTask.setState(this.getTag(), this.getProgressHandler());
                AreaProcessor.processArea(bounds, renderTask);
            } finally {
                renderTask.close();
            }

        }

        private Object getTag() {
            PsdImage image = this.wTemp.get();
            return image != null ? image.getTagObject() : null;
        }

        /**
         * Returns the image's usage counter, which setState hands to the cached images.
         */
        private UsageCounter getProgressHandler() {
            PsdImage image = this.wTemp.get();
            return image != null ? image.usageCounter : null;
        }
    }


    /**
     * Supplies one layer's pixels to a pipeline. Without a raster image, it reads the layer's own
     * pixels and applies its effects. With an image, it copies the image, masked and with effects
     * blended in, into the pipeline, or, when channel buffers exist, writes the pipeline's pixels
     * back into the layer's channels.
     */
    public static class MaskedLayerSource implements PixelProcessor {
        private final PsdLayer layer;
        private RasterImage3 aRasterImage;
        private int[] bufInt;
        private final Rectangle2 rect3 = new Rectangle2();
        private ChannelInfo[] buffers;
        private final Point2 point1 = new Point2();
        private final Rectangle2 rect2 = new Rectangle2();

        public MaskedLayerSource(PsdLayer aPsdLayer) {
            this.layer = aPsdLayer;
            aPsdLayer.getBoundsRect().copyTo(this.rect2);
        }

        public MaskedLayerSource(RasterImage3 image, PsdLayer aPsdLayer, int[] infs, Rectangle2 rect) {
            this.aRasterImage = image;
            this.layer = aPsdLayer;
            this.bufInt = infs;
            rect.copyTo(this.rect3);
            aPsdLayer.getBoundsRect().copyTo(this.rect2);
        }

        /**
         * This constructor sets no raster image, so process always takes the simple path.
         */
        public MaskedLayerSource(PsdLayer aPsdLayer, Rectangle2 rect, Point2 point2, Rectangle2 rect2, int[] bufInt) {
            this.layer = aPsdLayer;
            rect.copyTo(this.rect3);
            this.bufInt = bufInt;
            point2.copyTo(this.point1);
            rect2.copyTo(this.rect2);
        }

        /**
         * Allocates four planes of width times height bytes, so 40 by 30 gives 1200 bytes each.
         * Their channel ids are -1, 0, 1 and 2, and renderToSurface reads them as alpha, red,
         * green and blue.
         */
        public MaskedLayerSource(RasterImage3 image, PsdLayer layer2) {
            this.aRasterImage = image;
            this.layer = layer2;

            ChannelInfo[] bufLineSmallInfs;

            bufLineSmallInfs = new ChannelInfo[]{

                    new ChannelInfo(),

                    new ChannelInfo(),
                    new ChannelInfo(),
                    new ChannelInfo()
            };

            byte[] R = new byte[layer2.getWidth() * layer2.getHeight()];
            byte[] G = new byte[layer2.getWidth() * layer2.getHeight()];
            byte[] B = new byte[layer2.getWidth() * layer2.getHeight()];
            byte[] A = new byte[layer2.getWidth() * layer2.getHeight()];

            bufLineSmallInfs[0].setPixelData(R);
            bufLineSmallInfs[1].setPixelData(G);
            bufLineSmallInfs[2].setPixelData(B);
            bufLineSmallInfs[3].setPixelData(A);


            for (var i = 0; i < bufLineSmallInfs.length; i++) {
                bufLineSmallInfs[i].setChannelId((short) (i - 1));
            }

            this.buffers = bufLineSmallInfs;

        }

        public final ChannelInfo[] getBuffers() {
            return this.buffers;
        }

        public final void setBuffers(ChannelInfo[] ainfs) {
            this.buffers = ainfs;
        }

        public final int[] getPixels() {
            return this.bufInt;
        }

        public final void setPixels(int[] infs) {
            this.bufInt = infs;
        }

        @Override
        public final void process(Rectangle2 bounds, int[] pixels, Point2 leftTop, Point2 rightBottom) {
            // Whether a raster image was given at construction decides the path.
            if (this.aRasterImage != null) {
                this.renderToSurface(bounds, pixels, leftTop, rightBottom);
            } else {
                this.renderSimple(pixels, leftTop, rightBottom);
            }
        }

        private void renderSimple(int[] pixels, Point2 p1, Point2 p2) {
            // Both the effective opacity and the plain opacity must be above zero. If either is
            // zero, pixels stay unchanged.
            if ((this.layer.getEffectiveOpacity() & 255) > 0) {
                if ((this.layer.getOpacity() & 255) > 0) {
                    // The span from p1 to p2 becomes the area. For example, (10, 20) to (60, 50)
                    // gives 50 by 30.
                    Rectangle2 rectangle = new Rectangle2(p1.getX(), p1.getY(), p2.getX() - p1.getX(), p2.getY() - p1.getY());
                    renderWithMask(pixels, rectangle, p1, p2, this.layer);
                }

            }
        }

        private void renderToSurface(Rectangle2 bounds, int[] pixels, Point2 p1, Point2 p2) {
            // The requested span from p1 to p2 is clipped to bounds first.
            Rectangle2 rectangle = Rectangle2.intersect(new Rectangle2(p1, new Size2(p2.getX() - p1.getX(), p2.getY() - p1.getY())), bounds);

            if (this.getBuffers() == null && (this.layer.getEffectiveOpacity() & 255) > 0) {

                rectangle.setX(rectangle.getX() + this.layer.getLeft());
                rectangle.setY(rectangle.getY() + this.layer.getTop());

                rectangle.intersectWith(new Rectangle2(this.layer.getLeft(), this.layer.getTop(), this.layer.getWidth(), this.layer.getHeight()));
                rectangle.intersectWith(this.rect3);

                // p1, which is later passed to computeMaskFx, shifts by the negative amount when
                // the layer reaches past the left or top edge.
                if (this.layer.getLeft() < 0) {
                    p1.setX(p1.getX() + this.layer.getLeft());
                }

                if (this.layer.getTop() < 0) {
                    p1.setY(p1.getY() + this.layer.getTop());
                }


                // Loads the whole raster image and applies the layer mask to it in place. It then
                // copies the result into pixels at the layer's bounds and blends any effect result
                // over it with the layer's id and opacity.
                int[] infs = this.aRasterImage.loadArgb32Pixels(this.aRasterImage.getBounds());

                if (this.layer.getLayerMask() != null) {
                    ArgbPixelUtils.applyMaskData(this.layer.getBoundsRect(), this.layer.getLayerMask(), infs);
                }

                ArgbPixelUtils.copyPixels(pixels, bounds, infs, this.layer.getBoundsRect());
                ImageResult<int[], Rectangle2> ret = this.computeMaskFx(pixels, this.rect3, p1, p2, this.layer);
                if (ret != null) {
                    ArgbPixelUtils.blendPixels(pixels, bounds, ret.getPixels(), ret.getBounds(), this.layer.getLayerId(), this.layer.getOpacity());
                }


            } else if (this.getBuffers() != null) {
                var alpha = getBuffers()[0].getPixelData();
                var red = getBuffers()[1].getPixelData();
                var green = getBuffers()[2].getPixelData();
                var blue = getBuffers()[3].getPixelData();
                // Each rectangle row is its own run in layer-row order. Example: left 3, top 2
                // and width 100 start the first row at index 203; indices are capped at the plane length.
                var startIndex = rectangle.getLeft() + rectangle.getTop() * this.layer.getWidth();
                var endIndex = rectangle.getLeft() + rectangle.getBottom() * this.layer.getWidth();

                // Example: a 100 by 20 layer caps the end at index 2000.
                if (endIndex > this.layer.getWidth() * this.layer.getHeight()) {
                    endIndex = this.layer.getWidth() * this.layer.getHeight();
                }

                // Split the ARGB pixels into the separate channel planes
                int pixelIndex = 0;
                for (int row = 0; row < rectangle.getHeight(); ++row) {
                    for (int col = 0; col < rectangle.getWidth(); ++col) {
                        int i = startIndex + row * this.layer.getWidth() + col;
                        // Indices at or past the capped end are skipped while pixelIndex still
                        // advances, so later rows keep reading the right source pixels.
                        if (i < endIndex) {
                            red[i] = (byte) (pixels[pixelIndex] >> 16 & 255);
                            green[i] = (byte) (pixels[pixelIndex] >> 8 & 255);
                            blue[i] = (byte) (pixels[pixelIndex] & 255);
                            alpha[i] = (byte) (pixels[pixelIndex] >> 24 & 255);
                        }
                        ++pixelIndex;
                    }
                }

                var buff = getBuffers();

                // The filled planes become the layer's channels and are synced. The same pixels
                // are then stored in the raster image at rectangle.
                this.layer.setChannels(buff);

                this.layer.syncChannelData();
                this.aRasterImage.saveArgb32Pixels(rectangle, pixels);
            }
        }

        /**
         * Moves the area into layer position by rect2's left and top, and fetches the layer's
         * pixels there. With effects off, those pixels are copied straight into pixels. Otherwise,
         * only the part of the effect result that overlaps the area is blended in. Example: area
         * (0, 0, 50, 30) with rect2 at (100, 40) reads (100, 40, 50, 30).
         */
        private void renderWithMask(int[] pixels, Rectangle2 buffer, Point2 p1, Point2 p2, PsdLayer psdLayer) {
            Rectangle2 rectangle = new Rectangle2(buffer.getLeft() + this.rect2.getLeft(), buffer.getTop() + this.rect2.getTop(), buffer.getWidth(), buffer.getHeight());
            int[] bufInt2 = ArgbPixelUtils.fetchPixels(rectangle, psdLayer);
            ImageResult<int[], Rectangle2> ret = this.computeMaskFx(bufInt2, rectangle, p1, p2, psdLayer);
            if (ret == null) {
                ArgbPixelUtils.copyPixels(pixels, rectangle, bufInt2, rectangle);
            } else {
                Rectangle2 tr2 = Rectangle2.intersect(ret.getBounds(), rectangle);
                var bufNewRes = ArgbPixelUtils.cutIntArea(ret.getPixels(), ret.getBounds(), tr2);
                ArgbPixelUtils.blendPixels(pixels, rectangle, bufNewRes, tr2, psdLayer.getLayerId(), psdLayer.getOpacity());
            }
        }

        /**
         * Returns the effect result for the pixels, or null. The blocks come from this.layer,
         * while the surface and the rendering use psdLayer. With several LayerEffects blocks, the
         * last one decides. Its enabled flag must be set and it must have a masterFXSwitch item
         * that is true. A missing switch counts as off, and a null block array gives null.
         */
        private ImageResult<int[], Rectangle2> computeMaskFx(int[] pixels, Rectangle2 maskRect, Point2 p1, Point2 p2, PsdLayer psdLayer) {
            PsdBlock[] blocks = this.layer.initialize();
            boolean isFxAvailable = false;
            LayerEffects lEffects = null;
            boolean isFxEnabled = false;

            if (blocks != null) {
                for (PsdBlock block : blocks) {
                    LayerEffects lEfTemp = (LayerEffects) TypeHelper.asType(block, LayerEffects.class);

                    if (lEfTemp != null) {
                        isFxAvailable = lEfTemp.isEnabled();
                        lEffects = lEfTemp;
                        ResourceBlock2 fxSwitch = lEfTemp.findEffect("masterFXSwitch");
                        if (fxSwitch != null) {
                            // The switch item is cast to BooleanItem, so an item of another type
                            // throws ClassCastException.
                            isFxEnabled = ((BooleanItem) fxSwitch).getValue();
                        }
                    }
                }
            }

            if (!isFxAvailable || !isFxEnabled) {
                return null;
            }
            lEffects.attachSurface(psdLayer);
            return EffectProcessor.applyEffects(pixels, lEffects, maskRect, p1, p2, psdLayer);

        }
    }
}
