/*
 * Strokes and fills paths on the ImageGraphics canvas, passing each request through a chain of
 * special cases before it reaches the Java2D graphics object. Strokes enter through drawPath,
 * drawLine or drawShape. Very large paths under a tiny device scale are shrunk 100 times and
 * redrawn, and compound pens are split into separate bands or drawn as one outline with the gaps
 * clipped out. Dashed closed figures are reopened, and custom caps are split off per figure.
 * drawShape then either strokes directly in device space or builds the stroke outline in
 * transformed space. Fills go through fillPath and fillShape, which move the shape to device
 * space, may snap it to pixels, and end in paintShape and fillWithPixelOffset. Most routines save
 * the canvas matrix, Java2D transform, stroke, clip or pen width first and restore it in a finally
 * block.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.AffineMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.ArrowEnd;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LayoutContext;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LinePaint;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.PathData;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.PixelSnapPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.SymbolPaint;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PathShape;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.ShapeUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.Ref;
import com.belvovio.viewer.internal.c.a.ps.internal.util.NumberUtils;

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
 * The stroke renderer.
 */
class StrokeRenderer {

    /**
     * Canvas that receives all output; its matrix, smoothing and pixel-offset modes, page unit and
     * Java2D graphics decide which branch each call takes.
     */
    private final ImageGraphics canvas;
    /**
     * Half-pixel shift on both axes, applied only by fillWithPixelOffset for some pixel-offset and
     * smoothing mode pairs.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);

    /**
     * Initializes a new instance of the {@code StrokeRenderer} class.
     *
     * @param graphics The image graphics.
     */
    public StrokeRenderer(ImageGraphics graphics) {
        canvas = graphics;
    }

    /**
     * Renders a pen stroke to the specified path.
     *
     * @param pen  The pen.
     * @param path The path.
     */
    public void drawPath(SharedResource pen, BlendSpec path) {
        // tryRotated is true so the large-path rescale is tried once; drawLargePath calls
        // strokePath again with false, so that redraw does not rescale a second time.
        strokePath(pen, path, true);
    }

    /**
     * Fills the specified path with the specified brush.
     *
     * @param brush The brush.
     * @param path  The path.
     */
    public void fillPath(TransformablePaint brush, BlendSpec path) {
        // fillLargePath returns true only when it has already done the fill on a rescaled copy;
        // otherwise the path is filled as given.
        if (!fillLargePath(brush, path)) {
            fillShape(brush, path);
        }
    }

    /**
     * True only for an even-length compound array of two or more entries that is not exactly {0,
     * 1}: {0, 0.3, 0.7, 1} passes, while {0, 1}, a single entry or any odd length fails.
     */
    private boolean hasCompoundArray(SharedResource pen) {
        float[] compound = pen.getCompoundArray();
        return (compound != null) && compound.length > 1 && compound.length % 2 != 1
                && (compound.length != 2 || compound[0] != 0 || compound[1] != 1);
    }

    private void strokePath(SharedResource pen, BlendSpec path, boolean tryRotated) {
        // A null pen or path goes straight to drawPathWithCaps, which throws ArgumentNullException
        // for it.
        if (path == null || pen == null) {
            drawPathWithCaps(pen, path, false);
            return;
        }

        // Only the outer call tries the rescale, and a path it handles is not drawn again here.
        if (tryRotated && drawLargePath(pen, path)) {
            return;
        }

        if (hasCompoundArray(pen)) {
            // Non-null only for a straight path of exactly two points.
            PointF2[] points = getLinePoints(path);

            if (points == null) {
                // Not a line, so test for four points forming a rectangle, returned in path order.
                points = getRectanglePoints(path);

                if (points != null) {
                    // With dash style 0 the four edges are drawn as separate compound lines in the
                    // order 0→1→2→3→0; the non-zero extension makes drawCompoundLine lengthen or
                    // shorten each band by an amount that depends on its offset.
                    if (pen.getDashStyle() == 0) {
                        drawCompoundEdge(pen, points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), Math.PI / 2.0);
                        drawCompoundEdge(pen, points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY(), Math.PI / 2.0);
                        drawCompoundEdge(pen, points[2].getX(), points[2].getY(), points[3].getX(), points[3].getY(), Math.PI / 2.0);
                        drawCompoundEdge(pen, points[3].getX(), points[3].getY(), points[0].getX(), points[0].getY(), Math.PI / 2.0);
                        return;
                    }

                    // A dashed rectangle is drawn as one outline with the gaps between bands
                    // clipped away; this returns false only when the pen is not compound, and then
                    // the code below runs.
                    if (drawCompoundRectangle(pen, points)) {
                        return;
                    }
                }
            }

            float[] compound = pen.getCompoundArray();
            // Reached for a two-point line, for a rectangle that drawCompoundRectangle did not
            // draw, or for any other path with a four-entry array running from 0 to 1. A two-point
            // line just draws the segment between its points.
            if (((points == null && compound.length == 4) || points != null) && compound[0] == 0.0f && compound[compound.length - 1] == 1.0f) {
                if (points != null && points.length == 2) {
                    drawLine(pen, points[0], points[1]);
                    return;
                }

                // Only the outermost bands are kept. With width 10 and compound {0, 0.2, 0.8, 1}:
                // firstWidth = 0.2 × 10 = 2, secondWidth = (1 − 0.8) × 10 = 2, and the gap pen
                // below gets width 10 − (2 + 2) / 2 = 8.
                float firstWidth = compound[1] * pen.getWidth();
                float secondWidth = (compound[compound.length - 1] - compound[compound.length - 2]) * pen.getWidth();

                // The widening, scaling and pen width changes below act on objects returned by
                // deepClone, not on the path and pen the caller passed.
                BlendSpec original = (BlendSpec) path.deepClone();
                BlendSpec widened = (BlendSpec) path.deepClone();
                SharedResource gapPen = (SharedResource) pen.deepClone();
                // Half of each outer band is taken off the full width, so the gap pen's outline
                // runs along the middle of the two outer bands.
                gapPen.setWidth(pen.getWidth() - (firstWidth + secondWidth) / 2f);
                float scale = 1000f;

                // The path is enlarged 4 times, flattened with tolerance 0.25, enlarged a further
                // 1000 times and widened with a pen scaled by the same 4000. It is then scaled by
                // 0.25 / 1000, so the widened outline returns to the original size.
                widened.transform(new AffineMatrix(4, 0, 0, 4, 0, 0));
                widened.flatten((AffineMatrix) null, 0.25f);
                widened.transform(new AffineMatrix(scale, 0, 0, scale, 0, 0));
                gapPen.setWidth((gapPen.getWidth() * scale) * 4f);

                widened.widen(gapPen);
                widened.transform(new AffineMatrix(0.25f / scale, 0, 0, 0.25f / scale, 0, 0));

                // The ratio of widened bounds to original bounds sets how far each band copy is
                // pushed out or in from the original path.
                Rectangle2D bounds = original.getBounds2D();
                Rectangle2D widenedBounds = widened.getBounds2D();
                BlendSpec firstPath = (BlendSpec) original.deepClone();
                // Outer copy: for an original width of 100 and a widened width of 108, it is
                // scaled by 1.08.
                firstPath.transform(new AffineMatrix((float) (widenedBounds.getWidth() / bounds.getWidth()), 0, 0,
                        (float) (widenedBounds.getHeight() / bounds.getHeight()), 0, 0));

                Rectangle2D firstBounds = firstPath.getBounds2D();
                // Scaling is about the origin, so the copy is moved back until its centre matches
                // the centre of the original bounds.
                firstPath.transform(new AffineMatrix(1, 0, 0, 1, (float) (bounds.getCenterX() - firstBounds.getCenterX()),
                        (float) (bounds.getCenterY() - firstBounds.getCenterY())));

                BlendSpec secondPath = (BlendSpec) original.deepClone();
                // Inner copy, mirrored: (100 × 2 − 108) / 100 = 0.92, so it sits as far inside as
                // the outer copy sits outside.
                secondPath.transform(new AffineMatrix((float) ((bounds.getWidth() * 2 - widenedBounds.getWidth()) / bounds.getWidth()), 0, 0,
                        (float) ((bounds.getHeight() * 2 - widenedBounds.getHeight()) / bounds.getHeight()), 0, 0));

                Rectangle2D secondBounds = secondPath.getBounds2D();
                secondPath.transform(new AffineMatrix(1, 0, 0, 1, (float) (bounds.getCenterX() - secondBounds.getCenterX()),
                        (float) (bounds.getCenterY() - secondBounds.getCenterY())));

                SharedResource firstPen = (SharedResource) pen.deepClone();
                SharedResource secondPen = (SharedResource) pen.deepClone();

                // Setting the compound array to {0, 1} makes hasCompoundArray false, so each band
                // is stroked as a single plain line of its own width.
                firstPen.setCompoundArray(new float[]{0, 1});
                secondPen.setCompoundArray(new float[]{0, 1});
                firstPen.setWidth(firstWidth);
                secondPen.setWidth(secondWidth);

                // Both copies go to drawPathWithCaps directly, skipping the large-path and
                // compound checks.
                drawPathWithCaps(firstPen, firstPath, false);
                drawPathWithCaps(secondPen, secondPath, false);
                return;
            }
        }

