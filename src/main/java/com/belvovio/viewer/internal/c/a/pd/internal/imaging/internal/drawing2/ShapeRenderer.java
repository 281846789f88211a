package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CustomCap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ShapeFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.AwtPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.ShapeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.DefaultValues;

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
 * Renders all shapes using Graphics base graphics class.
 */
class ShapeRenderer {
    /**
     * Holds reference to base graphics class.
     */
    private final RasterGraphics graphics;

    /**
     * Holds offset for point shift to center.
     */
    private final AffineTransform offset = AffineTransform.getTranslateInstance(.5, .5);

    /**
     * Initializes a new instance of the ShapeRenderer class.
     *
     * @param graphics
     *            The graphics object thats drawn shape and attributes is accessible by
     *            this object.
     */
    public ShapeRenderer(RasterGraphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws the specified shape using the specified Pen object.
     *
     * @param pen The Pen that determines the color, width, and style of the shape
     * @param path GraphicsPath to draw.
     */
    public void draw(Pen pen, GraphicsPath path) {
        // checkWidenStroke is true, so very large paths first go through strokeOversized.
        drawPath(pen, path, true);
    }

    /**
     * Fills the specified GraphicsPath using the specified Brush2 object.
     *
     * @param brush Brush2 that determines the characteristics of the fill.
     * @param path GraphicsPath to fill.
     */
    public void fill(Brush2 brush, GraphicsPath path) {
        // fillOversized returns true once it has filled the path itself, so the normal fill runs
        // only when it declines.
        if (!fillOversized(brush, path)) {
            fillWithBrush(brush, path);
        }
    }

    /**
     * Despite the name, this looks at the compound array, not the dash pattern. It is true only
     * for an even-length array of at least two entries that is not exactly {0, 1}. Examples: {0,
     * 0.3, 0.7, 1} gives true; {0, 1} and {0, 0.5, 1} give false.
     */
    private boolean hasDashPattern(Pen pen) {
        boolean hasCompoundDash;
        float[] pattern = pen.getCompoundArray();
        hasCompoundDash = pattern != null
                && pattern.length > 1
                && pattern.length % 2 != 1
                && (pattern.length != 2
                || pattern[0] != 0 || pattern[1] != 1);
        return hasCompoundDash;
    }

    /**
     * Draws the specified shape.
     *
     * @param pen The Pen that determines the color, width, and style of the shape
     * @param path The shape to draw.
     * @param checkWidenStroke Checks if the path is too large and draws it in a scaled way.
     */
    private void drawPath(Pen pen, GraphicsPath path, boolean checkWidenStroke) {
        if (path != null && pen != null) {
            // Calls from strokeOversized pass false, so an already rescaled path is not tested for
            // size again.
            if (checkWidenStroke && strokeOversized(pen, path)) {
                return;
            }
            if (hasDashPattern(pen)) {
                // Draw line as custom dashed line.
                FloatPoint[] linePoints = getLinePoints(path);
                if (linePoints == null) {
                    linePoints = getQuadCorners(path);
                    if (linePoints != null) {
                        // Draw the quadrangle side by side.
                        if (pen.getDashStyle() == 0) {
                            drawSegment(pen, linePoints[0].getX(), linePoints[0].getY(), linePoints[1].getX(),
                                    linePoints[1].getY(), Math.PI / 2);
                            drawSegment(pen, linePoints[1].getX(), linePoints[1].getY(), linePoints[2].getX(),
                                    linePoints[2].getY(), Math.PI / 2);
                            drawSegment(pen, linePoints[2].getX(), linePoints[2].getY(), linePoints[3].getX(),
                                    linePoints[3].getY(), Math.PI / 2);
                            drawSegment(pen, linePoints[3].getX(), linePoints[3].getY(), linePoints[0].getX(),
                                    linePoints[0].getY(), Math.PI / 2);
                            return;
                        }
                        // drawQuadStroke returns false only for non-compound pens. The corners
                        // then fall through to the double-stroke check below.
                        if (drawQuadStroke(pen, linePoints)) {
                            return;
                        }
                    }
                }
                // Special handling for double strokes.
                float[] dash = pen.getCompoundArray();
                // Beside handle normal line, we need to handle custom dash like double stroke style.
                if (((linePoints == null && dash.length == 4) || (linePoints != null)) &&
                        dash[0] == 0 && dash[dash.length - 1] == 1) {

                    // This point is reached only when the compound array starts at 0 and ends at
                    // 1, and the path is either a line or the array has exactly four entries. A
                    // line or leftover corner array is drawn as one line from its first two
                    // points.
                    if (linePoints != null) {
                        drawLine(pen, linePoints[0], linePoints[1]);
                        return;
                    }
                    // Example: compound {0, 0.25, 0.75, 1} and width 8 give startIndent 2 and
                    // endIndent 2. The inner pen width is then 8 − (2 + 2)/2 = 6.
                    float startIndent = dash[1] * pen.getWidth();
                    float endIndent = (dash[dash.length - 1] - dash[dash.length - 2]) * pen.getWidth();
                    // Calculate offset from path start and end point
                    GraphicsPath outerPath = (GraphicsPath) path.deepClone(); // Outer path
                    GraphicsPath innerPath = (GraphicsPath) path.deepClone(); // Inner path
                    Pen innerPen = (Pen) pen.deepClone(); // Inner pen
                    innerPen.setWidth(pen.getWidth() - (startIndent + endIndent) / 2);

                    // workaround small coordinates
                    float zoom = 1000;
                    // The path is scaled by 4, flattened with tolerance 0.25, scaled by 1000, and
                    // widened with a pen 4000 times wider. It is then scaled back by 0.25/1000, so
                    // the net scale is 1. Widening therefore happens on large coordinates even for
                    // tiny paths.
                    innerPath.transform(new Matrix2(4, 0, 0, 4, 0, 0));
                    innerPath.flattenPath((Matrix2) null, 0.25f);
                    innerPath.transform(new Matrix2(zoom, 0, 0, zoom, 0, 0));
                    innerPen.setWidth(innerPen.getWidth() * zoom * 4);
                    innerPath.widen(innerPen);
                    innerPath.transform(new Matrix2(0.25f / zoom, 0, 0, 0.25f / zoom, 0, 0));

                    // scale inner contour to new size and move to center
                    Rectangle2D originalBounds = outerPath.getBounds2D();
                    Rectangle2D sourceBounds = innerPath.getBounds2D();

                    // The second path is the original scaled by widened/original bounds, which
                    // makes it larger. It is then moved back onto the original centre, because
                    // scaling happens about the origin. Example: original width 100 and widened
                    // width 106 give a scale of 1.06.
                    GraphicsPath secondPath = (GraphicsPath) outerPath.deepClone(); // Second line
                    secondPath.transform(new Matrix2((float) (sourceBounds.getWidth() / originalBounds.getWidth()),
                            0, 0, (float) (sourceBounds.getHeight() / originalBounds.getHeight()), 0, 0));
                    Rectangle2D tempBounds = secondPath.getBounds2D();
                    secondPath.transform(new Matrix2(1, 0, 0, 1,
                            (float) (originalBounds.getCenterX() - tempBounds.getCenterX()),
                            (float) (originalBounds.getCenterY() - tempBounds.getCenterY())));

                    // The first path uses (2 × original − widened)/original, the mirror of the
                    // second path's scale. Example: 100 and 106 give 0.94.
                    GraphicsPath firstPath = (GraphicsPath) outerPath.deepClone(); // First line
                    firstPath.transform(new Matrix2((float) ((originalBounds.getWidth() * 2 - sourceBounds.getWidth())
                            / originalBounds.getWidth()),
                            0, 0, (float) ((originalBounds.getHeight() * 2 - sourceBounds.getHeight())
                            / originalBounds.getHeight()), 0, 0));
                    tempBounds = firstPath.getBounds2D();
                    firstPath.transform(new Matrix2(1, 0, 0, 1,
                            (float) (originalBounds.getCenterX() - tempBounds.getCenterX()),
                            (float) (originalBounds.getCenterY() - tempBounds.getCenterY())));

                    Pen startPen = (Pen) pen.deepClone();
                    Pen endPen = (Pen) pen.deepClone();
                    // The compound array {0, 1} makes hasDashPattern false for these pens, so they
                    // are stroked as plain lines.
                    startPen.setCompoundArray(new float[]
                            {
                                    0f, 1f
                            });
                    endPen.setCompoundArray(new float[]
                            {
                                    0f, 1f
                            });

                    startPen.setWidth(startIndent);
                    endPen.setWidth(endIndent);

                    // The larger outline gets the start band width and the smaller outline the end
                    // band width.
                    strokePath(startPen, secondPath, false);
                    strokePath(endPen, firstPath, false);

                    return;
                }
            }
            strokePath(pen, path, false);
        } else {
            // A null pen or path reaches strokePath, which throws ArgumentNullException.
            strokePath(pen, path, false);
        }
    }

    /**
     * Strokes the specified GraphicsPath object with keeping original stroke
     * ends.
     *
     * @param pen The Pen that determines the color, width, and style of the GraphicsPath
     * @param path The GraphicsPath to draw.
     * @param keepStrokeEnd Indicates if need to keep stroke ends after conversion to shape.
     */
    private void strokePath(Pen pen, GraphicsPath path, boolean keepStrokeEnd) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        Matrix2 transformState = graphics.getTransformState();
        // Antialiasing modes 4 and 2 both count here. prepareCaps then shifts the fake closing
        // line further.
        boolean antialiasing = graphics.getAntialiasing() == 4
                || graphics.getAntialiasing() == 2;
        // prepareCaps changes caps and line join on the pen it gets, so a clone keeps the caller's
        // pen unchanged.
        Pen localPen = (Pen) pen.deepClone();

        // Prepare the caps
        GraphicsPath source = prepareCaps(localPen, path, antialiasing);
        try {
            // Ensure we have at least two points to process
            if (source.getPath().getPointCount() < 2) {
                // With fewer than two points there is nothing to split by caps, so the path is
                // drawn as is.
                drawShape(localPen, source, (Shape) source);
                return;
            }

            // Replace too thin figures of curved paths with flat ones
            if (source.getPath().getPointCount() >= FLATTEN_CAPACITY) {
                // Paths with at least FLATTEN_CAPACITY (3) points may have thin curved figures
                // replaced by flat ones.
                source = splitFigures(source);
            }

            // Extract point types data from the path
            byte[] pointTypes = source.getPointTypes();
            // indexes is sized to the point count because at most every point can start a figure.
            int[] indexes = new int[pointTypes.length];
            // Memorize indexes of new figures start
            int figureStartIndex = 0;
            int figureEndCount = 0;
            for (int i = 0; i < pointTypes.length; i++) {
                // start point of a figure
                if (pointTypes[i] == 0) {
                    // Type 0 marks the start of a figure.
                    indexes[figureStartIndex++] = i;
                }
                // close flag of a figure
                if ((pointTypes[i] & 0x80) != 0) {
                    // The 0x80 bit marks a point that closes its figure.
                    figureEndCount++;
                }
            }

            // A single closed figure with pen alignment 1 is offset by roundCorners, with the pen
            // width as radius.
            if (figureStartIndex == 1 && figureEndCount == 1 && localPen.getAlignment() == 1) {
                source = roundCorners(source, localPen.getWidth());
            }

            CustomCap[] customCapEnds = localPen.getCustomCaps();

            // If there are no custom caps, simply draw the path as it is
            if (customCapEnds[0] == null && customCapEnds[1] == null) {
                // Without custom caps, the path is drawn whole and figures need not be separated.
                drawShape(localPen, source, (Shape) source);
                return;
            }

            if (figureStartIndex == 1) {
                drawWithCaps(localPen, source);
            } else {
                // Process each figure of the path separately
                FloatPoint[] points = source.getPoints();
                for (int i = 0; i < figureStartIndex; i++) {
                    // A figure runs up to the next start index, and the last one runs to the end.
                    // Example: starts at 0 and 4 in 7 points give counts 4 and 3.
                    int figurePointCount =
                            (i == figureStartIndex - 1 ? pointTypes.length : indexes[i + 1]) - indexes[i];

                    byte[] types = new byte[figurePointCount];
                    FloatPoint[] figurePoints = new FloatPoint[figurePointCount];
                    for (int j = 0; j < figurePointCount; j++) {
                        // The points are copied, so splitting one figure by its caps leaves source
                        // untouched.
                        figurePoints[j] = points[indexes[i] + j].copy();
                        types[j] = pointTypes[indexes[i] + j];
                    }

                    drawWithCaps(localPen, new GraphicsPath(figurePoints, types));
                }
            }
        } finally {
            // Helpers called above may change the transform state. It is restored on every exit,
            // including exceptions.
            graphics.setTransformState(transformState);
        }
    }

