/*
 * Chooses the PathAlignment that turns segment directions into stroke-edge offsets, based on the
 * reader's pen. The public entry points go through createAlignmentWithFlag or
 * createAlignmentChecked. A dashed pen yields a CompositeAlignment with one child per dash pair. A
 * simple line (pen alignment 1, not dashed, no open subpath) yields a one-sided alignment oriented
 * by computeCornerAngle, and anything else yields a symmetric one. Each builder splits the pen
 * transform three ways (exact identity, shear-free scale, or a general Matrix2x2) and picks a
 * class to match, sized by half the reader line width or half the pen width.
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.lib.imaging.engine.common.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.lib.imaging.engine.drawing.transform.Matrix2x2;
import com.belvovio.viewer.internal.lib.imaging.engine.drawing.transform.VectorMath;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class AlignmentFactory {

    /**
     * useLine true takes the reader's line width and false takes the pen width. Either is halved
     * because each edge sits half a stroke from the path, so a width of 4 gives 2.
     */
    private static float halfStrokeWidth(PathReader reader, boolean useLine) {
        return useLine ? reader.getLineWidth() / 2.0F : reader.getPen().getWidth() / 2.0F;
    }

    public static PathAlignment createAlignment(PathReader reader, VectorPath path) {
        return createAlignmentWithFlag(reader, path, false);
    }

    /**
     * altMode only picks which width halfStrokeWidth uses. The dash check comes first, so a dashed
     * pen never reaches the simple-line test.
     */
    private static PathAlignment createAlignmentWithFlag(PathReader reader, VectorPath path, boolean altMode) {
        if (isDashedPattern(reader.getPen())) {
            return createTransformedAlignment(reader, altMode);
        }
        return createAlignmentChecked(reader, path, altMode);
    }

    private static PathAlignment createTransformedAlignment(PathReader reader, boolean altMode) {
        float halfWidth = halfStrokeWidth(reader, altMode);
        AffineTransform affine = reader.getPen().getTransform().toAffineTransform();
        float sx = (float) affine.getScaleX();
        float sy = (float) affine.getScaleY();
        float shx = (float) affine.getShearX();
        float shy = (float) affine.getShearY();

        boolean isIdentity = false;
        boolean isScaleOnly = false;
        Matrix2x2 mat = null;

        // Only the four linear terms are compared, exactly, and translation is ignored. Identity
        // and shear-free transforms get dedicated classes; all others get a Matrix2x2 built from
        // the half width and these terms.
        if (sx == 1.0F && sy == 1.0F && shx == 0.0F && shy == 0.0F) {
            isIdentity = true;
        } else if (shx == 0.0F && shy == 0.0F) {
            isScaleOnly = true;
        } else {
            mat = Matrix2x2.of(halfWidth, sx, shx, shy, sy);
        }

        List<PathAlignment> components = new ArrayList<>();
        float[] dashes = reader.getPen().getDashArray();
        // Dash entries are taken in pairs (0,1), (2,3) and so on by skipping odd i, and
        // isDashedPattern guarantees an even length, so no entry is left over. For example, {0.1,
        // 0.4, 0.6, 0.9} makes two children with start/end 0.1/0.4 and 0.6/0.9.
        for (int i = 0; i < dashes.length - 1; i++) {
            if (i % 2 != 0) continue;

            float start = dashes[i];
            float end = dashes[i + 1];
            PathAlignment child;

            if (isIdentity) {
                child = new RangeAlignment(halfWidth, start, end);
            } else if (isScaleOnly) {
                child = new DateTime(halfWidth, start, end, sx, sy);
            } else {
                child = new PairOperands(start, end, mat);
            }

            components.add(child);
        }

        // The composite's own offsets come from the undashed symmetric alignment using the pen
        // width; the children only carry the dash pairs.
        PathAlignment lead = createSimpleAlignment(reader);
        return new CompositeAlignment(lead, components);
    }

    public static PathAlignment createStartAlignment(PathReader reader, VectorPath path) {
        return createFromSegmentFlags(reader, reader.getPen().getStartCap(), true, path);
    }

    public static PathAlignment createEndAlignment(PathReader reader, VectorPath path) {
        return createFromSegmentFlags(reader, reader.getPen().getEndCap(), false, path);
    }

    /**
     * flags is the pen's start or end cap value. With the high nibble clear, value 1 goes through
     * the dash check and any other value goes straight to the checked path, both using the pen
     * width. A set high nibble marks a custom cap, handled below.
     */
    private static PathAlignment createFromSegmentFlags(PathReader reader, int flags, boolean isStart, VectorPath path) {
        if ((flags & 0xF0) == 0) {
            boolean altMode = false;
            if (flags == 1) {
                return createAlignmentWithFlag(reader, path, altMode);
            }
            return createAlignmentChecked(reader, path, altMode);
        }

        // custom cap: the line width is used unless the cap path is empty
        boolean customCap = true;
        if (flags == 0xFF) {
            // If the custom cap lookup throws ArgumentException2, customCap stays true and the
            // line width is used. Values with the high nibble set other than 0xFF skip the lookup
            // and also use the line width.
            try {
                customCap = !(isStart ? reader.getPen().getCustomStartCap() : reader.getPen().getCustomEndCap()).isEmpty();
            } catch (ArgumentException2 ignored) {
            }
        }

        float halfWidth = halfStrokeWidth(reader, customCap);

        // Custom caps bypass both the dash handling and the pen transform: a simple line gets a
        // SideAlignment and anything else gets a ScaledAlignment.
        if (isSimpleLine(reader.getPen(), path)) {
            boolean dir = computeCornerAngle(path);
            return new SideAlignment(halfWidth, dir);
        }

        return new ScaledAlignment(halfWidth);
    }

    public static PathAlignment createDefaultAlignment(PathReader reader, VectorPath path) {
        return createAlignmentChecked(reader, path, false);
    }

    private static PathAlignment createAlignmentChecked(PathReader reader, VectorPath path, boolean altMode) {
        if (isSimpleLine(reader.getPen(), path)) {
            return createScaledAlignment(reader, computeCornerAngle(path), altMode);
        }
        return createUnitAlignment(reader, altMode);
    }

    /**
     * flagA is the turn result from computeCornerAngle, passed unchanged to whichever one-sided
     * class is chosen.
     */
    private static PathAlignment createScaledAlignment(PathReader reader, boolean flagA, boolean altMode) {
        float halfWidth = halfStrokeWidth(reader, altMode);
        AffineTransform affine = reader.getPen().getTransform().toAffineTransform();
        float sx = (float) affine.getScaleX();
        float sy = (float) affine.getScaleY();
        float shx = (float) affine.getShearX();
        float shy = (float) affine.getShearY();

        if (sx == 1.0F && sy == 1.0F && shx == 0.0F && shy == 0.0F) {
            return new SideAlignment(halfWidth, flagA);
        } else if (shx == 0.0F && shy == 0.0F) {
            return new ArcTo(halfWidth, flagA, sx, sy);
        }

        Matrix2x2 mat = Matrix2x2.of(halfWidth, sx, shx, shy, sy);
        return new Countable(flagA, mat);
    }

    public static PathAlignment createSimpleAlignment(PathReader reader) {
        return createUnitAlignment(reader, false);
    }

    /**
     * Symmetric counterpart of createScaledAlignment: the same transform split without a turn
     * flag, with ScaledAlignment for the identity case.
     */
    private static PathAlignment createUnitAlignment(PathReader reader, boolean altMode) {
        float halfWidth = halfStrokeWidth(reader, altMode);
        AffineTransform affine = reader.getPen().getTransform().toAffineTransform();
        float sx = (float) affine.getScaleX();
        float sy = (float) affine.getScaleY();
        float shx = (float) affine.getShearX();
        float shy = (float) affine.getShearY();

        if (sx == 1.0F && sy == 1.0F && shx == 0.0F && shy == 0.0F) {
            return new ScaledAlignment(halfWidth);
        } else if (shx == 0.0F && shy == 0.0F) {
            return new DiagonalPaintContext(halfWidth, sx, sy);
        }

        Matrix2x2 mat = Matrix2x2.of(halfWidth, sx, shx, shy, sy);
        return new GraphicsState(mat);
    }

    /**
     * Needs pen alignment 1, a pen that is not dashed, and a path with no open subpath; any other
     * combination gives false.
     */
    private static boolean isSimpleLine(Pen pen, VectorPath path) {
        if (pen.getAlignment() == 1 && !isDashedPattern(pen)) {
            return !path.hasOpenSubpath();
        }
        return false;
    }

    public static boolean isDashedPattern(Pen pen) {
        float[] dashes = pen.getDashArray();
        // Dashed only for a non-null array of even length at least 2 that is not exactly {0, 1}.
        // For example, {0, 1} gives false, {1, 2, 3} gives false for its odd length, and {0.2,
        // 0.5} gives true.
        return dashes != null && dashes.length > 1 && dashes.length % 2 != 1
            && (dashes.length != 2 || dashes[0] != 0.0F || dashes[1] != 1.0F);
    }

    /**
     * Collects the first two direction vectors from the path start. A curve supplies both its
     * start and end tangents. Segment codes follow PathIterator: 0 move, 1 line, 2 quad, 3 cubic,
     * 4 close. A path that yields fewer than two directions has no turn.
     */
    private static boolean computeCornerAngle(VectorPath path) {
        PathIterator iter = path.getPathIterator(null);
        float[] tmp = new float[6];
        // moveX/moveY hold the current point, updated after every drawing segment, so each
        // direction is measured from the previous end point.
        float moveX = 0.0F;
        float moveY = 0.0F;
        FloatPoint first = null;
        FloatPoint second = null;

        while (!iter.isDone()) {
            switch (iter.currentSegment(tmp)) {
                case 0:
                    moveX = tmp[0];
                    moveY = tmp[1];
                    break;
                case 1:
                    // A line supplies one direction: the first line fills first and a later one
                    // fills second. For example, lines from (0,0) to (10,0) then to (10,5) give
                    // first (10,0) and second (0,5).
                    float dx = tmp[0] - moveX;
                    float dy = tmp[1] - moveY;
                    if (first == null) {
                        first = new FloatPoint(dx, dy);
                    } else {
                        second = new FloatPoint(dx, dy);
                    }
                    moveX = tmp[0];
                    moveY = tmp[1];
                    break;
                case 2:
                    // For a quad, tmp holds the control point and then the end point, so cx1/cy1
                    // is the control and cx2/cy2 is the end.
                    float cx1 = tmp[0];
                    float cy1 = tmp[1];
                    float cx2 = tmp[2];
                    float cy2 = tmp[3];

                    dx = cx1 - moveX;
                    dy = cy1 - moveY;
                    // A control point lying on the start gives no direction, so the chord to the
                    // end point stands in.
                    if (dx == 0.0F && dy == 0.0F) {
                        dx = cx2 - moveX;
                        dy = cy2 - moveY;
                    }

                    // The end tangent runs from control to end and falls back to the chord when
                    // those two points coincide.
                    float dx2 = cx2 - cx1;
                    float dy2 = cy2 - cy1;
                    if (dx2 == 0.0F && dy2 == 0.0F) {
                        dx2 = cx2 - moveX;
                        dy2 = cy2 - moveY;
                    }

                    // When a curve is the first drawing segment it supplies both directions, so
                    // its own start and end tangents are compared.
                    if (first == null) {
                        first = new FloatPoint(dx, dy);
                        second = new FloatPoint(dx2, dy2);
                    } else {
                        second = new FloatPoint(dx2, dy2);
                    }

                    moveX = cx2;
                    moveY = cy2;
                    break;
                case 3:
                    cx1 = tmp[0];
                    cy1 = tmp[1];
                    cx2 = tmp[2];
                    cy2 = tmp[3];
                    float cx3 = tmp[4];
                    float cy3 = tmp[5];

                    dx = cx1 - moveX;
                    dy = cy1 - moveY;
                    // Each fallback steps to the next point, so a cubic whose leading control
                    // points sit on the start still yields a direction unless all four points
                    // coincide.
                    if (dx == 0.0F && dy == 0.0F) {
                        dx = cx2 - moveX;
                        dy = cy2 - moveY;
                        if (dx == 0.0F && dy == 0.0F) {
                            dx = cx3 - moveX;
                            dy = cy3 - moveY;
                        }
                    }

                    dx2 = cx3 - cx2;
                    dy2 = cy3 - cy2;
                    // The end tangent falls back the same way, stepping backward from the last
                    // control point toward the start.
                    if (dx2 == 0.0F && dy2 == 0.0F) {
                        dx2 = cx3 - cx1;
                        dy2 = cy3 - cy1;
                        if (dx2 == 0.0F && dy2 == 0.0F) {
                            dx2 = cx3 - moveX;
                            dy2 = cy3 - moveY;
                        }
                    }

                    if (first == null) {
                        first = new FloatPoint(dx, dy);
                        second = new FloatPoint(dx2, dy2);
                    } else {
                        second = new FloatPoint(dx2, dy2);
                    }

                    moveX = cx3;
                    moveY = cy3;
                    break;
                case 4:
                    // A close adds no direction and leaves the current point as it was.
                    break;
            }

            // The loop stops at the first two directions, so later segments never affect the
            // result.
            if (first != null && second != null) {
                break;
            }
            iter.next();
        }

        // A path with a single direction has no turn.
        if (second == null) {
            // first is never null past this check, because second is only ever set together with
            // or after first.
            return false;
        }

        return VectorMath.angleBetween(first.getX(), first.getY(), second.getX(), second.getY());
    }
}
