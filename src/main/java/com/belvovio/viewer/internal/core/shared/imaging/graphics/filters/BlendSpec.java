/*
 * Applies rotate/flip and scale operations to a layer and keeps its pixels, mask channels,
 * vector-mask paths, shape data and transform matrices consistent with the new geometry. When the
 * LayerIdMap gives the layer a positive id, every layer sharing that id is widened to their common
 * bounds, transformed, and then trimmed back by cropping away pixels that match the empty color.
 * Rotation goes from rotateFlipLayer through a RasterWriter for the pixels, then an index function
 * that moves each mask byte, then RLE re-encoding of the -2 and -3 channels, and ends by
 * recomputing bounds and re-rendering the layer. Scaling resizes the masks and shapes first, then
 * resamples the layer, recentres it and scales its transform matrices. The bounds field, set
 * through expandBounds, decides whether resizing recentres the layer or places it at a fixed
 * rectangle.
 */
package com.belvovio.viewer.internal.core.shared.imaging.graphics.filters;

import com.belvovio.viewer.internal.core.shared.imaging.ByteWriter;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.core.shared.imaging.exceptions.ArchiveException;
import com.belvovio.viewer.internal.codec.deflate.RleEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.RlePixelWriter;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.format.VectorMaskRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Function4;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.DoublePoint;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.layers.TransformedLayer;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.masks.MaskSource;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.AntiTranspose;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.FlipHorizontal;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.FlipVertical;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.RasterWriter;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.Rotate180;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.RotateCcw90;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.RotateCw90;
import com.belvovio.viewer.internal.c.a.cd.g.orientation.Transpose;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RectBounds;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.ShapeState;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayCopy;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageLockRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Plotter;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.raster2.RasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TileRegionRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.shared.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.cache2.CachingRenderer;
import com.belvovio.viewer.internal.render.cache2.CropTracker;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.PropertyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ShapeOriginResource;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.PointTransform;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.RectangleTransform;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Arrays;

/**
 * Implements the Plotter entry points for one layer; each call changes the layer and its siblings
 * in place and returns nothing.
 */
public final class BlendSpec implements Plotter {
    /**
     * Layer that every plot call acts on.
     */
    private final PsdLayer layer;
    /**
     * Groups layers by id; null or an id of zero or less means the layer is transformed on its
     * own.
     */
    private final LayerIdMap layers;
    /**
     * Target rectangle for resizing; while it is empty, resizeLayer keeps the layer centred on its
     * old position instead.
     */
    private final Rectangle2 bounds = new Rectangle2();

    public BlendSpec(PsdLayer layer, LayerIdMap layers) {
        this.layer = layer;
        // Starts with empty bounds so that, unless expandBounds is called, resizing uses the
        // recentring path.
        Rectangle2.getEmpty().copyTo(bounds);
        this.layers = layers;
    }

