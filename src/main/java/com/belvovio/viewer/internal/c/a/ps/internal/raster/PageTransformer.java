/*
 * Applies geometric operations (flip, resize, scale and rotate) to a PSD page with layers, while
 * keeping its header, layers and shape resources consistent. rotateFlip moves each layer about a
 * flip point computed from the page size. It then transforms the shape records, and for odd modes
 * it swaps the header's width and height. resize and scale both become a single resizeLayers call
 * with per-axis contraction factors. resizeLayers runs under the page's sync lock, fits each
 * layer's bounds through a shared RectangleTransform, writes the new header size and raises an
 * ImageChanged event. rotateImage rotates each layer about its own center and shifts it when the
 * canvas grows.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.imaging.core.ps.Color2;
import com.belvovio.viewer.internal.imaging.core.ps.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.fileformats.psd.ImageResource;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.imageresources.RecordContainer;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageResizer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.binary.ImageTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.blending.PointTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.RectangleTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ShapeTransform;
import com.belvovio.viewer.internal.imaging.core.ps.internal.geometry.PointD;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.Quadrilateral;
import com.belvovio.viewer.internal.imaging.core.ps.internal.notifications.image.args.ImageChanged;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

public class PageTransformer implements ImageTransform {
    // The page being transformed.
    private final PsdImage page;

    /**
     * Initializes a new instance of the <see cref="PageTransformer" /> class.
     *
     * @param page The page being transformed.
     */
    public PageTransformer(PsdImage page) {
        this.page = page;
    }

    @Override
    public final void rotateFlip(int rotateFlipMode) {
        // Modes 0 and 14 return at once, leaving layers, shapes and header untouched.
        if ((rotateFlipMode == 0)
                || (rotateFlipMode == 14)) {
            return;
        }

        // prepare layers list for transform
        com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable<PsdLayer> layers =
                new com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable<PsdLayer>(
                        Array2.asIterable(page.getLayers()));

        // check that we have at least something to rotate
        if (layers.size() == 0) {
            // set new image dimensions
            page.rotateFlipDimensions(rotateFlipMode);
            return;
        }

        // recalculate layers coordinates
        for (PsdLayer layer : layers) {
            // The flip point comes from the page width and height. These are not swapped until
            // after this loop, so every layer uses the same pre-transform size.
            Point2 pt = PointTransform.computeFlipPoint(page.getWidth(), page.getHeight(), rotateFlipMode);

            // The layer is transformed twice: once through the integer-point overload and once
            // through the double-precision overload with the same origin and flip point.
            LayerTransformer.rotateFlipLayer(layer, rotateFlipMode, Point2.getEmpty(), pt);
            LayerTransformer.rotateFlipLayer(layer, rotateFlipMode, PointD.getZero().copy(),
                    new PointD(pt));
        }

        // rotate shapes
        rotateShapes(rotateFlipMode);

        // swap header width and height
        if (isFlipped(rotateFlipMode)) {
            // Only odd modes reach this swap, because isFlipped returns true for them. Shapes were
            // already rotated above, so ShapeTransform saw the original width and height. A mode
            // outside 0–15 throws here, after the layers and shapes have already been changed.
            int tmp = page.getPsdHeader().getWidth();
            page.getPsdHeader().setWidth(page.getPsdHeader().getHeight());
            page.getPsdHeader().setHeight(tmp);
        }
    }

    @Override
    public final void resize(int newWidth, int newHeight, int resizeOptions) {
        // Contraction is old size divided by new size, per axis; a 200-pixel-wide page resized to
        // 100 gives a horizontal contraction of 2.0.
        resizeLayers(newWidth, newHeight, (double) page.getWidth() / newWidth, (double) page.getHeight() / newHeight,
                resizeOptions);
    }

    @Override
    public final void scale(double xScalingFactor, double yScalingFactor, int resizeOptions) {
        // The scaling factor is used as a contraction: the new width is the width divided by the
        // factor and rounded. For example, a factor of 2.0 on a 200-pixel-wide page gives 100.
        resizeLayers((int) MathUtils.round(page.getWidth() / xScalingFactor),
                (int) MathUtils.round(page.getHeight() / yScalingFactor), xScalingFactor, yScalingFactor,
                resizeOptions);
    }

    @Override
    public final void rotateImage(float degree, boolean resizeCanvas, Color2 backgroundColor) {
        PointD pivot;
        PointD offset;
        for (PsdLayer layer : page.getLayers()) {
            // The pivot is taken from the bounds before cropping and rotation. For a rectangle at
            // left 10, top 20 with width 100 and height 50, the pivot is (60, 45).
            Rectangle2 rect = layer.getBoundsRect();

            // calculate layer center point
            pivot = new PointD(rect.getLeft() + (rect.getWidth()) / 2.0,
                    rect.getTop() + (rect.getHeight()) / 2.0);

            // crop layer pixels by canvas bounds
            LayerTransformer.cropPixels(layer, page.getBounds());

            // rotate and change canvas size
            // layer bounds will be updated
            layer.rotate(degree, resizeCanvas, backgroundColor);

            // shift layer position to match expanded canvas
            offset = new PointD();
            // Without canvas resizing the offset stays zero. With it, the offset is how far the
            // layer's center moved during layer.rotate.
            if (resizeCanvas) {
                PointD newCenter =
                        new PointD(layer.getLeft() + (layer.getWidth()) / 2.0,
                                layer.getTop() + (layer.getHeight()) / 2.0);

                // If the center moved from (60, 45) to (70, 55), the offset is (10, 10), and
                // rotateLayer shifts the additional layer data by that amount.
                offset = new PointD(newCenter.getX() - pivot.getX(),
                        newCenter.getY() - pivot.getY());
            }

            // rotate layer additional data
            LayerTransformer.rotateLayer(layer, degree, pivot, offset.copy());
        }
    }

    @Override
    public final void crop(Rectangle2 cropArea) {
    }

    /**
     * Subtracts the offset from both the non-affine and affine quadrilateral transforms, but only
     * for layers that cast to LayeredImage; any other layer is left as it is.
     */
    public static void untranslateTransforms(PsdLayer layer, Point2 offset) {
        LayeredImage layeredImage = TypeHelper.tryCast(layer, LayeredImage.class);
        if (layeredImage != null) {
            layeredImage.setNonAffineTransform(Quadrilateral.untranslate(layeredImage.getNonAffineTransform(),
                    Point2.toPointF(offset)).copy());
            layeredImage.setAffineTransform(Quadrilateral.untranslate(layeredImage.getAffineTransform(),
                    Point2.toPointF(offset)).copy());
            // refresh runs only after both transforms are replaced, so the layer is rebuilt from a
            // consistent pair.
            layeredImage.refresh();
        }
    }

    private static Rectangle2 fitLayerBounds(RectangleTransform transform, Rectangle2 rect,
            double horizontalContraction,
            double verticalContraction) {
        // The shared RectangleTransform is reset with this rectangle as its source before scaling,
        // so the result of the previous layer does not carry over.
        transform.setSource(rect);
        transform.scale(horizontalContraction, verticalContraction, 0);
        // Width and height are clamped to at least 1, so a very thin layer that would scale to
        // zero width or height keeps a one-pixel size.
        return new Rectangle2(transform.getResult().getLeft(),
                transform.getResult().getTop(), MathUtils.max(1, (transform.getResult()).getWidth()), MathUtils.max(1,
                (transform.getResult()).getHeight()));
    }

    private static boolean isFlipped(int rotateFlipMode) {
        boolean res;
        // Even modes 0–14 return false and odd modes 1–15 return true; any other value is rejected
        // with an ArgumentException.
        switch (rotateFlipMode) {
            default:
                throw new com.belvovio.viewer.internal.imaging.core.ps.exceptions.ArgumentException(
                        "Unsupported rotate flip operation.");

            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
                res = false;
                break;

            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
                res = true;
                break;
        }

        return res;
    }

    private void rotateShapes(int rotateFlipMode) {
        for (ImageResource ir : page.getImageResources()) {
            // Only image resources that are RecordContainer instances hold shapes; each gets its
            // own ShapeTransform built from the current page width and height.
            if (!TypeHelper.isInstance(ir, RecordContainer.class)) {
                continue;
            }

            new ShapeTransform((RecordContainer) ir, page.getWidth(),
                    page.getHeight()).rotateFlip(rotateFlipMode);
        }
    }

    private void resizeLayers(int newWidth, int newHeight, double horizontalContraction,
            double verticalContraction,
            int resizeOptions) {
        // All layer, header and notification changes happen while the page's sync lock is held, so
        // other code that takes the same lock sees either the old state or the finished resize.
        synchronized (page.getSyncLock()) {
            // The rectangle transformer is centered at half the page size, rounded; for a 201 by
            // 100 page that is (round(100.5), 50).
            PsdLayer[] layers = page.getLayers();

            // create transformer for layer rectangles
            RectangleTransform rectangleTransformer =
                    new RectangleTransform(
                            (int) MathUtils.round(page.getWidth() / 2.0),
                            (int) MathUtils.round(page.getHeight() / 2.0));

            // special case - 0 layers
            // image pixels will be transformed in base layer
            if (layers.length == 0) {
                // With no layers, ImageResizer resizes the page pixels and this method returns
                // without setting the header size or raising ImageChanged itself.
                ImageResizer.resize(page, newWidth, newHeight, resizeOptions);
                return;
            }

            for (int i = 0; i < layers.length; i++) {
                PsdLayer layer = layers[i];

                // clip bounds are updated only for non-empty layers that are not layer records
                boolean updateRecordClipRect = (layer.getBounds() != null) && !layer.getBounds().isEmpty()
                        && !TypeHelper.isInstance(layer, LayerRecord.class);

                // A null layerTransform only means the clip-bounds step below is skipped; the
                // scaling still runs.
                LayerTransformer layerTransform =
                        TypeHelper.tryCast(layer.getTransform(), LayerTransformer.class);

                // The target bounds are computed before layer.scale so that the clip bounds can be
                // set from them ahead of the scaling itself.
                Rectangle2 scaledRect =
                        PageTransformer.fitLayerBounds(rectangleTransformer,
                                layer.getBoundsRect(), horizontalContraction, verticalContraction);

                // migrate clipping rects at first
                if (updateRecordClipRect && (layerTransform != null)) {
                    (layerTransform).setClipBounds(scaledRect);
                }

                // now we can transform EVERYTHING, incuding bounds
                layer.scale(horizontalContraction, verticalContraction,
                        resizeOptions);

                // update bounds for block layers
                if (updateRecordClipRect && !layer.getBoundsRect().equals(scaledRect)) {
                    // The bounds are overwritten only when scaling gave a different rectangle, and
                    // only for non-empty layers that are not LayerRecord instances.
                    layer.setBoundsRect(scaledRect);
                }
            }

            // The header gets the requested size only after every layer is scaled, so the event
            // below reports the finished state.
            page.getPsdHeader().setWidth(newWidth);
            page.getPsdHeader().setHeight(newHeight);

            // Listeners are told of the change once, after the whole resize, not once per layer.
            ImageChanged props = new ImageChanged(page);

            // notify event
            page.raiseChanged(props);
        }
    }
}
