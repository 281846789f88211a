/*
 * Picks and builds the line end shapes that cap a stroke, driven by a PenSettings and the stroke's
 * center path. For a dashed pen, the dash array is read in pairs, giving one end per pair plus a
 * tip end, wrapped in DashLayers. Otherwise an open-segment check and the first two directions of
 * the path choose between a capped, inverted or arrow end and a perpendicular, stretched or
 * transformed end. Within each builder, the pen transform's scale and shear pick the class: unit
 * scale without shear gives the plain end, scale without shear a stretched or inverted one, and
 * any shear an Ellipse2-shaped end. Half the line width comes from either the pen width or the
 * effective width, chosen per call.
 */
package com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends;

import com.belvovio.viewer.internal.thirdparty.engine.modules.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.svg.geometry.Ellipse2;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the line end shapes for stroke.
 */
public class LineEndFactory {

    /**
     * Every builder sizes its end from this value. With effective width 6 and pen width 4, it
     * gives 3 when the flag is set and 2 when it is not.
     */
    private static float halfLineWidth(PenSettings ps,
            boolean fullPenWidthStrokeCompensation) {
        return fullPenWidthStrokeCompensation ? ps.getEffectiveWidth() / 2
                : ps.getPen().getWidth() / 2;
    }

    /**
     * It creates start end of line
     * @return Start end of the line
     */
    public static PaintLayers createStartEnd(PenSettings strokeInfo,
            GraphicsPath centerLine) {
        // Passes false, so this end is sized from the pen's own width rather than the effective
        // width.
        return createLineEnd(strokeInfo, centerLine, false);
    }

    /**
     * Creates the line end for stroke.
     */
    private static PaintLayers createLineEnd(PenSettings strokeInfo,
            GraphicsPath centerLine, boolean useEffectiveWidth) {
        // When the pen is dashed, the center line is not read at all.
        if (isDashPattern(strokeInfo.getPen())) {
            // Dash patterns get one end per dash.
            return createScaledEnd(strokeInfo, useEffectiveWidth);
        } else {
            // Otherwise build the end from the line shape.
            return createEndByShape(strokeInfo, centerLine, useEffectiveWidth);
        }
    }

    /**
     * Codes whose high nibble is zero go back to the generic builders, sized from the pen width.
     * Every other code gets a CappedEnd or a PerpendicularEnd sized from the effective width,
     * except a 0xff custom cap whose isNone is true, which uses the pen width. Here
     * useEffectiveWidth only selects the custom start cap (true) or end cap (false) to inspect.
     */
    private static PaintLayers createCapForSide(PenSettings strokeInfo,
            int cap, boolean useEffectiveWidth, GraphicsPath centerLine) {
        // Cap 1 gives 1 & 0xf0 = 0 and goes through createLineEnd, so a dashed pen still gets dash
        // ends. Cap 2 skips the dash check and builds by shape. Cap 0x11 gives 0x10 and falls
        // through to the code below.
        if((cap &  0xf0) == 0) {
            return cap == 1
                    ? createLineEnd(strokeInfo, centerLine, false)
                    : createEndByShape(strokeInfo, centerLine, false);

        }
            boolean effectiveWidth = true;
            if (cap == 0xff) {
                // For custom caps use the effective width unless the custom
                // cap is empty; a failing lookup keeps the effective width.
                try {
                    effectiveWidth = !(useEffectiveWidth
                            ? strokeInfo.getPen().getCustomStartCap()
                            : strokeInfo.getPen().getCustomEndCap()).isNone();
                } catch (ArgumentException2 e) {
                }
            }

            final float halfWidth = halfLineWidth(strokeInfo,
                    effectiveWidth);
            // Unlike createEndByShape, an open segment here always gives a CappedEnd, whatever the
            // pen transform.
            if (hasOpenSegment(strokeInfo.getPen(), centerLine)) {
                final boolean isCurved = isCurvedEnd(centerLine);
                return new CappedEnd(halfWidth, isCurved);
            } else {
                return new PerpendicularEnd(halfWidth);
            }

    }

    /**
     * Reads the pen's start cap and passes true, so a custom cap is looked up through
     * getCustomStartCap.
     */
    public static PaintLayers createEndLine(PenSettings strokeInfo,
            GraphicsPath centerLine) {
        return createCapForSide(strokeInfo, strokeInfo.getPen().getStartCap(),
                true, centerLine);
    }

