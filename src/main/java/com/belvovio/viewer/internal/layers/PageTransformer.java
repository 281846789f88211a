/*
 * Resizes, rotate-flips, rotates by an angle and crops a layer together with its masks, text
 * transform, shape and path geometry, and smart-object matrices. When the slot allocator reports
 * linked layers, each non-empty one is first padded onto the union of all their rectangles,
 * transformed in that shared frame, then trimmed back by auto-crop. Mask data is remapped byte by
 * byte through an index function or resampled, then RLE-encoded back into the layer's channel list
 * under the two mask channel ids. The bounds field is the one piece of instance state: once it is
 * non-empty, resizes place layers at that rectangle instead of re-centring them.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.api.imaging.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func4;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageRleDataWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.PointD;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.VogkResource;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.core.api.imaging.internal.pathmasks.ChannelEncoder;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdLayerReader;
import com.belvovio.viewer.internal.rendering.AbstractRasterWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.rendering.AntiTransposeWriter;
import com.belvovio.viewer.internal.rendering.FlipHorizontalWriter;
import com.belvovio.viewer.internal.rendering.FlipVerticalWriter;
import com.belvovio.viewer.internal.rendering.Rotate180Writer;
import com.belvovio.viewer.internal.rendering.Rotate270Writer;
import com.belvovio.viewer.internal.rendering.Rotate90Writer;
import com.belvovio.viewer.internal.core.api.imaging.internal.rendering.TransposeWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.LoadedPixelCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RegionCopier;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.ArrayHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.compression.RleEncodingStream;
import com.belvovio.viewer.internal.geometry8.RotateFlipPoint;
import com.belvovio.viewer.internal.geometry8.RotateFlipRect;
import com.belvovio.viewer.internal.core.api.imaging.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.ShapeState;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.UnitRect;
import com.belvovio.viewer.internal.c.a.i.internal.smartobject.SmartObjectLayer;
import com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface;
import com.belvovio.viewer.internal.c.a.i.internal.filters.AutoCropSource;
import com.belvovio.viewer.internal.c.a.i.internal.filters.PixelSurfaceBase;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.api.imaging.vectors.paths.records.KnotRecord;
import com.belvovio.viewer.internal.core.api.imaging.vectors.paths.records.VectorPathRecord;

import java.util.Arrays;

/**
 * Applies rotate/flip, resize, rotation and crop to a layer, or to all layers linked with it.
 */
public final class PageTransformer implements RasterCache {

    /**
     * Channel id that writeChannelData, rebuildChannelInfo and mergeChannelInfos use for the plain
     * layer mask's data.
     */
    public static final int MASK_CHANNEL_ID = -2;
    /**
     * Channel id used for a BlendSpec soft mask's data; it sits beside the plain mask entry and
     * does not replace it.
     */
    public static final int SOFT_MASK_CHANNEL_ID = -3;
    /**
     * scaleAndRender skips mask and text scaling when either ratio's magnitude is at or below this
     * value.
     */
    private static final double EPSILON = 1e-7;
    /**
     * Layer that every operation acts on when no linked slots are reported.
     */
    private final PsdLayer layer;
    /**
     * May be null; when it is non-null and slotCount for the layer is above zero, operations act
     * on each layer getSlot returns instead of only the single layer.
     */
    private final SlotAllocator layerResolver;
    /**
     * Starts empty; resizeLayer moves each resized layer to this rectangle when it is non-empty,
     * and re-centres the layer otherwise.
     */
    private final Rectangle2 bounds = new Rectangle2();

    public PageTransformer(PsdLayer layer, SlotAllocator layerResolver) {
        this.layer = layer;
        // Copies the empty rectangle's values into the final field, so the field keeps its
        // identity and getBounds callers always see the same object.
        Rectangle2.getEmpty().copyTo(bounds);
        this.layerResolver = layerResolver;
    }

    /**
     * Returns the live field, not a copy, so a caller's edits change where later resizes place
     * layers.
     */
    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Copies rect's values over the field and discards the previous ones; the next resize then
     * uses this rectangle as its target.
     */
    public void unionBounds(Rectangle2 rect) {
        rect.copyTo(bounds);
    }

