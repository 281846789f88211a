/*
 * Renders pen strokes and brush fills onto the graphics held by a shared ImageGraphics context.
 * Strokes enter through drawPath or strokeLine and pass through special cases: paths over 8000
 * units drawn at a tiny scale are redrawn at one hundredth size, and compound patterns become
 * parallel sub-lines or two solid outlines. Ordinary paths are split into figures, given line-end
 * decorations, then drawn either as a Java2D stroke or as a filled outline. Fills go from fillPath
 * through fillShapeWithBrush and fillShapeInternal to fillShapeTiled. Many methods change the
 * context's render matrix, clip, transform or stroke, or a pen's width or brush transform, for the
 * length of a call and restore them in finally blocks.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;
import com.belvovio.viewer.internal.core.api.imaging.internal.numerics.FontMath;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.BezierMath;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.MatrixMath;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.PathCore;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PathData;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PatternPaint;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TileBrush;
import com.belvovio.viewer.internal.core.api.imaging.internal.patterns.TransformMatrix;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Keeps no drawing state apart from the context and a fixed half-pixel shift. The pen, path and
 * brush passed in are the working data, and several methods change them in place for the length of
 * a call before putting back the saved width, matrix or transform.
 */
class StrokeRenderer
{
    /**
     * Target of the drawing. Its Graphics2D, render matrix, quality and style codes, alpha and
     * page scale are read here, and its transform, clip, stroke, paint and render matrix are
     * changed and restored around calls.
     */
    private final ImageGraphics context;
    /**
     * Shift of half a unit in x and y, used by fillShapeTiled for style codes 0, 1 and 3 at
     * quality 2 or 4. It is only read, through createTransformedShape, so one shared instance is
     * enough.
     */
    private final AffineTransform halfPixelTransform = AffineTransform.getTranslateInstance(0.5, 0.5);

    public StrokeRenderer(final ImageGraphics context)
    {
        this.context = context;
    }

    /**
     * Passes true so strokeGeometry may try the scaled-down drawing for oversized geometry.
     * strokeOversizedPath recurses with false, so the scaled copy is not tested a second time.
     */
    public void drawPath(final Pen pen, final GraphicsPath path)
    {
        strokeGeometry(pen, path, true);
    }

    /**
     * fillOversizedPath returns false for a null brush or path, so nulls reach fillShapeWithBrush,
     * which throws ArgumentNullException.
     */
    public void fillPath(final TransformablePaint brush, final GraphicsPath path)
    {
        if (!fillOversizedPath(brush, path))
        {
            fillShapeWithBrush(brush, path);
        }
    }

    /**
     * True only for an even-length pattern of two or more entries other than exactly {0, 1}. {0,
     * 1} is the solid marker this class sets on the pens it derives. So {0, 0.25, 0.75, 1} counts
     * as a pattern, while {0, 1}, an odd-length array and a null pattern do not.
     */
    private boolean hasDashPattern(final Pen pen)
    {
        final float[] dashes = pen.getDashPattern();
        return dashes != null && dashes.length > 1 && (dashes.length % 2 != 1
            && (dashes.length != 2 || (dashes[0] != 0f || dashes[1] != 1f)));
    }

    /**
     * Chooses how a path is stroked. After the oversize check, a pen with a compound pattern is
     * handled specially for a two-point line, for a rectangle, or for a pattern that covers the
     * whole width. Anything else falls through to strokeSubpaths with the pen unchanged.
     */
    private void strokeGeometry(final Pen pen, final GraphicsPath path, final boolean dash)
    {
        // Not handled here: strokeSubpaths throws ArgumentNullException for whichever argument is
        // null.
        if (path == null || pen == null)
        {
            strokeSubpaths(pen, path, false);
            return;
        }

        // Only the first pass, with dash true, may redirect to the scaled-down drawing.
        if (dash && strokeOversizedPath(pen, path))
        {
            return;
        }

        if (hasDashPattern(pen))
        {
            // Non-null only for a path of exactly two points whose isVisible() is false. Such a
            // path is drawn as a line further down.
            FloatPoint[] pts = getLinePoints(path);

            if (pts == null)
            {
                // Matches four points with equal opposite sides and a right angle at the first
                // point, within 0.0001. The sides run 0-1, 1-2, 2-3 and 3-0.
                pts = getRectanglePoints(path);
                if (pts != null)
                {
                    // Line type 0: each side is drawn on its own with a corner angle of π/2, so
                    // tryStrokeDashedLine lengthens or shortens its parallel bands at the ends.
                    // Zero-length sides are skipped by tryStrokeDashedOrPlain.
                    if (pen.getLineType() == 0)
                    {
                        tryStrokeDashedOrPlain(pen, pts[0].getX(), pts[0].getY(), pts[1].getX(), pts[1].getY(), Math.PI / 2);
                        tryStrokeDashedOrPlain(pen, pts[1].getX(), pts[1].getY(), pts[2].getX(), pts[2].getY(), Math.PI / 2);
                        tryStrokeDashedOrPlain(pen, pts[2].getX(), pts[2].getY(), pts[3].getX(), pts[3].getY(), Math.PI / 2);
                        tryStrokeDashedOrPlain(pen, pts[3].getX(), pts[3].getY(), pts[0].getX(), pts[0].getY(), Math.PI / 2);
                        return;
                    }
                    else
                    {
                        // strokeCurvePoints returns false only when the pen is not dashed, and
                        // then the code falls through to the checks below.
                        if (strokeCurvePoints(pen, pts))
                        {
                            return;
                        }
                    }
                }
            }

            final float[] dashes = pen.getDashPattern();
            // Reached with a line, with a rectangle whose drawing above did not return, or with a
            // general path whose pattern has exactly four entries.
            if ((pts == null && dashes.length == 4) || pts != null)
            {
                // A pattern that starts at 0 and ends at 1 spans the pen's full width. A two-point
                // line goes through drawLinePoints, which reaches tryStrokeDashed for pens wider
                // than 1.
                if (dashes[0] == 0 && dashes[dashes.length - 1] == 1)
                {
                    if (pts != null && pts.length == 2)
                    {
                        drawLinePoints(pen, pts[0], pts[1]);
                        return;
                    }

                    // compound pen: draw the outer and inner strokes as two separate solid outlines
                    final float dash1 = dashes[1] * pen.getWidth();
                    // dash1, on the line above, is the first band's thickness and dash2 the last
                    // band's. For {0, 0.25, 0.75, 1} and width 8, dash1 = 0.25 × 8 = 2 and dash2 =
                    // (1 − 0.75) × 8 = 2.
                    final float dash2 = (dashes[dashes.length - 1] - dashes[dashes.length - 2]) * pen.getWidth();
                    final GraphicsPath pathA = (GraphicsPath) path.deepClone();
                    final GraphicsPath pathB = (GraphicsPath) path.deepClone();
                    final Pen penB = (Pen) pen.deepClone();
                    // penB's width is the full width less the mean of the two bands: 8 − (2 + 2) /
                    // 2 = 6 in the example. The widened outline then lies 3 units each side of the
                    // path, which is where the centres of the 2-unit bands lie.
                    penB.setWidth(pen.getWidth() - (dash1 + dash2) / 2);
                    final float scale = 1000;
                    // pathB is scaled by 4 before flattening with tolerance 0.25, and by 1000
                    // before widening, with the pen width multiplied by 4000 to match. The last
                    // transform multiplies by 0.25 / 1000, so overall the outline returns to the
                    // original coordinates: 4 × 1000 × 0.25 / 1000 = 1.
                    pathB.transform(new TransformMatrix(4, 0, 0, 4, 0, 0));
                    pathB.flatten(null, 0.25f);
                    pathB.transform(new TransformMatrix(scale, 0, 0, scale, 0, 0));
                    penB.setWidth(penB.getWidth() * scale * 4);
                    pathB.widen(penB);
                    pathB.transform(new TransformMatrix(0.25f / scale, 0, 0, 0.25f / scale, 0, 0));

                    // Only the bounding boxes of the plain path and its widened outline are
                    // compared. The band paths below are scaled copies of the original, not
                    // offsets of it.
                    final Rectangle2D boundsA = pathA.getBounds2D();
                    final Rectangle2D boundsB = pathB.getBounds2D();

                    // pathC is the original scaled to the widened outline's box and then moved
                    // back onto the original centre, giving the outer band's centre line. With a
                    // 100-wide path widened by 6, boundsB is 106 wide and the x scale is 1.06.
                    final GraphicsPath pathC = (GraphicsPath) pathA.deepClone();
                    pathC.transform(new TransformMatrix(
                        (float) (boundsB.getWidth() / boundsA.getWidth()), 0, 0,
                        (float) (boundsB.getHeight() / boundsA.getHeight()), 0, 0));

                    final Rectangle2D boundsC = pathC.getBounds2D();
                    pathC.transform(new TransformMatrix(1, 0, 0, 1,
                        (float) (boundsA.getCenterX() - boundsC.getCenterX()),
                        (float) (boundsA.getCenterY() - boundsC.getCenterY())));

                    // pathD mirrors pathC inward. Its scale is (2A − B) / A, so the same example
                    // gives (200 − 106) / 100 = 0.94, and it is then recentred the same way.
                    final GraphicsPath pathD = (GraphicsPath) pathA.deepClone();
                    pathD.transform(new TransformMatrix(
                        (float) ((boundsA.getWidth() * 2 - boundsB.getWidth()) / boundsA.getWidth()), 0, 0,
                        (float) ((boundsA.getHeight() * 2 - boundsB.getHeight()) / boundsA.getHeight()), 0, 0));

                    final Rectangle2D boundsD = pathD.getBounds2D();
                    pathD.transform(new TransformMatrix(1, 0, 0, 1,
                        (float) (boundsA.getCenterX() - boundsD.getCenterX()),
                        (float) (boundsA.getCenterY() - boundsD.getCenterY())));

                    // Both band pens get the solid marker {0, 1}, so hasDashPattern is false for
                    // them and strokeSubpaths draws plain strokes of widths dash1 and dash2.
                    final Pen penE = (Pen) pen.deepClone();
                    final Pen penF = (Pen) pen.deepClone();
                    penE.setDashPattern(new float[] { 0, 1 });
                    penF.setDashPattern(new float[] { 0, 1 });
                    penE.setWidth(dash1);
                    penF.setWidth(dash2);

                    // The outer band is drawn along pathC and the inner along pathD. Nothing is
                    // drawn along the original path.
                    strokeSubpaths(penE, pathC, false);
                    strokeSubpaths(penF, pathD, false);
                    return;
                }
            }
        }
        // Plain pens, and compound patterns not covered above, are stroked as given.
        strokeSubpaths(pen, path, false);
    }

    /**
     * Validates its arguments, then strokes a clone of the pen, so trimPathForCap may change caps
     * and path type without touching the caller's pen. The figure scan decides whether the path is
     * drawn whole or one figure at a time, so line-end decorations are applied per figure.
     */
    private void strokeSubpaths(final Pen pen, final GraphicsPath path, final boolean dash)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        final TransformMatrix savedMatrix = context.getRenderMatrix();

        // Quality codes 4 and 2 are passed to trimPathForCap as selfCap, which picks the larger
        // 0.2 nudge.
        final boolean highQuality = context.getQuality() == 4
            || context.getQuality() == 2;

        final Pen penCopy = (Pen) pen.deepClone();
        // May change penCopy's caps and path type, and may return a reopened copy of a closed
        // figure.
        GraphicsPath workPath = trimPathForCap(penCopy, path, highQuality);

