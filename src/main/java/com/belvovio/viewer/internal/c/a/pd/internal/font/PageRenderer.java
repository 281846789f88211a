/*
 * Rasterizes the path of a DrawingObject into a BitmapBuffer at the given resolution and scale.
 * render builds the bitmap and sets its origin. When RenderSettings is enabled and the object
 * carries item lists, render first snaps their ranges to the pixel grid with alignItems, then
 * moves the path points onto them with scaleElements, changing the object in place. Drawing then
 * walks the segments with a pen position, samples lines and cubic curves in outline units, and
 * turns each sample into a pixel through plotPixel or plotPixelOffset. A unit becomes a pixel by
 * multiplying by the bitmap's pixel length and dividing by the getFlags value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

class PageRenderer {
    /**
     * Source of the path; render and its helpers use its getFlags value as the unit divisor and
     * edit its ranges and segments in place.
     */
    private DrawingObject drawingObject;
    /**
     * Passed to the bitmap; convertToPixels multiplies it by scale and divides by 72, the number
     * of points per inch.
     */
    private int resolution;
    private double scale;

    public PageRenderer(DrawingObject drawingObject, int resolution, double scale) {
        this.drawingObject = drawingObject;
        this.resolution = resolution;
        this.scale = scale;
    }

    public BitmapBuffer render() {
        BitmapBuffer bmp = new BitmapBuffer(resolution, this.scale);

        // Divisor for every units-to-pixels conversion; a value of zero makes the integer
        // divisions below throw ArithmeticException.
        int emSize = this.drawingObject.getFlags();
        double multiplier = bmp.getPixelLength();

        // The product is cast to int before an integer division, so the result is truncated twice;
        // e.g. left 130, pixel length 20 and divisor 1000 give 2600 / 1000 = 2. The skew below is
        // converted the same way.
        bmp.setOriginX((int) (this.drawingObject.getCachedLeft() * multiplier) / emSize);
        bmp.setOriginY((int) (this.drawingObject.getCachedTop() * multiplier) / emSize);
        bmp.setLastValue((int) (this.drawingObject.getSkew() * multiplier) / emSize);

        // Alignment runs before scaleElements because resolveOverlap shifts points by the offsets
        // that alignItems stores in each range. Each matrix entry is cast to ItemList, so an entry
        // of any other type throws ClassCastException.
        if (RenderSettings.getInstance().isEnabled() && drawingObject.getMatrix().size() > 0) {
            Iterator iterator = this.drawingObject.getMatrix().iterator();
            while (iterator.hasNext()) {
                alignItems((ItemList) iterator.next(), bmp);
            }

            scaleElements(this.drawingObject.getElements().getSegments());
        }

        // Drawing has its own switch; with hinting off, no bits are set here and only the origin
        // and last value are filled in.
        if (RenderSettings.getInstance().isHinting()) {
            drawBlock(this.drawingObject.getElements(), bmp, emSize, multiplier);
        }

        return bmp;
    }

    /**
     * Example: point 500, scale 1, resolution 144 and divisor 1000 give 500 * 2 / 1000 = 1.0; the
     * int cast drops any fraction even though a double is returned.
     */
    public double convertToPixels(double point) {
        return (int) (point * (this.scale * this.resolution / 72.0d) / this.drawingObject.getFlags());
    }

    /**
     * The pen starts at (0,0). OffsetPoint moves it without drawing, Point2 and Point3 draw a
     * straight line from it, and AffineMatrix3 draws a cubic using its three points as two control
     * points and an end point. Each draw leaves the pen at the segment's end, so a segment drawn
     * before any OffsetPoint starts from the origin.
     */
    private void drawBlock(Block block, BitmapBuffer bmp, int emSize, double multiplier) {
        double lastX = 0;
        double lastY = 0;
        for (PathSegment segment : block.getSegments()) {
            OffsetPoint m;
            if ((m = TypeHelper.tryCast(segment, OffsetPoint.class)) != null) {
                lastX = m.getX();
                lastY = m.getY();
            }

            Point2 l;
            if ((l = TypeHelper.tryCast(segment, Point2.class)) != null) {
                drawLine(bmp, multiplier, emSize, lastX, lastY, l.getX(), l.getY());
                lastX = l.getX();
                lastY = l.getY();
            }

            Point3 point3;
            if ((point3 = TypeHelper.tryCast(segment, Point3.class)) != null) {
                drawLine(bmp, multiplier, emSize, lastX, lastY, point3.getX(), point3.getY());
                lastX = point3.getX();
                lastY = point3.getY();
            }

            AffineMatrix3 p;
            if ((p = TypeHelper.tryCast(segment, AffineMatrix3.class)) != null) {
                drawCurve(bmp, multiplier, emSize,
                        lastX, lastY, p.getX1(), p.getY1(), p.getX2(), p.getY2(), p.getX3(), p.getY3());
                lastX = p.getX3();
                lastY = p.getY3();
            }
        }
    }

    /**
     * Steps along x by RenderSettings.getScale, or along y when the line is vertical. The first
     * two samples only seed the previous position used for direction, so a line shorter than two
     * steps plots nothing.
     */
    private void drawLine(BitmapBuffer bmp, double multiplier, int emSize,
                          double x1, double y1, double x2, double y2) {
        double lastX = 0;
        double lastY = 0;
        int xpoints = 0;

        if (x1 != x2) {
            for (double x = x1;
                    (x2 > x1) ? x <= x2 : x >= x2;
                    x += (x2 > x1) ? RenderSettings.getInstance().getScale() : -RenderSettings.getInstance()
                            .getScale()) {
                // Linear interpolation; from (0,0) to (10,20), x = 5 gives y = 10.
                double y = (y2 - y1) * ((x - x1) / (x2 - x1)) + y1;

                // The direction flags compare each sample with the one before it and choose the
                // pixel window in plotPixel.
                if (xpoints > 1) {
                    plotPixel(bmp, multiplier, emSize, x, y, x > lastX,
                            y > lastY);
                }

                lastX = x;
                lastY = y;
                xpoints++;
            }
        } else {
            for (double y = y1;
                    (y2 > y1) ? y <= y2 : y >= y2;
                    y += (y2 > y1) ? RenderSettings.getInstance().getScale() : -RenderSettings.getInstance()
                            .getScale()) {
                // Here lastX is always x1 once set, so the x-direction flag is false for every
                // plotted sample.
                if (xpoints > 1) {
                    plotPixel(bmp, multiplier, emSize, x1, y, x1 > lastX, y > lastY);
                }

                lastX = x1;
                lastY = y;
                xpoints++;
            }
        }
    }

    // Samples the cubic Bezier curve at evenly spaced parameter values.
    public void drawCurve(BitmapBuffer bmp, double multiplier, int emSize, double x0, double y0, double x1, double y1,
                          double x2, double y2, double x3, double y3) {
        double x = x0;
        double y = y0;
        double lastX = 0, lastY = 0;
        double ax, bx, ay, by, cx, cy, dx, dy;

        // Converts the control points into coefficients so that B(t) = a t^3 + b t^2 + c t + P0;
        // at t = 1 the sum is exactly P3.
        cx = 3.0d * (x1 - x);
        cy = 3.0d * (y1 - y);
        bx = 3.0d * (x2 - x1) - cx;
        by = 3.0d * (y2 - y1) - cy;
        ax = x3 - x - cx - bx;
        ay = y3 - y - cy - by;

        // The limit setting is the sample count n, and dt = 1/(n-1) puts the samples from t = 0 to
        // t = 1 inclusive; e.g. n = 5 gives 0, 0.25, 0.5, 0.75 and 1.
        int n = (int) RenderSettings.getInstance().getLimit();
        double dt = 1.0d / (n - 1.0d);
        for (int p = 0; p < n; p++) {
            double t = dt * p;
            dx = ax * MathHelper.pow(t, 3.0d) + bx * MathHelper.pow(t, 2.0d) + cx * (t) +
                    x;
            dy = ay * MathHelper.pow(t, 3.0d) + by * MathHelper.pow(t, 2.0d) + cy * (t) +
                    y;

            // As in drawLine, the first two samples only seed direction; with n = 5, the points at
            // t = 0.5, 0.75 and 1 are plotted.
            if (p > 1) {
                plotPixelOffset(bmp, multiplier, emSize, dx, dy, dx > lastX,
                        dy > lastY);
            }

            lastX = dx;
            lastY = dy;
        }
    }

    /**
     * Converts a sample to pixel space and sets the pixel containing it only when the fraction
     * inside that pixel falls in a window picked by direction; the four branches cover every flag
     * combination. Example: both increasing, pixel position (3.4, 7.2) gives fractions 0.4 and
     * 0.2, which pass dx > 0.2 and dy < 0.5, so bit (3,7) is set.
     */
    private void plotPixel(BitmapBuffer bmp, double multiplier, int emSize,
                           double x, double y, boolean xofs, boolean yofs) {
        // The dirty setting inverts both flags, so each direction uses the window of the opposite
        // one.
        if (RenderSettings.getInstance().isDirty()) {
            xofs = !xofs;
            yofs = !yofs;
        }

        double ip_x = x * multiplier / emSize;
        double ip_y = y * multiplier / emSize;

        // The int cast truncates toward zero, so abs keeps the fraction positive for negative
        // positions: -2.3 gives 0.3.
        double dx = MathHelper.abs(ip_x - (int) ip_x);
        double dy = MathHelper.abs(ip_y - (int) ip_y);

        if (yofs && xofs) {
            if (dx > 0.2 && dy < 0.5) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        } else if (yofs && !xofs) {
            if (dx > 0.3d && dy > 0.5d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        } else if (!yofs && xofs) {
            if (dx < 0.7d && dy < 0.5d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        } else if (!yofs && !xofs) {
            if (dx < 0.9d && dy > 0.5d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        }
    }

    /**
     * Uses the same conversion and flag inversion as plotPixel with different thresholds;
     * drawCurve plots every curve sample through it.
     */
    private void plotPixelOffset(BitmapBuffer bmp, double multiplier, int emSize,
                                 double x, double y, boolean xofs, boolean yofs) {
        if (RenderSettings.getInstance().isDirty()) {
            xofs = !xofs;
            yofs = !yofs;
        }

        double ip_x = x * multiplier / emSize;
        double ip_y = y * multiplier / emSize;

        double dx = MathHelper.abs(ip_x - (int) ip_x);
        double dy = MathHelper.abs(ip_y - (int) ip_y);

        if (yofs && xofs) {
            if (dx > 0.2d && dy < 0.3d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            } else if (dx > 0.5d && dy < 0.3d) {
                bmp.setBit((int) ip_x, (int) ip_y + 1);
            }
        } else if (yofs && !xofs) {
            if (dx > 0.5d && dy > 0.5d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        } else if (!yofs && xofs) {
            if (dx < 0.7d && dy < 0.5d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        } else if (!yofs && !xofs) {
            if (dx < 0.6d && dy > 0.5d) {
                bmp.setBit((int) ip_x, (int) ip_y);
            }
        }
    }

    /**
     * Y is snapped first through snapToItems, and then x goes through resolveOverlap, which
     * compares the already-snapped y with other segments. Because of the continue statements, only
     * the first matching type is handled, and segments without an item list are left as they are.
     * Edits are made in place, so later segments see earlier moves, and resolveOverlap may also
     * shift another segment's x.
     */
    private void scaleElements(ElementList elements) {
        for (PathSegment segment : elements) {
            OffsetPoint m;
            if ((m = TypeHelper.tryCast(segment, OffsetPoint.class)) != null) {
                if (m.getMatrix() != null) {
                    m.setY(snapToItems(m, m.getMatrix(), m.getY()));
                    m.setX(resolveOverlap(m, m.getMatrix(), m.getX(), m.getY(),
                            this.drawingObject.getElements().getSegments()));
                }
                continue;
            }

            Point2 l;
            if ((l = TypeHelper.tryCast(segment, Point2.class)) != null) {
                if (l.getTransform() != null) {
                    l.setY(snapToItems(l, l.getTransform(), l.getY()));
                    l.setX(resolveOverlap(l, l.getTransform(), l.getX(), l.getY(),
                            this.drawingObject.getElements().getSegments()));
                }
                continue;
            }

            AffineMatrix3 p;
            if ((p = TypeHelper.tryCast(segment, AffineMatrix3.class)) != null) {
                if (p.getMatrix() != null) {
                    p.setY1(snapToItems(p, p.getMatrix(), p.getY1()));
                    p.setX1(resolveOverlap(p, p.getMatrix(), p.getX1(), p.getY1(),
                            this.drawingObject.getElements().getSegments()));

                    // Each point of a curve is snapped on its own against the same item list.
                    p.setY2(snapToItems(p, p.getMatrix(), p.getY2()));
                    p.setX2(resolveOverlap(p, p.getMatrix(), p.getX2(), p.getY2(),
                            this.drawingObject.getElements().getSegments()));

                    p.setY3(snapToItems(p, p.getMatrix(), p.getY3()));
                    p.setX3(resolveOverlap(p, p.getMatrix(), p.getX3(), p.getY3(),
                            this.drawingObject.getElements().getSegments()));
                }
                continue;
            }

            Point3 point3;
            if ((point3 = TypeHelper.tryCast(segment, Point3.class)) != null) {
                if (point3.getMatrix() != null) {
                    point3.setY(snapToItems(point3, point3.getMatrix(), point3.getY()));
                    point3.setX(resolveOverlap(point3, point3.getMatrix(), point3.getX(), point3.getY(),
                            this.drawingObject.getElements().getSegments()));
                }
            }
        }
    }

    /**
     * Only ClampedRange2 items count. A point on a range's edge is adjusted by the range itself.
     * With autoFit, the method searches for another point whose y is within the threshold and that
     * lies on the opposite side of the range at the same distance; if one is found, both points
     * move by the range's offset. Example: start 100, span 50, px 90 is 10 before, and a partner
     * at x 160 is 10 after, so both shift. The first match returns; AffineMatrix3 segments are
     * never partners, and with no match px comes back unchanged.
     */
    private double resolveOverlap(PathSegment seg, ItemList items, double px, double py,
                                  ElementList elements) {
        for (Item item : items) {
            ClampedRange2 cr;
            if ((cr = TypeHelper.tryCast(item, ClampedRange2.class)) != null) {
                if (cr.isOnEdge(px)) {
                    return cr.adjust(px);
                } else if (RenderSettings.getInstance().isAutoFit()) {
					double dist = 0;
                    double dy2 = 0;
                    boolean sgn = false;
                    boolean sgn2 = false;

					// One-element arrays serve as out parameters, since measureGap cannot change
					// the caller's double and boolean locals.
					double[] dist_wrapper = { dist };
					boolean[] sgn_wrapper = { sgn };
                    measureGap(cr, px, dist_wrapper, sgn_wrapper);
					dist = dist_wrapper[0];
					sgn = sgn_wrapper[0];

                    // Shift a segment on the same line that lies equally far on the other side of the range.
                    for (PathSegment otherSeg : elements) {
                        // Matching by identity stops a point from pairing with itself.
                        if (otherSeg == seg) {
                            continue;
                        }

                        OffsetPoint m;
                        if ((m = TypeHelper.tryCast(otherSeg, OffsetPoint.class)) != null) {
                            if (DoubleComparer.approxEquals(py, m.getY(), RenderSettings.getInstance().getThreshold())) {
								double[] dy2_wrapper = { dy2 };
								boolean[] sgn2_wrapper = { sgn2 };
                                measureGap(cr, m.getX(), dy2_wrapper, sgn2_wrapper);
								dy2 = dy2_wrapper[0];
								sgn2 = sgn2_wrapper[0];

                                // Differing flags mean opposite sides; abs is needed because the
                                // gap is negative for a point inside the range.
                                if (sgn != sgn2) {
                                    if (DoubleComparer.approxEquals(MathHelper.abs(dist), MathHelper.abs(dy2), RenderSettings.getInstance().getThreshold())) {
                                        m.setX(m.getX() + cr.getOffset());
                                        return px + cr.getOffset();
                                    }
                                }
                            }
                            continue;
                        }

                        Point2 l;
                        if ((l = TypeHelper.tryCast(otherSeg, Point2.class)) != null) {
                            if (DoubleComparer.approxEquals(py, l.getY(), RenderSettings.getInstance().getThreshold())) {
								double[] dy2_wrapper = { dy2 };
								boolean[] sgn2_wrapper = { sgn2 };
                                measureGap(cr, l.getX(), dy2_wrapper, sgn2_wrapper);
								dy2 = dy2_wrapper[0];
								sgn2 = sgn2_wrapper[0];

                                if (sgn != sgn2) {
                                    if (DoubleComparer.approxEquals(MathHelper.abs(dist), MathHelper.abs(dy2), RenderSettings.getInstance().getThreshold())) {
                                        l.setX(l.getX() + cr.getOffset());
                                        return px + cr.getOffset();
                                    }
                                }
                            }
                            continue;
                        }

                        Point3 point3;
                        if ((point3 = TypeHelper.tryCast(otherSeg, Point3.class)) != null) {
                            if (DoubleComparer.approxEquals(py, point3.getY(), RenderSettings.getInstance().getThreshold())) {
								double[] dy2_wrapper = { dy2 };
								boolean[] sgn2_wrapper = { sgn2 };
                                measureGap(cr, point3.getX(), dy2_wrapper, sgn2_wrapper);
								dy2 = dy2_wrapper[0];
								sgn2 = sgn2_wrapper[0];

                                if (sgn != sgn2) {
                                    if (DoubleComparer.approxEquals(MathHelper.abs(dist), MathHelper.abs(dy2), RenderSettings.getInstance().getThreshold())) {
                                        point3.setX(point3.getX() + cr.getOffset());
                                        return px + cr.getOffset();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return px;
    }

    // Stores the distance from px to the range and whether px lies before its start.
    private void measureGap(ClampedRange2 cr, double px, double[] dist, boolean[] sgn) {
        // Only a point before the start reports true; every other point reports false.
        sgn[0] = false;
        if (px < cr.getStart()) {
            sgn[0] = true;
            dist[0] = cr.getStart() - px;
        } else {
            // At or past the start, the gap is measured from the range end, so a point inside is
            // negative: start 100, span 50 and px 120 give -30.
            dist[0] = px - (cr.getStart() + cr.getSpan());
        }
    }

    /**
     * Returns the clamped value from the first ClampedRange that contains py, or py unchanged when
     * none does. ClampedRange2 items are ignored here, while resolveOverlap ignores ClampedRange,
     * so y follows one kind of range and x the other.
     */
    private double snapToItems(PathSegment seg, ItemList items, double py) {
        for (Item iter : items) {
            ClampedRange cr;
            if ((cr = TypeHelper.tryCast(iter, ClampedRange.class)) != null) {
                if (cr.isInRange(py)) {
                    return cr.clampOffset(py);
                }
            }
        }
        return py;
    }

    // Snaps the edges of each range to the pixel grid.
    private void alignItems(ItemList items, BitmapBuffer bmp) {
        int emSize = this.drawingObject.getFlags();
        double multiplier = bmp.getPixelLength();
        // One pixel in outline units; e.g. divisor 1000 and pixel length 20 give 50.
        double minValue = emSize / multiplier;

        for (Item item : items) {
            double size;
            double spx;
            double pspx;
            double pcx;
            int status;

            ClampedRange cr;
            if ((cr = TypeHelper.tryCast(item, ClampedRange.class)) != null) {
                // Both edges are converted to pixels and rounded, and only the edge nearer a pixel
                // boundary is snapped, with status 1 for the start and 0 for the end. Example:
                // start 122, current end 110, divisor 1000, pixel length 20. The start at 2.44 is
                // 0.44 from 2 and the end at 4.64 is 0.36 from 5, so the end is snapped: current =
                // 250 - 110 - epsilon = 140 - epsilon.
                spx = cr.getStart() * multiplier / emSize;
                pspx = MathHelper.round(spx);
                pcx = (cr.getStart() + cr.getCurrentEnd()) * multiplier / emSize;
                size = MathHelper.round(pcx);

                double epsilon = RenderSettings.getInstance().getEpsilon();
                if (MathHelper.abs(spx - pspx) < MathHelper.abs(pcx - size)) {
                    status = 1;
                    // Epsilon is signed by the range's direction so the snapped edge sits just
                    // inside the range rather than exactly on the grid line.
                    if (cr.getCurrentEnd() < 0) {
                        epsilon = -epsilon;
                    }

                    cr.setCurrent(emSize * pspx / multiplier + epsilon);
					// The offset records how far the start moved; resolveOverlap later adds it to
					// x.
					cr.setOffset(cr.getCurrent() - cr.getStart());
                } else {
                    status = 0;
                    if (cr.getCurrentEnd() > 0) {
                        epsilon = -epsilon;
                    }

					cr.setCurrent(emSize * size / multiplier - cr.getCurrentEnd() + epsilon);
					cr.setOffset(cr.getCurrent() - cr.getStart());
                }

                // With kerning on, an extent over one pixel that exceeds a whole number of pixels
                // by less than half a pixel is cut to that many pixels minus the threshold.
                // Example: minValue 50 and length 110 give total 2 with remainder 10 < 25, so
                // currentEnd becomes 100 - threshold. Only a positive length gets past total > 0.
                if (RenderSettings.getInstance().isKerning() && MathHelper.abs(cr.getLength()) > minValue) {
                    int total = (int) (cr.getLength() / minValue);

                    if (total > 0) {
                        if (cr.getLength() - total * minValue < minValue / 2) {
                            cr.setCurrentEnd(total * minValue - RenderSettings.getInstance().getThreshold());

                            if (cr.getLength() < 0) {
								cr.setCurrentEnd(-cr.getCurrentEnd());
                            }

                            // When the end was the snapped edge, current is moved by the
                            // difference between the length and the new currentEnd.
                            if (status == 0) {
								double distance = MathHelper.abs(cr.getLength() - cr.getCurrentEnd());
								cr.setCurrent(cr.getCurrent() + ((cr.getLength() > 0) ? distance : -distance));
                            }
                        }
                    }
                }
                continue;
            }

            // Same snapping and kerning, with base, size and span in place of current, currentEnd
            // and length.
            ClampedRange2 p;
            if ((p = TypeHelper.tryCast(item, ClampedRange2.class)) != null) {
                spx = p.getStart() * multiplier / emSize;
                pspx = MathHelper.round(spx);
                pcx = (p.getStart() + p.getSize()) * multiplier / emSize;
                size = MathHelper.round(pcx);

                double epsilon = RenderSettings.getInstance().getEpsilon();
                if (MathHelper.abs(spx - pspx) < MathHelper.abs(pcx - size)) {
                    status = 1;
                    if (p.getSize() < 0) {
                        epsilon = -epsilon;
                    }

					p.setBase(emSize * pspx / multiplier + epsilon);
					p.setOffset(p.getBase() - p.getStart());
                } else {
                    status = 0;
                    if (p.getSize() > 0) {
                        epsilon = -epsilon;
                    }

					p.setBase(emSize * size / multiplier - p.getSize() + epsilon);
					p.setOffset(p.getBase() - p.getStart());
                }

                if (RenderSettings.getInstance().isKerning() && MathHelper.abs(p.getSpan()) > minValue) {
                    int total = (int) (p.getSpan() / minValue);

                    if (total > 0) {
                        if (p.getSpan() - total * minValue < minValue / 2) {
                            p.setSize(total * minValue - RenderSettings.getInstance().getThreshold());

                            if (p.getSpan() < 0) {
								p.setSize(-p.getSize());
                            }

                            if (status == 0) {
								double distance = MathHelper.abs(p.getSpan() - p.getSize());
								p.setBase(p.getBase() + ((p.getSpan() > 0) ? distance : -distance));
                            }
                        }
                    }
                }
            }
        }
    }

}
