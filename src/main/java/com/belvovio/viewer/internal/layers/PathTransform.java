/*
 * Applies raster operations to a vector path so that it stays aligned with a transformed image.
 * rotateFlip and applyBounds rewrite the knots of each CurveSegment in place; resizing throws and
 * effects do nothing. Knot coordinates span a fixed integer range of 16777214 units across the
 * image and are stored with X and Y swapped. Both rewriting operations read the modified flag
 * first and, if the path was not already modified, save the new knots as its original afterwards.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.bundled.engine.imaging.formats.psd.paths.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.bundled.engine.imaging.formats.psd.paths.CurveSegment;
import com.belvovio.viewer.internal.bundled.engine.imaging.formats.psd.paths.DiagonalPaintContext;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.geometry8.RotateFlipPoint;

/**
 * Vector path transformation.
 */
public class PathTransform implements RasterCache {
    private static final int MAX_COORD = 8388607;
    private final AntiDiagonalPaintContext path;
    private final int height;
    /**
     * Image size in pixels, used only by applyBounds to turn pixel bounds into path units.
     */
    private final int width;

    /**
     * @param shape    Vector path.
     * @param width    Original width.
     * @param height   Original height.
     */
    public PathTransform(AntiDiagonalPaintContext shape, int width, int height) {
        path = shape;
        this.width = width;
        this.height = height;
    }

    /**
     * Rotate/flip operation.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        boolean wasModified = isSuspended();

        DiagonalPaintContext[] paths = path.getPaths();
        RotateFlipPoint matrix =
                new RotateFlipPoint(0.0F, 0.0F);
        // The rotated size of the full coordinate square is added as an offset to every
        // transformed knot.
        Point2 offset =
                RotateFlipPoint.rotatedSize(16777214, 16777214, rotateFlipType);
        for (final DiagonalPaintContext p : paths) {
            if (TypeHelper.isInstanceOf(p, CurveSegment.class)) {
                final CurveSegment c = (CurveSegment) p;
                Point2[] knots = c.getKnots();
                // Each CurveSegment must have at least three knots; only the first three are read
                // and replaced.
                Point2[] oknots = new Point2[3];
                // knots are read and written with X and Y swapped
                for (int i = 0; i < 3; i++) {
                    matrix.setSource(Point2.toPointF(new Point2(knots[i].getY(), knots[i].getX())));
                    matrix.rotateFlip(rotateFlipType);
                    Point2 dst = Point2.fromPointF(matrix.getTransformed());
                    oknots[i] = new Point2(dst.getY() + offset.getY(), dst.getX() + offset.getX());
                }
                c.setKnots(oknots);
            }
        }

        // Checked before editing: a path that was already modified keeps its saved original,
        // otherwise the rotated knots become the new original.
        if (!wasModified) {
            resume();
        }
    }

    /**
     * Resize operation.
     */
    @Override
    public final void resize(int newWidth, int newHeight, int interpolationType) {
        throw new NotImplementedException();
    }

    /**
     * Resize operation.
     */
    @Override
    public final void resizeByRatio(double scaleX, double scaleY, int interpolationType) {
        throw new NotImplementedException();
    }

    /**
     * Effect operation
     */
    @Override
    public final void applyEffect(float opacity, boolean invertAlpha, Color2 maskColor) {
        // effects not applied
    }

    /**
     * Bounds operation
     */
    @Override
    public final void applyBounds(Rectangle2 bounds) {
        boolean isModified = isSuspended();
        DiagonalPaintContext[] paths = path.getPaths();
        int coordRange = 16777214;
        // Example: width 200 with bounds left 50 and width 100 gives scaleX 2 and cutX
        // 50/200*2*16777214 = 8388607. A knot at the image middle, 8388607, then maps to
        // 8388607*2-8388607 = 8388607, the middle of the bounds.
        double scaleX = (double) width / bounds.getWidth();
        double scaleY = (double) height / bounds.getHeight();
        double cutX = (double) bounds.getLeft() / width * scaleX * coordRange;
        double cutY = (double) bounds.getTop() / height * scaleY * coordRange;
        for (final DiagonalPaintContext p : paths) {
            if (TypeHelper.isInstanceOf(p, CurveSegment.class)) {
                final CurveSegment c = (CurveSegment) p;
                Point2[] knots = c.getKnots();
                Point2[] oknots = new Point2[3];
                for (int i = 0; i < 3; i++) {
                    // Un-swapped as in rotateFlip, then scaled, shifted by the cut and converted
                    // with TypeHelper.toInt32 before being swapped back.
                    Point2 src = new Point2(knots[i].getY(), knots[i].getX());
                    oknots[i] = new Point2(TypeHelper.toInt32(src.getY() * scaleY - cutY), TypeHelper.toInt32(src.getX() * scaleX - cutX));
                }
                c.setKnots(oknots);
            }
        }

        if (!isModified) {
            resume();
        }
    }

    /**
     * Test if path records were modified.
     */
    private boolean isSuspended() {
        // Paths that are not PathRecordBase count as unmodified, and resume does nothing for them.
        final PathRecordBase pathbase = TypeHelper.tryCast(path, PathRecordBase.class);
        return pathbase != null ? pathbase.isModified() : false;
    }

    /**
     * Saves the path records as original.
     */
    private void resume() {
        final PathRecordBase pathbase = TypeHelper.tryCast(path, PathRecordBase.class);
        if (pathbase != null) {
            pathbase.saveOriginal();
        }
    }
}