        try
        {
            // A path with fewer than two segments gets no decorations and no splitting.
            if (workPath.getPath().getSegmentCount() < 2)
            {
                drawShapeOutline(penCopy, workPath, workPath);
            }
            else
            {
                if (workPath.getPath().getSegmentCount() >= 3)
                {
                    // Three or more segments: thin figures lying along an axis may be replaced by
                    // splitCompoundPath.
                    workPath = splitCompoundPath(workPath);
                }

                final byte[] types = workPath.getPointTypes();
                // Sized for the worst case of one figure per point; only the first count entries
                // are used.
                final int[] starts = new int[types.length];
                int count = 0;
                int closeCount = 0;
                // Type 0 starts a figure and bit 0x80 marks a closing point. For types {0, 1, 1,
                // 0x81, 0, 1}, starts becomes {0, 4}, count is 2 and closeCount is 1.
                for (int k = 0; k < types.length; ++k)
                {
                    if (types[k] == 0)
                    {
                        starts[count++] = k;
                    }
                    if ((types[k] & 0x80) != 0)
                    {
                        ++closeCount;
                    }
                }

                // One closed figure with pen kind 1 goes to roundCorners, which may replace it
                // with a polygon whose corners are moved along their bisectors.
                if (count == 1 && closeCount == 1 && penCopy.getKind() == 1)
                {
                    workPath = roundCorners(workPath, penCopy.getWidth());
                }

                final FillStrokePath[] linePaths = penCopy.getLinePaths();
                // With neither a start nor an end line path, the whole path is drawn in one call.
                if (linePaths[0] == null && linePaths[1] == null)
                {
                    drawShapeOutline(penCopy, workPath, workPath);
                }
                else if (count == 1)
                {
                    strokeWithLineEnds(penCopy, workPath);
                }
                else
                {
                    // Several figures: each is copied into its own GraphicsPath, so
                    // strokeWithLineEnds sees one figure at a time.
                    final FloatPoint[] pts = workPath.getPoints();
                    for (int k = 0; k < count; ++k)
                    {
                        // A figure runs to the next start, or to the end of the array for the last
                        // one. With starts {0, 4} and six types, the lengths are 4 and 2.
                        final int len = (k == count - 1 ? types.length : starts[k + 1]) - starts[k];
                        final byte[] segTypes = new byte[len];
                        final FloatPoint[] segPts = new FloatPoint[len];
                        for (int m = 0; m < len; ++m)
                        {
                            segPts[m] = pts[starts[k] + m].copy();
                            segTypes[m] = types[starts[k] + m];
                        }
                        strokeWithLineEnds(penCopy, new GraphicsPath(segPts, segTypes));
                    }
                }
            }
        }
        finally
        {
            // The render matrix is put back even when drawing throws.
            context.restoreRenderMatrix(savedMatrix);
        }
    }

    /**
     * Adds start and end decorations only to an open path of two or more segments; closed or
     * shorter paths use {null, null} and are drawn unchanged. A decoration applies only when the
     * pen has width or the decoration has a fill path. The second element of the start result
     * feeds the end step, and drawShapeInternal strokes the pair's second element.
     */
    private void strokeWithLineEnds(final Pen pen, final GraphicsPath path)
    {
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        final PathCore core = path.getPath();
        final FillStrokePath[] linePaths =
            (!core.isClosed() && core.getSegmentCount() >= 2) ? pen.getLinePaths()
                : new FillStrokePath[] { null, null };
        final GraphicsPath copy = (GraphicsPath) path.deepClone();
        // With no decoration both entries are the same deep copy, so the caller's path is not
        // changed.
        GraphicsPath[] outlines = { copy, copy };
        if (linePaths[0] != null && (pen.getWidth() > 0 || linePaths[0].getFillPath() != null))
        {
            outlines = FillStrokePath.buildOutline(copy, pen.getCapSize(), linePaths[0], true);
        }
        if (linePaths[1] != null && (pen.getWidth() > 0 || linePaths[1].getFillPath() != null))
        {
            outlines = FillStrokePath.buildOutline(outlines[1], pen.getCapSize(), linePaths[1], false);
        }
        drawShapeOutline(pen, outlines[0], outlines[1]);
    }

    /**
     * Pens with a start or end line path are turned into a GraphicsPath and sent through
     * strokeSubpaths. Other pens, and a null pen, go to drawShapeInternal, which throws
     * ArgumentNullException for null.
     */
    void drawShape(final Pen pen, final Shape shape, final boolean adjustX)
    {
        if (pen != null)
        {
            final FillStrokePath[] linePaths = pen.getLinePaths();
            if (linePaths[0] != null || linePaths[1] != null)
            {
                final PathData pathData = new PathData(GeometryUtil.toPathCore(shape));
                strokeSubpaths(pen, new GraphicsPath(pathData.getPoints(), pathData.getPointTypes()), adjustX);
                return;
            }
        }
        drawShapeInternal(pen, shape, null, false, adjustX);
    }

    /**
     * Like drawShape, but a decorated pen goes straight to strokeWithLineEnds, skipping the
     * trimming and figure splitting of strokeSubpaths. The staircase drawing in strokeLine uses it
     * for its one-unit pieces.
     */
    void drawShapeWithEnds(final Pen pen, final Shape shape)
    {
        if (pen != null)
        {
            final FillStrokePath[] linePaths = pen.getLinePaths();
            if (linePaths[0] != null || linePaths[1] != null)
            {
                final PathData pathData = new PathData(GeometryUtil.toPathCore(shape));
                strokeWithLineEnds(pen, new GraphicsPath(pathData.getPoints(), pathData.getPointTypes()));
                return;
            }
        }
        // Pens without line-end paths are drawn as given, with adjustX false.
        drawShapeOptions(pen, shape, null, false);
    }

    private void drawShapeOutline(final Pen pen, final Shape shape, final Shape objectTransformable)
    {
        drawShapeOptions(pen, shape, objectTransformable, false);
    }

    /**
     * The second shape, when non-null, is the one drawn. fillStrokePath is handed on to
     * strokeShape.
     */
    void drawShapeOptions(final Pen pen, final Shape shape, final Shape shape2, final boolean fillStrokePath)
    {
        drawShapeInternal(pen, shape, shape2, fillStrokePath, false);
    }

    /**
     * Picks one of two routes. The first route covers pens whose first four matrix values are 1,
     * 0, 0, 1, whose brush is not a PatternPaint, and whose target is not a closed GraphicsPath of
     * more than two points; these go to drawStrokedShape, which strokes through Java2D. The rest
     * go to strokeShape, which builds the outline and fills it. Clip and render matrix are
     * restored afterwards.
     */
    private void drawShapeInternal(final Pen pen, final Shape shape, final Shape objectTransformable,
        final boolean fillStrokePath, final boolean adjustX)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        // The second shape wins when present; strokeWithLineEnds relies on this to get its trimmed
        // outline stroked.
        final Shape target = (objectTransformable != null) ? objectTransformable : shape;

        // -1: other shape, 0: path, 1: line, 2: rectangle, 3: ellipse
        int shapeKind = -1;

        // A null target leaves the kind at -1 and is rejected just below. The kind is passed on to
        // the tile and texture handlers.
        if (target instanceof GraphicsPath || target instanceof GeneralPath || target instanceof Path2D)
        {
            shapeKind = 0;
        }

        if (target instanceof Line2D)
        {
            shapeKind = 1;
        }

        if (target instanceof Rectangle2D)
        {
            shapeKind = 2;
        }

        if (target instanceof Ellipse2D)
        {
            shapeKind = 3;
        }

        if (target == null)
        {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // The clip is saved because drawStrokedShape may narrow it for texture brushes of width 1.
        // The matrix from getMatrixForRotatedText is what the finally block restores as the render
        // matrix.
        final Shape savedClip = context.getGraphics().getClip();
        final TransformMatrix savedMatrix = context.getMatrixForRotatedText();
        try
        {
            final int scaleMode = 2;
            FontMath.computeScaleFactor(scaleMode, context.getAlpha(), context.getResolutionX());
            FontMath.computeScaleFactor(scaleMode, context.getAlpha(), context.getResolutionY());
            final float[] penMatrix = pen.getMatrix().getValues();
            if (penMatrix[0] == 1 && penMatrix[1] == 0 && penMatrix[2] == 0 && penMatrix[3] == 1
                && !(pen.getBrush() instanceof PatternPaint)
                && (!(target instanceof GraphicsPath) || !((GraphicsPath) target).hasCloseFlag()
                    || ((GraphicsPath) target).getPointCount() <= 2))
            {
                // flag is true here, so drawStrokedShape also runs renderPath for the pen's fill
                // and stroke styles.
                drawStrokedShape(pen, target, shape, true, adjustX, shapeKind);
            }
            else
            {
                strokeShape(pen, shape, objectTransformable, fillStrokePath);
            }
        }
        finally
        {
            context.restoreRenderMatrix(savedMatrix);
            context.getGraphics().setClip(savedClip);
        }
    }

    /**
     * Active only for pens with adjustWidth set. Concatenates the pen matrix and the given
     * transform onto drawTransform, each on a clone, so callers' transforms stay as they were.
     * computeScale then gives the user-space length that maps to one device unit. That length is
     * rounded down to a whole or half value and, if larger, replaces the pen width. Callers
     * restore the width afterwards.
     */
    private void adjustStrokeWidth(final Pen pen, final AffineTransform transform,
        AffineTransform drawTransform)
    {
        if (pen.adjustWidth)
        {
            if (!pen.getMatrix().isIdentity())
            {
                drawTransform = (AffineTransform) drawTransform.clone();
                drawTransform.preConcatenate(pen.getMatrix().toAffineTransform());
            }
            if (!transform.isIdentity())
            {
                drawTransform = (AffineTransform) drawTransform.clone();
                drawTransform.preConcatenate(transform);
            }
            final float a = this.computeScale(drawTransform, 1);
            final int decimalPart = (int) a;
            // Example: a transform scaling by 0.4 gives a = 2.5, which stays 2.5. a = 2.3 gives 2,
            // and a = 2.7 gives 2.5. With a pen width of 1, the first case raises the width to
            // 2.5.
            final float fractionalPart = (a - decimalPart < 0.5) ? decimalPart : (decimalPart + 0.5f);
            if (fractionalPart > pen.getWidth())
            {
                pen.setWidth(fractionalPart);
            }
        }
    }

    /**
     * Returns value divided by a scale of the transform. General transforms and unequal axis
     * scales use the square root of the determinant, the geometric mean of the axis scales for a
     * pure scale. Other transforms use the largest stretch of the 2×2 part. A uniform scale of 2
     * takes the second branch with a = c = 4 and b = 0, giving scale 2 and 0.5 for value 1. Scales
     * 2 and 8 take the first branch and give sqrt(16) = 4.
     */
    private float computeScale(final AffineTransform calculatedTransform, final float value)
    {
        double scale;
        if ((calculatedTransform.getType()
            & (AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE)) != 0)
        {
            scale = Math.sqrt(calculatedTransform.getDeterminant());
        }
        else
        {
            final double sx = calculatedTransform.getScaleX();
            final double shx = calculatedTransform.getShearX();
            final double shy = calculatedTransform.getShearY();
            final double sy = calculatedTransform.getScaleY();

            final double a = sx * sx + shy * shy;
            final double b = 2 * (sx * shx + shy * sy);
            final double c = shx * shx + sy * sy;
            scale = Math.sqrt((a + c + Math.sqrt(b * b + (a - c) * (a - c))) / 2);
        }
        return (float) (value / scale);
    }

    /**
     * Builds the stroke outline itself instead of drawing with a Java2D stroke. With the graphics
     * transform at identity, the pen's stroke creates the outline in user space, and the combined
     * transform maps it to the device. A probe then decides whether the result is thin enough to
     * be drawn as a hairline through drawStrokedShape, or is filled as an area. Styles follow, and
     * transform, stroke and width are restored.
     */
    @SuppressWarnings("checkstyle:MethodLength")
    private void strokeShape(final Pen pen, final Shape shape, final Shape source, final boolean flag)
    {
        final Shape target = (source != null) ? source : shape;
        final Shape outline = target;
        final AffineTransform savedTransform = context.getGraphics().getTransform();
        final Stroke savedStroke = context.getGraphics().getStroke();

        final float originalWidth = pen.getWidth();

        try
        {
            // Identity, so that the outline, mapped to device space below, is not transformed a
            // second time by the graphics.
            context.getGraphics().setTransform(TransformMatrix.IDENTITY.toAffineTransform());
            if (!hasDashPattern(pen))
            {
                // Dashed pens keep their width. Other pens may be widened to the device minimum
                // and are reset from originalWidth later.
                adjustStrokeWidth(pen, savedTransform, context.getCurrentTransform());
            }

            // The current context transform followed by the graphics transform in force on entry.
            AffineTransform drawTransform = context.getCurrentTransform();
            if (!savedTransform.isIdentity())
            {
                drawTransform = (AffineTransform) drawTransform.clone();
                drawTransform.preConcatenate(savedTransform);
            }

            final double requiredScale = pen.computeScaleRatio(drawTransform);
            final boolean highQuality = context.getQuality() == 4;
            // Stroke type: at quality 4 a ratio up to 0.04 gives 2, elsewhere a ratio up to
            // 1.000000001 gives 1, and otherwise it is 0. For example, ratio 1.0 at quality 2
            // gives 1 and ratio 1.5 gives 0.
            final int strokeType = requiredScale <= (highQuality ? 0.04f : 1.000000001)
                ? (highQuality ? 2 : 1) : 0;

            // Holds drawTransform as a TransformMatrix. It maps the user-space outline to the
            // device and supplies the two scale elements used below.
            final TransformMatrix inverseTransform = TransformMatrix.fromAffine(drawTransform);
            final AffineTransform identityTransform = new TransformMatrix().toAffineTransform();
            boolean antiAlias = false;
            boolean texture = true;

            final Shape transformedShape = transformShape(target, identityTransform);
            final Stroke stroke = pen.createStrokeFor(identityTransform, null, strokeType, flag);
            // The stroke is applied to the shape in user space, since identityTransform leaves it
            // unchanged, and the outline is then mapped by the combined transform.
            final PathCore strokedPath = (PathCore) GeometryUtil.toPathCore(
                stroke.createStrokedShape(transformedShape))
                    .transformBy(inverseTransform.toAffineTransform());
            final Shape drawnShape = GeometryUtil.toShape(strokedPath);

            // For a non-empty outline, a 1000-unit square is stroked with a zero-width outline
            // stroke and scaled by the absolute first two transform elements, and dx and dy are
            // read from the returned coordinates. Only when both are within the threshold (0.5
            // with flag, 0.75 otherwise) is the hairline branch taken. The single-axis case sets
            // the same values the defaults already hold.
            if (!strokedPath.getPathIterator(null).isDone())
            {
                // stroke a probe rectangle to find out how thin the stroke becomes on the device
                final GraphicsPath rect = new GraphicsPath();
                rect.addRectangle(new IntRect(1000, 1000, 1000, 1000));
                final Shape rectShape = transformShape(rect, identityTransform);
                final Pen testPen = (Pen) pen.deepClone();
                testPen.setWidth(0);
                final Shape strokeShape = testPen.createOutlineStroke(identityTransform, null, strokeType, flag)
                    .createStrokedShape(rectShape);
                final float[] scales = MatrixMath.getElements(inverseTransform);
                final float[] bounds = ((PathCore) GeometryUtil.toPathCore(strokeShape)
                    .transformBy(new TransformMatrix(Math.abs(scales[0]), 0, 0, Math.abs(scales[1]), 0, 0)
                        .toAffineTransform()))
                    .getCoords(7);
                final float dx = Math.abs(bounds[4] - bounds[6]);
                final float dy = Math.abs(bounds[3] - bounds[1]);
                final float threshold = flag ? 0.5f : 0.75f;
                if (dx <= threshold && dy <= threshold)
                {
                    antiAlias = true;
                    texture = false;
                }
                else if (dx <= threshold || dy <= threshold)
                {
                    antiAlias = false;
                    texture = true;
                }
            }

            // Hairline: a copy of the pen with an identity matrix is drawn through
            // drawStrokedShape with flag false, so renderPath runs once, below. The copy's width
            // drops to 1 when it is over 1 and, on both of the first two transform elements, its
            // scaled width exceeds 1.25 times the alpha ratio.
            if (antiAlias && !texture)
            {
                final Pen penCopy = (Pen) pen.deepClone();
                penCopy.setMatrix(new TransformMatrix());
                final float[] scales = MatrixMath.getElements(inverseTransform);
                final float ratio = (float) FontMath.computeScaleFactor(1, context.getAlpha(), 1.0);
                if (penCopy.getWidth() > 1 && (penCopy.getWidth() * scales[0]) / ratio > 1.25f
                    && (penCopy.getWidth() * scales[1]) / ratio > 1.25f)
                {
                    penCopy.setWidth(1);
                }
                drawStrokedShape(penCopy, source == null ? outline : source, outline, false, false, -1);
            }
            else
            {
                // Otherwise the device-space outline is filled with the pen's brush, without
                // drawing its edge.
                fillShapeInternal(pen.getBrush(), drawnShape, antiAlias, texture);
            }

            // The width goes back before renderPath so the styles use the caller's width. The
            // finally block repeats this for the exception path.
            if (pen.adjustWidth)
            {
                pen.setWidth(originalWidth);
            }

            // The styles are drawn along the shape argument, not along the second source shape.
            FillStrokePath.renderPath(context, pen, pen.fillStyle, pen.strokeStyle, GeometryUtil.toShape(shape));
        }
        finally
        {
            context.getGraphics().setTransform(savedTransform);
            context.getGraphics().setStroke(savedStroke);

            if (pen.adjustWidth)
            {
                pen.setWidth(originalWidth);
            }
        }
    }

    /**
     * Strokes through the Java2D graphics. A PatternPaint brush is first painted into the image by
     * rasterizeBrush. The shape is copied into device space, unless the brush is a TextureBrush of
     * width 1, and a probe decides whether the line is thin enough to be drawn with the graphics'
     * current stroke. Otherwise the pen's stroke and brush are set up, tile and texture brushes
     * adjust transform and shape, and the shape is drawn.
     */
    private void drawStrokedShape(final Pen pen, final Shape shape, final Shape source, final boolean flag,
        final boolean adjustX, final int shapeKind)
    {
        final float savedWidth = pen.getWidth();
        final TransformMatrix savedPenMatrix = pen.getMatrix();
        final Stroke savedStroke = context.getGraphics().getStroke();
        final AffineTransform savedAffine = context.getGraphics().getTransform();
        final boolean patternBrush = pen.getBrush() instanceof PatternPaint;
        if (patternBrush)
        {
            // Uses shape when it is non-null and flag is set, else source. baseShape below follows
            // the same rule.
            rasterizeBrush(pen, GeometryUtil.toGraphicsPath((shape != null && flag) ? shape : source));
        }

        try
        {
            // The context transform, which brings shapes and the probe to device space.
            final AffineTransform savedTransform = context.getCurrentTransform();
            final Shape baseShape = GeometryUtil.toShape((shape != null && flag) ? shape : source);
            final Shape drawShape = GeometryUtil.toShape(source);
            final PathCore transformed = (PathCore) GeometryUtil.toPathCore(baseShape).deepClone();
            final Shape transformedShape = GeometryUtil.toShape((PathCore) transformed.deepClone());

            // A TextureBrush of width 1 keeps user coordinates, because its thin-line branch sets
            // the graphics transform itself.
            if (!(pen.getBrush() instanceof TextureBrush) || pen.getWidth() != 1)
            {
                transformed.applyTransform(savedTransform);
            }

            final Shape finalShape = GeometryUtil.toShape(transformed);
            boolean render = true;

            // The thin-line probe applies only to pens with no line-end paths, an identity matrix
            // and line type 0.
            if (pen.getLinePaths()[0] == null && pen.getLinePaths()[1] == null && pen.getMatrix().isIdentity()
                && (pen.getLineType() == 0))
            {
                // The probe and the thin-line drawing use a sibling with both caps set to 0,
                // leaving the pen's own caps alone.
                final Pen clone = pen.createSibling();
                clone.setStartCap(0);
                clone.setEndCap(0);

                // measure the device height of a short horizontal stroke
                final PathCore probe =
                    (PathCore) GeometryUtil
                .toPathCore(clone.createStroke(null, 0, null).createStrokedShape(
                    new GraphicsPath(new FloatPoint[] { new FloatPoint(0, 0), new FloatPoint(10, 0) },
                        new byte[] { 0, 1 })))
                .deepClone();

                probe.applyTransform(savedTransform);
                // Height of the probe's transformed bounds. For the horizontal 10-unit probe, this
                // is the stroke's thickness on the device.
                final float shapeWidth = (float) GeometryUtil.toShape(probe).getBounds2D().getHeight();
                final float[] matrix = MatrixMath.getElements(context.getRenderMatrix());
                final float scalingX = clone.getWidth() / matrix[0];
                // scaling is 1 when the pen width divided by either of the first two render-matrix
                // elements is at most 1.0001, else 0. isWideColoredLine also needs one of those
                // elements to equal 1, a width of at most 1, a whole-number alpha and a page scale
                // of 1.
                final float scaling = (clone.getWidth() / matrix[1] <= 1.0001f || scalingX <= 1.0001f) ? 1 : 0;

                final boolean isWideColoredLine = scaling != 0 && (FontMath.compareValues(matrix[0], 1.0) == 0
                    || FontMath.compareValues(matrix[1], 1.0) == 0)
                    && clone.getWidth() <= 1 && FontMath.isWholeNumber(context.getAlpha())
                    && FontMath.compareValues(context.getPageScale(), 1.0) == 0;

                // Thin when the device thickness lies between the pen width and 1.5, is at most 1,
                // or isWideColoredLine holds. Width 1 with thickness 1.3 counts as thin, while
                // width 2 with thickness 1.3 does not unless isWideColoredLine. A pattern brush
                // was already painted by rasterizeBrush, so nothing more is drawn for it.
                if (clone.getWidth() < shapeWidth && shapeWidth < 1.5f || shapeWidth <= 1.0f || isWideColoredLine)
                {
                    render = false;
                    if (!patternBrush)
                    {
                        final Paint preparedPaint = clone.getBrush().getPaint();
                        // For a TextureBrush of width 1, the graphics transform becomes the
                        // context transform. When isVisible() is false for the path, the clip is
                        // narrowed to the path widened by 1.3, scaled by 1.0048 about its centre
                        // and shifted by 0.45. drawShapeInternal's finally block restores the
                        // clip.
                        if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1.0f)
                        {
                            context.getGraphics().setTransform(savedTransform);
                            final GraphicsPath clipPath = GraphicsPath.fromShape(finalShape);
                            if (!clipPath.isVisible())
                            {
                                final Rectangle2D bounds = clipPath.getBounds2D();
                                final float centerX = (float) bounds.getCenterX();
                                final float centerY = (float) bounds.getCenterY();
                                clipPath.widen(new Pen(Color2.getDefaultColor(), 1.3f));
                                clipPath.transform(new TransformMatrix(1, 0, 0, 1, -centerX, -centerY));
                                clipPath.transform(new TransformMatrix(1.0048f, 0, 0, 1.0048f, centerX + 0.45f, centerY + 0.45f));
                                context.getGraphics().clip(GraphicsPath.toShape(clipPath));
                            }
                        }
                        // Drawn with the graphics' existing stroke, not one built from the pen.
                        context.getGraphics().setPaint(preparedPaint);
                        context.getGraphics().draw(finalShape);
                    }
                }
            }

            if (render)
            {
                // May widen the pen. The finally block puts back width and matrix when adjustWidth
                // is set.
                adjustStrokeWidth(pen, savedAffine, savedTransform);
                // Returns the tile or wrap mode and may apply the inverted brush transform to the
                // pen matrix.
                final int tileMode = prepareBrush(pen);
                final Stroke drawingStroke = pen.createStroke(null, 0, context);
                context.getGraphics().setStroke(drawingStroke);

                final TransformablePaint brush = pen.getBrush();
                final Ref2<Shape> styledShapeRef = new Ref2<>(baseShape);
                // Tile brushes are tried first, then texture brushes; each handler returns false
                // for other types. In that case the graphics transform is concatenated with the
                // context transform so the user-space shape lands on the device.
                if (!applyTileTransform(brush, styledShapeRef, savedTransform, tileMode, shapeKind)
                    && !applyTextureTransform(brush, styledShapeRef, savedTransform, tileMode, shapeKind))
                {
                    context.getGraphics().transform(savedTransform);
                }

                final Shape styledShape = styledShapeRef.value;
                final Paint preparedPaint = brush.getPaint();
                context.getGraphics().getClip();
                context.getGraphics().setPaint(preparedPaint);
                final Shape prevClip = context.getGraphics().getClip();

                try
                {
                    // Tile or wrap mode 4 with a TexturePaint narrows the clip to one tile and to
                    // the stroked outline. The inner finally restores the clip right after
                    // drawing.
                    clipTexturePaint(pen, brush, preparedPaint, drawingStroke, transformedShape, savedTransform);
                    context.getGraphics().draw(styledShape);
                }
                finally
                {
                    context.getGraphics().setClip(prevClip);
                }
            }

            // With flag set, transform and width are reset before renderPath, so the styles see
            // the entry state and the caller's width.
            if (flag)
            {
                context.getGraphics().setTransform(savedAffine);
                if (pen.adjustWidth)
                {
                    pen.setWidth(savedWidth);
                }
                FillStrokePath.renderPath(context, pen, pen.fillStyle, pen.strokeStyle, drawShape);
            }
        }
        finally
        {
            context.getGraphics().setTransform(savedAffine);
            context.getGraphics().setStroke(savedStroke);

            if (pen.adjustWidth)
            {
                pen.setWidth(savedWidth);
                pen.setMatrix(savedPenMatrix);
            }
        }
    }

    /**
     * Returns the brush's tile or wrap mode, or 0 for other brushes. For other brushes on a pen
     * with adjustWidth it returns at once. Otherwise any mode but 4, including 0, applies the
     * inverse of the brush transform to the pen through applyMatrix.
     */
    private int prepareBrush(final Pen pen)
    {
        final TransformablePaint brush = pen.getBrush();
        final boolean tileBrush = brush instanceof TileBrush;
        final boolean textureBrush = brush instanceof TextureBrush;
        if (!tileBrush && !textureBrush && pen.adjustWidth)
        {
            return 0;
        }

        int tileMode = 0;
        if (tileBrush)
        {
            tileMode = ((TileBrush) brush).getTileMode();
        }
        else if (textureBrush)
        {
            tileMode = ((TextureBrush) brush).getWrapMode();
        }

        if (tileMode != 4)
        {
            final TransformMatrix matrix = brush.getTransform().copy();
            matrix.invert();
            pen.applyMatrix(matrix);
        }
        return tileMode;
    }

    /**
     * Returns false for anything but a TileBrush. Otherwise the graphics transform becomes the
     * brush transform multiplied with the context transform in multiplyWithOrder order 1, and the
     * shape is mapped by the inverted brush transform. Modes 1, 2 and 3 first translate the brush
     * by the tile's origin, while mode 4 does the same mapping without that translation.
     */
    private boolean applyTileTransform(final TransformablePaint brush, final Ref2<Shape> styledShape,
        final AffineTransform savedTransform, final int tileMode, final int shapeKind)
    {
        if (!(brush instanceof TileBrush))
        {
            return false;
        }

        if (tileMode != 4)
        {
            if (tileMode == 1 || tileMode == 2 || tileMode == 3)
            {
                final RectF tile = ((TileBrush) brush).getTile();
                brush.translate(tile.getX(), tile.getY());
            }

            final TransformMatrix matrix = brush.getTransform().copy();
            final TransformMatrix matrix2 = brush.getTransform().copy();
            matrix2.multiplyWithOrder(TransformMatrix.fromAffine(savedTransform), 1);

            context.getGraphics().setTransform(matrix2.toAffineTransform());
            matrix2.invert();
            matrix.invert();

            styledShape.value = matrix.toAffineTransform().createTransformedShape(styledShape.value);
        }
        else if (tileMode != 4)
        {
            if (tileMode == 1 || tileMode == 2 || tileMode == 3)
            {
                final RectF tile = ((TileBrush) brush).getTile();
                brush.translate(tile.getX(), tile.getY());
            }

            final TransformMatrix matrix = brush.getTransform().copy();
            context.getGraphics().setTransform(matrix.toAffineTransform());
            matrix.invert();
            styledShape.value = matrix.toAffineTransform().createTransformedShape(styledShape.value);
            context.getGraphics().transform(savedTransform);
        }
        else
        {
            final TransformMatrix matrix = brush.getTransform().copy();
            final TransformMatrix matrix2 = brush.getTransform().copy();
            matrix2.multiplyWithOrder(TransformMatrix.fromAffine(savedTransform), 1);

            context.getGraphics().setTransform(matrix2.toAffineTransform());
            matrix2.invert();
            matrix.invert();

            styledShape.value = matrix.toAffineTransform().createTransformedShape(styledShape.value);
        }

        return true;
    }

    /**
     * Returns false for anything but a TextureBrush. For a texture brush, both mode branches set
     * the graphics transform to the brush transform multiplied with the context transform, and map
     * the shape by the inverted brush transform.
     */
    private boolean applyTextureTransform(final TransformablePaint brush, final Ref2<Shape> styledShape,
        final AffineTransform savedTransform, final int tileMode, final int shapeKind)
    {
        if (!(brush instanceof TextureBrush))
        {
            return false;
        }

        if (tileMode != 4)
        {
            final TransformMatrix matrix = brush.getTransform().copy();
            final TransformMatrix matrix2 = brush.getTransform().copy();
            matrix2.multiplyWithOrder(TransformMatrix.fromAffine(savedTransform), 1);

            context.getGraphics().setTransform(matrix2.toAffineTransform());
            matrix2.invert();
            matrix.invert();

            styledShape.value = matrix.toAffineTransform().createTransformedShape(styledShape.value);
        }
        else
        {
            final TransformMatrix matrix = brush.getTransform().copy();
            final TransformMatrix matrix2 = brush.getTransform().copy();
            matrix2.multiplyWithOrder(TransformMatrix.fromAffine(savedTransform), 1);

            context.getGraphics().setTransform(matrix2.toAffineTransform());
            matrix2.invert();
            matrix.invert();

            styledShape.value = matrix.toAffineTransform().createTransformedShape(styledShape.value);
        }

        return true;
    }

    /**
     * Acts only when the prepared paint is a TexturePaint and the brush's tile or wrap mode is 4.
     * The clip is narrowed to one tile (the TileBrush's tile, or the TextureBrush's bounds placed
     * at the origin), then to the stroke outline mapped by the inverted brush transform.
     * Graphics2D.clip intersects each with the current clip.
     */
    private void clipTexturePaint(final Pen pen, final TransformablePaint brush,
        final Paint preparedPaint, final Stroke drawingStroke, final Shape transformedShape, final AffineTransform savedTransform)
    {
        final boolean tileBrush = pen.getBrush() instanceof TileBrush;
        final boolean textureBrush = pen.getBrush() instanceof TextureBrush;
        if (preparedPaint instanceof TexturePaint && ((tileBrush && ((TileBrush) pen.getBrush()).getTileMode() == 4)
            || (textureBrush && ((TextureBrush) pen.getBrush()).getWrapMode() == 4)))
        {
            final GraphicsPath clip = new GraphicsPath();
            if (tileBrush)
            {
                clip.addRectangle(((TileBrush) brush).getTile());
            }
            if (textureBrush)
            {
                clip.addRectangle(new RectF(new FloatPoint(0, 0), ((TextureBrush) brush).getBounds().getSize()));
            }
            final TransformMatrix matrix = brush.getTransform();
            matrix.invert();
            final Shape clipShape = GeometryUtil.toShape(clip);
            final Shape strokeShape = drawingStroke.createStrokedShape(transformedShape);
            final Shape transStrokeShape = matrix.toAffineTransform().createTransformedShape(strokeShape);
            context.getGraphics().clip(clipShape);
            context.getGraphics().clip(transStrokeShape);
        }
    }

    /**
     * Paints a PatternPaint stroke pixel by pixel. The path is drawn with a default pen into a
     * mask the size of the context image. The brush fills a second bitmap of that size from the
     * path's rounded top-left corner. Each pixel whose mask ARGB is non-zero is then copied into
     * the image, by setPixel for a Bitmap2 image, else as a 1×1 bitmap region. The loop visits
     * width × height pixels.
     */
    private void rasterizeBrush(final Pen pen, final GraphicsPath path)
    {
        final float x = (float) path.getBounds2D().getMinX();
        final float y = (float) path.getBounds2D().getMinY();
        final int w = context.image.getWidth22();
        final int h = context.image.getHeight20();
        final Bitmap2 mask = new Bitmap2(w, h);
        final Canvas2 canvasMask = Canvas2.wrapBitmap(mask);
        // Each canvas gets a GraphicsState built from the context before drawing on it.
        new GraphicsState(context, null, false).restore(canvasMask);
        canvasMask.drawGraphicsPath(new Pen(Color2.getDefaultBrush()), path);
        final Bitmap2 image = new Bitmap2(w, h);
        final Canvas2 canvasImage = Canvas2.wrapBitmap(image);
        new GraphicsState(context, null, false).restore(canvasImage);
        canvasImage.fillTextToPath(pen.getBrush(), new IntRect(Math.round(x), Math.round(y),
            w + Math.round(x) + 1, h + Math.round(y) + 1));
        // copy the brush pixels wherever the path mask is set
        for (int maskx = 0; maskx < w; maskx++)
        {
            for (int masky = 0; masky < h; masky++)
            {
                // A zero ARGB means the mask was not drawn there, so that image pixel keeps its
                // value.
                if (mask.getPixel(maskx, masky).getArgb() != 0)
                {
                    if (context.image instanceof Bitmap2)
                    {
                        ((Bitmap2) context.image).setPixel(maskx, masky, image.getPixel(maskx, masky));
                    }
                    else
                    {
                        context.drawBitmapRegion(image, new RectF(maskx, masky, 1, 1),
                            new RectF(maskx, masky, 1, 1), canvasImage.getAlpha());
                    }
                }
            }
        }
    }

    /**
     * Fills without drawing the edge.
     */
    void fillShape(final TransformablePaint brush, final Shape shape)
    {
        this.fillShapeInternal(brush, shape, false, true);
    }

    /**
     * Prepares the brush, sets the paint, and draws and/or fills. Brushes other than SolidBrush2
     * and PatternPaint get the context matrix prepended when it is not identity, then alpha and
     * page-scale scaling; the first transform saved is put back in the finally block. A
     * SolidBrush2 sets its own Paint, while other brushes are set as the paint themselves.
     * CurveBrush shapes are rounded to whole coordinates first.
     */
    private void fillShapeInternal(final TransformablePaint brush, final Shape shape, final boolean draw, final boolean fill)
    {
        TransformMatrix savedTransform = null;
        try
        {
            if (!(brush instanceof SolidBrush2) && !(brush instanceof PatternPaint))
            {
                if (!context.getMatrix().isIdentity())
                {
                    savedTransform = brush.getTransform();
                    brush.prependTransform(context.getMatrix());
                }
            }
            if (!(brush instanceof SolidBrush2) && !(brush instanceof PatternPaint))
            {
                // This scaling for alpha and page scale is undone in the finally block, which
                // restores the original brush transform.
                final TransformMatrix brushTransform = TransformMatrix.fromAffine(
                    FontMath.scaleTransform(brush.getTransform().toAffineTransform(), context.getAlpha(),
                        context.getPageScale()));
                if (brushTransform.hasTransform())
                {
                    // Saves only if the context-matrix step did not, so the finally block restores
                    // the transform from before both steps.
                    if (savedTransform == null)
                    {
                        savedTransform = brush.getTransform().copy();
                    }
                    brush.setTransform9(brushTransform);
                }
            }
            if (brush instanceof SolidBrush2)
            {
                context.getGraphics().setPaint(brush.getPaint());
            }
            else
            {
                context.getGraphics().setPaint(brush);
            }
            Shape drawShape = shape;
            if (brush instanceof CurveBrush)
            {
                drawShape = roundToPixels(shape);
            }
            if (draw)
            {
                context.getGraphics().draw(drawShape);
            }
            if (fill)
            {
                this.fillShapeTiled(drawShape);
            }
        }
        finally
        {
            if (savedTransform != null)
            {
                brush.setTransform9(savedTransform);
            }
        }
    }

    /**
     * Rounds each point to the nearest whole coordinate, (2.4, 7.5) becoming (2, 8), and rebuilds
     * a path with the same point types.
     */
    private Shape roundToPixels(final Shape shape)
    {
        final PathData pathData = GraphicsPath.fromShape(shape).getPathData();
        final FloatPoint[] points = pathData.getPoints();
        for (final FloatPoint point : points)
        {
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new GraphicsPath(points, pathData.getPointTypes()).getPath();
    }

    /**
     * Goes through GeometryUtil.toShape, then applies at unless it is null or identity.
     */
    public static Shape transformShape(final Shape shape, final AffineTransform at)
    {
        final Shape transformedShape = GeometryUtil.toShape(shape);
        if (at != null && !at.isIdentity())
        {
            return at.createTransformedShape(transformedShape);
        }
        return transformedShape;
    }

    /**
     * Handles a path wider or taller than 8000 drawn with a first or second current-transform
     * element under 0.0002 in magnitude. The path is scaled by 0.01 and the page size set to 100 ×
     * 100. The brush transform is scaled by 0.01 for the fill and restored, as is the render
     * matrix. A 20000 × 50 path with a first element of 0.0001 is filled as 200 × 0.5. Every other
     * case, null arguments included, returns false and draws nothing.
     */
    private boolean fillOversizedPath(final TransformablePaint brush, final GraphicsPath path)
    {
        if (path == null || brush == null)
        {
            return false;
        }

        final Rectangle2D bounds = path.getBounds2D();
        if (bounds.getWidth() <= 8000 && bounds.getHeight() <= 8000)
        {
            return false;
        }

        final float[] matrixValues = MatrixMath.getElements(TransformMatrix.fromAffine(context.getCurrentTransform()));
        // Returns false only when both elements are at least 0.0002 in magnitude; one tiny element
        // is enough to proceed.
        if (!(Math.abs(matrixValues[0]) < 0.0002f) && !(Math.abs(matrixValues[1]) < 0.0002f))
        {
            return false;
        }

        // very large path at a tiny scale: fill it scaled down by 100
        final GraphicsPath pathClone = (GraphicsPath) path.deepClone();
        // Restored in the finally block even if the fill throws. The brush transform has its own
        // inner restore.
        final TransformMatrix saveRenderMatrix = context.getRenderMatrix();
        try
        {
            final TransformMatrix matrix = new TransformMatrix(0.01f, 0, 0, 0.01f, 0, 0);
            pathClone.transform(matrix);
            context.setPageSize(100, 100);
            final TransformMatrix brushMatrix = brush.getTransform();
            final TransformMatrix saveBrushMatrix = brushMatrix.copy();
            brushMatrix.scale(0.01f, 0.01f);
            try
            {
                brush.setTransform9(brushMatrix);
                fillShapeWithBrush(brush, pathClone);
            }
            finally
            {
                brush.setTransform9(saveBrushMatrix);
            }
        }
        finally
        {
            context.restoreRenderMatrix(saveRenderMatrix);
        }

        return true;
    }

    /**
     * The stroking counterpart of fillOversizedPath, with the same bounds and scale tests. The
     * stroke uses a clone of the pen at one hundredth of its width, so 12 becomes 0.12, with its
     * brush transform scaled by 0.01. strokeGeometry is called with dash false so the scaled path
     * is not checked again.
     */
    private boolean strokeOversizedPath(final Pen pen, final GraphicsPath path)
    {
        if (path == null || pen == null)
        {
            return false;
        }

        final Rectangle2D bounds = path.getBounds2D();
        if (bounds.getWidth() <= 8000 && bounds.getHeight() <= 8000)
        {
            return false;
        }

        final float[] matrixValues = MatrixMath.getElements(TransformMatrix.fromAffine(context.getCurrentTransform()));
        if (!(Math.abs(matrixValues[0]) < 0.0002f) && !(Math.abs(matrixValues[1]) < 0.0002f))
        {
            return false;
        }

        final GraphicsPath pathClone = (GraphicsPath) path.deepClone();
        final TransformMatrix saveRenderMatrix = context.getRenderMatrix();
        final float oldWidth = pen.getWidth();
        try
        {
            final TransformMatrix matrix = new TransformMatrix(0.01f, 0, 0, 0.01f, 0, 0);
            pathClone.transform(matrix);
            context.setPageSize(100, 100);
            final Pen penClone = (Pen) pen.deepClone();
            penClone.setWidth(oldWidth / 100);
            final TransformablePaint penBrush = penClone.getBrush();
            final TransformMatrix brushMatrix = penBrush.getTransform();
            brushMatrix.scale(0.01f, 0.01f);
            penBrush.setTransform9(brushMatrix);
            penClone.setBrush(penBrush);
            strokeGeometry(penClone, pathClone, false);
        }
        finally
        {
            context.restoreRenderMatrix(saveRenderMatrix);
            pen.setWidth(oldWidth);
        }

        return true;
    }

    /**
     * Returns the two points of a path with exactly two points and isVisible() false, else null.
     */
    private static FloatPoint[] getLinePoints(final GraphicsPath path)
    {
        final PathData pathData = path.getPathData();
        return (pathData.getPoints().length == 2 && !path.isVisible()) ? pathData.getPoints() : null;
    }

    /**
     * Recognises a four-point rectangle. Opposite sides 0-1 and 2-3, and 0-3 and 2-1, must be
     * equal within 0.0001, and the angles of sides 0-1 and 0-3 must differ by π/2 within 0.0001.
     * For (0,0), (10,0), (10,5), (0,5) the sides are 10, 10, 5 and 5 and the angles differ by π/2,
     * so the points are returned in order.
     */
    private static FloatPoint[] getRectanglePoints(final GraphicsPath path)
    {
        final FloatPoint[] points = path.getPathData().getPoints();

        if (points.length != 4)
        {
            return null;
        }
        else if (!path.isVisible()
            && Math.abs(BezierMath.distance(points[0], points[1])
                - BezierMath.distance(points[2], points[3])) < 0.0001
            && Math.abs(BezierMath.distance(points[0], points[3])
                - BezierMath.distance(points[2], points[1])) < 0.0001
            && Math.abs(Math.abs(BezierMath.angle(points[0], points[1])
                - BezierMath.angle(points[0], points[3])) - Math.PI / 2) < 0.0001)
        {
            return new FloatPoint[] { points[0], points[1], points[2], points[3] };
        }
        else
        {
            return null;
        }
    }

    /**
     * Strokes a rectangle whose pen has a compound pattern. For each gap between bands k and k+1,
     * a frame is placed midway through the gap and widened by the gap's thickness. The rectangle
     * is stroked with a solid copy of the pen while the region of frames is the context's current
     * path. Example: width 8, originY 0 and {0, 0.25, 0.75, 1} give top −4, one gap from −2 of
     * thickness 4, and inset 0, so one 4-wide frame lies along the sides.
     */
    private boolean strokeCurvePoints(final Pen pen, final FloatPoint[] points)
    {
        if (!pen.isDashed())
        {
            return false;
        }

        final float[] dashes = pen.getDashPattern();
        final double width = pen.getWidth();
        final FloatPoint origin = points[0];
        final float originX = origin.getX();
        final float originY = origin.getY();
        final float sideA = BezierMath.lengthBetween(originX, originY, points[1].getX(), points[1].getY());
        final float sideB = BezierMath.lengthBetween(originX, originY, points[3].getX(), points[3].getY());
        final double top = originY - width / 2;

        final double[] positions = new double[dashes.length / 2];
        final double[] lengths = new double[dashes.length / 2];
        // There is one gap fewer than bands, so a two-entry pattern gives no frames.
        final double[] newPositions = new double[dashes.length / 2 - 1];
        final double[] newLengths = new double[dashes.length / 2 - 1];

        for (int i = 0; i < dashes.length; i += 2)
        {
            positions[i / 2] = top + dashes[i] * width;
            lengths[i / 2] = top + dashes[i + 1] * width - positions[i / 2];
        }

        final GraphicsPath rect = new GraphicsPath();
        rect.addRectangle(originX + 0.5f, originY + 0.75f, sideA, sideB + 0.0f);
        final Pen dashPen = pen.copy();
        dashPen.setDashPattern(new float[] { 0, 1 });

        final PathRegion savedRegion = context.getPathFactory().newPath();
        final PathRegion dashRegion = context.getPathFactory().newPath();
        for (int i = 0; i < newPositions.length; i++)
        {
            newPositions[i] = top + dashes[i * 2 + 1] * width;
            newLengths[i] = top + dashes[i * 2 + 2] * width - newPositions[i];
            final float insetY = (float) (newPositions[i] + newLengths[i] / 2 - originY);
            final float insetX = insetY;
            final GraphicsPath frame = new GraphicsPath();
            frame.addRectangle(originX + insetX + 0.5f, originY + insetY + 1.25f, sideA - 2 * insetX, sideB - 2 * insetY + 0.25f);
            frame.widen(new Pen(Color2.getDefaultColor(), (float) newLengths[i]));
            dashRegion.addPath(frame);
        }

        // The gap frames are installed as the current path while the rectangle is stroked with a
        // solid copy of the pen. A fresh empty path from the factory is installed afterwards.
        context.setCurrentPath(dashRegion);
        this.drawPath(dashPen, rect);
        context.setCurrentPath(savedRegion);
        return true;
    }

    /**
     * Skips zero-length sides. A null pen, a width of 1 or less, or a pen that tryStrokeDashedLine
     * rejects is drawn as a plain segment; a null pen then leads to ArgumentNullException.
     */
    private void tryStrokeDashedOrPlain(final Pen pen, final float x1, final float y1, final float x2,
        final float y2, final double cornerAngle)
    {
        if (x1 == x2 && y1 == y2)
        {
            return;
        }
        if (pen == null || pen.getWidth() <= 1 || !tryStrokeDashedLine(pen, x1, y1, x2, y2, cornerAngle))
        {
            strokeSegment(pen, x1, y1, x2, y2);
        }
    }

    /**
     * A straight line with no corner adjustment.
     */
    boolean tryStrokeDashed(final Pen pen, final float x1, final float y1, final float x2, final float y2)
    {
        return tryStrokeDashedLine(pen, x1, y1, x2, y2, 0.0);
    }

    /**
     * Draws a line with a compound pattern as parallel sub-lines, one per band, each as thick as
     * its band and set off from the centre by the band's position. Line-end paths and caps shorten
     * or extend each sub-line, and the pen's own caps are drawn afterwards on short pieces.
     * Returns false only when isDashed() is false. Example: width 8, y1 = 10 and {0, 0.25, 0.75,
     * 1} give bands of thickness 2 set 3 units either side of the centre.
     */
    private boolean tryStrokeDashedLine(final Pen pen, final float x1o, final float y1o, final float x2o,
        final float y2o, final double cornerAngle)
    {
        if (!pen.isDashed())
        {
            return false;
        }

        final float[] dashes = pen.getDashPattern();
        final double width = pen.getWidth();
        final FloatPoint lineStart = new FloatPoint(x1o, y1o);
        final FloatPoint lineEnd = new FloatPoint(x2o, y2o);
        final double angle = BezierMath.angle(lineStart, lineEnd);
        final float length = BezierMath.lengthBetween(x1o, y1o, x2o, y2o);
        // start is the y where the pen's full width begins, half a width above y1. Band offsets
        // are measured from it in y, while the sub-lines are then placed perpendicular to the
        // line's angle.
        final double start = y1o - width / 2;

        final double[] positions = new double[dashes.length / 2];
        final double[] lengths = new double[dashes.length / 2];

        for (int i = 0; i < dashes.length; i += 2)
        {
            // Band k starts at start + dashes[2k] × width and is (dashes[2k+1] − dashes[2k])
            // widths thick. With start 6 and width 8, the pattern above gives bands at 6 and 12,
            // each 2 thick.
            positions[i / 2] = start + dashes[i] * width;
            lengths[i / 2] = start + dashes[i + 1] * width - positions[i / 2];
        }

        final FillStrokePath[] paths = pen.getLinePaths();
        final float[] matrixValues = MatrixMath.getElements(context.getRenderMatrix());
        // matrixValues and lineWidth size the cap and decoration paths below.
        final float lineWidth = MatrixMath
            .getScale(TransformMatrix.fromAffine(FontMath.scaleTransform(context.getRenderMatrix().toAffineTransform(),
                context.getAlpha(), context.getPageScale())));
        boolean flag = true;
        final Shape clip = context.getGraphics().getClip();

        try
        {
            if (pen.getLineType() == 0
                && (Math.abs(angle) == 0
                || Math.abs(angle) == Math.PI || Math.abs(angle) == Math.PI / 2))
            {
                final GraphicsPath guide = new GraphicsPath();
                if (cornerAngle == 0)
                {
                    guide.addLine(lineStart, lineEnd);
                }
                else
                {
                    final FloatPoint extendedEnd = BezierMath.offsetPoint(lineStart, angle,
                        length + width / 2 + 0.251f);
                    final FloatPoint extendedStart = BezierMath.offsetPoint(lineEnd, angle + Math.PI,
                        length + width / 2 + 0.251f);
                    guide.addLine(extendedStart, extendedEnd);
                }
                final Pen widePen = (Pen) pen.deepClone();
                widePen.setWidth(widePen.getWidth() + 0.75f);
                guide.widen(widePen);
            }

            // each dash of the compound pattern is drawn as its own parallel line
            for (int k = 0; k < dashes.length; k += 2)
            {
                final double dashStart = positions[k / 2];
                double dashLength = lengths[k / 2];

                // Band thicknesses with a fractional part over 0.1 are rounded to the nearest
                // whole number: 2.05 stays, 2.3 becomes 2 and 2.6 becomes 3.
                if (Math.abs(dashLength - (int) dashLength) > 0.1)
                {
                    dashLength = (int) (dashLength + 0.5);
                }

                // The sub-pen is a sibling of the pen; only its width, dash lengths and caps are
                // changed here.
                final Pen dashPen = pen.createSibling();
                dashPen.setWidth((float) dashLength);

                final FloatPoint mid = new FloatPoint(x1o, (float) (dashStart + dashLength / 2));
                // The sub-line starts at the line's start, moved perpendicular by the distance
                // between the band's centre and y1, to the side that matches whether the centre
                // lies above or below y1.
                final FloatPoint segmentStart = BezierMath.offsetPoint(
                    new FloatPoint(x1o, (float) (start + width / 2)),
                    (mid.getY() < y1o) ? (angle - Math.PI / 2) : (angle + Math.PI / 2),
                    Math.abs(mid.getY() - y1o));
                final FloatPoint segmentEnd = BezierMath.offsetPoint(segmentStart, angle, length);

                try
                {
                    // Each dash length is multiplied by width / dashLength for the thinner
                    // sub-pen, so 3 with width 8 and thickness 2 becomes 12.
                    final float[] scaledDashes = pen.getDashLengths();
                    if (scaledDashes != null && scaledDashes.length > 0)
                    {
                        for (int t = 0; t < scaledDashes.length; ++t)
                        {
                            scaledDashes[t] = (float) (scaledDashes[t] * width / dashLength);
                        }
                        dashPen.setDashLengths(scaledDashes);
                    }
                }
                catch (final OutOfMemoryException ooex)
                {
                    // keep the sibling's dash lengths
                }

                // Sub-lines get no caps; the pen's caps are drawn on their own after the loop.
                dashPen.setStartCap(0);
                dashPen.setEndCap(0);
                FloatPoint startPoint = segmentStart;
                FloatPoint endPoint = segmentEnd;
                // Lengths used up at the start and at the end; their sum against length decides
                // whether the sub-line is drawn.
                final float[] lengthDecrease = new float[] { 0, 0 };
                // Start line path without a stroke path: the outline built on a guide line
                // supplies new end points, and an empty outline uses up the whole line. With a
                // stroke path, the cap shape is scaled, turned to the line's direction and placed
                // at the start. If the start or a neighbouring point lies inside it, and the end
                // does too, the whole length is used; otherwise the start moves forward by the
                // cap's stroke width times the cap matrix's first value.
                if (paths[0] != null)
                {
                    if (!paths[0].hasStrokePath())
                    {
                        final GraphicsPath guide = new GraphicsPath();
                        guide.addLine(startPoint, endPoint);
                        final GraphicsPath outline = FillStrokePath.buildOutline(guide, pen.getCapSize(), paths[0], true)[1];
                        if (outline.getPointCount() == 0)
                        {
                            lengthDecrease[0] = length;
                        }
                        else
                        {
                            startPoint = outline.getPoints()[0];
                            endPoint = outline.getPoints()[1];
                        }
                    }
                    else
                    {
                        final TransformMatrix capMatrix = FillStrokePath.createTransform(matrixValues, lineWidth, pen.getCapSize(),
                            paths[0].hasStrokePath());
                        final GraphicsPath capPath = (GraphicsPath) (paths[0].hasStrokePath()
                            ? paths[0].getStrokePath().deepClone()
                            : paths[0].getFillPath().deepClone());
                        capPath.transform(capMatrix);
                        capPath.transform(TransformMatrix
                            .fromAffine(AffineTransform.getRotateInstance(angle + Math.PI / 2)));
                        capPath.transform(new TransformMatrix(1, 0, 0, 1, startPoint.getX(), startPoint.getY()));
                        final float eps = 0.001f;
                        // Nine sample points, the start and its eight neighbours 0.001 away, let
                        // the inside test succeed for a start lying on the cap's edge.
                        if (capPath.contains(startPoint.getX(), startPoint.getY())
                            || capPath.contains(startPoint.getX() - eps, startPoint.getY() + eps)
                            || capPath.contains(startPoint.getX() + eps, startPoint.getY() - eps)
                            || capPath.contains(startPoint.getX() + eps, startPoint.getY() + eps)
                            || capPath.contains(startPoint.getX() - eps, startPoint.getY() - eps)
                            || capPath.contains(startPoint.getX() - eps, startPoint.getY())
                            || capPath.contains(startPoint.getX() + eps, startPoint.getY())
                            || capPath.contains(startPoint.getX(), startPoint.getY() + eps)
                            || capPath.contains(startPoint.getX(), startPoint.getY() - eps))
                        {
                            if (capPath.contains(endPoint.getX(), endPoint.getY()))
                            {
                                lengthDecrease[0] = length;
                            }
                            else
                            {
                                lengthDecrease[0] = paths[0].getStrokeWidth() * capMatrix.getValues()[0];
                                startPoint = BezierMath.offsetPoint(startPoint, angle, lengthDecrease[0]);
                            }
                        }
                        else
                        {
                            lengthDecrease[0] = paths[0].getStrokeWidth() * capMatrix.getValues()[0];
                            startPoint = BezierMath.offsetPoint(startPoint, angle, lengthDecrease[0]);
                        }
                    }
                }
                else if (pen.getStartCap() == 1)
                {
                    // Start cap code 1 without a line path moves the start back by half the cap
                    // size.
                    startPoint = BezierMath.offsetPoint(startPoint, angle + Math.PI, pen.getCapSize() / 2);
                }

                // Mirror of the start handling at the end: the cap is turned an extra π, tested
                // around the end point, and the end moves back toward the start.
                if (paths[1] != null)
                {
                    if (!paths[1].hasStrokePath())
                    {
                        final GraphicsPath guide = new GraphicsPath();
                        guide.addLine(startPoint, endPoint);
                        final GraphicsPath outline = FillStrokePath.buildOutline(guide, pen.getCapSize(), paths[1], false)[1];
                        if (outline.getPointCount() == 0)
                        {
                            lengthDecrease[1] = length;
                        }
                        else
                        {
                            startPoint = outline.getPoints()[0];
                            endPoint = outline.getPoints()[1];
                        }
                    }
                    else
                    {
                        final TransformMatrix capMatrix2 = FillStrokePath.createTransform(matrixValues, lineWidth, pen.getCapSize(),
                            paths[1].hasStrokePath());
                        final GraphicsPath capPath2 = (GraphicsPath) (paths[1].hasStrokePath()
                            ? paths[1].getStrokePath().deepClone()
                            : paths[1].getFillPath().deepClone());
                        capPath2.transform(capMatrix2);
                        capPath2.transform(TransformMatrix.fromAffine(
                            AffineTransform.getRotateInstance(angle + Math.PI / 2 + Math.PI)));
                        capPath2.transform(new TransformMatrix(1, 0, 0, 1, endPoint.getX(), endPoint.getY()));
                        final float eps = 0.001f;
                        if (capPath2.contains(endPoint.getX(), endPoint.getY())
                            || capPath2.contains(endPoint.getX() - eps, endPoint.getY() + eps)
                            || capPath2.contains(endPoint.getX() + eps, endPoint.getY() - eps)
                            || capPath2.contains(endPoint.getX() + eps, endPoint.getY() + eps)
                            || capPath2.contains(endPoint.getX() - eps, endPoint.getY() - eps)
                            || capPath2.contains(endPoint.getX() - eps, endPoint.getY())
                            || capPath2.contains(endPoint.getX() + eps, endPoint.getY())
                            || capPath2.contains(endPoint.getX(), endPoint.getY() + eps)
                            || capPath2.contains(endPoint.getX(), endPoint.getY() - eps))
                        {
                            if (capPath2.contains(startPoint.getX(), startPoint.getY()))
                            {
                                lengthDecrease[1] = length;
                            }
                            else
                            {
                                lengthDecrease[1] = paths[1].getStrokeWidth() * capMatrix2.getValues()[0];
                                endPoint = BezierMath.offsetPoint(endPoint, angle + Math.PI, lengthDecrease[1]);
                            }
                        }
                        else
                        {
                            lengthDecrease[1] = paths[1].getStrokeWidth() * capMatrix2.getValues()[0];
                            endPoint = BezierMath.offsetPoint(endPoint, angle + Math.PI, lengthDecrease[1]);
                        }
                    }
                }
                else if (pen.getEndCap() == 1)
                {
                    // End cap code 1 without a line path extends the end by half the cap size.
                    endPoint = BezierMath.offsetPoint(endPoint, angle, pen.getCapSize() / 2);
                }

                // A sub-line is drawn only if the two trims together leave some length; a fully
                // used-up line draws nothing.
                if (lengthDecrease[0] + lengthDecrease[1] < length)
                {
                    // Corner mode: each end of the sub-line moves outward by shift = width × (0.5
                    // − band start). With width 8, a band starting at 0 gets shift 4, so a 10-unit
                    // span grows by 4 at each end to 18. A band starting at 0.75 gets −2 and
                    // shrinks by 2 at each end.
                    if (cornerAngle != 0)
                    {
                        final FloatPoint temp = endPoint.copy();
                        final double shift = width * (0.5 - dashes[k]) * 1.0;
                        final double span = BezierMath.distance(startPoint, endPoint);
                        endPoint = BezierMath.offsetPoint(startPoint, angle, span + shift);
                        startPoint = BezierMath.offsetPoint(temp, angle + Math.PI, span + shift);
                    }

                    strokeSegment(dashPen, startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
                    // Records that a sub-line was drawn, which lets the cap pieces below be added.
                    flag = false;
                }
            }
        }
        finally
        {
            // Restores the clip around the sub-line drawing.
            context.getGraphics().setClip(clip);
        }

        // A start line path, or a drawn sub-line together with a start cap other than 0, 16 and 1,
        // adds a 2-unit segment at the line's start that carries only the start cap and
        // decoration.
        if (paths[0] != null || (!flag && (pen.getStartCap() != 0 && pen.getStartCap() != 16
            && pen.getStartCap() != 1)))
        {
            final Pen capPen = pen.createSibling();
            capPen.setStartCap(pen.getStartCap());
            capPen.setEndCap(0);
            if (paths[0] != null)
            {
                capPen.setStartDecoration(pen.getStartDecoration());
            }
            final FloatPoint head = BezierMath.offsetPoint(lineStart, angle, 2);
            strokeSegment(capPen, x1o, y1o, head.getX(), head.getY());
        }

        // The end counterpart draws the last 2 units up to (x2o, y2o), with only the end cap and
        // decoration.
        if (paths[1] != null || (!flag && (pen.getStartCap() != 0 && pen.getStartCap() != 16
            && pen.getEndCap() != 1)))
        {
            final Pen capPen = pen.createSibling();
            capPen.setStartCap(0);
            capPen.setEndCap(pen.getEndCap());
            if (paths[1] != null)
            {
                capPen.setEndDecoration(pen.getEndDecoration());
            }
            final FloatPoint tail = BezierMath.offsetPoint(lineStart, angle, length - 2);
            strokeSegment(capPen, tail.getX(), tail.getY(), x2o, y2o);
        }

        // True for any dashed pen, even when the trims left no sub-line to draw.
        return true;
    }

    /**
     * The three overloads differ only in point types and all reach strokeLine.
     */
    public void drawLinePoints(final Pen pen, final FloatPoint aP, final FloatPoint oP)
    {
        this.strokeLine(pen, aP.getX(), aP.getY(), oP.getX(), oP.getY());
    }

    public void drawLineInt(final Pen pen, final IntPoint aP, final IntPoint oP)
    {
        this.strokeLine(pen, aP.getX(), aP.getY(), oP.getX(), oP.getY());
    }

    public void drawIntLine(final Pen pen, final int x1, final int y1, final int x2, final int y2)
    {
        this.strokeLine(pen, x1, y1, x2, y2);
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and −2.5 gives −2.
     */
    private double roundValue(final double value)
    {
        return Math.round(value);
    }

    /**
     * Draws nothing for a zero-length line. A null pen or a width of 0 or more tries
     * tryStrokeDashed when the width is over 1, and uses strokeSegment otherwise or when that
     * returns false; a null pen then fails in drawShapeInternal. A negative width is drawn as a
     * staircase of unit pieces through drawShapeWithEnds.
     */
    public void strokeLine(final Pen pen, final float x1, final float y1, final float x2, final float y2)
    {
        if (x1 == x2 && y1 == y2)
        {
            return;
        }

        if (pen == null || (pen.getWidth() >= 0))
        {
            if (!(pen != null && pen.getWidth() > 1) || !this.tryStrokeDashed(pen, x1, y1, x2, y2))
            {
                this.strokeSegment(pen, x1, y1, x2, y2);
            }
        }
        else
        {
            // negative width: draw the line as a staircase of one-pixel steps
            float tempSwap;
            float firstCoordinateToLeftX = x1;
            float firstCoordinateToLeftY = y1;
            float secondCoordinateToRightX = x2;
            float secondCoordinateToRightY = y2;

            boolean firstLeft = false;

            // Orders the points by y, so the second point has the larger y.
            if (y2 < y1)
            {
                tempSwap = firstCoordinateToLeftY;
                firstCoordinateToLeftY = secondCoordinateToRightY;
                secondCoordinateToRightY = tempSwap;

                tempSwap = firstCoordinateToLeftX;
                firstCoordinateToLeftX = secondCoordinateToRightX;
                secondCoordinateToRightX = tempSwap;

                firstLeft = true;
            }

            final float eps = 0.0001f;
            final float deltaX = secondCoordinateToRightX - firstCoordinateToLeftX;
            final float deltaY = secondCoordinateToRightY - firstCoordinateToLeftY;
            final float absDeltaX = Math.abs(deltaX);
            final float absDeltaY = Math.abs(deltaY);
            final float sx = Math.signum(deltaX);
            final float sy = Math.signum(deltaY);
            final float ratioX = 1;
            final float ratioY = 1;

            // Deltas both within 0.0001 draw nothing. A horizontal line is drawn as the full
            // rounded line plus a one-unit stub at each end point, each stub reaching one unit
            // further in the direction of travel. A vertical line is drawn the same way along y.
            if (absDeltaY > eps || absDeltaX > eps)
            {
                if (absDeltaY < eps)
                {
                    this.drawShapeWithEnds(pen, new Line2D.Double((Math.round(firstCoordinateToLeftX)), Math.round(firstCoordinateToLeftY),
                        (Math.round(firstCoordinateToLeftX + sx)), (Math.round(firstCoordinateToLeftY))));
                    this.drawShapeWithEnds(pen, (new Line2D.Double(Math.round(firstCoordinateToLeftX), Math.round(firstCoordinateToLeftY),
                        Math.round(secondCoordinateToRightX), Math.round(secondCoordinateToRightY))));
                    this.drawShapeWithEnds(pen, (new Line2D.Double((Math.round(secondCoordinateToRightX)), (Math.round(secondCoordinateToRightY)),
                        (Math.round(secondCoordinateToRightX + sx)), (Math.round(secondCoordinateToRightY)))));
                }
                else
                {
                    if (absDeltaX < eps)
                    {
                        this.drawShapeWithEnds(pen, new Line2D.Double((Math.round(firstCoordinateToLeftX)), Math.round(firstCoordinateToLeftY),
                            (Math.round(firstCoordinateToLeftX)), (Math.round(firstCoordinateToLeftY + sy))));
                        this.drawShapeWithEnds(pen, (new Line2D.Double(Math.round(firstCoordinateToLeftX), Math.round(firstCoordinateToLeftY),
                            Math.round(secondCoordinateToRightX), Math.round(secondCoordinateToRightY))));
                        this.drawShapeWithEnds(pen, (new Line2D.Double((Math.round(secondCoordinateToRightX)), (Math.round(secondCoordinateToRightY)),
                            (Math.round(secondCoordinateToRightX)), (Math.round(secondCoordinateToRightY + sy)))));
                    }
                    else
                    {
                        // Steep lines step one column at a time, with offset = dy / (dy + dy/dx −
                        // 1) when dy/dx > 1, else 1. For (0,0) to (2,6), offset is 0.75 and each
                        // column advances 2.25 rows. Columns 0, 1 and 2 start at rows 0, 2 and 5,
                        // and each draws floor(2.25) = 2 one-unit vertical pieces plus a piece
                        // reaching the next column's row.
                        if (absDeltaX <= absDeltaY)
                        {
                            final double offset =
                                absDeltaY / (absDeltaY + (((absDeltaY / absDeltaX) > 1) ? ((absDeltaY / absDeltaX) - ratioY) : 0));
                            final double ny = absDeltaY;
                            final double nx = absDeltaX;
                            // Runs from 0 to round(dx) inclusive, one pass per column.
                            for (int i = 0; i <= this.roundValue(absDeltaX); i++)
                            {
                                final double x = this.roundValue(firstCoordinateToLeftY + i * offset * deltaY / nx);

                                double sx2 = this.roundValue(firstCoordinateToLeftX + i * sx);
                                int j;
                                for (j = 0; j < Math.floor(ny * offset / nx); j++)
                                {
                                    this.drawShapeWithEnds(pen, new Line2D.Double(sx2, x + j * sy, sx2, x + (j + 1) * sy));
                                }
                                final double p1X1 = x + j * sy;
                                if (i <= this.roundValue(nx))
                                {
                                    this.drawShapeWithEnds(pen, new Line2D.Double(sx2, p1X1, sx2, this.roundValue(
                                        firstCoordinateToLeftY + ((i + 1) * offset * deltaY / nx))));
                                }
                            }
                        }
                        else
                        {
                            // Shallow lines do the same with x and y swapped, one row at a time.
                            final double offset =
                                absDeltaX / (absDeltaX + (((absDeltaX / absDeltaY) > 1) ? ((absDeltaX / absDeltaY) - ratioX) : 0));
                            final double nx = absDeltaX;
                            final double ny = absDeltaY;
                            for (int i = 0; i <= this.roundValue(absDeltaY); i++)
                            {
                                final double y = this.roundValue(firstCoordinateToLeftX + i * offset * deltaX / ny);
                                double sy2 = this.roundValue(firstCoordinateToLeftY + i * sy);
                                int j;
                                for (j = 0; j < Math.floor(nx * offset / ny); j++)
                                {
                                    this.drawShapeWithEnds(pen, new Line2D.Double(y + j * sx, sy2, y + (j + 1) * sx, sy2));
                                }
                                final double p1X = y + j * sx;
                                if (i <= this.roundValue(ny))
                                {
                                    this.drawShapeWithEnds(pen, new Line2D.Double(p1X, sy2, this.roundValue(
                                        firstCoordinateToLeftX + ((i + 1) * offset * deltaX / ny)), sy2));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void strokeSegment(final Pen pen, final float x1, final float y1, final float x2, final float y2)
    {
        this.strokeSegmentOptionally(pen, x1, y1, x2, y2, false);
    }

    /**
     * Draws nothing for a zero-length segment, and otherwise passes a Line2D.Float to drawShape,
     * which may route a decorated pen through strokeSubpaths.
     */
    private void strokeSegmentOptionally(Pen pen, final float x1, final float y1, final float x2, final float y2,
        final boolean adjustX)
    {
        if (x1 == x2 && y1 == y2)
        {
            return;
        }
        // Widths over 1 are truncated to a whole number on a copy of the passed pen. 2.7 becomes
        // 2, and the caller's pen keeps its width.
        if (pen != null && (pen.getWidth() > 1))
        {
            pen = (Pen) pen.deepClone();
            pen.setWidth((float) ((int) pen.getWidth()));
        }
        this.drawShape(pen, new Line2D.Float(x1, y1, x2, y2), adjustX);
    }

    /**
     * Reopens a closed figure for pens of line type 5 or 2 with more than two points; other paths
     * come back unchanged. The last point is put in front as a new start, so drawing runs from the
     * end through the first point and round to the end again. The pen's path type, and possibly
     * its caps, are changed, which is why strokeSubpaths passes a clone.
     */
    static GraphicsPath trimPathForCap(final Pen pen, final GraphicsPath path, final boolean selfCap)
    {
        if ((pen.getLineType() == 5 || pen.getLineType() == 2)
            && path.getPath().isClosed() && path.getPointCount() > 2)
        {
            // getDashLengths is called only to see whether it throws OutOfMemoryException; if it
            // does, the path is returned as it came.
            try
            {
                pen.getDashLengths();
            }
            catch (final OutOfMemoryException ooe)
            {
                return path;
            }
            // p2 and t2 take the points and types of p1 and t1 from index 1 on, leaving index 0
            // for the new start.
            final FloatPoint[] p1 = path.getPoints();
            final byte[] t1 = path.getPointTypes();
            final FloatPoint start2 = p1[0];
            final FloatPoint end2 = p1[p1.length - 1];
            FloatPoint[] p2;
            byte[] t2;
            // prepend the last point so the figure is drawn as an open polyline
            if (BezierMath.distance(start2, end2) > 0.0001)
            {
                p2 = new FloatPoint[p1.length + 1];
                t2 = new byte[t1.length + 1];
                for (int i = 0; i < p1.length; i++)
                {
                    p2[i + 1] = p1[i];
                    t2[i + 1] = t1[i];
                }
                p2[0] = end2;
                t2[0] = 0;
                t2[1] = 1;
            }
            else
            {
                p2 = new FloatPoint[p1.length + 1];
                t2 = new byte[t1.length + 1];
                for (int i = 0; i < p1.length; i++)
                {
                    p2[i + 1] = p1[i];
                    t2[i + 1] = t1[i];
                }
                p2[0] = end2;
                // Coinciding ends: maxAngle is the mean direction of the first and last edges plus
                // π/2.
                final double maxAngle = (BezierMath.angle(start2, p1[1])
                    + BezierMath.angle(end2, p1[p1.length - 2])) / 2 + Math.PI / 2;
                final float[] dashes = pen.getDashLengths();
                float maxDash = 0;
                for (final float v : dashes)
                {
                    if (maxDash < v)
                    {
                        maxDash = v;
                    }
                }
                // Masking with 0xFFFFFF7F and 0xFF reads a point type without its close bit, so
                // 0x81 gives 1. With every dash length under 1, and neither the second nor the
                // last point of type 1, the close bit is cleared, the caps removed and the
                // original points returned.
                if (maxDash < 1.0f && (t1[1] & 0xFFFFFF7F & 0xFF) != 1
                    && (t1[t1.length - 1] & 0xFFFFFF7F & 0xFF) != 1)
                {
                    t1[t1.length - 1] &= 0xFFFFFF7F;
                    pen.setStartCap(0);
                    pen.setEndCap(0);
                    pen.setPathType(1);
                    return new GraphicsPath(p1, t1);
                }
                pen.setPathType(1);

                float shiftValue;
                double shift;
                // The new start moves along maxAngle by at least 10: max(10, width − 1) with
                // selfCap and max(10, width − 0.1) without, so width 4 gives 10 either way. The
                // first and last points are then nudged by −0.2 or −0.1 in x and y.
                if (selfCap)
                {
                    shiftValue = 0.2f;
                    shift = Math.max(10.0f, pen.getWidth() - shiftValue * 5);
                    p2[0] = BezierMath.offsetPoint(p2[0], maxAngle, shift);
                    p2[0].setX(p2[0].getX() - shiftValue);
                    p2[0].setY(p2[0].getY() - shiftValue);
                    p2[p2.length - 1].setX(p2[p2.length - 1].getX() - shiftValue);
                    p2[p2.length - 1].setY(p2[p2.length - 1].getY() - shiftValue);
                }
                else
                {
                    shiftValue = 0.1f;
                    shift = Math.max(10.0f, pen.getWidth() - shiftValue);
                    p2[0] = BezierMath.offsetPoint(p2[0], maxAngle, shift);
                    p2[0].setX(p2[0].getX() - shiftValue);
                    p2[0].setY(p2[0].getY() - shiftValue);
                    p2[p2.length - 1].setX(p2[p2.length - 1].getX() - shiftValue);
                    p2[p2.length - 1].setY(p2[p2.length - 1].getY() - shiftValue);
                }
                t2[0] = 0;
                t2[1] = 1;
            }

            final GraphicsPath result = new GraphicsPath(p2, t2);
            final float[] dashes = pen.getDashLengths();
            float totalDashes = 0;
            for (int i = 0; i < dashes.length; i++)
            {
                totalDashes += dashes[i];
            }
            // A result with isVisible() false, join style 2 and a whole-number dash total is
            // closed again.
            if (!result.isVisible() && pen.getJoinStyle() == 2
                && FontMath.compareValues((double) totalDashes, (double) (int) totalDashes) == 0)
            {
                result.closeFigure();
            }
            return result;
        }
        else
        {
            return path;
        }
    }

    /**
     * Splits the path into figures through setDisposed(false) and lets snapToAxis replace each
     * thin axis-aligned figure. It rebuilds only when one changed; otherwise the original path
     * comes back. Paths without a close flag, or with isVisible() false, are returned as they are.
     */
    private GraphicsPath splitCompoundPath(final GraphicsPath path)
    {
        if (!path.hasCloseFlag() || !path.isVisible())
        {
            return path;
        }

        final GraphicsPath[] paths = path.setDisposed(false);
        boolean changed = false;
        for (int i = 0; i < paths.length; i++)
        {
            final Ref2<GraphicsPath> ref = new Ref2<>(paths[i]);
            if (this.snapToAxis(ref))
            {
                changed = true;
                paths[i] = ref.value;
            }
        }

        if (!changed)
        {
            return path;
        }

        final GraphicsPath res = new GraphicsPath();
        for (final GraphicsPath part : paths)
        {
            res.addPath(part, false);
        }
        return res;
    }

    private static GraphicsPath buildArrowhead(final FloatPoint bp, final FloatPoint ep, final FloatPoint startPoint,
        final FloatPoint endPoint, final boolean p1IsStart)
    {
        final double a = BezierMath.angle(bp, ep);
        final double angle2 = a + Math.PI / 2;
        final FloatPoint end2 = BezierMath.offsetPoint(startPoint, angle2, 10);
        final FloatPoint end3 = BezierMath.offsetPoint(endPoint, angle2, 10);
        final FloatPoint p4 = BezierMath.intersectLines(bp, ep, startPoint, end2);
        final FloatPoint p5 = BezierMath.intersectLines(bp, ep, endPoint, end3);
        final GraphicsPath result = new GraphicsPath();
        result.addLine(p4, bp);
        result.addLine(bp, ep);
        result.addLine(ep, p5);
        if (p1IsStart)
        {
            result.closeIfOpen();
        }
        return result;
    }

    /**
     * Looks at the diagonal of the figure's bounds, from (minX, maxY) to (maxX, minY). Its angle
     * within 0.0175 rad of 0 or ±π/2 marks a flat box; the clone is turned by that angle and
     * mapped by the render matrix. If its device width or height is under 1.5, the figure becomes
     * buildArrowhead's polyline. A 100 × 0.5 box gives an angle near ±0.005 and, at render scale
     * 2, a height of about 1, so it is replaced.
     */
    private boolean snapToAxis(final Ref2<GraphicsPath> pathRef)
    {
        final GraphicsPath path = pathRef.value;
        if (!path.isVisible())
        {
            return false;
        }

        final FloatPoint bp = new FloatPoint((float) path.getBounds2D().getMinX(),
            (float) path.getBounds2D().getMaxY());
        final FloatPoint ep = new FloatPoint((float) path.getBounds2D().getMaxX(),
            (float) path.getBounds2D().getMinY());
        final FloatPoint first = path.getPoints()[0];
        final FloatPoint last = path.getLastPoint();
        final boolean closed =
            (path.getPointTypes()[path.getPointTypes().length - 1] & 0x80) != 0;
        final GraphicsPath rotated = (GraphicsPath) path.deepClone();
        final double angle = BezierMath.angle(bp, ep);
        final double eps = 0.0175f;

        if (angle <= eps && angle >= -eps || Math.abs(angle - Math.PI / 2) <= eps
            || Math.abs(angle + Math.PI / 2) <= eps)
        {
            final TransformMatrix matrix = new TransformMatrix();
            // rotate takes degrees, hence the conversion of −angle.
            matrix.rotate(-(float) Math.toDegrees(angle));
            rotated.transform(matrix);
            rotated.transform(context.getRenderMatrix());
            final RectF rotatedBounds = new RectF((float) rotated.getBounds2D().getMinX(),
                (float) rotated.getBounds2D().getMinY(), (float) rotated.getBounds2D().getWidth(),
                (float) rotated.getBounds2D().getHeight());
            if (rotatedBounds.getWidth() < 1.5f || rotatedBounds.getHeight() < 1.5f)
            {
                pathRef.value = buildArrowhead(bp, ep, first, last, closed);
                return true;
            }
        }
        return false;
    }

    /**
     * Tests each pair of non-adjacent edges, where edge i runs from point i to the next and the
     * last edge wraps to point 0. Returns true at the first crossing that lies on both segments.
     * The cost grows with the square of the point count.
     */
    private static boolean hasSelfIntersection(final FloatPoint[] points)
    {
        for (int i = 0; i < points.length; ++i)
        {
            for (int k = 0; k < points.length; ++k)
            {
                if (i != k && i != k + 1 && i != k - 1)
                {
                    final int next1 = (i < points.length - 1) ? (i + 1) : 0;
                    final int next2 = (k < points.length - 1) ? (k + 1) : 0;
                    if (i != next2 && k != next1)
                    {
                        final FloatPoint cross =
                            BezierMath.intersectLines(points[i], points[next1], points[k], points[next2]);
                        if (cross != null && BezierMath.isPointOnSegment(points[i], points[next1], cross)
                            && BezierMath.isPointOnSegment(points[k], points[next2], cross))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the offset corner point for p1-p2-p3. Both edge directions are brought into [0, 2π)
     * and delta = π − ang2 + ang1. The point lies along ang1 − delta/2 at a distance of (width/2)
     * / sin(delta/2), negated when inside. If the edges have angles 0 and π/2, delta is π/2 and
     * width 4 gives 2 / sin(π/4) ≈ 2.83.
     */
    private static FloatPoint computeMiterPoint(final FloatPoint p1, final FloatPoint p2, final FloatPoint p3,
        final float width, final boolean inside)
    {
        final double p1p2Angle = BezierMath.angle(p1, p2);
        final double p2p3Angle = BezierMath.angle(p2, p3);
        final double ang1 = (p1p2Angle >= 0) ? p1p2Angle : (p1p2Angle + 2 * Math.PI);
        final double ang2 = (p2p3Angle >= 0) ? p2p3Angle : (p2p3Angle + 2 * Math.PI);
        final double delta = Math.PI - ang2 + ang1;
        final double distance = (width / 2) / Math.cos(Math.PI / 2 - (delta / 2));
        return BezierMath.offsetPoint(p2, ang1 - (delta / 2), inside ? (-distance) : distance);
    }

    /**
     * Replaces a closed polygon with one whose corners are moved along their bisectors by
     * computeMiterPoint: inward first, then outward when the inward perimeter is not shorter. The
     * path comes back unchanged for widths up to 1, fewer than three points, an open figure,
     * isVisible() true, or crossing edges. The point types are kept.
     */
    private static GraphicsPath roundCorners(final GraphicsPath path, final float width)
    {

        if (width <= 1f || path.getPointCount() < 3 || path.hasOpenFigure() || path.isVisible())
        {
            return path;
        }

        final FloatPoint[] p1 = path.getPoints();
        final byte[] t1 = path.getPointTypes();

        if (hasSelfIntersection(p1))
        {
            return path;
        }

        final FloatPoint[] p2 = new FloatPoint[p1.length];
        final byte[] t2 = new byte[t1.length];

        for (int i = 0; i < p2.length; ++i)
        {
            final int prev1 = (i > 0) ? (i - 1) : (p2.length - 1);
            final int next1 = (i < p2.length - 1) ? (i + 1) : 0;
            // Inward offsets first; each point uses its neighbours, wrapping around at both ends.
            p2[i] = computeMiterPoint(p1[prev1], p1[i], p1[next1], width, true);
            t2[i] = t1[i];
        }

        // keep the offset polygon only if it lies inside the original; otherwise offset the other way
        final float len1 =
            BezierMath.sumSegmentLengths(p1, 0, p1.length) + BezierMath.distance(p1[p1.length - 1], p1[0]);
        final GraphicsPath result;
        // Both perimeters include the closing edge from the last point back to the first.
        if (!(BezierMath.sumSegmentLengths(p2, 0, p2.length)
            + BezierMath.distance(p2[p2.length - 1], p2[0]) < len1))
        {
            for (int j = 0; j < p2.length; ++j)
            {
                final int prev1 = (j > 0) ? (j - 1) : (p2.length - 1);
                final int next1 = (j < p2.length - 1) ? (j + 1) : 0;
                p2[j] = computeMiterPoint(p1[prev1], p1[j], p1[next1], width, false);
            }
            result = new GraphicsPath(p2, t2);
        }
        else
        {
            result = new GraphicsPath(p2, t2);
        }
        return result;
    }

    /**
     * Fills a shape with a brush, applying the context transform to the shape itself. With text
     * rotation, the graphics transform is folded into the shape and the graphics set to identity
     * for the fill; tile brushes that are not flipped may first be snapped to device pixels. Clip,
     * render matrix, graphics transform and a changed brush transform are restored afterwards,
     * also on failure.
     */
    void fillShapeWithBrush(final TransformablePaint brush, final Shape shape)
    {
        if (brush == null)
        {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (shape == null)
        {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        final Shape saveClip = context.getGraphics().getClip();
        final TransformMatrix saveMatrix = brush.getTransform();
        Shape fillShape = GeometryUtil.toShape(shape);
        final TransformMatrix saveRenderMatrix = context.getRenderMatrix();
        context.getMatrixForRotatedText();
        AffineTransform transform = null;
        if (context.hasTextRotation())
        {
            transform = context.getGraphics().getTransform();
            AffineTransform at = context.getCurrentTransform();
            if (!transform.isIdentity())
            {
                at = (AffineTransform) at.clone();
                at.preConcatenate(transform);
            }

            final Rectangle2D bounds = fillShape.getBounds2D();
            final int x = (int) bounds.getX();
            final int y = (int) bounds.getY();
            final boolean xAligned = FontMath.compareValues((float) bounds.getX(), (float) x) == 0;
            final boolean yAligned = FontMath.compareValues((float) bounds.getY(), (float) y) == 0;
            if (at.isIdentity() && brush instanceof SolidBrush2)
            {
                if (context.getQuality() != 4 && context.getQuality() == 2)
                {
                }
            }
            else if (brush instanceof TileBrush && !((TileBrush) brush).isFlipped())
            {
                // With a fractional alpha, the outline is divided by the alpha scale and mapped by
                // the render matrix. ceilPoints then rounds each point up, and the two steps are
                // undone in reverse order.
                if (!FontMath.isWholeNumber(context.getAlpha()))
                {
                    // snap the outline to whole device pixels
                    final float scale = (float) FontMath.computeScaleFactor(1, context.getAlpha(), 1.0);
                    final GraphicsPath scaledPath = GeometryUtil.toGraphicsPath(fillShape);
                    scaledPath.transform(new TransformMatrix(1f / scale, 0, 0, 1f / scale, 0, 0));

                    if (context.getRenderMatrix().hasTransform())
                    {
                        scaledPath.transform(context.getRenderMatrix());
                    }

                    final GraphicsPath pp = this.ceilPoints(scaledPath);
                    if (context.getRenderMatrix().hasTransform())
                    {
                        final TransformMatrix invMatrix = context.getRenderMatrix();
                        invMatrix.invert();
                        pp.transform(invMatrix);
                    }

                    pp.transform(new TransformMatrix(scale, 0, 0, scale, 0, 0));
                    fillShape = GeometryUtil.toShape(pp);
                }

                // A box whose origin is not a whole number is moved to the nearest one when the
                // combined transform is identity; x 10.3 gives dx = −0.3.
                final boolean doTransformShape = (bounds.getX() != (float) x || bounds.getY() != (float) y) ? true : false;
                final double dx = Math.round(bounds.getX()) - bounds.getX();
                final double dy = Math.round(bounds.getY()) - bounds.getY();

                if (doTransformShape && at.isIdentity())
                {
                    fillShape = AffineTransform
                        .getTranslateInstance(dx / at.getScaleX(), dy / at.getScaleY())
                        .createTransformedShape(fillShape);
                }
            }
            // The combined transform is applied last, so the shape reaches the fill in device
            // coordinates.
            fillShape = transformShape(fillShape, at);
        }
        else
        {
            // Without rotation, the context transform is applied to the shape, and a TextureBrush
            // in wrap mode 4 under style 4 is given that style as its effect mode.
            final AffineTransform at = context.getCurrentTransform();
            if (!at.isIdentity())
            {
                fillShape = at.createTransformedShape(fillShape);
            }

            if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4
                && context.getStyle() == 4)
            {
                ((TextureBrush) brush).setEffectMode(context.getStyle());
            }
        }

        if (transform != null)
        {
            // With rotation, the graphics transform is set to identity for the fill because the
            // shape already carries it, and it is restored below.
            context.getGraphics().setTransform(TransformMatrix.IDENTITY.toAffineTransform());
        }

        try
        {
            this.fillShape(brush, fillShape);
        }
        finally
        {
            if (transform != null)
            {
                context.getGraphics().setTransform(transform);
            }
            if (saveRenderMatrix != null)
            {
                context.restoreRenderMatrix(saveRenderMatrix);
            }
            context.getGraphics().setClip(saveClip);
            // The brush transform is written back only when it differs from the one saved on
            // entry.
            if (saveMatrix != null && !saveMatrix.equals(brush.getTransform()))
            {
                brush.setTransform9(saveMatrix);
            }
        }
    }

    /**
     * Rounds every point up, so (2.1, −0.5) becomes (3, 0), and keeps the types.
     */
    private GraphicsPath ceilPoints(final GraphicsPath path)
    {
        final FloatPoint[] p = path.getPoints();
        final byte[] t = path.getPointTypes();
        for (int i = 0; i < t.length; ++i)
        {
            p[i] = new FloatPoint((float) Math.ceil(p[i].getX()), (float) Math.ceil(p[i].getY()));
        }
        return new GraphicsPath(p, t);
    }

    /**
     * Fills through the graphics, first shifting by half a unit for style codes 0, 1 and 3 at
     * quality 2 or 4.
     */
    private void fillShapeTiled(final Shape source)
    {
        int q = context.getStyle();
        final int s = context.getQuality();
        Shape shape = source;

        if ((q == 0 || q == 3 || q == 1) && (s == 4 || s == 2))
        {
            shape = halfPixelTransform.createTransformedShape(shape);
        }
        context.getGraphics().fill(shape);
    }
}
