/*
 * Maps the path points of every BezierKnotRecord in the frame into coordinates relative to a
 * chosen region. transform converts the pixel rectangle to frame fractions once through
 * toNormalized. applyToAnnotations then replaces each record's points with rescaled ones.
 */
package com.belvovio.viewer.internal.transform2;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.shaded.imaging.ps.platform.collections.generic.EntryIterable;

/**
 * Rescales path point coordinates to fractions of a region of the frame, clamped to [0, 1].
 */
public class RegionNormalizer extends PageTransform {

    private static final float zero = 0;

    private static final float one = 1;

    public RegionNormalizer(TiffFrame2 frame) {
        super(frame);
    }

    public final void transform(Rectangle2 rect) {
        applyNormalized(rect);
    }

    private void applyNormalized(Rectangle2 rect) {
        final RectangleF2 normalized = toNormalized(rect);

        // The normalized rectangle is computed once, before the walk, and shared by every record's
        // callback.
        applyToAnnotations(new ValueCallback<BezierKnotRecord>() {

            @Override
            public void invoke(BezierKnotRecord knotRecord) {
                applyToPage(knotRecord, normalized);
            }
        });
    }

    private static void applyToPage(BezierKnotRecord knotRecord, RectangleF2 normalized) {
        knotRecord.setPoints(transformPoints(knotRecord.getPoints(), normalized));
    }

    private static PointF2[] transformPoints(PointF2[] points, RectangleF2 normalized) {
        EntryIterable<PointF2> result = new EntryIterable<PointF2>();
        // Points are added in input order, so the returned array keeps the original order and
        // length.
        for (PointF2 p : points)
            result.addItem(transformPoint(p.copy(), normalized.copy()).copy());
        return result.toArray(new PointF2[0]);
    }

    private static PointF2 transformPoint(PointF2 point, RectangleF2 rect) {
        return new PointF2(
                normalizeCoordinate(point.getX(), rect.getX(), rect.getRight(), rect.getWidth()),
                normalizeCoordinate(point.getY(), rect.getY(), rect.getBottom(), rect.getHeight()));
    }

    private static float normalizeCoordinate(float point, float mn, float mx, float size) {
        // Example with mn 0.25, mx 0.75 and size 0.5: a point at 0.5 gives (0.5 - 0.25) / 0.5 =
        // 0.5, a point at 0.1 gives 0, and a point at 0.9 gives 1.
        return point < mn ? zero : point > mx ? one : (point - mn) / size;
    }

    private RectangleF2 toNormalized(Rectangle2 rect) {
        // Dividing by the frame size turns pixels into fractions. For example, on a 1000 x 500
        // frame, rect (250, 100, 500, 200) becomes (0.25, 0.2, 0.5, 0.4).
        float reverseW = 1 / (float) getFrame().getWidth();
        float reverseH = 1 / (float) getFrame().getHeight();
        return new RectangleF2((float) rect.getX() * reverseW, (float) rect.getY() * reverseH, (float) rect.getWidth() * reverseW, (float) rect.getHeight() * reverseH);
    }
}