    /**
     * Reads the pen's end cap and passes false, so a custom cap is looked up through
     * getCustomEndCap.
     */
    public static PaintLayers createStartLine(PenSettings strokeInfo,
            GraphicsPath centerLine) {
        return createCapForSide(strokeInfo, strokeInfo.getPen().getEndCap(),
                false, centerLine);
    }

    public static PaintLayers createTailEnd(PenSettings strokeInfo,
            GraphicsPath centerLine) {
        // Skips the dash check of createLineEnd and sizes from the pen width.
        return createEndByShape(strokeInfo, centerLine, false);
    }

    public static PaintLayers createTipEnd(PenSettings strokeInfo) {
        // Ignores the center line and sizes from the pen width; createScaledEnd also uses it for
        // the tip of dash ends.
        return createShapedEnd(strokeInfo, false);
    }

    private static PaintLayers createEndByShape(PenSettings strokeInfo,
            GraphicsPath centerLine, boolean useEffectiveWidth) {
        // When this holds, the curvature test on the center line becomes createEnd's curved flag;
        // otherwise only the transform picks the end.
        if (hasOpenSegment(strokeInfo.getPen(), centerLine)) {
                boolean isCurved = isCurvedEnd(centerLine);
            return createEnd(strokeInfo, isCurved, useEffectiveWidth);

        } else {
            return createShapedEnd(strokeInfo, useEffectiveWidth);
        }
    }

    /**
     * Builds one line end per dash of the pen's dash pattern.
     * @param strokeInfo
     * @return Dash line ends together with the tip end
     */
    private static PaintLayers createScaledEnd(PenSettings strokeInfo,
            boolean useEffectiveWidth) {
        // Reached only from createLineEnd after isDashPattern returned true, so the dash array is
        // non-null with an even length of at least two.
        float width = halfLineWidth(strokeInfo, useEffectiveWidth);

        AffineTransform transform = strokeInfo.getPen().getTransform()
                    .toAffineTransform();
        float startLineScaleX = (float) transform.getScaleX();
        float startLineScaleY = (float) transform.getScaleY();
        float startLineSkewX = (float) transform.getShearX();
        float startLineSkewY = (float) transform.getShearY();
        // Both flags ignore translation. uniformResize implies noSkew, so the choice below is unit
        // scale without shear, any scale without shear, or a sheared transform.
        final boolean uniformResize = (startLineScaleX == 1) && (startLineScaleY == 1) && (startLineSkewX == 0) && (startLineSkewY == 0);
        final boolean noSkew = (startLineSkewX == 0) && (startLineSkewY == 0);

        Ellipse2 c = null;
        // The ellipse is built once and shared by every CurvedEnd in the loop. It stays null when
        // there is no shear, because no CurvedEnd is created then.
        if (!uniformResize && !noSkew) {
            c = Ellipse2.create(width, startLineScaleX,startLineSkewX,startLineSkewY, startLineScaleY);
        }

        List<LineEnd> endings = new ArrayList<LineEnd>();
        float[] dashArray = strokeInfo.getPen().getDashArray();
            // Take the entries in pairs starting at even indices.
            for (int i = 0; i < (dashArray.length - 1); i++) {
                // For {0.2, 0.5, 0.7, 0.9}, indices 0 and 2 give two ends with ratios 0.2 to 0.5
                // and 0.7 to 0.9. The bound length - 1 keeps i + 1 inside the array.
                if (i % 2 == 0) {
                    final float start = dashArray[i];
                    final float end = dashArray[i + 1];
                    LineEnd n = null;
                    if (uniformResize)
                    {
                        n = new ScaledEnd(width, start, end);
                    }
                    else if (noSkew) {
                        n = new StretchedDashEnd(width, start, end,
                                startLineScaleX, startLineScaleY);
                    } else {
                        n = new CurvedEnd(start, end, c);
                    }
                    endings.add(n);
                }
            }

        // The tip end is sized from the pen width even when the dash ends use the effective width.
        PaintLayers starts = createTipEnd(strokeInfo);
        return new DashLayers(starts,endings);
    }

