/*
 * Applies rotate-flip, resize, free rotation and crop to a layer, and keeps its mask data, mask
 * channels, text matrix, path points and transformable resources in step with the pixels. When the
 * LayerGroupTable gives the layer a group id above zero, each non-empty layer of that group is
 * first padded out to the union of the group's rectangles, then transformed, then trimmed of
 * transparent margins. Otherwise only the one layer is transformed. Mask bytes are moved with the
 * index functions near the end of the class, run-length encoded, and written back into the channel
 * entries with ids -2 and -3. The bounds field, set through setBounds, decides whether resizing
 * recentres each layer or places it at that rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.RleDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PathsBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.smartobject.TransformableResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.VectorMaskRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.FlipHorizontal;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.PixelWriterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate180;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate270Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate90;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.Rotate90Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.TransposeWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms.VerticalFlipWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.PointRotateFlipTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.RectangleTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p55.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageCacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.RleEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.TrimBoundsCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p311.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.curves.LayerMaskBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p29.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Arrays;

/**
 * Performs layer transformations in psd image
 */
public final class ResourceInitializer implements ImageTransform {
    /**
     * Lower limit for the two scale values in applyResizeInternal: mask and text scaling run only
     * when MathHelper.m1 of both values exceeds it, which keeps a zero scale out of the divisions
     * in applyTransformScale.
     */
    private static final double EPSILON = 0.0000001;
    /**
     * Channel id that holds the mask bytes read by the block's m8, rebuilt by createChannel and
     * replaceChannelData.
     */
    private static final int USER_MASK_CHANNEL_ID = -2;
    /**
     * Channel id that holds the mask bytes of an ImageResourceBlock (its m14); mergeChannelInfo
     * drops any older entry with this id or -2 before adding the new ones.
     */
    private static final int REAL_USER_MASK_CHANNEL_ID = -3;
    private final PsdLayer layer;
    /**
     * May be null; every public transform then works on the single layer only.
     */
    private final LayerGroupTable layerGroupTable;
    /**
     * Target rectangle for resizeLayer: while it is empty each resized layer is recentred on its
     * old centre, otherwise each layer is given this rectangle.
     */
    private final Rectangle2 bounds = new Rectangle2();

    public ResourceInitializer(PsdLayer layer, LayerGroupTable layerGroupTable) {
        this.layer = layer;
        // Starting from the empty rectangle means resize recentres layers until setBounds supplies
        // a target.
        Rectangle2.getEmpty().CloneTo(this.bounds);
        this.layerGroupTable = layerGroupTable;
    }

    /**
     * Returns the field object itself, not a new rectangle, so the result reflects later setBounds
     * calls.
     */
    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * The field reference never changes; value is handed to CloneTo with the field as its target.
     */
    public final void setBounds(Rectangle2 value) {
        value.CloneTo(this.bounds);
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // The group id is read again on the next line, so table and layer must not change between
        // the two calls.
        if (this.layerGroupTable != null && this.layerGroupTable.getGroupId(this.layer) > 0) {
            PsdLayer[] groupLayers = this.layerGroupTable.getLayers(this.layerGroupTable.getGroupId(this.layer));
            // All layers of the group share this union rectangle, so they are turned as one
            // picture rather than each about its own centre.
            Rectangle2 groupBounds = assignGroups(groupLayers);
            for (PsdLayer groupLayer : groupLayers) {
                if (groupLayer.getBounds().isEmpty()) {
                    continue;
                }

                applyBoundsToLayer(groupLayer, groupBounds);
                // The group's width and height are passed through PointRotateFlipTransform.m2 for
                // the type; the result and the group location together act as the rotation frame
                // for every member.
                Point2 groupSize = PointRotateFlipTransform.m2(groupBounds.getWidth(), groupBounds.getHeight(),
                                                               rotateFlipType);
                rotateFlipAndCenter(groupLayer, rotateFlipType, groupBounds.getLocation(), groupSize);
                // After padding and rotating, the member is cut back to its non-transparent pixels
                // so it does not keep the full group size.
                trimTransparent(groupLayer);
            }
        } else {
            // Without a group, the frame comes from the right and bottom edges of the mask
            // rectangle (or the layer bounds) chosen in computeCenterOffset.
            Point2 size = computeCenterOffset(this.layer, rotateFlipType);
            rotateFlipAndCenter(this.layer, rotateFlipType, this.layer.m43().getLocation(), size);
        }
    }

    /**
     * The scale is old size over new size, e.g. a layer 200 wide resized to 100 gives scaleX 2.0.
     */
    @Override
    public final void resize(int newWidth, int newHeight, int smoothingMode) {
        applyResizeInternal(newWidth, newHeight,
                    this.layer.getWidth() / (double) newWidth,
                    this.layer.getHeight() / (double) newHeight, smoothingMode);
    }

    /**
     * The new size is the old size divided by the scale, e.g. width 200 and scaleX 2.0 give 100.0
     * before rounding by the helpers; MathHelper.m2 with 1 is applied to that result.
     */
    @Override
    public final void resize(double scaleX, double scaleY, int smoothingMode) {
        applyResizeInternal(MathHelper.m2(TypeHelper.m5(MathHelper.m4(this.layer.getWidth() / scaleX)), 1),
                    MathHelper.m2(TypeHelper.m5(MathHelper.m4(this.layer.getHeight() / scaleY)), 1),
                    scaleX, scaleY, smoothingMode);
    }

    @Override
    public final void rotate(float angle, boolean resizeImage, Color2 backgroundColor) {
        // Same group handling as rotateFlip: pad each member to the group union, rotate it, then
        // trim it.
        if (this.layerGroupTable != null && this.layerGroupTable.getGroupId(this.layer) > 0) {
            PsdLayer[] groupLayers = this.layerGroupTable.getLayers(this.layerGroupTable.getGroupId(this.layer));
            Rectangle2 groupBounds = assignGroups(groupLayers);
            for (PsdLayer groupLayer : groupLayers) {
                if (groupLayer.getBounds().isEmpty()) {
                    continue;
                }

                applyBoundsToLayer(groupLayer, groupBounds);
                // Each member is rotated about the centre of its padded rectangle, which after
                // applyBoundsToLayer is the centre of the group union.
                rotateLayer(groupLayer, angle, resizeImage, backgroundColor);
                trimTransparent(groupLayer);
            }
        } else {
            rotateLayer(this.layer, angle, resizeImage, backgroundColor);
        }
    }

    @Override
    public final void crop(Rectangle2 newBounds) {
        // Same group handling as rotateFlip, with the crop rectangle applied to each padded
        // member.
        if (this.layerGroupTable != null && this.layerGroupTable.getGroupId(this.layer) > 0) {
            PsdLayer[] groupLayers = this.layerGroupTable.getLayers(this.layerGroupTable.getGroupId(this.layer));
            Rectangle2 groupBounds = assignGroups(groupLayers);
            for (PsdLayer groupLayer : groupLayers) {
                if (groupLayer.getBounds().isEmpty()) {
                    continue;
                }

                applyBoundsToLayer(groupLayer, groupBounds);
                applyOffsetAndCrop(groupLayer, newBounds);
                trimTransparent(groupLayer);
            }
        } else {
            applyOffsetAndCrop(this.layer, newBounds);
        }
    }

