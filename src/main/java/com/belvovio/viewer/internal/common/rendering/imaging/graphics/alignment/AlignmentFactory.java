/*
 * Chooses and builds the PathAlignment that says how a stroke is offset from its path, using the
 * pen held by a StrokeContext and, in some cases, the shape of the VectorPath. The public entry
 * points pick a family: dash-driven, start or end cap, one-sided, or centered. Each family then
 * splits three ways on the pen transform: identity, scale without shear, or a general matrix
 * wrapped in an AffineStroke. Half the stroke width comes from either the context's stroke width
 * or the pen's own width, chosen by a boolean passed through the private builders. isDashed,
 * isSimpleLine and isCurved are the tests that steer these choices.
 */
package com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment;

import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.geometry.AffineStroke;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.geometry.Calc;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class AlignmentFactory {
    /**
     * True takes the context's stroke width and false takes the pen's width; either is halved
     * because each alignment offsets by a distance measured from the centre line.
     */
    private static float getHalfWidth(StrokeContext context, boolean setJoin) {
        return setJoin ? context.getStrokeWidth() / 2.0f : context.getPen().getWidth() / 2.0f;
    }

    public static PathAlignment create(StrokeContext context, VectorPath vectorPath) {
        // Always passes false, so the half width comes from the pen rather than the context.
        return createAligned(context, vectorPath, false);
    }

    private static PathAlignment createAligned(StrokeContext context, VectorPath vectorPath, boolean setJoin) {
        // A pattern that isDashed accepts leads to the dash-driven compound; otherwise the path
        // shape decides between a one-sided and a centered alignment.
        if (isDashed(context.getPen())) {
            return createTransformed(context, setJoin);
        }
        return createSidedOf(context, vectorPath, setJoin);
    }

    private static PathAlignment createTransformed(StrokeContext context, boolean setJoin) {
        final float strokeSize = getHalfWidth(context, setJoin);
        // Only the four linear entries are read, so the translation part of the pen transform
        // plays no role in any offset built here.
        final AffineTransform transform = context.getPen().getTransform().toAffineTransform();
        final float m00 = (float) transform.getScaleX();
        final float m11 = (float) transform.getScaleY();
        final float m01 = (float) transform.getShearX();
        final float m10 = (float) transform.getShearY();
        boolean nop = false;
        boolean uniform = false;
        AffineStroke action = null;
        // These are exact float comparisons. An identity matrix picks the plainest alignment, a
        // pure scale avoids shear handling, and anything else gets an AffineStroke built from the
        // half width and the full 2x2 matrix.
        if (m00 == 1 && m11 == 1 && m01 == 0 && m10 == 0) {
            nop = true;
        } else if (m01 == 0 && m10 == 0) {
            uniform = true;
        } else {
            action = AffineStroke.create(strokeSize, m00, m01, m10, m11);
        }

        final List<PathAlignment> alignments = new ArrayList<>();
        final float[] dashArray = context.getPen().getDashPattern();
        // Entries are used in pairs (0,1), (2,3) and so on, and each pair becomes one
        // sub-alignment; the loop bound drops a trailing odd entry. Example: [0, 0.3, 0.7, 1]
        // yields two sub-alignments, with fractions (0, 0.3) and (0.7, 1).
        for (int i = 0; i < dashArray.length - 1; i += 2) {
            float fractionX = dashArray[i + 0];
            float fractionY = dashArray[i + 1];
            PathAlignment alignment = null;
            if (nop) {
                alignment = new InterpolatedAlignment(strokeSize, fractionX, fractionY);
            } else if (uniform) {
                alignment = new DateTime(strokeSize, fractionX, fractionY, m00, m11);
            } else {
                alignment = new PairOperands(fractionX, fractionY, action);
            }
            alignments.add(alignment);
        }
        // The default centered alignment answers the compound's geometric queries, while the
        // per-pair list is exposed through getSubAlignments.
        return new CompoundAlignment(createDefault(context), alignments);
    }

    public static PathAlignment createForStart(StrokeContext context, VectorPath vectorPath) {
        // Passing true here selects the custom start cap inside createForFlags; createForEnd
        // passes false, which selects the custom end cap.
        return createForFlags(context, context.getPen().getStartCap(), true, vectorPath);
    }

    public static PathAlignment createForEnd(StrokeContext context, VectorPath vectorPath) {
        return createForFlags(context, context.getPen().getEndCap(), false, vectorPath);
    }

    private static PathAlignment createForFlags(StrokeContext context, int encode, boolean setJoin, VectorPath vectorPath) {
        // Cap codes with none of the 0xF0 bits set go to the ordinary builders with the pen width.
        // Code 1 goes through createAligned, so a dashed pen can still yield the compound; any
        // other low code goes straight to createSidedOf.
        if ((encode & 0xF0) == 0) {
            return encode == 1 ? createAligned(context, vectorPath, false) : createSidedOf(context, vectorPath, false);
        } else {
            boolean closed = true;
            // Only code 255 reads a custom cap. A filled cap clears closed, so the pen width is
            // used. An unfilled cap, an ArgumentException2 while reading, or any other high code
            // keeps closed true, so the context stroke width is used.
            if (encode == 255) {
                try {
                    closed = !(setJoin ? context.getPen().getCustomStartCap() : context.getPen().getCustomEndCap()).isFilled();
                } catch (ArgumentException2 ex) {
                    // the default stays in effect
                }
            }
            // Here the boolean is the closed flag, not the start/end flag, and it alone decides
            // which width is halved.
            final float strokeSize = getHalfWidth(context, closed);
            // The cap branch ignores the pen transform. An open, non-dashed path with pen
            // alignment 1 gets the one-sided MirroredAlignment; everything else gets the centered
            // ScaledAlignment.
            if (isSimpleLine(context.getPen(), vectorPath)) {
                final boolean curved = isCurved(vectorPath);
                return new MirroredAlignment(strokeSize, curved);
            }
            return new ScaledAlignment(strokeSize);
        }
    }

    public static PathAlignment createSided(StrokeContext context, VectorPath vectorPath) {
        return createSidedOf(context, vectorPath, false);
    }

    private static PathAlignment createSidedOf(StrokeContext context, VectorPath vectorPath, boolean setJoin) {
        // One-sided offsets need a turn direction to pick their side, so they are built only when
        // isSimpleLine holds, and the result of isCurved chooses the side.
        if (isSimpleLine(context.getPen(), vectorPath)) {
            return createScaled(context, isCurved(vectorPath), setJoin);
        }
        return createCentered(context, setJoin);
    }

    private static PathAlignment createScaled(StrokeContext context, boolean curved, boolean setJoin) {
        final float strokeSize = getHalfWidth(context, setJoin);
        final AffineTransform transform = context.getPen().getTransform().toAffineTransform();
        final float m00 = (float) transform.getScaleX();
        final float m11 = (float) transform.getScaleY();
        final float m01 = (float) transform.getShearX();
        final float m10 = (float) transform.getShearY();
        // Same three-way split on the transform as in createTransformed, and every variant
        // receives the turn flag.
        if (m00 == 1 && m11 == 1 && m01 == 0 && m10 == 0) {
            return new MirroredAlignment(strokeSize, curved);
        } else if (m01 == 0 && m10 == 0) {
            return new ArcTo(strokeSize, curved, m00, m11);
        } else {
            return new Countable(curved, AffineStroke.create(strokeSize, m00, m01, m10, m11));
        }
    }

    public static PathAlignment createDefault(StrokeContext context) {
        return createCentered(context, false);
    }

    private static PathAlignment createCentered(StrokeContext context, boolean setJoin) {
        final float strokeSize = getHalfWidth(context, setJoin);
        final AffineTransform transform = context.getPen().getTransform().toAffineTransform();
        final float m00 = (float) transform.getScaleX();
        final float m11 = (float) transform.getScaleY();
        final float m01 = (float) transform.getShearX();
        final float m10 = (float) transform.getShearY();
        // Identity uses the symmetric ScaledAlignment; the other two branches carry either the
        // scale factors or the full matrix.
        if (m00 == 1 && m11 == 1 && m01 == 0 && m10 == 0) {
            return new ScaledAlignment(strokeSize);
        } else if (m01 == 0 && m10 == 0) {
            return new DiagonalPaintContext(strokeSize, m00, m11);
        } else {
            return new GraphicsState(AffineStroke.create(strokeSize, m00, m01, m10, m11));
        }
    }

    private static boolean isSimpleLine(Pen pen, VectorPath vectorPath) {
        // Pen alignment 1 with a non-dashed pen on an open path is the only combination that
        // passes; a closed path returns false even when the other conditions hold.
        if (pen.getAlignment() != 1 || isDashed(pen)) {
            return false;
        } else if (vectorPath.isClosed()) {
            return false;
        }
        return true;
    }

    public static boolean isDashed(Pen pen) {
        final float[] a = pen.getDashPattern();
        // A pattern counts as dashed when it has an even length of at least two and is not exactly
        // [0, 1]. Examples: null, [0.5] and [0.1, 0.2, 0.3] give false; [0, 1] gives false; [0.2,
        // 0.8] gives true.
        if (a != null && a.length > 1 && a.length % 2 != 1) {
            if (a.length != 2 || a[0] != 0 || a[1] != 1) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCurved(VectorPath vectorPath) {
        // Walks the segments only until two travel directions are known. The first line, or the
        // start tangent of the first curve, goes into borderLeft; the next line, or the end
        // tangent of a curve, goes into borderRight. The result is Calc.isLeftTurn applied to
        // those two vectors.
        final PathIterator iterator = vectorPath.getPathIterator(null);
        float startX = 0, startY = 0;
        final float[] coords = new float[6];
        FloatPoint borderLeft = null;
        FloatPoint borderRight = null;
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    startX = coords[0];
                    startY = coords[1];
                    break;
                case PathIterator.SEG_LINETO:
                    // The delta is taken before startX is advanced, so it measures the direction
                    // from the previous point; advancing first would give a zero vector.
                    final float lineX = (coords[0] - startX);
                    startX = coords[0];
                    final float lineY = (coords[1] - startY);
                    startY = coords[1];
                    if (borderLeft == null) {
                        borderLeft = new FloatPoint(lineX, lineY);
                    } else {
                        borderRight = new FloatPoint(lineX, lineY);
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    final float x1 = coords[0];
                    final float y1 = coords[1];
                    final float quadX = coords[2];
                    final float y2 = coords[3];
                    // A control point sitting on the start point gives no direction, so the chord
                    // to the end point replaces it, and the end tangent falls back the same way.
                    // Example: start (0,0), control (0,0), end (4,2) gives left (4,2) and right
                    // (4,2).
                    float leftX = x1 - startX;
                    float leftY = y1 - startY;
                    if (leftX == 0 && leftY == 0) {
                        leftX = quadX - startX;
                        leftY = y2 - startY;
                    }
                    float rightX = quadX - x1;
                    float rightY = y2 - y1;
                    if (rightX == 0 && rightY == 0) {
                        rightX = quadX - startX;
                        rightY = y2 - startY;
                    }
                    if (borderLeft == null) {
                        borderLeft = new FloatPoint(leftX, leftY);
                        borderRight = new FloatPoint(rightX, rightY);
                    } else {
                        borderRight = new FloatPoint(rightX, rightY);
                    }
                    startX = quadX;
                    startY = y2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    final float cubicX0 = coords[0];
                    final float cubicY0 = coords[1];
                    final float cubicX1 = coords[2];
                    final float cubicY1 = coords[3];
                    // Each collapsed handle is skipped in turn. The start tangent tries start to
                    // first control, then start to second control, then start to end. The end
                    // tangent tries second control to end, then first control to end, then start
                    // to end.
                    leftX = cubicX0 - startX;
                    leftY = cubicY0 - startY;
                    if (leftX == 0 && leftY == 0) {
                        leftX = cubicX1 - startX;
                        leftY = cubicY1 - startY;
                        if (leftX == 0 && leftY == 0) {
                            leftX = coords[4] - startX;
                            leftY = coords[5] - startY;
                        }
                    }
                    rightX = coords[4] - cubicX1;
                    rightY = coords[5] - cubicY1;
                    if (rightX == 0 && rightY == 0) {
                        rightX = coords[4] - cubicX0;
                        rightY = coords[5] - cubicY0;
                        if (rightX == 0 && rightY == 0) {
                            rightX = coords[4] - startX;
                            rightY = coords[5] - startY;
                        }
                    }
                    if (borderLeft == null) {
                        borderLeft = new FloatPoint(leftX, leftY);
                        borderRight = new FloatPoint(rightX, rightY);
                    } else {
                        borderRight = new FloatPoint(rightX, rightY);
                    }
                    startX = coords[4];
                    startY = coords[5];
                    break;
                // Close and unknown segment types add no direction and leave the current point
                // unchanged.
                case PathIterator.SEG_CLOSE:
                    break;
                default:
                    break;
            }
            // stop at the first pair of directions
            if (borderLeft != null && borderRight != null) {
                break;
            }
            iterator.next();
        }
        // a path with a single direction has no turn
        if (borderRight == null) {
            return false;
        }
        return Calc.isLeftTurn(borderLeft.getX(), borderLeft.getY(), borderRight.getX(), borderRight.getY());
    }
}
