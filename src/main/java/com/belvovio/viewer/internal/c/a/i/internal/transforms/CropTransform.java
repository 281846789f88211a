/*
 * Crops a frame together with the vector paths stored with it. The code treats path points as
 * fractions of the image size, so the pixel crop rectangle is first scaled into that 0 to 1 space.
 * Every point is then clamped and re-expressed relative to the crop box. Only after that is the
 * raster itself cropped, with its data cache detached.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transforms;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.common.paths.PathPointRecord;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions.Action;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class CropTransform extends TransformBase {
    private static final float ZERO = 0.0f;
    private static final float ONE = 1.0f;

    public CropTransform(TiffFrame2 target) {
        super(target);
    }

    public final void crop(final Rectangle2 cropRect) {
        // Must run before the raster crop, because toNormalizedRect divides by the frame's current
        // width and height, which the crop changes.
        applyCropRect(cropRect);
        runWithoutSink(new Action() {
            @Override
            public void invoke() {
                CropTransform.this.getFrame().crop(cropRect);
            }
        });
    }

    private void applyCropRect(final Rectangle2 cropRect) {
        final RectangleF2 normalizedRect = toNormalizedRect(cropRect);
        applyToFrames(new ForEachAction<PathPointRecord>() {
            @Override
            public void invoke(PathPointRecord frame) {
                CropTransform.applyCropToShapes(frame, normalizedRect);
            }
        });
    }

    private static void applyCropToShapes(PathPointRecord shapeFrame, RectangleF2 normalizedRect) {
        shapeFrame.setPathPoints(transformPoints(shapeFrame.getPathPoints(), normalizedRect));
    }

    private static PointF2[] transformPoints(PointF2[] points, RectangleF2 normalizedRect) {
        ObjectList<PointF2> list = new ObjectList<>();
        for (PointF2 pointF2 : points) {
            list.addItem(transformPoint(pointF2, normalizedRect));
        }
        return (PointF2[]) list.toArray(new PointF2[0]);
    }

    private static PointF2 transformPoint(PointF2 point, RectangleF2 normalizedRect) {
        return new PointF2(transformValue(point.getX(), normalizedRect.getX(), normalizedRect.getRight(), normalizedRect.getWidth()), transformValue(point.getY(), normalizedRect.getY(), normalizedRect.getBottom(), normalizedRect.getHeight()));
    }

    /**
     * Values before the crop box clamp to 0 and values past it clamp to 1; for a box starting at
     * 0.1 with width 0.5, a point at 0.35 maps to (0.35 - 0.1) / 0.5 = 0.5.
     */
    private static float transformValue(float value, float cropMin, float cropMax, float normalizeFactor) {
        if (value < cropMin) {
            return ZERO;
        }
        if (value > cropMax) {
            return ONE;
        }
        return (value - cropMin) / normalizeFactor;
    }

    /**
     * Scales pixels to fractions of the frame: region (10, 20, 50, 40) on a 100 by 200 frame
     * becomes (0.1, 0.1, 0.5, 0.2).
     */
    private RectangleF2 toNormalizedRect(Rectangle2 region) {
        float c = ONE / getFrame().getWidth();
        float c2 = ONE / getFrame().getHeight();
        return new RectangleF2(region.getX() * c, region.getY() * c2, region.getWidth() * c, region.getHeight() * c2);
    }
}