    @Override
    public void rotateFlip(int rotateFlip) {
        // Linked mode: every non-empty slot layer is placed on the same union canvas before it is
        // rotated, so the layers keep their relative alignment.
        if (layerResolver != null && layerResolver.slotCount(layer) > 0) {
            // Passes the slot count itself to getSlot to fetch the array of linked layers.
            PsdLayer[] slots = layerResolver.getSlot(layerResolver.slotCount(layer));
            Rectangle2 unionRect = unionOf(slots);

            for (PsdLayer internalLayer : slots) {
                if (!internalLayer.getBounds().isEmpty()) {
                    // Pads the layer's pixels out to the full union rectangle; the size and offset
                    // below are then taken from that union.
                    copyPixelsInto(internalLayer, unionRect);

                    // The rotated size comes from the union's width and height, because after
                    // copyPixelsInto every linked layer has exactly that size.
                    Point2 rotatedSize = RotateFlipPoint.rotatedSize(unionRect.getWidth(), unionRect.getHeight(),
                            rotateFlip);

                    rotateLayerWithOffset(internalLayer, rotateFlip, unionRect.getLocation(), rotatedSize);
                    // Trims the padded layer back to the area found by computeTrimmedBounds,
                    // undoing the padding from copyPixelsInto.
                    applyWithDefaultColor(internalLayer);
                }
            }
        } else {
            // Single-layer mode: the offset comes from the mask or layer right and bottom edges,
            // and the layer's own top-left is passed as the frame.
            Point2 rotatedSize = computeRotatedOffset(layer, rotateFlip);

            rotateLayerWithOffset(layer, rotateFlip, layer.getRect().getLocation(), rotatedSize);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int interpolation) {
        // Ratios are old over new, taken in double to avoid integer division; for example, 200
        // wide resized to 100 gives scaleX 2.0.
        scaleAndRender(newWidth, newHeight, (double) layer.getWidth() / (double) newWidth, (double) layer.getHeight() / (double) newHeight, interpolation);
    }

    @Override
    public void resizeByRatio(double scaleX, double scaleY, int mode) {
        // Divides the current size by the ratio, rounds, and clamps to at least 1; 300 wide with
        // scaleX 2 gives 150, and 1 wide with scaleX 4 rounds 0.25 to 0, which is raised to 1.
        int width = MathHelper.max(Operators.toInt(MathHelper.round(layer.getWidth() / scaleX)), 1);
        int height = MathHelper.max(Operators.toInt(MathHelper.round(layer.getHeight() / scaleY)), 1);
        scaleAndRender(width, height, scaleX, scaleY, mode);
    }

    @Override
    public void applyEffect(float angle, boolean expand, Color2 color) {
        // Same linked/single split as rotateFlip: linked layers are padded to the union, rotated,
        // then trimmed back.
        if (layerResolver != null && layerResolver.slotCount(layer) > 0) {
            PsdLayer[] slots = layerResolver.getSlot(layerResolver.slotCount(layer));
            Rectangle2 unionRect = unionOf(slots);

            for (PsdLayer internalLayer : slots) {
                if (!internalLayer.getBounds().isEmpty()) {
                    copyPixelsInto(internalLayer, unionRect);
                    applyRotationWithColor(internalLayer, angle, expand, color);
                    applyWithDefaultColor(internalLayer);
                }
            }
        } else {
            applyRotationWithColor(layer, angle, expand, color);
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        // Linked layers are each padded to the union before the same crop rectangle is applied to
        // every one of them.
        if (layerResolver != null && layerResolver.slotCount(layer) > 0) {
            PsdLayer[] slots = layerResolver.getSlot(layerResolver.slotCount(layer));
            Rectangle2 unionRect = unionOf(slots);

            for (PsdLayer internalLayer : slots) {
                if (!internalLayer.getBounds().isEmpty()) {
                    copyPixelsInto(internalLayer, unionRect);
                    applyBoundsOffset(internalLayer, rectangle);
                    applyWithDefaultColor(internalLayer);
                }
            }
        } else {
            applyBoundsOffset(layer, rectangle);
        }
    }

    /**
     * Crops the pixels first, then moves each edge by the crop rectangle's x and y; for example, a
     * crop at (5, 3) adds 5 to left and right and 3 to top and bottom.
     */
    private static void applyBoundsOffset(PsdLayer psdLayer, final Rectangle2 targetRectangle) {
        psdLayer.crop(targetRectangle);
        psdLayer.setLeft(psdLayer.getLeft() + targetRectangle.getX());
        psdLayer.setRight(psdLayer.getRight() + targetRectangle.getX());
        psdLayer.setTop(psdLayer.getTop() + targetRectangle.getY());
        psdLayer.setBottom(psdLayer.getBottom() + targetRectangle.getY());
        // Builds a rectangle from the negated crop location and passes it to refreshPathLayer,
        // which only regenerates a smart object's header.
        Rectangle2 shapeBounds = Rectangle2.fromEdges(-targetRectangle.getLocation().getX(), -targetRectangle.getLocation().getY(), 0, 0);
        refreshPathLayer(psdLayer, shapeBounds);
    }

    /**
     * The array needs at least one element, because element 0 seeds the union; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    private static Rectangle2 unionOf(PsdLayer[] layers) {
        Rectangle2 unionRect = layers[0].getRect();
        for (int i = 1; i < layers.length; i++) {
            // Grows the running rectangle in place with each further layer's rectangle.
            Rectangle2.union(unionRect, layers[i].getRect()).copyTo(unionRect);
        }
        return unionRect;
    }

    /**
     * Text transform is rotated first; pixels and masks are remapped only for raster layers with
     * valid bounds, or for any layer with a mask. Each case pairs two codes that share one writer
     * and one index function, and codes outside 0 to 15 throw ImagingException.
     */
    public static void rotateFlipLayer(PsdLayer psdLayer, int rotateFlip, Point2 sizeBeforeRotateFlip, Point2 rotatedSize) {
        rotateTextItem(psdLayer, rotateFlip);
        if ((!Operators.isInstance(psdLayer, NonRasterLayer.class) && psdLayer.getBounds().isValid()) || psdLayer.getLayerMask() != null) {
            AbstractRasterWriter dest = null;
            try {
                switch (rotateFlip) {
                    // These codes return from inside the try, so the finally block runs with dest
                    // still null, and neither markChanged nor rotatePathLayer is reached.
                    case 0:
                    case 14:
                        return;
                    case 1:
                    case 15:
                        // Writers built with height and width swapped go with renderMappedDetailed
                        // and isCoordSwapped true, so mask buffers are indexed with the swapped
                        // row width; same-size writers use renderMapped.
                        dest = new AntiTransposeWriter(psdLayer.getHeight(), psdLayer.getWidth());
                        renderMappedDetailed(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexAntiTranspose(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize, true);
                        break;
                    case 2:
                    case 12:
                        dest = new Rotate180Writer(psdLayer.getWidth(), psdLayer.getHeight());
                        renderMapped(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexRotate180(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize);
                        break;
                    case 3:
                    case 13:
                        dest = new Rotate90Writer(psdLayer.getHeight(), psdLayer.getWidth());
                        renderMappedDetailed(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexRotateCcw(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize, true);
                        break;
                    case 4:
                    case 10:
                        dest = new FlipHorizontalWriter(psdLayer.getWidth(), psdLayer.getHeight());
                        renderMapped(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexMirrorX(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize);
                        break;
                    case 5:
                    case 11:
                        dest = new TransposeWriter(psdLayer.getHeight(), psdLayer.getWidth());
                        renderMappedDetailed(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexTranspose(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize, true);
                        break;
                    case 6:
                    case 8:
                        dest = new FlipVerticalWriter(psdLayer.getWidth(), psdLayer.getHeight());
                        renderMapped(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexRotateCw(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize);
                        break;
                    case 7:
                    case 9:
                        dest = new Rotate270Writer(psdLayer.getHeight(), psdLayer.getWidth());
                        renderMappedDetailed(psdLayer, dest, rotateFlip, new Func4<Integer, Integer, Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer x, Integer y, Integer width, Integer height) {
                                return indexDiagonalFlip(x, y, width, height);
                            }
                        }, sizeBeforeRotateFlip, rotatedSize, true);
                        break;
                    default:
                        throw new ImagingException("Unsupported rotate flip operation.");
                }
                // Reached only after a case finished without throwing, so a failed remap does not
                // mark the layer changed.
                psdLayer.markChanged(true);
            } finally {
                // The writer is closed whether rendering succeeded or threw.
                if (dest != null) {
                    dest.close();
                }
            }
        }
        // Runs for non-raster layers too, and after the raster branch may have replaced the
        // bounds, so it sees the rotated width and height when that branch ran.
        rotatePathLayer(psdLayer, rotateFlip);
    }

    /**
     * Only TextItem layers are affected; the matrix pivots on half the width and height, with
     * integer division, so a 101-wide layer pivots at x 50.
     */
    private static void rotateTextItem(PsdLayer layer, int rotateFlip) {
        TextItem item;
        if ((item = Operators.tryCast(layer, TextItem.class)) == null) {
            return;
        }
        final RotateFlipTransform matrix = new RotateFlipTransform(layer.getWidth() / 2, layer.getHeight() / 2);
        // Works on a clone of the synced origin; the item only receives the result through
        // setTransformMatrix.
        matrix.setElements(item.syncOrigin().clone());
        matrix.rotateFlip(rotateFlip);
        item.setTransformMatrix(matrix.getTransformed());
    }

    /**
     * Only layers whose info holds a PathRecordBase are affected; the path is transformed within
     * the layer's current width and height.
     */
    private static void rotatePathLayer(PsdLayer layer, int rotateFlip) {
        PathRecordBase mask;
        if ((mask = Operators.tryCast(layer.tryGetInfo(Operators.typeOf(PathRecordBase.class)), PathRecordBase.class)) != null) {
            new PathTransform(mask, layer.getWidth(), layer.getHeight()).rotateFlip(rotateFlip);
        }
    }

    /**
     * Same as renderMappedDetailed for mappings that keep width and height, so mask buffers keep
     * their row width.
     */
    private static void renderMapped(PsdLayer psdLayer, AbstractRasterWriter dest, int rotateFlip, Func4<Integer, Integer, Integer, Integer, Integer> func, Point2 sizeBeforeRotateFlip, Point2 rotatedSize) {
        renderMappedDetailed(psdLayer, dest, rotateFlip, func, sizeBeforeRotateFlip, rotatedSize, false);
    }

    /**
     * Order matters: the layer's pixels are streamed into dest first, then the masks are remapped,
     * and only then are the layer's bounds replaced and the raster rebuilt from dest. The
     * RotateFlipRect frame is built from sizeBeforeRotateFlip's x and y, and that one object is
     * reused for each mask and for the layer.
     */
    private static void renderMappedDetailed(PsdLayer psdLayer, AbstractRasterWriter dest, int rotateFlip, Func4<Integer, Integer, Integer, Integer, Integer> func, Point2 sizeBeforeRotateFlip, Point2 rotatedSize, boolean isCoordSwapped) {
        drawLayerCache(psdLayer, dest);
        RotateFlipRect coordinates = new RotateFlipRect(sizeBeforeRotateFlip.getX(), sizeBeforeRotateFlip.getY());
        rotateMaskChannels(psdLayer, coordinates, rotateFlip, func, rotatedSize, isCoordSwapped);
        renderRotatedLayer(psdLayer, dest, coordinates, rotateFlip, rotatedSize);
    }

    /**
     * Skipped when bounds are invalid. Otherwise the layer is retained in the shared cache under
     * the cache's hash XOR the layer's hash, then its pixels are loaded into dest.
     */
    private static void drawLayerCache(PsdLayer psdLayer, AbstractRasterWriter dest) {
        if (psdLayer.getBounds().isValid()) {
            LoadedPixelCache instance = LoadedPixelCache.getInstance();
            instance.retain(psdLayer, instance.hashCode() ^ psdLayer.hashCode());
            instance.loadPartialPixels(psdLayer, psdLayer.getBounds(), dest);
        }
    }

    /**
     * Runs only when a mask with non-empty channel data exists. A BlendSpec soft mask is remapped
     * first, then the plain mask data; each result replaces the stored bytes, is re-encoded into
     * its channel entry, and gets new bounds from the shared RotateFlipRect.
     */
    private static void rotateMaskChannels(PsdLayer psdLayer, RotateFlipRect coordinates, int rotateFlip, Func4<Integer, Integer, Integer, Integer, Integer> func, Point2 rotatedSize, boolean isCoordSwapped) {
        LayerRecord mask = psdLayer.getLayerMask();
        if (mask != null && mask.getChannelData() != null && mask.getChannelData().length != 0) {
            BlendSpec specMask;
            // One-element arrays act as out parameters for computeTargetSizes.
            final int[] newWidth = new int[]{0}, newHeight = new int[]{0};
            int realWidth = 0, realHeight = 0;
            if ((specMask = Operators.tryCast(mask, BlendSpec.class)) != null) {
                final int[] realW = new int[]{0}, realH = new int[]{0};
                computeTargetSizes(specMask.getSpecBounds().getSize(), isCoordSwapped, newWidth, newHeight, realW, realH);
                realWidth = realW[0];
                realHeight = realH[0];
                byte[] rotateChannelData = remapPixels(func, newWidth[0], newHeight[0], realWidth, realHeight, specMask.getData());
                specMask.setData(rotateChannelData);
                // The source rect must be set before computeLayerBounds, because the coordinates
                // object still holds whatever rectangle it was last given.
                coordinates.setSourceRect(specMask.getSpecBounds());
                specMask.setSpecBounds(computeLayerBounds(coordinates, rotateFlip, rotatedSize));
                writeChannelData(psdLayer, realWidth, realHeight, rotateChannelData, SOFT_MASK_CHANNEL_ID);
            }

            // computeTargetSizes overwrites all four arrays, so the values carried over from the
            // soft-mask step never reach the plain-mask result.
            final int[] nWidth = new int[]{newWidth[0]}, nHeight = new int[]{newHeight[0]}
                    , nWidthReal = new int[]{realWidth}, nHeightReal = new int[]{realHeight};

            computeTargetSizes(mask.getBounds().getSize(), isCoordSwapped, nWidth, nHeight, nWidthReal, nHeightReal);
            newWidth[0] = nWidth[0];
            newHeight[0] = nHeight[0];

            realWidth = nWidthReal[0];
            realHeight = nHeightReal[0];

            byte[] rotateChannelData = remapPixels(func, newWidth[0], newHeight[0], realWidth, realHeight, mask.getChannelData());
            mask.setChannelData(rotateChannelData);
            writeChannelData(psdLayer, realWidth, realHeight, rotateChannelData, MASK_CHANNEL_ID);
            // The old bounds are read before setBounds replaces them; swapping these two lines
            // would transform the new rectangle.
            coordinates.setSourceRect(mask.getBounds());
            mask.setBounds(computeLayerBounds(coordinates, rotateFlip, rotatedSize));
        }
    }

    /**
     * newWidth and newHeight give the source size the loop walks, while realWidth and realHeight
     * give the destination buffer's dimensions. For example, a 40x10 mask with isCoordSwapped is
     * read as 40 by 10 but written into a buffer 10 wide and 40 tall.
     */
    private static void computeTargetSizes(Size2 dimensions, boolean isCoordSwapped, int[] newWidth, int[] newHeight, int[] realWidth, int[] realHeight) {
        newWidth[0] = dimensions.getWidth();
        newHeight[0] = dimensions.getHeight();
        if (isCoordSwapped) {
            //Switch width-height
            realWidth[0] = dimensions.getHeight();
            realHeight[0] = dimensions.getWidth();
        } else {
            realWidth[0] = dimensions.getWidth();
            realHeight[0] = dimensions.getHeight();
        }
    }

    /**
     * Reads channelData in row-major order and writes each byte to the index mapFunction returns
     * for its source (x, y), with realWidth as the destination row width. The output has the
     * input's length. The input must hold at least newWidth*newHeight bytes, and every mapped
     * index must fall inside the array, or an ArrayIndexOutOfBoundsException is thrown. left and
     * top stay 0.
     */
    private static byte[] remapPixels(Func4<Integer, Integer, Integer, Integer, Integer> mapFunction, int newWidth, int newHeight, int realWidth, int realHeight, byte[] channelData) {
        int left = 0, top = 0, index = 0;
        byte[] rotateChannelData = new byte[channelData.length];
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                int destinationIndex = mapFunction.apply(x + left, y + top, realWidth, realHeight);
                rotateChannelData[destinationIndex] = channelData[index++];
            }
        }
        return rotateChannelData;
    }

    /**
     * Picks the soft mask bounds if there are any, else the plain mask bounds, else the layer
     * bounds, and passes that rectangle's right and bottom edges; for example, right 120 and
     * bottom 80 become rotatedSize(120, 80, rotateFlip).
     */
    private static Point2 computeRotatedOffset(PsdLayer layer, int rotateFlip) {
        Rectangle2 rect;
        BlendSpec spec;
        LayerRecord mask = layer.getLayerMask();
        if ((spec = Operators.tryCast(mask, BlendSpec.class)) != null) {
            rect = spec.getSpecBounds();
        } else if (mask != null) {
            rect = mask.getBounds();
        } else {
            rect = layer.getBounds();
        }
        return RotateFlipPoint.rotatedSize(rect.getRight(), rect.getBottom(), rotateFlip);
    }

    /**
     * Mutates the shared coordinates object by rotating it, then shifts the result by
     * rotatedBitmapSize; a transformed left of -80 and top of 10 with size (100, 0) gives left 20
     * and top 10.
     */
    private static Rectangle2 computeLayerBounds(RotateFlipRect coordinates, int rotateFlip, Point2 rotatedBitmapSize) {
        coordinates.rotateFlip(rotateFlip);
        Rectangle2 rect = coordinates.getTransformedRect();
        return new Rectangle2(rect.getLeft() + rotatedBitmapSize.getX(), rect.getTop() + rotatedBitmapSize.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Skipped for an invalid rectangle. The layer's new bounds are set before renderToCanvas reads
     * getWidth and getHeight, so the canvas takes the rotated size.
     */
    private static void renderRotatedLayer(PsdLayer psdLayer, AbstractRasterWriter dest, RotateFlipRect coordinates, int rotateFlip, Point2 rotatedBitmapSize) {
        if (psdLayer.getRect().isValid()) {
            LoadedPixelCache instance = LoadedPixelCache.getInstance();
            instance.retain(psdLayer, instance.hashCode() ^ psdLayer.hashCode());
            instance.loadPartialPixels(psdLayer, psdLayer.getBounds(), dest);
            coordinates.setSourceRect(psdLayer.getRect());
            coordinates.rotateFlip(rotateFlip);
            Rectangle2 rect = coordinates.getTransformedRect();
            psdLayer.setBoundsRect(new Rectangle2(rect.getLeft() + rotatedBitmapSize.getX(), rect.getTop() + rotatedBitmapSize.getY(), rect.getWidth(), rect.getHeight()));
            renderToCanvas(psdLayer, psdLayer.getWidth(), psdLayer.getHeight(), dest);
        }
    }

    /**
     * Copies the whole newWidth by newHeight area from dest into a raw source built for the layer,
     * then installs that source as the layer's raster. On a RuntimeException the source is
     * disposed when it is Disposable, and the exception is rethrown; on success the layer holds
     * the source.
     */
    private static void renderToCanvas(PsdLayer psdLayer, int newWidth, int newHeight, AbstractRasterWriter dest) {
        CoordinateIndexer iRawSource = null;
        try {
            iRawSource = new Argb32Surface(newWidth, newHeight, psdLayer.getPalette(), psdLayer.getHeader());
            iRawSource = ((PixelSurfaceBase) iRawSource).getRawSource(psdLayer);
            AreaProcessor.processArea(new Rectangle2(0, 0, newWidth, newHeight), new RegionCopier(dest, iRawSource, newWidth, newHeight));
            psdLayer.setRasterSource(iRawSource);
        } catch (RuntimeException ex) {
            if (Operators.isInstance(iRawSource, Disposable.class)) {
                ((Disposable) iRawSource).dispose();
            }
            throw ex;
        }
    }

    /**
     * Same row, reversed column: with width 4, (0, 1) maps to 3 + 4 = 7.
     */
    private static int indexMirrorX(int x, int y, int width, int height) {
        return (width - 1 - x) + (width * y);
    }

    /**
     * Same column, reversed row: with width 4 and height 3, (1, 0) maps to 1 + 4*2 = 9.
     */
    private static int indexRotateCw(int x, int y, int width, int height) {
        return x + (width * (height - 1 - y));
    }

    /**
     * Both axes reversed: with width 4 and height 3, (0, 0) maps to 3 + 8 = 11, the last byte.
     */
    private static int indexRotate180(int x, int y, int width, int height) {
        return (width - 1 - x) + (width * (height - 1 - y));
    }

    /**
     * Source x becomes the reversed destination row and source y the column; with a swapped 3x4
     * buffer, (0, 0) maps to 0 + 3*3 = 9.
     */
    private static int indexRotateCcw(int x, int y, int width, int height) {
        return y + (width * (height - 1 - x));
    }

    /**
     * Both swapped and reversed; with a 3x4 buffer, (0, 0) maps to 2 + 3*3 = 11.
     */
    private static int indexDiagonalFlip(int x, int y, int width, int height) {
        return (width - 1 - y) + (width * (height - 1 - x));
    }

    /**
     * Source x becomes the destination row and y the column; with width 3, (1, 0) maps to 3.
     */
    private static int indexTranspose(int x, int y, int width, int height) {
        return y + (width * x);
    }

    /**
     * Rows come from x and reversed columns from y; with width 3, (0, 0) maps to 2.
     */
    private static int indexAntiTranspose(int x, int y, int width, int height) {
        return (width - 1 - y) + (width * x);
    }

    /**
     * Codes 0 and 14 change nothing, so smart-object matrices are left as they were. Otherwise the
     * old size is recorded before rotation, so that the re-centring and the pivot use the
     * pre-rotation size; topLeft (10, 20) with a 100x50 layer gives the pivot (60, 45).
     */
    private static void rotateLayerWithOffset(PsdLayer layer, int rotateFlip, Point2 topLeft, Point2 offset) {
        if (rotateFlip == 14 || rotateFlip == 0) {
            return;
        }
        int oldWidth = layer.getWidth();
        int oldHeight = layer.getHeight();
        rotateFlipLayer(layer, rotateFlip, topLeft, offset);
        centerLayerBounds(layer, oldWidth, oldHeight);
        double x = topLeft.getX() + oldWidth / 2d;
        double y = topLeft.getY() + oldHeight / 2d;

        rotateFlipSmartObject(layer, rotateFlip, new PointD(x, y), new PointD());
    }

    /**
     * Layers with empty bounds are skipped. NonRasterLayer instances keep their pixels, but their
     * geometry is still adjusted. The smart-object offset stays empty when sizeAfter is used.
     */
    private static void resizeLayer(PsdLayer psdLayer, int newWidth, int newHeight, int interpolation, Rectangle2 sizeAfter) {
        if (psdLayer.getBounds().isEmpty()) {
            return;
        }
        int oldWidth = psdLayer.getWidth();
        int oldHeight = psdLayer.getHeight();
        if (!Operators.isInstance(psdLayer, NonRasterLayer.class)) {
            psdLayer.resize(newWidth, newHeight, interpolation);
            psdLayer.setFilter(LicenseGuard.callerMethodName());
        }

        PointD offset = PointD.getEmpty();

        // Re-centring path: the origin starts at the layer's old centre, may be replaced by the
        // shape bounding-box centre, and is then used to scale path knots and to re-centre the
        // bounds.
        if (sizeAfter.isEmpty()) {
            Rectangle2 rect = psdLayer.getRect();
            double x1 = rect.getX() + oldWidth / 2d;
            double y1 = rect.getY() + oldHeight / 2d;
            offset = new PointD(x1, y1);

            // New over old size; a 200-wide layer resized to 100 gives 0.5.
            PointD sizeRatio = new PointD((double) newWidth / (double) oldWidth, (double) newHeight / (double) oldHeight);
            transformShapePoints(psdLayer, offset.cloneValue(), sizeRatio.cloneValue()).copyTo(offset);

            PsdHeader imageHeader = psdLayer.getImageHeader();
            // Divides the origin by the image size, so a point at x 300 in a 600-wide image
            // becomes 0.5, the same 0 to 1 range that transformPathPoints clamps knots to.
            double scaleX = offset.getX() / (double) imageHeader.getWidth();
            double scaleY = offset.getY() / (double) imageHeader.getHeight();
            transformPathLayer(psdLayer, new PointD(scaleX, scaleY).cloneValue(), sizeRatio.cloneValue());
            centerLayerBounds(psdLayer, oldWidth, oldHeight);
        } else {
            psdLayer.setBoundsRect(sizeAfter);
        }

        // Old over new, the inverse of sizeRatio, passed to the smart-object matrices and scaled
        // around offset.
        PointD scaleRatios = new PointD((double) oldWidth / (double) newWidth, (double) oldHeight / (double) newHeight);
        applyPathTransform(psdLayer, scaleRatios, offset);
    }

    /**
     * Returns the first VogkResource among the layer's blocks, or null when there is none or the
     * block list is null; a null layer throws InvalidOperationException2.
     */
    private static VogkResource findShapeLayer(PsdLayer layer) {
        if (layer == null) {
            throw new InvalidOperationException2("layer should not be null.");
        }
        if (layer.getLayers() == null) {
            return null;
        }
        VogkResource shapeLayer = null;
        for (PsdBlock psdBlock : layer.getLayers()) {
            if (Operators.isInstance(psdBlock, VogkResource.class)) {
                shapeLayer = (VogkResource) psdBlock;
                break;
            }
        }
        return shapeLayer;
    }

    /**
     * Only the first shape state is changed. The bounding-box centre, when present, replaces the
     * given origin, and the box is scaled about it; for example, left 10 and width 20 give centre
     * 20, and a scale of 2 moves left to 0 and right to 40. Corner pairs are scaled about the same
     * origin, and the origin that was used is returned.
     */
    private static PointD transformShapePoints(PsdLayer layer, PointD origin, PointD scale) {
        VogkResource shapeLayer = findShapeLayer(layer);
        // With no shape resource or no states, the caller's origin is returned unchanged.
        if (shapeLayer == null || shapeLayer.getShapeOriginSettings().length <= 0) {
            // no shapeLayer in psdLayer, do nothing
            return origin;
        }
        ShapeState state = shapeLayer.getShapeOriginSettings()[0];

        PointD transformedOrigin;
        if (state.hasOriginShapeBBox()) {
            // shape rectangle
            UnitRect unitRect = state.getOriginShapeBBox();
            double x = unitRect.getLeft() + unitRect.getWidth() / 2.0;
            double y = unitRect.getTop() + unitRect.getHeight() / 2.0;
            transformedOrigin = new PointD(x, y);

            unitRect.setLeft(scaleAroundOrigin(unitRect.getLeft(), transformedOrigin.getX(), scale.getX()));
            unitRect.setRight(scaleAroundOrigin(unitRect.getRight(), transformedOrigin.getX(), scale.getX()));
            unitRect.setTop(scaleAroundOrigin(unitRect.getTop(), transformedOrigin.getY(), scale.getY()));
            unitRect.setBottom(scaleAroundOrigin(unitRect.getBottom(), transformedOrigin.getY(), scale.getY()));
        } else {
            transformedOrigin = origin;
        }
        if (state.hasOriginBoxCorners()) {
            double[] corners = state.getOriginBoxCorners();
            // Corners are stored as interleaved x, y pairs, so the array length is expected to be
            // even.
            for (int i = 0; i < corners.length; i += 2) {
                corners[i] = scaleAroundOrigin(corners[i], transformedOrigin.getX(), scale.getX());
                corners[i + 1] = scaleAroundOrigin(corners[i + 1], transformedOrigin.getY(), scale.getY());
            }
        }
        return transformedOrigin;
    }

    /**
     * Leaves the layer untouched when it has no path record block; works on copies of the two
     * points.
     */
    private static void transformPathLayer(PsdLayer psdLayer, final PointD origin, final PointD scale) {
        PathRecordBase pathLayerRecord = findPathLayer(psdLayer);
        if (pathLayerRecord != null) {
            transformPathPoints(pathLayerRecord, origin.cloneValue(), scale.cloneValue());
        }
    }

    /**
     * Keeps the first block that casts to PathRecordBase and ignores any later ones; a null layer
     * throws InvalidOperationException2.
     */
    private static PathRecordBase findPathLayer(PsdLayer psdLayer) {
        if (psdLayer == null) {
            throw new InvalidOperationException2("layer should not be null.");
        }
        PathRecordBase pathLayerRecord = null;
        for (PsdBlock psdBlock : psdLayer.getLayers()) {
            if (pathLayerRecord == null) {
                pathLayerRecord = Operators.tryCast(psdBlock, PathRecordBase.class);
            }
        }
        return pathLayerRecord;
    }

    /**
     * Scales the knot positions of every path record around the origin, clamped to [0, 1].
     */
    private static void transformPathPoints(PathRecordBase pathRecord, PointD origin, PointD scale) {
        VectorPathRecord[] records = pathRecord.getPaths();
        // Only KnotRecord entries change; other record kinds are left as they are.
        for (VectorPathRecord record : records) {
            KnotRecord data;
            if ((data = Operators.tryCast(record, KnotRecord.class)) != null) {
                // Builds a fresh array of positions, which replaces the knots' positions through
                // setPositions.
                PointF2[] transformedPoints = (PointF2[]) ArrayHelper.toArray(ArrayHelper.newArray(
                        Operators.typeOf(PointF2.class), data.getKnots().length));
                for (int k = 0; k < data.getKnots().length; k++) {
                    PointF2 pathPoint = data.getKnots()[k].getPosition();
                    double posX = scaleAroundOrigin(pathPoint.getX(), origin.getX(), scale.getX());
                    double posY = scaleAroundOrigin(pathPoint.getY(), origin.getY(), scale.getY());

                    // Clamps to the normalised range; 0.8 scaled by 2 about 0.5 gives 1.1, which
                    // becomes 1.0.
                    float x = (float) MathHelper.min(1.0, MathHelper.max(0.0, posX));
                    float y = (float) MathHelper.min(1.0, MathHelper.max(0.0, posY));
                    transformedPoints[k] = new PointF2(x, y);
                }
                data.setPositions(transformedPoints);
            }
        }
    }

    /**
     * Moves value away from or toward the origin by scale; value 30, origin 20, scale 0.5 gives
     * 25.
     */
    private static double scaleAroundOrigin(double value, double originValue, double scale) {
        return (value - originValue) * scale + originValue;
    }

    /**
     * Scales the smart object transform matrices around the given origin.
     */
    private static void applyPathTransform(PsdLayer psdLayer, PointD scale, PointD origin) {
        SmartObjectLayer item;
        // Only SmartObjectLayer instances are affected. One matrix object is reused: it is loaded
        // from the timestamp info for the non-affine matrix, then from the opacity info for the
        // affine matrix, each time with the two ratios and a third argument of 0.
        if ((item = Operators.tryCast(psdLayer, SmartObjectLayer.class)) != null) {
            CenteredMatrix matrix = new CenteredMatrix(origin.getX(), origin.getY());
            matrix.setValue(item.getTimestampInfo());
            matrix.rotate(scale.getX(), scale.getY(), 0);
            item.setNonAffineMatrix(matrix.getMatrix());

            matrix.setValue(item.getOpacityInfo());
            matrix.rotate(scale.getX(), scale.getY(), 0);
            item.setAffineMatrix(matrix.getMatrix());

            // Regenerates the header after both matrices are set.
            item.createHeader();
        }
    }

    /**
     * The first pass runs with the matrix in relative mode; setRelative(false) must come before
     * the second rotateFlip, because the same instance is reused. Both results are shifted by
     * offset.
     */
    public static void rotateFlipSmartObject(PsdLayer psdLayer, int rotateFlip, PointD center, PointD offset) {
        SmartObjectLayer item = Operators.tryCast(psdLayer, SmartObjectLayer.class);
        if (item != null) {
            CenteredMatrix matrix = new CenteredMatrix(center.getX(), center.getY(), true);
            matrix.setValue(item.getTimestampInfo());
            matrix.rotateFlip(rotateFlip);
            item.setNonAffineMatrix(matrix.getMatrix().translate(offset));

            matrix.setValue(item.getOpacityInfo());
            matrix.setRelative(false);
            matrix.rotateFlip(rotateFlip);
            item.setAffineMatrix(matrix.getMatrix().translate(offset));

            item.createHeader();
        }
    }

    /**
     * Mirrors rotateFlipSmartObject, but rotates by the angle, narrowed to float, with no
     * expansion and an empty color.
     */
    public static void rotateSmartObject(PsdLayer psdLayer, double angle, PointD center, PointD offset) {
        SmartObjectLayer item = Operators.tryCast(psdLayer, SmartObjectLayer.class);
        if (item != null) {
            CenteredMatrix matrix = new CenteredMatrix(center.getX(), center.getY(), true);
            matrix.setValue(item.getTimestampInfo());
            matrix.applyRotation((float) angle, false, Color2.getEmpty());
            item.setNonAffineMatrix(matrix.getMatrix().translate(offset));

            matrix.setValue(item.getOpacityInfo());
            matrix.setRelative(false);
            matrix.applyRotation((float) angle, false, Color2.getEmpty());
            item.setAffineMatrix(matrix.getMatrix().translate(offset));

            item.createHeader();
        }
    }

    /**
     * The centre is taken from the rectangle before applyEffect; for example, (0, 0, 100, 50)
     * gives (50, 25).
     */
    private static void applyRotationWithColor(PsdLayer psdLayer, float angle, boolean expand, Color2 color) {
        Rectangle2 bounds = psdLayer.getRect();
        PointD offset = new PointD();
        PointD center = new PointD(bounds.getLeft() + bounds.getWidth() / 2.0, bounds.getTop() + bounds.getHeight() / 2.0);

        psdLayer.applyEffect(angle, expand, color);
        psdLayer.setBackgroundColor(color);

        // Re-centres against the pre-rotation size. Only with expand is the offset set, to the new
        // centre minus the old one; otherwise it stays at zero.
        centerLayerBounds(psdLayer, bounds.getWidth(), bounds.getHeight());
        if (expand) {
            PointD newCenter = new PointD(psdLayer.getLeft() + psdLayer.getWidth() / 2.0, psdLayer.getTop() + psdLayer.getHeight() / 2.0);
            PointD.subtract(newCenter, center).copyTo(offset);
        }
        rotateSmartObject(psdLayer, angle, center, offset);
    }

    /**
     * For smart-object layers this regenerates the header; other layer types are left untouched.
     */
    public static void refreshPathLayer(PsdLayer psdLayer, Rectangle2 bounds) {
        SmartObjectLayer item;
        if ((item = Operators.tryCast(psdLayer, SmartObjectLayer.class)) != null) {
            item.createHeader();
        }
    }

    /**
     * Keeps the layer centered on its previous position after its size changed.
     */
    private static void centerLayerBounds(PsdLayer layer, int width, int height) {
        // Half the size change, truncated toward zero; width going from 100 to 140 gives 20, so
        // left and right both move 20 to the left.
        int widthDiff = (layer.getWidth() - width) / 2;
        int heightDiff = (layer.getHeight() - height) / 2;
        Rectangle2 originBounds = layer.getRect();
        originBounds.setLeft(originBounds.getLeft() - widthDiff);
        originBounds.setRight(originBounds.getRight() - widthDiff);
        originBounds.setTop(originBounds.getTop() - heightDiff);
        originBounds.setBottom(originBounds.getBottom() - heightDiff);
        layer.setBoundsRect(originBounds);
    }

    /**
     * The buffer starts zeroed, so pixels outside the layer's old area are 0. The layer is placed
     * at its offset inside dest; left 30 with dest x 10 puts it at column 20. Bounds are set to
     * dest before saving, so the save covers the whole area.
     */
    public static void copyPixelsInto(PsdLayer psdLayer, Rectangle2 dest) {
        int[] srcArea = psdLayer.loadArgb32Pixels(psdLayer.getBounds());

        int[] unionArea = new int[dest.getWidth() * dest.getHeight()];
        Point2 location = new Point2(psdLayer.getLeft() - dest.getX(), psdLayer.getTop() - dest.getY());

        ArgbPixelUtils.copyPixels(unionArea, new Rectangle2(new Point2(), dest.getSize()), srcArea, new Rectangle2(location, psdLayer.getSize()));
        psdLayer.setBoundsRect(dest);
        psdLayer.saveArgb32Pixels(new Rectangle2(new Point2(), dest.getSize()), unionArea);
    }

    public static void applyWithDefaultColor(PsdLayer psdLayer) {
        applyColorTransform(psdLayer, Color2.getEmpty());
    }

    /**
     * The trim rectangle comes back relative to the layer, so it is cut from the loaded pixels
     * first and then shifted into document coordinates; an x of 5 on a layer at x 100 becomes 105.
     * The layer must be a RasterImage3, or the cast throws ClassCastException.
     */
    public static void applyColorTransform(PsdLayer psdLayer, Color2 color) {
        int[] pixels = psdLayer.loadArgb32Pixels(psdLayer.getBounds());
        Rectangle2 rect = computeTrimmedBounds((RasterImage3) psdLayer, color);
        int[] croppedSquare = ArgbPixelUtils.cutIntArea(pixels, psdLayer.getBounds(), rect);

        rect.setX(rect.getX() + psdLayer.getRect().getX());
        rect.setY(rect.getY() + psdLayer.getRect().getY());

        psdLayer.setBoundsRect(rect);
        psdLayer.saveArgb32Pixels(new Rectangle2(new Point2(), rect.getSize()), croppedSquare);
    }

    /**
     * AutoCropSource scans the bounds. When it reports no crop, the whole image is kept, using
     * inclusive edges of 0 to right - 1, so a right edge of 50 gives width 50. When it does crop,
     * its edges are treated as inclusive, so left 3 and right 10 give width 8.
     */
    private static Rectangle2 computeTrimmedBounds(RasterImage3 image3, Color2 autoCropExceptColor) {
        AutoCropSource area = new AutoCropSource(image3, autoCropExceptColor.toArgb());
        AreaProcessor.processArea(image3.getBounds(), area);
        int top = 0;
        int bottom = area.isCropped() ? area.getBottom() : image3.getBounds().getBottom() - 1;
        int left = 0;
        int right = area.isCropped() ? area.getRight() : image3.getBounds().getRight() - 1;
        top = area.isCropped() ? area.getTop() : top;
        left = area.isCropped() ? area.getLeft() : left;
        return new Rectangle2(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Rebuilds the entries for channel ids -2 and -3 and swaps them into the layer's channel list.
     * A layer without a mask still goes through the merge, so any old mask entries are dropped. A
     * mask whose data is null returns early and leaves the channels untouched.
     */
    public static void rebuildChannelInfo(PsdLayer layer) {
        LayerRecord mask = layer.getLayerMask();
        Dictionary2<Integer, ChannelInfo> infos = new Dictionary2<>(2);
        if (mask != null) {
            BlendSpec spec;
            if ((spec = Operators.tryCast(mask, BlendSpec.class)) == null) {
                if (mask.getChannelData() == null) {
                    return;
                }
                // When bit value 8 of the clipping field is set, the placement is re-applied from
                // the path record at image size, and the mask is fetched again because that call
                // may replace it.
                if ((mask.getClipping() & 8) != 0) {
                    PsdLayerReader.applyPlacement(layer, (PathRecordBase) layer.tryGetInfo(Operators.typeOf(PathRecordBase.class)), layer.getImageHeader().getWidth(), layer.getImageHeader().getHeight());
                    mask = layer.getLayerMask();
                }
            } else {
                if (spec.getData() == null) {
                    return;
                }
                // Regenerates the plain mask data from the path and the soft mask before that mask
                // is encoded under -2 below.
                encodeMaskBytes(layer);
                Rectangle2 bounds = spec.getSpecBounds();
                infos.set_Item(SOFT_MASK_CHANNEL_ID, encodeChannel(
                        layer.getImageHeader().getBitDepth(), layer.getImageHeader().getVersion(), bounds.getWidth(), bounds.getHeight(), spec.getData(), (short) SOFT_MASK_CHANNEL_ID));
            }
            ChannelInfo channelInfo = encodeChannel(layer.getImageHeader().getBitDepth(), layer.getImageHeader().getVersion(), mask.getWidth(), mask.getHeight(), mask.getChannelData(), (short) MASK_CHANNEL_ID);
            infos.set_Item(MASK_CHANNEL_ID, channelInfo);
        }
        layer.setChannels(mergeChannelInfos(layer.getChannels(), infos));
    }

    /**
     * The row-length table takes 2 bytes per row, and both it and the buffer size are doubled for
     * version 2, so 100 rows give a 200-byte table, or 400 bytes. The table is written before the
     * encoded rows. The entry always keeps the raw pixels; the data-length flag is 1 only when the
     * encoded stream is shorter, and the extra data holds the encoded bytes only when
     * getCompressionType returns 1. The stream is closed in every case.
     */
    private static ChannelInfo encodeChannel(short bitDepth, short version, int newWidth, int newHeight
            , byte[] pixels, short channelId) {
        OffsetStream ms = new OffsetStream(new MemoryStream2(), true);
        try {
            int width = PsdLayer.getRowByteCount(bitDepth, newWidth);
            int newLineBufferSize = RleEncodingStream.computeStride(width, newHeight);
            int rleRowLengthSize = newHeight * 2;
            if (version == 2) {
                rleRowLengthSize *= 2;
                newLineBufferSize *= 2;
            }

            ImageRleDataWriter.DataBuffer2[] iStreams = new ImageRleDataWriter.DataBuffer2[]{null};
            ImageRleDataWriter.DataBuffer2[] dataStreams = new ImageRleDataWriter.DataBuffer2[]{null};

            ImageRleDataWriter.allocateBuffers(rleRowLengthSize, newLineBufferSize, iStreams, dataStreams);
            ImageRleDataWriter.DataBuffer2 iStream = iStreams[0];
            ImageRleDataWriter.DataBuffer2 dataStream = dataStreams[0];

            boolean shouldWriteLength = version == 2;
            RleEncodingStream rleStream = new RleEncodingStream(newLineBufferSize, width, newHeight, newHeight, dataStream, iStream, shouldWriteLength);
            rleStream.encode(pixels, 0, pixels.length);

            iStream.writeTo(ms);
            dataStream.writeTo(ms);

            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelId(channelId);
            channelInfo.setPixelData(pixels);
            channelInfo.setDataLength((short) (ms.getLength() < pixels.length ? 1 : 0));
            channelInfo.setExtraData(channelInfo.getCompressionType() == 1 ? ms.toBytes(0L, ms.getLength()) : pixels);
            return channelInfo;
        } finally {
            ms.close();
        }
    }

    /**
     * Keeps every non-mask channel in its original order, then appends -2 and then -3 when
     * present; ids [0, 1, 2, -2] merged with a new -2 give [0, 1, 2, new -2].
     */
    private static ChannelInfo[] mergeChannelInfos(ChannelInfo[] channelInfos, Dictionary2<Integer, ChannelInfo> dictionary) {
        ObjectList<ChannelInfo> channels = new ObjectList<>();
        for (ChannelInfo channelInfo : channelInfos) {
            if (channelInfo.getChannelId() != MASK_CHANNEL_ID && channelInfo.getChannelId() != SOFT_MASK_CHANNEL_ID) {
                channels.addItem(channelInfo);
            }
        }
        if (dictionary.containsKey(MASK_CHANNEL_ID)) {
            channels.addItem(dictionary.get_Item(MASK_CHANNEL_ID));
        }
        if (dictionary.containsKey(SOFT_MASK_CHANNEL_ID)) {
            channels.addItem(dictionary.get_Item(SOFT_MASK_CHANNEL_ID));
        }
        return (ChannelInfo[]) channels.toArray(new ChannelInfo[0]);
    }

    /**
     * The layer mask must be a BlendSpec, or the cast throws ClassCastException. Null soft data
     * returns null and changes nothing. Otherwise the path is rendered at image size, and the
     * result becomes the mask's channel data and bounds.
     */
    public static byte[] encodeMaskBytes(PsdLayer layer) {
        BlendSpec mask = (BlendSpec) layer.getLayerMask();
        if (mask.getData() == null) {
            return null;
        }
        int width = layer.getImageHeader().getWidth();
        int height = layer.getImageHeader().getHeight();
        PathRecordBase pathLayerRecord = (PathRecordBase) layer.tryGetInfo(Operators.typeOf(PathRecordBase.class));
        ChannelEncoder clipped = new ChannelEncoder(pathLayerRecord, width, height);
        Rectangle2 encodeBounds = clipped.getRegion();
        byte[] encodedBytes = clipped.encode(true);
        byte[] result;
        // With bit value 2 of the flags clear, the soft mask and the path are combined over the
        // union of their bounds; with it set, only the path bytes and their region are used.
        if ((mask.getFlags() & 2) == 0) {
            Rectangle2 clippedBounds = mask.getSpecBounds();
            final Rectangle2 resultBounds = Rectangle2.union(mask.getSpecBounds(), encodeBounds);

            result = new byte[resultBounds.getWidth() * resultBounds.getHeight()];
            // New byte arrays are already zero, so the fill is needed only for a non-zero opacity
            // byte, which then covers every area the soft mask does not.
            if ((mask.getOpacity() & 0xff) != 0) {
                fillBytes(result, mask.getOpacity());
            }
            // The soft mask bytes are copied in before the path mask is applied, so the path acts
            // on top of the soft mask.
            copyRegion(result, resultBounds, mask.getData(), clippedBounds);

            ArrayUtil.cloneBytes(mask.getData());
            LayerMaskProcessor layerMaskProcessor = new LayerMaskProcessor(encodedBytes, encodeBounds);
            layerMaskProcessor.applyMask(resultBounds, result);

            mask.setBounds(resultBounds);
        } else {
            result = encodedBytes;
            mask.setBounds(encodeBounds);
        }
        mask.setChannelData(result);
        return result;
    }

    /**
     * Both start offsets point at the intersection's top-left, in their own arrays' row widths.
     * For example, with dest (0, 0, 10, 10) and src (2, 3, 4, 4), the source starts at 0 and the
     * destination at 2 + 3*10 = 32, and each row copies 4 bytes.
     */
    private static void copyRegion(byte[] destination, final Rectangle2 dest, byte[] src, final Rectangle2 srcBounds) {
        final Rectangle2 intersection = Rectangle2.intersect(dest, srcBounds);
        //Compute intersection in source array
        int startIndex = intersection.getLeft() - srcBounds.getLeft() + (intersection.getTop() - srcBounds.getTop()) * srcBounds.getWidth();
        //Compute intersection in destination array
        int dstIndex = intersection.getLeft() - dest.getLeft() + (intersection.getTop() - dest.getTop()) * dest.getWidth();
        for (int y = 0; y < intersection.getHeight(); y++) {
            int srcIndex = startIndex + (y * srcBounds.getWidth());
            int destIndex = dstIndex + (y * dest.getWidth());
            System.arraycopy(src, srcIndex, destination, destIndex, intersection.getWidth());
        }
    }

    private static void fillBytes(byte[] destination, byte fillByte) {
        Arrays.fill(destination, 0, destination.length, fillByte);
    }

    /**
     * Same encoding as encodeChannel, but it updates the first existing entry with a matching id
     * and returns; if no entry has that id, it throws FormatException. The stream is closed in
     * either case.
     */
    private static void writeChannelData(PsdLayer psdLayer, int newWidth, int newHeight, byte[] rotateChannelData, int channelId) {
        OffsetStream ms = new OffsetStream(new MemoryStream2(), true);
        try {
            int newWidthBytes = PsdLayer.getRowByteCount(psdLayer.getImageHeader().getBitDepth(), newWidth);
            int newWidthLength = RleEncodingStream.computeStride(newWidthBytes, newHeight);
            int newHeightLength = newHeight * 2;
            if (psdLayer.getImageHeader().getVersion() == 2) {
                newWidthLength *= 2;
                newHeightLength *= 2;
            }

            ImageRleDataWriter.DataBuffer2[] iStreams = new ImageRleDataWriter.DataBuffer2[]{null};
            ImageRleDataWriter.DataBuffer2[] dataStreams = new ImageRleDataWriter.DataBuffer2[]{null};

            ImageRleDataWriter.allocateBuffers(newHeightLength, newWidthLength, iStreams, dataStreams);
            ImageRleDataWriter.DataBuffer2 iStream = iStreams[0];
            ImageRleDataWriter.DataBuffer2 dataStream = dataStreams[0];

            boolean needsLength = psdLayer.getImageHeader().getVersion() == 2;
            RleEncodingStream rleStream = new RleEncodingStream(newWidthLength, newWidthBytes, newHeight, newHeight, dataStream, iStream, needsLength);
            rleStream.encode(rotateChannelData, 0, rotateChannelData.length);

            iStream.writeTo(ms);
            dataStream.writeTo(ms);

            for (ChannelInfo channelInfo : psdLayer.getChannels()) {
                if (channelInfo.getChannelId() == channelId) {
                    channelInfo.setPixelData(rotateChannelData);
                    // 1 when the RLE bytes are shorter than the raw data, else 0; the raw data is
                    // stored either way.
                    channelInfo.setDataLength((short) (ms.getLength() < rotateChannelData.length ? 1 : 0));
                    channelInfo.setExtraData(channelInfo.getCompressionType() == 1 ? ms.toBytes(0L, ms.getLength()) : rotateChannelData);
                    return;
                }
            }
            throw new FormatException(StringHelper.concat(new String[]{"Layer does not contain channelInformation with ChannelID ", IntFormatter.format(channelId)}));
        } finally {
            ms.close();
        }
    }

    /**
     * Runs only for a mask with a positive size. Both the size and the position are divided by the
     * ratio and rounded, with the size at least 1; for example, a 100x40 mask at left 50 with
     * scale 2 becomes 50x20 at left 25.
     */
    private static void scaleLayerImages(PsdLayer psdLayer, double scaleX, double scaleY) {
        LayerRecord mask = psdLayer.getLayerMask();
        if (mask != null && mask.getWidth() > 0 && mask.getHeight() > 0) {
            BlendSpec softMask = Operators.tryCast(mask, BlendSpec.class);
            int newWidth = Operators.toInt(MathHelper.max(1.0, MathHelper.round((double) mask.getWidth() / scaleX)));
            int newHeight = Operators.toInt(MathHelper.max(1.0, MathHelper.round((double) mask.getHeight() / scaleY)));
            // The source rectangle sits at the origin, because the channel bytes cover only the
            // mask itself.
            Rectangle2 oldMaskRect = new Rectangle2(0, 0, mask.getWidth(), mask.getHeight());
            Rectangle2 newMaskRect = new Rectangle2(Operators.toInt(MathHelper.round((double) mask.getLeft() / scaleX)), Operators.toInt(MathHelper.round((double) mask.getTop() / scaleY)), newWidth, newHeight);

            ResamplingBuffer buffer = new ResamplingBuffer(newWidth, newHeight);
            if (softMask == null) {
                buffer.resizeFrom(oldMaskRect, mask.getChannelData());
                mask.setChannelData(buffer.getPixels());
                writeChannelData(psdLayer, newWidth, newHeight, mask.getChannelData(), MASK_CHANNEL_ID);
            } else {
                // Soft mask case: the soft data is resampled and written under -3, then the path
                // is rendered at the new size and applied to a copy of it, and that copy becomes
                // the plain mask under -2.
                buffer.resizeFrom(oldMaskRect, softMask.getData());
                softMask.setData(buffer.getPixels());
                writeChannelData(psdLayer, newWidth, newHeight, softMask.getData(), SOFT_MASK_CHANNEL_ID);
                PathRecordBase pathLayerRecord = (PathRecordBase) psdLayer.tryGetInfo(Operators.typeOf(PathRecordBase.class));
                ChannelEncoder encoder = new ChannelEncoder(pathLayerRecord, newWidth, newHeight);
                byte[] encodedBytes = encoder.encode(true);
                byte[] clone = ArrayUtil.cloneBytes(softMask.getData());
                LayerMaskProcessor processor = new LayerMaskProcessor(encodedBytes, encoder.getRegion());

                processor.applyMask(newMaskRect, clone);
                mask.setChannelData(clone);
                writeChannelData(psdLayer, newWidth, newHeight, clone, MASK_CHANNEL_ID);
            }

            // Bounds are replaced last, after both channel entries were rewritten with the new
            // size.
            mask.setBounds(newMaskRect);
        }
    }

    /**
     * Scales the text transform the same way as the layer.
     */
    private static void scaleShapeGeometry(PsdLayer psdLayer, final double scaleX, final double scaleY) {
        TextItem item;
        if ((item = Operators.tryCast(psdLayer, TextItem.class)) == null) {
            return;
        }
        // The pivot is half the layer size, rounded; the transform starts from a clone of the
        // synced origin and is scaled by the same ratios as the layer.
        final RotateFlipTransform imageTransform = new RotateFlipTransform(Operators.toInt(MathHelper.round(psdLayer.getWidth() / 2.0)), Operators.toInt(MathHelper.round(psdLayer.getHeight() / 2.0)));
        imageTransform.setElements(item.syncOrigin().clone());
        imageTransform.scaleBy(scaleX, scaleY, 0);
        item.setTransformMatrix(imageTransform.getTransformed());
    }

    private void scaleAndRender(int newWidth, int newHeight, double scaleX, double scaleY, int interpolation) {
        // Mask and text scaling run once, on this.layer only, and before any pixel resize; a ratio
        // near zero skips them.
        if (MathHelper.abs(scaleX) > EPSILON && MathHelper.abs(scaleY) > EPSILON) {
            scaleLayerImages(this.layer, scaleX, scaleY);
            scaleShapeGeometry(this.layer, scaleX, scaleY);
        }
        if (layerResolver != null && layerResolver.slotCount(layer) > 0) {
            // In linked mode each non-empty slot layer is padded to the union, resized to the same
            // target size, and trimmed back, all sharing the bounds field as the placement target.
            short count = layerResolver.slotCount(layer);
            PsdLayer[] slots = layerResolver.getSlot(count);
            Rectangle2 unionRect = unionOf(slots);

            for (PsdLayer psdLayer : slots) {
                if (!psdLayer.getBounds().isEmpty()) {
                    copyPixelsInto(psdLayer, unionRect);
                    resizeLayer(psdLayer, newWidth, newHeight, interpolation, this.bounds);
                    applyWithDefaultColor(psdLayer);
                }
            }
        } else {
            // Single-layer mode: no padding or trimming, just the resize with the same bounds
            // rule.
            resizeLayer(layer, newWidth, newHeight, interpolation, this.bounds);
        }
    }
}