    /**
     * Draws the specified GraphicsPath using the specified Pen object.
     *
     * @param pen The Pen that determines the color, width, and style of the GraphicsPath
     * @param path GraphicsPath to draw.
     */
    private void  drawWithCaps(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        AwtPath gpPath = path.getPath();
        // Caps apply only to open paths with at least two points. Otherwise both entries are null
        // and the path is drawn unsplit.
        CustomCap[] customCapEnds = !gpPath.isClosed() && gpPath.getPointCount() >= 2
                ? pen.getCustomCaps()
                : new CustomCap[]{ null, null };

        GraphicsPath[] splitedPath = new GraphicsPath[]{ (GraphicsPath) path.deepClone() };
        // Both entries start as the same clone. The end-cap split then works on element 1 of the
        // start-cap result, so start must be split before end.
        splitedPath = new GraphicsPath[]{ splitedPath[0], splitedPath[0] };

        // A cap is skipped when the pen width is not positive and the cap has no stroke path.
        if (customCapEnds[0] != null
                && (pen.getWidth() > 0 || customCapEnds[0].getStrokePath() != null)) {
            splitedPath = CustomCap.splitByCap(splitedPath[0], pen.getAbsoluteWidth(), customCapEnds[0], true);
        }

        if (customCapEnds[1] != null
                && (pen.getWidth() > 0 || customCapEnds[1].getStrokePath() != null)) {
            splitedPath = CustomCap.splitByCap(splitedPath[1], pen.getAbsoluteWidth(), customCapEnds[1], false);
        }

        // Element 0 is passed as origin and element 1 as transformed.
        drawShape(pen, splitedPath[0], splitedPath[1]);
    }

    /**
     * Draws the specified shape.
     *
     * @param pen   The Pen that determines the color, width, and style of the shape
     * @param origin The shape to draw.
     * @param keepShapeEnd Indicates if the shape's ends need to be kept.
     */
    void drawShape(Pen pen, Shape origin, boolean keepShapeEnd) {
        if (pen != null) {
            CustomCap[] customCapEnds = pen.getCustomCaps();
            // Pens with custom caps are routed through the cap-splitting code. That code calls the
            // three-argument overload, which has no cap check, so the recursion ends there.
            if(customCapEnds[0] != null || customCapEnds[1] != null){
                PathData pathData = new PathData(ShapeUtils.toAwtPath(origin));
                strokePath(pen, new GraphicsPath(pathData.getPoints(), pathData.getPointTypes()), keepShapeEnd);
                return;
            }
        }

        drawShapeImpl(pen, origin, null, false, keepShapeEnd);
    }

    /**
     * Draws the specified shape.
     *
     * @param pen  The Pen that determines the color, width, and style of the shape
     * @param shape The shape to draw.
     */
    void drawShape(Pen pen, Shape shape) {

        if (pen != null) {
            CustomCap[] customCapEnds = pen.getCustomCaps();
            if (customCapEnds[0] != null || customCapEnds[1] != null) {

                PathData pathData = new PathData(ShapeUtils.toAwtPath(shape));
                // This goes through draw, so custom-capped shapes also pass the oversize check.
                draw(pen, new GraphicsPath(pathData.getPoints(), pathData.getPointTypes()));
                return;
            }
        }

        drawShape(pen, shape, null, false);
    }

    /**
     * Draws the specified shape using the specified Pen object.
     *
     * @param pen The Pen that determines the color, width, and style of the shape.
     * @param origin The GraphicsPath to draw.
     * @param transformed Transformed GraphicsPath to draw.
     */
    private void drawShape(Pen pen, Shape origin, Shape transformed) {
        drawShape(pen, origin, transformed, false);
    }

    /**
     * Draws a sequence of connected lines and curves that define a shape using the specified DrawPen object.
     *
     * @param pen The Pen that determines the color, width, and style of the shape.
     * @param origin The GraphicsPath to draw.
     * @param transformed Transformed GraphicsPath.
     * @param keepShapeEnd Indicates if the shape's ends need at least a 1 pixel margin.
     */
    void drawShape(Pen pen, Shape origin, Shape transformed,
     boolean keepShapeEnd) {
        drawShapeImpl(pen, origin, transformed, keepShapeEnd, false);
    }

    /**
     * Draws a sequence of connected lines and curves that define a shape using the specified DrawPen object.
     *
     * @param pen The Pen that determines the color, width, and style of the shape.
     * @param shape The GraphicsPath to draw.
     * @param transformed Transformed GraphicsPath.
     * @param keepShapeEnd Indicates if the shape's ends need at least a 1 pixel margin.
     * @param drawLine2PointBezierCurveByDrawShape Passed on to the simple stroke procedure.
     */
    private void drawShapeImpl(Pen pen, Shape shape, Shape transformed,
         boolean keepShapeEnd, boolean drawLine2PointBezierCurveByDrawShape) {
        // guard
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        // The shape type is worked out before the null check. A null shape fails every instanceof
        // test and reaches the throw below.
        int shapeType = -1;
        Shape shapeToDraw = transformed == null ? shape : transformed;

        // GeneralPath extends Path2D, so the Path2D test already covers it. Shapes of other
        // classes keep type −1.
        if ((shapeToDraw instanceof GraphicsPath) || (shapeToDraw instanceof GeneralPath)
                || (shapeToDraw instanceof Path2D)) {
            shapeType = 0;
        } else if (shapeToDraw instanceof Line2D) {
            shapeType = 1;
        } else if (shapeToDraw instanceof Rectangle2D) {
            shapeType = 2;
        } else if (shapeToDraw instanceof Ellipse2D) {
            shapeType = 3;
        }

        if (shapeToDraw == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // Clip and matrix are restored in finally. This also undoes clips set by strokeShapeCore,
        // which is only reached from here.
        Shape clip = graphics.getGraphics2D().getClip();
        Matrix2 matrix = graphics.getMatrixState();
        try {
            DefaultValues.scaleFor(2, graphics.getPageUnit(), graphics.getDpiX());
            DefaultValues.scaleFor(2, graphics.getPageUnit(), graphics.getDpiY());
            float[] elems = pen.getTransform().getElements();

            // The core stroke is used when the pen transform's linear part is identity
            // (translation is ignored), the brush is not a gradient, and the shape is not a
            // GraphicsPath with curves and more than two points.
            if (elems[0] == 1 && elems[1] == 0
                    && elems[2] == 0 && elems[3] == 1
                    && !(pen.getBrush() instanceof GradientBrush)
                    && (!(shapeToDraw instanceof GraphicsPath)
                    || !((GraphicsPath) shapeToDraw).hasCurves()
                    || ((GraphicsPath) shapeToDraw).getPointCount() <= 2)) {

                // Note the argument order: shapeToDraw is passed as origin and shape as
                // transformed, with keepShapeEnd true.
                strokeShapeCore(pen, shapeToDraw, shape, true, drawLine2PointBezierCurveByDrawShape, shapeType);
            } else {
                strokeShape(pen, shape, transformed, keepShapeEnd);
            }
        } finally {
            graphics.setTransformState(matrix);
            graphics.getGraphics2D().setClip(clip);
        }
    }

    /**
     * Adjusts the original line width in case of GraphicsPath width is too small.
     *
     * @param pen Original Pen instance.
     * @param position Shape geometry transform.
     * @param renderTransform Rendering transform.
     */
    private void adjustWidth(Pen pen, AffineTransform position, AffineTransform renderTransform) {
        // Only modifiable pens are widened. Both transforms are combined into a clone, so the
        // caller's renderTransform is never changed.
        if (pen.modifiable) {
            if (!pen.getTransform().isIdentity()) {
                renderTransform = (AffineTransform) renderTransform.clone();
                renderTransform.preConcatenate(pen.getTransform().toAffine());
            }

            if (!position.isIdentity()) {
                renderTransform = (AffineTransform) renderTransform.clone();
                renderTransform.preConcatenate(position);
            }

            // scaleFactor gives 1 divided by the largest stretch. Example: a render scale of 0.25
            // gives 4.
            float scale = scaleFactor(renderTransform, 1);
            int iScale = (int) scale;
            // The result is rounded down to a multiple of 0.5. Examples: 2.7 becomes 2.5 and 2.3
            // becomes 2.
            float newWidth = scale - iScale < 0.5 ? iScale : iScale + 0.5f;

            // The width is only ever raised. Example: a width-1 pen under scale 0.25 becomes width
            // 4, which is one device unit.
            if (newWidth > pen.getWidth()) {
                pen.setWidth(newWidth);
            }
        }
    }

    private float scaleFactor(AffineTransform transform, float number) {
        double scale;
        // For general scale or general transforms this uses the square root of the determinant.
        // Example: scale (2, 4) gives √8 ≈ 2.83.
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) {
            scale = Math.sqrt(transform.getDeterminant());
        } else {
            double a = transform.getScaleX();
            double b = transform.getShearX();
            double c = transform.getShearY();
            double d = transform.getScaleY();

            // A, B/2 and C are the entries of MᵀM for M = [[a, b], [c, d]].
            double A = a * a + c * c;
            double B = 2 * (a * b + c * d);
            double C = b * b + d * d;

            // This is the larger eigenvalue of MᵀM; its square root is the largest stretch.
            // Example: uniform scale 3 gives A = C = 9 and B = 0, so the scale is 3.
            double maxEigenvalue = (A + C + Math.sqrt(B * B + (A - C) * (A - C))) / 2;
            scale = Math.sqrt(maxEigenvalue);
        }

        // The input is divided by the scale, so stronger magnification gives a smaller result.
        return (float) (number / scale);
    }

