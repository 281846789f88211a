/*
 * Carries out resize, scale, rotate-flip and free rotation on a layered PSD page by pushing each
 * operation down to every layer, then updating page-level state. When the page has no layers,
 * resize and rotateFlip fall back to whole-image operations on the page itself. After a resize,
 * the rotation state's current and previous values hold the new width and height, and rotateFlip
 * swaps them on odd codes. In rotateFlip, path resource blocks are transformed separately, after
 * the layers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageResizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.PixelBlender;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry3.Quadrilateral;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PathTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ResourceInitializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.points.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.smartobject.SmartObjectLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.PointRotateFlipTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.RectangleTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PageTransformer implements ImageTransform {
    /**
     * The page whose layers, resources and rotation state every operation reads and changes.
     */
    private final PsdImage page;

    public PageTransformer(PsdImage page) {
        this.page = page;
    }

    /**
     * Only smart object layers are changed. Both the non-affine quad and the transform matrix are
     * translated back by the pivot and copied, and the layer is refreshed; any other layer type is
     * left as it is.
     */
    public static void setPivot(PsdLayer layer, Point2 pivot) {
        SmartObjectLayer smartObjectLayer = TypeHelper.asType(layer, SmartObjectLayer.class);
        if (smartObjectLayer != null) {
            smartObjectLayer.setNonAffineTransform(Quadrilateral.translateBack(smartObjectLayer.getNonAffineTransform(), Point2.to_PointF(pivot)).copy());
            smartObjectLayer.setTransformMatrix(Quadrilateral.translateBack(smartObjectLayer.getTransformMatrix(), Point2.to_PointF(pivot)).copy());
            smartObjectLayer.refresh();
        }
    }

    /**
     * Scales rect about the transform's center by dx and dy, then clamps width and height to at
     * least 1, so a result width of 0 becomes 1.
     */
    private static Rectangle2 transformBounds(RectangleTransform transform, Rectangle2 rect, double dx, double dy) {
        transform.setSourceRect(rect.Clone());
        transform.scale(dx, dy, 0);
        Rectangle2 result = transform.getResultRect();
        return new Rectangle2(result.getLeft(), result.getTop(), MathHelper.max(1, result.getWidth()), MathHelper.max(1, result.getHeight()));
    }

    /**
     * Codes 0 to 15 split by parity: odd codes answer true and even codes false, while anything
     * outside that range throws a DecompressionException.
     */
    private static boolean isOddRotation(int rotationFlip) {
        switch (rotationFlip) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
                return false;
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
                return true;
        }

        throw new DecompressionException("Unsupported rotate flip operation.");
    }

    @Override
    public final void rotateFlip(int rotateFlipType) {
        // Codes 0 and 14 return at once, with no change to layers, paths or rotation state.
        if (rotateFlipType == 0 || rotateFlipType == 14) {
            return;
        }
        ItemList<PsdLayer> layers = new ItemList<PsdLayer>(page.getLayers());
        // A page with no layers is rotated as a single image and skips the path and rotation-state
        // steps below.
        if (layers.size() == 0) {
            page.applyRotateFlip(rotateFlipType);
            return;
        }
        Iterator<PsdLayer> iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                PsdLayer layer = iterator.next();
                Point2 offset = Point2.getEmpty();
                // The page size after the rotate-flip, recomputed for each layer from the page's
                // current width and height.
                Point2 size = PointRotateFlipTransform.getRotateFlipSize(page.getWidth(), page.getHeight(), rotateFlipType).Clone();
                // Each layer goes through both applyRotation overloads: first with Point2 offset
                // and size, then with PointD values built from the same size.
                ResourceInitializer.applyRotation(layer, rotateFlipType, offset.Clone(), size.Clone());
                ResourceInitializer.applyRotation(layer, rotateFlipType, PointD.getEmpty().toPoint(),
                        new PointD(size.Clone()));
            }
        } finally {
            // The iterator is disposed in finally, if it is Disposable, even when a layer's
            // rotation throws.
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Paths are rotated after all layers, using the page width and height as read at this
        // point.
        rotateShapes(rotateFlipType);

        // An odd code swaps the current and previous rotation values. resizeBy stores the width in
        // current and the height in previous, so current 300 and previous 200 become 200 and 300.
        if (isOddRotation(rotateFlipType)) {
            int prev = page.getRotationState().getPreviousRotation();
            page.getRotationState().setPreviousRotation(page.getRotationState().getCurrentRotation());
            page.getRotationState().setCurrentRotation(prev);
        }
    }

    /**
     * Only resource blocks that are PathsHolder instances are touched, and each gets its own
     * PathTransformer built with the page size.
     */
    private void rotateShapes(int rotateFlipType) {
        for (ResourceBlock2 block : page.getResourceBlocks()) {
            if (TypeHelper.isInstance(block, PathsHolder.class)) {
                PathTransformer transformer = new PathTransformer((PathsHolder) block, page.getWidth(), page.getHeight());
                transformer.rotateFlip(rotateFlipType);
            }
        }
    }

    @Override
    public final void resize(int width, int height, int resizeType) {
        // Factors are old size over new size: shrinking a 200-pixel-wide page to 100 gives sx =
        // 2.0. A target of 0 gives an infinite factor rather than an exception, because the
        // division is done in double.
        double sx = (double) page.getWidth() / width;
        double sy = (double) page.getHeight() / height;
        resizeBy(width, height, sx, sy, resizeType);
    }

    @Override
    public final void scale(double scaleX, double scaleY, int resizeType) {
        // The target size is derived the other way round: a 200 by 100 page with scaleX 2 and
        // scaleY 4 gives round(100) by round(25), and the same factors go to resizeBy.
        resizeBy(TypeHelper.toInt(MathHelper.round(page.getWidth() / scaleX)),
                TypeHelper.toInt(MathHelper.round(page.getHeight() / scaleY)),
                scaleX, scaleY, resizeType);
    }

    private void resizeBy(int width, int height, double dx, double dy, int method) {
        // The whole pass, from layer bounds to rotation state and data provider, runs while
        // holding the page's sync root.
        synchronized (page.syncRoot) {
            PsdLayer[] layers = page.getLayers();
            // The center comes from the page size before any layer is resized, so every layer
            // scales about the old center.
            RectangleTransform transform = new RectangleTransform(
                    TypeHelper.toInt(MathHelper.round(page.getWidth() / 2.0)),
                    TypeHelper.toInt(MathHelper.round(page.getHeight() / 2.0)));

            // With no layers, the page pixels are resampled directly, and the rotation state and
            // data provider stay as they were.
            if (layers.length == 0) {
                ImageResizer.applyFilter(page, width, height, method);
                return;
            }
            for (PsdLayer layer : layers) {
                // Groups and layers with empty bounds are still resized, but they never have their
                // bounds set here.
                boolean hasBounds = !layer.getBounds().isEmpty() && !TypeHelper.isInstance(layer, LayerGroup.class);
                ResourceInitializer initializer = TypeHelper
                        .asType(layer.getInitializer(), ResourceInitializer.class);

                Rectangle2 scaledBounds = transformBounds(transform, layer.getRectangle().Clone().Clone(), dx, dy).Clone();

                // The initializer gets the new bounds before the layer is resized; a layer whose
                // initializer is not a ResourceInitializer skips this step.
                if (hasBounds && initializer != null) {
                    initializer.setBounds(scaledBounds.Clone());
                }

                layer.resize(dx, dy, method);

                // If the layer's own resize left a rectangle other than the expected one, the
                // scaled bounds are imposed, so every layer with bounds ends with exactly the
                // scaled box.
                if (hasBounds && Rectangle2.op_Inequality(layer.getRectangle(), scaledBounds)) {
                    layer.setBounds(scaledBounds.Clone());
                }
            }

            // The new width and height go into the current and previous rotation slots, which
            // rotateFlip swaps on odd codes.
            page.getRotationState().setCurrentRotation(width);
            page.getRotationState().setPreviousRotation(height);
            // A new data provider over the page replaces the old one once all layers have changed.
            PixelBlender.ImageDataProvider provider = new PixelBlender.ImageDataProvider(page);
            page.setDataProvider(provider);
        }
    }

    @Override
    public final void rotate(float angle, boolean fixDimensionsRatio, Color2 fillColor) {
        for (PsdLayer layer : page.getLayers()) {
            // The layer's center is taken before rotation: a rect at left 10 and top 20, 100 wide
            // and 40 tall, gives center (60, 40).
            Rectangle2 rect = layer.getRectangle().Clone();
            PointD translation = new PointD();
            PointD center = new PointD(
                    rect.getLeft() + (rect.getWidth() / 2.0), rect.getTop() + (rect.getHeight() / 2.0));

            // Bounds are set to the whole page before the layer is rotated.
            ResourceInitializer.setLayerBounds(layer, page.getBounds().Clone());
            layer.rotate(angle, fixDimensionsRatio, fillColor.Clone());

            ResourceInitializer.setLayerColor(layer, fillColor.Clone());

            // With a fixed ratio, the translation comes from the offset between the layer's new
            // center and its old one; otherwise it stays as new PointD() made it.
            if (fixDimensionsRatio) {
                PointD
                        .offset(new PointD(layer.getLeft() + (layer.getWidth() / 2.0),
                                layer.getTop() + (layer.getHeight() / 2.0)), center).assignTo(translation);
            }
            // Each layer's angle, old center and translation go to applyScale.
            ResourceInitializer.applyScale(layer, angle, center.toPoint(), translation.toPoint());
        }
    }

    @Override
    public final void clipTo(Rectangle2 rectangle) {
    }
}