    /**
     * Return particular end line entity style
     * 
     * @param strokeInfo
     *            general information about line style
     * @param curved
     *            true if the end of the line is curved
     * @return style of end line entity
     */
    private static PaintLayers createEnd(PenSettings strokeInfo, boolean curved,
            boolean useEffectiveWidth) {
        // The curved flag is passed straight to CappedEnd, becomes the clockwise orientation of
        // InvertedEnd, and becomes the reversed side of ArrowEnd.
        float width = halfLineWidth(strokeInfo, useEffectiveWidth);

        AffineTransform transform = strokeInfo.getPen().getTransform()
                    .toAffineTransform();
        float startLineScaleX = (float) transform.getScaleX();
        float startLineScaleY = (float) transform.getScaleY();
        float startLineSkewX = (float) transform.getShearX();
        float startLineSkewY = (float) transform.getShearY();

        // Requires a scale of exactly 1, so a mirrored transform with scale -1 goes to
        // InvertedEnd, unlike createShapedEnd, which accepts -1.
        if ((startLineScaleX == 1) && (startLineScaleY == 1) && (startLineSkewX == 0) && (startLineSkewY == 0)) {
            return new CappedEnd(width, curved);
        } else if ((startLineSkewX == 0) && (startLineSkewY == 0)) {
            return new InvertedEnd(width, curved, startLineScaleX,
                    startLineScaleY);
        } else {
            // Ellipse2.create takes its arguments in the order width, scaleX, shearX, shearY,
            // scaleY, the same order as the other calls in this class.
            return new ArrowEnd(curved, Ellipse2.create(width, startLineScaleX,startLineSkewX,startLineSkewY, startLineScaleY));
        }
    }

    private static PaintLayers createShapedEnd(PenSettings strokeInfo,
            boolean useEffectiveWidth) {
        final float width = halfLineWidth(strokeInfo, useEffectiveWidth);
        final AffineTransform transform = strokeInfo.getPen().getTransform()
                .toAffineTransform();
        // Scale -1 and 1 with no shear gives a PerpendicularEnd; scale 2 and 1 with no shear gives
        // a StretchedEnd.
        final float scaleX = (float) transform.getScaleX();
        final float scaleY = (float) transform.getScaleY();
        final float shearX = (float) transform.getShearX();
        final float shearY = (float) transform.getShearY();
        // Unit scale (mirroring allowed) without shear: plain perpendicular end.
        if (Math.abs(scaleX) == 1 && (Math.abs(scaleY) == 1)
                && (shearX == 0) && (shearY == 0)) {
            return new PerpendicularEnd(width);
        } else if ((shearX == 0) && (shearY == 0)) {
            // Scaled without shear.
            return new StretchedEnd(width, scaleX, scaleY);
        } else {
            // Sheared transform: the end is shaped by an ellipse.
            final Ellipse2 c = Ellipse2.create(width, scaleX, shearX,
                        shearY, scaleY);
            return new TransformedEnd(c);
        }
    }

    /**
     * Checks for pattern that looks like a dashed/dotted line
     * @param pn
     * @return Dash pattern check
     */
    public static boolean isDashPattern(Pen pn) {
        final float[] dashArray = pn.getDashArray();
            // Null, {4} and {1, 2, 3} give false. {0, 1} is the one pair that gives false. {3, 2}
            // and {0, 1, 0, 1} give true.
            if (dashArray == null || dashArray.length <= 1 || dashArray.length % 2 == 1) {
                return false;
            } else if (dashArray.length == 2 && dashArray[0] == 0.0f
                    && dashArray[1] == 1.0f) {
                return false;
            } else {
            return true;
        }
    }

    /**
     * Checks the pen's alignment and dash pattern, then whether the path
     * reports no open figure.
     * @param pn
     * @param gp
     * @return
     */
    private static boolean hasOpenSegment(final Pen pn,GraphicsPath gp) {
        // A dashed pen can still reach this test through createCapForSide or createTailEnd, and
        // then always gets false.
        if (pn.getAlignment() != 1 || isDashPattern(pn)) {
            return false;
        } else {
            // The result is true only when the path reports no open figure.
            return !gp.hasOpenFigure();
        }
    }