        // Every other pen, including a compound one whose array does not run from 0 to 1, is
        // stroked as given.
        drawPathWithCaps(pen, path, false);
    }

    private void drawPathWithCaps(SharedResource pen, BlendSpec path, boolean flag) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        // The canvas matrix is restored in the finally block, whatever the cap handling changes.
        AffineMatrix savedMatrix = canvas.getMatrix();
        // True for smoothing mode 4 or 2; adjustLineCap uses it to choose between two offsets when
        // it reopens a dashed closed figure.
        boolean capped = canvas.getSmoothingMode() == 4 || canvas.getSmoothingMode() == 2;

        SharedResource penCopy = (SharedResource) pen.deepClone();
        // adjustLineCap may change the caps and line join of penCopy and returns either the
        // original path or a reopened copy.
        BlendSpec current = adjustLineCap(penCopy, path, capped);

        try {
            // Paths with fewer than two points skip figure and cap handling; the same path is
            // passed as both the shape and the shape to stroke.
            if (current.getPathShape().getPointCount() < 2) {
                drawShape(penCopy, current, current);
                return;
            }

            // Only paths with several figures and curves can change here: very thin curved figures
            // are replaced with straight polylines.
            if (current.getPathShape().getPointCount() >= 3) {
                current = simplifyFigures(current);
            }

            byte[] types = current.getPathTypes();
            int[] figureStarts = new int[types.length];
            int figureCount = 0;
            int closedCount = 0;

            // Type 0 starts a figure and bit 0x80 marks a closing point. For types {0, 1, 1, 0x81,
            // 0, 1}: figureStarts = {0, 4}, figureCount = 2, closedCount = 1.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == 0) {
                    figureStarts[figureCount++] = i;
                }
                if ((types[i] & 0b10000000) != 0) {
                    closedCount++;
                }
            }

            // A single closed figure with pen alignment 1 is first pulled in by half the pen width
            // at every vertex.
            if (figureCount == 1 && closedCount == 1 && penCopy.getAlignment() == 1) {
                current = roundCorners(current, penCopy.getWidth());
            }

            // Index 0 holds the custom start cap and index 1 the end cap.
            ArrowEnd[] caps = penCopy.getCustomCaps();
            if (caps[0] == null && caps[1] == null) // Нет arrow ends
            {
                drawShape(penCopy, current, current);
                return;
            }

            // One figure needs no splitting, so its caps go on the ends of the whole path.
            if (figureCount == 1) {
                drawFigureWithCaps(penCopy, current);
                return;
            }

            PointF2[] points = current.getPathPoints();
            for (int i = 0; i < figureCount; i++) {
                // Each figure runs up to the next figure start, or to the end for the last one:
                // starts {0, 4} with 7 types give lengths 4 and 3.
                int length = (i == figureCount - 1 ? types.length : figureStarts[i + 1]) - figureStarts[i];
                byte[] figureTypes = new byte[length];
                PointF2[] figurePoints = new PointF2[length];

                for (int j = 0; j < length; j++) {
                    figurePoints[j] = points[figureStarts[i] + j].copy();
                    figureTypes[j] = types[figureStarts[i] + j];
                }

                drawFigureWithCaps(penCopy, new BlendSpec(figurePoints, figureTypes));
            }
        } finally {
            // Restores the matrix saved at entry, including after an early return.
            canvas.setMatrix(savedMatrix);
        }
    }

    private void drawFigureWithCaps(SharedResource pen, BlendSpec path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        PathShape pathShape = path.getPathShape();
        // Caps apply only to open figures of two or more points; a closed figure gets no caps, so
        // both parts stay the same copy.
        ArrowEnd[] caps = (!pathShape.isClosed() && pathShape.getPointCount() >= 2) ? pen.getCustomCaps() : new ArrowEnd[]{null, null};

        BlendSpec copy = (BlendSpec) path.deepClone();
        // Element 1 of the pair is the path that gets stroked; element 0 goes on to drawShape for
        // drawing the caps.
        BlendSpec[] parts = new BlendSpec[]{copy, copy};

        if (caps[0] != null && (pen.getWidth() > 0 || caps[0].getFillPath() != null)) {
            // The start cap is applied when the pen has a positive width or the cap has its own
            // fill path.
            parts = ArrowEnd.applyCap(copy, pen.getCapWidth(), caps[0], true);
        }

        if (caps[1] != null && (pen.getWidth() > 0.0f || caps[1].getFillPath() != null)) {
            // The end cap is applied to the output of the start cap step, so a path with both caps
            // is shortened at both ends.
            parts = ArrowEnd.applyCap(parts[1], pen.getCapWidth(), caps[1], false);
        }

        // drawShape strokes parts[1] and passes parts[0] on as the shape used by
        // ArrowEnd.drawCaps.
        drawShape(pen, parts[0], parts[1]);
    }

    void drawShape(SharedResource pen, Shape shape, boolean flag) {
        if (pen != null) {
            // A pen with a custom cap is sent back through drawPathWithCaps so the caps are split
            // off the converted path; flag travels with it.
            ArrowEnd[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                PathData data = new PathData(ShapeUtils.toPathShape(shape));
                BlendSpec path = new BlendSpec(data.getPoints(), data.getTypes());
                drawPathWithCaps(pen, path, flag);
                return;
            }
            // Without custom caps the shape is stroked straight away, and flag becomes the last
            // argument of the five-argument overload.
            drawShape(pen, shape, null, false, flag);
        } else {
            // A null pen reaches the five-argument overload, which throws ArgumentNullException.
            drawShape(pen, shape, null, false, flag);
        }
    }

    void drawShape(SharedResource pen, Shape shape) {
        if (pen != null) {
            ArrowEnd[] caps = pen.getCustomCaps();
            // Like the overload above, but through drawPath, so large-path and compound handling
            // also apply.
            if (caps[0] != null || caps[1] != null) {
                PathData data = new PathData(ShapeUtils.toPathShape(shape));
                BlendSpec path = new BlendSpec(data.getPoints(), data.getTypes());
                drawPath(pen, path);
                return;
            }
            drawShape(pen, shape, null, false);
        } else {
            drawShape(pen, shape, null, false);
        }
    }

    private void drawShape(SharedResource pen, Shape shape, Shape shape1) {
        drawShape(pen, shape, shape1, false);
    }

    void drawShape(SharedResource pen, Shape shape, Shape shape1, boolean flag) {
        drawShape(pen, shape, shape1, flag, false);
    }

    private void drawShape(SharedResource pen, Shape shape, Shape shape1, boolean flag, boolean flag2) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        // shape1, when given, is what gets stroked; shape is kept for the caps.
        Shape target = shape1 == null ? shape : shape1;
        // Classifies the target as 0 for paths, 1 for Line2D, 2 for Rectangle2D, 3 for Ellipse2D
        // and −1 otherwise; later tests override earlier ones.
        int shapeKind = (target instanceof BlendSpec || target instanceof GeneralPath || target instanceof Path2D) ? 0 : -1;
        shapeKind = (target instanceof Line2D) ? 1 : shapeKind;
        shapeKind = (target instanceof Rectangle2D) ? 2 : shapeKind;
        shapeKind = (target instanceof Ellipse2D) ? 3 : shapeKind;

        // instanceof is false for null, so a null target is classed −1 first and only then
        // rejected.
        if (target == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // The clip and the matrix returned by applyPageTransform are both restored in the finally
        // block.
        Shape clip = canvas.getGraphics().getClip();
        AffineMatrix savedMatrix = canvas.applyPageTransform();

        try {
            NumberUtils.convertUnits(2, canvas.getPageUnit(), canvas.getDpiX());
            NumberUtils.convertUnits(2, canvas.getPageUnit(), canvas.getDpiY());

            float[] elements = pen.getTransform().getElements();
            // Only the 2×2 part of the pen transform is tested, so a pen that only translates
            // still takes the direct route. A SymbolPaint brush or a multi-figure BlendSpec of
            // more than two points goes through the transformed-stroke route instead.
            if (elements[0] == 1 && elements[1] == 0 && elements[2] == 0 && elements[3] == 1
                    && !(pen.getBrush() instanceof SymbolPaint) && !(target instanceof BlendSpec && ((BlendSpec) target).hasMultipleFigures()
                    && ((BlendSpec) target).getPointCount() > 2)) {
                drawShapeDirect(pen, target, shape, true, flag2, shapeKind);
            } else {
                // The stroke outline is built in untransformed space and then mapped to device
                // space.
                drawTransformedShape(pen, shape, shape1, flag);
            }
        } finally {
            // Restored even when stroking throws.
            canvas.setMatrix(savedMatrix);
            canvas.getGraphics().setClip(clip);
        }
    }

    private void adjustMinimumWidth(SharedResource pen, AffineTransform graphicsTransform, AffineTransform deviceTransform) {
        // Only pens with enforceMinWidth can be widened here; callers restore the saved width
        // after drawing.
        if (pen.enforceMinWidth) {
            // The pen and graphics transforms are combined on clones, so the caller's device
            // transform object is left untouched.
            if (!pen.getTransform().isIdentity()) {
                deviceTransform = (AffineTransform) deviceTransform.clone();
                deviceTransform.preConcatenate(pen.getTransform().toAffineTransform());
            }

            if (!graphicsTransform.isIdentity()) {
                deviceTransform = (AffineTransform) deviceTransform.clone();
                deviceTransform.preConcatenate(graphicsTransform);
            }

            // One device unit expressed in user units, rounded down to a half step. Scale 0.4
            // gives 2.5 and stays 2.5; scale 0.35 gives 2.857 and becomes 2.5; scale 0.3 gives
            // 3.33 and becomes 3.
            float minWidth = divideByScale(deviceTransform, 1);
            int whole = (int) minWidth;
            float rounded = (minWidth - whole) < 0.5 ? whole : whole + 0.5f;

            // The width is only ever raised, never lowered.
            if (rounded > pen.getWidth()) {
                pen.setWidth(rounded);
            }
        }
    }

    private float divideByScale(AffineTransform transform, float value) {
        double scale;
        // For AffineTransform types with bit 4 or 32 set (TYPE_GENERAL_SCALE,
        // TYPE_GENERAL_TRANSFORM), the square root of the determinant gives the mean scale.
        if ((transform.getType() & 0b100100) != 0) {
            scale = Math.sqrt(transform.getDeterminant());
        } else {
            double scaleX = transform.getScaleX();
            double shearX = transform.getShearX();
            double shearY = transform.getShearY();
            double scaleY = transform.getScaleY();

            // Otherwise the scale is the largest stretch the 2×2 matrix applies to any direction.
            // For a uniform scale of 2: xx = yy = 4 and xy = 0, so scale = √((4 + 4 + 0) / 2) = 2.
            double xx = (scaleX * scaleX) + (shearY * shearY);
            double xy = 2 * (scaleX * shearX + shearY * scaleY);
            double yy = (shearX * shearX) + (scaleY * scaleY);

            scale = Math.sqrt((xx + yy + Math.sqrt(xy * xy + (xx - yy) * (xx - yy))) / 2.0);
        }
        // A value of 1 and a scale of 2 give 0.5, half a user unit per device pixel.
        return (float) (value / scale);
    }

    private void drawTransformedShape(SharedResource pen, Shape shape, Shape shape1, boolean flag) {
        Shape target = shape1 == null ? shape : shape1;
        Shape outline = target;

        AffineTransform savedTransform = canvas.getGraphics().getTransform();
        Stroke savedStroke = canvas.getGraphics().getStroke();
        float savedWidth = pen.getWidth();

        try {
            // The Java2D transform is set to identity because every shape below is mapped to
            // device space by hand; savedTransform is reapplied in finally.
            canvas.getGraphics().setTransform(AffineMatrix.IDENTITY.toAffineTransform());

            // Compound pens keep their width; other pens may be widened to about one device pixel.
            if (!hasCompoundArray(pen)) {
                adjustMinimumWidth(pen, savedTransform, canvas.getDeviceTransform());
            }

            // The full device mapping also includes the graphics transform that was in place on
            // entry.
            AffineTransform deviceTransform = canvas.getDeviceTransform();
            if (!savedTransform.isIdentity()) {
                deviceTransform = (AffineTransform) deviceTransform.clone();
                deviceTransform.preConcatenate(savedTransform);
            }

            double deviceWidth = pen.getDeviceWidth(deviceTransform);
            boolean antiAlias = canvas.getSmoothingMode() == 4;
            // Chooses stroke mode 2 or 1 for very thin device widths, at most 0.04 when smoothing
            // mode is 4 and about 1 otherwise; wider strokes use mode 0.
            int strokeMode = (deviceWidth <= (antiAlias ? 0.04f : 1.000000001)) ? (antiAlias ? 2 : 1) : 0;

            AffineMatrix deviceMatrix = AffineMatrix.fromTransform(deviceTransform);
            AffineTransform baseTransform = new AffineMatrix().toAffineTransform();
            boolean thin = false;
            boolean fill = true;

            Shape transformedTarget = transformShape(target, baseTransform);
            // The stroke outline is made from the untransformed target with an identity base
            // transform, then mapped to device space as a whole.
            PathShape strokedPath = (PathShape) ShapeUtils.toPathShape(pen.createScaledStroke(baseTransform, null, strokeMode, flag).createStrokedShape(transformedTarget))
                    .createTransformed(deviceMatrix.toAffineTransform());

            Shape strokedShape = ShapeUtils.toAwtShape(strokedPath);

            // An empty outline skips the probe. Otherwise a fixed probe rectangle is stroked with
            // a zero-width pen and scaled by the device scale, to measure how large the thinnest
            // stroke appears.
            if (!strokedPath.getPathIterator(null).isDone()) {
                BlendSpec probe = new BlendSpec();
                probe.addRectangle(new Rect2(1000, 1000, 1000, 1000));

                Shape probeShape = transformShape(probe, baseTransform);

                SharedResource probePen = (SharedResource) pen.deepClone();
                probePen.setWidth(0);

                Shape probeStroke = probePen.createStroke(baseTransform, null, strokeMode, flag).createStrokedShape(probeShape);

                float[] scale = MatrixUtils.getScale(deviceMatrix);

                float[] coords = ((PathShape) ShapeUtils.toPathShape(probeStroke).createTransformed(
                        new AffineMatrix(Math.abs(scale[0]), 0, 0, Math.abs(scale[1]), 0, 0).toAffineTransform())).getCoordinates(7);

                // Width and height come from entries of the probe's getCoordinates(7) result,
                // taken as absolute values.
                float width = Math.abs(coords[4] - coords[6]);
                float height = Math.abs(coords[3] - coords[1]);

                // The thin route is taken only when both probe sizes are at or below the
                // threshold, which is 0.5 with flag set and 0.75 without; if one or neither is,
                // the outline is filled.
                float threshold = flag ? 0.5f : 0.75f;
                if (width <= threshold && height <= threshold) {
                    thin = true;
                    fill = false;
                } else if (width <= threshold || height <= threshold) {
                    thin = false;
                    fill = true;
                }
            }

            // Thin case: the plain shape is stroked directly by a copy of the pen with an identity
            // transform, and no caps are drawn in that call.
            if (thin && !fill) {
                SharedResource thinPen = (SharedResource) pen.deepClone();

                thinPen.setTransform(new AffineMatrix());

                float[] scale = MatrixUtils.getScale(deviceMatrix);
                float unitFactor = (float) NumberUtils.convertUnits(1, canvas.getPageUnit(), 1.0);

                // A pen wider than 1 whose width, scaled and divided by the unit factor, exceeds
                // 1.25 on both axes is narrowed to 1.
                if (thinPen.getWidth() > 1 && (thinPen.getWidth() * scale[0] / unitFactor) > 1.25f && (thinPen.getWidth() * scale[1] / unitFactor) > 1.25f) {
                    thinPen.setWidth(1);
                }

                drawShapeDirect(thinPen, (shape1 == null) ? outline : shape1, outline, false, false, -1);
            } else {
                // Normal case: the stroke outline is filled with the pen brush rather than drawn
                // with a Java2D stroke.
                paintShape(pen.getBrush(), strokedShape, thin, fill);
            }

            // The enforced minimum width is dropped before caps are drawn, so caps are sized from
            // the pen's own width.
            if (pen.enforceMinWidth) {
                pen.setWidth(savedWidth);
            }

            // Caps are drawn against shape, the cap-side path, using the pen's start and end cap
            // state.
            ArrowEnd.drawCaps(canvas, pen, pen.startCapState, pen.endCapState, ShapeUtils.toAwtShape(shape));
        } finally {
            // The transform, stroke and width reset all happen here, even when drawing fails.
            canvas.getGraphics().setTransform(savedTransform);
            canvas.getGraphics().setStroke(savedStroke);

            if (pen.enforceMinWidth) {
                pen.setWidth(savedWidth);
            }
        }
    }

    private void drawShapeDirect(SharedResource pen, Shape shape, Shape shape1, boolean flag, boolean flag2, int shapeKind) {
        float savedWidth = pen.getWidth();
        AffineMatrix savedPenTransform = pen.getTransform();

        Stroke savedStroke = canvas.getGraphics().getStroke();
        AffineTransform savedTransform = canvas.getGraphics().getTransform();

        // A SymbolPaint brush is first painted through a pixel mask; the stroke code below still
        // runs afterwards.
        boolean symbolBrush = pen.getBrush() instanceof SymbolPaint;
        if (symbolBrush) {
            drawWithMask(pen, ShapeUtils.toPath((shape != null && flag) ? shape : shape1));
        }

        try {
            AffineTransform deviceTransform = canvas.getDeviceTransform();

            // With flag set and shape present, shape is stroked; capShape is always shape1 and
            // feeds the cap drawing.
            Shape source = ShapeUtils.toAwtShape((shape != null && flag) ? shape : shape1);
            Shape capShape = ShapeUtils.toAwtShape(shape1);

            // devicePath is mapped to device space below, while localShape stays in user space for
            // clipToBrushBounds.
            PathShape devicePath = (PathShape) ShapeUtils.toPathShape(source).deepClone();
            Shape localShape = ShapeUtils.toAwtShape((PathShape) devicePath.deepClone());

            // The device mapping is skipped only for a TextureBrush pen of width exactly 1.
            if (!(pen.getBrush() instanceof TextureBrush) || pen.getWidth() != 1) {
                devicePath.transform(deviceTransform);
            }

            Shape deviceShape = ShapeUtils.toAwtShape(devicePath);
            boolean useStroke = true;

            // Only plain pens (no custom caps, identity transform, dash style 0) are tested for
            // hairline drawing.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null && pen.getTransform().isIdentity() && pen.getDashStyle() == 0) {
                SharedResource thinPen = pen.copy();
                thinPen.setStartCap(0);
                thinPen.setEndCap(0);

                // A 10-unit horizontal line stroked with caps 0 and mapped to device space; its
                // bounds height is the pen thickness in device units.
                PathShape probe = (PathShape) ShapeUtils.toPathShape(thinPen.toStroke(null, 0,
                        null).createStrokedShape(
                        new BlendSpec(new PointF2[]{new PointF2(0, 0), new PointF2(10, 0)}, new byte[]{0, 1})))
                        .deepClone();

                probe.transform(deviceTransform);
                float probeHeight = (float) ShapeUtils.toAwtShape(probe).getBounds2D().getHeight();
                float[] scale = MatrixUtils.getScale(canvas.getMatrix());

                float widthX = thinPen.getWidth() / scale[0];
                // Hairline when the width divided by the matrix scale is at most about 1 on either
                // axis, one axis scale equals 1, the pen width is at most 1, the page unit is a
                // device unit and the page scale is 1.
                boolean hairline = (thinPen.getWidth() / scale[1] <= 1.0001f || widthX <= 1.0001f)
                        && (NumberUtils.compare(scale[0], 1.0) == 0 || NumberUtils.compare(scale[1], 1.0) == 0)
                        && thinPen.getWidth() <= 1
                        && NumberUtils.isDeviceUnit(canvas.getPageUnit()) && NumberUtils.compare(canvas.getPageScale(), 1.0) == 0;

                // The outline is drawn with the current Java2D stroke instead of the pen stroke
                // when the device thickness is under 1.5 and above the pen width, when it is at
                // most 1, or when the pen is a hairline. Example: width 0.8 and device thickness
                // 1.2.
                if ((thinPen.getWidth() < probeHeight && probeHeight < 1.5f) || probeHeight <= 1 || hairline) {
                    useStroke = false;

                    if (!symbolBrush) {
                        Paint paint = thinPen.getBrush().getPaint();

                        // A width-1 TextureBrush draws with the device transform and, for a path
                        // without curves, clips to its outline widened by 1.3 and scaled slightly
                        // about its centre.
                        if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1) {
                            canvas.getGraphics().setTransform(deviceTransform);
                            BlendSpec clipPath = BlendSpec.fromShape(deviceShape);
                            if (!clipPath.hasCurves()) {
                                Rectangle2D bounds = clipPath.getBounds2D();
                                float centerX = (float) bounds.getCenterX();
                                float centerY = (float) bounds.getCenterY();

                                clipPath.widen(new SharedResource(CrossPaintContext.getDefaultColor(), 1.3f));
                                // The outline is moved to the origin, scaled by 1.0048 and moved
                                // back plus 0.45: with centre (50, 50), a point at (100, 50) ends
                                // at (100.69, 50.45).
                                clipPath.transform(new AffineMatrix(1, 0, 0, 1, -centerX, -centerY));
                                clipPath.transform(
                                        new AffineMatrix(1.0048f, 0, 0, 1.0048f, centerX + 0.45f, centerY + 0.45f));

                                canvas.getGraphics().clip(BlendSpec.toShape(clipPath));
                            }
                        }

                        // SymbolPaint brushes skip this draw because drawWithMask has already
                        // painted them.
                        canvas.getGraphics().setPaint(paint);
                        canvas.getGraphics().draw(deviceShape);
                    }
                }
            }

            if (useStroke) {
                // In the stroke route the width may be raised before the Java2D stroke is built
                // from the pen.
                adjustMinimumWidth(pen, savedTransform, deviceTransform);

                // Must run before toStroke: it may fold the inverse brush transform into the pen
                // transform, and it returns the brush wrap mode used below.
                int wrapMode = prepareBrushTransform(pen);
                Stroke stroke = pen.toStroke(null, 0, canvas);

                canvas.getGraphics().setStroke(stroke);

                TransformablePaint brush = pen.getBrush();
                Ref<Shape> shapeRef = new Ref<>(source);

                // A LinePaint or TextureBrush sets its own graphics transform and remaps the
                // shape; any other brush just adds the device transform.
                if (!applyLinearGradientTransform(brush, shapeRef, deviceTransform, wrapMode, shapeKind)
                        && !applyTextureTransform(brush, shapeRef, deviceTransform, wrapMode, shapeKind)) {
                    canvas.getGraphics().transform(deviceTransform);
                }

                Shape drawn = shapeRef.value;
                Paint paint = brush.getPaint();
                canvas.getGraphics().getClip();
                canvas.getGraphics().setPaint(paint);
                // Clip as it was before clipToBrushBounds narrows it, restored right after the
                // draw.
                Shape savedClip = canvas.getGraphics().getClip();

                try {
                    // For brushes with wrap mode 4 the draw is clipped to the brush area and the
                    // stroke outline; other brushes draw with the clip unchanged.
                    clipToBrushBounds(pen, brush, paint, stroke, localShape, deviceTransform);
                    canvas.getGraphics().draw(drawn);
                } finally {
                    canvas.getGraphics().setClip(savedClip);
                }
            }

            // Caps are drawn only on the route that asked for them, after the graphics transform
            // and pen width are reset.
            if (flag) {
                canvas.getGraphics().setTransform(savedTransform);

                if (pen.enforceMinWidth) {
                    pen.setWidth(savedWidth);
                }

                ArrowEnd.drawCaps(canvas, pen, pen.startCapState, pen.endCapState, capShape);
            }
        } finally {
            // The pen transform changed by prepareBrushTransform is restored here only when
            // enforceMinWidth is set, together with the width.
            canvas.getGraphics().setTransform(savedTransform);
            canvas.getGraphics().setStroke(savedStroke);

            if (pen.enforceMinWidth) {
                pen.setWidth(savedWidth);
                pen.setTransform(savedPenTransform);
            }
        }
    }

    private int prepareBrushTransform(SharedResource pen) {
        TransformablePaint brush = pen.getBrush();
        boolean linear = brush instanceof LinePaint;
        boolean texture = brush instanceof TextureBrush;
        // Runs for LinePaint and TextureBrush brushes, and for any brush when enforceMinWidth is
        // off; other brushes report 0.
        if (linear || texture || !pen.enforceMinWidth) {
            int wrapMode = 0;
            if (linear) {
                wrapMode = ((LinePaint) brush).getWrapMode();
            } else if (texture) {
                wrapMode = ((TextureBrush) brush).getWrapMode();
            }

            // For every wrap mode except 4, the pen transform is multiplied by the inverse brush
            // transform, so the stroke geometry is not scaled a second time by the brush mapping.
            if (wrapMode != 4) {
                AffineMatrix inverse = brush.getTransform().copy();
                inverse.invert();
                pen.multiplyTransform(inverse);
            }

            return wrapMode;
        } else {
            // An enforceMinWidth pen with another kind of brush leaves its transform unchanged.
            return 0;
        }
    }

    private boolean applyLinearGradientTransform(TransformablePaint brush, Ref<Shape> shapeRef, AffineTransform transform, int wrapMode, int shapeKind) {
        // Returns false so the caller tries the texture path and then the plain device transform.
        if (!(brush instanceof LinePaint)) {
            return false;
        }

        if (wrapMode != 4) {
            // Wrap modes 1 to 3 first move the brush transform to the gradient rectangle's origin.
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                ColorValue rect = ((LinePaint) brush).getRectangle();
                brush.translateTransform(rect.getX(), rect.getY());
            }

            AffineMatrix inverse = brush.getTransform().copy();
            AffineMatrix combined = brush.getTransform().copy();

            // The graphics transform becomes the brush transform combined with the device
            // transform.
            combined.multiply(AffineMatrix.fromTransform(transform), 1);
            canvas.getGraphics().setTransform(combined.toAffineTransform());

            combined.invert();
            inverse.invert();

            // The shape is mapped by the inverse brush transform, so drawing it through the
            // combined transform places it by the device mapping while the paint follows the
            // brush.
            shapeRef.value = inverse.toAffineTransform().createTransformedShape(shapeRef.value);
        } else if (wrapMode == 4) {
            AffineMatrix inverse = brush.getTransform().copy();
            AffineMatrix combined = brush.getTransform().copy();

            combined.multiply(AffineMatrix.fromTransform(transform), 1);
            canvas.getGraphics().setTransform(combined.toAffineTransform());

            combined.invert();
            inverse.invert();

            shapeRef.value = inverse.toAffineTransform().createTransformedShape(shapeRef.value);
        } else {
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                ColorValue rect = ((LinePaint) brush).getRectangle();
                brush.translateTransform(rect.getX(), rect.getY());
            }

            AffineMatrix inverse = brush.getTransform().copy();

            canvas.getGraphics().setTransform(inverse.toAffineTransform());

            inverse.invert();
            shapeRef.value = inverse.toAffineTransform().createTransformedShape(shapeRef.value);
            canvas.getGraphics().transform(transform);
        }

        return true;
    }

    private boolean applyTextureTransform(TransformablePaint brush, Ref<Shape> shapeRef, AffineTransform transform, int wrapMode, int shapeKind) {
        // Same as the LinePaint case but without any rectangle translation; any TextureBrush is
        // handled and returns true.
        if (!(brush instanceof TextureBrush)) {
            return false;
        }
        if (wrapMode != 4) {
            AffineMatrix inverse = brush.getTransform().copy();
            AffineMatrix combined = brush.getTransform().copy();

            combined.multiply(AffineMatrix.fromTransform(transform), 1);
            canvas.getGraphics().setTransform(combined.toAffineTransform());

            combined.invert();
            inverse.invert();

            shapeRef.value = inverse.toAffineTransform().createTransformedShape(shapeRef.value);
        } else if (wrapMode == 4) {
            AffineMatrix inverse = brush.getTransform().copy();
            AffineMatrix combined = brush.getTransform().copy();

            combined.multiply(AffineMatrix.fromTransform(transform), 1);
            canvas.getGraphics().setTransform(combined.toAffineTransform());

            combined.invert();
            inverse.invert();

            shapeRef.value = inverse.toAffineTransform().createTransformedShape(shapeRef.value);
        }

        return true;
    }

    private void clipToBrushBounds(SharedResource pen, TransformablePaint brush, Paint paint, Stroke stroke, Shape shape, AffineTransform transform) {
        boolean linear = pen.getBrush() instanceof LinePaint;
        boolean texture = pen.getBrush() instanceof TextureBrush;
        // Runs only when the Java paint is a TexturePaint and the brush is a LinePaint or
        // TextureBrush with wrap mode 4.
        if (paint instanceof TexturePaint && (linear && ((LinePaint) pen.getBrush()).getWrapMode() == 4 || texture && ((TextureBrush) pen.getBrush()).getWrapMode() == 4)) {
            BlendSpec brushBounds = new BlendSpec();
            if (linear) {
                // A gradient is limited to its defining rectangle.
                brushBounds.addRectangle(((LinePaint) brush).getRectangle());
            }

            if (texture) {
                // A texture is limited to its image area, starting at (0, 0).
                brushBounds.addRectangle(new ColorValue(new PointF2(0, 0), ((TextureBrush) brush).getImage().getSize()));
            }

            AffineMatrix inverse = brush.getTransform();
            inverse.invert();

            Shape brushShape = ShapeUtils.toAwtShape(brushBounds);
            // The pen stroke outline of the user-space shape, mapped by the inverse brush
            // transform, becomes a second clip.
            Shape strokedShape = stroke.createStrokedShape(shape);
            Shape transformedStroke = inverse.toAffineTransform().createTransformedShape(strokedShape);

            // Graphics2D.clip intersects with the current clip, so the draw is limited to both
            // areas; the caller restores the clip afterwards.
            canvas.getGraphics().clip(brushShape);
            canvas.getGraphics().clip(transformedStroke);
        }
    }

    /**
     * Draws the path into a mask bitmap and copies the brush pixels covered by the mask to the image.
     *
     * @param pen  The pen.
     * @param path The path.
     */
    private void drawWithMask(SharedResource pen, BlendSpec path) {
        float left = (float) path.getBounds2D().getMinX();
        float top = (float) path.getBounds2D().getMinY();
        // Both work bitmaps match the full canvas image, not the path bounds.
        int width = canvas.image.getWidth();
        int height = canvas.image.getHeight();

        Bitmap2 mask = new Bitmap2(width, height);
        GraphicsContext maskGraphics = GraphicsContext.fromImage(mask);
        new LayoutContext(canvas, null, false).applyTo(maskGraphics);
        // The path is stroked in the mask colour on a context set up from the canvas by
        // LayoutContext, so it shares the canvas geometry.
        maskGraphics.drawPath(new SharedResource(CrossPaintContext.getMaskColor()), path);

        Bitmap2 fill = new Bitmap2(width, height);
        GraphicsContext fillGraphics = GraphicsContext.fromImage(fill);
        new LayoutContext(canvas, null, false).applyTo(fillGraphics);
        // The second bitmap is filled with the pen brush from the rounded top-left of the path
        // outward.
        fillGraphics.fillRectangle(pen.getBrush(), new Rect2(Math.round(left), Math.round(top), width + Math.round(left) + 1, height + Math.round(top) + 1));

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Visits every canvas pixel; any mask pixel whose ARGB is not exactly 0 takes the
                // colour from the brush bitmap.
                if (mask.getPixel(x, y).toArgb() != 0) {
                    // A Bitmap2 canvas image is written pixel by pixel; any other image gets a
                    // one-pixel drawImage per covered pixel.
                    if (canvas.image instanceof Bitmap2) {
                        ((Bitmap2) canvas.image).setPixel(x, y, fill.getPixel(x, y));
                    } else {
                        canvas.drawImage(fill, new ColorValue(x, y, 1.0f, 1.0f), new ColorValue(x, y, 1.0f, 1.0f),
                                fillGraphics.getPageUnit());
                    }
                }
            }
        }
    }

    void fillShapeDirect(TransformablePaint brush, Shape shape) {
        // Fills only, without drawing the outline.
        paintShape(brush, shape, false, true);
    }

    private void paintShape(TransformablePaint brush, Shape shape, boolean draw, boolean fill) {
        AffineMatrix savedTransform = null;
        try {
            // For brushes other than ChildAnchorRecord and SymbolPaint, a non-identity canvas
            // origin transform is multiplied into the brush transform, and the old transform is
            // saved for the finally block.
            if (!(brush instanceof ChildAnchorRecord) && !(brush instanceof SymbolPaint)
                    && !canvas.getOriginTransform().isIdentity()) {
                savedTransform = brush.getTransform();
                brush.multiplyTransform(canvas.getOriginTransform());
            }
            if (!(brush instanceof ChildAnchorRecord) && !(brush instanceof SymbolPaint)) {
                // The brush transform is then converted by page unit and scale, and kept only if
                // the result is invertible.
                AffineMatrix unitTransform = AffineMatrix
                        .fromTransform(NumberUtils.applyPageUnit(brush.getTransform().toAffineTransform(), canvas.getPageUnit(), canvas.getPageScale()));
                if (unitTransform.isInvertible()) brush.setTransform(unitTransform);
            }
            // A ChildAnchorRecord supplies a separate Paint; every other brush is itself used as
            // the Java2D paint.
            if (brush instanceof ChildAnchorRecord) {
                canvas.getGraphics().setPaint(brush.getPaint());
            } else {
                canvas.getGraphics().setPaint(brush);
            }
            // PixelSnapPaint brushes get every path point rounded to whole units first.
            if (brush instanceof PixelSnapPaint) {
                shape = roundPoints(shape);
            }
            // draw strokes the outline with the current Java2D stroke; fill goes through the
            // half-pixel check.
            if (draw) {
                canvas.getGraphics().draw(shape);
            }
            if (fill) {
                fillWithPixelOffset(shape);
            }
        } finally {
            // The brush transform is restored only when the origin step saved it.
            if (savedTransform != null) brush.setTransform(savedTransform);
        }
    }

    private Shape roundPoints(Shape shape) {
        // Each point is rounded to the nearest integer with Math.round: (2.5, 3.4) becomes (3, 3)
        // and (−2.5, 0.6) becomes (−2, 1).
        PathData data = BlendSpec.fromShape(shape).getPathData();
        PointF2[] points = data.getPoints();
        for (PointF2 point : points) {
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new BlendSpec(points, data.getTypes()).getPathShape();
    }

    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape copy = ShapeUtils.toAwtShape(shape);
        // A null or identity transform returns the converted copy unchanged.
        if (transform != null && !transform.isIdentity()) {
            return transform.createTransformedShape(copy);
        }
        return copy;
    }

    private boolean fillLargePath(TransformablePaint brush, BlendSpec path) {
        if (path == null || brush == null) {
            return false;
        }

        Rectangle2D bounds = path.getBounds2D();
        // Rescaling happens only when the path is wider or taller than 8000 and the device scale
        // on one axis is below 0.0002 in magnitude.
        if (bounds.getWidth() > 8000 || bounds.getHeight() > 8000) {
            float[] scale = MatrixUtils.getScale(AffineMatrix.fromTransform(canvas.getDeviceTransform()));

            if (Math.abs(scale[0]) < 2.0E-04f || Math.abs(scale[1]) < 2.0E-04f) {
                BlendSpec scaled = (BlendSpec) path.deepClone();
                AffineMatrix savedMatrix = canvas.getMatrix();

                try {
                    // The path shrinks 100 times and the canvas scales up 100 times, so device
                    // output keeps its size: a 50000-unit path becomes 500 units.
                    scaled.transform(new AffineMatrix(0.01f, 0, 0, 0.01f, 0, 0));
                    canvas.scaleTransform(100, 100);

                    AffineMatrix transform = brush.getTransform();
                    AffineMatrix savedBrushTransform = transform.copy();
                    // The brush transform is scaled by 0.01 to match, and reset to a copy of the
                    // original in the inner finally block.
                    transform.scale(0.01f, 0.01f);

                    try {
                        brush.setTransform(transform);
                        fillShape(brush, scaled);
                    } finally {
                        brush.setTransform(savedBrushTransform);
                    }
                } finally {
                    canvas.setMatrix(savedMatrix);
                }

                // True tells fillPath the fill is done.
                return true;
            }
        }

        return false;

    }

    private boolean drawLargePath(SharedResource pen, BlendSpec path) {
        if (path == null || pen == null) {
            return false;
        }

        Rectangle2D bounds = path.getBounds2D();
        // Same trigger as fillLargePath: more than 8000 units on an axis and a device scale below
        // 0.0002.
        if (bounds.getWidth() > 8000 || bounds.getHeight() > 8000) {
            float[] scale = MatrixUtils.getScale(AffineMatrix.fromTransform(canvas.getDeviceTransform()));

            if (Math.abs(scale[0]) < 2.0E-04f || Math.abs(scale[1]) < 2.0E-04f) {
                BlendSpec scaled = (BlendSpec) path.deepClone();
                AffineMatrix savedMatrix = canvas.getMatrix();
                float savedWidth = pen.getWidth();

                try {
                    scaled.transform(new AffineMatrix(0.01f, 0, 0, 0.01f, 0, 0));
                    canvas.scaleTransform(100, 100);

                    SharedResource scaledPen = (SharedResource) pen.deepClone();
                    // The pen copy is made 100 times thinner to offset the canvas scaling up by
                    // 100.
                    scaledPen.setWidth(savedWidth / 100);

                    TransformablePaint brush = scaledPen.getBrush();
                    AffineMatrix brushTransform = brush.getTransform();
                    brushTransform.scale(0.01f, 0.01f);
                    brush.setTransform(brushTransform);

                    scaledPen.setBrush(brush);
                    // tryRotated is false, so the shrunken path cannot trigger this rescale again.
                    strokePath(scaledPen, scaled, false);
                } finally {
                    canvas.setMatrix(savedMatrix);
                    // pen's width is set back to the value read on entry.
                    pen.setWidth(savedWidth);
                }

                return true;
            }
        }

        return false;

    }

    private static PointF2[] getLinePoints(BlendSpec path) {
        PathData data = path.getPathData();
        // Returns the path's points for exactly two points and no curves, otherwise null.
        return (data.getPoints().length == 2 && !path.hasCurves()) ? data.getPoints() : null;
    }

    private static PointF2[] getRectanglePoints(BlendSpec path) {

        PointF2[] points = path.getPathData().getPoints();
        // A rectangle is four straight points whose opposite sides (0–1 and 2–3, 0–3 and 2–1)
        // match within 0.0001.
        if (points.length == 4 && !path.hasCurves()) {
            if (Math.abs(GeometryUtils.distance(points[0], points[1]) - GeometryUtils.distance(points[2], points[3])) < 1.0E-4) {
                if (Math.abs(GeometryUtils.distance(points[0], points[3]) - GeometryUtils.distance(points[2], points[1])) < 1.0E-4) {
                    // The edges leaving point 0 must differ in angle by π/2: (0,0), (10,0),
                    // (10,5), (0,5) passes with sides 10/10 and 5/5.
                    if (Math.abs(Math.abs(GeometryUtils.angle(points[0], points[1]) - GeometryUtils.angle(points[0], points[3]))
                            - (Math.PI / 2)) < 1.0E-4) {
                        return new PointF2[]{points[0], points[1], points[2], points[3]};
                    }
                }
            }
        }

        return null;

    }

    private boolean drawCompoundRectangle(SharedResource pen, PointF2[] points) {
        // Returns false only when the pen is not compound, leaving the caller to draw the
        // rectangle another way.
        if (!pen.isCompound()) {
            return false;
        }

        float[] compound = pen.getCompoundArray();
        double width = pen.getWidth();

        PointF2 origin = points[0];
        float left = origin.getX();
        float top = origin.getY();

        float rectWidth = GeometryUtils.distance(left, top, points[1].getX(), points[1].getY());
        float rectHeight = GeometryUtils.distance(left, top, points[3].getX(), points[3].getY());
        // Band offsets are measured from half a pen width above the top edge.
        double start = top - (width / 2);
        double[] bandStarts = new double[compound.length / 2];
        double[] bandWidths = new double[compound.length / 2];
        double[] gapStarts = new double[(compound.length / 2) - 1];
        double[] gapWidths = new double[(compound.length / 2) - 1];

        for (int i = 0; i < compound.length; i += 2) {
            bandStarts[i / 2] = start + compound[i] * width;
            bandWidths[i / 2] = start + compound[i + 1] * width - bandStarts[i / 2];
        }

        BlendSpec outline = new BlendSpec();
        // An axis-aligned rectangle at points[0], with sides taken from the point distances and a
        // small offset, stroked by a pen with the compound array removed.
        outline.addRectangle(left + 0.5f, top + 0.75f, rectWidth, rectHeight + 0.0f);

        SharedResource outlinePen = pen.copyWithoutCompound();
        // Two copies of the clip region: one to restore and one to cut the gaps out of.
        RectLayout savedClip = canvas.getClipRegion().copy();
        RectLayout gapClip = canvas.getClipRegion().copy();

        for (int i = 0; i < gapStarts.length; i++) {
            // Each gap runs from the end of one band to the start of the next. With top 0, width
            // 10 and compound {0, 0.3, 0.7, 1}: start = −5, gap start −2 and gap width 4.
            gapStarts[i] = start + compound[i * 2 + 1] * width;
            gapWidths[i] = start + compound[((i + 1) * 2)] * width - gapStarts[i];

            // The inset is the gap's centre measured from the top; the example above gives −2 + 2
            // − 0 = 0.
            float insetY = (float) (gapStarts[i] + (gapWidths[i] / 2) - top);
            float insetX = insetY;

            BlendSpec gap = new BlendSpec();
            // The gap rectangle is inset by the same amount on every side and widened by the gap
            // width into a ring.
            gap.addRectangle(left + insetX + 0.5f, top + insetY + 1.25f, rectWidth - 2 * insetX, rectHeight - 2 * insetY + 0.25f);
            gap.widen(new SharedResource(CrossPaintContext.getDefaultColor(), (float) gapWidths[i]));

            // Each ring is removed from the clip, so the one full-width outline shows only the
            // bands.
            gapClip.exclude(gap);
        }

        // The clip is swapped only for the outline draw and then put back.
        canvas.setClipRegion(gapClip);
        drawPath(outlinePen, outline);
        canvas.setClipRegion(savedClip);

        return true;

    }

    private void drawCompoundEdge(SharedResource pen, float x1, float y1, float x2, float y2, double extension) {
        // Zero-length edges draw nothing.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        // Pens wider than 1 try compound banding and fall back to a simple line when the pen is
        // not compound; null or thin pens always draw a simple line.
        if (pen != null && pen.getWidth() > 1) {
            if (!drawCompoundLine(pen, x1, y1, x2, y2, extension)) {
                drawSimpleLine(pen, x1, y1, x2, y2);
            }
        } else {
            drawSimpleLine(pen, x1, y1, x2, y2);
        }
    }

    boolean drawCompoundLine(SharedResource pen, float x1, float y1, float x2, float y2) {
        // Extension 0 draws each band exactly from start to end.
        return drawCompoundLine(pen, x1, y1, x2, y2, 0);
    }

    private boolean drawCompoundLine(SharedResource pen, float startX, float startY, float endX, float endY, double extension) {
        // Non-compound pens return false so the caller draws an ordinary line.
        if (!pen.isCompound()) {
            return false;
        }

        float[] compound = pen.getCompoundArray();
        double width = pen.getWidth();

        PointF2 start = new PointF2(startX, startY);
        PointF2 end = new PointF2(endX, endY);

        // Every band runs parallel to start→end at this angle and length.
        double angle = GeometryUtils.angle(start, end);
        float length = GeometryUtils.distance(startX, startY, endX, endY);

        // Bands are laid out on a vertical axis through startY and then moved perpendicular to the
        // line.
        double top = startY - (width / 2);
        double[] bandStarts = new double[compound.length / 2];
        double[] bandWidths = new double[compound.length / 2];

        for (int i = 0; i < compound.length; i += 2) {
            // With startY 100, width 10 and compound {0, 0.3, 0.7, 1}: top = 95, bands start at 95
            // and 102, each 3 wide.
            bandStarts[i / 2] = top + compound[i] * width;
            bandWidths[i / 2] = top + compound[i + 1] * width - bandStarts[i / 2];
        }

        ArrowEnd[] caps = pen.getCustomCaps();
        // Matrix scale values used to size stroke-path caps.
        float[] scale = MatrixUtils.getScale(canvas.getMatrix());
        float scaleFactor = MatrixUtils.getScaleFactor(AffineMatrix
                .fromTransform(NumberUtils.applyPageUnit(canvas.getMatrix().toAffineTransform(), canvas.getPageUnit(), canvas.getPageScale())));

        boolean nothingDrawn = true;
        // The clip is restored after all bands, in finally.
        Shape savedClip = canvas.getGraphics().getClip();

        try {
            if (pen.getDashStyle() == 0 && (Math.abs(angle) == 0 || Math.abs(angle) == Math.PI || Math.abs(angle) == Math.PI / 2)) {
                BlendSpec background = new BlendSpec();

                if (extension == 0) {
                    background.addLine(start, end);
                } else {
                    PointF2 far = GeometryUtils.movePoint(start, angle, length + (width / 2) + 0.251f);
                    background.addLine(GeometryUtils.movePoint(end, angle + Math.PI, length + (width / 2) + 0.251f), far);
                }

                SharedResource widerPen = (SharedResource) pen.deepClone();

                widerPen.setWidth(widerPen.getWidth() + (753.0f / 1004.0f));
                background.widen(widerPen);
            }

            for (int i = 0; i < compound.length; i += 2) {
                double bandStart = bandStarts[i / 2];
                double bandWidth = bandWidths[i / 2];

                // Band widths more than 0.1 from a whole number are rounded to the nearest whole:
                // 2.7 becomes 3, while 2.05 stays 2.05.
                if (Math.abs(bandWidth - (int) bandWidth) > 0.1) {
                    bandWidth = (int) (bandWidth + 0.5);
                }

                SharedResource bandPen = pen.copy();
                bandPen.setWidth((float) bandWidth);

                // Each band centre is moved from the line's start by its distance from startY, to
                // one side or the other: centres 96.5 and 103.5 become offsets of 3.5 on opposite
                // sides.
                PointF2 bandCenter = new PointF2(startX, (float) (bandStart + bandWidth / 2));
                PointF2 from = GeometryUtils.movePoint(new PointF2(startX, (float) (top + width / 2)),
                        (bandCenter.getY() < startY) ? (angle - Math.PI / 2) : (angle + Math.PI / 2), Math.abs(bandCenter.getY() - startY));
                PointF2 to = GeometryUtils.movePoint(from, angle, length);

                try {
                    // Dash lengths are scaled by pen width over band width so dashes keep their
                    // absolute size: a dash of 2 at width 10 on a 3-wide band becomes 6.67.
                    float[] dashes = pen.getDashPattern();
                    if (dashes != null && dashes.length > 0) {
                        for (int j = 0; j < dashes.length; j++) {
                            dashes[j] = (float) ((dashes[j] * width) / bandWidth);
                        }

                        bandPen.setDashPattern(dashes);
                    }
                } catch (OutOfMemoryException ignored) {
                }

                // Band ends are flat; the real caps are drawn once, after all bands.
                bandPen.setStartCap(0);
                bandPen.setEndCap(0);

                PointF2 segmentStart = from;
                PointF2 segmentEnd = to;
                // How much of the line each end cap uses up; if together they cover the whole
                // length, the band is not drawn.
                float[] capOffsets = new float[]{0, 0};

                if (caps[0] != null) {
                    // A fill-path cap shortens the band through applyCap; an empty result means
                    // the cap uses up the whole line.
                    if (!caps[0].usesStrokePath()) {
                        BlendSpec line = new BlendSpec();
                        line.addLine(segmentStart, segmentEnd);

                        BlendSpec capped = ArrowEnd.applyCap(line, pen.getCapWidth(), caps[0],
                                true)[1];

                        if (capped.getPointCount() == 0) {
                            capOffsets[0] = length;
                        } else {
                            segmentStart = capped.getPathPoints()[0];
                            segmentEnd = capped.getPathPoints()[1];
                        }
                    } else {
                        // A stroke-path cap is scaled, turned to the line direction and placed at
                        // the band start, then tested against the band end points.
                        AffineMatrix capTransform = ArrowEnd.getCapTransform(scale, scaleFactor, pen.getCapWidth(),
                                caps[0].usesStrokePath());

                        BlendSpec capPath = (BlendSpec) (BlendSpec) (caps[0].usesStrokePath()
                                ? caps[0].getStrokePath().deepClone()
                                : caps[0].getFillPath().deepClone());

                        capPath.transform(capTransform);
                        capPath.transform(AffineMatrix.fromTransform(AffineTransform.getRotateInstance(angle + Math.PI / 2)));
                        capPath.transform(new AffineMatrix(1, 0, 0, 1, segmentStart.getX(), segmentStart.getY()));

                        float epsilon = 0.001f;
                        // True when neither the start point nor any of eight points 0.001 around
                        // it is inside the cap, or when the end point is outside it. The band then
                        // starts after the cap's base inset; otherwise the cap covers the whole
                        // band.
                        if (!capPath.contains(segmentStart.getX(), segmentStart.getY())
                                && !capPath.contains(segmentStart.getX() - epsilon, segmentStart.getY() + epsilon)
                                && !capPath.contains(segmentStart.getX() + epsilon, segmentStart.getY() - epsilon)
                                && !capPath.contains(segmentStart.getX() + epsilon, segmentStart.getY() + epsilon)
                                && !capPath.contains(segmentStart.getX() - epsilon, segmentStart.getY() - epsilon)
                                && !capPath.contains(segmentStart.getX() - epsilon, segmentStart.getY())
                                && !capPath.contains(segmentStart.getX() + epsilon, segmentStart.getY())
                                && !capPath.contains(segmentStart.getX(), segmentStart.getY() + epsilon)
                                && !capPath.contains(segmentStart.getX(), segmentStart.getY() - epsilon)
                                || !capPath.contains(segmentEnd.getX(), segmentEnd.getY())) {
                            // The base inset is scaled by the x scale of the cap transform before
                            // the start point is moved forward.
                            capOffsets[0] = caps[0].getBaseInset() * capTransform.getElements()[0];
                            segmentStart = GeometryUtils.movePoint(segmentStart, angle, capOffsets[0]);
                        } else {
                            capOffsets[0] = length;
                        }
                    }
                } else if (pen.getStartCap() == 1) {
                    // Start cap 1 with no custom cap pushes the band start back by half the cap
                    // width, past the original start.
                    segmentStart = GeometryUtils.movePoint(segmentStart, angle + Math.PI, (pen.getCapWidth() / 2.0f));
                }

                // The end cap mirrors the start cap logic, with the cap turned a further π and
                // tested from the end point.
                if (caps[1] != null) {
                    if (!caps[1].usesStrokePath()) {
                        BlendSpec line = new BlendSpec();
                        line.addLine(segmentStart, segmentEnd);

                        BlendSpec capped = ArrowEnd.applyCap(line, pen.getCapWidth(), caps[1],
                                false)[1];

                        if (capped.getPointCount() == 0) {
                            capOffsets[1] = length;
                        } else {
                            segmentStart = capped.getPathPoints()[0];
                            segmentEnd = capped.getPathPoints()[1];
                        }
                    } else {
                        AffineMatrix capTransform = ArrowEnd.getCapTransform(scale, scaleFactor, pen.getCapWidth(),
                                caps[1].usesStrokePath());

                        BlendSpec capPath = (BlendSpec) (BlendSpec) (caps[1].usesStrokePath()
                                ? caps[1].getStrokePath().deepClone()
                                : caps[1].getFillPath().deepClone());

                        capPath.transform(capTransform);
                        capPath.transform(AffineMatrix.fromTransform(AffineTransform.getRotateInstance(angle + Math.PI / 2 + Math.PI)));
                        capPath.transform(new AffineMatrix(1, 0, 0, 1, segmentEnd.getX(), segmentEnd.getY()));

                        float epsilon = 0.001f;
                        if (!capPath.contains(segmentEnd.getX(), segmentEnd.getY())
                                && !capPath.contains(segmentEnd.getX() - epsilon, segmentEnd.getY() + epsilon)
                                && !capPath.contains(segmentEnd.getX() + epsilon, segmentEnd.getY() - epsilon)
                                && !capPath.contains(segmentEnd.getX() + epsilon, segmentEnd.getY() + epsilon)
                                && !capPath.contains(segmentEnd.getX() - epsilon, segmentEnd.getY() - epsilon)
                                && !capPath.contains(segmentEnd.getX() - epsilon, segmentEnd.getY())
                                && !capPath.contains(segmentEnd.getX() + epsilon, segmentEnd.getY())
                                && !capPath.contains(segmentEnd.getX(), segmentEnd.getY() + epsilon)
                                && !capPath.contains(segmentEnd.getX(), segmentEnd.getY() - epsilon)
                                || !capPath.contains(segmentStart.getX(), segmentStart.getY())) {
                            capOffsets[1] = caps[1].getBaseInset() * capTransform.getElements()[0];
                            segmentEnd = GeometryUtils.movePoint(segmentEnd, angle + Math.PI, capOffsets[1]);
                        } else {
                            capOffsets[1] = length;
                        }
                    }
                } else if (pen.getEndCap() == 1) {
                    // End cap 1 pushes the band end forward by half the cap width.
                    segmentEnd = GeometryUtils.movePoint(segmentEnd, angle, (pen.getCapWidth() / 2f));
                }

                // The band is drawn only if the caps leave part of it: length 20 with offsets 5
                // and 5 is drawn, while 20 and 0 is not.
                if ((capOffsets[0] + capOffsets[1]) < length) {
                    if (extension != 0) {
                        PointF2 oldEnd = segmentEnd.copy();

                        // With an extension, each band is lengthened at both ends by width × (0.5
                        // − its start fraction): width 10 gives +5 for fraction 0 and −2 for
                        // fraction 0.7.
                        double shift = width * (0.5 - compound[i]) * 1.0;
                        double segmentLength = GeometryUtils.distance(segmentStart, segmentEnd);

                        segmentEnd = GeometryUtils.movePoint(segmentStart, angle, segmentLength + shift);
                        segmentStart = GeometryUtils.movePoint(oldEnd, angle + Math.PI, segmentLength + shift);
                    }

                    // drawSimpleLine truncates widths above 1 to whole units on a copy of bandPen.
                    drawSimpleLine(bandPen, segmentStart.getX(), segmentStart.getY(), segmentEnd.getX(), segmentEnd.getY());
                    nothingDrawn = false;
                }
            }
        } finally {
            canvas.getGraphics().setClip(savedClip);
        }

        // The start cap is drawn when a custom start cap exists, or when a band was drawn and the
        // start cap is not 0, 16 or 1.
        if (caps[0] != null || (!nothingDrawn && pen.getStartCap() != 0 && pen.getStartCap() != 16 && pen.getStartCap() != 1)) {
            SharedResource capPen = pen.copy();

            capPen.setStartCap(pen.getStartCap());
            capPen.setEndCap(0);

            if (caps[0] != null) {
                capPen.setCustomStartCap(pen.getCustomStartCap());
            }

            // The cap is carried by a 2-unit line from the start point along the line direction.
            PointF2 capEnd = GeometryUtils.movePoint(start, angle, 2);
            drawSimpleLine(capPen, startX, startY, capEnd.getX(), capEnd.getY());
        }

        // The end cap uses the same rule, on the last 2 units of the line.
        if (caps[1] != null || (!nothingDrawn && pen.getEndCap() != 0 && pen.getEndCap() != 16 && pen.getEndCap() != 1)) {
            SharedResource capPen = pen.copy();

            capPen.setStartCap(0);
            capPen.setEndCap(pen.getEndCap());

            if (caps[1] != null) {
                capPen.setCustomEndCap(pen.getCustomEndCap());
            }

            PointF2 capStart = GeometryUtils.movePoint(start, angle, length - 2.0f);
            drawSimpleLine(capPen, capStart.getX(), capStart.getY(), endX, endY);
        }

        // Every compound pen reports success, even when the caps used up all the bands.
        return true;
    }

    public void drawLine(SharedResource pen, PointF2 start, PointF2 end) {
        drawLine(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public void drawLine(SharedResource pen, PointF start, PointF end) {
        drawLine(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public void drawLine(SharedResource pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Rounds to the closest integer and returns it as a double.
     *
     * @param value a double value.
     * @return The closest integer to the argument, with double data type.
     */
    private double round(double value) {
        return Math.round(value);
    }

    /**
     * Draws a line.
     *
     * @param pen The pen.
     * @param x1  The x-coordinate of the start point.
     * @param y1  The y-coordinate of the start point.
     * @param x2  The x-coordinate of the end point.
     * @param y2  The y-coordinate of the end point.
     */
    public void drawLine(SharedResource pen, float x1, float y1, float x2, float y2) {
        // Zero-length lines draw nothing.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        // A null pen or a non-negative width takes the ordinary route; a null pen later makes
        // drawShape throw ArgumentNullException.
        if (pen == null || pen.getWidth() >= 0) {
            if (pen != null && pen.getWidth() > 1) {
                // Pens wider than 1 try compound banding first.
                if (!drawCompoundLine(pen, x1, y1, x2, y2)) {
                    drawSimpleLine(pen, x1, y1, x2, y2);
                }
            } else {
                drawSimpleLine(pen, x1, y1, x2, y2);
            }
        } else {
            // A negative width builds the line from short axis-aligned Line2D pieces with rounded
            // ends, ordered so that y increases.
            boolean swapped = false;
            if (y2 < y1) {
                float tmpY = y2;
                y2 = y1;
                y1 = tmpY;
                float tmpX = x1;
                x1 = x2;
                x2 = tmpX;
                swapped = true;
            }
            float epsilon = 1.0E-4F;
            float dx = x2 - x1;
            float dy = y2 - y1;
            float absDx = Math.abs(dx);
            float absDy = Math.abs(dy);
            float signX = Math.signum(dx);
            float signY = Math.signum(dy);
            if (absDy > epsilon || absDx > epsilon) {
                // A horizontal line is drawn as a 1-unit stub at each end plus the rounded line
                // between them; the vertical case below does the same along y.
                if (absDy < epsilon) {
                    drawShape(pen, new Line2D.Double(
                            Math.round(x1), Math.round(y1), Math.round((x1 + signX)), Math.round(y1)));
                    drawShape(pen, new Line2D.Double(
                            Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                    drawShape(pen, new Line2D.Double(
                            Math.round(x2), Math.round(y2), Math.round((x2 + signX)), Math.round(y2)));
                } else if (absDx < epsilon) {
                    drawShape(pen, new Line2D.Double(
                            Math.round(x1), Math.round(y1), Math.round(x1), Math.round((y1 + signY))));
                    drawShape(pen, new Line2D.Double(
                            Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                    drawShape(pen, new Line2D.Double(
                            Math.round(x2), Math.round(y2), Math.round(x2), Math.round((y2 + signY))));
                } else {
                    // Steep line: one column per whole x step, each filled with vertical pieces.
                    if (absDx <= absDy) {
                        // With |dx| = 4 and |dy| = 8, the ratio is 2 and step = 8 / (8 + 1) ≈
                        // 0.889, so each column advances y by about 1.78.
                        double step = (absDy / (absDy + (absDy / absDx <= 1
                                ? 0
                                : (absDy / absDx) - 1)));
                        for (int i = 0; i <= round(absDx); i++) {
                            double y = round(y1 + (i * step * dy / absDx));
                            double x = round(x1 + (i * signX));
                            int j;
                            // floor(8 × 0.889 / 4) = 1 unit piece per column, then a closing piece
                            // to the next rounded y: from y1 = 0, column 0 draws 0→1 and 1→2.
                            for (j = 0; j < Math.floor(absDy * step / absDx); j++) {
                                drawShape(pen, new Line2D.Double(
                                        x, y + (j * signY), x, y + ((j + 1) * signY)));
                            }
                            double last = y + (j * signY);
                            if (i <= round(absDx)) {
                                drawShape(pen,
                                        new Line2D.Double(x, last, x,
                                                round(y1 + ((i + 1) * step * dy / absDx))));
                            }
                        }
                    } else {
                        // Shallow line: the same scheme with the x and y roles swapped.
                        double step = (absDx / (absDx + (absDx / absDy <= 1
                                ? 0
                                : (absDx / absDy) - 1)));
                        for (int i = 0; i <= round(absDy); i++) {
                            double x = round(x1 + (i * step * dx / absDy));
                            double y = round(y1 + (i * signY));
                            int j;
                            for (j = 0; j < Math.floor(absDx * step / absDy); j++) {
                                drawShape(pen,
                                        new Line2D.Double(x + (j * signX), y,
                                                x + ((j + 1) * signX), y));
                            }
                            double last = x + (j * signX);
                            if (i <= round(absDy)) {
                                drawShape(pen,
                                        new Line2D.Double(last, y,
                                                round(x1 + ((i + 1) * step * dx / absDy)), y));
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawSimpleLine(SharedResource pen, float x1, float y1, float x2, float y2) {
        drawSimpleLine(pen, x1, y1, x2, y2, false);
    }

    private void drawSimpleLine(SharedResource pen, float x1, float y1, float x2, float y2, boolean flag) {
        // Zero-length lines draw nothing.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        if (pen != null && pen.getWidth() > 1) {
            // Widths above 1 are truncated, e.g. 2.7 becomes 2. This changes a copy, so the pen
            // passed in keeps its width.
            pen = (SharedResource) pen.deepClone();
            pen.setWidth((int) pen.getWidth());
        }

        // Always stroked as a Line2D.Float through drawShape, which goes back to drawPathWithCaps
        // when the pen has custom caps.
        drawShape(pen, new Line2D.Float(x1, y1, x2, y2), flag);
    }

    static BlendSpec adjustLineCap(SharedResource pen, BlendSpec path, boolean flag) {
        // Only dash styles 5 and 2 on closed paths of more than two points are reworked;
        // everything else is returned as is.
        if ((pen.getDashStyle() != 5 && pen.getDashStyle() != 2) || !path.getPathShape().isClosed() || path.getPointCount() <= 2) {
            return path;
        }

        try {
            // A dash pattern that cannot be produced leaves the path unchanged.
            pen.getDashPattern();
        } catch (OutOfMemoryException ignored) {
            return path;
        }

        PointF2[] points = path.getPathPoints();
        byte[] types = path.getPathTypes();
        PointF2 first = points[0];
        PointF2 last = points[points.length - 1];
        PointF2[] newPoints;
        byte[] newTypes;

        if (GeometryUtils.distance(first, last) > 1.0E-4) // First and last points differ: prepend a segment from the last point
        {
            // Both branches build the same array with the last point prepended as a new figure
            // start, followed by a segment back to the first point.
            newPoints = new PointF2[points.length + 1];
            newTypes = new byte[types.length + 1];

            for (int i = 0; i < points.length; i++) {
                newPoints[i + 1] = points[i];
                newTypes[i + 1] = types[i];
            }

            newPoints[0] = last;
            newTypes[0] = 0;
            newTypes[1] = 1; // line segment
        } else {
            newPoints = new PointF2[points.length + 1];
            newTypes = new byte[types.length + 1];

            for (int i = 0; i < points.length; i++) {
                newPoints[i + 1] = points[i];
                newTypes[i + 1] = types[i];
            }

            newPoints[0] = last;

            // First and last points coincide: open the figure and move its new start point
            double angle = ((GeometryUtils.angle(first, points[1]) + GeometryUtils.angle(last, points[points.length - 2])) / 2.0) + Math.PI / 2;

            // The longest dash entry decides whether the figure can simply be opened at its end.
            float[] dashPattern = pen.getDashPattern();
            float maxDash = 0f;

            for (float dash : dashPattern) {
                if (maxDash < dash) {
                    maxDash = dash;
                }
            }

            boolean plainClose = false;
            // When every dash entry is below 1 and neither the first nor the last segment type,
            // ignoring the close bit, is 1, the figure is opened instead of moved.
            if (maxDash < 1 && (types[1] & ~0b10000000 & 0xff) != 1 && (types[types.length - 1] & ~0b10000000 & 0xff) != 1) {
                plainClose = true;
            }

            if (plainClose) {
                // The close bit is cleared in the types array from getPathTypes; caps become 0 and
                // the join 1, and the original points are rebuilt into a new path.
                types[types.length - 1] = (byte) (types[types.length - 1] & ~0b10000000 & 0xff);
                pen.setStartCap(0);
                pen.setEndCap(0);
                pen.setLineJoin(1);
                return new BlendSpec(points, types);
            }

            // Line join 1 is set for the moved-start case.
            pen.setLineJoin(1);

            // The new start point moves along the corner bisector by at least 10 units, then it
            // and the last point shift by −offset on both axes. With flag set and width 4:
            // distance max(10, 3) = 10, offset 0.2.
            if (flag) {
                float offset = 0.2f;
                double distance = Math.max(10.0f, pen.getWidth() - (offset * 5.0f));
                newPoints[0] = GeometryUtils.movePoint(newPoints[0], angle, distance);
                newPoints[0].setX((newPoints[0].getX() - offset));
                newPoints[0].setY((newPoints[0].getY() - offset));
                newPoints[newPoints.length - 1].setX((newPoints[newPoints.length - 1].getX() - offset));
                newPoints[newPoints.length - 1].setY((newPoints[newPoints.length - 1].getY() - offset));
            } else {
                float offset = 0.1f;
                double distance = Math.max(10.0f, pen.getWidth() - offset);
                newPoints[0] = GeometryUtils.movePoint(newPoints[0], angle, distance);
                newPoints[0].setX((newPoints[0].getX() - offset));
                newPoints[0].setY((newPoints[0].getY() - offset));
                newPoints[newPoints.length - 1].setX((newPoints[newPoints.length - 1].getX() - offset));
                newPoints[newPoints.length - 1].setY((newPoints[newPoints.length - 1].getY() - offset));
            }

            newTypes[0] = 0;
            newTypes[1] = 1; // line segment
        }

        BlendSpec result = new BlendSpec(newPoints, newTypes);

        // Only whole-number pattern totals close the figure again: {3, 1} sums to 4 and may close,
        // while {2.5, 1} sums to 3.5 and stays open.
        float[] pattern = pen.getDashPattern();
        float sum = 0f;
        for (int i = 0; i < pattern.length; i++) {
            sum += pattern[i];
        }

        if (!result.hasCurves() && pen.getLineJoin() == 2
                && NumberUtils.compare((double) sum, (double) (int) sum) == 0) // Close the figure when the dash pattern length is a whole number
        {
            result.closeAllFigures();
        }

        return result;
    }

    private BlendSpec simplifyFigures(BlendSpec path) {
        // Only paths with several figures and curves are split; the path is rebuilt only if at
        // least one figure was replaced.
        if (path.hasMultipleFigures() && path.hasCurves()) {
            BlendSpec[] figures = path.splitFigures(false);
            boolean changed = false;

            for (int i = 0; i < figures.length; i++) {
                Ref<BlendSpec> ref = new Ref<>(figures[i]);
                if (flattenThinCurve(ref)) {
                    changed = true;
                    figures[i] = ref.value;
                }
            }

            if (!changed) {
                return path;
            }

            BlendSpec result = new BlendSpec();
            for (BlendSpec figure : figures) {
                // Figures are appended with false as the second argument of addPath.
                result.addPath(figure, false);
            }

            return result;
        }

        return path;
    }

    private static BlendSpec buildArrowPath(PointF2 start, PointF2 end, PointF2 first, PointF2 last, boolean closed) {
        // Builds a three-segment polyline along the line start→end, using perpendiculars 10 units
        // long.
        double angle = GeometryUtils.angle(start, end) + Math.PI / 2;
        PointF2 from = GeometryUtils.intersect(start, end, first,
                GeometryUtils.movePoint(first, angle, 10));
        // The first and last points are projected onto the start→end line by intersecting it with
        // perpendiculars through them.
        PointF2 to = GeometryUtils.intersect(start, end, last,
                GeometryUtils.movePoint(last, angle, 10));

        BlendSpec path = new BlendSpec();
        // from → start → end → to, closed again when the source figure was closed.
        path.addLine(from, start);
        path.addLine(start, end);
        path.addLine(end, to);

        if (closed) {
            path.closeFigure();
        }

        return path;
    }

    private boolean flattenThinCurve(Ref<BlendSpec> ref) {
        BlendSpec path = ref.value;

        if (!path.hasCurves()) {
            return false;
        }

        // The diagonal from the bottom-left to the top-right corner of the bounds gives the
        // figure's main direction.
        PointF2 bottomLeft = new PointF2((float) path.getBounds2D().getMinX(),
                (float) path.getBounds2D().getMaxY());
        PointF2 topRight = new PointF2((float) path.getBounds2D().getMaxX(),
                (float) path.getBounds2D().getMinY());
        PointF2 firstPoint = path.getPathPoints()[0];
        PointF2 lastPoint = path.getLastPoint();
        // The figure counts as closed when its last type has bit 0x80 set.
        boolean closed = (path.getPathTypes()[path.getPathTypes().length - 1] & 0b10000000) != 0;

        BlendSpec rotated = (BlendSpec) path.deepClone();

        double angle = GeometryUtils.angle(bottomLeft, topRight);
        // 0.0175 rad is about one degree; only diagonals this close to 0 or ±π/2 are tested.
        double tolerance = 0.0175f;

        if ((angle <= tolerance && angle >= -tolerance) || Math.abs(angle - (Math.PI / 2)) <= tolerance || Math.abs(angle + (Math.PI / 2)) <= tolerance) {
            AffineMatrix rotation = new AffineMatrix();
            rotation.rotate(-(float) Math.toDegrees(angle));
            rotated.transform(rotation);
            // The copy is turned level and mapped by the canvas matrix, so the 1.5 limit applies
            // to transformed coordinates.
            rotated.transform(canvas.getMatrix());

            ColorValue bounds = new ColorValue((float) rotated.getBounds2D().getMinX(),
                    (float) rotated.getBounds2D().getMinY(), (float) rotated.getBounds2D().getWidth(),
                    (float) rotated.getBounds2D().getHeight());

            // A figure less than 1.5 wide or tall after rotation is replaced: a curve 100 units
            // long and 1 unit thick, with an identity matrix, becomes a polyline.
            if (bounds.getWidth() < 1.5 || bounds.getHeight() < 1.5) {
                ref.value = buildArrowPath(bottomLeft, topRight, firstPoint, lastPoint, closed);
                return true;
            }

            return false;
        }

        return false;
    }

    private static boolean hasSelfIntersection(PointF2[] points) {
        // Treats the points as a closed polygon and tests every pair of edges that share no
        // vertex, including the wrap-around edge.
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points.length; j++) {
                if (i == j || i == j + 1 || i == j - 1) {
                    continue;
                }

                final int nextI = (i < points.length - 1) ? i + 1 : 0;
                final int nextJ = (j < points.length - 1) ? j + 1 : 0;

                // Edges that meet through the wrap-around vertex are adjacent too, so they are
                // skipped.
                if (i == nextJ || j == nextI) {
                    continue;
                }

                PointF2 hit = GeometryUtils.intersect(points[i], points[nextI], points[j], points[nextJ]);
                // The crossing must lie on both segments, not just on the infinite lines: the
                // bow-tie (0,0), (10,10), (10,0), (0,10) crosses at (5,5).
                if (hit != null && GeometryUtils.isOnSegment(points[i], points[nextI], hit)
                        && GeometryUtils.isOnSegment(points[j], points[nextJ], hit)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static PointF2 computeMiterPoint(PointF2 previous, PointF2 current, PointF2 next, float width, boolean inward) {
        final double inAngle = GeometryUtils.angle(previous, current);
        final double outAngle = GeometryUtils.angle(current, next);

        // Both angles are moved into [0, 2π) so their difference gives the turn at the current
        // vertex.
        double normalizedIn = inAngle < 0 ? inAngle + 2 * Math.PI : inAngle;
        double normalizedOut = outAngle < 0 ? outAngle + 2 * Math.PI : outAngle;

        double turn = Math.PI - normalizedOut + normalizedIn;
        // The offset is width / 2 divided by sin(turn / 2); a right-angle corner with width 4
        // gives 2 / 0.707 ≈ 2.83, which moves each adjacent edge by width / 2.
        double offset = width / 2.0f / Math.cos((Math.PI / 2) - turn / 2.0);
        if (inward) {
            offset = -offset;
        }

        // The vertex moves along the corner bisector; inward reverses the direction.
        return GeometryUtils.movePoint(current, normalizedIn - turn / 2, offset);
    }

    private static BlendSpec roundCorners(BlendSpec path, float width) {
        // Returns the path unchanged for widths of 1 or less, fewer than three points, any open
        // figure, curves, or a self-crossing polygon.
        if (width <= 1 || path.getPointCount() < 3 || path.hasOpenFigure() || path.hasCurves()) {
            return path;
        }

        final PointF2[] points = path.getPathPoints();
        final byte[] types = path.getPathTypes();

        if (hasSelfIntersection(points)) {
            return path;
        }

        final PointF2[] offsetPoints = new PointF2[points.length];
        final byte[] offsetTypes = new byte[types.length];

        for (int i = 0; i < offsetPoints.length; i++) {
            final int previous = (i > 0) ? (i - 1) : offsetPoints.length - 1;
            final int next = (i < offsetPoints.length - 1) ? i + 1 : 0;

            // Every vertex, with its neighbours taken cyclically, is first offset with inward set.
            offsetPoints[i] = computeMiterPoint(points[previous], points[i], points[next], width, true);
            offsetTypes[i] = types[i];
        }

        float perimeter = GeometryUtils.polylineLength(points, 0, points.length)
                + GeometryUtils.distance(points[points.length - 1], points[0]);
        BlendSpec result;

        // The offset polygon is kept if its closed perimeter is shorter than the original: a 100 ×
        // 100 square with width 4 becomes 96 × 96, perimeter 384 < 400.
        if (GeometryUtils.polylineLength(offsetPoints, 0, offsetPoints.length)
                + GeometryUtils.distance(offsetPoints[offsetPoints.length - 1], offsetPoints[0]) < perimeter) {
            result = new BlendSpec(offsetPoints, offsetTypes);
        } else {
            for (int i = 0; i < offsetPoints.length; i++) {
                final int previous = (i > 0) ? (i - 1) : offsetPoints.length - 1;
                final int next = (i < offsetPoints.length - 1) ? i + 1 : 0;

                // Otherwise the polygon's winding made the first pass grow it, so the offsets are
                // recomputed with the opposite sign.
                offsetPoints[i] = computeMiterPoint(points[previous], points[i], points[next], width, false);
            }

            result = new BlendSpec(offsetPoints, offsetTypes);
        }

        return result;
    }

    /**
     * Fills the specified path with the specified brush.
     *
     * @param brush The brush.
     * @param shape The path.
     */
    void fillShape(TransformablePaint brush, Shape shape) {
        // Both arguments are required; a null throws ArgumentNullException.
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // The clip, brush transform and canvas matrix are saved; the finally block restores all
        // three.
        Shape savedClip = canvas.getGraphics().getClip();
        AffineMatrix savedBrushTransform = brush.getTransform();
        Shape target = ShapeUtils.toAwtShape(shape);
        AffineMatrix savedMatrix = canvas.getMatrix();
        canvas.applyPageTransform();
        AffineTransform savedTransform = null;

        // The pixel-snapping route maps the shape to device space by hand, including the current
        // graphics transform.
        if (canvas.isSnapToPixels()) {
            savedTransform = canvas.getGraphics().getTransform();
            AffineTransform deviceTransform = canvas.getDeviceTransform();
            if (!savedTransform.isIdentity()) {
                deviceTransform = (AffineTransform) deviceTransform.clone();
                deviceTransform.preConcatenate(savedTransform);
            }

            Rectangle2D bounds = target.getBounds2D();
            int left = (int) bounds.getX();
            int top = (int) bounds.getY();
            boolean alignedX = NumberUtils.compare((float) bounds.getX(), (float) left) == 0;
            boolean alignedY = NumberUtils.compare((float) bounds.getY(), (float) top) == 0;

            if (deviceTransform.isIdentity() && brush instanceof ChildAnchorRecord) {
                if (canvas.getSmoothingMode() != 4 && canvas.getSmoothingMode() == 2) {
                }
            } else if (brush instanceof LinePaint && !((LinePaint) brush).isGammaCorrection()) {
                // For a LinePaint without gamma correction and a non-device page unit, the path is
                // converted to the canvas's device grid, its coordinates are rounded up, and it is
                // mapped back.
                if (!NumberUtils.isDeviceUnit(canvas.getPageUnit())) {
                    float unitFactor = (float) NumberUtils.convertUnits(1, canvas.getPageUnit(), 1.0);
                    BlendSpec path = ShapeUtils.toPath(target);

                    path.transform(new AffineMatrix(1 / unitFactor, 0, 0, 1 / unitFactor, 0, 0));
                    if (canvas.getMatrix().isInvertible()) {
                        path.transform(canvas.getMatrix());
                    }

                    BlendSpec ceiled = ceilCoordinates(path);

                    if (canvas.getMatrix().isInvertible()) {
                        AffineMatrix inverse = canvas.getMatrix();
                        inverse.invert();
                        ceiled.transform(inverse);
                    }

                    ceiled.transform(new AffineMatrix(unitFactor, 0, 0, unitFactor, 0, 0));
                    target = ShapeUtils.toAwtShape(ceiled);
                }

                // A shape whose bounds origin is not on whole units is moved to the nearest whole
                // units: x 10.3 gives dx = −0.3.
                int offset = (bounds.getX() == (float) left && bounds.getY() == (float) top) ? 0 : 1;
                double dx = Math.round(bounds.getX()) - bounds.getX();
                double dy = Math.round(bounds.getY()) - bounds.getY();

                // The shift is applied only when the device transform is identity, so dividing by
                // its scale changes nothing.
                if (offset != 0 && deviceTransform.isIdentity()) {
                    target = AffineTransform.getTranslateInstance(dx / deviceTransform.getScaleX(),
                            dy / deviceTransform.getScaleY()).createTransformedShape(target);
                }
            }

            // Finally the shape is mapped into device space.
            target = transformShape(target, deviceTransform);
        } else {
            // Without pixel snapping the shape is mapped by the device transform alone.
            AffineTransform deviceTransform = canvas.getDeviceTransform();
            if (!deviceTransform.isIdentity()) {
                target = deviceTransform.createTransformedShape(target);
            }

            if (brush instanceof TextureBrush && (((TextureBrush) brush).getWrapMode() == 4 && canvas.getPixelOffsetMode() == 4)) {
                ((TextureBrush) brush).setWrapMode(canvas.getPixelOffsetMode());
            }
        }

        if (savedTransform != null) {
            // The target is already in device space, so the Java2D transform is cleared while it
            // is filled.
            canvas.getGraphics().setTransform(AffineMatrix.IDENTITY.toAffineTransform());
        }

        try {
            // Fills only; no outline is drawn for a fill.
            fillShapeDirect(brush, target);
        } finally {
            if (savedTransform != null) {
                canvas.getGraphics().setTransform(savedTransform);
            }
            if (savedMatrix != null) {
                canvas.setMatrix(savedMatrix);
            }
            canvas.getGraphics().setClip(savedClip);
            // The brush transform is reset only if the fill changed it.
            if (savedBrushTransform != null && !savedBrushTransform.equals(brush.getTransform())) {
                brush.setTransform(savedBrushTransform);
            }
        }
    }

    private BlendSpec ceilCoordinates(BlendSpec path) {
        // Every point is rounded up: (2.1, 3.0) becomes (3, 3).
        PointF2[] points = path.getPathPoints();
        byte[] types = path.getPathTypes();

        for (int i = 0; i < types.length; i++) {
            points[i] = new PointF2((float) Math.ceil(points[i].getX()), (float) Math.ceil(points[i].getY()));
        }

        return new BlendSpec(points, types);
    }

    private void fillWithPixelOffset(Shape shape) {
        int pixelOffsetMode = canvas.getPixelOffsetMode();
        int smoothingMode = canvas.getSmoothingMode();

        // Pixel-offset modes 0, 1 and 3, combined with smoothing mode 4 or 2, shift the shape by
        // half a pixel before filling; other combinations fill it where it is.
        if ((pixelOffsetMode == 0 || pixelOffsetMode == 3 || pixelOffsetMode == 1) && (smoothingMode == 4 || smoothingMode == 2)) {
            shape = halfPixelOffset.createTransformedShape(shape);
        }

        canvas.getGraphics().fill(shape);
    }
}
