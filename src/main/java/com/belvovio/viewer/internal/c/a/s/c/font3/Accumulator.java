/*
 * Turns glyph outline data held in public arrays into a path of drawing commands. Callers fill
 * endPoints, onCurve, xs, ys and pointCount (createEmpty gives zero-length arrays,
 * createUninitialized leaves them null), then call create, which walks each contour from the point
 * after the previous contour's end up to that contour's endPoints entry. Each contour opens with a
 * GlyphPoint, each on-curve point becomes a PointD, and each run of off-curve points becomes
 * Triangle segments carrying two control points and an end point. A ClosePathPoint ends the
 * contour. copy builds a new instance with its own arrays, so changing the copy leaves the source
 * alone.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class Accumulator extends ObjectFactory {
    private Accumulator() {
    }

    /**
     * Every array gets length zero, so both loops in create run zero times and create adds nothing
     * to what super.create returns.
     */
    public static Accumulator createEmpty() {
        Accumulator result = new Accumulator();
        result.size = 0;
        result.endPoints = new int[result.size];
        result.onCurve = new byte[result.size];
        result.pointCount = 0;
        result.xs = new double[result.size];
        result.ys = new double[result.size];
        result.xSet = new boolean[result.size];
        result.ySet = new boolean[result.size];
        result.tags = new byte[result.size];
        return result;
    }

    /**
     * All array fields stay null here, and create and copy dereference them, so the caller must
     * assign them first.
     */
    public static Accumulator createUninitialized() {
        return new Accumulator();
    }

    public int size;
    /**
     * Index of the last point of each contour, read as an unsigned 16-bit value; the entries must
     * rise and stay below the length of the coordinate and flag arrays.
     */
    public int[] endPoints;
    /**
     * Per-point flags where only bit 0 counts, set meaning on-curve; create clears the other bits
     * of the first pointCount entries in place.
     */
    public byte[] onCurve;
    public int pointCount;
    /**
     * Point coordinates indexed by point number, shared by all contours.
     */
    public double[] xs;
    public double[] ys;
    public boolean[] xSet;
    public boolean[] ySet;
    public byte[] tags;

    /**
     * Allocates arrays of the same lengths and fills them through ArrayCopier, whose count
     * argument is the element count times the element width (4 for int, 8 for double, 1 for byte
     * and boolean).
     */
    public final Accumulator copy() {
        com.belvovio.viewer.internal.c.a.s.c.font3.Accumulator copy = new com.belvovio.viewer.internal.c.a.s.c.font3.Accumulator();
        copy.endPoints = new int[this.endPoints.length];
        copy.onCurve = new byte[this.onCurve.length];
        copy.xs = new double[this.xs.length];
        copy.ys = new double[this.ys.length];
        copy.tags = new byte[this.tags.length];
        copy.xSet = new boolean[this.xSet.length];
        copy.ySet = new boolean[this.ySet.length];

        ArrayCopier.copy(SystemArray.wrap(this.endPoints), 0, SystemArray.wrap(copy.endPoints), 0, this.endPoints.length * 4);
        ArrayCopier.copy(SystemArray.wrap(this.onCurve), 0, SystemArray.wrap(copy.onCurve), 0, this.onCurve.length);
        ArrayCopier.copy(SystemArray.wrap(this.xs), 0, SystemArray.wrap(copy.xs), 0, this.xs.length * 8);
        ArrayCopier.copy(SystemArray.wrap(this.ys), 0, SystemArray.wrap(copy.ys), 0, this.ys.length * 8);
        ArrayCopier.copy(SystemArray.wrap(this.xSet), 0, SystemArray.wrap(copy.xSet), 0, this.xSet.length);
        ArrayCopier.copy(SystemArray.wrap(this.ySet), 0, SystemArray.wrap(copy.ySet), 0, this.ySet.length);

        copy.pointCount = this.pointCount;
        copy.size = this.size;
        return copy;
    }

    /**
     * Builds on whatever super.create returns. For each contour c, p runs from lastEnd+1 to
     * endPoints[c]. The off-curve branch moves p forward by itself, so the for loop's p++ skips
     * the on-curve point that branch has already used as a segment end.
     */
    @Override
    public GlyphContextHolder create() {
        GlyphContextHolder result = super.create();

        int c, p;
        double startX = 0, startY = 0;
        int lastEnd = -1;
        for (p = 0; p < pointCount; p++) {
            // Writes back only bit 0 of each flag, so every later test sees just the on-curve bit.
            onCurve[p] = (byte) ((onCurve[p] & 0xFF) & 1);
        }
        for (c = 0; c < endPoints.length; c++) {
            int s = -1;
            double currentX = 0;
            double currentY = 0;
            // The 0xFFFF mask makes an entry stored as a negative short still read as an index up
            // to 65535.
            for (p = lastEnd + 1; p <= (endPoints[c] & 0xFFFF); p++) {
                // s stays -1 only until the contour's first point is handled, so when the
                // decrement below makes p repeat that point, it falls through to the off-curve
                // branch.
                if (p == lastEnd + 1 && s == -1) {
                    s = p;
                    // If the first point is off-curve but the last is on-curve, the path starts at
                    // the last point, and p-- makes the loop treat the first point as the start of
                    // an off-curve run anchored at that last point.
                    if ((onCurve[p] & 0xFF & 1) == 0 && (onCurve[endPoints[c] & 0xFFFF] & 0xFF & 1) != 0) {
                        startX = xs[endPoints[c] & 0xFFFF];
                        startY = ys[endPoints[c] & 0xFFFF];
                        currentX = startX;
                        currentY = startY;
                        result.getContext().add(new GlyphPoint(startX, startY));
                        p--;
                    } else {
                        startX = xs[p];
                        startY = ys[p];
                        currentX = startX;
                        currentY = startY;
                        result.getContext().add(new GlyphPoint(startX, startY));
                    }
                } else if ((onCurve[p] & 0xFF & 1) == 0) {
                    // Collect the run of off-curve points and emit it as line or cubic segments.
                    int count = 0;
                    int prev = p - 1;
                    // index is the on-curve anchor before the run; when the run starts at the
                    // contour's first point (prev equals lastEnd), the anchor is the contour's
                    // last point rather than the previous contour's end.
                    int index = prev == lastEnd ? (endPoints[c] & 0xFFFF) : prev;
                    // Moves p over consecutive off-curve points, counting them, until it reaches
                    // the next on-curve point p2; if p passes the contour end, p2 wraps to the
                    // contour's first point.
                    while (true) {
                        int p2;
                        if (p == ((endPoints[c]) & 0xFFFF) + 1) {
                            p2 = lastEnd + 1;
                        } else {
                            if ((onCurve[p] & 0xFF & 1) == 0) {
                                p++;
                                count++;
                                continue;
                            } else {
                                p2 = p;
                            }
                        }

                        switch (count) {
                            case 0: {
                                double x = xs[p2];
                                double y = ys[p2];
                                result.getContext().add(new PointD(x, y));
                                break;
                            }
                            case 1: {
                                double x = xs[p2];
                                double y = ys[p2];

                                // With one off-curve point, each control lies two thirds of the
                                // way from an end toward it: anchor x 0, off x 30, end x 60 give
                                // tlx 20 and trx 40.
                                double tlx = (xs[index] + 2 * xs[prev + 1]) / 3;
                                double tly = (ys[index] + 2 * ys[prev + 1]) / 3;
                                double trx = (2 * xs[prev + 1] + xs[p2]) / 3;
                                double trY = (2 * ys[prev + 1] + ys[p2]) / 3;

                                result.getContext().add(new Triangle(tlx, tly, trx, trY, x, y));
                                break;
                            }
                            case 2: {
                                double x = xs[p2];
                                double y = ys[p2];

                                // Two off-curve points: anchor x 0, off points 30 and 60 and end
                                // 90 give tlx (0+120)/3 = 40 and trx (240-90)/3 = 50.
                                double tlx = (-xs[index] + 4 * xs[prev + 1]) / 3;
                                double tly = (-ys[index] + 4 * ys[prev + 1]) / 3;
                                double trx = (4 * xs[(prev + 2)] - xs[p2]) / 3;
                                double trY = (4 * ys[(prev + 2)] - ys[p2]) / 3;

                                result.getContext().add(new Triangle(tlx, tly, trx, trY, xs[p2], ys[p2]));
                                break;
                            }
                            case 3: {
                                double x = xs[p2];
                                double y = ys[p2];

                                // Three or more off-curve points give one Triangle per point. The
                                // first starts from the anchor, each middle one ends at the
                                // midpoint of two neighbouring off-curve points with controls
                                // weighted 5:1 toward the nearer one, and the last ends at p2.
                                double mx1 = (5 * xs[prev + 1] + xs[prev + 2]) / 6;
                                double my1 = (5 * ys[prev + 1] + ys[prev + 2]) / 6;
                                double mx2 = (xs[prev + 1] + xs[prev + 2]) / 2;
                                double my2 = (ys[prev + 1] + ys[prev + 2]) / 2;

                                result.getContext().add(new Triangle((xs[index] + 2 * xs[prev + 1]) / 3, (ys[index] + 2 * ys[prev + 1]) / 3, mx1, my1, mx2, my2));

                                mx1 = (xs[prev + 1] + 5 * xs[prev + 2]) / 6;
                                my1 = (ys[prev + 1] + 5 * ys[prev + 2]) / 6;
                                mx2 = (5 * xs[prev + 2] + xs[prev + 3]) / 6;
                                my2 = (5 * ys[prev + 2] + ys[prev + 3]) / 6;

                                result.getContext().add(new Triangle(mx1, my1, mx2, my2, (xs[prev + 3] + xs[prev + 2]) / 2, (ys[prev + 3] + ys[prev + 2]) / 2));

                                mx1 = (xs[prev + 2] + 5 * xs[prev + 3]) / 6;
                                my1 = (ys[prev + 2] + 5 * ys[prev + 3]) / 6;

                                result.getContext().add(new Triangle(mx1, my1, (2 * xs[prev + 3] + xs[p2]) / 3, (2 * ys[prev + 3] + ys[p2]) / 3, x, y));
                                break;
                            }
                            default: {
                                double x = xs[p2];
                                double y = ys[p2];
                                // last is the index of the run's final off-curve point; with count
                                // 4 the loop below runs for k = prev+2 and prev+3, giving four
                                // Triangles in all.
                                int last = prev + count;

                                double mx1 = (5 * xs[prev + 1] + xs[prev + 2]) / 6;
                                double my1 = (5 * ys[prev + 1] + ys[prev + 2]) / 6;
                                double mx2 = (xs[prev + 1] + xs[prev + 2]) / 2;
                                double my2 = (ys[prev + 1] + ys[prev + 2]) / 2;

                                result.getContext().add(new Triangle((xs[index] + 2 * xs[prev + 1]) / 3, (ys[index] + 2 * ys[prev + 1]) / 3, mx1, my1, mx2, my2));
                                for (int k = prev + 2; k <= last - 1; k++) {
                                    mx1 = (xs[k - 1] + 5 * xs[k]) / 6;
                                    my1 = (ys[k - 1] + 5 * ys[k]) / 6;
                                    mx2 = (5 * xs[k] + xs[k + 1]) / 6;
                                    my2 = (5 * ys[k] + ys[k + 1]) / 6;
                                    result.getContext().add(new Triangle(mx1, my1, mx2, my2, (xs[k] + xs[k + 1]) / 2, (ys[k] + ys[k + 1]) / 2));
                                }

                                mx1 = (xs[last - 1] + 5 * xs[last]) / 6;
                                my1 = (ys[last - 1] + 5 * ys[last]) / 6;
                                double tlx = (2 * xs[last] + xs[p2]) / 3;
                                double tly = (2 * ys[last] + ys[p2]) / 3;
                                result.getContext().add(new Triangle(mx1, my1, tlx, tly, x, y));
                            }
                            break;
                        }

                        break;
                    }
                } else {
                    double x = xs[p];
                    double y = ys[p];
                    result.getContext().add(new PointD(x, y));
                }
            }
            // Remembers this contour's end, so the next contour starts one point later.
            lastEnd = (endPoints[c] & 0xFFFF);
            // currentX and currentY are set only when the contour's first point is taken, so the
            // close carries the contour's start coordinates.
            result.getContext().add(new ClosePathPoint(currentX, currentY));
        }

        return result;
    }
}