    /**
     * Checks whether GraphicsPath is curve.
     * @param centerLine
     * @return true if GraphicsPath is curve, false otherwise
     */
    private static boolean isCurvedEnd(GraphicsPath centerLine) {
        // Reads the first two direction vectors from the path and returns whether they are
        // collinear. With fewer than two vectors there is nothing to compare, and false is
        // returned. Close segments add nothing.
        final PathIterator it = centerLine.getPathIterator(null);
        // Six floats hold the three coordinate pairs that a cubic segment, the largest
        // PathIterator segment, returns.
        final float[] points = new float[6];
        // arr0 and arr1 are the first and second direction vectors, and lastX and lastY track the
        // current point that each segment's vectors start from.
        FloatPoint arr0 = null, arr1 = null;
        float lastX = 0, lastY = 0;
        while(!it.isDone()) {
            // A later SEG_MOVETO only moves the current point, so the two vectors can come from
            // different subpaths.
            int anchor = it.currentSegment(points);
            switch (anchor) {
            case PathIterator.SEG_MOVETO:
                lastX = points[0];
                lastY = points[1];
                break;
            case PathIterator.SEG_LINETO:
                // From (0,0) to (10,0) and then to (20,0), this gives arr0 (10,0) and then arr1
                // (10,0).
                FloatPoint currArrow = new FloatPoint((points[0] - lastX),
                            points[1] - lastY);
                if (arr0 == null) {
                    arr0 = currArrow;
                } else {
                    arr1 = currArrow;
                }
                lastX = points[0];
                lastY = points[1];
                break;
            case PathIterator.SEG_CUBICTO:
                float firstPointX, firstPointY;
                float secondPointX, secondPointY;
                float thirdPointX, thirdPointY;
                float vec1X,vec1Y,vec2X,vec2Y;
                                        
                firstPointX = points[0];
                firstPointY = points[1];

                secondPointX = points[2];
                secondPointY = points[3];

                thirdPointX = points[4];
                thirdPointY = points[5];

                // The start tangent runs to the first control point that differs from the current
                // point. From (0,0) with points (0,0), (5,5), (10,0), the first is zero, so vec1
                // becomes (5,5).
                vec1X = firstPointX - lastX;
                vec1Y = firstPointY - lastY;
                if (vec1X == 0 && vec1Y == 0) {
                    vec1X = secondPointX - lastX;
                    vec1Y = secondPointY - lastY;
                    if (vec1X == 0 && vec1Y == 0) {
                        vec1X = thirdPointX - lastX;
                        vec1Y = thirdPointY - lastY;
                    }
                }

                // The end tangent runs from the last differing point to the end point. In the same
                // example, (10,0) minus (5,5) gives (5,-5).
                vec2X = thirdPointX - secondPointX;
                vec2Y = thirdPointY - secondPointY;
                if (vec2X == 0 && vec2Y == 0) {
                    vec2X = thirdPointX - firstPointX;
                    vec2Y = thirdPointY - firstPointY;
                    if (vec2X == 0 && vec2Y == 0) {
                        vec2X = thirdPointX - lastX;
                        vec2Y = thirdPointY - lastY;
                    }
                }

                // A curve as the first segment supplies both vectors at once and alone decides the
                // result; after a line, it only supplies arr1.
                if (arr0 == null) {
                    arr0 = new FloatPoint(vec1X,vec1Y);
                    arr1 = new FloatPoint(vec2X,vec2Y);
                } else {
                    arr1 = new FloatPoint(vec2X,vec2Y);
                }
                lastX = thirdPointX;
                lastY = thirdPointY;
                break;
            // Same tangent fallback as the cubic, but with one control point. This is the last
            // case, so it needs no break.
            case PathIterator.SEG_QUADTO:
                float firstPointXQuad, firstPointYQuad;
                float secondPointXQuad, secondPointYQuad;
                float fvec1X,fvec1Y,fvec2X,fvec2Y;

                firstPointXQuad = points[0];
                firstPointYQuad = points[1];

                secondPointXQuad = points[2];
                secondPointYQuad = points[3];

                fvec1X = firstPointXQuad - lastX;
                fvec1Y = firstPointYQuad - lastY;
                if (fvec1X == 0 && fvec1Y == 0) {
                    fvec1X = secondPointXQuad - lastX;
                    fvec1Y = secondPointYQuad - lastY;
                }

                fvec2X = secondPointXQuad - firstPointXQuad;
                fvec2Y = secondPointYQuad - firstPointYQuad;
                if (fvec2X == 0 && fvec2Y == 0) {
                    fvec2X = secondPointXQuad - lastX;
                    fvec2Y = secondPointYQuad - lastY;
                }

                if (arr0 == null) {
                    arr0 = new FloatPoint(fvec1X,fvec1Y);
                    arr1 = new FloatPoint(fvec2X,fvec2Y);
                } else {
                    arr1 = new FloatPoint(fvec2X,fvec2Y);
                }
                lastX = secondPointXQuad;
                lastY = secondPointYQuad;
            }
            // This break leaves the while loop rather than the switch, so it.next() is skipped
            // once both vectors exist.
            if (arr0 != null && 
                    arr1 != null) {
                break;

            }
            it.next();
        }
        // Reached for an empty path, a path with only moves, or a path whose only drawing segment
        // is a single line.
        if (arr0 == null || arr1 == null) {
            return false;
        }
        // The result becomes the curved flag passed to createEnd or to CappedEnd.
        return GeometryUtils.areCollinear(arr0.getX(), arr0.getY(), arr1.getX(), arr1.getY());
    }

}