    /**
     * Strokes the specified shape.
     *
     * @param pen The Pen that determines the color, width, and style of the shape
     * @param path The shape to draw.
     * @param transformed Transformed shape.
     * @param keepShapeEnd Indicates if the shape's ends need at least a 1 pixel margin.
     */
    private void strokeShape(Pen pen, Shape path, Shape transformed, boolean keepShapeEnd) {
        Shape savedShape = (transformed == null) ? path : transformed;
        Shape shape = savedShape;
        AffineTransform state = graphics.getGraphics2D().getTransform();
        Stroke strokeState = graphics.getGraphics2D().getStroke();
        float originalWidth = pen.getWidth();

        try {
            // Reset renderer transform.
            graphics.getGraphics2D().setTransform(Matrix2.IDENTITY.toAffine());
            // adjustWidth runs before the Graphics2D transform is reset. Pens with a compound
            // array keep their width.
            if (!hasDashPattern(pen)) {
                adjustWidth(pen, state, graphics.getRenderTransform());
            }

            // Get transformation.
            AffineTransform renderingTransform = graphics.getRenderTransform();
            if (!state.isIdentity()) {
                renderingTransform = (AffineTransform) renderingTransform.clone();
                renderingTransform.preConcatenate(state);
            }

            // Get line width after transform.
            double lineWeight = pen.computeTransformedWidth(renderingTransform);
            // Only antialiasing mode 4 counts here, unlike strokePath, which also accepts 2.
            boolean antialiasing = graphics.getAntialiasing() == 4;

            // Select a special cap for too thin lines.
            int endCap = lineWeight <= (antialiasing ? 0.04f : 1.000000001) ? 1 : 0;
            // Transformed widths at or below 0.04 (antialiased) or about 1 (not antialiased)
            // select a special cap. It is 2 with antialiasing and 1 without; thicker lines use 0.
            if (endCap != 0) {
                endCap = antialiasing ? 2 : 1;
            }

            boolean fill = false;
            boolean stroke = true;
            // Calculate contour.

            Matrix2 transform = Matrix2.fromAffine(renderingTransform);
            // scaleMatrix is identity, so the outline is built in untransformed space and only
            // then mapped by transform.
            AffineTransform scaleMatrix = new Matrix2().toAffine();
            shape = transformShape(shape, scaleMatrix);

            AwtPath areaPath = ShapeUtils.toAwtPath(
                    pen.createOutlineStroke(scaleMatrix, null, endCap,
                            keepShapeEnd).createStrokedShape(shape));

            areaPath = (AwtPath) areaPath.transformBy((transform.toAffine()));
            Shape areaShape = ShapeUtils.toShape(areaPath);

            // An empty outline skips the probe, keeping stroke true and fill false.
            if (!areaPath.getPathIterator(null).isDone()) {
                GraphicsPath rectPath = new GraphicsPath();
                // The probe is a fixed 1000 × 1000 rectangle stroked with a width-0 pen. The
                // differences of its transformed coordinates decide whether the simple path is
                // used.
                rectPath.addRectangle(new IntRectangle(1000, 1000, 1000, 1000));
                Shape rectShape = transformShape(rectPath, scaleMatrix);

                Pen tmpPen = (Pen) pen.deepClone();
                tmpPen.setWidth(0);
                Shape shapeAreaSmall = tmpPen.createStrokeForTransform(scaleMatrix, null, endCap,
                        keepShapeEnd).createStrokedShape(rectShape);

                float[] trans = MatrixUtils.toFloatArray(transform);

                AwtPath areaPathSmall = ShapeUtils.toAwtPath(shapeAreaSmall);
                areaPathSmall = (AwtPath) areaPathSmall.transformBy(new Matrix2(Math.abs(trans[0]), 0, 0, Math.abs(trans[1]), 0, 0)
                        .toAffine());

                float[] areaCoord = areaPathSmall.getCoordinates();
                float diffX = Math.abs(areaCoord[4] - areaCoord[6]);
                float diffY = Math.abs(areaCoord[3] - areaCoord[1]);
                // The tolerance is 0.5 when shape ends are kept and 0.75 otherwise.
                float maxDeviation = keepShapeEnd ? 0.5f : 0.75f;

                if (diffX <= maxDeviation && diffY <= maxDeviation) {
                    fill = true;
                    stroke = false;
                } else if (diffX <= maxDeviation || diffY <= maxDeviation) {
                    fill = false;
                    stroke = true;
                }
            }

            if (fill && !stroke) {
                Pen bsPen = (Pen) pen.deepClone();
                bsPen.setTransform(new Matrix2());

                float[] trans = MatrixUtils.toFloatArray(transform);
                float dpiMult = (float) DefaultValues.scaleFor(1,
                        graphics.getPageUnit(), 1.0);
                // A pen wider than 1 whose width exceeds 1.25 in both transformed directions is
                // reduced to width 1. Example: width 2, elements 1 and dpiMult 1 give 2 > 1.25, so
                // the width becomes 1.
                boolean isHairLine = bsPen.getWidth() > 1 && bsPen.getWidth() * trans[0] / dpiMult > 1.25
                        && bsPen.getWidth() * trans[1] / dpiMult > 1.25;
                if (isHairLine) {
                    bsPen.setWidth(1);
                }

                // All requirements are met to draw the line in a simple way.
                shape = transformed == null ? savedShape : transformed;
                strokeShapeCore(bsPen, shape, savedShape, false, false, -1);
            } else {
                // Otherwise the precomputed outline area is filled with the pen's brush rather
                // than stroked.
                fillShapeInternal(pen.getBrush(), areaShape, fill, stroke);
            }

            // The width is restored before applyCaps, so caps use the original width. The finally
            // block restores it again when an exception is thrown.
            if (pen.modifiable) {
                pen.setWidth(originalWidth);
            }

            // Caps are placed on the untransformed path.
            CustomCap.applyCaps(graphics, pen, pen.startCap, pen.endCap, ShapeUtils.toShape(path));
        } finally {
            graphics.getGraphics2D().setTransform(state);
            graphics.getGraphics2D().setStroke(strokeState);
            if (pen.modifiable) {
                pen.setWidth(originalWidth);
            }
        }
    }