    /**
     * Sets the rectangle that renderScaled hands to resizeLayer, so a later resize places every
     * affected layer at exactly these bounds.
     */
    public void expandBounds(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    /**
     * Rotates or flips by rotate-flip type code. A layer with its own id is sized from its mask or
     * pixel extents. Grouped siblings are first stretched to their shared union so they all turn
     * about the same frame, then trimmed back to their visible content.
     */
    @Override
    public void plot(int angle) {
        if (layers == null || layers.getLayerId(layer) <= 0) {
            // Target size comes from the right and bottom edges of the extended mask, the plain
            // mask or the layer, in that order of preference.
            Point2 targetSize = computeTargetBounds(layer, angle);
            transformLayer(layer, angle, layer.getLayerBounds().getLocation(), targetSize);
        } else {
            PsdLayer[] siblings = layers.getLayersById(layers.getLayerId(layer));
            // Union of all sibling bounds; every non-empty sibling is padded to it, so each one
            // rotates inside the same frame and stays aligned with the others.
            Rectangle2 bounds = unionLayerBounds(siblings);

            for (PsdLayer sibling : siblings) {
                if (!sibling.getBounds().isEmpty()) {
                    applyBounds(sibling, bounds);
                    // Width and height of the shared union are passed through flipSize for the
                    // chosen type, giving the size used as the offset for the rotated result.
                    Point2 targetSize = PointTransform.flipSize(bounds.getWidth(), bounds.getHeight(), angle);
                    transformLayer(sibling, angle, bounds.getLocation(), targetSize);
                    // Trims the padding added by applyBounds, cropping the sibling to the pixels
                    // that differ from the empty color.
                    applyDefaultColor(sibling);
                }
            }
        }
    }

    /**
     * Resizes to an exact pixel size; scale factors are old over new, so a 200-pixel-wide layer
     * resized to 100 gives scaleX 2.0.
     */
    @Override
    public void plot(int width, int height, int filterMode) {
        renderScaled(width, height, (double) layer.getWidth() / width, (double) layer.getHeight() / height, filterMode);
    }

    /**
     * Resizes by dividing the layer size by each factor, rounding half-to-even and keeping at
     * least 1 pixel; width 200 with scaleX 3 gives 66.67, rounded to 67.
     */
    @Override
    public void plot(double scaleX, double scaleY, int filterMode) {
        renderScaled(
                MathOps.max(TypeHelper.toInt(MathOps.roundHalfEven(layer.getWidth() / scaleX)), 1),
                MathOps.max(TypeHelper.toInt(MathOps.roundHalfEven(layer.getHeight() / scaleY)), 1),
                scaleX,
                scaleY,
                filterMode
        );
    }

    /**
     * Rotates or flips one layer's pixels, mask channels, mask bounds and vector-mask contour.
     * Codes are handled in pairs that share one writer and one index function; 0 and 14 change
     * nothing, and any code outside 0 to 15 throws ArchiveException.
     */
    public static void rotateFlipLayer(PsdLayer layer, int rotateFlipType, Point2 origin, Point2 offset) {
        // Shape layers get their transform matrix turned first, even when the pixel work below is
        // skipped.
        rotateSelection(layer, rotateFlipType);

        // Groups and layers whose bounds are not visible carry no pixels to move; if they also
        // have no layer mask, only the vector-mask contour is transformed.
        if ((TypeHelper.isInstanceOf(layer, GroupLayer.class) || !layer.getBounds().isVisible())
                && layer.getLayerMask() == null) {
            applyLayerTransform(layer, rotateFlipType);
            return;
        }

        // Kept outside the try so the finally block can close whichever writer the switch created,
        // including when rendering throws.
        RasterWriter writer = null;

        try {
            switch (rotateFlipType) {
                case 0:
                case 14:
                    // These types leave the layer unchanged.
                    return;
                case 2:
                case 12:
                    // The FlipVertical writer keeps the layer's width and height; its mask bytes
                    // are moved with indexRot180, which mirrors both x and y.
                    writer = new FlipVertical(layer.getWidth(), layer.getHeight());
                    renderWithOperation(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexRot180(x, y, w, h);
                        }
                    }, origin, offset);
                    break;
                case 1:
                case 15:
                    // Writers for the 90-degree cases are built with height and width swapped, and
                    // the flag true makes fillChannelSizes swap the mask dimensions the same way.
                    writer = new RotateCw90(layer.getHeight(), layer.getWidth());
                    renderWithOperationFlag(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexFlipH(x, y, w, h);
                        }
                    }, origin, offset, true);
                    break;
                case 4:
                case 10:
                    // Rotate180 keeps the dimensions; its mask bytes use indexRot90, which mirrors
                    // x only.
                    writer = new Rotate180(layer.getWidth(), layer.getHeight());
                    renderWithOperation(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexRot90(x, y, w, h);
                        }
                    }, origin, offset);
                    break;
                case 3:
                case 13:
                    // Swapped-dimension writer; mask bytes use indexTransposeA, which sends source
                    // row y to column y and source column x to row height-x-1.
                    writer = new RotateCcw90(layer.getHeight(), layer.getWidth());
                    renderWithOperationFlag(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexTransposeA(x, y, w, h);
                        }
                    }, origin, offset, true);
                    break;
                case 6:
                case 8:
                    // FlipHorizontal keeps the dimensions; its mask bytes use indexRot270, which
                    // mirrors y only.
                    writer = new FlipHorizontal(layer.getWidth(), layer.getHeight());
                    renderWithOperation(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexRot270(x, y, w, h);
                        }
                    }, origin, offset);
                    break;
                case 5:
                case 11:
                    // Swapped-dimension writer; mask bytes use indexFlipV, a plain transpose where
                    // source (x, y) lands at row x, column y.
                    writer = new Transpose(layer.getHeight(), layer.getWidth());
                    renderWithOperationFlag(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexFlipV(x, y, w, h);
                        }
                    }, origin, offset, true);
                    break;
                case 7:
                case 9:
                    // Swapped-dimension writer; mask bytes use indexTransposeB, a transpose with
                    // both new axes mirrored.
                    writer = new AntiTranspose(layer.getHeight(), layer.getWidth());
                    renderWithOperationFlag(layer, writer, rotateFlipType, new Function4<Integer, Integer, Integer, Integer, Integer>() {
                        public Integer apply(Integer x, Integer y, Integer w, Integer h) {
                            return indexTransposeB(x, y, w, h);
                        }
                    }, origin, offset, true);
                    break;
                default:
                    throw new ArchiveException("Unsupported rotate flip operation.");
            }

            // Reached only after a supported code rendered without throwing; the early return for
            // 0 and 14 skips it.
            layer.setInitialized(true);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        // Runs after the pixel work, so the vector-mask contour is transformed with the layer's
        // new width and height.
        applyLayerTransform(layer, rotateFlipType);
    }

    /**
     * Pads a layer's pixels into a larger rectangle. The layer's pixels are placed at its offset
     * inside bounds, for example a layer at (30, 40) inside bounds at (10, 20) lands at (20, 20);
     * the rest of the new int array stays 0. Bounds must contain the layer, and width times height
     * must fit in an int.
     */
    public static void applyBounds(PsdLayer layer, Rectangle2 bounds) {
        int[] sourcePixels = layer.readPixels(layer.getBounds());
        int[] targetPixels = new int[bounds.getWidth() * bounds.getHeight()];
        Point2 offset = new Point2(layer.getLeft() - bounds.getX(), layer.getTop() - bounds.getY());
        PixelOps.transferPixels(
                targetPixels,
                new Rectangle2(new Point2(), bounds.getSize()),
                sourcePixels,
                new Rectangle2(offset, layer.getSize())
        );
        // Bounds change before the write so the pixel write below has room for the full padded
        // rectangle.
        layer.setBounds(bounds);
        layer.writePixels(new Rectangle2(new Point2(), bounds.getSize()), targetPixels);
    }

    /**
     * Crops a layer to the pixels that differ from Color2.empty().
     */
    public static void applyDefaultColor(PsdLayer layer) {
        applyColor(layer, Color2.empty());
    }

    /**
     * Crops the layer to the rectangle computeClipBounds finds for removeColor, copies just that
     * region out of the current pixels and writes it back as the whole layer.
     */
    public static void applyColor(PsdLayer layer, Color2 removeColor) {
        int[] pixels = layer.readPixels(layer.getBounds());
        Rectangle2 trimmedBounds = computeClipBounds((RasterImage) layer, removeColor);
        int[] clippedPixels = PixelOps.copyRegion(pixels, layer.getBounds(), trimmedBounds);
        // The clip rectangle is relative to the layer, so it is shifted by the layer's position
        // before it becomes the new bounds.
        trimmedBounds.setX(trimmedBounds.getX() + layer.getLayerBounds().getX());
        trimmedBounds.setY(trimmedBounds.getY() + layer.getLayerBounds().getY());
        layer.setBounds(trimmedBounds);
        layer.writePixels(new Rectangle2(new Point2(), trimmedBounds.getSize()), clippedPixels);
    }

    /**
     * Rebuilds the user-mask (-2) and vector-mask (-3) channel entries from the layer's mask. A
     * missing pixel buffer or pixel data returns early and leaves the channels untouched. With no
     * mask at all the dictionary stays empty, so the merge removes any existing -2 and -3
     * channels.
     */
    public static void buildChannels(PsdLayer layer) {
        RecordBase mask = layer.getLayerMask();
        Dictionary2<Integer, ChannelInfo> channels = new Dictionary2<Integer, ChannelInfo>(2);

        if (mask != null) {
            ExtendedRecord extendedMask = TypeHelper.castTo(mask, ExtendedRecord.class);

            if (extendedMask == null) {
                if (mask.getPixelData() == null) {
                    return;
                }

                // Color type with value 8 set means the mask comes from vector paths, so they are
                // rendered at canvas size before the channel is built.
                if ((mask.getColorType() & 8) != 0) {
                    VectorMaskRenderer.render(layer,
                            (PropertyRecord) layer.findResource(TypeHelper.typeOf(PropertyRecord.class)),
                            layer.getHeader().getWidth(),
                            layer.getHeader().getHeight());
                    // Re-read after rendering so the -2 channel is built from the layer's current
                    // mask.
                    mask = layer.getLayerMask();
                }
            } else {
                if (extendedMask.getPixelBuffer() == null) {
                    return;
                }

                // Updates the extended mask's pixel data and bounds, which feed the -2 channel
                // built below, since the mask and extendedMask are the same object.
                encodeLayerData(layer);
                Rectangle2 vectorMaskBounds = extendedMask.getEdgeBounds();
                channels.set_Item(-3, buildChannelInfo(
                        layer.getHeader().getDepth(),
                        layer.getHeader().getVersion(),
                        vectorMaskBounds.getWidth(),
                        vectorMaskBounds.getHeight(),
                        extendedMask.getPixelBuffer(),
                        (short)-3
                ));
            }

            // Built for both mask kinds; for an extended mask the data is the combined result
            // stored by encodeLayerData.
            channels.set_Item(-2, buildChannelInfo(
                    layer.getHeader().getDepth(),
                    layer.getHeader().getVersion(),
                    mask.getWidth(),
                    mask.getHeight(),
                    mask.getPixelData(),
                    (short)-2
            ));
        }

        layer.setChannels(mergeChannelInfo(layer.getChannels(), channels));
    }

    /**
     * Works out the user-mask pixels of an extended mask by rendering the vector paths at canvas
     * size. It returns null, changing nothing, when the mask has no pixel buffer. The layer mask
     * must be an ExtendedRecord or the cast throws.
     */
    public static byte[] encodeLayerData(PsdLayer layer) {
        ExtendedRecord mask = (ExtendedRecord) layer.getLayerMask();
        byte[] pixelData;
        if (mask.getPixelBuffer() == null) {
            return null;
        }

        int width = layer.getHeader().getWidth();
        int height = layer.getHeader().getHeight();
        PropertyRecord vectorMaskRecord = (PropertyRecord) layer.findResource(TypeHelper.typeOf(PropertyRecord.class));
        MaskSource vectorMaskSource = new MaskSource(vectorMaskRecord, width, height);
        Rectangle2 vectorMaskBounds = vectorMaskSource.getBounds();
        pixelData = vectorMaskSource.getPixels(true);

        // With color-mode value 2 clear, the raster buffer and the rendered vector mask are merged
        // over the union of their bounds. With it set, the vector mask alone becomes the pixel
        // data and bounds.
        if ((mask.getColorMode() & 2) == 0) {
            Rectangle2 pixelBounds = mask.getEdgeBounds();
            Rectangle2 trimmedBounds = Rectangle2.union(mask.getEdgeBounds(), vectorMaskBounds);
            // One byte per pixel over the union, for example 40x30 gives 1200 bytes.
            byte[] clippedPixels = new byte[trimmedBounds.getWidth() * trimmedBounds.getHeight()];

            // A new byte array is already all zero, so the fill runs only for a nonzero value; the
            // & 255 compares the byte as unsigned.
            if ((mask.getBitDepth() & 255) != 0) {
                fillBytes(clippedPixels, mask.getBitDepth());
            }

            // Places the raster buffer at its edge-bounds offset inside the union; the area
            // outside it keeps the fill value.
            copyRegion(clippedPixels, trimmedBounds, mask.getPixelBuffer(), pixelBounds);
            ArrayCopy.cloneBytes(mask.getPixelBuffer());
            // The rendered vector-mask bytes act as alpha over the union buffer.
            new AlphaMask(pixelData, vectorMaskBounds).applyMask(trimmedBounds, clippedPixels);
            pixelData = clippedPixels;
            mask.setBounds(trimmedBounds);
        } else {
            mask.setBounds(vectorMaskBounds);
        }

        mask.setPixelData(pixelData);
        return pixelData;
    }

    /**
     * Rotates or flips the affine and non-affine matrices of a TransformedLayer about position and
     * refreshes its preview; any other layer type is left unchanged. The non-affine matrix is
     * updated first with mirroring on, then the affine one with mirroring off, on the same
     * corrector.
     */
    public static void remapPixelsFor(PsdLayer layer, int angle, DoublePoint position, DoublePoint sizes) {
        TransformedLayer source = TypeHelper.castTo(layer, TransformedLayer.class);

        if (source != null) {
            int rotateFlipType = angle;
            RotateFlipTransform corrector = new RotateFlipTransform(position.getX(), position.getY(), true);
            // Each appendCurrent loads a matrix into the corrector, and the result is read back
            // through getBackupMatrix after rotateFlip.
            corrector.appendCurrent(source.getNonAffineTransformMatrix());
            corrector.rotateFlip(rotateFlipType);
            source.setNonAffineTransformMatrix(corrector.getBackupMatrix().transformPoint(sizes));
            corrector.appendCurrent(source.getTransformMatrix());
            corrector.setMirror(false);
            corrector.rotateFlip(rotateFlipType);
            source.setTransformMatrix(corrector.getBackupMatrix().transformPoint(sizes));
            source.renderPreview();
        }
    }

    /**
     * Copies the overlap of two one-byte-per-pixel row-major buffers row by row. Start offsets are
     * the overlap's distance from each rectangle's corner; with source (10,10,4,3) and target
     * (8,8,6,6), sourceIndex is 0 and targetIndex is 2 + 2*6 = 14.
     */
    private static void copyRegion(byte[] target, Rectangle2 targetBounds, byte[] source, Rectangle2 sourceBounds) {
        Rectangle2 intersection = Rectangle2.intersect(targetBounds, sourceBounds);
        int sourceIndex = intersection.getLeft() - sourceBounds.getLeft() + (intersection.getTop() - sourceBounds.getTop()) * sourceBounds.getWidth();
        int targetIndex = intersection.getLeft() - targetBounds.getLeft() + (intersection.getTop() - targetBounds.getTop()) * targetBounds.getWidth();

        for (int y = 0; y < intersection.getHeight(); ++y) {
            System.arraycopy(source, sourceIndex + y * sourceBounds.getWidth(), target, targetIndex + y * targetBounds.getWidth(), intersection.getWidth());
        }
    }

    private static void fillBytes(byte[] target, byte value) {
        Arrays.fill(target, 0, target.length, value);
    }

    /**
     * Rotates the layer, moves it back so its centre stays put, then turns its matrices about that
     * same old centre. For example, origin (10, 20) and an old size of 100x40 give a centre of
     * (60, 40).
     */
    private static void transformLayer(PsdLayer layer, int rotateFlipType, Point2 origin, Point2 offset) {
        if (rotateFlipType == 14 || rotateFlipType == 0) {
            return;
        }

        // Saved before rotation because centerLayer and the matrix centre need the pre-rotation
        // size.
        int oldWidth = layer.getWidth();
        int oldHeight = layer.getHeight();
        rotateFlipLayer(layer, rotateFlipType, origin, offset);
        centerLayer(layer, oldWidth, oldHeight);

        remapPixelsFor(layer, rotateFlipType,
                new DoublePoint(
                        origin.getX() + oldWidth / 2.0,
                        origin.getY() + oldHeight / 2.0
                ),
                new DoublePoint()
        );
    }

    /**
     * Resamples a layer and keeps its shape origin, vector-mask paths and matrices in step. A
     * layer with empty bounds is skipped. Group layers keep their pixels but still get their
     * bounds and metadata updated.
     */
    private static void resizeLayer(PsdLayer layer, int width, int height, int filterIndex, Rectangle2 bounds) {
        if (layer.getBounds().isEmpty()) {
            return;
        }

        int oldWidth = layer.getWidth();
        int oldHeight = layer.getHeight();

        if (!TypeHelper.isInstanceOf(layer, GroupLayer.class)) {
            layer.changeWithoutNotify(width, height, filterIndex);
        }

        DoublePoint shapeOriginPosition = DoublePoint.zero();

        // With no target rectangle, scaling happens about the old centre; sizeDiff is new over
        // old, so 200 to 100 pixels gives 0.5.
        if (bounds.isEmpty()) {
            Rectangle2 draftBounds = layer.getLayerBounds();
            shapeOriginPosition = new DoublePoint(draftBounds.getX() + oldWidth / 2.0, draftBounds.getY() + oldHeight / 2.0);
            DoublePoint sizeDiff = new DoublePoint((double) width / oldWidth, (double) height / oldHeight);
            // Shape box and corners are scaled, and the centre becomes the shape box centre when
            // one exists, so the masks and matrices below scale about that point.
            remapShapes(layer, shapeOriginPosition.copy(), sizeDiff.copy()).copyTo(shapeOriginPosition);
            PsdHeader header = layer.getHeader();
            // Vector-mask path points use canvas-relative units, so the centre is divided by the
            // canvas size; x = 300 on a 600-wide canvas gives 0.5.
            remapMasks(layer, new DoublePoint(shapeOriginPosition.getX() / header.getWidth(), shapeOriginPosition.getY() / header.getHeight()).copy(), sizeDiff.copy());
            centerLayer(layer, oldWidth, oldHeight);
        } else {
            layer.setBounds(bounds);
        }

        // Matrices use the inverse ratio, old over new, about the shape centre; when explicit
        // bounds were given, the centre stays DoublePoint.zero().
        remapLayerBounds(layer, new DoublePoint((double) oldWidth / width, (double) oldHeight / height), shapeOriginPosition);

    }

    /**
     * Returns the first ShapeOriginResource among the layer's resources, or null when there are
     * none or the list is null; a null layer throws ArgumentNullException.
     */
    private static ShapeOriginResource findShapeLayer(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer should not be null.");
        }

        if (layer.getResources() == null) {
            return null;
        }

        ShapeOriginResource result = null;

        for (ContentHeader resource : layer.getResources()) {
            if (TypeHelper.isInstanceOf(resource, ShapeOriginResource.class)) {
                result = (ShapeOriginResource) resource;
                break;
            }
        }

        return result;
    }

    /**
     * Scales the first shape-origin setting about a centre and returns the centre used. Without a
     * shape resource or settings, the given centre comes back unchanged.
     */
    private static DoublePoint remapShapes(PsdLayer layer, DoublePoint center, DoublePoint sizeDiff) {
        ShapeOriginResource psdShapeLayer = findShapeLayer(layer);
        DoublePoint imageCenter = center;

        if (psdShapeLayer == null) {
            return imageCenter;
        }

        if ((psdShapeLayer.getShapeOriginSettings().length > 0)) {
            ShapeState shapeSettings = psdShapeLayer.getShapeOriginSettings()[0];

            // The centre is replaced by the box's own centre, so a box with left 10 and right 30
            // has centre 20; with sizeDiff 0.5 its edges become 15 and 25.
            if (shapeSettings.hasOriginShapeBox()) {
                RectBounds box = shapeSettings.getOriginShapeBox();
                double draftCenterX = box.getLeft() + box.getWidth() / 2.0;
                double draftCenterY = box.getTop() + box.getHeight() / 2.0;
                imageCenter = new DoublePoint(draftCenterX, draftCenterY);
                box.setLeft(interpolate(box.getLeft(), imageCenter.getX(), sizeDiff.getX()));
                box.setRight(interpolate(box.getRight(), imageCenter.getX(), sizeDiff.getX()));
                box.setTop(interpolate(box.getTop(), imageCenter.getY(), sizeDiff.getY()));
                box.setBottom(interpolate(box.getBottom(), imageCenter.getY(), sizeDiff.getY()));
            }

            if (shapeSettings.hasOriginBoxCorners()) {
                // Corners are stored as x, y pairs; they scale about the box centre when a box
                // exists, otherwise about the passed centre.
                double[] bounds = shapeSettings.getOriginBoxCorners();

                for (int i = 0; i < bounds.length; i += 2) {
                    bounds[i] = interpolate(bounds[i], imageCenter.getX(), sizeDiff.getX());
                    bounds[i + 1] = interpolate(bounds[i + 1], imageCenter.getY(), sizeDiff.getY());
                }
            }
        }

        return imageCenter;
    }

    private static void remapMasks(PsdLayer layer, DoublePoint center, DoublePoint sizeDiff) {
        PropertyRecord record = findPropertyRecord(layer);

        if (record != null) {
            remapMaskPoints(record, center.copy(), sizeDiff.copy());
        }
    }

    /**
     * Returns the first resource castable to PropertyRecord; later matches are ignored because
     * result is only set while still null.
     */
    private static PropertyRecord findPropertyRecord(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer should not be null.");
        }

        PropertyRecord result = null;

        for (ContentHeader resource : layer.getResources()) {
            if (result == null) {
                result = TypeHelper.castTo(resource, PropertyRecord.class);
            }
        }

        return result;
    }

    /**
     * Scales every Bezier knot point about the centre into a new array and stores it on its
     * record; records of other types are skipped.
     */
    private static void remapMaskPoints(PropertyRecord resource, DoublePoint center, DoublePoint sizeDiff) {
        Record[] records = resource.getRecords();

        for (Record record : records) {
            BezierKnotRecord bezierKnotRecord = TypeHelper.castTo(record, BezierKnotRecord.class);

            PointF2[] newPathPoints;
            if (bezierKnotRecord != null) {
                newPathPoints = (PointF2[]) ArrayUtils2.unboxArray(ArrayUtils2.createArray(TypeHelper.typeOf(PointF2.class), bezierKnotRecord.getPathPoints().length));

                for (int i = 0; i < bezierKnotRecord.getPathPoints().length; ++i) {
                    PointF2 pathPoint = bezierKnotRecord.getPathPoints()[i].toPointF();
                    // Scaling about the centre can push a point past an edge, for example 0.9
                    // scaled by 2 about 0.5 gives 1.3, which the next lines clamp to 1.
                    double x = interpolate(pathPoint.getX(), center.getX(), sizeDiff.getX());
                    double y = interpolate(pathPoint.getY(), center.getY(), sizeDiff.getY());
                    // Path points are stored in relative units, so keep them within [0, 1].
                    float fixedX = (float) MathOps.min(1.0, MathOps.max(0.0, x));
                    float fixedY = (float) MathOps.min(1.0, MathOps.max(0.0, y));
                    newPathPoints[i] = new PointF2(fixedX, fixedY);
                }

                bezierKnotRecord.setPathPoints(newPathPoints);
            }
        }

    }

    /**
     * Moves point relative to centre by multiplier; point 0.8, centre 0.5 and multiplier 0.5 give
     * 0.65.
     */
    private static double interpolate(double point, double center, double multiplier) {
        return (point - center) * multiplier + center;
    }

    /**
     * Scales both matrices of a TransformedLayer about centre, non-affine first, then refreshes
     * the preview; other layer types are unchanged.
     */
    private static void remapLayerBounds(PsdLayer layer, DoublePoint sizeDiff, DoublePoint center) {
        TransformedLayer transformedLayer = TypeHelper.castTo(layer, TransformedLayer.class);

        if (transformedLayer != null) {
            RotateFlipTransform transform = new RotateFlipTransform(center.getX(), center.getY());
            transform.appendCurrent(transformedLayer.getNonAffineTransformMatrix());
            transform.scale(sizeDiff.getX(), sizeDiff.getY(), 0);
            transformedLayer.setNonAffineTransformMatrix(transform.getBackupMatrix());
            transform.appendCurrent(transformedLayer.getTransformMatrix());
            transform.scale(sizeDiff.getX(), sizeDiff.getY(), 0);
            transformedLayer.setTransformMatrix(transform.getBackupMatrix());
            transformedLayer.renderPreview();
        }
    }

    /**
     * Widens the first layer's bounds rectangle with each later one; the array must have at least
     * one element.
     */
    private static Rectangle2 unionLayerBounds(PsdLayer[] layers) {
        Rectangle2 result = layers[0].getLayerBounds();

        for (int i = 1; i < layers.length; ++i) {
            Rectangle2.union(result, layers[i].getLayerBounds()).copyTo(result);
        }

        return result;
    }

    /**
     * Shifts the bounds by half the size change so the centre stays fixed. A rotation from 100x40
     * to 40x100 gives dx = (40 - 100) / 2 = -30 and dy = 30, so left moves right by 30 and top up
     * by 30. Integer division drops odd half-pixels.
     */
    private static void centerLayer(PsdLayer layer, int width, int height) {
        int dx = (layer.getWidth() - width) / 2;
        int dy = (layer.getHeight() - height) / 2;
        Rectangle2 bounds = layer.getLayerBounds();
        bounds.setLeft(bounds.getLeft() - dx);
        bounds.setRight(bounds.getRight() - dx);
        bounds.setTop(bounds.getTop() - dy);
        bounds.setBottom(bounds.getBottom() - dy);
        layer.setBounds(bounds);
    }

    /**
     * Returns an inclusive rectangle from the tracker's edges, with width = right - left + 1, so
     * left 2 and right 5 give 4. When the tracker finds nothing, it spans from 0 to the image's
     * right and bottom.
     */
    private static Rectangle2 computeClipBounds(RasterImage image, Color2 removeColor) {
        CropTracker operation = new CropTracker(image, removeColor.toArgb());
        PaintUtils.paint(image.getBounds(), operation);
        int topLine = operation.hasBounds() ? operation.getTop() : 0;
        int leftLine = operation.hasBounds() ? operation.getLeft() : 0;
        int bottomLine = operation.hasBounds() ? operation.getFallbackTop() : image.getBounds().getBottom();
        int rightLine = operation.hasBounds() ? operation.getFallbackLeft() : image.getBounds().getRight();
        return new Rectangle2(leftLine, topLine, rightLine - leftLine + 1, bottomLine - topLine + 1);
    }

    /**
     * RLE-encodes one channel and keeps the raw data as mask data. Compression type 1 with the
     * row-length table plus encoded rows is stored only when that output is strictly shorter than
     * the raw bytes; 40 encoded bytes against 100 raw gives type 1, and equal lengths keep the raw
     * data with type 0.
     */
    private static ChannelInfo buildChannelInfo(short bitPerChan, short version, int width, int height, byte[] data, short channelId) {
        ByteWriter writer = new ByteWriter(new ByteStream(), true);

        try {
            int rowBytes = PsdLayer.computeRowBytes(bitPerChan, width);
            int maxCompressLen = RleEncoder.calcBufferSize(rowBytes, height);
            // Two bytes per row for the row-length table; version 2 doubles this and the
            // compressed-size bound, and the encoder gets the matching flag.
            int rowLengthsLen = height * 2;

            if (version == 2) {
                maxCompressLen *= 2;
                rowLengthsLen *= 2;
            }

            // One-element arrays serve as out parameters for the two sinks allocateBuffers
            // creates.
            RlePixelWriter.BufferSink[] rowLengthsSinkOut = {null};
            RlePixelWriter.BufferSink[] buffSinkOut = {null};
            RlePixelWriter.allocateBuffers(rowLengthsLen, maxCompressLen, rowLengthsSinkOut, buffSinkOut);
            RlePixelWriter.BufferSink rowLengthsSink = rowLengthsSinkOut[0];
            RlePixelWriter.BufferSink buffSink = buffSinkOut[0];
            RleEncoder encoder = new RleEncoder(maxCompressLen, rowBytes, height, height, buffSink, rowLengthsSink, version == 2);
            encoder.encode(data, 0, data.length);
            // Row-length table is written before the compressed rows, so the channel data starts
            // with the table.
            rowLengthsSink.copyTo(writer);
            buffSink.copyTo(writer);
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelId(channelId);
            channelInfo.setMaskData(data);
            channelInfo.setCompressionType((short) (writer.getLength() < data.length ? 1 : 0));
            channelInfo.setImageData(channelInfo.getCompressionType() == 1 ? writer.toBytes(0L, writer.getLength()) : data);
            return channelInfo;
        } finally {
            writer.close();
        }
    }

    /**
     * Keeps every channel except -2 and -3 in its original order, then appends the new -2 and -3
     * entries if present. The mask channels therefore always end the array, -2 before -3.
     */
    private static ChannelInfo[] mergeChannelInfo(ChannelInfo[] channels, Dictionary2<Integer, ChannelInfo> newItems) {
        ItemList<ChannelInfo> itemList = new ItemList<ChannelInfo>();
        for (ChannelInfo channel : channels) {
            if (channel.getChannelId() != -2 && channel.getChannelId() != -3) {
                itemList.addItem(channel);
            }
        }

        if (newItems.containsKey(-2)) {
            itemList.addItem(newItems.get_Item(-2));
        }

        if (newItems.containsKey(-3)) {
            itemList.addItem(newItems.get_Item(-3));
        }

        return (ChannelInfo[]) itemList.toArray(new ChannelInfo[0]);
    }

    /**
     * Re-encodes data like buildChannelInfo but with the layer's depth and version. It updates the
     * first channel whose id matches and throws FormatException2 when none does. Encoding is done
     * before the search, and the writer is closed either way.
     */
    private static void replaceChannelData(PsdLayer layer, int width, int height, byte[] data, int channelId) {
        ByteWriter writer = new ByteWriter(new ByteStream(), true);

        try {
            int rowBytes = PsdLayer.computeRowBytes(layer.getHeader().getDepth(), width);
            int maxCompressLen = RleEncoder.calcBufferSize(rowBytes, height);
            int rowLengthsLen = height * 2;

            if (layer.getHeader().getVersion() == 2) {
                maxCompressLen *= 2;
                rowLengthsLen *= 2;
            }

            RlePixelWriter.BufferSink[] rowLengthsSinkOut = {null};
            RlePixelWriter.BufferSink[] buffSinkOut = {null};
            RlePixelWriter.allocateBuffers(rowLengthsLen, maxCompressLen, rowLengthsSinkOut, buffSinkOut);
            RlePixelWriter.BufferSink rowLengthsSink = rowLengthsSinkOut[0];
            RlePixelWriter.BufferSink buffSink = buffSinkOut[0];
            boolean psb = layer.getHeader().getVersion() == 2;
            RleEncoder encoder = new RleEncoder(maxCompressLen, rowBytes, height, height, buffSink, rowLengthsSink, psb);
            encoder.encode(data, 0, data.length);
            rowLengthsSink.copyTo(writer);
            buffSink.copyTo(writer);

            for (ChannelInfo channelInfo : layer.getChannels()) {
                if (channelInfo.getChannelId() == channelId) {
                    channelInfo.setMaskData(data);
                    channelInfo.setCompressionType((short) (writer.getLength() < data.length ? 1 : 0));
                    channelInfo.setImageData(channelInfo.getCompressionType() == 1 ? writer.toBytes(0L, writer.getLength()) : data);
                    return;
                }
            }

            throw new FormatException2(Strings.concat(new String[]{"Layer does not contain channelInformation with ChannelID ", IntFormatter.format(channelId)}));
        } finally {
            writer.close();
        }
    }

    /**
     * Resizes the mask to match a layer scale, using the same old-over-scale rounding as the
     * layer, with a minimum of 1 pixel. A 50-pixel mask at scale 3 becomes 17, and its left edge
     * is divided and rounded the same way. Masks with no area are left alone.
     */
    private static void scaleLayerBounds(PsdLayer layer, double scaleX, double scaleY) {
        RecordBase vectorMask = layer.getLayerMask();

        if (vectorMask != null && vectorMask.getWidth() > 0 && vectorMask.getHeight() > 0) {
            ExtendedRecord extendedRecord = TypeHelper.castTo(vectorMask, ExtendedRecord.class);
            int newWidth = TypeHelper.toInt(MathOps.max(1.0, MathOps.roundHalfEven(vectorMask.getWidth() / scaleX)));
            int newHeight = TypeHelper.toInt(MathOps.max(1.0, MathOps.roundHalfEven(vectorMask.getHeight() / scaleY)));
            Rectangle2 maskBounds = new Rectangle2(0, 0, vectorMask.getWidth(), vectorMask.getHeight());
            Rectangle2 newMaskBounds = new Rectangle2(
                    TypeHelper.toInt(MathOps.roundHalfEven(vectorMask.getLeft() / scaleX)),
                    TypeHelper.toInt(MathOps.roundHalfEven(vectorMask.getTop() / scaleY)),
                    newWidth,
                    newHeight
            );
            MaskBuffer maskBuilder = new MaskBuffer(newWidth, newHeight);

            // A plain mask is resized and written back to channel -2 only.
            if (extendedRecord == null) {
                maskBuilder.resize(maskBounds, vectorMask.getPixelData());
                vectorMask.setPixelData(maskBuilder.getPixels());
                replaceChannelData(layer, newWidth, newHeight, vectorMask.getPixelData(), -2);
            } else {
                // For an extended mask, the raster buffer is resized into channel -3. The vector
                // paths are then rendered at the new size and applied as alpha to a copy of that
                // buffer, which becomes the -2 user mask.
                maskBuilder.resize(maskBounds, extendedRecord.getPixelBuffer());
                extendedRecord.setPixelBuffer(maskBuilder.getPixels());
                replaceChannelData(layer, newWidth, newHeight, extendedRecord.getPixelBuffer(), -3);
                PropertyRecord vectorMaskRecord = (PropertyRecord) layer.findResource(TypeHelper.typeOf(PropertyRecord.class));
                MaskSource vectorMaskSource = new MaskSource(vectorMaskRecord, newWidth, newHeight);
                byte[] pixelData = vectorMaskSource.getPixels(true);

                byte[] alpha = ArrayCopy.cloneBytes(extendedRecord.getPixelBuffer());
                new AlphaMask(pixelData, vectorMaskSource.getBounds()).applyMask(newMaskBounds, alpha);
                vectorMask.setPixelData(alpha);
                replaceChannelData(layer, newWidth, newHeight, alpha, -2);
            }

            // Bounds are set after both channels are rebuilt, for either mask kind.
            vectorMask.setBounds(newMaskBounds);
        }
    }

    /**
     * Scales a shape layer's transform matrix about half the layer size, rounded half-to-even;
     * other layers are untouched. The matrix is cloned so the transform works on its own array
     * until the result is stored back.
     */
    private static void scaleShapes(PsdLayer layer, double scaleX, double scaleY) {
        PsdLayerShapes shapeLayer = TypeHelper.castTo(layer, PsdLayerShapes.class);

        if (shapeLayer == null) {
            return;
        }

        RotateFlipTransform2 transform = new RotateFlipTransform2(TypeHelper.toInt(MathOps.roundHalfEven(layer.getWidth() / 2.0)), TypeHelper.toInt(MathOps.roundHalfEven(layer.getHeight() / 2.0)));
        transform.setMatrix((double[]) shapeLayer.getTransformMatrix().clone());
        transform.plot(scaleX, scaleY, 0);
        shapeLayer.setTransformMatrix(transform.getTransformedMatrix());
    }

    /**
     * Only layers with visible bounds are processed. The registry entry is acquired with a key
     * mixing the registry's and the layer's hash codes before the writer runs over the layer
     * bounds.
     */
    private static void applyFilter(PsdLayer layer, RasterWriter writer) {
        if (layer.getBounds().isVisible()) {
            ImageLockRegistry filtersManager = ImageLockRegistry.getInstance();
            filtersManager.acquire(layer, filtersManager.hashCode() ^ layer.hashCode());
            ImageLockRegistry.apply(layer, layer.getBounds(), writer);
        }
    }

    /**
     * Each index function maps source (x, y) to a row-major index in a target of the given width.
     * This one mirrors x: width 4 sends (0, 1) to 3 + 4 = 7.
     */
    private static int indexRot90(int x, int y, int width, int height) {
        return width - x - 1 + y * width;
    }

    /**
     * Mirrors y: height 3 and width 4 send (1, 0) to 1 + 2*4 = 9.
     */
    private static int indexRot270(int x, int y, int width, int height) {
        return x + (height - y - 1) * width;
    }

    /**
     * Mirrors both axes: width 4, height 3 send (0, 0) to 3 + 2*4 = 11, the last index.
     */
    private static int indexRot180(int x, int y, int width, int height) {
        return width - x - 1 + (height - y - 1) * width;
    }

    /**
     * Transposes then mirrors rows: source column x becomes row height-x-1 and source row y
     * becomes column y.
     */
    private static int indexTransposeA(int x, int y, int width, int height) {
        return y + (height - x - 1) * width;
    }

    /**
     * Transposes with both axes mirrored: source (0, 0) goes to the last index of the target.
     */
    private static int indexTransposeB(int x, int y, int width, int height) {
        return width - y - 1 + (height - x - 1) * width;
    }

    /**
     * Plain transpose: source (x, y) goes to row x, column y; with target width 2, (2, 1) gives 1
     * + 2*2 = 5.
     */
    private static int indexFlipV(int x, int y, int width, int height) {
        return y + x * width;
    }

    /**
     * Transposes and mirrors columns: source row y becomes column width-y-1.
     */
    private static int indexFlipH(int x, int y, int width, int height) {
        return width - y - 1 + x * width;
    }

    /**
     * Transforms the rectangle already loaded into the transform and shifts the result by offset.
     */
    private static Rectangle2 renderLayerBounds(RectangleTransform transform, int rotateFlipType, Point2 offset) {
        transform.plot(rotateFlipType);
        Rectangle2 result = transform.getResult();
        return new Rectangle2(result.getLeft() + offset.getX(), result.getTop() + offset.getY(), result.getWidth(), result.getHeight());
    }

    /**
     * For a layer with visible layer bounds, this runs the writer again, moves the bounds through
     * the same rectangle transform plus offset, then re-renders at the new size.
     */
    private static void applyRenderedBounds(PsdLayer layer, RasterWriter writer, RectangleTransform transform, int rotateFlipType, Point2 offset) {
        if (layer.getLayerBounds().isVisible()) {
            ImageLockRegistry filtersManager = ImageLockRegistry.getInstance();
            filtersManager.acquire(layer, filtersManager.hashCode() ^ layer.hashCode());
            ImageLockRegistry.apply(layer, layer.getBounds(), writer);
            transform.copySource(layer.getLayerBounds());
            transform.plot(rotateFlipType);
            Rectangle2 result = transform.getResult();
            layer.setBounds(new Rectangle2(result.getLeft() + offset.getX(), result.getTop() + offset.getY(), result.getWidth(), result.getHeight()));
            renderLayer(layer, layer.getWidth(), layer.getHeight(), writer);
        }
    }

    /**
     * Paints the whole layer through a caching renderer and makes that renderer the layer's
     * container. On a runtime exception, the renderer is disposed when it is Disposable and the
     * exception is rethrown; on success the layer keeps it.
     */
    private static void renderLayer(PsdLayer layer, int width, int height, RasterWriter writer) {
        RasterSink blendColorFilter = null;

        try {
            blendColorFilter = new CachingRenderer(width, height, layer.getSource(), layer.getColorState());
            blendColorFilter = ((CachingRenderer) blendColorFilter).convert(layer);
            TileRegionRenderer opWriter = new TileRegionRenderer(writer, blendColorFilter, width, height);
            PaintUtils.paint(new Rectangle2(0, 0, width, height), opWriter);
            layer.setContainer(blendColorFilter);
        } catch (RuntimeException e) {
            if (TypeHelper.isInstanceOf(blendColorFilter, Disposable.class)) {
                ((Disposable) blendColorFilter).dispose();
            }

            throw e;
        }
    }

    /**
     * Rotates a shape layer's transform matrix about its integer half size; division truncates
     * here, where scaleShapes rounds.
     */
    private static void rotateSelection(PsdLayer layer, int rotateFlipType) {
        PsdLayerShapes shapeLayer = TypeHelper.castTo(layer, PsdLayerShapes.class);

        if (shapeLayer == null) {
            return;
        }

        RotateFlipTransform2 transform = new RotateFlipTransform2(layer.getWidth() / 2, layer.getHeight() / 2);
        transform.setMatrix((double[]) shapeLayer.getTransformMatrix().clone());
        transform.rotateOrigin(rotateFlipType);
        shapeLayer.setTransformMatrix(transform.getTransformedMatrix());
    }

    /**
     * Transforms the vector-mask contour in place for the given code, using the layer's current
     * size; layers without a PropertyRecord are unchanged.
     */
    private static void applyLayerTransform(PsdLayer layer, int rotateFlipType) {
        PropertyRecord vectorMask = TypeHelper.castTo(layer.findResource(TypeHelper.typeOf(PropertyRecord.class)), PropertyRecord.class);

        if (vectorMask != null) {
            new ContourTransformer(vectorMask, layer.getWidth(), layer.getHeight()).apply(rotateFlipType);
        }
    }

    private static void renderWithOperation(PsdLayer layer, RasterWriter writer, int rotateFlipType, Function4<Integer, Integer, Integer, Integer, Integer> computeSrcIdx, Point2 origin, Point2 offset) {
        renderWithOperationFlag(layer, writer, rotateFlipType, computeSrcIdx, origin, offset, false);
    }

    /**
     * The order matters: the writer runs first, then the mask channels move while the layer still
     * has its old bounds, and only then are the layer bounds recomputed and rendered.
     */
    private static void renderWithOperationFlag(PsdLayer layer, RasterWriter writer, int rotateFlipType, Function4<Integer, Integer, Integer, Integer, Integer> computeSrcIdx, Point2 origin, Point2 offset, boolean vectorMaskFlag) {
        applyFilter(layer, writer);
        RectangleTransform rectangleTransform = new RectangleTransform(origin.getX(), origin.getY());
        transformChannels(layer, rectangleTransform, rotateFlipType, computeSrcIdx, offset, vectorMaskFlag);
        applyRenderedBounds(layer, writer, rectangleTransform, rotateFlipType, offset);
    }

    /**
     * Moves mask bytes with the index function and re-encodes them. The -3 vector-mask raster is
     * handled first, then the -2 user mask, each with bounds recomputed through the shared
     * rectangle transform. A missing mask or a mask with no pixel data returns early.
     */
    private static void transformChannels(PsdLayer layer, RectangleTransform rectangleTransform, int rotateFlipType, Function4<Integer, Integer, Integer, Integer, Integer> computeSrcIdx, Point2 offset, boolean vectorMaskFlag) {
        RecordBase mask = layer.getLayerMask();
        if (mask == null || mask.getPixelData().length == 0) {
            return;
        }

        byte[] maskPixels;
        int maskWidth = 0;
        int maskHeight = 0;
        int newMaskWidth = 0;
        int newMaskHeight = 0;
        ExtendedRecord extendedRecord = TypeHelper.castTo(mask, ExtendedRecord.class);

        if (extendedRecord != null) {
            int[] maskWidthOut = {maskWidth};
            int[] maskHeightOut = {maskHeight};
            int[] newMaskWidthOut = {newMaskWidth};
            int[] newMaskHeightOut = {newMaskHeight};
            // Out arrays bring back old and new sizes; with the flag set a 30x10 mask becomes
            // 10x30.
            fillChannelSizes(extendedRecord.getEdgeBounds().getSize(), vectorMaskFlag, maskWidthOut, maskHeightOut, newMaskWidthOut, newMaskHeightOut);
            maskWidth = maskWidthOut[0];
            maskHeight = maskHeightOut[0];
            newMaskWidth = newMaskWidthOut[0];
            newMaskHeight = newMaskHeightOut[0];
            maskPixels = extendedRecord.getPixelBuffer();
            maskPixels = remapPixels(computeSrcIdx, maskWidth, maskHeight, newMaskWidth, newMaskHeight, maskPixels);
            extendedRecord.setPixelBuffer(maskPixels);
            rectangleTransform.copySource(extendedRecord.getEdgeBounds());
            Rectangle2 newMaskBounds = renderLayerBounds(rectangleTransform, rotateFlipType, offset);
            extendedRecord.setEdgeBounds(newMaskBounds);
            replaceChannelData(layer, newMaskWidth, newMaskHeight, maskPixels, -3);
        }

        int[] maskWidthOut = {maskWidth};
        int[] maskHeightOut = {maskHeight};
        int[] newMaskWidthOut = {newMaskWidth};
        int[] newMaskHeightOut = {newMaskHeight};
        fillChannelSizes(mask.getBounds().getSize(), vectorMaskFlag, maskWidthOut, maskHeightOut, newMaskWidthOut, newMaskHeightOut);
        maskWidth = maskWidthOut[0];
        maskHeight = maskHeightOut[0];
        newMaskWidth = newMaskWidthOut[0];
        newMaskHeight = newMaskHeightOut[0];
        maskPixels = mask.getPixelData();
        maskPixels = remapPixels(computeSrcIdx, maskWidth, maskHeight, newMaskWidth, newMaskHeight, maskPixels);
        mask.setPixelData(maskPixels);
        replaceChannelData(layer, newMaskWidth, newMaskHeight, maskPixels, -2);
        rectangleTransform.copySource(mask.getBounds());
        Rectangle2 newMaskBounds = renderLayerBounds(rectangleTransform, rotateFlipType, offset);
        mask.setBounds(newMaskBounds);
    }

    /**
     * Writes the old size and, for the 90-degree cases flagged true, the swapped size into
     * one-element out arrays.
     */
    private static void fillChannelSizes(Size2 vectorMaskSize, boolean vectorMaskFlag, int[] maskWidth, int[] maskHeight, int[] newMaskWidth, int[] newMaskHeight) {
        maskWidth[0] = vectorMaskSize.getWidth();
        maskHeight[0] = vectorMaskSize.getHeight();

        if (vectorMaskFlag) {
            newMaskWidth[0] = vectorMaskSize.getHeight();
            newMaskHeight[0] = vectorMaskSize.getWidth();
        } else {
            newMaskWidth[0] = vectorMaskSize.getWidth();
            newMaskHeight[0] = vectorMaskSize.getHeight();
        }
    }

    /**
     * Scatters source bytes, read row by row, into a new array of the same length at the index the
     * function computes from the new dimensions. Each source byte lands at exactly one target
     * position.
     */
    private static byte[] remapPixels(Function4<Integer, Integer, Integer, Integer,
            Integer> computeSrcIdx, int maskWidth, int maskHeight, int newMaskWidth, int newMaskHeight, byte[] maskPixels) {
        int newX = 0;
        int newY = 0;
        int pos = 0;
        byte[] newPixels = new byte[maskPixels.length];

        for (int y = 0; y < maskHeight; ++y) {
            for (int x = 0; x < maskWidth; ++x) {
                int source = computeSrcIdx.apply(x + newX, y + newY, newMaskWidth, newMaskHeight);
                newPixels[source] = maskPixels[pos++];
            }
        }

        return newPixels;
    }

    /**
     * Uses the extended mask's edge bounds when present, else the mask bounds, else the layer
     * bounds; the right and bottom edges serve as the size.
     */
    private static Point2 computeTargetBounds(PsdLayer layer, int rotateFlipType) {
        RecordBase mask = layer.getLayerMask();
        ExtendedRecord vectorMask = TypeHelper.castTo(mask, ExtendedRecord.class);
        Rectangle2 bounds = vectorMask != null ? vectorMask.getEdgeBounds() : (mask != null ? mask.getBounds() : layer.getBounds());
        return PointTransform.flipSize(bounds.getRight(), bounds.getBottom(), rotateFlipType);
    }

    /**
     * Scale factors at or below 1e-7 in magnitude skip mask and shape scaling, so they are never
     * divided by, but the layer is still resized.
     */
    private void renderScaled(int width, int height, double scaleX, double scaleY, int filterMode) {
        if (MathOps.abs(scaleX) > 1.0E-7 && MathOps.abs(scaleY) > 1.0E-7) {
            scaleLayerBounds(layer, scaleX, scaleY);
            scaleShapes(layer, scaleX, scaleY);
        }

        // Siblings sharing the id are padded to their union, resized with the same target, then
        // trimmed back to their visible content.
        if (layers != null && layers.getLayerId(layer) > 0) {
            short id = layers.getLayerId(layer);
            PsdLayer[] siblings = layers.getLayersById(id);
            Rectangle2 bounds = unionLayerBounds(siblings);

            for (PsdLayer sibling : siblings) {
                if (!sibling.getBounds().isEmpty()) {
                    applyBounds(sibling, bounds);
                    resizeLayer(sibling, width, height, filterMode, this.bounds);
                    applyDefaultColor(sibling);
                }
            }
        } else {
            resizeLayer(layer, width, height, filterMode, this.bounds);
        }
    }
}
