/*
 * Rasterizes a layer's vector paths into the given cached image over a requested area. For each
 * path it fills the pixels inside the path's curves and, when the stroke is enabled, draws the
 * curves as edges. Knot coordinates become pixel positions by dividing by MAX_COLOR_VALUE over the
 * canvas size and subtracting the clip area's origin. The resulting cubic curves go into points,
 * while bounds gathers their extent. The interior pass runs an even-odd crossing test against
 * points over that extent, so points and bounds must be built for a path before painting and
 * emptied before the next path.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.c.Stroke;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.psd.imageresources.Path2;
import com.belvovio.viewer.internal.psd.imageresources.PathContainer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillProperties;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.BezierMath;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IBitDepthSettings;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.ICurveSettings;
import com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IRasterTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.painting.RegionPainter;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

public class ShapeFillProcessor extends DisposableResource implements PaintOperation {
    /**
     * Equals 16776960. A canvas height of 1000 gives scaleY 16776, which maps a knot value of
     * 8388480 to about row 500.
     */
    private static final int MAX_COLOR_VALUE = 65535 * 256;

    private final CachedImage raster;
    private final PathContainer path;
    /**
     * Holds the constructor's stroke argument, while strokeFill holds its fill argument. process
     * builds the pen and the antialiasing flag from this field and the painter's own source from
     * strokeFill.
     */
    private final Stroke fill;
    private Size2 canvasSize;
    private Rectangle2 clipArea;
    private FillProperties strokeFill;

    /**
     * Extent of the current path, stored as min first, min second, max first and max second
     * coordinate. It starts at zero and resetBounds returns it to zero, so the extent always
     * includes the origin: knots spanning 10..50 give 0..50.
     */
    private final float[] bounds = new float[4];
    /**
     * One entry per cubic curve of the current path: eight floats, for four control points each
     * given as first then second coordinate, already shifted by addEdge.
     */
    private final EntryIterable<float[]> points = new EntryIterable<float[]>();

    private static final float MIN_OFFSET = -0.5f;
    private static final float MAX_OFFSET = 1.5f;

    public ShapeFillProcessor(CachedImage image, Size2 canvasSize, PathContainer path, Stroke stroke, FillProperties fill, Rectangle2 clipArea) {
        this.raster = image;
        this.canvasSize = canvasSize;
        this.path = path;
        this.fill = stroke;
        this.strokeFill = fill;
        this.clipArea = clipArea;
    }

    @Override
    public final void process(Rectangle2 area) {
        int clipY = clipArea.getY();
        int clipX = clipArea.getX();

        // Integer division, so a canvas of zero height or width throws ArithmeticException here.
        int scaleY = MAX_COLOR_VALUE / canvasSize.getHeight();
        int scaleX = MAX_COLOR_VALUE / canvasSize.getWidth();

        // Source for the stroke's own fill, used as the pen's settings. The source built from
        // strokeFill below goes to RegionPainter directly.
        IBitDepthSettings region = createFillPainter(area, fill.getFill(), clipY, clipX);

        ICurveSettings pen = new SoftBrush(this.fill);
        pen.setSettings(region);

        IBitDepthSettings stroke = createFillPainter(area, this.strokeFill, clipY, clipX);

        // Paths are painted into this buffer for area, and its pixels are saved into the cached
        // image only after the loop.
        IRasterTransform raster = new RectangularPixelBuffer(area);

        RegionPainter painter = new RegionPainter(
                RectangleF2.fromRectangle(area),
                raster,
                stroke,
                pen,
                1852797549L,
                fill.isAntiAliased());

        // Order matters for each path: build curves and bounds, fill the interior from them, zero
        // bounds before the next path accumulates, draw edges, then clear points so the next
        // inside test sees only its own curves.
        for (Path2 r : this.path.getPaths()) {
            addPathSegments(r, clipY, clipX, scaleY, scaleX);
            fillInteriorPixels(painter);
            resetBounds();
            fillPathEdges(r, painter);
            points.clear();
        }
        int[] processedPixels = raster.getRegion(area);
        this.raster.saveArgb32Pixels(area, processedPixels);
    }

    @Override
    protected void releaseManagedResources() {
        if (raster != null) {
            raster.dispose();
        }

        super.releaseManagedResources();
    }

    private void fillPathEdges(Path2 pathInfo, RegionPainter painter) {
        // For an open path, skips the last stored curve, the straight closing segment that
        // addPathSegments appends only for the interior test. An open path of 3 knots stores 3
        // curves and draws 2; a closed one draws all 3.
        if (fill.getEnabled()) {
            int bound = pathInfo.isClosed() ? points.size() : (points.size() - 1);
            for (int i = 0; i < bound; i++) {
                painter.addEdge(
                        TypeHelper.toInt(points.get_Item(i)[0]),
                        TypeHelper.toInt(points.get_Item(i)[1]),
                        TypeHelper.toInt(points.get_Item(i)[2]),
                        TypeHelper.toInt(points.get_Item(i)[3]),
                        TypeHelper.toInt(points.get_Item(i)[4]),
                        TypeHelper.toInt(points.get_Item(i)[5]),
                        TypeHelper.toInt(points.get_Item(i)[6]),
                        TypeHelper.toInt(points.get_Item(i)[7]));
            }
        }
    }

    private void fillInteriorPixels(RegionPainter painter) {
        // Walks every pixel of the bounds rectangle, ends excluded, and paints each one the
        // even-odd test accepts; a width of 50 from 0 visits columns 0 to 49. The loop variable x
        // runs over rows and y over columns, and both calls pass the column first.
        Rectangle2 bounds = new Rectangle2(
                TypeHelper.toInt(this.bounds[0]),
                TypeHelper.toInt(this.bounds[1]),
                TypeHelper.toInt(this.bounds[2] - this.bounds[0]),
                TypeHelper.toInt(this.bounds[3] - this.bounds[1]));
        for (int x = bounds.getTop(); x < bounds.getHeight() + bounds.getTop(); x++) {
            for (int y = bounds.getLeft(); y < bounds.getWidth() + bounds.getLeft(); y++) {
                if (isInsidePixel(y, x)) {
                    painter.paintPixel(y, x, (byte) 0);
                }
            }
        }
    }

    private void addPathSegments(Path2 pathInfo, int clipY, int clipX, int scaleY, int scaleX) {
        // Turns each pair of consecutive knots into a cubic: point [1] of each knot is a curve
        // end, point [2] the control leaving it, and the next knot's point [0] the control
        // entering. Each getY value, divided by scaleX and shifted by clipX, becomes a first
        // coordinate; each getX value, over scaleY minus clipY, becomes a second. Fewer than two
        // knots add no curves and leave bounds unchanged.
        BezierKnotRecord[] knots = pathInfo.getKnots();
        if (knots.length > 1) {
            for (int i = 0; i < knots.length - 1; i++) {
                BezierKnotRecord curKnot = knots[i];
                BezierKnotRecord nextKnot = knots[i + 1];
                addEdge(
                        curKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        curKnot.getKnotPoints()[1].getX() / scaleY - clipY,
                        curKnot.getKnotPoints()[2].getY() / scaleX - clipX,
                        curKnot.getKnotPoints()[2].getX() / scaleY - clipY,
                        nextKnot.getKnotPoints()[0].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[0].getX() / scaleY - clipY,
                        nextKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[1].getX() / scaleY - clipY);
                expandBounds(curKnot, scaleY, scaleX, clipY, clipX);
            }
            // The loop widens bounds only for the current knot, so the last knot is added here.
            expandBounds(knots[knots.length - 1], scaleY, scaleX, clipY, clipX);

            // A closed path gets a real curve from the last knot back to the first, using their
            // control points.
            if (pathInfo.isClosed() == true) {
                BezierKnotRecord curKnot = knots[knots.length - 1];
                BezierKnotRecord nextKnot = knots[0];
                addEdge(
                        curKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        curKnot.getKnotPoints()[1].getX() / scaleY - clipY,
                        curKnot.getKnotPoints()[2].getY() / scaleX - clipX,
                        curKnot.getKnotPoints()[2].getX() / scaleY - clipY,
                        nextKnot.getKnotPoints()[0].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[0].getX() / scaleY - clipY,
                        nextKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[1].getX() / scaleY - clipY);
            } else {
                // An open path gets a straight segment from the first knot's point [1] to the last
                // knot's point [1], with three coincident control points, so the crossing test
                // sees a closed outline.
                BezierKnotRecord curKnot = knots[knots.length - 1];
                BezierKnotRecord nextKnot = knots[0];
                addEdge(
                        nextKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[1].getX() / scaleY - clipY,
                        nextKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[1].getX() / scaleY - clipY,
                        nextKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        nextKnot.getKnotPoints()[1].getX() / scaleY - clipY,
                        curKnot.getKnotPoints()[1].getY() / scaleX - clipX,
                        curKnot.getKnotPoints()[1].getX() / scaleY - clipY);
            }
        }
    }

    // even-odd test: counts the crossings of all curves with a line from a far outside point to the pixel
    private boolean isInsidePixel(int x, int y) {
        int n = 0;
        for (int i = 0; i < points.size(); i++) {
            float[] points = this.points.get_Item(i);
            // Each curve's second coordinates make dx and its first coordinates make dy, and the
            // intersections of every curve of the path are summed.
            double[] dx = BezierMath.bezierPolynomial(
                    points[1],
                    points[3],
                    points[5],
                    points[7]);
            double[] dy = BezierMath.bezierPolynomial(
                    points[0],
                    points[2],
                    points[4],
                    points[6]);
            n += BezierMath.intersectCurveLine(dy, dx, -2.147483648E9, -2.147483648E9, x, y).size();
        }

        // A total of 3 counts as inside; a total of 2 counts as outside.
        return n % 2 == 1;
    }

    private void expandBounds(BezierKnotRecord record, int scaleY, int scaleX, int clipY, int clipX) {
        // Widens bounds with all three points of the knot, mapped the same way as in
        // addPathSegments.
        for (int i = 0; i < record.getKnotPoints().length; i++) {
            this.bounds[0] = MathUtils.min(record.getKnotPoints()[i].getY() / scaleX - clipX, this.bounds[0]);
            this.bounds[1] = MathUtils.min(record.getKnotPoints()[i].getX() / scaleY - clipY, this.bounds[1]);
            this.bounds[2] = MathUtils.max(record.getKnotPoints()[i].getY() / scaleX - clipX, this.bounds[2]);
            this.bounds[3] = MathUtils.max(record.getKnotPoints()[i].getX() / scaleY - clipY, this.bounds[3]);
        }
    }

    private void resetBounds() {
        this.bounds[0] = 0;
        this.bounds[1] = 0;
        this.bounds[2] = 0;
        this.bounds[3] = 0;
    }

    private void addEdge(float y0, float x0, float y1, float x1, float y2, float x2, float y3, float x3) {
        // Shifts every first coordinate by -0.5 and every second one by +1.5, so (10, 20) is
        // stored as (9.5, 21.5). The interior test and the edge drawing both use the shifted
        // values.
        points.addItem(new float[]{
                y0 + MIN_OFFSET, x0 + MAX_OFFSET,
                y1 + MIN_OFFSET, x1 + MAX_OFFSET,
                y2 + MIN_OFFSET, x2 + MAX_OFFSET,
                y3 + MIN_OFFSET, x3 + MAX_OFFSET
        });
    }

    private IBitDepthSettings createFillPainter(Rectangle2 area, FillProperties fillColor, int clipY, int clipX) {
        // Type 0 copies the solid color into a new SolidFill. Type 1 builds a PatternFillSource
        // from the GradientFill over a rectangle at the origin sized like area. Type 2 builds a
        // MaskBuffer from the PatternFill. A null fill gives null; any other code throws
        // ArgumentOutOfRangeException.
        IBitDepthSettings property = null;
        if (fillColor != null) {
            switch (fillColor.getFillType()) {
                case 0: {
                    SolidFill solid = new SolidFill();
                    solid.setColor(((SolidFill) fillColor).getColor());
                    property = new SolidColorSource(solid);
                    break;
                }
                case 1: {
                    property = new PatternFillSource(new Rectangle2(0, 0, area.getWidth(), area.getHeight()), (GradientFill) fillColor, clipY, clipX, this.canvasSize);
                    break;
                }
                case 2: {
                    property = new MaskBuffer(area, (PatternFill) fillColor);
                    break;
                }
                default:
                    throw new ArgumentOutOfRangeException("Unknown type of FillType");
            }
        }

        return property;
    }
}
