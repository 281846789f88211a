/*
 * Chooses the PathAlignment for a stroke from its pen settings, the pen transform and the path
 * shape. A compound array produces a CompositePathAlignment with one stripe alignment per (start,
 * end) pair. Otherwise hasSingleSegment picks either a one-sided alignment, whose side comes from
 * isOpenPath, or a symmetric fallback. Each branch then specialises on the transform's linear
 * part: identity, axis scaling without shear, or a general matrix built by AffineMatrix.create.
 * The safe flag selects the pen's safe width over its nominal width.
 */
package com.belvovio.viewer.internal.pathalignment;

import com.belvovio.viewer.internal.core.imaging.toolkit.errors.ArgumentException2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.Pen;
import com.belvovio.viewer.internal.core.imaging.toolkit.graphics.math.AffineMatrix;
import com.belvovio.viewer.internal.core.imaging.toolkit.graphics.math.Geometry2;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class PathAlignmentFactory {
    /**
     * Halves either the safe width or the target pen's width, depending on safe.
     */
    private static float halfWidth(StrokeSetting setting, boolean safe) {
        return safe ? setting.getSafeWidth() / 2.0f : setting.getTarget().getWidth() / 2.0f;
    }

    public static PathAlignment createAlignment(StrokeSetting setting, GraphicsPath path) {
        return createAlignmentWithFlag(setting, path, false);
    }

    private static PathAlignment createAlignmentWithFlag(StrokeSetting setting, GraphicsPath path, boolean safe) {
        return isCurvePath(setting.getTarget()) ? createCompositeAlignment(setting, safe) : createAlignmentForPath(setting, path, safe);
    }

    private static PathAlignment createCompositeAlignment(StrokeSetting setting, boolean safe) {
        float halfWidth = halfWidth(setting, safe);
        AffineTransform t = setting.getTarget().getTransform().toAffineTransform();
        float m0 = (float) t.getScaleX();
        float m1 = (float) t.getShearX();
        float m2 = (float) t.getShearY();
        float m3 = (float) t.getScaleY();
        boolean identity = false;
        boolean scaleOnly = false;
        AffineMatrix transform = null;
        // Only the 2x2 linear part is read, never the translation. The exact float comparisons
        // mean a scale of 1.0000001 already counts as scaled.
        if (m0 == 1.0F && m3 == 1.0F && m1 == 0.0F && m2 == 0.0F) {
            identity = true;
        } else if (m1 == 0.0F && m2 == 0.0F) {
            scaleOnly = true;
        } else {
            transform = AffineMatrix.create(halfWidth, m0, m1, m2, m3);
        }

        List<PathAlignment> components = new ArrayList();
        float[] points = setting.getTarget().getCompoundArray();

        // the compound array holds (start, end) fraction pairs, one per stripe
        for (int i = 0; i < points.length - 1; ++i) {
            if (i % 2 == 0) {
                float startT = points[i];
                float endT = points[i + 1];
                AbstractPathAlignment pathAlignment = null;
                if (identity) {
                    pathAlignment = new FractionalPathAlignment(halfWidth, startT, endT);
                } else if (scaleOnly) {
                    pathAlignment = new DateTime(halfWidth, startT, endT, m0, m3);
                } else {
                    pathAlignment = new PairOperands(startT, endT, transform);
                }

                components.add(pathAlignment);
            }
        }

        // The composite's own geometry comes from the default, non-safe alignment, not from any
        // stripe.
        return new CompositePathAlignment(createDefaultAlignment(setting), components);
    }

    public static PathAlignment createLeadingCap(StrokeSetting setting, GraphicsPath path) {
        return createCapAlignment(setting, setting.getTarget().getStartCap(), true, path);
    }

    public static PathAlignment createTrailingCap(StrokeSetting setting, GraphicsPath path) {
        return createCapAlignment(setting, setting.getTarget().getEndCap(), false, path);
    }

    private static PathAlignment createCapAlignment(StrokeSetting setting, int cap, boolean isLead, GraphicsPath path) {
        // A cap with none of the bits in 240 set reuses the body logic. Cap 1 goes through the
        // compound check, and any other such cap goes straight to createAlignmentForPath.
        if ((cap & 240) == 0) {
            if (cap == 1) {
                return createAlignmentWithFlag(setting, path, false);
            } else {
                return createAlignmentForPath(setting, path, false);
            }
        } else {
            boolean safe;
            // For cap 255, the custom cap decides: the safe width is used unless the cap reports
            // using the pen width. An ArgumentException2 while fetching the cap also selects the
            // safe width, and every other flagged cap uses it too.
            if (cap == 255) {
                try {
                    safe = !(isLead ? setting.getTarget().getCustomStartCap() : setting.getTarget().getCustomEndCap()).usesPenWidth();
                } catch (ArgumentException2 ex) {
                    safe = true;
                }
            } else {
                safe = true;
            }

            float halfWidth = halfWidth(setting, safe);
            // Flagged caps never get stripes. A single-segment path gets a one-sided
            // SmoothPathAlignment whatever the transform; anything else gets the symmetric
            // OffsetPathAlignment.
            if (hasSingleSegment(setting.getTarget(), path)) {
                boolean reversed = isOpenPath(path);
                return new SmoothPathAlignment(halfWidth, reversed);
            } else {
                return new OffsetPathAlignment(halfWidth);
            }
        }
    }

    public static PathAlignment createPathAlignment(StrokeSetting setting, GraphicsPath path) {
        return createAlignmentForPath(setting, path, false);
    }

    private static PathAlignment createAlignmentForPath(StrokeSetting setting, GraphicsPath path, boolean safe) {
        return hasSingleSegment(setting.getTarget(), path) ? createLineAlignment(setting, isOpenPath(path), safe) : createFallbackAlignment(setting, safe);
    }

    public static PathAlignment createDefaultAlignment(StrokeSetting setting) {
        return createFallbackAlignment(setting, false);
    }

    private static PathAlignment createLineAlignment(StrokeSetting setting, boolean reversed, boolean safe) {
        float halfWidth = halfWidth(setting, safe);
        AffineTransform affineTransform = setting.getTarget().getTransform().toAffineTransform();
        float m00 = (float) affineTransform.getScaleX();
        float m11 = (float) affineTransform.getScaleY();
        float m01 = (float) affineTransform.getShearX();
        float m10 = (float) affineTransform.getShearY();
        // Identity here needs exactly +1 on the diagonal, unlike createFallbackAlignment, whose
        // plain case also accepts -1.
        if (m00 == 1.0F && m11 == 1.0F && m01 == 0.0F && m10 == 0.0F) {
            return new SmoothPathAlignment(halfWidth, reversed);
        } else if (m01 == 0.0F && m10 == 0.0F) {
            return new ArcTo(halfWidth, reversed, m00, m11);
        } else {
            return new Countable(reversed, AffineMatrix.create(halfWidth, m00, m01, m10, m11));
        }
    }

    private static PathAlignment createFallbackAlignment(StrokeSetting setting, boolean safe) {
        float halfWidth = halfWidth(setting, safe);
        AffineTransform affineTransform = setting.getTarget().getTransform().toAffineTransform();
        float m00 = (float) affineTransform.getScaleX();
        float m11 = (float) affineTransform.getScaleY();
        float m01 = (float) affineTransform.getShearX();
        float m10 = (float) affineTransform.getShearY();
        if (Math.abs(m00) == 1.0F && Math.abs(m11) == 1.0F && m01 == 0.0F && m10 == 0.0F) {
            return new OffsetPathAlignment(halfWidth);
        } else if (m01 == 0.0F && m10 == 0.0F) {
            return new DiagonalPaintContext(halfWidth, m00, m11);
        } else {
            return new GraphicsState(AffineMatrix.create(halfWidth, m00, m01, m10, m11));
        }
    }

    private static boolean hasSingleSegment(Pen pen, GraphicsPath graphicsPath) {
        // True only for pen alignment 1 with no stripes and a path with no open figure; this
        // result gates every one-sided alignment.
        if (pen.getAlignment() == 1 && !isCurvePath(pen)) {
            return !graphicsPath.hasOpenFigure();
        } else {
            return false;
        }
    }

    public static boolean isCurvePath(Pen pen) {
        float[] compoundArray = pen.getCompoundArray();
        // True for a non-null array of even length of at least 2, except exactly [0, 1]. For
        // example, [0, 0.5] gives true and any array of length 3 gives false.
        return compoundArray != null && compoundArray.length > 1 && compoundArray.length % 2 != 1 && (compoundArray.length != 2 || !(compoundArray[0] == 0.0F) || !(compoundArray[1] == 1.0F));
    }

    // Compares the direction of the path's first two segments.
    private static boolean isOpenPath(GraphicsPath graphicsPath) {
        PathIterator pathIterator = graphicsPath.getPathIterator(null);
        float[] pts = new float[6];
        FloatPoint v1 = null;
        FloatPoint v2 = null;
        float mx = 0.0F;
        float my = 0.0F;

        while(!pathIterator.isDone()) {
            // Segment kinds follow PathIterator: 0 is moveto, 1 lineto, 2 quadto and 3 cubicto.
            // Close is ignored and moves no point.
            switch(pathIterator.currentSegment(pts)) {
                case 0:
                    mx = pts[0];
                    my = pts[1];
                    break;
                // A line yields one direction, so two lines are needed to fill both v1 and v2.
                case 1: {
                    float e1x = pts[0] - mx;
                    float e1y = pts[1] - my;
                    if (v1 == null) {
                        v1 = new FloatPoint(e1x, e1y);
                    } else {
                        v2 = new FloatPoint(e1x, e1y);
                    }

                    mx = pts[0];
                    my = pts[1];
                    break;
                }
                case 2: {
                    float cx = pts[0];
                    float cy = pts[1];
                    float ex = pts[2];
                    float ey = pts[3];
                    float e2x = cx - mx;
                    float e2y = cy - my;
                    // A control point on top of its endpoint gives no direction, so the chord
                    // stands in for the tangent.
                    if (e2x == 0.0F && e2y == 0.0F) {
                        e2x = ex - mx;
                        e2y = ey - my;
                    }

                    float e3x = ex - cx;
                    float e3y = ey - cy;
                    if (e3x == 0.0F && e3y == 0.0F) {
                        e3x = ex - mx;
                        e3y = ey - my;
                    }

                    // A first curve supplies both vectors from its start and end tangents, so one
                    // curve is enough.
                    if (v1 == null) {
                        v1 = new FloatPoint(e2x, e2y);
                        v2 = new FloatPoint(e3x, e3y);
                    } else {
                        v2 = new FloatPoint(e3x, e3y);
                    }

                    mx = ex;
                    my = ey;
                    break;
                }
                case 3: {
                    float c1x = pts[0];
                    float c1y = pts[1];
                    float c2x = pts[2];
                    float c2y = pts[3];
                    float ex = pts[4];
                    float ey = pts[5];
                    float e4x = c1x - mx;
                    float e4y = c1y - my;
                    // Falls back to the next control point and then to the chord until a nonzero
                    // tangent appears.
                    if (e4x == 0.0F && e4y == 0.0F) {
                        e4x = c2x - mx;
                        e4y = c2y - my;
                        if (e4x == 0.0F && e4y == 0.0F) {
                            e4x = ex - mx;
                            e4y = ey - my;
                        }
                    }

                    float e5x = ex - c2x;
                    float e5y = ey - c2y;
                    if (e5x == 0.0F && e5y == 0.0F) {
                        e5x = ex - c1x;
                        e5y = ey - c1y;
                        if (e5x == 0.0F && e5y == 0.0F) {
                            e5x = ex - mx;
                            e5y = ey - my;
                        }
                    }

                    if (v1 == null) {
                        v1 = new FloatPoint(e4x, e4y);
                        v2 = new FloatPoint(e5x, e5y);
                    } else {
                        v2 = new FloatPoint(e5x, e5y);
                    }

                    mx = ex;
                    my = ey;
                    break;
                }
            }

            // Stops at the first pair found, so later segments never affect the result.
            if (v1 != null && v2 != null) {
                break;
            }

            pathIterator.next();
        }

        // Without two directed segments there is no turn to compare, so the path is not reversed.
        if (v1 == null || v2 == null) {
            return false;
        }

        // The callers shown here pass this result as the reversed flag, which picks the side the
        // one-sided alignments offset toward.
        return Geometry2.isClockwise(v1.getX(), v1.getY(), v2.getX(), v2.getY());
    }
}
