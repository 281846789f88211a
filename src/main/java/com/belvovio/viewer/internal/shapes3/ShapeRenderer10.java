/*
 * Draws one small marker symbol for a chart series item onto the render context's graphics. The
 * constructor takes the marker size and symbol from the element or, failing that, from the series
 * marker. applyTransform then derives a missing size, clamps it to the parent's smaller side and
 * sets maxWidth. prepareRender resolves stroke and fill formats, falling back to the parent
 * item's, and dispatches on resolveShapeType to a draw method that builds a GraphicsPath for
 * paintPath. applyTransform must run before prepareRender, since maxWidth starts at 0 and caps
 * every stroke width.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.I.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.I.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.I.RectangleF2;

class ShapeRenderer10 extends LayoutNode2
{
    private final ChartSeries context;
    private LineStyle element;
    private float maxWidth;
    /**
     * Side length of the square marker; 0 means unset until applyTransform derives it, after which
     * it is also clamped to the parent's smaller side.
     */
    private int lineSize;
    /**
     * Symbol code; -1 defers to toShapeType in resolveShapeType.
     */
    private int shapeType;
    /**
     * When true, getDepthPriority returns a fixed 5 instead of the parent's priority.
     */
    private boolean useFixedStroke = false;

    public ShapeRenderer10(LineStyle element, ChartSeries context)
    {
        this.element = element;
        this.context = context;
        // A size of 0 on the element falls back to the series marker size, which may itself be 0
        // and so leave sizing to applyTransform.
        lineSize = this.element.getSize() != 0 ? this.element.getSize() : this.context.getSeriesFormat().getMarker().getSize();
        // A symbol of -1 on the element means the series marker symbol is used.
        shapeType = this.element.getSymbol() != -1 ? this.element.getSymbol() : this.context.getSeriesFormat().getMarker().getSymbol();
        // Fixed depth applies only outside a BaseShapeRenderer parent and when the item's line
        // fill has type 0.
        if (!TypeUtil.isInstance(getParent(), BaseShapeRenderer.class) && this.context != null
                && this.context.getItem().getFormat().getLineFormat().getFillFormat().getFillType() == 0)
        {
            useFixedStroke = true;
        }
    }

    @Override
    public int getDepthPriority()
    {
        if (useFixedStroke)
        {
            return 5;
        }
        return getParent().getDepthPriority();
    }

    @Override
    public boolean isVisible5()
    {
        // Checks the element's own symbol, not resolveShapeType, so a symbol 4 that comes from the
        // series or from toShapeType still counts as visible; prepareRender then draws nothing for
        // it.
        return ((element.getSymbol() != 4) && super.isVisible5());
    }

    @Override
    public void setVisible(boolean value)
    {
        super.setVisible(value);
    }

    public final boolean isSizeUnset()
    {
        return lineSize == 0;
    }

    public final int getLineSize()
    {
        return lineSize;
    }

    public final int resolveShapeType()
    {
        // toShapeType is reached only when neither the element nor the series marker gave a
        // symbol; it is seeded with the owner series index, so series with different indexes may
        // get different shapes.
        return shapeType != -1 ? shapeType : toShapeType(context.getItem().getOwnerSeries().getIndex());
    }

    @Override
    protected void applyTransform(FloatSize parentSize)
    {
        // Cap for the marker size: the smaller side of the parent, converted to int.
        int upct = TypeUtil.toInt(MathUtils.minFloat(parentSize.getHeight(), parentSize.getWidth()), 13);

        if (isSizeUnset())
        {
            // Without an explicit size, the marker scales from the item's line width.
            double basis = context.getItem().getFormat().getLineFormat().getWidth();
            if (DoubleHelper.isNaN(basis))
            {
                // A NaN line width falls back to a chart-derived value from ShapeRenderer5.
                basis = ShapeRenderer5.calculateLetterSpacing(context.getItem().getChart());
            }

            // Twice the basis plus 3; for example, a line width of 2.0 gives 4 + 3 = 7.
            lineSize = TypeUtil.toInt(basis * 2.0, 14) + 3;
        }

        // The clamp applies to explicit sizes too: a 5 by 20 parent limits a size of 7 to 5.
        // Because the field is overwritten here, a later call no longer treats the size as unset.
        lineSize = MathUtils.minInt(lineSize, upct);
        setWidth(lineSize);
        setHeight(lineSize);

        // Inside a BaseShapeRenderer, strokes are capped at three quarters of the marker height (a
        // height of 8 gives 6); elsewhere the cap is a fixed 1584.
        if (TypeUtil.isInstance(getParent(), BaseShapeRenderer.class))
        {
            maxWidth = getHeight46() - (getHeight46() / 4.0f);
        }
        else
        {
            maxWidth = 1584.0f;
        }
    }

    @Override
    protected void prepareRender()
    {
        // Bounds of the enclosing group, used as the bounds override while drawing.
        RectangleF2 effectiveBounds = new RectangleF2(getGroupAncestor().getAbsoluteX(), getGroupAncestor().getAbsoluteY(),
                getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());
        // The binder is attached with a copy of the group bounds and detached in the finally
        // block, so the override ends even when a draw method throws.
        ShapeGroupBinder boundsOverride = new ShapeGroupBinder(context.getRenderContext());
        boundsOverride.reattach(effectiveBounds.copy());
        try
        {
            DefaultBlock strokeFormat = (DefaultBlock) element.getFormat().getLineFormat();
            FillFormat3 shapeFormat = (FillFormat3) element.getFormat().getAreaFill();

            // Fill type -1 on the element's line means inherit, so the parent item's line format
            // is used instead.
            if (strokeFormat.getFillFormat().getFillType() == -1)
            {
                strokeFormat = (DefaultBlock) context.getItem().getParentItem().getFormat().getLineFormat();
            }

            // The area fill is inherited from the parent item in the same way.
            if (shapeFormat.getFillType() == -1)
            {
                shapeFormat = (FillFormat3) context.getItem().getParentItem().getFormat().getAreaFill();
            }

            // Types 5 and 7 both draw a square; 4 and any other unlisted value draw nothing.
            switch (resolveShapeType())
            {
                case 0:
                    drawOutline(shapeFormat, strokeFormat);
                    break;
                case 1:
                    drawArcUp(shapeFormat, strokeFormat);
                    break;
                case 2:
                    drawCornerLines(shapeFormat, strokeFormat);
                    break;
                case 3:
                    drawArcRotated(shapeFormat, strokeFormat);
                    break;
                case 5:
                    drawSquare(shapeFormat, strokeFormat);
                    break;
                case 6:
                    drawTwoBars(shapeFormat, strokeFormat);
                    break;
                case 7:
                    drawSquare(shapeFormat, strokeFormat);
                    break;
                case 8:
                    drawHatchedBox(shapeFormat, strokeFormat);
                    break;
                case 9:
                    drawTriangleLeft(shapeFormat, strokeFormat);
                    break;
                case 10:
                    drawDoubleDiagonal(shapeFormat, strokeFormat);
                    break;
            }
        }
        finally
        {
            boundsOverride.detachFromOwner();
        }
    }

    private void drawCornerLines(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        GraphicsPath cornerPath = new GraphicsPath();
        // The points are left-middle, top-middle, right-middle and bottom-middle, which
        // connectPoints closes into a diamond inside the lineSize square.
        FloatPoint[] pattern = new FloatPoint[]{new FloatPoint(getAbsoluteX(), getCenter().getY()),
                new FloatPoint(getCenter().getX(), getAbsoluteY()),
                new FloatPoint(getAbsoluteX() + lineSize, getCenter().getY()),
                new FloatPoint(getCenter().getX(), getAbsoluteY() + lineSize)
        };

        connectPoints(cornerPath, pattern);
        paintPath(shapeFormat, strokeFormat, cornerPath);
    }

    private void drawTriangleLeft(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        GraphicsPath trianglePath = new GraphicsPath();
        // The apex sits at the top centre and the base runs along the bottom edge, giving an
        // upward triangle.
        FloatPoint[] pattern = new FloatPoint[]{new FloatPoint(getCenter().getX(), getAbsoluteY()),
                new FloatPoint(getAbsoluteX() + lineSize, getAbsoluteY() + lineSize),
                new FloatPoint(getAbsoluteX(), getAbsoluteY() + lineSize)
        };

        connectPoints(trianglePath, pattern);
        paintPath(shapeFormat, strokeFormat, trianglePath);
    }

    private void drawSquare(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        GraphicsPath squarePath = new GraphicsPath();
        // The corners run clockwise from top-right; connectPoints adds the closing edge back to
        // the first one.
        FloatPoint[] pattern = new FloatPoint[]{new FloatPoint(getAbsoluteX() + lineSize, getAbsoluteY()),
                new FloatPoint(getAbsoluteX() + lineSize, getAbsoluteY() + lineSize),
                new FloatPoint(getAbsoluteX(), getAbsoluteY() + lineSize),
                new FloatPoint(getAbsoluteX(), getAbsoluteY())
        };

        connectPoints(squarePath, pattern);
        paintPath(shapeFormat, strokeFormat, squarePath);
    }

    private void drawOutline(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        GraphicsPath outlinePath = new GraphicsPath();
        // Uses the node's bounds rather than lineSize, so it follows the width and height set in
        // applyTransform.
        outlinePath.addRect(getBounds().copy());
        paintPath(shapeFormat, strokeFormat, outlinePath);
    }

    private void drawDoubleDiagonal(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        // The shadow is painted before the path, so the lines are drawn over it.
        prepareStroke(shapeFormat, strokeFormat);
        GraphicsPath diagonalPath = new GraphicsPath();
        diagonalPath.addLine(new FloatPoint(getAbsoluteX(), getAbsoluteY()), new FloatPoint(getAbsoluteX() + lineSize,
                getAbsoluteY() + lineSize));
        // A new subpath keeps the two diagonals separate instead of joining the end of the first
        // to the start of the second, so they form an X.
        diagonalPath.startNewSubpath();
        diagonalPath.addLine(new FloatPoint(getAbsoluteX() + lineSize, getAbsoluteY()),
                new FloatPoint(getAbsoluteX(), getAbsoluteY() + lineSize));
        paintPath(shapeFormat, strokeFormat, diagonalPath);
    }

    private void drawTwoBars(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        prepareStroke(shapeFormat, strokeFormat);
        GraphicsPath dashPath = new GraphicsPath();
        // A vertical and then a horizontal line through the centre, giving a plus sign.
        dashPath.addLine(new FloatPoint(getCenter().getX(), getAbsoluteY()),
                new FloatPoint(getCenter().getX(), getAbsoluteY() + lineSize));
        dashPath.startNewSubpath();
        dashPath.addLine(new FloatPoint(getAbsoluteX(), getCenter().getY()),
                new FloatPoint(getAbsoluteX() + lineSize, getCenter().getY()));
        paintPath(shapeFormat, strokeFormat, dashPath);
    }

    private void drawArcUp(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        GraphicsPath arcPath = new GraphicsPath();
        // The node's bounds lifted by width / 2.5; a width of 10 moves the rectangle up by 4.
        arcPath.addRectangle(RectangleF2.offset(getBounds().copy(), 0, -getBounds().getWidth() / 2.5f).copy().copy());
        paintPath(shapeFormat, strokeFormat, arcPath);
    }

    private void drawArcRotated(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        GraphicsPath arcPath = new GraphicsPath();
        // The same lifted rectangle, cut to its right half by starting at the centre x and halving
        // the width.
        RectangleF2 offsetBounds = RectangleF2.offset(getBounds().copy(), 0, -getBounds().getWidth() / 2.5f).copy();
        offsetBounds.setX(getCenter().getX());
        offsetBounds.setWidth(getWidth52() / 2.0f);
        arcPath.addRectangle(offsetBounds.copy());
        paintPath(shapeFormat, strokeFormat, arcPath);
    }

    private void drawHatchedBox(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        prepareStroke(shapeFormat, strokeFormat);
        GraphicsPath shiftPath = new GraphicsPath();
        shiftPath.addLine(new FloatPoint(getAbsoluteX(), getAbsoluteY()), new FloatPoint(getAbsoluteX() + lineSize,
                getAbsoluteY() + lineSize));
        shiftPath.startNewSubpath();
        // Starts at x + getWidth52 while the other lines use lineSize; the two agree once
        // applyTransform has set the width to lineSize.
        shiftPath.addLine(new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY()),
                new FloatPoint(getAbsoluteX(), getAbsoluteY() + lineSize));
        shiftPath.startNewSubpath();
        // The third line is the vertical through the centre, crossing the X.
        shiftPath.addLine(new FloatPoint(getCenter().getX(), getAbsoluteY()),
                new FloatPoint(getCenter().getX(), getAbsoluteY() + lineSize));
        paintPath(shapeFormat, strokeFormat, shiftPath);
    }

    private void prepareStroke(FillFormat3 shapeFormat, DefaultBlock strokeFormat)
    {
        // The caps are changed on the passed format object itself, so paintPath, which receives
        // the same object, sees them too.
        strokeFormat.setCapStyle((byte) 2);
        strokeFormat.setBeginCap((byte) 0);
        // The shadow stroke is a separate DefaultBlock built from strokeFormat; its width comes
        // from the effective data and is capped at maxWidth.
        DefaultBlock shadowStroke = new DefaultBlock(strokeFormat);
        ArgbColor rendererColor = ArgbColor.empty.duplicate();
        shadowStroke.setWidth(strokeFormat.getEffectiveData().getWidth());
        if (shadowStroke.getWidth() > maxWidth)
        {
            shadowStroke.setWidth(maxWidth);
        }

        // The shadow colour is the pattern foreground only for fill type 3; otherwise it stays the
        // empty colour.
        if (shapeFormat.getFillType() == 3)
        {
            ((ColorFormat) shapeFormat.getPatternFill().getForegroundColor()).getColorValue().copyTo(rendererColor);
        }

        // Paints onto the group ancestor's canvas over the marker's own rectangle.
        ShapeRenderer5.renderShadow(rendererColor.duplicate(), ArgbColor.empty.duplicate(),
                getGroupAncestor().getCanvas(), new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth52(),
                        getHeight46()), shadowStroke, shapeFormat, null);
    }

    private void paintPath(FillFormat3 shapeFormat, DefaultBlock strokeFormat, GraphicsPath graphicsPath)
    {
        // The pen width comes from the stroke's effective data and is then capped at maxWidth
        // below.
        LineFormat2 measure = ShapeRenderer5.createMeasure(context.getStrokeColor().duplicate(), strokeFormat,
                context.getRenderContext(), (float) strokeFormat.getEffectiveData().getWidth());
        measure.paint = ShapeRenderer5.createPaintBrush(context.getStrokeColor().duplicate(), (LineFillFormat) strokeFormat.getFillFormat(), context.getRenderContext(), 1.0f, graphicsPath);

        if (measure.getWidth() > maxWidth)
        {
            measure.setWidth(maxWidth);
        }

        // The fill brush is built from the item's fill colour and shapeFormat over the same path
        // as the pen's paint.
        DrawState brush = ShapeRenderer5.createBrush(context.getItem().getFillColor().duplicate(), shapeFormat, context.getRenderContext(), 1.0f, graphicsPath);
        context.getRenderContext().getGraphics().drawPath(graphicsPath, measure, brush);
    }

    private static void connectPoints(GraphicsPath graphicsPath, FloatPoint[] trianglePoint)
    {
        // Walks the points in pairs and wraps back to the first, so n points give n segments; for
        // example, 4 points give 0-1, 1-2, 2-3 and 3-0. The array must not be empty.
        FloatPoint curVertex = trianglePoint[0].copy();
        for (int i = 1; i < trianglePoint.length + 1; i++)
        {
            FloatPoint nextVertex = i == trianglePoint.length ? trianglePoint[0].copy() : trianglePoint[i].copy();
            graphicsPath.addLine(curVertex.copy(), nextVertex.copy());

            // Copying into curVertex instead of reassigning it leaves the array's points
            // untouched, because curVertex is itself a copy.
            nextVertex.copyTo(curVertex);
        }
    }

    // Picks a shape type from an index when the marker has no symbol of its own.
    static int toShapeType(long seed)
    {
        // The low 32 bits of the seed modulo 9, plus 2, always land in 2 to 10. Seed 0 gives case
        // 2 and shape 2; seed 10 gives 10 % 9 = 1, then case 3 and shape 7. Nine consecutive
        // indexes cycle through nine distinct shapes.
        switch ((int) (((seed & 0xffffffffL) % 9L & 0xffffffffL & 0xffffffffL) + 2L & 0xffffffffL))
        {
            case 2:
                return 2;
            case 3:
                return 7;
            case 4:
                return 9;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7:
                return 0;
            case 8:
                return 6;
            case 9:
                return 3;
            case 10:
                return 1;
            default:
                return 4;
        }
    }
}