    /**
     * Rotates the text matrix first in every case; pixels and masks are rewritten only for a
     * non-group layer whose bounds pass a(), or for any layer whose m37 block is not null. Each
     * type pair, e.g. 1 and 15, selects one pixel writer and one index function for the mask
     * bytes. Pairs that pass true to renderLayer swap mask width and height. An unknown type
     * throws DecompressionException, but only inside that branch and after the text matrix has
     * already changed.
     */
    public static void applyRotateFlip(PsdLayer layer, int rotateFlipType, Point2 layerOffset, Point2 size) {
        rotateTextItem(layer, rotateFlipType);
        if (!TypeHelper.m2(layer, LayerGroup.class) && layer.getBounds().a() || layer.m37() != null) {
            PixelWriterBase writer = null;
            try {
                switch (rotateFlipType) {
                    // Types 0 and 14 return at once, which also skips layer.d and the path update
                    // at the end.
                    case 0:
                    case 14:
                        // No changes required
                        return;
                    case 1:
                    case 15:
                        // Width and height are handed over swapped, since a quarter turn exchanges
                        // them.
                        writer = new Rotate90Writer(layer.getHeight(), layer.getWidth());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.transverseIndex(leftOffset, topOffset, width,
                                                                                       height);
                                        }
                                    }, layerOffset, size, true);
                        break;
                    case 2:
                    case 12:
                        writer = new Rotate180(layer.getWidth(), layer.getHeight());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.rotate180Index(leftOffset, topOffset, width,
                                                                                      height);
                                        }
                                    }, layerOffset, size);
                        break;
                    case 3:
                    case 13:
                        writer = new Rotate270Writer(layer.getHeight(), layer.getWidth());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.rotate270Index(leftOffset, topOffset, width,
                                                                                      height);
                                        }
                                    }, layerOffset, size, true);
                        break;
                    case 4:
                    case 10:
                        writer = new FlipHorizontal(layer.getWidth(), layer.getHeight());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.flipHorizontalIndex(leftOffset, topOffset,
                                                                                           width, height);
                                        }
                                    }, layerOffset, size);
                        break;
                    case 5:
                    case 11:
                        writer = new TransposeWriter(layer.getHeight(), layer.getWidth());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.transposeIndex(leftOffset, topOffset, width,
                                                                                      height);
                                        }
                                    }, layerOffset, size, true);
                        break;
                    case 6:
                    case 8:
                        // rotate90Index maps (x, y) to (x, height - 1 - y), a vertical mirror that
                        // matches this writer; no swap is needed.
                        writer = new VerticalFlipWriter(layer.getWidth(), layer.getHeight());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.rotate90Index(leftOffset, topOffset, width,
                                                                                     height);
                                        }
                                    }, layerOffset, size);
                        break;
                    case 7:
                    case 9:
                        // Paired with rotate90FlipIndex and a swapped size, which together turn
                        // and mirror the mask.
                        writer = new Rotate90(layer.getHeight(), layer.getWidth());
                        renderLayer(layer, writer, rotateFlipType,
                                    new CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,
                                            Integer>() {
                                        @Override
                                        public Integer m1(Integer leftOffset, Integer topOffset, Integer width,
                                                Integer height) {
                                            return ResourceInitializer.rotate90FlipIndex(leftOffset, topOffset,
                                                                                         width, height);
                                        }
                                    }, layerOffset, size, true);
                        break;
                    default:
                        throw new DecompressionException("Unsupported rotate flip operation.");
                }

                // Reached only when a writer case finishes without an exception.
                layer.d(true);
            } finally {
                if (writer != null) {
                    // The writer is closed in every branch that created one, including when
                    // rendering throws.
                    writer.close();
                }
            }
        }

        // The path points are transformed with the layer's width and height as they stand now, so
        // after a quarter turn they are already the swapped values.
        rotateRectangleTransform(layer, rotateFlipType);
    }

    /**
     * Pads the layer's pixels out to trimBounds: the old pixels are placed at the layer's position
     * relative to the trim rectangle, e.g. m24 at 30 and a trim x of 10 put them 20 pixels in. The
     * new int buffer starts all zero. Afterwards the layer's rectangle is trimBounds and its pixel
     * size is trimBounds' size.
     */
    public static void applyBoundsToLayer(PsdLayer layer, Rectangle2 trimBounds) {
        int[] argb32Pixels = layer.loadArgb32Pixels(layer.getBounds());
        int[] trimmedPixels = new int[trimBounds.getWidth() * trimBounds.getHeight()];
        Point2 insertOffset = new Point2(layer.m24() - trimBounds.getX(), layer.m23() - trimBounds.getY());
        ImageUtils.m1(trimmedPixels, new Rectangle2(new Point2(), trimBounds.getSize()), argb32Pixels,
                          new Rectangle2(insertOffset, layer.getSize()));
        // The rectangle must be changed before the save, because the save writes a buffer sized
        // for trimBounds.
        layer.m1(trimBounds);
        layer.saveArgb32Pixels(new Rectangle2(new Point2(), trimBounds.getSize()), trimmedPixels);
    }

    public static void trimTransparent(PsdLayer layer) {
        trimTransparent(layer, Color2.getEmpty());
    }

    /**
     * Crops the layer to the smallest rectangle whose pixels differ from backColor, then moves
     * that rectangle into document space using the m43 location.
     */
    public static void trimTransparent(PsdLayer layer, Color2 backColor) {
        int[] argb32Pixels = layer.loadArgb32Pixels(layer.getBounds());
        Rectangle2 trimBounds = calculateTrimBounds(layer, backColor);
        int[] trimmedPixels = ImageUtils.m1(argb32Pixels, layer.getBounds(), trimBounds);
        // calculateTrimBounds works in the layer's own pixel space; e.g. a trim of (5, 3) on a
        // layer whose m43 is at (100, 50) becomes (105, 53).
        trimBounds.setX(trimBounds.getX() + layer.m43().getX());
        trimBounds.setY(trimBounds.getY() + layer.m43().getY());
        layer.m1(trimBounds);
        layer.saveArgb32Pixels(new Rectangle2(new Point2(), trimBounds.getSize()), trimmedPixels);
    }

    /**
     * Rebuilds the mask channels from the layer's m37 block. A plain block yields one channel with
     * id -2. An ImageResourceBlock first rebuilds its path mask, then yields channels -3 and -2.
     * With no block at all the dictionary stays empty, so the merge only removes any existing -2
     * and -3 channels. An early return when the mask bytes are null leaves the channel list
     * untouched.
     */
    public static void updateLayerMask(PsdLayer layer) {
        PsdBlock resourceBlock = layer.m37();
        Dictionary2<Integer, ChannelData> channelsToUpdate = new Dictionary2<Integer, ChannelData>(2);
        if (resourceBlock != null) {
            ImageResourceBlock complementResource = TypeHelper.m1(resourceBlock, ImageResourceBlock.class);
            if (complementResource == null) {
                if (resourceBlock.m8() == null) {
                    return;
                }

                // Bit 8 of m7 triggers rendering of the vector mask at the size from m44; the
                // block is then read again from the layer, so the channel uses whatever m37
                // returns after rendering.
                if ((resourceBlock.m7() & 8) != 0) {
                    VectorMaskRenderer.m1(
                            layer,
                            (PathsBlock) layer.m1(TypeHelper.m1(PathsBlock.class)),
                            layer.m44().m7(),
                            layer.m44().m6());
                    resourceBlock = layer.m37();
                }

                // Channel -2 takes its size from the block's m10 and m11 and its bytes from m8.
                channelsToUpdate.set_Item(
                        USER_MASK_CHANNEL_ID,
                        createChannel(
                                layer.m44().m8(),
                                layer.m44().m1(),
                                resourceBlock.m10(),
                                resourceBlock.m11(),
                                resourceBlock.m8(),
                                (short) USER_MASK_CHANNEL_ID));
            } else {
                if (complementResource.m14() == null) {
                    return;
                }

                // Must run before m21 is read below, because buildLayerMask can replace the
                // block's rectangle with the union of mask and path bounds.
                buildLayerMask(layer);

                Rectangle2 maskBounds = complementResource.m21();

                channelsToUpdate.set_Item(
                        REAL_USER_MASK_CHANNEL_ID,
                        createChannel(
                                layer.m44().m8(),
                                layer.m44().m1(),
                                maskBounds.getWidth(),
                                maskBounds.getHeight(),
                                complementResource.m14(),
                                (short) REAL_USER_MASK_CHANNEL_ID));

                channelsToUpdate.set_Item(
                        USER_MASK_CHANNEL_ID,
                        createChannel(
                                layer.m44().m8(),
                                layer.m44().m1(),
                                resourceBlock.m10(),
                                resourceBlock.m11(),
                                resourceBlock.m8(),
                                (short) USER_MASK_CHANNEL_ID));
            }
        }

        // The merged array replaces the layer's channel array through m1.
        layer.m1(mergeChannelInfo(layer.m28(), channelsToUpdate));
    }

    /**
     * Builds the mask of an ImageResourceBlock from the layer's paths and stores both bytes and
     * rectangle in the block. The cast needs m37 to be an ImageResourceBlock. Returns null, with
     * no change, when the block has no m14 bytes. With bit 0x02 of m16 clear, the old mask and the
     * path mask are combined on the union of their rectangles; with it set, the path mask is used
     * on its own.
     */
    public static byte[] buildLayerMask(PsdLayer layer) {
        ImageResourceBlock imageResource = (ImageResourceBlock) layer.m37();
        if (imageResource.m14() == null) {
            return null;
        }

        int maskWidth = layer.m44().m7();
        int maskHeight = layer.m44().m6();
        PathsBlock pathsBlock = (PathsBlock) layer.m1(TypeHelper.m1(PathsBlock.class));
        LayerMaskBuilder maskBuilder = new LayerMaskBuilder(pathsBlock, maskWidth, maskHeight);
        Rectangle2 boundsRectangle = maskBuilder.m1();
        byte[] layerMask = maskBuilder.m1(true);

        byte[] result;
        if ((imageResource.m16() & 0x02) == 0) {
            Rectangle2 maskBounds = imageResource.m21();
            // e.g. a mask at (0, 0, 10, 10) and path bounds at (5, 5, 10, 10) give a union of (0,
            // 0, 15, 15) and a 225-byte result.
            Rectangle2 combinedBounds = Rectangle2.union(imageResource.m21(), boundsRectangle);
            result = new byte[combinedBounds.getWidth() * combinedBounds.getHeight()];
            // A new byte array is already zero, so filling is only needed when the m15 value is
            // non-zero; it sets the area outside the old mask.
            if ((imageResource.m15() & 0xFF) != 0) {
                fillBytes(result, imageResource.m15());
            }

            // The old mask goes down first and the path mask is drawn over it next, so where they
            // overlap the path mask decides.
            copyRegion(result, combinedBounds, imageResource.m14(), maskBounds);
            ArgumentChecks.m1(imageResource.m14());
            new ScaledChannel(layerMask, boundsRectangle).m1(combinedBounds, result);
            imageResource.m1(combinedBounds);
        } else {
            result = layerMask;
            imageResource.m1(boundsRectangle);
        }

        imageResource.m1(result);
        return result;
    }


    /**
     * For a layer that is a TransformableResource, the same rotate-flip type is run on the two
     * transform sets read by m5 and m6 through one ImageTransformer anchored at oldSize. The
     * results are stored with m1 and m2, and then m9 is called. Other layers are left as they are.
     */
    public static void transformPath(PsdLayer layer, int type, PointD oldSize, PointD newSize) {
        TransformableResource rasterImage = TypeHelper.m1(layer, TransformableResource.class);
        if (rasterImage != null) {
            ImageTransformer transfomWriter = new ImageTransformer(oldSize.m3(), oldSize.m4(), true);
            transfomWriter.m1(rasterImage.m5());
            transfomWriter.m1(type);
            rasterImage.m1(transfomWriter.m2().m1(newSize));
            transfomWriter.m1(rasterImage.m6());
            transfomWriter.m1(false);
            transfomWriter.m1(type);
            rasterImage.m2(transfomWriter.m2().m1(newSize));
            rasterImage.m9();
        }
    }

    /**
     * Same sequence as transformPath, but each set gets the scale value as a float with no resize
     * and an empty colour; rotateLayer passes its angle here.
     */
    public static void transformPathScaled(PsdLayer layer, double scale, PointD oldSize, PointD newSize) {
        TransformableResource rasterImage = TypeHelper.m1(layer, TransformableResource.class);
        if (rasterImage != null) {
            ImageTransformer transfomWriter = new ImageTransformer(oldSize.m3(), oldSize.m4(), true);
            transfomWriter.m1(rasterImage.m5());
            transfomWriter.m1((float) scale, false, Color2.getEmpty());
            rasterImage.m1(transfomWriter.m2().m1(newSize));
            transfomWriter.m1(rasterImage.m6());
            transfomWriter.m1(false);
            transfomWriter.m1((float) scale, false, Color2.getEmpty());
            rasterImage.m2(transfomWriter.m2().m1(newSize));
            rasterImage.m9();
        }
    }

    /**
     * Calls m9 on the layer when it is a TransformableResource; the bounds argument is not read.
     */
    public static void refreshSmartObject(PsdLayer layer, Rectangle2 bounds) {
        TransformableResource rasterImage = TypeHelper.m1(layer, TransformableResource.class);
        if (rasterImage != null) {
            rasterImage.m9();
        }
    }

    /**
     * Copies, row by row, the part of src that overlaps dest. Both start indexes are measured from
     * each array's own rectangle. For example, with dest (0, 0, 15, 15) and src (0, 0, 10, 10),
     * ten rows of ten bytes are copied at strides of 10 and 15.
     */
    private static void copyRegion(byte[] dest, Rectangle2 dstRect, byte[] src, Rectangle2 srcRect) {
        // Scan intersection area
        Rectangle2 intersection = Rectangle2.intersect(dstRect, srcRect);
        int srcIndex = intersection.getLeft() - srcRect.getLeft()
                + (intersection.getTop() - srcRect.getTop()) * srcRect.getWidth();
        int dstIndex = intersection.getLeft() - dstRect.getLeft()
                + (intersection.getTop() - dstRect.getTop()) * dstRect.getWidth();
        for (int row = 0; row < intersection.getHeight(); row++) {
            System.arraycopy(src, srcIndex + row * srcRect.getWidth(), dest, dstIndex + row * dstRect.getWidth(),
                             intersection.getWidth());
        }
    }

    private static void fillBytes(byte[] array, byte value) {
        Arrays.fill(array, 0, array.length, value);
    }

    /**
     * Types 0 and 14 change nothing here. oldSize holds a location, not a size. The path centre is
     * that location plus half the old size, e.g. (10, 20) with a 100 x 40 layer gives (60, 40).
     */
    private static void rotateFlipAndCenter(PsdLayer layer, int type, Point2 oldSize, Point2 newSize) {
        if (type != 14 && type != 0) {
            int oldWidth = layer.getWidth();
            int oldHeight = layer.getHeight();
            // The old width and height are read before the rotation, because centerBounds needs
            // the size from before the turn to keep the centre fixed.
            applyRotateFlip(layer, type, oldSize, newSize);
            centerBounds(layer, oldWidth, oldHeight);

            // Transform inner rectangles
            transformPath(layer, type,
                           new PointD(oldSize.getX() + (oldWidth / 2.0), oldSize.getY() + (oldHeight / 2.0)),
                           new PointD());
        }
    }

    /**
     * Layers with empty bounds are skipped. Group layers are not resampled but are still moved and
     * have their transforms updated. With an empty target rectangle the layer is recentred and its
     * old centre becomes the anchor; otherwise it is given the target rectangle and the anchor
     * stays at (0, 0).
     */
    private static void resizeLayer(PsdLayer layer, int newWidth, int newHeight, int smoothingMode, Rectangle2 bounds) {
        if (layer.getBounds().isEmpty()) {
            return;
        }

        int oldWidth = layer.getWidth();
        int oldHeight = layer.getHeight();
        if (!TypeHelper.m2(layer, LayerGroup.class)) {
            layer.a(newWidth, newHeight, smoothingMode);
        }

        PointD oldLocation = new PointD();
        Rectangle2 layerRect = layer.m43();
        if (bounds.isEmpty()) {
            oldLocation = new PointD(layerRect.getX() + oldWidth / 2.0, layerRect.getY() + oldHeight / 2.0);
            centerBounds(layer, oldWidth, oldHeight);
        } else {
            layer.m1(bounds);
        }

        // The ratio is old over new, e.g. 200 shrunk to 100 gives 2.0, the same form as the scale
        // that resize computes.
        applyTransform(layer,
                      new PointD(
                              oldWidth / (double) newWidth,
                              oldHeight / (double) newHeight),
                      oldLocation);
    }

    /**
     * oldSize holds the old-to-new size ratio and newOffset the anchor point; both transform sets
     * are scaled by that ratio about the anchor and stored back, then m9 is called.
     */
    private static void applyTransform(PsdLayer layer, PointD oldSize, PointD newOffset) {
        TransformableResource rasterImage = TypeHelper.m1(layer, TransformableResource.class);
        if (rasterImage != null) {
            ImageTransformer transfomWriter = new ImageTransformer(newOffset.m3(), newOffset.m4());
            transfomWriter.m1(rasterImage.m5());
            transfomWriter.m1(oldSize.m3(), oldSize.m4(), 0);
            rasterImage.m1(transfomWriter.m2());
            transfomWriter.m1(rasterImage.m6());
            transfomWriter.m1(oldSize.m3(), oldSize.m4(), 0);
            rasterImage.m2(transfomWriter.m2());
            rasterImage.m9();
        }
    }

    /**
     * The centre is taken before rotating, e.g. left 10 and width 100 give x 60. After rotating,
     * the layer is moved so its new size sits around that centre.
     */
    private static void rotateLayer(PsdLayer layer, float angle, boolean resizeImage,
                                    Color2 backgroundColor) {
        Rectangle2 newRect = layer.m43();
        PointD newLocation = new PointD();
        PointD oldLocation = new PointD(
                newRect.getLeft() + (newRect.getWidth() / 2.0),
                newRect.getTop() + (newRect.getHeight() / 2.0));

        layer.a(angle, resizeImage, backgroundColor);
        layer.setBackgroundColor(backgroundColor);
        centerBounds(layer, newRect.getWidth(), newRect.getHeight());
        // Only when the canvas grows is newLocation filled from the new centre and the old one
        // through PointD.m3; otherwise it stays (0, 0).
        if (resizeImage) {
            PointD.m3(
                    new PointD(layer.m24() + (layer.getWidth() / 2.0), layer.m23() + (layer.getHeight() / 2.0)),
                    oldLocation).m2(newLocation);
        }

        transformPathScaled(layer, angle, oldLocation, newLocation);
    }

    /**
     * Crops the pixels, then shifts all four edges by the crop rectangle's x and y. A rectangle
     * built from the negated location is then passed to CloneTo with newBounds as its target, and
     * finally the transformable resource is refreshed.
     */
    private static void applyOffsetAndCrop(PsdLayer layer, Rectangle2 newBounds) {
        layer.a(newBounds);
        layer.m3(layer.m24() + newBounds.getX());
        layer.m5(layer.m26() + newBounds.getX());
        layer.m2(layer.m23() + newBounds.getY());
        layer.m4(layer.m25() + newBounds.getY());
        Rectangle2.fromLeftTopRightBottom(
                -newBounds.getLocation().getX(),
                -newBounds.getLocation().getY(), 0, 0)
                  .CloneTo(newBounds);
        refreshSmartObject(layer, newBounds);
    }

    /**
     * Unions the m43 rectangles of all group layers, e.g. (0, 0, 10, 10) and (5, 5, 10, 10) give
     * (0, 0, 15, 15). The array must hold at least one layer, since element 0 is read
     * unconditionally.
     */
    private static Rectangle2 assignGroups(PsdLayer[] groupLayers) {
        Rectangle2 groupBounds = groupLayers[0].m43();
        for (int i = 1; i < groupLayers.length; ++i) {
            Rectangle2.union(groupBounds, groupLayers[i].m43()).CloneTo(groupBounds);
        }

        return groupBounds;
    }

    /**
     * Moves the layer by half of its size change so its centre stays put. For example, 100 x 40
     * turned into 40 x 100 gives dx = -30 and dy = 30, so the left edge moves right 30 and the top
     * edge up 30. Integer division drops a half pixel when the change is odd.
     */
    private static void centerBounds(PsdLayer layer, int oldWidth, int oldHeight) {
        int dx = (layer.getWidth() - oldWidth) / 2;
        int dy = (layer.getHeight() - oldHeight) / 2;
        Rectangle2 newBounds = layer.m43();
        newBounds.setLeft(newBounds.getLeft() - dx);
        newBounds.setRight(newBounds.getRight() - dx);
        newBounds.setTop(newBounds.getTop() - dy);
        newBounds.setBottom(newBounds.getBottom() - dy);
        layer.m1(newBounds);
    }

    /**
     * Calculate trim rectangle with transparent area ignore
     *
     * @param rasterImage Input image
     * @param value Background color
     */
    private static Rectangle2 calculateTrimBounds(RasterImage2 rasterImage, Color2 value) {
        // The calculator scans the image for pixels that differ from the background; if it finds
        // none (m1 false), the whole bounds are returned. Right and bottom are inclusive, so width
        // is right - left + 1, e.g. 2 to 11 gives 10, and the fallback subtracts 1 to match.
        TrimBoundsCalculator imageSource =
                new TrimBoundsCalculator(rasterImage, value.toArgb());
        EffectRunner.m1(rasterImage.getBounds(), imageSource);
        int top = imageSource.m1() ? imageSource.m2() : 0;
        int left = imageSource.m1() ? imageSource.m3() : 0;
        int bottom = imageSource.m1() ? imageSource.m5() : rasterImage.getBounds().getBottom() - 1;
        int right = imageSource.m1() ? imageSource.m6() : rasterImage.getBounds().getRight() - 1;
        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Run-length encodes a mask for one channel. The result keeps the raw bytes, and it keeps the
     * encoded bytes only when they are shorter. Each row needs a 2-byte count in the header, e.g.
     * 50 rows give 100 bytes. With depth 2, both the header and the data estimate are doubled, to
     * 200 in that example. The stream is closed in the finally block whether or not encoding
     * succeeds.
     */
    private static ChannelData createChannel(short compressionType, short depth, final int width, final int height, byte[] pixelData, short channelId) {
        // Build mask channel
        OffsetStream buffer = new OffsetStream(new MemoryStream2(), true);
        try {
            int lineLength = PsdLayer.m1(compressionType, width);
            int rleDataSize = RleEncoder.m1(lineLength, height);
            int headerSize = height * 2;
            if (depth == 2) {
                rleDataSize *= 2;
                headerSize *= 2;
            }

            RleDataWriter.DataBuffer2 rleBuffer = null;
            RleDataWriter.DataBuffer2 dataBuffer = null;
            // One-element arrays act as out parameters: RleDataWriter.m1 puts the header and data
            // buffers into element 0, and the null locals above are never read again.
            RleDataWriter.DataBuffer2[] rleBuffers = {rleBuffer};
            RleDataWriter.DataBuffer2[] dataBuffers = {dataBuffer};
            RleDataWriter.m1(headerSize, rleDataSize, rleBuffers, dataBuffers);
            RleDataWriter.DataBuffer2 headerBuffer = rleBuffers[0];
            RleDataWriter.DataBuffer2 imageDataBuffer = dataBuffers[0];

            RleEncoder encoder = new RleEncoder(rleDataSize, lineLength, height, height, imageDataBuffer,
                                                headerBuffer,
                                                depth == 2);
            encoder.m1(pixelData, 0, pixelData.length);
            // The header must be written before the row data, so the counts come first in the
            // stream.
            headerBuffer.writeTo(buffer);
            imageDataBuffer.writeTo(buffer);

            ChannelData channelData = new ChannelData();
            channelData.m2(channelId);
            channelData.m2(pixelData);
            // Compression flag 1 is chosen only when the encoded stream is strictly shorter, e.g.
            // 300 encoded against 1000 raw bytes; otherwise flag 0 keeps the raw pixels as the
            // stored data.
            channelData.m1((buffer.getLength() < pixelData.length) ? (short) 1 : (short) 0);
            channelData.m1((channelData.m1() == 1)
                    ? buffer.toBytes(0,  buffer.getLength())
                    : pixelData);
            return channelData;
        } finally {
            buffer.close();
        }
    }

    /**
     * Keeps all channels except -2 and -3 in their original order, then appends the new -2 and
     * then the new -3 when present, so each id occurs at most once.
     */
    private static ChannelData[] mergeChannelInfo(ChannelData[] source,
                                                  Dictionary2<Integer, ChannelData> channelsToAdd) {
        ItemList<ChannelData> result = new ItemList<ChannelData>();
        for (ChannelData aSource : source) {
            if (aSource.m2() != USER_MASK_CHANNEL_ID
                    && aSource.m2() != REAL_USER_MASK_CHANNEL_ID) {
                result.addItem(aSource);
            }
        }

        if (channelsToAdd.containsKey(USER_MASK_CHANNEL_ID)) {
            result.addItem(channelsToAdd.get_Item(USER_MASK_CHANNEL_ID));
        }

        if (channelsToAdd.containsKey(REAL_USER_MASK_CHANNEL_ID)) {
            result.addItem(channelsToAdd.get_Item(REAL_USER_MASK_CHANNEL_ID));
        }

        return result.toArray(new ChannelData[0]);
    }

    /**
     * Encodes the mask with the layer's own m44 settings, then updates only the first channel
     * whose id matches. With no such channel it throws FormatException, and the stream is still
     * closed by the finally block.
     */
    private static void replaceChannelData(PsdLayer layer, int width, int height, byte[] pixelData, int channelId) {
        // Encode the mask and replace the data of the matching channel
        OffsetStream buffer = new OffsetStream(new MemoryStream2(), true);
        try {
            int lineLength = PsdLayer.m1(layer.m44().m8(), width);
            int rleDataSize = RleEncoder.m1(lineLength, height);
            int headerSize = height * 2;
            if (layer.m44().m1() == 2) {
                rleDataSize *= 2;
                headerSize *= 2;
            }

            RleDataWriter.DataBuffer2 rleBuffer = null;
            RleDataWriter.DataBuffer2 dataBuffer = null;
            RleDataWriter.DataBuffer2[] rleBuffers = {rleBuffer};
            RleDataWriter.DataBuffer2[] dataBuffers = {dataBuffer};
            RleDataWriter.m1(headerSize, rleDataSize, rleBuffers, dataBuffers);
            RleDataWriter.DataBuffer2 headerBuffer = rleBuffers[0];
            RleDataWriter.DataBuffer2 imageDataBuffer = dataBuffers[0];

            RleEncoder encoder = new RleEncoder(rleDataSize, lineLength, height, height, imageDataBuffer,
                                                headerBuffer,
                                                layer.m44().m1() == 2);
            encoder.m1(pixelData, 0, pixelData.length);
            headerBuffer.writeTo(buffer);
            imageDataBuffer.writeTo(buffer);

            for (ChannelData channel : layer.m28()) {
                if (channel.m2() == channelId) {
                    channel.m2(pixelData);
                    channel.m1((buffer.getLength() < pixelData.length) ? (short) 1 : (short) 0);
                    channel.m1((channel.m1() == 1)
                            ? buffer.toBytes(0, buffer.getLength())
                            : pixelData);
                    return;
                }
            }

            throw new FormatException(StringUtils.m1(new String[]{"Layer does not contain channelInformation with ChannelID ",
                    Int32Helper.m2(channelId)}));
        } finally {
            buffer.close();
        }
    }

    /**
     * Scales the layer's mask when the block has positive m10 and m11. For example, m10 = 300 with
     * scaleX 1.5 gives 200 before rounding, and the mask position is divided by the same scale. A
     * plain block has its m8 bytes scaled and written to channel -2. An ImageResourceBlock has its
     * m14 bytes scaled into channel -3, then its path mask rebuilt at the new size and drawn over
     * a copy for channel -2. The block then takes the scaled rectangle.
     */
    private static void applyTransformScale(PsdLayer layer, double scaleX, double scaleY) {
        PsdBlock maskResource = layer.m37();
        if (maskResource != null && maskResource.m10() > 0 && maskResource.m11() > 0) {
            ImageResourceBlock presentMaskResource = TypeHelper.m1(maskResource, ImageResourceBlock.class);
            int newWidth = TypeHelper.m5(MathHelper.m3(1.0, MathHelper.m4(maskResource.m10() / scaleX)));
            int newHeight = TypeHelper.m5(MathHelper.m3(1.0, MathHelper.m4(maskResource.m11() / scaleY)));
            Rectangle2 sourceRect = new Rectangle2(0, 0, maskResource.m10(), maskResource.m11());
            Rectangle2 maskBounds = new Rectangle2(
                    TypeHelper.m5(MathHelper.m4(maskResource.m3() / scaleX)),
                    TypeHelper.m5(MathHelper.m4(maskResource.m2() / scaleY)),
                    newWidth, newHeight);
            MaskScaler scaler = new MaskScaler(newWidth, newHeight);
            if (presentMaskResource == null) {
                scaler.m1(sourceRect, maskResource.m8());
                maskResource.m1(scaler.m1());
                // Reads m8 after the scaler's output has been stored, so the channel gets the
                // scaled bytes, not the old ones.
                replaceChannelData(layer, newWidth, newHeight, maskResource.m8(), USER_MASK_CHANNEL_ID);
            } else {
                scaler.m1(sourceRect, presentMaskResource.m14());
                presentMaskResource.m2(scaler.m1());
                replaceChannelData(layer, newWidth, newHeight, presentMaskResource.m14(), REAL_USER_MASK_CHANNEL_ID);
                PathsBlock pathsBlock = (PathsBlock) layer.m1(TypeHelper.m1(PathsBlock.class));
                // The path mask is rebuilt at the new mask size rather than scaled, so its edges
                // are drawn afresh.
                LayerMaskBuilder maskBuilder = new LayerMaskBuilder(pathsBlock, newWidth, newHeight);
                byte[] layerMask = maskBuilder.m1(true);
                byte[] userMask = ArgumentChecks.m1(presentMaskResource.m14());
                new ScaledChannel(layerMask, maskBuilder.m1()).m1(maskBounds, userMask);
                maskResource.m1(userMask);
                replaceChannelData(layer, newWidth, newHeight, userMask, USER_MASK_CHANNEL_ID);
            }

            maskResource.m1(maskBounds);
        }
    }

    /**
     * Divides the stored mask edges by the scales. Width and height come from the edge
     * differences, e.g. m18 = 40 and m20 = 140 with scale 2 give left 20 and width 50. The four
     * edges are written back through m6, m8, m5 and m7.
     */
    private static Rectangle2 scaleBounds(ImageResourceBlock maskResource, double scaleX, double scaleY) {
        Rectangle2 maskBounds = new Rectangle2(
                (TypeHelper.m5(MathHelper.m4(maskResource.m18() / scaleX))),
                (TypeHelper.m5(MathHelper.m4(maskResource.m17() / scaleY))),
                (TypeHelper.m5(MathHelper.m4((maskResource.m20() - maskResource.m18()) / scaleX))),
                (TypeHelper.m5(MathHelper.m4((maskResource.m19() - maskResource.m17()) / scaleY))));

        maskResource.m6(maskBounds.getLeft());
        maskResource.m8(maskBounds.getRight());
        maskResource.m5(maskBounds.getTop());
        maskResource.m7(maskBounds.getBottom());
        return maskBounds;
    }

    /**
     * Scales the text matrix about the rounded centre of the layer; layers that are not TextItem
     * are left alone. clone() on the double array gives the writer its own copy, so the item's
     * current array is not written through.
     */
    private static void scaleTextMatrix(PsdLayer layer, double scaleX, double scaleY) {
        TextItem item = TypeHelper.m1(layer, TextItem.class);
        if (item == null) {
            return;
        }

        RotateFlipTransform matrixWriter = new RotateFlipTransform(
                (TypeHelper.m5(MathHelper.m4(layer.getWidth() / 2.0))),
                (TypeHelper.m5(MathHelper.m4(layer.getHeight() / 2.0))));
        double[] rotateFlipMatrix = (double[]) item.m7().clone();
        matrixWriter.m1(rotateFlipMatrix);
        matrixWriter.m1(scaleX, scaleY, 0);
        item.m1(matrixWriter.m2());
    }


    /**
     * Feeds the layer's current pixels into the writer through the shared cache, keyed by the
     * cache's hash code XORed with the layer's. Layers whose bounds fail a() are skipped.
     */
    private static void renderToImage(PsdLayer layer, PixelWriterBase writer) {
        if (layer.getBounds().a()) {
            ImageCacheManager imageCacheManager = ImageCacheManager.m1();
            imageCacheManager.m1(layer, imageCacheManager.hashCode() ^ layer.hashCode());
            imageCacheManager.m1(layer, layer.getBounds(), writer);
        }
    }

    // Flip horizontal index
    private static int flipHorizontalIndex(int leftOffset, int topOffset, int width,
                                           int height) {
        // Each index function maps a source position (leftOffset, topOffset) to a flat index in a
        // destination of width x height. Here x is mirrored: with width 4, (0, 1) goes to 3 + 4 =
        // 7.
        return (width - leftOffset - 1) + (topOffset * width);
    }

    // Flip vertical index
    private static int rotate90Index(int leftOffset, int topOffset, int width, int height) {
        // With width 4 and height 3, (1, 0) goes to 1 + 2 * 4 = 9, the same column in the last
        // row.
        return leftOffset + ((height - topOffset - 1) * width);
    }

    // 180 clockwise index
    private static int rotate180Index(int leftOffset, int topOffset, int width,
                                      int height) {
        // Both axes are mirrored: with width 4 and height 3, (0, 0) goes to 3 + 8 = 11, the last
        // pixel.
        return (width - leftOffset - 1) + ((height - topOffset - 1) * width);
    }

    // 270 clockwise index
    private static int rotate270Index(int leftOffset, int topOffset, int width, int height) {
        // Called with the swapped size: for a source 3 wide and 2 high (new width 2, height 3),
        // (0, 0) goes to 0 + 2 * 2 = 4, the bottom-left corner.
        return (topOffset) + ((height - leftOffset - 1) * width);
    }

    // 90 clockwise and flip horizontal index
    private static int rotate90FlipIndex(int leftOffset, int topOffset, int width,
                                         int height) {
        // With new width 2 and height 3, source (0, 0) goes to 1 + 2 * 2 = 5, the bottom-right
        // corner.
        return (width - topOffset - 1) + ((height - leftOffset - 1) * width);
    }

    // Transpose
    private static int transposeIndex(int leftOffset, int topOffset, int width, int height) {
        // Swaps the axes: with new width 2, source (2, 1) goes to 1 + 2 * 2 = 5, which is
        // destination (1, 2).
        return topOffset + (leftOffset * width);
    }

    // 90 clockwise index
    private static int transverseIndex(int leftOffset, int topOffset, int width, int height) {
        // With new width 2, source (0, 0) goes to 1, the top-right corner, as a clockwise quarter
        // turn requires.
        return width - topOffset - 1 + (leftOffset * width);
    }

    /**
     * Expects the rectangle to be set on the writer already; it applies the type and shifts the
     * result by offset while keeping its size.
     */
    private static Rectangle2 rotateRectangle(RectangleTransform rectangleWriter, int rotateFlipType,
                                              Point2 offset) {
        rectangleWriter.m1(rotateFlipType);
        Rectangle2 imageBounds = rectangleWriter.m1();
        imageBounds = new Rectangle2(
                imageBounds.getLeft() + offset.getX(),
                imageBounds.getTop() + offset.getY(),
                imageBounds.getWidth(),
                imageBounds.getHeight());
        return imageBounds;
    }

    /**
     * The cache is filled with the same key as renderToImage before the layer rectangle is
     * replaced with the rotated and shifted one. The new image is then built at the layer's size
     * after that change.
     */
    private static void rotateLayerPixels(PsdLayer layer, PixelWriterBase imageSink, RectangleTransform rectangleWriter,
                                          int rotateFlipType, Point2 layerOffset) throws RuntimeException {
        if (layer.m43().a()) {
            ImageCacheManager imageCacheManager = ImageCacheManager.m1();
            imageCacheManager.m1(layer, imageCacheManager.hashCode() ^ layer.hashCode());
            imageCacheManager.m1(layer, layer.getBounds(), imageSink);

            rectangleWriter.m2(layer.m43());
            rectangleWriter.m1(rotateFlipType);
            Rectangle2 imageBounds = rectangleWriter.m1();
            imageBounds = new Rectangle2(
                    imageBounds.getLeft() + layerOffset.getX(),
                    imageBounds.getTop() + layerOffset.getY(),
                    imageBounds.getWidth(),
                    imageBounds.getHeight());
            layer.m1(imageBounds);
            renderWithSink(layer, layer.getWidth(), layer.getHeight(), imageSink);
        }
    }

    /**
     * Builds a cached image of the new size, fills it from the sink and hands it to the layer
     * through a(). On a RuntimeException, whatever image the variable holds at that moment is
     * disposed when it is Disposable, and the exception is rethrown.
     */
    private static void renderWithSink(PsdLayer layer, int newWidth, int newHeight, PixelWriterBase imageSink)
            throws RuntimeException {
        PixelImage image = null;
        try {
            image = new CachedRasterImage(newWidth, newHeight, layer.getPalette(), layer.g());
            image = ((CachedRasterImage) image).m1(layer);
            RasterWriter imageWriter = new RasterWriter(imageSink, image, newWidth, newHeight);
            EffectRunner.m1(new Rectangle2(0, 0, newWidth, newHeight), imageWriter);
            layer.a(image);
        } catch (RuntimeException ex) {
            // Dispose the image if an error occurred
            if (TypeHelper.m2(image, Disposable.class)) {
                ((Disposable) image).dispose();
            }

            throw ex;
        }
    }

    /**
     * Uses integer halves of the size as the centre, e.g. width 101 gives 50, unlike
     * scaleTextMatrix, which halves as a double. The matrix is cloned before the writer gets it.
     */
    private static void rotateTextItem(PsdLayer layer, int function) {
        TextItem item = TypeHelper.m1(layer, TextItem.class);
        if (item == null) {
            return;
        }

        RotateFlipTransform matrixWriter = new RotateFlipTransform(layer.getWidth() / 2, layer.getHeight() / 2);
        double[] rotateFlipMatrix = (double[]) item.m7().clone();
        matrixWriter.m1(rotateFlipMatrix);
        matrixWriter.m1(function);
        item.m1(matrixWriter.m2());
    }

    /**
     * Transforms the layer's path points, if it has a PathsBlock, for the given type within the
     * layer's current width and height.
     */
    private static void rotateRectangleTransform(PsdLayer layer, int rotateFlipType) {
        PathsBlock imageResource =
                TypeHelper.m1(layer.m1(TypeHelper.m1(PathsBlock.class)),
                                                   PathsBlock.class);
        if (imageResource != null) {
            new PathTransformer(imageResource, layer.getWidth(), layer.getHeight()).m1(rotateFlipType);
        }
    }

    /**
     * Default entry point: mask width and height are not swapped.
     */
    protected static void renderLayer(PsdLayer layer, PixelWriterBase imageSink, int rotateFlipType, CalculatorFunctions.Function5<Integer, Integer, Integer, Integer,Integer> function, Point2 oldSize, Point2 newOffset) {
        renderLayer(layer, imageSink, rotateFlipType, function, oldSize, newOffset, false);
    }

    /**
     * The current pixels go to the sink before the layer's rectangle is changed. The masks are
     * moved next, and the pixels last. The rectangle writer is built from the oldSize point, and
     * newOffset is added to every rotated rectangle.
     */
    private static void renderLayer(PsdLayer layer, PixelWriterBase imageSink, int rotateFlipType, CalculatorFunctions.Function5<Integer, Integer, Integer, Integer, Integer> transformLocation, Point2 oldSize, Point2 newOffset, boolean invertResourceSize) {
        renderToImage(layer, imageSink);
        RectangleTransform rectangleWriter = new RectangleTransform(oldSize.getX(), oldSize.getY());
        applyResourceRotation(layer, rectangleWriter, rotateFlipType, transformLocation, newOffset, invertResourceSize);
        rotateLayerPixels(layer, imageSink, rectangleWriter, rotateFlipType, newOffset);
    }

    /**
     * Moves the mask bytes, channels and rectangles of the layer's m37 block for one rotate-flip
     * type; it does nothing when the block or its m8 bytes are null or empty. An
     * ImageResourceBlock first has its m14 bytes and m21 rectangle moved and channel -3 replaced.
     * Then the m8 bytes and m9 rectangle of the block are moved, and channel -2 is replaced.
     */
    private static void applyResourceRotation(PsdLayer layer, RectangleTransform rectangleWriter, int rotateFlipType, CalculatorFunctions.Function5<Integer, Integer, Integer, Integer, Integer> indexFunc, Point2 newOffset, boolean swapInnerSize) {
        PsdBlock maskResource = layer.m37();
        if (maskResource == null || maskResource.m8() == null || maskResource.m8().length == 0) {
            return;
        }

        int oldMaskWidth = 0;
        int oldMaskHeight = 0;
        int newMaskWidth = 0;
        int newMaskHeight = 0;
        ImageResourceBlock presentMaskResource = TypeHelper.m1(maskResource, ImageResourceBlock.class);
        if (presentMaskResource != null) {
            int[] oldWidth = {0};
            int[] oldHeight = {0};
            int[] newWidth = {0};
            int[] newHeight = {0};
            getMaskSizes(presentMaskResource.m21().getSize(), swapInnerSize, oldWidth, oldHeight, newWidth, newHeight);

            oldMaskWidth = oldWidth[0];
            oldMaskHeight = oldHeight[0];
            newMaskWidth = newWidth[0];
            newMaskHeight = newHeight[0];
            byte[] realUserMaskValues = remapPixels(indexFunc, oldMaskWidth, oldMaskHeight, newMaskWidth,
                                                    newMaskHeight, presentMaskResource.m14());
            presentMaskResource.m2(realUserMaskValues);

            rectangleWriter.m2(presentMaskResource.m21());
            Rectangle2 imageBounds = rotateRectangle(rectangleWriter, rotateFlipType, newOffset);
            presentMaskResource.m2(imageBounds);

            replaceChannelData(layer, newMaskWidth, newMaskHeight, realUserMaskValues, REAL_USER_MASK_CHANNEL_ID);
        }

        int[] oldWidth = {oldMaskWidth};
        int[] oldHeight = {oldMaskHeight};
        int[] newWidth = {newMaskWidth};
        int[] newHeight = {newMaskHeight};
        // getMaskSizes overwrites all four array slots, so the values seeded from the first mask
        // are replaced by the sizes of the m9 rectangle.
        getMaskSizes(maskResource.m9().getSize(), swapInnerSize, oldWidth, oldHeight, newWidth, newHeight);

        byte[] userMaskValues = remapPixels(indexFunc, oldWidth[0], oldHeight[0], newWidth[0], newHeight[0],
                                            maskResource.m8());
        maskResource.m1(userMaskValues);
        replaceChannelData(layer, newWidth[0], newHeight[0], userMaskValues, USER_MASK_CHANNEL_ID);

        rectangleWriter.m2(maskResource.m9());
        Rectangle2 imageBounds = rotateRectangle(rectangleWriter, rotateFlipType, newOffset);
        maskResource.m1(imageBounds);
    }

    // Returns the current size and the size after transformation, swapped when requested
    private static void getMaskSizes(Size2 size, boolean swapSize, int[] oldWidth, int[] oldHeight, int[] newWidth,
                                     int[] newHeight) {
        // Returns through one-element arrays. For example, a 30 x 20 size with swapSize set gives
        // old 30 x 20 and new 20 x 30.
        oldWidth[0] = size.getWidth();
        oldHeight[0] = size.getHeight();
        if (swapSize) {
            newWidth[0] = size.getHeight();
            newHeight[0] = size.getWidth();
        } else {
            newWidth[0] = size.getWidth();
            newHeight[0] = size.getHeight();
        }
    }

    /**
     * Reads the source row by row and writes each byte at the index the function gives for the new
     * size. The output has the same length as the input, so pixels must hold width x height bytes
     * and every computed index must fall within that length. dx and dy stay zero.
     */
    private static byte[] remapPixels(CalculatorFunctions.Function5<Integer, Integer, Integer, Integer, Integer> indexFunc, int width,
                                      int height, int newWidth, int newHeight,
                                      byte[] pixels) {
        int dx = 0;
        int dy = 0;
        int index = 0;
        byte[] userMaskValues = new byte[pixels.length];
        // Move each pixel to its transformed position
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                userMaskValues[indexFunc.m1(i + dx, j + dy, newWidth, newHeight)] = pixels[index++];
            }
        }

        return userMaskValues;
    }

    /**
     * Chooses the mask rectangle that bounds the rotation: the ImageResourceBlock's m21, else the
     * plain block's m9, else the layer bounds. It then passes its right and bottom edges through
     * PointRotateFlipTransform.m2 for the type.
     */
    private static Point2 computeCenterOffset(PsdLayer layer, int rotateFlipType) {
        PsdBlock maskResource = layer.m37();
        ImageResourceBlock presentMaskResource = TypeHelper.m1(maskResource, ImageResourceBlock.class);
        Rectangle2 userMaskRect;
        if (presentMaskResource != null) {
            userMaskRect = presentMaskResource.m21();
        } else {
            if (maskResource != null) {
                userMaskRect = maskResource.m9();
            } else {
                userMaskRect = layer.getBounds();
            }
        }
        return PointRotateFlipTransform.m2(userMaskRect.getRight(), userMaskRect.getBottom(), rotateFlipType);
    }

    private void applyResizeInternal(int newWidth, int newHeight, double scaleX, double scaleY,
                                     int smoothingMode) {
        // Mask and text scaling run only for this.layer, and only once, before any group member is
        // resized.
        if (MathHelper.m1(scaleX) > EPSILON && MathHelper.m1(scaleY) > EPSILON) {
            applyTransformScale(this.layer, scaleX, scaleY);
            scaleTextMatrix(this.layer, scaleX, scaleY);
        }

        if (this.layerGroupTable != null && this.layerGroupTable.getGroupId(this.layer) > 0) {
            short groupId = this.layerGroupTable.getGroupId(this.layer);
            PsdLayer[] groupLayers = this.layerGroupTable.getLayers(groupId);
            Rectangle2 groupBounds = assignGroups(groupLayers);
            for (PsdLayer layer : groupLayers) {
                if (layer.getBounds().isEmpty()) {
                    continue;
                }

                applyBoundsToLayer(layer, groupBounds);
                // Every group member gets the same target size and the shared bounds field.
                resizeLayer(layer, newWidth, newHeight, smoothingMode, this.bounds);
                trimTransparent(layer);
            }
        } else {
            resizeLayer(this.layer, newWidth, newHeight, smoothingMode, this.bounds);
        }
    }
}
