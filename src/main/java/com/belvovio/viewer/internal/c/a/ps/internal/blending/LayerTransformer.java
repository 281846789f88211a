/*
 * Applies rotate-flip codes, arbitrary-angle rotation, resizing, scaling and bound shifts to one
 * PSD layer, together with its mask channels, vector mask matrices, shape origin data, path knots
 * and text transform. Each public transform first asks layerTree for the layer's group. When the
 * group id is positive, every non-empty member is expanded to the group's union bounds with
 * cropPixels, transformed, and then trimmed back to its content with fillWithDefault. Pixels go
 * through a PixelProcessorBase and are written back by applyPixels. Mask bytes are remapped or
 * resampled and re-encoded into the layer's -2 and -3 channels.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RegionState;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.system.ArgumentNullException;
import com.belvovio.viewer.internal.psd.layer.BoundsResource;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.psd.imageresources.BoundingBox;
import com.belvovio.viewer.internal.psd.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.layerresources.vectorpaths.PathRecord;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginProperties;
import com.belvovio.viewer.internal.psd.imageresources.ShapeOriginSettingsResource;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelCacheManager;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.Transformable;
import com.belvovio.viewer.internal.c.a.ps.internal.buffers.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func4;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.RleImageWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.DoublePoint;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.masks.MaskBuilder;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryBitmap;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.imaging.pixels3.AutoCropProcessor2;
import com.belvovio.viewer.internal.imaging.pixels3.RawPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.readers.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.PsdLayerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.rle.RleEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.FlipHorizontalPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.FlipVerticalPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.PixelProcessorBase;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate180PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate270FlipPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate270PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate90FlipPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.transform.Rotate90PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.paths3.UnitConverter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

/// <summary>
/// Performs flip, rotation, and resize transformations on layer-level data,
/// group data, mask channels, vector shapes and masks, and text layers.
/// </summary>
public class LayerTransformer implements Transformable {
	/**
	 * Lower limit on the magnitude of the resize factor. applyResize skips mask resampling and
	 * text scaling when the x factor is at or below it, which keeps the divisions in
	 * resizeMaskChannels away from zero.
	 */
	protected final static double EPSILON = 0.0000001;

    /**
     * Channel id of the layer mask. writeChannel, mergeChannels and updateMaskChannels find and
     * replace the mask channel by this value.
     */
    private static final int LAYER_MASK_CHANNEL_ID = -2;
    /**
     * Channel id of the plane kept in a BoundsResource's real data; when present, mergeChannels
     * appends it after the -2 channel.
     */
    private static final int REAL_MASK_CHANNEL_ID = -3;

	/**
	 * The layer every instance method transforms; it also picks the group to transform when
	 * layerTree gives it a positive group id.
	 */
	private final PsdLayer layer;
	/**
	 * Starts empty. When non-empty, resizeLayerPixels sets each resized layer's bounds to it
	 * instead of recentering, and skips a layer whose size already equals it.
	 */
	private Rectangle2 clipBounds;
	/**
	 * May be null, in which case every operation works on the single layer only.
	 */
	protected LayerGroupRegistry layerTree;

    public LayerTransformer(final PsdLayer layer, final LayerGroupRegistry layerTree) {
        this.layer = layer;
        this.clipBounds = Rectangle2.getEmpty();
        this.layerTree = layerTree;
    }

    public final Rectangle2 getClipBounds() {
        return clipBounds;
    }

    public final void setClipBounds(Rectangle2 value) {
        clipBounds = value;
    }

	/**
	 * Lets callers outside the class match channels against the layer-mask id without repeating
	 * the constant.
	 */
	public static int getLayerMaskChannelId()
	{
		return LAYER_MASK_CHANNEL_ID;
	}
	public static int getRealMaskChannelId()
	{
		return REAL_MASK_CHANNEL_ID;
	}

    /**
     * Rotates or flips by a numeric code; codes 0 and 14 change nothing. A grouped layer turns
     * about the union rectangle's top-left corner, with the flip offset taken from the union's
     * width and height, so all members move as one block. A single layer turns about its own
     * top-left corner, with an offset from computeCanvasOffset.
     */
    @Override
    public final void rotateFlip(int rotateFlip) {
        // Only a positive group id counts as grouped; zero or a null tree takes the single-layer
        // path below.
        if(layerTree != null && layerTree.getGroupId(layer)>0){
            final PsdLayer[] groupLayers = layerTree.getLayers(layerTree.getGroupId(layer));
            Rectangle2 commonBounds = unionBounds(groupLayers);

            // Empty members are skipped here but still enter the union. cropPixels must run first
            // so every member shares the same bounds and axis. fillWithDefault afterwards trims
            // away pixels matching the empty color that the expansion added.
            for (PsdLayer L : groupLayers) {
                if (L.getBounds().isEmpty()) continue;
                cropPixels(L, commonBounds);
                Point2 realCoord = PointTransform.computeFlipPoint(commonBounds.getWidth(), commonBounds.getHeight(), rotateFlip);
                rotateAroundCenter(L, rotateFlip, commonBounds.toPoint(), realCoord);
                fillWithDefault(L);
            }
            return;
        }

        Point2 realCoord = computeCanvasOffset(layer, rotateFlip);
        rotateAroundCenter(layer, rotateFlip, layer.getBoundsRect().toPoint(), realCoord);
    }

	/**
	 * Factors are the old size divided by the new one, so shrinking a 200-pixel-wide layer to 100
	 * gives an x factor of 2.0. resizeMaskChannels divides mask sizes by these factors.
	 */
	@Override
	public void resize(int width, int height, int interpolationType) {
        applyResize(width, height, layer.getWidth() / (double) width, layer.getHeight() / (double) height, interpolationType);
    }

	/**
	 * The scale arguments are used as old-to-new ratios, the same as resize's factors. A 300-pixel
	 * width with scaleX 2.0 becomes 150, and any result below 1 is raised to 1 so no dimension
	 * reaches zero.
	 */
	@Override
	public void scale(double scaleX, double scaleY, int interpolationType) {
		applyResize(
				MathUtils.max((int) MathUtils.round(layer.getWidth() / scaleX), 1),
				MathUtils.max((int) MathUtils.round(layer.getHeight() / scaleY), 1),
				scaleX,
				scaleY,
				interpolationType
        );
	}

	/**
	 * A grouped layer has every non-empty member expanded to the union, rotated by rotateLayer and
	 * trimmed. A single layer is rotated directly, and its bounds are not expanded or trimmed
	 * here.
	 */
	@Override
	public final void rotate(float angle, boolean resizeMode, Color2 backgroundColor) {
        if(layerTree != null && layerTree.getGroupId(layer)>0)  {
            final PsdLayer[] groupLayers = layerTree.getLayers(layerTree.getGroupId(layer));
            Rectangle2 unitedBounds = unionBounds(groupLayers);
            for (PsdLayer lr : groupLayers) {
                if (lr.getBounds().isEmpty()) continue;
                cropPixels(lr, unitedBounds);
                rotateLayer(lr, angle, resizeMode, backgroundColor);
                fillWithDefault(lr);
            }
            return;
        }
        rotateLayer(layer, angle, resizeMode, backgroundColor);
	}

	/**
	 * Moves the layer by offset's X and Y; the rectangle's size only goes through
	 * checkRectangleSize. Grouped members are expanded, moved and trimmed like the other
	 * transforms.
	 */
	@Override
	public final void shiftBounds(final Rectangle2 offset)
	{
        if(layerTree != null && layerTree.getGroupId(layer)>0)  {
            final PsdLayer[] groupLayers = layerTree.getLayers(layerTree.getGroupId(layer));
            Rectangle2 unitedBounds = unionBounds(groupLayers);
            for (PsdLayer L : groupLayers) {
                if (L.getBounds().isEmpty()) continue;
                cropPixels(L, unitedBounds);
                setLayerBounds(L, offset);
                fillWithDefault(L);
            }
            return;
        }
        setLayerBounds(layer, offset);
	}

    /**
     * rotateClip updates the text transform first. Then pixels and mask channels are remapped, and
     * last applyMaskRotation turns the path records using the layer's width and height at that
     * point. axis anchors the bounds transform, and offset is added to each transformed rectangle.
     */
    public static void rotateFlipLayer(PsdLayer layer, int rotateFlip, Point2 axis, Point2 offset) {
        rotateClip(layer, rotateFlip);
        // && binds tighter than ||, so the pixel work runs for a non-LayerRecord layer with valid
        // bounds, or for any layer that has a mask.
        if (!TypeHelper.isInstanceOf(layer, LayerRecord.class) && layer.getBounds().isValid() || layer.getLayerMask() != null) {
            PixelProcessorBase processor = null;
            try {
                // Codes come in pairs that choose the same processor and index map. Codes 1, 3, 5
                // and 7, with partners 15, 13, 11 and 9, use renderWithOptions with true, which
                // swaps the mask canvas width and height. Codes 2, 4 and 6, with 12, 10 and 8,
                // keep the canvas shape through resampleLayer.
                switch (rotateFlip) {
                    case 0:
                    case 14:
                        // Returning here skips setModified and applyMaskRotation; the finally
                        // block still runs, with a null processor.
                        return;
                    case 1:
                    case 15:
                        processor = new FlipVerticalPixelProcessor(layer.getHeight(), layer.getWidth());
                        // The anonymous Func4 only forwards to the matching static index map,
                        // which resampleLayerChannels calls for every mask byte.
                        renderWithOptions(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexFlipVertical(x, y, width, height);
                            }
                        }, axis, offset, true);
                        break;
                    case 2:
                    case 12:
                        processor = new Rotate180PixelProcessor(layer.getWidth(), layer.getHeight());
                        resampleLayer(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexRotate180(x, y, width, height);
                            }
                        }, axis, offset);
                        break;
                    case 3:
                    case 13:
                        processor = new Rotate270PixelProcessor(layer.getHeight(), layer.getWidth());
                        renderWithOptions(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexRotate270(x, y, width, height);
                            }
                        }, axis, offset, true);
                        break;
                    case 4:
                    case 10:
                        processor = new Rotate90FlipPixelProcessor(layer.getWidth(), layer.getHeight());
                        resampleLayer(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexRotate90Flip(x, y, width, height);
                            }
                        }, axis, offset);
                        break;
                    case 5:
                    case 11:
                        processor = new FlipHorizontalPixelProcessor(layer.getHeight(), layer.getWidth());
                        renderWithOptions(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexFlipHorizontal(x, y, width, height);
                            }
                        }, axis, offset, true);
                        break;
                    case 6:
                    case 8:
                        processor = new Rotate90PixelProcessor(layer.getWidth(), layer.getHeight());
                        resampleLayer(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexRotate90(x, y, width, height);
                            }
                        }, axis, offset);
                        break;
                    case 7:
                    case 9:
                        processor = new Rotate270FlipPixelProcessor(layer.getHeight(), layer.getWidth());
                        renderWithOptions(layer, processor, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer execute(Integer x, Integer y, Integer width, Integer height) {
                                return LayerTransformer.mapIndexRotate270Flip(x, y, width, height);
                            }
                        }, axis, offset, true);
                        break;
                    // Unknown codes throw, but only when the condition above let the pixel step
                    // run; otherwise they reach applyMaskRotation unchecked here.
                    default:
                        throw new ImageException("Unsupported rotate flip operation.");
                }
                // Reached only when the chosen branch finished without throwing.
                layer.setModified(true);
            } finally {
                // The processor is disposed whether the branch succeeded or threw.
                if (processor != null) {
                    processor.dispose();
                }
            }
        }
        // Runs even when the pixel step was skipped, as long as no code 0 or 14 returned early.
        applyMaskRotation(layer, rotateFlip);
    }

    /**
     * Enlarges a layer's pixel area to unitedBounds and keeps its pixels at their canvas position.
     * The rest of the enlarged area is left at ARGB 0. unitedBounds must contain the layer so the
     * relative offset is not negative; the group callers meet this by passing the union of all
     * members.
     */
    public static void cropPixels(PsdLayer layer, Rectangle2 unitedBounds)
    {
        int[] pixels = layer.loadArgb32Pixels(layer.getBounds());
        // Example: a 5x5 layer at (10,20) inside a 30x40 union at (0,0) gets a 1200-int buffer,
        // with the layer copied to column 10, row 20.
        int[] processedPixels = new int[unitedBounds.getWidth() * unitedBounds.getHeight()];

        Point2 relativePoint = new Point2(layer.getLeft() - unitedBounds.getX(),
                layer.getTop() - unitedBounds.getY());

        PixelBlender.copyRegion(processedPixels,
                new Rectangle2(new Point2(), unitedBounds.getSize()),
                pixels,
                new Rectangle2(relativePoint, layer.getSize()));

        // Bounds are set before saving because the save rectangle is given in the new, union-sized
        // pixel space.
        layer.setBoundsRect(unitedBounds);

        // When the enlarged area holds more pixels than the old one, the loader source is cleared
        // before the larger array is saved. A same-size save keeps the loader.
        if (pixels.length < processedPixels.length) layer.setLoaderSource((DataLoader) null);

        layer.saveArgb32Pixels(
                new Rectangle2(new Point2(), unitedBounds.getSize()),
                processedPixels);
    }

    /**
     * Trims with the empty color as background. Every group transform runs this after changing a
     * member, to undo the expansion made by cropPixels.
     */
    public static void fillWithDefault(PsdLayer L) {
        fillBackground(L, Color2.getEmpty());
    }

    /**
     * Shrinks the layer to the rectangle holding pixels other than c. If the trim scan does not
     * complete, the full size is kept.
     */
    public static void fillBackground(PsdLayer L, Color2 c) {

        int[] pixels = L.loadArgb32Pixels(L.getBounds());
        Rectangle2 newBounds = computeTrimBounds(L, c);
        int[] processedPixels = PixelBlender.cutPixels(pixels, L.getBounds(), newBounds);
        // The trim rectangle is relative to the layer's pixel area, so it is moved by the layer's
        // X and Y to become canvas bounds.
        newBounds.setX(newBounds.getX() + L.getBoundsRect().getX());
        newBounds.setY(newBounds.getY() + L.getBoundsRect().getY());
        L.setBoundsRect(newBounds);
        L.saveArgb32Pixels(new Rectangle2(new Point2(), newBounds.getSize()), processedPixels);
    }

    /**
     * Rebuilds the layer's mask channels from its mask resource and swaps them into the channel
     * array. Whatever the dictionary holds replaces every existing -2 and -3 channel, so a layer
     * with no mask block loses both. The early returns for missing data leave the channels
     * untouched.
     */
    public static void updateMaskChannels(PsdLayer layer)
    {
        ResourceBlock2 maskBlock = layer.getLayerMask();
        Dictionary2<Integer, Channel> withChannels = new Dictionary2<>(2);

        if (maskBlock != null) {
            if (!maskBlock.getBounds().isEmpty()) {
                BoundsResource maskBounds = TypeHelper.tryCast(maskBlock, BoundsResource.class);

                if (maskBounds == null) {
                    if (maskBlock.getData() == null) return;

                    // With flag bit 0x08 set, the bounds are recomputed from the
                    // ImageResourceBlock at document size. The mask is fetched again afterwards,
                    // so the channel is built from what the layer holds after that call.
                    if ((maskBlock.getFlags() & (int) 0b00001000) != 0) {
                        ImageResourceBlock block = (ImageResourceBlock) layer.findResource(TypeHelper.typeToken(ImageResourceBlock.class));
                        PsdLayerReader.applyLayerBounds(layer, block, layer.getHeader().getWidth(), layer.getHeader().getHeight());
                        maskBlock = layer.getLayerMask();
                    }

                    withChannels.set_Item(LAYER_MASK_CHANNEL_ID,
                            createChannel(layer.getHeader().getDepth(),
                                    layer.getHeader().getColorMode(),
                                    maskBlock.getWidth(), maskBlock.getHeight(), maskBlock.getData(), (short) LAYER_MASK_CHANNEL_ID));
                } else {
                    if (maskBounds.getRealData() == null) return;
                    // maskBounds is the same object as maskBlock, so buildMaskBytes also updates
                    // the bounds and data that the -2 channel below is built from.
                    buildMaskBytes(layer);
                    Rectangle2 bounds = maskBounds.getRealBounds();
                    withChannels.set_Item(REAL_MASK_CHANNEL_ID,
                            createChannel(layer.getHeader().getDepth(),
                                    layer.getHeader().getColorMode(),
                                    bounds.getWidth(), bounds.getHeight(), maskBounds.getRealData(), (short) REAL_MASK_CHANNEL_ID));

                    withChannels.set_Item(LAYER_MASK_CHANNEL_ID,
                            createChannel(layer.getHeader().getDepth(),
                                    layer.getHeader().getColorMode(),
                                    maskBlock.getWidth(), maskBlock.getHeight(), maskBlock.getData(), (short) LAYER_MASK_CHANNEL_ID));
                }
            }
            else if (maskBlock.getFlags() == 0) {
                Channel channel = new Channel((short) 0, layer.getHeader().getDepth(), layer.getHeader().getColorMode());
                channel.setChannelId((short) LAYER_MASK_CHANNEL_ID);
                withChannels.set_Item(LAYER_MASK_CHANNEL_ID, channel);
            }
        }

        layer.setChannels(mergeChannels(layer.getChannels(), withChannels));
    }

    /**
     * Combines the stored real mask with a mask that MaskBuilder renders, at document size, from
     * the layer's path block. Writes the result into the mask's data and bounds, and returns it.
     * Returns null and changes nothing when there is no real data. The layer mask must be a
     * BoundsResource, or the cast throws ClassCastException.
     */
    static byte[] buildMaskBytes(PsdLayer layer)
    {
        BoundsResource maskBounds = (BoundsResource) layer.getLayerMask();

        if (maskBounds.getRealData() == null) return null;

        int layerWidth = layer.getHeader().getWidth();
        int layerHeight = layer.getHeader().getHeight();

        ImageResourceBlock imageBlock = (ImageResourceBlock) layer.findResource(TypeHelper.typeToken(ImageResourceBlock.class));

        final MaskBuilder builder = new MaskBuilder(imageBlock, layerWidth, layerHeight);
        Rectangle2 builderBounds = builder.getBounds();
        byte[] bMaskBytes = builder.build(true);
        byte[] maskBytes;

        // With real flag bit 0x02 clear, the two masks are merged over their union. The buffer is
        // filled with the mode byte, the real data is copied to its relative spot, and then the
        // vector mask is applied on top. With the bit set, the vector mask alone becomes the data.
        if ((maskBounds.getRealFlags() & (int) 0b00000010) == 0) {
            Rectangle2 oldMaskBounds = maskBounds.getRealBounds();
            Rectangle2 unitedMaskBounds = Rectangle2.union(maskBounds.getRealBounds(), builderBounds);
            maskBytes = new byte[(unitedMaskBounds.getWidth() * unitedMaskBounds.getHeight())];
            // The mode is read as an unsigned byte; zero needs no fill because a new Java array is
            // already zeroed.
            if (((int) maskBounds.getMode() & 0xff) != 0) fillBytes(maskBytes, maskBounds.getMode());

            copyRegion(maskBytes, unitedMaskBounds, maskBounds.getRealData(), oldMaskBounds);
            ByteArrays.copyOf(maskBounds.getRealData());
            LayerMaskProcessor processor = new LayerMaskProcessor(bMaskBytes, builderBounds);
            processor.applyMask(unitedMaskBounds, maskBytes);
            maskBounds.setBounds(unitedMaskBounds);
        } else {
            maskBytes = bMaskBytes;
            maskBounds.setBounds(builderBounds);
        }

        maskBounds.setData(maskBytes);
        return maskBytes;
    }

    /**
     * Applies a rotate-flip code to a LayeredImage's non-affine and affine matrices about src.
     * Each result is stored as the inverse transform translated by userOffset, and the image is
     * refreshed. Other layer types return unchanged.
     */
    public static void transformVectorMask(PsdLayer layer, int rotateFlip, DoublePoint src, DoublePoint userOffset)
    {
        LayeredImage layeredImage = TypeHelper.tryCast(layer, LayeredImage.class);

        if (layeredImage == null) return;
        ImageTransform trX = new ImageTransform(src.getX(), src.getY(), true);

        // The same ImageTransform is reused: the affine matrix is appended after the non-affine
        // result has been stored. The direction is switched to counter-clockwise before the second
        // rotateFlip, so the two stored matrices come from different sequences.
        trX.appendTransform(layeredImage.getNonAffineTransform().toMatrix());
        trX.rotateFlip(rotateFlip);
        layeredImage.setNonAffineTransform(trX.getInverseTransform().translate(userOffset.copy()).toMatrix());
        trX.appendTransform(layeredImage.getAffineTransform().toMatrix());

        trX.setClockwise(false);
        trX.rotateFlip(rotateFlip);
        layeredImage.setAffineTransform(trX.getInverseTransform().translate(userOffset.copy()).toMatrix());
        layeredImage.refresh();
    }

	/**
	 * Same sequence as transformVectorMask, but rotating by rotateAngle instead of applying a
	 * code. rotateLayer calls it with the layer's old center and the shift between the rotated and
	 * old centers.
	 */
	public static void scaleVectorMask(PsdLayer layer, double rotateAngle, DoublePoint src, DoublePoint userOffset)
	{
		LayeredImage layeredImage = TypeHelper.tryCast(layer, LayeredImage.class);
		if (layeredImage == null) return;
		ImageTransform trX = new ImageTransform(src.getX(), src.getY(), true);

		trX.appendTransform(layeredImage.getNonAffineTransform().toMatrix());
		trX.rotate((float)rotateAngle, false, Color2.getEmpty());
        layeredImage.setNonAffineTransform(trX.getInverseTransform().translate(userOffset.copy()).toMatrix());
		trX.appendTransform(layeredImage.getAffineTransform().toMatrix());

		trX.setClockwise(false);
		trX.rotate((float)rotateAngle, false, Color2.getEmpty());
        layeredImage.setAffineTransform(trX.getInverseTransform().translate(userOffset.copy()).toMatrix());
		layeredImage.refresh();
	}

    /**
     * Only a LayeredImage has its vector data refreshed; any other layer type returns unchanged.
     */
    public static void resetVectorMask(PsdLayer layer, Rectangle2 rect)
    {
        LayeredImage layeredImage = TypeHelper.tryCast(layer, LayeredImage.class);
        if (layeredImage != null) {
            layeredImage.refresh();
        }
    }

    /**
     * Scales the first shape-origin property's bounding box and corner points about a center,
     * using userOffset as the x and y factors, and returns the center used. Returns src untouched
     * when there is no ShapeOriginSettingsResource, the property array is empty, or the shape is
     * marked invalidated.
     */
    protected static DoublePoint transformPathPoints(PsdLayer layer, DoublePoint src, DoublePoint userOffset) {
        ShapeOriginSettingsResource settings = findVectorShape(layer);

        if (settings == null || settings.getShapeOriginProperties().length <= 0) return src;
        ShapeOriginProperties props = settings.getShapeOriginProperties()[0];
        // The invalidated flag is read only when the key exists; without it the shape is treated
        // as valid.
        if (props.hasKey("keyShapeInvalidated") && props.isShapeInvalidated())
        {
            return src;
        }

        if (props.hasOriginShapeBBox())
        {
            // Box values are converted to pixels with the header's DPI, or 72 when the layer has
            // no header. The converted pixel values are what get written back to the box.
            double dpi = layer.getHeader() != null ? layer.getHeader().getResolution().getDpi() : 72.0;
            BoundingBox bbox = props.getOriginShapeBBox();
            double centerX = UnitConverter.toPixels(bbox.getLeft() + bbox.getWidth() / 2.0, dpi, bbox.getKind());
            double centerY = UnitConverter.toPixels(bbox.getTop() + bbox.getHeight() / 2.0, dpi, bbox.getKind());
            double left = UnitConverter.toPixels(bbox.getLeft(), dpi, bbox.getKind());
            double right = UnitConverter.toPixels(bbox.getRight(), dpi, bbox.getKind());
            double top = UnitConverter.toPixels(bbox.getTop(), dpi, bbox.getKind());
            double bottom = UnitConverter.toPixels(bbox.getBottom(), dpi, bbox.getKind());
            double userOffsetX = userOffset.getX();
            double userOffsetY = userOffset.getY();

            // The box center replaces src, so the corners are scaled about it and the caller
            // receives it. Example: left 10 and right 30 pixels with factor 2 give center 20, new
            // left (10-20)*2+20 = 0 and new right 40.
            src = new DoublePoint(centerX, centerY);
            bbox.setLeft(interpolate(left, src.getX(), userOffsetX));
            bbox.setRight(interpolate(right, src.getX(), userOffsetX));
            bbox.setTop(interpolate(top, src.getY(), userOffsetY));
            bbox.setBottom(interpolate(bottom, src.getY(), userOffsetY));
        }
        if (props.hasOriginBoxCorners())
        {
            // The array must hold x, y pairs: even indices use the x center and factor, odd
            // indices the y ones.
            double[] corners = props.getOriginBoxCorners();
            for (int i = 0; i < corners.length; i += 2) {
                corners[i] = interpolate(corners[i], src.getX(), userOffset.getX());
                corners[i + 1] = interpolate(corners[i + 1], src.getY(), userOffset.getY());
            }
        }
        return src;
    }

	/**
	 * Scales the knot points of the first ImageResourceBlock. The second argument is passed on as
	 * the center and the third as the factor; resizeLayerPixels fills them with the normalized
	 * image center and the new-to-old size ratio.
	 */
	protected static void transformLayerShapes(PsdLayer layer, DoublePoint imageScale,
                                            DoublePoint offset) {
        ImageResourceBlock imageBlock = findMaskLayer(layer);
        if (imageBlock != null)
        {
            transformShapeGeometry(imageBlock, imageScale.copy(), offset.copy());
        }
    }

    // Moves the knot points around the center by the scale, clamped to the normalized range [0, 1]
    private static void transformShapeGeometry(ImageResourceBlock imageBlock, DoublePoint center, DoublePoint scale) {
        // Records other than BezierKnotRecord are left as they are. Example: x 0.8 around center
        // 0.5 with factor 2 gives 1.1, stored as 1.0; with factor 0.5 it gives 0.65.
        PathRecord[] records = imageBlock.getPathRecords();
        for (PathRecord record : records) {
            BezierKnotRecord knot = TypeHelper.tryCast(record, BezierKnotRecord.class);
            if (knot != null) {
                // A fresh point array is built and set on the knot, instead of writing into the
                // array the getter returned.
                PointF2[] points = new PointF2[knot.getPoints().length];
                for (int i = 0; i < knot.getPoints().length; i++) {
                    PointF2 point = knot.getPoints()[i];
                    double x = interpolate(point.getX(), center.getX(), scale.getX());
                    double y = interpolate(point.getY(), center.getY(), scale.getY());
                    float clampedX = (float) MathUtils.min(1.0, MathUtils.max(0.0, x));
                    float clampedY = (float) MathUtils.min(1.0, MathUtils.max(0.0, y));
                    points[i] = new PointF2(clampedX, clampedY);
                }
                knot.setPoints(points);
            }
        }
    }

    //Transform VectorPath
    protected static void transformVectorPath(PsdLayer layer, DoublePoint calcZoom, DoublePoint src)
    {
        LayeredImage layeredImage = TypeHelper.tryCast(layer, LayeredImage.class);
        if (layeredImage == null) return;
        // Unlike the rotate variants, this transformer is built without the third argument and no
        // offset is added. calcZoom is the old-to-new ratio, so halving a layer scales the paths
        // by 2 before the inverse is stored.
        ImageTransform trX = new ImageTransform(src.getX(), src.getY());

        trX.appendTransform(layeredImage.getNonAffineTransform().toMatrix());
        trX.scale(calcZoom.getX(), calcZoom.getY(), 0);
        layeredImage.setNonAffineTransform(trX.getInverseTransform().toMatrix());
        trX.appendTransform(layeredImage.getAffineTransform().toMatrix());

        trX.scale(calcZoom.getX(), calcZoom.getY(), 0);
        layeredImage.setAffineTransform(trX.getInverseTransform().toMatrix());
        layeredImage.refresh();
    }

    /**
     * L must have at least one element. Empty members' rectangles are included too, so the union
     * can reach over members that the callers then skip.
     */
    protected static Rectangle2 unionBounds(PsdLayer[] L) {
        Rectangle2 unitedBounds = L[0].getBoundsRect();
        for (int i = 1; i < L.length; i++) {
            unitedBounds = Rectangle2.union(unitedBounds, L[i].getBoundsRect());
        }
        return unitedBounds;
    }

    /**
     * Moves the bounds so their center matches a width-by-height rectangle at the same place;
     * callers pass the size from before the transform. Example: a layer at (0,0) that changed from
     * 100x50 to 50x100 gets offsets -25 and 25, giving left 25 and top -25. Integer division
     * truncates, so an odd difference leaves the result half a pixel off.
     */
    protected static void centerLayer(PsdLayer layer, int width, int height)
    {
        int xOffset = (layer.getWidth() - width) / 2;
        int yOffset = (layer.getHeight() - height) / 2;
        Rectangle2 centeredRect = layer.getBoundsRect();
        centeredRect.setLeft(centeredRect.getLeft() - xOffset);
        centeredRect.setRight(centeredRect.getRight() - xOffset);
        centeredRect.setTop(centeredRect.getTop() - yOffset);
        centeredRect.setBottom(centeredRect.getBottom() - yOffset);
        layer.setBoundsRect(centeredRect);
    }

    /**
     * Trim rectangle of a pixel region against ARGB 0, the fully transparent black value.
     */
    public static Rectangle2 renderBounds(final RegionState state) {
        return renderRegion(state, 0);
    }

    /**
     * Copies the region's values into a temporary MemoryBitmap covering the region's bounds, then
     * trims it against backgroundColor read as an ARGB integer.
     */
    static Rectangle2 renderRegion(final RegionState state, int backgroundColor) {
        final MemoryBitmap src = new MemoryBitmap(state.getBounds());
        src.saveArgb32Pixels(state.getBounds(), state.getValues());
        return computeTrimBounds(src, Color2.fromArgb(backgroundColor));
    }

    /**
     * Resamples mask data by old-to-new factors and rewrites the matching channels, scaling the
     * mask bounds by the same factors. Example: a 200x100 mask at (40,20) with factors 2 and 2
     * becomes 100x50 at (20,10). The channels it rewrites must already exist, or writeChannel
     * throws FormatException.
     */
    protected static void resizeMaskChannels(PsdLayer layer, double xfactor, double yfactor) {
        ResourceBlock2 maskBlock = layer.getLayerMask();
        if (maskBlock == null) return;
        // Masks with no width or height are skipped. Sizes below one pixel after division are
        // raised to 1.
        if (maskBlock.getWidth() <= 0 || maskBlock.getHeight() <= 0) return;

        BoundsResource maskBounds = TypeHelper.tryCast(maskBlock, BoundsResource.class);
        int newWidth = TypeHelper.toInt(MathUtils.max(1.0, MathUtils.round(maskBlock.getWidth() / xfactor)));
        int newHeight = TypeHelper.toInt(MathUtils.max(1.0, MathUtils.round(maskBlock.getHeight() / yfactor)));
        Rectangle2 roi = new Rectangle2(0, 0, maskBlock.getWidth(), maskBlock.getHeight());
        Rectangle2 newBounds = new Rectangle2(TypeHelper.toInt(MathUtils.round(maskBlock.getLeft() / xfactor)), TypeHelper.toInt(MathUtils.round(maskBlock.getTop() / yfactor)), newWidth, newHeight);
        byte[] bitmap;
        BytePlaneResampler mr = new BytePlaneResampler(maskBlock.getWidth(), maskBlock.getHeight(), newWidth, newHeight, layer.getHeader().getDepth());

        // A plain mask is resampled in place and written as the -2 channel.
        if (maskBounds == null)
        {
            mr.resampleInto(roi, maskBlock.getData());
            maskBlock.setData(mr.getPixelBuffer());
            bitmap = maskBlock.getData();
            writeChannel(layer, newWidth, newHeight, bitmap, LAYER_MASK_CHANNEL_ID);
        } else
        {
            // With a BoundsResource, the real data is resampled into the -3 channel and its real
            // bounds rescaled. The vector mask is then rendered at the new size and applied onto a
            // copy of that data, which becomes the -2 channel. The stored real data therefore
            // never includes the vector contribution.
            mr.resampleInto(roi, maskBounds.getRealData());
            maskBounds.setRealData(mr.getPixelBuffer());
            bitmap = maskBounds.getRealData();
            writeChannel(layer, newWidth, newHeight, bitmap, REAL_MASK_CHANNEL_ID);

            computeCropRect(maskBounds, xfactor, yfactor);

            ImageResourceBlock imageBlock = (ImageResourceBlock) layer.findResource(TypeHelper.typeToken(ImageResourceBlock.class));
            final MaskBuilder builder = new MaskBuilder(imageBlock, newWidth, newHeight);
            byte[] bMaskBytes = builder.build(true);

            bitmap = ByteArrays.copyOf(maskBounds.getRealData());
            LayerMaskProcessor processor = new LayerMaskProcessor(bMaskBytes, builder.getBounds());
            processor.applyMask(newBounds, bitmap);
            maskBlock.setData(bitmap);
            writeChannel(layer, newWidth, newHeight, bitmap, LAYER_MASK_CHANNEL_ID);
        }
        // Bounds are set last; writeChannel above uses only the new width and height.
        maskBlock.setBounds(newBounds);
    }

    //Scales the transform matrix of a text layer
    private static void applyRotationMatrix(PsdLayer layer, double xfactor, double yfactor)
    {
        PsdTextLayer textLayer = TypeHelper.tryCast(layer, PsdTextLayer.class);
        if (textLayer == null) return;

        // The text transform is scaled about the layer's rounded half-size by the resize factors
        // and applied back; non-text layers return at once.
        RotateFlipTransform rotateFlipTransform = new RotateFlipTransform((int) MathUtils.round(layer.getWidth() / 2.0), (int) MathUtils.round(layer.getHeight() / 2.0));
        rotateFlipTransform.setSourceMatrix(textLayer.getTransform().clone());

        rotateFlipTransform.scale(xfactor, yfactor, 0);
        textLayer.applyTransform(rotateFlipTransform.getResultMatrix());
    }

    //copy with relative coordinates
    private static void copyRegion(byte[] dst, Rectangle2 dstRect, byte[] src, Rectangle2 srcRect) {
        // Copies the overlap of the two rectangles row by row. Both arrays hold one byte per pixel
        // in row-major order, with a stride equal to their rectangle's width.
        Rectangle2 rect = Rectangle2.intersect(dstRect, srcRect);
        // Example: dst (0,0,10,10) and src (2,3,4,2) give srcStart 0 and dstStart 2+3*10 = 32,
        // then two rows of 4 bytes are copied to 32 and 42.
        int srcStart = (rect.getLeft() - srcRect.getLeft()) + ((rect.getTop() - srcRect.getTop()) * srcRect.getWidth());
        int dstStart = (rect.getLeft() - dstRect.getLeft()) + ((rect.getTop() - dstRect.getTop()) * dstRect.getWidth());

        for (int line = 0; line < rect.getHeight(); ++line) {
            System.arraycopy(src, srcStart + line * srcRect.getWidth(), dst, dstStart + line * dstRect.getWidth(), rect.getWidth());
        }
    }

    //Fast array fill
    private static void fillBytes(byte[] array, byte value)
    {
        // A template of 8096 bytes is copied block by block, then the tail is set byte by byte.
        // Example: 20000 bytes take two blocks (16192 bytes) plus a 3808-byte tail. Arrays shorter
        // than 8096 use only the tail loop.
        int granule = 8096;

        int filledLength = 0;
        int srcChunkCount = (int) (array.length / granule);

        if (srcChunkCount > 0)
        {
            byte[] srcTemplate = new byte[granule];
            for (int i = 0; i < granule; ++i)
            {
                srcTemplate[i] = value;
            }

            for (int i = 0; i < srcChunkCount; ++i)
            {
                System.arraycopy(srcTemplate, 0, array, filledLength, srcTemplate.length);
                filledLength += srcTemplate.length;
            }
        }

        int remainChunkLen = array.length - filledLength;

        for (int i = filledLength; i < remainChunkLen + filledLength; i++) {
            array[i] = value;
        }
    }

    /**
     * Runs rotateFlipLayer, recenters the new size on the old center, then turns the vector mask
     * about that old center, which is the axis plus half the old size. Codes 0 and 14 return
     * before any change.
     */
    private static void rotateAroundCenter(PsdLayer L, int rotateFlip, Point2 axis, Point2 offset) {
        if (rotateFlip == 14 || rotateFlip == 0) return;

        int oldW = L.getWidth();
        int oldH = L.getHeight();
        L.getBoundsRect();
        rotateFlipLayer(L, rotateFlip, axis, offset);
        centerLayer(L, oldW, oldH);
        transformVectorMask(L, rotateFlip, new DoublePoint(axis.getX() + oldW / 2.0, axis.getY() + oldH / 2.0), new DoublePoint());
    }

	/**
	 * Resizes one layer and updates its geometry. Layers with empty bounds are skipped, and so are
	 * layers whose size already equals clipBounds.
	 */
	private static void resizeLayerPixels(PsdLayer layer, int width, int height, int interpolationType, Rectangle2 clipBounds) {
        Rectangle2 layerBounds = layer.getBounds();
        if (layerBounds.isEmpty()) return;
        int oldWidth = layer.getWidth();
        int oldHeight = layer.getHeight();
        if (oldWidth == clipBounds.getWidth() && oldHeight == clipBounds.getHeight()) return;

        // LayerRecord layers keep their pixels; only their bounds, shapes and paths change below.
        if (!TypeHelper.isInstanceOf(layer, LayerRecord.class))
            layer.resizeInternal(width, height, interpolationType);

        DoublePoint imageOffset = DoublePoint.getZero().copy();
        // With no clip, scaling happens about the old center. Example: a 200x100 layer at (0,0)
        // resized to 100x50 gives center (100,50), shape factor 0.5 and path zoom 2.
        if (clipBounds.isEmpty())
        {
            Rectangle2 boundsRect = layer.getBoundsRect();
            imageOffset = new DoublePoint(boundsRect.getX() + oldWidth / 2.0, boundsRect.getY() + oldHeight / 2.0);
            DoublePoint imageScale = new DoublePoint((double) width / oldWidth, (double) height / oldHeight);

            // The center may be replaced by the shape-origin box center, which transformPathPoints
            // returns.
            transformPathPoints(layer, imageOffset.copy(), imageScale.copy()).copyTo(imageOffset);
            PsdHeader header = layer.getHeader();

            // The center is divided by the document width and height because knot points are kept
            // in the normalized 0 to 1 range.
            transformLayerShapes(layer, new DoublePoint(imageOffset.getX() / header.getWidth(), imageOffset.getY() / header.getHeight()).copy(), imageScale.copy());

            centerLayer(layer, oldWidth, oldHeight);

        }
        else layer.setBoundsRect(clipBounds);

        // Runs in both cases; when a clip was set, the center passed here stays at zero.
        transformVectorPath(layer, new DoublePoint((double) oldWidth / width, (double) oldHeight / height), imageOffset.copy());
    }

    /**
     * Returns the first ShapeOriginSettingsResource among the layer's resources. Returns null when
     * there is none or the resource array is null, and throws ArgumentNullException for a null
     * layer.
     */
    private static ShapeOriginSettingsResource findVectorShape(PsdLayer layer)
    {
        if (layer == null) throw new ArgumentNullException("layer should not be null.");
        if (layer.getResources() == null) return null;

        ShapeOriginSettingsResource result = null;

        for (ImageResource imageResource : layer.getResources()) {
            if (TypeHelper.isInstanceOf(imageResource, ShapeOriginSettingsResource.class)) {
                result = (ShapeOriginSettingsResource) imageResource;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first ImageResourceBlock among the layer's resources; later matches are ignored
     * because result is only assigned while still null.
     */
    private static ImageResourceBlock findMaskLayer(PsdLayer layer)
    {
        if (layer == null) throw new ArgumentNullException("layer should not be null.");

        ImageResourceBlock result = null;

        for (ImageResource imageResource : layer.getResources())
        {
            if (result == null)
            {
                result = TypeHelper.tryCast(imageResource, ImageResourceBlock.class);
            }
        }

        return result;
    }

    /**
     * Rotates the pixels with doRotate, applies the background color, and recenters the rotated
     * bounds on the old center. The vector mask then rotates about that old center. With resize
     * on, it is also shifted by the gap between the new center and the old one; with resize off,
     * it is not shifted.
     */
    private static void rotateLayer(PsdLayer layer, float angle, boolean resize, Color2 backgroundColor) {
        Rectangle2 boundsRect = layer.getBoundsRect();
        DoublePoint canvasCenter;
        DoublePoint layerOffset;
        // The center is taken before doRotate so it describes the unrotated placement.
        canvasCenter = new DoublePoint(boundsRect.getLeft() + boundsRect.getWidth() / 2.0,
                boundsRect.getTop() + boundsRect.getHeight() / 2.0);

        layer.doRotate(angle, resize, backgroundColor);

        layer.setBackgroundColor(backgroundColor);
        centerLayer(layer, boundsRect.getWidth(), boundsRect.getHeight());

        if (!resize)
        {
            layerOffset = new DoublePoint();
        }
        else
        {
            DoublePoint resultCenter = new DoublePoint(layer.getLeft() + layer.getWidth() / 2.0, layer.getTop() + layer.getHeight() / 2.0);
            layerOffset = new DoublePoint(resultCenter.getX() - canvasCenter.getX(), resultCenter.getY() - canvasCenter.getY());
        }

        scaleVectorMask(layer, angle, canvasCenter, layerOffset.copy());
    }

    /**
     * Shifts all four edges by offset's X and Y and then refreshes the vector mask.
     */
    private static void setLayerBounds(PsdLayer layer, Rectangle2 offset) {
        layer.checkRectangleSize(offset);
        layer.setLeft(layer.getLeft() + offset.getX());
        layer.setRight(layer.getRight() + offset.getX());
        layer.setTop(layer.getTop() + offset.getY());
        layer.setBottom(layer.getBottom() + offset.getY());
        resetVectorMask(layer, Rectangle2.fromLTRB(-offset.toPoint().getX(), -offset.toPoint().getY(), 0, 0));
    }

    //rect with absolute coordinates
    private static Rectangle2 computeTrimBounds(RasterImage layer, Color2 backgroundColor) {

        // The processor scans the layer for pixels that differ from the background ARGB value.
        // Right and bottom are inclusive, so edges found at left 2, top 3, right 7 and bottom 4
        // give a 6x2 rectangle at (2,3).
        int mode = backgroundColor.toArgb();
        AutoCropProcessor2 processor = new AutoCropProcessor2(layer, mode);
        PixelRegionProcessor.processRegion(layer.getBounds(), processor);

        int top = processor.isComplete() ? processor.getTop() : 0;
        int left = processor.isComplete() ? processor.getLeft() : 0;
        // If the scan does not complete, the whole bounds are returned: left and top 0, right and
        // bottom one less than the bounds' edges.
        int bottom = processor.isComplete() ? processor.getBottom() : layer.getBounds().getBottom() - 1;
        int right = processor.isComplete() ? processor.getRight() : layer.getBounds().getRight() - 1;
        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * RLE-encodes one mask plane and wraps it in a new Channel with the given id. The encoded
     * stream is kept, with compression 1, only when shorter than the raw data; otherwise the raw
     * bytes are stored with compression 0. Example: 5000 raw bytes that encode to 1200 keep the
     * 1200 encoded bytes.
     */
    private static Channel createChannel(short depth, short colorMode, int targetWidth, int targetHeight, byte[] data, short channelID)
    {
        StreamContainer2 stream = new StreamContainer2(new ByteArrayStream(), true);
        try {
            int scanWidth = PixelUtil.scanlineBytes(depth, targetWidth);
            int packSize = RleEncoder.computeBufferSize(scanWidth, targetHeight);
            // Two bytes per row are reserved in the scan buffer. When colorMode is 2, both buffers
            // are doubled and the encoder is told so.
            int scanCount = (targetHeight) * 2;

            if (colorMode == 2) {
                packSize *= 2;
                scanCount *= 2;
            }

            RleImageWriter.BufferWriter writer = null;
            RleImageWriter.BufferWriter pack = null;
            // Single-element arrays act as out parameters for allocateBuffers.
            RleImageWriter.BufferWriter[] writerRef = {writer};
            RleImageWriter.BufferWriter[] packRef = {pack};
            RleImageWriter.allocateBuffers(scanCount, packSize, writerRef, packRef);
            writer = writerRef[0];
            pack = packRef[0];

            RleEncoder encoder = new RleEncoder(packSize, scanWidth, targetHeight, targetHeight, pack, writer, colorMode == 2);
            encoder.encode(data, 0, data.length);

            //Gather our streams
            writer.writeTo(stream);
            // The writer's contents go first and the packed data follows. That concatenation is
            // what gets measured and stored.
            pack.writeTo(stream);

            short compression = (short) (stream.getLength() < data.length ? 1 : 0);
            Channel newChannel = new Channel(compression, depth, colorMode);
            newChannel.setChannelId(channelID);
            newChannel.setPixelData(compression == 1 ? stream.toBytes(0L, stream.getLength()) : data, targetWidth, targetHeight);
            return newChannel;
        } finally {
            // The stream is disposed on every path, including when encoding throws.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Keeps every non-mask channel in its original order and drops the existing -2 and -3
     * channels. Then it appends the new -2 and -3 channels when present, so an empty dictionary
     * removes both mask channels.
     */
    private static Channel[] mergeChannels(Channel[] originChannels, Dictionary2<Integer, Channel> new_channels) {

        int channelCount = originChannels.length;
        EntryIterable<Channel> list = new EntryIterable<Channel>();

        for (int i = 0; i < channelCount; i++) {
            Channel channel = originChannels[i];

            if (channel.getChannelId() == LAYER_MASK_CHANNEL_ID || channel.getChannelId() == REAL_MASK_CHANNEL_ID) continue;
            list.addItem(channel);
        }

        if (new_channels.containsKey(LAYER_MASK_CHANNEL_ID))
        {
            Channel mask = new_channels.get_Item(LAYER_MASK_CHANNEL_ID);
            list.addItem(mask);
        }

        if (new_channels.containsKey(REAL_MASK_CHANNEL_ID))
        {
            Channel attached = new_channels.get_Item(REAL_MASK_CHANNEL_ID);
            list.addItem(attached);
        }

        return list.toArray(new Channel[0]);
    }

    /**
     * Re-encodes a mask plane and replaces the pixel data of the first existing channel with
     * channelID. Throws FormatException when no channel matches.
     */
    private static void writeChannel(PsdLayer layer, int newWidth, int newHeight, byte[] bitmapData, int channelID) {

        StreamContainer2 stream = new StreamContainer2(new ByteArrayStream(), true);
        try {
            int scanWidth = PixelUtil.scanlineBytes(layer.getHeader().getDepth(), newWidth);
            int packSize = RleEncoder.computeBufferSize(scanWidth, newHeight);
            int scanCount = newHeight * 2;

            if (layer.getHeader().getColorMode() == 2) {
                packSize *= 2;
                scanCount *= 2;
            }
            RleImageWriter.BufferWriter writer = null;
            RleImageWriter.BufferWriter pack = null;
            RleImageWriter.BufferWriter[] writerRef = {writer};
            RleImageWriter.BufferWriter[] packRef = {pack};
            RleImageWriter.allocateBuffers(scanCount, packSize, writerRef, packRef);
            writer = writerRef[0];
            pack = packRef[0];

            //Encode bitmap data
            RleEncoder encoder = new RleEncoder(packSize, scanWidth, newHeight, newHeight, pack, writer, layer.getHeader().getColorMode() == 2);
            encoder.encode(bitmapData, 0, bitmapData.length);

            //Gather our streams
            writer.writeTo(stream);
            pack.writeTo(stream);

            //Swap channelInformation data
            Channel[] channels = layer.getChannels();
            for (int i = 0; i < channels.length; i++) {
                Channel current = channels[i];
                if (current.getChannelId() != channelID) continue;
                current.setCompression((short) 0);
                // shrink forces raw storage. RLE data is kept only when the stream is non-empty,
                // the depth is 8 or less, and the encoding is shorter than the raw bytes. For
                // example, a depth of 16 always stores raw data with compression 0.
                boolean shrink = !(stream.getLength() > 0 && layer.getHeader().getDepth() <= 8);

                if (!shrink && stream.getLength() < bitmapData.length)
                {
                    current.setCompression((short) 1);
                    byte[] encodedBuffer = stream.toBytes(0L, stream.getLength());
                    current.setPixelData(encodedBuffer, newWidth, newHeight);
                    return;
                }
                current.setPixelData(bitmapData, newWidth, newHeight);
                return;
            }
            throw new FormatException(StringFormatter.concat(new String[]{"Layer does not contain channelInformation with ChannelID ", IntFormatter.toString(channelID)}));
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Divides the real mask bounds by the factors, rounding each value, and writes them back.
     * Example: real left 30 and right 90 with factor 3 give left 10 and width 20.
     */
    private static Rectangle2 computeCropRect(BoundsResource maskBounds, double xfactor, double yfactor)
    {
        Rectangle2 newBounds = new Rectangle2(
                TypeHelper.toInt(MathUtils.round(maskBounds.getRealLeft() / xfactor)),
                TypeHelper.toInt(MathUtils.round(maskBounds.getRealTop() / yfactor)),
                TypeHelper.toInt(MathUtils.round((maskBounds.getRealRight() - maskBounds.getRealLeft()) / xfactor)),
                TypeHelper.toInt(MathUtils.round((maskBounds.getRealBottom() - maskBounds.getRealTop()) / yfactor)));

        maskBounds.setRealLeft(newBounds.getLeft());
        maskBounds.setRealRight(newBounds.getRight());
        maskBounds.setRealTop(newBounds.getTop());
        maskBounds.setRealBottom(newBounds.getBottom());

        return newBounds;
    }

    /**
     * Registers the layer with the shared PixelCacheManager under the manager's hash XOR the
     * layer's hash, then streams the layer's pixels through processor. Layers with invalid bounds
     * are skipped.
     */
    private static void renderLayer(PsdLayer layer, PixelProcessorBase processor)
    {
        if (layer.getBounds().isValid())
        {
            PixelCacheManager cacheManager = PixelCacheManager.getInstance();

            Integer cacheHC = cacheManager.hashCode();
            int hash = cacheHC ^ layer.hashCode();

            cacheManager.addReference(layer, hash);
            cacheManager.processCached(layer, layer.getBounds(), processor);
        }
    }

    /**
     * Each index map returns the destination index for source column x and row y; remapPixels
     * passes the destination canvas width and height as the last two arguments. This map mirrors
     * each row: with width 3, x 0 and y 1 go to 2 + 3 = 5.
     */
    private static int mapIndexRotate90Flip(int x, int y, int oldW, int oldH) {
        return  (oldW) - x - 1 + (y * oldW);
    }
    /**
     * Keeps the column and reverses the row order: with width 3 and height 2, x 0 and y 0 go to
     * index 3.
     */
    private static int mapIndexRotate90(int x, int y, int oldW, int oldH) {
        return  x + ((oldH) - y - 1) * oldW;
    }
    /**
     * Reverses both axes, so index 0 of a 3x2 plane goes to 5, the last index.
     */
    private static int mapIndexRotate180(int x, int y, int oldW, int oldH) {
        return  (oldW) - x - 1 + ((oldH) - y - 1) * oldW;
    }
    /**
     * Used with swapped canvas dimensions: source column x becomes row height-x-1, and row y
     * becomes column y. On a 2-wide, 3-tall canvas, x 0 and y 1 go to 1 + 2*2 = 5.
     */
    private static int mapIndexRotate270(int x, int y, int oldW, int oldH) {
        return  y + ((oldH) - x - 1) * oldW;
    }
    /**
     * Like the previous map, with the column also reversed: on a 2x3 canvas, x 0 and y 0 go to 1 +
     * 4 = 5.
     */
    private static int mapIndexRotate270Flip(int x, int y, int oldW, int oldH) {
        return  (oldW) - y - 1 + ((oldH) - x - 1) * oldW;
    }
    /**
     * A plain transpose, where source (x, y) lands at row x and column y: with canvas width 2, x 2
     * and y 1 go to 5.
     */
    private static int mapIndexFlipHorizontal(int x, int y, int oldW, int oldH) {
        return  y + (x * oldW);
    }
    /**
     * A transpose with the column reversed: with canvas width 2, x 0 and y 0 go to 1.
     */
    private static int mapIndexFlipVertical(int x, int y, int oldW, int oldH) {
        return  (oldW) - y - 1 + (x * oldW);
    }

    /**
     * Computes the bounding box expected for the layer for the specified transformation.
     *
     * @param transform Rectangle transformer.
     * @param dir       Mode of the flip.
     * @param loc       Offset of the point.
     * @return Computed bounds for size with respect to the transform.
     */
    private static Rectangle2 computeLayoutBounds(RectangleTransform transform, int dir, Point2 loc) {
        // The caller must set the transform's source first. The rotate-flipped rectangle keeps its
        // size and is moved by loc.
        transform.rotateFlip(dir);
        Rectangle2 boundsRect = transform.getResult();
        return new Rectangle2(boundsRect.getLeft() + loc.getX(), boundsRect.getTop() + loc.getY(),
                boundsRect.getWidth(), boundsRect.getHeight());
    }

    /**
     * Streams the pixels through processor, rotate-flips the bounds about the transform's anchor
     * and adds loc. Then applyPixels writes the processed area into a new pixel source of the new
     * width and height.
     */
    private static void renderWithLayout(PsdLayer layer, PixelProcessorBase processor, RectangleTransform transform, int pos, Point2 loc)
    {
        if (layer.getBoundsRect().isValid())
        {
            PixelCacheManager cacheManager = PixelCacheManager.getInstance();

            Integer cacheHC = cacheManager.hashCode();
            int hash = cacheHC ^ layer.hashCode();

            cacheManager.addReference(layer, hash);
            cacheManager.processCached(layer, layer.getBounds(), processor);

            // Bounds must change before applyPixels, which sizes the new source from the layer's
            // width and height.
            transform.setSource(layer.getBoundsRect());
            transform.rotateFlip(pos);
            Rectangle2 boundsRect = transform.getResult();
            layer.setBoundsRect(new Rectangle2(boundsRect.getLeft() + loc.getX(), boundsRect.getTop() + loc.getY(),
                boundsRect.getWidth(), boundsRect.getHeight()));
            applyPixels(layer, layer.getWidth(), layer.getHeight(), processor);
        }
    }

    /**
     * Builds a RawPixelSource with the layer's palette and buffer settings, binds it to the layer,
     * and fills the whole width-by-height area through an area processor wrapping processor. The
     * result is then installed as the layer's pixel source. On a RuntimeException the source is
     * disposed if it is Disposable and the exception is rethrown, so a source whose fill failed is
     * not installed.
     */
    @ProtectionSettings.SettingsContainer(items = {
            @ProtectionSettings(
                    name = "virtualization",
                    required = false
            ),
            @ProtectionSettings(
                    name = "homomorphic encryption",
                    required = true
            )
    })
    private static void applyPixels(PsdLayer layer, int width, int height, PixelProcessorBase processor) {
        CompositeSource c = null;
        try {

            c = new RawPixelSource(width, height, layer.getPalette(), layer.getBufferSettings());
            // bindTo's result replaces c, so a failure after binding disposes the bound source.
            c = ((RawPixelSource) c).bindTo(layer);
            PaintOperation op = RasterImage2.createAreaProcessor(processor, c, width, height);
            PixelRegionProcessor.processRegion(new Rectangle2(0, 0, width, height), op);
            layer.setPixelSource(c);
        } catch (RuntimeException ex) {
            if (TypeHelper.isInstanceOf(c, Disposable.class)) {
                ((Disposable) c).dispose();
            }
            throw ex;
        }
    }

    /**
     * Rotate-flips a text layer's transform about its half-size, rounded down by integer division;
     * other layers return at once. rotateFlipLayer calls it before the pixels move, so the size
     * used is the one from before the transform.
     */
    private static void rotateClip(PsdLayer layer, int dir)
    {
        PsdTextLayer textLayer = TypeHelper.tryCast(layer, PsdTextLayer.class);
        if (textLayer == null)
            return;
        RotateFlipTransform transform = new RotateFlipTransform(layer.getWidth() / 2, layer.getHeight() / 2);
        transform.setSourceMatrix(textLayer.getTransform().clone());
        transform.rotateFlip(dir);
        textLayer.applyTransform(transform.getResultMatrix());
    }

    /**
     * Rotate-flips the path records of the layer's ImageResourceBlock with ShapeTransform. The
     * size comes from the layer's current width and height, which are already the transformed ones
     * when the pixel step ran.
     */
    private static void applyMaskRotation(PsdLayer layer, int dir)
    {
        ImageResourceBlock block = TypeHelper.tryCast(layer.findResource(TypeHelper.typeToken(ImageResourceBlock.class)), ImageResourceBlock.class);
        if (block != null)
        {
            new ShapeTransform(block, layer.getWidth(), layer.getHeight()).rotateFlip(dir);
        }
    }

    /**
     * Calls renderWithOptions with false, so mask planes keep their width and height; it is used
     * for the codes whose map keeps the plane's shape.
     */
    protected static void resampleLayer(PsdLayer layer, PixelProcessorBase processor, int dir,
                                        Func4<Integer, Integer, Integer, Integer, Integer> remapIndex, Point2 offset, Point2 loc) {
        renderWithOptions(layer, processor, dir, remapIndex, offset, loc, false);
    }

    /**
     * Runs three steps in order: pixels through processor, mask channels remapped, then bounds and
     * pixels rewritten. The RectangleTransform is anchored at offset, which is the axis from
     * rotateFlipLayer, and loc is added to each transformed rectangle. flag true swaps the mask
     * canvas dimensions.
     */
    private static void renderWithOptions(PsdLayer layer, PixelProcessorBase processor, int dir,
                                          Func4<Integer, Integer, Integer, Integer, Integer> remapIndex, Point2 offset, Point2 loc, boolean flag)
    {
        renderLayer(layer, processor);

        RectangleTransform transformX = new RectangleTransform(offset.getX(), offset.getY());
        resampleLayerChannels(layer, transformX, dir, remapIndex, loc, flag);
        renderWithLayout(layer, processor, transformX, dir, loc);
    }

    /**
     * Remaps mask bytes with remapIndex and writes the results back to data, bounds and channels.
     * Returns unchanged when the mask is absent or has no data. A BoundsResource's real mask is
     * handled first into the -3 channel, then the layer mask into -2. The same transform is
     * reused, with its source reset before each bounds computation.
     */
    private static void resampleLayerChannels(PsdLayer layer, RectangleTransform transformX, int dir,
                                              Func4<Integer, Integer, Integer, Integer, Integer> remapIndex, Point2 loc,
                                              boolean flag)
    {
        ResourceBlock2 maskBlock = layer.getLayerMask();
        if ((maskBlock == null) || (maskBlock.getData() == null || maskBlock.getData().length == 0))
            return;

        byte[] bitmapData;
        int wc = 0;
        int hc = 0;
        int canvasWidth = 0;
        int canvasHeight = 0;
        BoundsResource realMask = TypeHelper.tryCast(maskBlock, BoundsResource.class);
        if (realMask != null)
        {
            // Single-element arrays carry computeDimensions' four outputs back.
            int[] var_wc = {wc};
            int[] var_hc = {hc};
            int[] var_canvasWidth = {canvasWidth};
            int[] var_canvasHeight = {canvasHeight};
            computeDimensions(realMask.getRealBounds().getSize(), flag, var_wc, var_hc, var_canvasWidth, var_canvasHeight);
            wc = var_wc[0];
            hc = var_hc[0];
            canvasWidth = var_canvasWidth[0];
            canvasHeight = var_canvasHeight[0];

            // The real data must hold at least the real bounds' width times height bytes; the
            // result has the same length as the input.
            bitmapData = remapPixels(remapIndex, wc, hc, canvasWidth, canvasHeight, realMask.getRealData());
            realMask.setRealData(bitmapData);

            transformX.setSource(realMask.getRealBounds());
            realMask.setRealBounds(computeLayoutBounds(transformX, dir, loc));

            writeChannel(layer, canvasWidth, canvasHeight, bitmapData, REAL_MASK_CHANNEL_ID);
        }

        int[] var_wc = {wc};
        int[] var_hc = {hc};
        int[] var_canvasWidth = {canvasWidth};
        int[] var_canvasHeight = {canvasHeight};
        computeDimensions(maskBlock.getBounds().getSize(), flag, var_wc, var_hc, var_canvasWidth, var_canvasHeight);
        wc = var_wc[0];
        hc = var_hc[0];
        canvasWidth = var_canvasWidth[0];
        canvasHeight = var_canvasHeight[0];

        bitmapData = remapPixels(remapIndex, wc, hc, canvasWidth, canvasHeight, maskBlock.getData());
        maskBlock.setData(bitmapData);

        writeChannel(layer, canvasWidth, canvasHeight, bitmapData, LAYER_MASK_CHANNEL_ID);

        // The source is reset here because the real-mask step above left its own bounds in the
        // transform.
        transformX.setSource(maskBlock.getBounds());
        maskBlock.setBounds(computeLayoutBounds(transformX, dir, loc));
    }

    /**
     * Copies the size into wc and hc. The canvas gets the same size, or the swapped size when flag
     * is true. Example: 40x30 with flag true gives a canvas 30 wide and 40 tall.
     */
    private static void computeDimensions(Size2 bounds, boolean flag, int[] wc, int[] hc, int[] canvasWidth, int[] canvasHeight)
    {
        wc[0] = (int) bounds.getWidth();
        hc[0] = (int) bounds.getHeight();
        if (flag)
        {
            canvasWidth[0] = (int) bounds.getHeight();
            canvasHeight[0] = (int) bounds.getWidth();
        } else
        {
            canvasWidth[0] = (int) bounds.getWidth();
            canvasHeight[0] = (int) bounds.getHeight();
        }
    }

    /**
     * Reads the source in row-major order and writes each byte to the index remapIndex gives for
     * its column and row. The output has the input's length, and bytes past the first oldWidth
     * times oldHeight stay zero.
     */
    private static byte[] remapPixels(Func4<Integer, Integer, Integer, Integer, Integer> remapIndex, int oldWidth, int oldHeight, int width, int height, byte[] pixels) {
        int index = 0;
        byte[] bitmapData = new byte[pixels.length];
        int startX = 0;
        int startY = 0;
        for (int dy = 0; dy < oldHeight; dy++)
        {
            for (int dx = 0; dx < oldWidth; dx++)
            {
                int destIndex = remapIndex.execute(dx + startX, dy + startY, width, height);
                bitmapData[destIndex] = pixels[index++];
            }
        }
        return bitmapData;
    }

    /**
     * Picks the rectangle whose right and bottom edges feed computeFlipPoint: the real mask bounds
     * for a BoundsResource, else the mask bounds, and with no mask the layer bounds.
     */
    private static Point2 computeCanvasOffset(PsdLayer layer, int dir) {

        ResourceBlock2 maskBlock = layer.getLayerMask();
        BoundsResource realMaskBlock = TypeHelper.tryCast(maskBlock, BoundsResource.class);

        Rectangle2 boundsRect = realMaskBlock != null ? realMaskBlock.getRealBounds() :
                maskBlock != null ? maskBlock.getBounds() :
                        layer.getBounds();
        return PointTransform.computeFlipPoint(boundsRect.getRight(), boundsRect.getBottom(), dir);
    }

    /**
     * Mask resampling and text scaling run once, only for the layer this instance holds, before
     * the pixel step. They are skipped when xfactor's magnitude is EPSILON or less. Grouped layers
     * are then expanded to the union, resized with the shared clipBounds and trimmed; a single
     * layer is resized directly.
     */
    private void applyResize(int width, int height, double xfactor, double yfactor, int interpolationType) {
        if (MathUtils.abs(xfactor) > EPSILON && MathUtils.abs(xfactor) > EPSILON) {
            resizeMaskChannels(layer, xfactor, yfactor);
            applyRotationMatrix(layer, xfactor, yfactor);
        }

        if(layerTree != null && layerTree.getGroupId(layer)>0)
        {
            final short layerGroupId = layerTree.getGroupId(layer);
            final PsdLayer[] groupLayers = layerTree.getLayers(layerGroupId);

            Rectangle2 unitedBounds = unionBounds(groupLayers);
            for (PsdLayer lr : groupLayers) {
                if (lr.getBounds().isEmpty()) continue;
                cropPixels(lr, unitedBounds);
                resizeLayerPixels(lr, width, height, interpolationType, clipBounds);
                fillWithDefault(lr);
            }
            return;
        }
        resizeLayerPixels(layer, width, height, interpolationType, clipBounds);
    }

    /**
     * Scales a coordinate about a center as (size - old) * newXY + old. Example: 10 about 20 with
     * factor 2 gives 0, and factor 1 leaves any value unchanged.
     */
    private static double interpolate(double size, double old, double newXY) {
        return (size - old) * newXY + old;
    }
}