    /**
     * Strokes the specified shape.
     *
     * @param pen Pen that determines the characteristics of the stroke.
     * @param origin Source shape.
     * @param transformed Transformed shape.
     * @param keepShapeEnd Indicates if the source shape is drawn and the caps are applied.
     * @param drawLine2PointBezierCurveByDrawShape Not used by this procedure.
     * @param lineType Origin shapes type.
     */
    private void strokeShapeCore(Pen pen, Shape origin, Shape transformed, boolean keepShapeEnd,
            boolean drawLine2PointBezierCurveByDrawShape, int lineType) {
        float penWidth = pen.getWidth();
        Matrix2 matrix2 = pen.getTransform();
        Stroke strokeState = graphics.getGraphics2D().getStroke();
        AffineTransform state = graphics.getGraphics2D().getTransform();
        boolean gradient = pen.getBrush() instanceof GradientBrush;

        // Gradient strokes are first painted pixel by pixel through renderStrokeMask. The
        // thin-line branch below then draws nothing more for them.
        if (gradient) {
            renderStrokeMask(pen, ShapeUtils.toGraphicsPath(
                    (origin != null && keepShapeEnd) ? origin : transformed));
        }

        try {
            AffineTransform renderingTransform = graphics.getRenderTransform();

            // origin is used only when keepShapeEnd is true and origin is not null.
            Shape path = ShapeUtils.toShape(
                    (origin != null && keepShapeEnd) ? origin : transformed);

            Shape transform = ShapeUtils.toShape(transformed);

            AwtPath awtPath = ShapeUtils.toAwtPath(path);
            awtPath = (AwtPath) awtPath.deepClone();

            // This copy is taken before the render transform and serves as clipTexture's geometry.
            Shape originalShape = ShapeUtils.toShape((AwtPath) awtPath.deepClone());

            // An ImageBrush pen of width exactly 1 keeps its path untransformed here.
            if (!(pen.getBrush() instanceof ImageBrush) || pen.getWidth() != 1) {
                awtPath.transform(renderingTransform);
            }

            Shape transformedPath = ShapeUtils.toShape(awtPath);

            boolean stroke = true;

            // The thin-line test runs only without custom caps, with an identity pen transform and
            // dash style 0.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null &&
                pen.getTransform().isIdentity() && pen.getDashStyle() == 0) {
                Pen tempPen = pen.cloneWithoutCaps();
                tempPen.setStartCapStyle(0);
                tempPen.setEndCapStyle(0);

                // The device thickness is measured by stroking a 10-unit horizontal segment
                // without caps and transforming it. Example: width 1 under scale 2 gives height 2.
                AwtPath areaRect = (AwtPath) ShapeUtils.toAwtPath(
                        tempPen.createStrokeWithContext(null, 0, null)
                                .createStrokedShape(new GraphicsPath(new FloatPoint[]{
                                        new FloatPoint(0, 0),
                                        new FloatPoint(10, 0)
                                }, new byte[]{0, 1}))).deepClone();

                areaRect.transform(renderingTransform);

                Shape areaShape = ShapeUtils.toShape(areaRect);
                float areaHeight = (float) areaShape.getBounds2D().getHeight();

                float[] coords = MatrixUtils.toFloatArray(graphics.getTransformState());
                float geybeGrosser1 = tempPen.getWidth() / coords[0];
                float geybeGrosser2 = tempPen.getWidth() / coords[1];
                // The pen counts as clear when its width is at most 1, a width-to-element ratio is
                // at most 1.0001, an element equals 1, and page unit and page scale are both
                // defaults.
                boolean isRelativelyClearPen = (geybeGrosser2 <= 1.0001f || geybeGrosser1 <= 1.0001f)
                        && (DefaultValues.compareDouble(coords[0], 1.0) == 0
                                || DefaultValues.compareDouble(coords[1], 1.0) == 0)
                        && tempPen.getWidth() <= 1
                        && DefaultValues.isDefaultInterpolation(graphics.getPageUnit())
                        && DefaultValues.compareDouble(graphics.getPageScale(), 1.0) == 0;

                // Thin lines are drawn with the Stroke currently set on the Graphics2D, not with
                // one built from the pen. transformedPath already carries the render transform.
                if ((tempPen.getWidth() < areaHeight && areaHeight < 1.5f)
                        || areaHeight <= 1 || isRelativelyClearPen) {
                    stroke = false;

                    if (!gradient) {
                        Paint paint = tempPen.getBrush().getPaint();

                        // Texture check
                        if (pen.getBrush() instanceof ImageBrush
                                && pen.getWidth() == 1) {
                            graphics.getGraphics2D().setTransform(renderingTransform);
                            GraphicsPath path2 = GraphicsPath.fromShape(transformedPath);
                            if (!path2.hasFigures()) {
                                Rectangle2D bounds = path2.getBounds2D();
                                float cx = (float) bounds.getCenterX();
                                float cy = (float) bounds.getCenterY();

                                // A path without figures is widened by 1.3, then scaled by 1.0048
                                // about its centre and shifted 0.45 in both axes. Example: a point
                                // 10 units from the centre moves to 10.048 plus the shift.
                                path2.widen(new Pen(Color2.defaultPenColor(), 1.3f));
                                path2.transform(new Matrix2(1, 0, 0, 1, -cx, -cy));
                                path2.transform(new Matrix2(1.0048f, 0, 0,
                                        1.0048f, cx + 0.45f, cy + 0.45f));

                                // clip intersects with the existing clip. drawShapeImpl restores
                                // the clip afterwards.
                                graphics.getGraphics2D().clip(GraphicsPath.toShape(path2));
                            }
                        }

                        graphics.getGraphics2D().setPaint(paint);
                        graphics.getGraphics2D().draw(transformedPath);
                    }
                }
            }

            if (stroke) {
                // The width is adjusted before prepareBrush and createStrokeWithContext, so the
                // stroke sees the final width and pen transform.
                adjustWidth(pen, state, renderingTransform);

                // Prepare brush.
                int wrapMode = prepareBrush(pen);

                Stroke penStroke = pen.createStrokeWithContext(null, 0, graphics);
                graphics.getGraphics2D().setStroke(penStroke);

                // Draw shape using transformed shape and save it in lineShape variable.
                Brush2 brush = pen.getBrush();
                Ref2<Shape> pathRef = new Ref2<>(path);

                // Each helper returns false without side effects for a brush of another type. Only
                // plain brushes get the render transform applied to the Graphics2D here.
                if (!transformTexture(brush, pathRef, renderingTransform, wrapMode, lineType)
                        && !transformBrush(brush, pathRef, renderingTransform, wrapMode, lineType)) {
                    graphics.getGraphics2D().transform(renderingTransform);
                }

                Shape lineShape = pathRef.value;
                Paint paint = brush.getPaint();
                graphics.getGraphics2D().getClip();

                graphics.getGraphics2D().setPaint(paint);
                // The clip is saved after the paint is set, and restored after drawing so the
                // texture clip never persists.
                Shape bounds = graphics.getGraphics2D().getClip();
                try {
                    clipTexture(pen, brush, paint, penStroke, originalShape, renderingTransform);
                    graphics.getGraphics2D().draw(lineShape);
                } finally {
                    // everything is removed at the end
                    graphics.getGraphics2D().setClip(bounds);
                }
            }

            // The transform and the original width are restored before the caps, so caps ignore
            // adjustWidth.
            if (keepShapeEnd) {
                graphics.getGraphics2D().setTransform(state);

                if (pen.modifiable) {
                    pen.setWidth(penWidth);
                }

                CustomCap.applyCaps(graphics, pen, pen.startCap, pen.endCap, transform);
            }
        } finally {

            graphics.getGraphics2D().setTransform(state);
            graphics.getGraphics2D().setStroke(strokeState);

            // The width and transform of a modifiable pen are restored, because adjustWidth and
            // prepareBrush change them.
            if (pen.modifiable) {
                pen.setWidth(penWidth);
                pen.setTransform(matrix2);
            }
        }
    }

    private int prepareBrush(Pen pen) {
        Brush2 brush = pen.getBrush();
        boolean isRaster = brush instanceof TextureBrush;
        boolean isSyst = brush instanceof ImageBrush;
        int wrapMode = 0;

        // Only texture and image brushes read a wrap mode; other brushes keep 0. Any wrap mode
        // other than 4 multiplies the pen transform by the inverse brush transform.
        if (isRaster || isSyst || !pen.modifiable) {
            if (isRaster) {
                wrapMode = ((TextureBrush) brush).getWrapMode();
            } else if (isSyst) {
                wrapMode = ((ImageBrush) brush).getWrapMode();
            }

            if (wrapMode != 4) {
                Matrix2 m = brush.getTransform().copy();
                m.invert();
                pen.multiplyTransform(m);
            }
        }
        return wrapMode;
    }

    private boolean transformTexture(Brush2 brush, Ref2<Shape> shapeRef, AffineTransform renderingTransform, int wrapMode, int lineType) {
        if (!(brush instanceof TextureBrush)) {
            return false;
        }

        // The Graphics2D gets the brush transform combined with the render transform, while the
        // shape gets the inverse brush transform.
        if (wrapMode != 4) {
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                // For wrap modes 1–3, the brush offset is set to the texture rectangle's origin.
                RectangleF2 r = ((TextureBrush) brush).getRect();
                brush.setOffset(r.getX(), r.getY());

            }

            // Adjust starting point.
            Matrix2 origin = brush.getTransform().copy();
            Matrix2 correctedMatrix = brush.getTransform().copy();

            correctedMatrix.multiply(Matrix2.fromAffine(renderingTransform), 1);

            // Set brush and shape transform matrixes.
            graphics.getGraphics2D().setTransform(correctedMatrix.toAffine());

            // Calculate new matrix for AWT shape.
            correctedMatrix.invert();
            origin.invert();
            shapeRef.value = origin.toAffine().createTransformedShape(shapeRef.value);
        } else {
            // Initialize original brush position.
            if (wrapMode != 4) {
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    RectangleF2 r = ((TextureBrush) brush).getRect();
                    brush.setOffset(r.getX(), r.getY());

                }

                Matrix2 origin = brush.getTransform().copy();
                graphics.getGraphics2D().setTransform(origin.toAffine());

                // Draw shape using transformed shape and save it in lineShape variable.
                origin.invert();
                shapeRef.value = origin.toAffine().createTransformedShape(shapeRef.value);
                graphics.getGraphics2D().transform(renderingTransform);
            } else {
                // Texture will transform with line.
                // Adjust starting point.
                Matrix2 origin = brush.getTransform().copy();
                Matrix2 correctedMatrix = brush.getTransform().copy();
                correctedMatrix.multiply(Matrix2.fromAffine(renderingTransform), 1);

                // Set brush and shape transform matrixes.
                graphics.getGraphics2D().setTransform(correctedMatrix.toAffine());
                // Calculate new matrix for AWT shape.
                correctedMatrix.invert();
                origin.invert();
                shapeRef.value = origin.toAffine().createTransformedShape(shapeRef.value);
            }
        }

        // This always returns true for a TextureBrush, so transformBrush and the plain transform
        // are skipped.
        return true;
    }

    private boolean transformBrush(Brush2 brush, Ref2<Shape> shapeRef, AffineTransform renderingTransform, int wrapMode, int lineType) {
        if (!(brush instanceof ImageBrush))
            return false;

        if (wrapMode != 4) {
            Matrix2 origin = brush.getTransform().copy();
            Matrix2 correctedMatrix = brush.getTransform().copy();
            correctedMatrix.multiply(Matrix2.fromAffine(renderingTransform), 1);

            // Set brush and shape transform matrixes.
            graphics.getGraphics2D().setTransform(correctedMatrix.toAffine());

            // Calculate new matrix for AWT shape.
            correctedMatrix.invert();
            origin.invert();
            shapeRef.value = origin.toAffine().createTransformedShape(shapeRef.value);
        } else {
            // Texture will transform with line.
            // Adjust starting point.
            Matrix2 origin = brush.getTransform().copy();
            Matrix2 correctedMatrix = brush.getTransform().copy();
            correctedMatrix.multiply(Matrix2.fromAffine(renderingTransform), 1);

            // Set brush and shape transform matrixes.
            graphics.getGraphics2D().setTransform(correctedMatrix.toAffine());
            // Calculate new matrix for AWT shape.
            correctedMatrix.invert();
            origin.invert();
            shapeRef.value = origin.toAffine().createTransformedShape(shapeRef.value);
        }

        return true;
    }

    private void clipTexture(Pen pen, Brush2 brush, Paint paint, Stroke penStroke, Shape shape, AffineTransform renderingTransform) {
        boolean isRaster = pen.getBrush() instanceof TextureBrush;
        boolean isSyst = pen.getBrush() instanceof ImageBrush;

        // This applies only to a TexturePaint whose brush has wrap mode 4. Drawing is clipped to
        // the texture or image area and to the stroked outline.
        if ((paint instanceof TexturePaint)
                && ((isRaster && (((TextureBrush) pen.getBrush()).getWrapMode() == 4))
                || (isSyst && (((ImageBrush) pen
                .getBrush()).getWrapMode() == 4)))) {
            GraphicsPath clipPath = new GraphicsPath();
            if (isRaster) {
                clipPath.addRectangle(((TextureBrush) brush).getRect());
            }

            if (isSyst) {
                RectangleF2 rect = new RectangleF2(new FloatPoint(0, 0),
                        ((ImageBrush) brush).getBounds().getPalette());
                clipPath.addRectangle(rect);
            }

            Matrix2 matr = brush.getTransform();
            matr.invert();

            Shape clip = ShapeUtils.toShape(clipPath);
            // The outline is stroked from the untransformed shape and mapped through the inverted
            // brush transform before clipping.
            Shape pathLinesEx = penStroke.createStrokedShape(shape); // additional shape
            // to intersect
            Shape pathLinesEx2 = matr.toAffine().createTransformedShape(pathLinesEx);

            graphics.getGraphics2D().clip(clip);
            graphics.getGraphics2D().clip(pathLinesEx2);
        }
    }

    /**
     * Renders the stroke of gradient brushes.
     *
     * @param pen Stroke description.
     * @param origin Stroke contour.
     */
    private void renderStrokeMask(Pen pen, GraphicsPath origin) {
        float strokeLeft = (float) origin.getBounds2D().getMinX();
        float strokeTop = (float) origin.getBounds2D().getMinY();

        // Both work bitmaps match the target image size, so the pixel loop covers the full image
        // on every call.
        int width = graphics.image.getWidth();
        int height = graphics.image.getHeight();


        // Create stroke area where its frame will be located.
        Bitmap2 backgroundRegion = new Bitmap2(width, height);
        Renderer brushRenderer = Renderer.wrap(backgroundRegion);
        new ResourceContext(graphics, null, false).render(brushRenderer);

        // Draw contour.
        brushRenderer.strokePath(new Pen(Color2.defaultColor()), origin);

        Bitmap2 fillRegionRef = new Bitmap2(width, height);
        Renderer fillRenderer = Renderer.wrap(fillRegionRef);
        new ResourceContext(graphics, null, false).render(fillRenderer);

        // The fill rectangle starts at the rounded stroke origin. Example: image 200 × 100 and
        // stroke origin (10.4, 5.6) give (10, 6, 211, 107).
        fillRenderer.fillRegion(pen.getBrush(),
                new IntRectangle(Math.round(strokeLeft), Math.round(strokeTop),
                        width + Math.round(strokeLeft) + 1, height + Math.round(strokeTop) + 1));

        // Copy gradient over the shape frame.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A pixel is copied wherever the contour mask has non-zero alpha.
                if (backgroundRegion.getPixel(x, y).getAlpha() != 0) {
                    if (graphics.image instanceof Bitmap2) {
                        ((Bitmap2) graphics.image).setPixel(x, y,
                                fillRegionRef.getPixel(x, y));
                    } else {
                        // Images that are not Bitmap2 receive the copy as a 1 × 1 drawImage per
                        // pixel.
                        graphics.drawImage(fillRegionRef, new RectangleF2(x, y, 1, 1),
                                new RectangleF2(x, y, 1, 1), fillRenderer.getInterpolationMode());
                    }
                }
            }
        }
    }

    /**
     * Fills the shape.
     *
     * @param brush Brush2 procedure.
     * @param shape Origin shape to fill.
     */
    void fillShape(Brush2 brush, Shape shape) {
        fillShapeInternal(brush, shape, false, true);
    }

    /**
     * Fills the shape.
     *
     * @param brush Brush2 procedure.
     * @param shape Origin shape to line fill or fill.
     * @param drawLine Draws shape contour when it is too thin.
     * @param fillShape Draws shape with fill Brush2.
     */
    private void fillShapeInternal(Brush2 brush, Shape shape, boolean drawLine, boolean fillShape) {
        Matrix2 matrix = null;

        try {
            // Textured brushes are temporarily moved by the graphics matrix. The finally block
            // restores this only when the matrix was not identity.
            if (!(brush instanceof SolidBrush2 || brush instanceof GradientBrush)) {
                if (!graphics.getMatrix().isIdentity()) {
                    matrix = brush.getTransform();
                    brush.multiplyTransform(graphics.getMatrix());
                }
            }

            if (!(brush instanceof SolidBrush2 || brush instanceof GradientBrush)) {
                // Adjust brush rect according to Graphics.PageUnit and Graphics.PageScale
                AffineTransform adjustedTransform = DefaultValues.adjustTransform(
                        brush.getTransform().toAffine(),
                        graphics.getPageUnit(), graphics.getPageScale());
                Matrix2 adjustedMatrix = Matrix2.fromAffine(adjustedTransform);
                if (adjustedMatrix.isNonIdentity()) {
                    brush.setTransform(adjustedMatrix);
                }
            }

            // SolidBrush2 supplies its own Paint; any other brush is set as the Paint itself.
            if (brush instanceof SolidBrush2) {
                graphics.getGraphics2D().setPaint(brush.getPaint());
            } else {
                graphics.getGraphics2D().setPaint(brush);
            }

            // ShapeFill brushes get their vertices rounded to whole coordinates.
            if (brush instanceof ShapeFill) {
                shape = toPixelAligned(shape);
            }

            // The contour is drawn before the interior is filled.
            if (drawLine) {
                graphics.getGraphics2D().draw(shape);
            }

            if (fillShape) {
                this.fillOnGraphics(shape);
            }
        } finally {
            if (matrix != null) {
                brush.setTransform(matrix);
            }
        }
    }

    /**
     * Converts input shape vertexes to pixel aligned form.
     *
     * @param shape Origin shape to convert.
     * @return Pixel aligned shape.
     */
    private Shape toPixelAligned(Shape shape) {
        GraphicsPath path = GraphicsPath.fromShape(shape);
        PathData data = path.getPathData();

        FloatPoint[] points = data.getPoints();
        byte[] types = data.getPointTypes();

        // Round all points.
        for (FloatPoint point : points) {
            // Every point is rounded, including curve control points. Example: (2.4, 3.5) becomes
            // (2, 4).
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }

        // Return new shape.
        path = new GraphicsPath(points, types);
        Shape shape2 = path.getPath();

        return shape2;
    }

    /**
     * Transforms the polygon.
     *
     * @param shape Shape to transform.
     * @param matrix Transform matrix.
     * @return Transformed shape.
     */
    public static Shape transformShape(Shape shape, AffineTransform matrix) {
        Shape shapeUntransformed = ShapeUtils.toShape(shape);
        // A null or identity matrix still converts the shape through ShapeUtils.toShape.
        if (matrix == null || matrix.isIdentity()) {
            return shapeUntransformed;
        }

        Shape shapeTransformed = matrix.createTransformedShape(shapeUntransformed);
        return shapeTransformed;
    }

    /**
     * Fills GraphicsPath with Brush2 in case of brush or path are too large.
     *
     * @param brush Brush instance.
     * @param path Target graphics path.
     * @return true if path has been successfully filled by the brush.
     */
    private boolean fillOversized(Brush2 brush, GraphicsPath path) {
        if (path != null && brush != null) {
            Rectangle2D bounds2D = path.getBounds2D();
            // This applies only when a side exceeds 8000 and render matrix element 0 or 1 is below
            // 0.0002 in magnitude.
            if (bounds2D.getWidth() > 8000 || bounds2D.getHeight() > 8000) {
                Matrix2 renderMatrix = Matrix2
                        .fromAffine(graphics.getRenderTransform());
                float[] elems = MatrixUtils.toFloatArray(renderMatrix);
                if (Math.abs(elems[0]) < 0.0002f || Math.abs(elems[1]) < 0.0002f) {
                    // Resize shape.
                    path = (GraphicsPath) path.deepClone();
                    // Save original to restore later.
                    Matrix2 origMatrix = graphics.getTransformState();

                    try {
                        // Scale by 100 for further widen operation.
                        path.transform(new Matrix2(0.01f, 0, 0, 0.01f, 0, 0));
                        // The path shrinks by 100 and the graphics grow by 100, so the device size
                        // stays the same. Example: width 20000 becomes 200.
                        graphics.scale(100f, 100f);

                        Matrix2 brushMatrix = brush.getTransform();
                        // The copy is taken before scaling, so the restore uses the original brush
                        // values even if getTransform returns a live object.
                        Matrix2 bkBrush = brushMatrix.copy();
                        brushMatrix.scale(0.01f, 0.01f);
                        try {
                            brush.setTransform(brushMatrix);
                            fillWithBrush(brush, path);
                        } finally {
                            brush.setTransform(bkBrush);
                        }
                    } finally {
                        graphics.setTransformState(origMatrix);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draws GraphicsPath with Pen in case of brush or path is too large.
     *
     * @param pen Pen instance to draw with.
     * @param path Target path to draw.
     * @return true if path has been drawn with the pen.
     */
    private boolean strokeOversized(Pen pen, GraphicsPath path) {
        if (path != null && pen != null) {
            Rectangle2D bounds2D = path.getBounds2D();
            if (bounds2D.getWidth() > 8000 || bounds2D.getHeight() > 8000) {
                Matrix2 renderMatrix = Matrix2
                        .fromAffine(graphics.getRenderTransform());
                float[] elems = MatrixUtils.toFloatArray(renderMatrix);
                if (Math.abs(elems[0]) < 0.0002f || Math.abs(elems[1]) < 0.0002f) {
                    // Resize shape.
                    path = (GraphicsPath) path.deepClone();

                    // Save transform to restore it later.
                    Matrix2 origMatrix = graphics.getTransformState();

                    // Save line width to restore later.
                    float penWidth = pen.getWidth();

                    try {
                        path.transform(new Matrix2(0.01f, 0, 0, 0.01f, 0, 0));
                        graphics.scale(100f, 100f);
                        Pen penLocal = (Pen) pen.deepClone();
                        // The width is divided by 100 to match the 100× graphics scale.
                        penLocal.setWidth(penWidth / 100f);
                        Brush2 brush = penLocal.getBrush();
                        Matrix2 brushMatrix = brush.getTransform();
                        brushMatrix.scale(0.01f, 0.01f);
                        brush.setTransform(brushMatrix);
                        penLocal.setBrush(brush);
                        // checkWidenStroke is false, so the rescaled path cannot re-enter this
                        // method.
                        drawPath(penLocal, path, false);
                    } finally {
                        // Restore graphics state.
                        graphics.setTransformState(origMatrix);
                        // Restore line width.
                        pen.setWidth(penWidth);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private static FloatPoint[] getLinePoints(GraphicsPath path) {
        PathData pathData = path.getPathData();
        // Succeeds if path is a single segment
        if (pathData.getPoints().length == 2 && !path.hasFigures()) {
            // Only a two-point path without figures counts as a line.
            return pathData.getPoints();
        }
        return null;
    }

    private static FloatPoint[] getQuadCorners(GraphicsPath path) {
        FloatPoint[] corners = path.getPathData().getPoints();
        if (corners.length == 4) {
            // All checks must hold: no figures, equal opposite sides within 0.0001, and an angle
            // difference at corner 0 within 0.0001 of π/2.
            boolean nonClosedFigures = !path.hasFigures();
            // Example: (0,0), (10,0), (10,5), (0,5) give a1 = a2 = 10 and b1 = b2 = 5.
            double a1 = PointMath.distance(corners[0], corners[1]);
            double a2 = PointMath.distance(corners[2], corners[3]);
            if (!(Math.abs(a1 - a2) < 0.0001)) {
                nonClosedFigures = false;
            }
            double b1 = PointMath.distance(corners[0], corners[3]);
            double b2 = PointMath.distance(corners[2], corners[1]);
            if (!(Math.abs(b1 - b2) < 0.0001)) {
                nonClosedFigures = false;
            }
            double angleA = PointMath.angle(corners[0], corners[1]);
            double angleB = PointMath.angle(corners[0], corners[3]);
            double angle = Math.abs(angleA - angleB);
            if (!(Math.abs(angle - Math.PI / 2) < 0.0001)) {
                nonClosedFigures = false;
            }

            if (nonClosedFigures) {
                return new FloatPoint[]
                        {
                                corners[0], corners[1], corners[2], corners[3]
                        };
            }
        }

        return null;
    }

    /**
     * Non-compound pens return false. The caller then goes on to the double-stroke check.
     */
    private boolean drawQuadStroke(Pen pen, FloatPoint[] linePoints) {
        if (!pen.isCompound()) {
            return false;
        }

        float[] dash = pen.getCompoundArray();
        double width = pen.getWidth();

        FloatPoint corner1 = linePoints[0];
        float x1 = corner1.getX();
        float y1 = corner1.getY();
        float w1 = PointMath.distanceBetween(x1, y1, linePoints[1].getX(), linePoints[1].getY());
        float h1 = PointMath.distanceBetween(x1, y1, linePoints[3].getX(), linePoints[3].getY());

        double startPositionOffset = y1 - width / 2; // correction to draw line with good thickness

        double[] outerLinePositions = new double[dash.length / 2];
        double[] outerLineThicknesses = new double[dash.length / 2];
        // Requires a compound array of at least two entries, which hasDashPattern guarantees on
        // this path.
        double[] innerLinePositions = new double[dash.length / 2 - 1];
        double[] innerLineThicknesses = new double[dash.length / 2 - 1];

        for (int i = 0; i < dash.length; i += 2) {
            outerLinePositions[i / 2] = startPositionOffset + dash[i] * width; // positions of solid styles
            outerLineThicknesses[i / 2] = startPositionOffset + dash[i + 1] * width - outerLinePositions[i / 2];
        }

        GraphicsPath outerPath = new GraphicsPath(); // Outer closed figure

        float tolerance = 0.5f; // correction for good display of light lines
        // add the slight shift to the figure if the pen is too light
        outerPath.addRectangle(x1 + tolerance, y1 + 0.75f, w1, h1 + 0.f);

        // The pen without a compound array makes hasDashPattern false, so the draw below does not
        // come back here.
        Pen newPen = pen.cloneWithoutCompound(); // for fill figure areas
        Region originalClip = graphics.getClipRegion().getRegion();
        Region outerPathRegion = graphics.getClipRegion().getRegion();

        for (int i = 0; i < innerLinePositions.length; i++) {
            // Each gap between bands becomes an inner rectangle widened by the gap thickness and
            // added to the clip region. Example: width 10, y1 20 and {0, 0.3, 0.7, 1} give a gap
            // at 18 with thickness 4 and inset 0.
            innerLinePositions[i] = startPositionOffset + dash[i * 2 + 1] * width;
            innerLineThicknesses[i] = startPositionOffset + dash[i * 2 + 2] * width - innerLinePositions[i];

            float scaleValue = (float) (innerLinePositions[i] + innerLineThicknesses[i] / 2 - y1);
            GraphicsPath tempPath = new GraphicsPath(); // inner closed figure
            tempPath.addRectangle(x1 + scaleValue + 0.5f, y1 + scaleValue + 1.25f,
                    w1 - 2 * scaleValue, h1 - 2 * scaleValue + 0.25f);

            Pen regionPen = new Pen(Color2.defaultPenColor(), (float) innerLineThicknesses[i]);
            tempPath.widen(regionPen);
            outerPathRegion.appendPath(tempPath);
        }

        // clip all inner closed figures
        graphics.containsState(outerPathRegion);
        // containsState gets the combined region for the draw and the original region afterwards.
        this.draw(newPen, outerPath);
        graphics.containsState(originalClip);

        return true;
    }

    private void drawSegment(Pen pen, float x1, float y1, float x2, float y2, double angle) {
        // Zero-length segments draw nothing.
        if (x1 == x2 && y1 == y2) return;

        // Only pens wider than 1 try the compound band drawing.
        if (pen != null && pen.getWidth() > 1 && drawCappedSegment(pen, x1, y1, x2, y2, angle)) {
            return;
        }

        // Process simple case.
        drawLineRaw(pen, x1, y1, x2, y2);
    }

    boolean tryDrawSegment(Pen pen, float x1, float y1, float x2, float y2) {
        return drawCappedSegment(pen, x1, y1, x2, y2, 0.0);
    }

    /**
     * Draws a segment with the compound pen or Pen with custom caps.
     *
     * @param pen  Original Pen instance.
     * @param x1 The x-coordinate of the start point.
     * @param y1 The y-coordinate of the start point.
     * @param x2 The x-coordinate of the end point.
     * @param y2 The y-coordinate of the end point.
     * @param angle Calculated angle of the line when lines through quadrangle is drawn. It's used to prevent artifacts appearance in some cases.
     *
     * @return <c>true</c> if the segment has been drawn with the pen.
     */
    private boolean drawCappedSegment(Pen pen, float x1, float y1, float x2,
                                               float y2, double angle) {
        // Only compound pens are handled. Returning false makes the caller draw the segment as a
        // plain line.
        if (!pen.isCompound()) {
            return false;
        }

        float[] dash = pen.getCompoundArray();
        double width = pen.getWidth();

        FloatPoint startPoint = new FloatPoint(x1, y1);
        FloatPoint endPoint = new FloatPoint(x2, y2);
        double lineAngle = PointMath.angle(startPoint, endPoint);

        float lineLength = PointMath.distanceBetween(x1, y1, x2, y2);

        // Bands are laid out across the line starting at y1 − width/2. Example: width 10, y1 20
        // and compound {0, 0.3, 0.7, 1} give an offset of 15, band 0 at 15 with thickness 3, and
        // band 1 at 22 with thickness 3.
        double startPositionOffset = y1 - width / 2; // correction to draw line with good thickness
        double[] outerLinePositions = new double[dash.length / 2];
        double[] outerLineThicknesses = new double[dash.length / 2];

        for (int i = 0; i < dash.length; i += 2) {
            outerLinePositions[i / 2] = startPositionOffset + dash[i] * width; // positions of solid styles
            outerLineThicknesses[i / 2] = startPositionOffset + dash[i + 1] * width -
                    outerLinePositions[i / 2];
        }

        CustomCap[] customCapEnds = pen.getCustomCaps();

        // Get matrices
        float[] coords = MatrixUtils.toFloatArray(graphics.getTransformState());
        // The transform state and its page-unit-adjusted form feed capMatrix, which sizes the
        // fill-based caps.
        Matrix2 transformState = graphics.getTransformState();

        Matrix2 m = Matrix2.fromAffine(
                DefaultValues.adjustTransform(transformState.toAffine(),
                graphics.getPageUnit(), graphics.getPageScale()));
        float scaleFactor = MatrixUtils.getScale(m);

        // This stays true while every band is swallowed by caps. In that case ordinary cap styles
        // get no stubs.
        boolean capsOnly = true;

        // save clip region
        Shape regionHandle = graphics.getGraphics2D().getClip();
        try {
            if (pen.getDashStyle() == 0 && (Math.abs(lineAngle) == 0 || Math.abs(lineAngle) == Math.PI || Math.abs(lineAngle) == Math.PI / 2)) {
                GraphicsPath clipPath = new GraphicsPath();

                if (angle == 0) {
                    clipPath.addLine(startPoint, endPoint);
                } else {
                    FloatPoint p1 = PointMath.polarOffset(startPoint, lineAngle,
                            lineLength + width / 2 + 0.251f);
                    FloatPoint p2 = PointMath.polarOffset(endPoint, lineAngle + Math.PI,
                            lineLength + width / 2 + 0.251f);

                    clipPath.addLine(p2, p1);
                }

                Pen clipPen = (Pen) pen.deepClone();
                clipPen.setWidth(clipPen.getWidth() + 0.75f);
                clipPath.widen(clipPen);
            }

            for (int i = 0; i < dash.length; i += 2) {
                // Init line position and thickness
                double position = outerLinePositions[i / 2];
                double thickness = outerLineThicknesses[i / 2];

                // round a fractional thickness to the nearest integer
                if (Math.abs(thickness - (int) thickness) > 0.1) {
                    // A thickness whose fractional part exceeds 0.1 is rounded half up. Examples:
                    // 2.6 becomes 3 and 2.4 becomes 2, while 2.05 is kept as is.
                    thickness = (int) (thickness + 0.5);
                }

                Pen tempPen = pen.cloneWithoutCaps();
                tempPen.setWidth((float) thickness);

                // calculate start point of the line
                FloatPoint lineStart = new FloatPoint(x1, (float) (position + thickness / 2));
                FloatPoint pe = new FloatPoint(x1, (float) (startPositionOffset + width / 2)); // pen current position
                // The band centre is first found on a vertical axis through y1. It is then moved
                // perpendicular to the actual line direction by the same distance from y1, on the
                // side given by the sign. Example: y1 = 20 and a band centre of 16.5 give an
                // offset of 3.5 towards lineAngle − π/2.
                double xAngle = lineStart.getY() < y1 ? lineAngle - Math.PI / 2 :
                        lineAngle + Math.PI / 2;
                FloatPoint startLine = PointMath.polarOffset(pe, xAngle, Math.abs(lineStart.getY() - y1));
                FloatPoint endLine = PointMath.polarOffset(startLine, lineAngle, lineLength);

                try {
                    // scale the dashes to the line thickness
                    float[] tempDash = pen.getDashPattern();
                    // If getDashPattern throws OutOfMemoryException, it is swallowed and the band
                    // is drawn without the rescaling below.
                    if (tempDash != null && tempDash.length > 0) {
                        for (int l = 0; l < tempDash.length; l++) {
                            // Dash lengths scale with the pen width, so each entry is multiplied
                            // by width/thickness to keep the absolute dash length for the narrower
                            // band. Example: width 10, thickness 3, entry 2 becomes 6.67, and 6.67
                            // × 3 = 20 = 2 × 10.
                            tempDash[l] = (float) (tempDash[l] * width / thickness);
                        }

                        tempPen.setDashPattern(tempDash);
                    }
                } catch (OutOfMemoryException ignored) {
                }

                tempPen.setStartCapStyle(0);
                tempPen.setEndCapStyle(0);

                FloatPoint pts1 = startLine;
                FloatPoint pts2 = endLine;
                float[] offset = {0, 0};
                if (customCapEnds[0] != null) {
                    if (!customCapEnds[0].isFillBased()) {
                        GraphicsPath capPath = new GraphicsPath();
                        capPath.addLine(pts1, pts2);

                        // The start cap is not fill-based, so the band is split by the cap. An
                        // empty remainder means the cap consumes the whole band: offset[0] becomes
                        // the full length and the band is skipped below.
                        GraphicsPath splitedPath = CustomCap.splitByCap(capPath,
                                pen.getAbsoluteWidth(), customCapEnds[0], true)[1];
                        if (splitedPath.getPointCount() == 0) {
                            offset[0] = lineLength;
                        } else {
                            pts1 = splitedPath.getPoints()[0];
                            pts2 = splitedPath.getPoints()[1];
                        }
                    } else {
                        Matrix2 capMatrix = CustomCap.capMatrix(coords, scaleFactor,
                                pen.getAbsoluteWidth(), customCapEnds[0].isFillBased());
                        GraphicsPath capPathStroke;
                        capPathStroke = customCapEnds[0].isFillBased() ? (GraphicsPath) customCapEnds[0]
                                .getFillPath().deepClone()
                                : (GraphicsPath) customCapEnds[0].getStrokePath()
                                .deepClone();

                        // widen path
                        capPathStroke.transform(capMatrix);
                        Matrix2 rotation = Matrix2
                                .fromAffine(AffineTransform.getRotateInstance(lineAngle + Math.PI / 2));
                        capPathStroke.transform(rotation);
                        Matrix2 translation = new Matrix2(1, 0, 0, 1, pts1.getX(), pts1.getY());
                        capPathStroke.transform(translation);

                        float eps = 0.001f;
                        // The cap outline is tested at the start point and at its eight neighbours
                        // 0.001 away. This catches a start point that lies exactly on the
                        // outline's edge.
                        if (capPathStroke.contains(pts1.getX(), pts1.getY())
                                || capPathStroke.contains(pts1.getX() - eps, pts1.getY() + eps)
                                || capPathStroke.contains(pts1.getX() + eps, pts1.getY() - eps)
                                || capPathStroke.contains(pts1.getX() + eps, pts1.getY() + eps)
                                || capPathStroke.contains(pts1.getX() - eps, pts1.getY() - eps)
                                || capPathStroke.contains(pts1.getX() - eps, pts1.getY())
                                || capPathStroke.contains(pts1.getX() + eps, pts1.getY())
                                || capPathStroke.contains(pts1.getX(), pts1.getY() + eps)
                                || capPathStroke.contains(pts1.getX(), pts1.getY() - eps)) {
                            // If the cap also covers the far end, the whole band is hidden under
                            // it. Otherwise the start moves inward by the cap inset scaled by
                            // capMatrix element 0.
                            if (capPathStroke.contains(pts2.getX(), pts2.getY())) {
                                offset[0] = lineLength;
                            } else {
                                offset[0] = customCapEnds[0].getInset() * capMatrix.getElements()[0];
                                pts1 = PointMath.polarOffset(pts1, lineAngle, offset[0]);
                            }
                        } else {
                            // Even when the cap misses the start point, the band start is still
                            // pulled in by the inset.
                            offset[0] = customCapEnds[0].getInset() * capMatrix.getElements()[0];
                            pts1 = PointMath.polarOffset(pts1, lineAngle, offset[0]);
                        }
                    }
                } else {
                    // Without a custom cap, start cap style 1 extends the band backwards by half
                    // the absolute width. Example: absolute width 6 extends the start by 3.
                    if (pen.getStartCapStyle() == 1) {
                        pts1 = PointMath.polarOffset(pts1, lineAngle + Math.PI,
                                pen.getAbsoluteWidth() / 2);
                    }
                }

                // The end cap is handled like the start cap but after it. A non-fill-based end cap
                // re-splits the already shortened pts1 to pts2 segment.
                if (customCapEnds[1] != null) {
                    if (!customCapEnds[1].isFillBased()) {
                        GraphicsPath capPath = new GraphicsPath();
                        capPath.addLine(pts1, pts2);

                        GraphicsPath splitedPath = CustomCap.splitByCap(capPath,
                                pen.getAbsoluteWidth(), customCapEnds[1], false)[1];

                        if (splitedPath.getPointCount() == 0) {
                            offset[1] = lineLength;
                        } else {
                            pts1 = splitedPath.getPoints()[0];
                            pts2 = splitedPath.getPoints()[1];
                        }
                    } else {
                        Matrix2 capMatrix = CustomCap.capMatrix(coords, scaleFactor,
                                pen.getAbsoluteWidth(), customCapEnds[1].isFillBased());
                        GraphicsPath capPathStroke;
                        capPathStroke = customCapEnds[1].isFillBased()
                                ? (GraphicsPath) customCapEnds[1].getFillPath().deepClone()
                                : (GraphicsPath) customCapEnds[1].getStrokePath().deepClone();

                        // widen path
                        capPathStroke.transform(capMatrix);
                        // The end cap gets an extra π of rotation, so it faces back along the line
                        // from pts2.
                        Matrix2 rotation = Matrix2.fromAffine(
                                AffineTransform.getRotateInstance(lineAngle + Math.PI / 2 + Math.PI));
                        capPathStroke.transform(rotation);
                        Matrix2 translation = new Matrix2(1, 0, 0, 1, pts2.getX(), pts2.getY());
                        capPathStroke.transform(translation);

                        float eps = 0.001f;
                        if (capPathStroke.contains(pts2.getX(), pts2.getY())
                                || capPathStroke.contains(pts2.getX() - eps, pts2.getY() + eps)
                                || capPathStroke.contains(pts2.getX() + eps, pts2.getY() - eps)
                                || capPathStroke.contains(pts2.getX() + eps, pts2.getY() + eps)
                                || capPathStroke.contains(pts2.getX() - eps, pts2.getY() - eps)
                                || capPathStroke.contains(pts2.getX() - eps, pts2.getY())
                                || capPathStroke.contains(pts2.getX() + eps, pts2.getY())
                                || capPathStroke.contains(pts2.getX(), pts2.getY() + eps)
                                || capPathStroke.contains(pts2.getX(), pts2.getY() - eps)) {
                            if (capPathStroke.contains(pts1.getX(), pts1.getY())) {
                                offset[1] = lineLength;
                            } else {
                                offset[1] = customCapEnds[1].getInset() * capMatrix.getElements()[0];
                                pts2 = PointMath.polarOffset(pts2, lineAngle + Math.PI,
                                        offset[1]);
                            }
                        } else {
                            offset[1] = customCapEnds[1].getInset() * capMatrix.getElements()[0];
                            pts2 = PointMath.polarOffset(pts2, lineAngle + Math.PI,
                                    offset[1]);
                        }
                    }
                } else {
                    if (pen.getEndCapStyle() == 1) {
                        pts2 = PointMath.polarOffset(pts2, lineAngle,
                                pen.getAbsoluteWidth() / 2);
                    }
                }

                // Check line width.
                if (offset[0] + offset[1] < lineLength) {
                    // This applies only to quadrangle sides, where the angle is non-zero. Each
                    // band is stretched at both ends by shift = width × (0.5 − dash[i]). Example:
                    // width 10 and dash[i] = 0 add 5 units at each end, so the outermost band
                    // reaches the corner. dash[i] = 0.7 gives −2, shortening an inner band by 2 at
                    // each end.
                    if (angle != 0) {
                        // Swap points
                        FloatPoint temp = pts2.copy();
                        double shift = width * (0.5 - dash[i]) * 1;
                        double length2 = PointMath.distance(pts1, pts2);
                        pts2 = PointMath.polarOffset(pts1, lineAngle, length2 + shift);
                        pts1 = PointMath.polarOffset(temp, lineAngle + Math.PI,
                                length2 + shift);
                    }

                    // drawLineRaw truncates pen widths above 1 to an integer, so the drawn width
                    // may drop here.
                    drawLineRaw(tempPen, pts1.getX(), pts1.getY(), pts2.getX(), pts2.getY());
                    // Once any band has been drawn, ordinary cap styles are also drawn as stubs
                    // below.
                    capsOnly = false;
                }
            }
        } finally {
            // restore clip region
            graphics.getGraphics2D().setClip(regionHandle);
        }

        // Draw caps
        if (customCapEnds[0] != null
                || (!capsOnly && pen.getStartCapStyle() != 0
                && pen.getStartCapStyle() != 16 && pen.getStartCapStyle() != 1)) {
            // Caps are drawn on separate 2-unit stubs, each with a pen carrying only that one cap.
            // Example: for (0,0)–(50,0) the start stub is (0,0)–(2,0).
            Pen tempPen = pen.cloneWithoutCaps();

            tempPen.setStartCapStyle(pen.getStartCapStyle());
            tempPen.setEndCapStyle(0);
            if (customCapEnds[0] != null) {
                tempPen.setCustomStartCap(pen.getCustomStartCap());
            }

            FloatPoint endPoint1 = PointMath.polarOffset(startPoint, lineAngle, 2);

            drawLineRaw(tempPen, x1, y1, endPoint1.getX(), endPoint1.getY());
        }

        if (customCapEnds[1] != null
                || (!capsOnly && (pen.getStartCapStyle() != 0
                && pen.getStartCapStyle() != 16 && pen
                .getEndCapStyle() != 1))) {
            Pen tempPen = pen.cloneWithoutCaps();
            tempPen.setStartCapStyle(0);
            tempPen.setEndCapStyle(pen.getEndCapStyle());
            if (customCapEnds[1] != null) {
                tempPen.setCustomEndCap(pen.getCustomEndCap());
            }

            // The end stub covers the last 2 units. Example: (48,0)–(50,0) for a line of length
            // 50.
            FloatPoint startPoint1 = PointMath.polarOffset(startPoint, lineAngle, lineLength - 2);

            drawLineRaw(tempPen, startPoint1.getX(), startPoint1.getY(), x2, y2);
        }

        return true;
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs using the DrawPen object specified by the pen parameter.
     *
     * @param pen The Pen that determines the color, width, and style of the line.
     * @param pt1 The start FloatPoint.
     * @param pt2 The end FloatPoint.
     */
    public void drawLine(Pen pen, FloatPoint pt1, FloatPoint pt2) {
        drawLineF(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs using the DrawPen object specified by the pen parameter.
     *
     * @param pen The Pen that determines the color, width, and style of the line.
     * @param pt1 The start IntPoint.
     * @param pt2 The end IntPoint.
     */
    public void drawLine(Pen pen, IntPoint pt1, IntPoint pt2) {
        drawLineF(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs using the DrawPen object specified by the pen parameter.
     *
     * @param pen The Pen that determines the color, width, and style of the line.
     * @param x1 The x-coordinate of the start point.
     * @param y1 The y-coordinate of the start point.
     * @param x2 The x-coordinate of the end point.
     * @param y2 The y-coordinate of the end point.
     */
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLineF(pen, x1, y1, x2, y2);
    }

    private double roundValue(double value) {
        return Math.round(value);
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs using the DrawPen object specified by the pen parameter.
     *
     * @param pen The Pen that determines the color, width, and style of the line.
     * @param x1 The x-coordinate of the start point.
     * @param y1 The y-coordinate of the start point.
     * @param x2 The x-coordinate of the end point.
     * @param y2 The y-coordinate of the end point.
     */
    public void drawLineF(Pen pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2)
            return;

        // Negative and NaN widths both fail `>= 0` and are drawn as pixel-aligned unit steps.
        if ((pen != null) && !(pen.getWidth() >= 0)) {
            // Draw the line as a sequence of pixel aligned segments.
            float tmpLine;
            float tmp;
            boolean draw = false;

            // After this swap y2 ≥ y1, so signY is 0 or 1.
            if (y2 < y1) {
                // swap both coordinates
                tmp = y2;
                y2 = y1;
                y1 = tmp;

                tmpLine = x1;
                x1 = x2;
                x2 = tmpLine;
            }

            float epsilon = 0.0001f;

            float diffX = x2 - x1;
            float diffY = y2 - y1;
            float moduleX = Math.abs(diffX);
            float moduleY = Math.abs(diffY);
            float signX = Math.signum(diffX);
            float signY = Math.signum(diffY);

            // checking if the line is non-trivial
            if (moduleY > epsilon || moduleX > epsilon) {
                if (moduleY < epsilon) {// if the line is horizontal
                    // A horizontal line is drawn as a 1-unit stub before, the rounded line, and a
                    // stub after. Example: (3.4,5)–(10.6,5) gives (3,5)–(4,5), (3,5)–(11,5) and
                    // (11,5)–(12,5).
                    drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1),
                            Math.round((x1 + signX)), Math.round(y1)));
                    drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1),
                            Math.round(x2), Math.round(y2)));
                    drawShape(pen, new Line2D.Double(Math.round(x2), Math.round(y2),
                            Math.round((x2 + signX)), Math.round(y2)));
                } else if (moduleX < epsilon) {// if the line is vertical
                    drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1),
                            Math.round(x1), Math.round((y1 + signY))));
                    drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1),
                            Math.round(x2), Math.round(y2)));
                    drawShape(pen, new Line2D.Double(Math.round(x2), Math.round(y2),
                            Math.round(x2), Math.round((y2 + signY))));
                } else if (moduleX <= moduleY) {
                    // For a steep line, coeff = moduleY / (moduleY + ratio − 1) with ratio =
                    // moduleY/moduleX. Example: moduleX 2 and moduleY 6 give coeff 0.75.
                    double coeff = moduleY / (moduleY + (moduleY / moduleX > 1 ? moduleY / moduleX - 1 : 0));

                    // Columns run from 0 through round(moduleX) inclusive.
                    for (int i = 0; i <= roundValue(moduleX); i++) {
                        double currentY = roundValue(y1 + i * coeff * diffY / moduleX);
                        double currentX = roundValue(x1 + i * signX);
                        int j = 0;
                        // Example continued: each column advances 0.75 × 3 = 2.25 rows, drawn as
                        // two unit steps plus a tail segment.
                        for (; j < Math.floor(moduleY * coeff / moduleX); j++) {
                            drawShape(pen, new Line2D.Double(currentX, currentY + j * signY, currentX, currentY +
                                    (j + 1) * signY));
                        }

                        currentY += j * signY;
                        if (i <= roundValue(moduleX)) {
                            drawShape(pen, new Line2D.Double(currentX, currentY, currentX, roundValue(y1 +
                                    (i + 1) * coeff * diffY / moduleX)));
                        }
                    }
                } else {
                    double coeff = moduleX / (moduleX + (moduleX / moduleY > 1 ? moduleX / moduleY - 1 : 0));

                    for (int i = 0; i <= roundValue(moduleY); i++) {
                        double currentX = roundValue(x1 + i * coeff * diffX / moduleY);
                        double currentY = roundValue(y1 + i * signY);
                        int j = 0;
                        for (; j < Math.floor(moduleX * coeff / moduleY); j++) {
                            drawShape(pen, new Line2D.Double(currentX + j * signX, currentY, currentX +
                                    (j + 1) * signX, currentY));
                        }

                        currentX += j * signX;
                        if (i <= roundValue(moduleY)) {
                            drawShape(pen, new Line2D.Double(currentX, currentY, roundValue(x1 + (i + 1) * coeff *
                                    diffX / moduleY), currentY));
                        }
                    }
                }
            }
            // Only negative or NaN widths end here. Other widths go on to the capped and simple
            // paths below.
            return;
        }
        // Check if capped and process.
        if (pen != null && pen.getWidth() > 1 && tryDrawSegment(pen, x1, y1, x2, y2)) {
            return;
        }

        // Process simple case.
        drawLineRaw(pen, x1, y1, x2, y2);
    }

    /**
     * Draw line without straight lines conversion using 2D interface or capping.
     *
     * @param pen The Pen that determines the color, width, and style of the line.
     * @param x1 The x-coordinate of the start point.
     * @param y1 The y-coordinate of the start point.
     * @param x2 The x-coordinate of the end point.
     * @param y2 The y-coordinate of the end point.
     */
    private void drawLineRaw(Pen pen, float x1, float y1, float x2, float y2) {
        drawLineCore(pen, x1, y1, x2, y2, false);
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs using the DrawPen object specified by the pen parameter.
     *
     * @param pen The Pen that determines the color, width, and style of the line.
     * @param x1 The x-coordinate of the start point.
     * @param y1 The y-coordinate of the start point.
     * @param x2 The x-coordinate of the end point.
     * @param y2 The y-coordinate of the end point.
     * @param keepShape Define if the original start and end shapes must be kept
     */
    private void drawLineCore(Pen pen, float x1, float y1, float x2, float y2, boolean keepShape) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        if (pen != null && pen.getWidth() > 1) {
            // Widths above 1 are truncated to whole numbers on a copy of the pen, so the caller's
            // pen keeps its width. Example: 2.7 becomes 2.
            pen = (Pen) pen.deepClone();
            pen.setWidth((float) (int) pen.getWidth());
        }
        Shape rectangle = new Line2D.Float(x1, y1, x2, y2);
        drawShape(pen, rectangle, keepShape);
    }

    /**
     * Prepares caps for drawPath
     *
     * @param pen The Pen that determines the color, width, and style of the shape
     * @param origin The GraphicsPath to apply caps on.
     * @param enlargeButt Indicates if the fake closing line is shifted more.
     */
    static GraphicsPath prepareCaps(Pen pen, GraphicsPath origin, boolean enlargeButt) {
        // Only dash styles 5 and 2 on closed paths with more than two points are changed.
        if ((pen.getDashStyle() != 5 && pen.getDashStyle() != 2)
                || !origin.getPath().isClosed() || origin.getPointCount() <= 2) {
            return origin;
        }

        try {
            // If reading the dash pattern throws OutOfMemoryException, the path is returned
            // unchanged.
            pen.getDashPattern();
        } catch (OutOfMemoryException e) {
            return origin;
        }

        FloatPoint[] points = origin.getPoints();
        byte[] types = origin.getPointTypes();

        FloatPoint firstPoint = points[0], lastPoint = points[points.length - 1];
        FloatPoint[] newPoints;
        byte[] newTypes;

        // first and last points are too far away to assume "automatic closing"
        if (PointMath.distance(firstPoint, lastPoint) > 0.0001) {
            // Distant endpoints: the last point is prepended as a new start, turning the original
            // first point into the end of a closing line.
            newPoints = new FloatPoint[points.length + 1];
            newTypes = new byte[types.length + 1];

            for (int i = 0; i < points.length; i++) {
                newPoints[i + 1] = points[i];
                newTypes[i + 1] = types[i];
            }

            // add fake closing line
            newPoints[0] = lastPoint;
            newTypes[0] = 0;
            newTypes[1] = 1;
        } else {
            newPoints = new FloatPoint[points.length + 1];
            newTypes = new byte[types.length + 1];

            for (int i = 0; i < points.length; i++) {
                newPoints[i + 1] = points[i];
                newTypes[i + 1] = types[i];
            }

            newPoints[0] = lastPoint;

            // The fake start is pushed along the average of the first and last edge directions
            // plus π/2.
            double angle = (PointMath.angle(firstPoint, points[1]) + PointMath.angle(
                    lastPoint, points[points.length - 2])) / 2 + Math.PI / 2;

            float[] pattern = pen.getDashPattern();
            float largestDash = 0;
            for (float value : pattern) {
                if (largestDash < value) {
                    largestDash = value;
                }
            }

            // Small patterns whose first and last points are no lines: open the figure instead.
            if (largestDash < 1 && (types[1] & ~0x80 & 0xff) != 1
                    && (types[types.length - 1] & ~0x80 & 0xff) != 1) {
                // A pattern whose largest entry is below 1, with curves at both ends, is opened
                // instead. The close flag is cleared and caps are reset.
                types[types.length - 1] = (byte) (types[types.length - 1] & ~0x80 & 0xff);
                pen.setStartCapStyle(0);
                pen.setEndCapStyle(0);
                pen.setLineJoin(1);
                return new GraphicsPath(points, types);
            }

            // prepareCaps sets the join on the pen it receives; strokePath passes a clone.
            pen.setLineJoin(1);

            double shorting = 0;
            if (enlargeButt) {
                float fac = 0.2f;
                // Example: width 20 gives max(10, 19) = 19. Both moved points are also shifted by
                // −0.2 on each axis.
                shorting = Math.max(10, pen.getWidth() - fac * 5);
                newPoints[0] = PointMath.polarOffset(newPoints[0], angle, shorting);
                newPoints[0].setX(newPoints[0].getX() - fac);
                newPoints[0].setY(newPoints[0].getY() - fac);
                newPoints[newPoints.length - 1].setX(newPoints[newPoints.length - 1].getX() - fac);
                newPoints[newPoints.length - 1].setY(newPoints[newPoints.length - 1].getY() - fac);
            } else {
                float fac = 0.1f;
                // Example: width 4 gives max(10, 3.9) = 10, with a −0.1 shift on each axis.
                shorting = Math.max(10, pen.getWidth() - fac);
                newPoints[0] = PointMath.polarOffset(newPoints[0], angle, shorting);
                newPoints[0].setX(newPoints[0].getX() - fac);
                newPoints[0].setY(newPoints[0].getY() - fac);
                newPoints[newPoints.length - 1].setX(newPoints[newPoints.length - 1].getX() - fac);
                newPoints[newPoints.length - 1].setY(newPoints[newPoints.length - 1].getY() - fac);
            }

            // add fake closing line
            newTypes[0] = 0;
            newTypes[1] = 1;
        }

        GraphicsPath path = new GraphicsPath(newPoints, newTypes);

        float[] pattern = pen.getDashPattern();
        float summDashes = 0;

        for (int i = 0; i < pattern.length; i++) {
            summDashes = summDashes + pattern[i];
        }

        // Reset path if not needed caps on closed figure.
        if (!path.hasFigures()) {
            // With dash cap 2 and an integer pattern sum, a path without figures is cleared.
            // Example: {3, 1} sums to 4 and is cleared, while {2.5, 1} is kept.
            if (pen.getDashCap() == 2) {
                int summDashesInt = (int) summDashes;
                if (DefaultValues.compareDouble((double) summDashes, (double) summDashesInt) == 0) {
                    path.resetPath();
                }
            }
        }
        return path;
    }

    /**
     * Splits the path into figures and replaces too thin figures with flat ones.
     *
     * @param origin Path to split.
     * @return Path with replaced figures, or the origin if nothing was replaced.
     */
    private GraphicsPath splitFigures(GraphicsPath origin) {
        // Only paths with both curves and figures are split. Otherwise the original object is
        // returned.
        if (!origin.hasCurves() || !origin.hasFigures()) {
            return origin;
        }

        GraphicsPath[] figures = origin.getSubpaths(false);

        //flattening of figures
        boolean flattened = false;
        for (int i = 0; i < figures.length; i++) {
            Ref2<GraphicsPath> figureRef = new Ref2<GraphicsPath>(figures[i]);
            if (tryReplaceFlat(figureRef)) {
                flattened = true;
                figures[i] = figureRef.value;
            }
        }

        // Returning the original when nothing changed avoids rebuilding the path.
        if (!flattened) {
            return origin;
        }

        GraphicsPath result = new GraphicsPath();
        for (GraphicsPath origFigure : figures) {
            result.addPath(origFigure, false);
        }
        return result;
    }

    private boolean tryReplaceFlat(Ref2<GraphicsPath> figureRef) {
        GraphicsPath figure = figureRef.value;
        if (!figure.hasFigures()) {
            return false;
        }

        // pt1 and pt2 span the bounding-box diagonal from (minX, maxY) to (maxX, minY).
        FloatPoint pt1 = new FloatPoint((float) figure.getBounds2D().getMinX(),
                (float) figure.getBounds2D().getMaxY());
        FloatPoint pt2 = new FloatPoint((float) figure.getBounds2D().getMaxX(),
                (float) figure.getBounds2D().getMinY());
        FloatPoint ptA = figure.getPoints()[0];
        FloatPoint ptB = figure.getLastPoint();
        boolean isClosed = (figure.getPointTypes()[figure.getPointTypes().length - 1] & 0x80)
                != 0;

        GraphicsPath figCopy = (GraphicsPath) figure.deepClone();
        double pointsAngle = PointMath.angle(pt1, pt2);
        double angleTolerance = 0.0175f;

        // Only boxes whose diagonal angle lies within 0.0175 rad (about 1°) of 0 or ±π/2 are
        // candidates, which means near-degenerate boxes.
        if ((pointsAngle <= angleTolerance && pointsAngle >= -angleTolerance)
                || Math.abs(pointsAngle - Math.PI / 2) <= angleTolerance
                || Math.abs(pointsAngle + Math.PI / 2) <= angleTolerance) {
            Matrix2 rotateMatrix = new Matrix2();
            // rotate takes degrees, hence the conversion.
            rotateMatrix.rotate(-(float) Math.toDegrees(pointsAngle));
            // Rotate about zero.
            figCopy.transform(rotateMatrix);

            // Is the figure too thin?
            figCopy.transform(graphics.getTransformState());
            // Thinness is measured after the graphics transform, so the 1.5 limit is in device
            // units.
            RectangleF2 bounds = new RectangleF2(
                    (float) figCopy.getBounds2D().getMinX(),
                    (float) figCopy.getBounds2D().getMinY(),
                    (float) figCopy.getBounds2D().getWidth(),
                    (float) figCopy.getBounds2D().getHeight());

            // Figure is flat enough?
            if (bounds.getWidth() < 1.5f || bounds.getHeight() < 1.5f) {
                figureRef.value = buildFlatPath(pt1, pt2, ptA, ptB, isClosed);
                return true;
            }
        }

        return false;
    }

    private static boolean hasSelfIntersection(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points.length; j++) {
                // Adjacent edges, including the closing edge from n−1 to 0, are skipped. Every
                // non-adjacent pair is tested twice.
                if (i != j && i != j + 1 && i != j - 1) {
                    int next = (i < points.length - 1) ? i + 1 : 0;
                    int nextJ = (j < points.length - 1) ? j + 1 : 0;
                    if (i != nextJ && j != next) {
                        FloatPoint intersection = PointMath.intersect(points[i], points[next], points[j], points[nextJ]);
                        if (intersection != null && PointMath.isBetween(points[i], points[next], intersection)
                                && PointMath.isBetween(points[j], points[nextJ], intersection)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    private static FloatPoint offsetCorner(FloatPoint p1, FloatPoint p2, FloatPoint p3, float radius, boolean flip) {
	    double angle1 = PointMath.angle(p1, p2);
	    double angle2 = PointMath.angle(p2, p3);
	    // Both angles are brought into [0, 2π) before the turn is computed.
	    if (angle1 < 0) angle1 += Math.PI * 2;
	    if (angle2 < 0) angle2 += Math.PI * 2;
	    double diff = Math.PI - angle2 + angle1;
	    // cos(π/2 − x) equals sin x, so delta = (r/2) / sin(diff/2). Example: angle1 0 and angle2
	    // π/2 give diff π/2 and delta ≈ 0.707 r, which is 2.83 for r = 4.
	    double delta = (radius / 2) / Math.cos(Math.PI / 2 - diff / 2);
	    if (flip) delta = -delta;
	    return PointMath.polarOffset(p2, angle1 - diff / 2, delta);
    }

    private static GraphicsPath roundCorners(GraphicsPath gpath, float radius) {
        // For 1 pixel or smaller - leave unchanged
        if (radius <= 1 || gpath.getPointCount() < 3 || gpath.hasOpenFigure() || gpath.hasFigures())
            return gpath;

        FloatPoint[] points = gpath.getPoints();
        byte[] types = gpath.getPointTypes();

        if (hasSelfIntersection(points))
            return gpath;

        // Generate two sets of points, inner and outer
        FloatPoint[] innerPoints = new FloatPoint[points.length];
        byte[] innerTypes = new byte[types.length];

        for (int i = 0; i < innerPoints.length; i++) {
            int iPrev = (i > 0) ? i - 1 : innerPoints.length - 1;
            int iNext = (i < innerPoints.length - 1) ? i + 1 : 0;
            // Every vertex moves by the same radius. Which side is inside depends on winding, so
            // it is decided by the perimeter below.
            innerPoints[i] = offsetCorner(points[iPrev], points[i], points[iNext], radius, true);
            innerTypes[i] = types[i];
        }

        double originalPerimeter = PointMath.pathLength(points, 0, points.length) +
                PointMath.distance(points[points.length - 1], points[0]);

        double innerPerimeter = PointMath.pathLength(innerPoints, 0, innerPoints.length) +
                PointMath.distance(innerPoints[innerPoints.length - 1], innerPoints[0]);

        GraphicsPath resultPath;

        // A smaller perimeter marks the inward offset. Otherwise the points are rebuilt with flip
        // false.
        if (innerPerimeter < originalPerimeter) {
            resultPath = new GraphicsPath(innerPoints, innerTypes);
        } else {
            for (int i = 0; i < innerPoints.length; i++) { // Generate again, but with outer points
                int iPrev = (i > 0) ? i - 1 : innerPoints.length - 1;
                int iNext = (i < innerPoints.length - 1) ? i + 1 : 0;
                innerPoints[i] = offsetCorner(points[iPrev], points[i], points[iNext], radius, false);
            }
            resultPath = new GraphicsPath(innerPoints, innerTypes);
        }

        return resultPath;
    }

    private static GraphicsPath buildFlatPath(FloatPoint pt1, FloatPoint pt2, FloatPoint ptA, FloatPoint ptB, boolean isClosed) {
        // ptA and ptB are projected onto the diagonal through points 10 units away along its
        // normal.
        double angle = PointMath.angle(pt1, pt2) + Math.PI / 2;
        FloatPoint pointC = PointMath.polarOffset(ptA, angle, 10);
        FloatPoint pointD = PointMath.polarOffset(ptB, angle, 10);

        FloatPoint pointR = PointMath.intersect(pt1, pt2, ptA, pointC);
        FloatPoint pointS = PointMath.intersect(pt1, pt2, ptB, pointD);

        // The flat figure runs from the projection of ptA through pt1 and pt2 to the projection of
        // ptB. It is closed only if the original figure was.
        GraphicsPath flat = new GraphicsPath();
        flat.addLine(pointR, pt1);
        flat.addLine(pt1, pt2);
        flat.addLine(pt2, pointS);
        if (isClosed) {
            flat.closeLastFigure();
        }

        return flat;
    }

    /**
     * Fill shape with brush
     *
     * @param brush The Brush2 that determines the color of the fill.
     * @param shape The shape to fill.
     */
    void fillWithBrush(Brush2 brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }

        if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        Shape clip = graphics.getGraphics2D().getClip();
        Matrix2 brushMatrix = brush.getTransform();
        Shape path = ShapeUtils.toShape(shape);
        Matrix2 state = graphics.getTransformState();
        graphics.getMatrixState();

        // transform stays null unless simple interpolation is active. The Graphics2D transform is
        // then cleared and restored only in that case.
        AffineTransform transform = null;

        // Check simple interpolation first
        if (graphics.hasSimpleInterpolation()) {
            // Apply transformation to the path.
            transform = graphics.getGraphics2D().getTransform();

            AffineTransform renderTransform = graphics.getRenderTransform();
            if (!transform.isIdentity()) {
                renderTransform = (AffineTransform) renderTransform.clone();
                // The path is brought fully into device space, so the Graphics2D must run with
                // identity while filling.
                renderTransform.preConcatenate(transform);
            }

            Rectangle2D bounds2D = path.getBounds2D();

            int x = (int) bounds2D.getX();
            int y = (int) bounds2D.getY();

            boolean isRoundX = DefaultValues.compareDouble((float) bounds2D.getX(), (float) x) == 0;
            boolean isRoundY = DefaultValues.compareDouble((float) bounds2D.getY(), (float) y) == 0;

            if (renderTransform.isIdentity() && brush instanceof SolidBrush2) {
                if (graphics.getAntialiasing() != 4 && graphics.getAntialiasing() == 2) {
                }
            } else if (brush instanceof TextureBrush && !((TextureBrush) brush).isTransformed()) {
                // Align the path to device pixels when the page unit is not the default one.
                if (!DefaultValues.isDefaultInterpolation(graphics.getPageUnit())) {
                    // The path is scaled to page units, transformed, rounded up with ceil, then
                    // mapped back. Example: dpiMult 2 turns 5.3 into 2.65, then 3, then 6.
                    float dpiMult = (float) DefaultValues.scaleFor(1,
                            graphics.getPageUnit(), 1.0);

                    GraphicsPath pathCopy = ShapeUtils.toGraphicsPath(path);
                    Matrix2 matrixScaleWorldToPage
                            = new Matrix2(1 / dpiMult, 0, 0, 1 / dpiMult, 0, 0);
                    pathCopy.transform(matrixScaleWorldToPage);
                    Matrix2 transformState = graphics.getTransformState();
                    if (transformState.isNonIdentity()) {
                        pathCopy.transform(graphics.getTransformState());
                    }

                    // Align path vertexes for correct display
                    pathCopy = ceilPoints(pathCopy);
                    if (graphics.getTransformState().isNonIdentity()) {
                        Matrix2 invMatrix = graphics.getTransformState();
                        invMatrix.invert();
                        pathCopy.transform(invMatrix);
                    }

                    Matrix2 matrixScalePageToWorld
                            = new Matrix2(dpiMult, 0, 0, dpiMult, 0, 0);
                    pathCopy.transform(matrixScalePageToWorld);
                    path = ShapeUtils.toShape(pathCopy);
                }

                boolean intPart = bounds2D.getX() != (float) x || bounds2D.getY() != (float) y;
                // A fractional origin is moved to the nearest whole unit. Examples: 10.3 shifts by
                // −0.3 and 10.6 by +0.4.
                double diffX = (double) Math.round(bounds2D.getX()) - (double) bounds2D.getX();
                double diffY = (double) Math.round(bounds2D.getY()) - (double) bounds2D.getY();

                if (intPart && renderTransform.isIdentity()) {
                    AffineTransform translateFractional = AffineTransform.getTranslateInstance(
                            diffX / renderTransform.getScaleX(), diffY / renderTransform.getScaleY()
                    );
                    path = translateFractional.createTransformedShape(path);
                }
            }
            path = transformShape(path, renderTransform);
        } else {
            AffineTransform renderingTransform = graphics.getRenderTransform();
            if (!renderingTransform.isIdentity()) {
                path = renderingTransform.createTransformedShape(path);
            }

            if ((brush instanceof ImageBrush)
                    && (((ImageBrush) brush).getWrapMode() == 4)
                    && (graphics.getWidth() == 4)) {
                ((ImageBrush) brush).setCompositeMode(graphics.getWidth());
            }
        }

        // Disable transform.
        if (transform != null) {
            graphics.getGraphics2D().setTransform(Matrix2.IDENTITY.toAffine());
        }

        try {
            fillShape(brush, path);
        } finally {
            // Restore transform.
            if (transform != null) {
                graphics.getGraphics2D().setTransform(transform);
            }

            // Restore transform.
            if (state != null) {
                // Transform state, clip and brush matrix are restored even when fillShape throws.
                graphics.setTransformState(state);
            }

            // Restore clip.
            graphics.getGraphics2D().setClip(clip);

            // Restore Brush2 matrix.
            if (brushMatrix != null && !brushMatrix.equals(brush.getTransform())) {
                brush.setTransform(brushMatrix);
            }
        }
    }

    /**
     * Minimum point count for strokePath to try splitFigures.
     */
    private static final int FLATTEN_CAPACITY = 3;

    private GraphicsPath ceilPoints(GraphicsPath path) {
        FloatPoint[] pathPoints = path.getPoints();
        byte[] types = path.getPointTypes();

        // Each coordinate is rounded up. Example: (2.1, −0.5) becomes (3, −0).
        for (int i = 0; i < types.length; i++) {
            pathPoints[i] = new FloatPoint((float) Math.ceil(pathPoints[i].getX()),
                    (float) Math.ceil(pathPoints[i].getY()));
        }

        return new GraphicsPath(pathPoints, types);
    }

    /**
     * Fills the interior of a Shape using a Brush2. Must be already transformed with graphics matrixState.
     *
     * @param shape The Shape to fill.
     */
    private void fillOnGraphics(Shape shape) {
        int pixelOffset = graphics.getWidth();
        int smoothingMode = graphics.getAntialiasing();

        // When graphics.getWidth() is 0, 1 or 3 and antialiasing is 4 or 2, the shape is shifted
        // by the shared offset (0.5, 0.5). That transform is never modified in this class.
        if ((pixelOffset == 0 || pixelOffset == 3 || pixelOffset == 1)
                && (smoothingMode == 4 || smoothingMode == 2)) {
            shape = offset.createTransformedShape(shape);
        }

        graphics.getGraphics2D().fill(shape);
    }
}
