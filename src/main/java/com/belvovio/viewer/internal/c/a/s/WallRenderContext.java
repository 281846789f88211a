package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

/**
 * The wall context.
 */
class WallRenderContext {
    /**
     * The layout.
     */
    protected ChartLayout3 layout;
    /**
     * The node.
     */
    protected BorderNode node;
    /**
     * The top left x-axis
     */
    private float x;

    /**
     * The top left y-axis.
     */
    private float y;

    /**
     * The width.
     */
    private float width;

    /**
     * The height.
     */
    private float height;

    /**
     * The 3D depth.
     */
    private float depth;

    /**
     * The min x-axis
     */
    private float minX;

    /**
     * The min y-axis.
     */
    private float minY;

    /**
     * The max x-axis
     */
    private float maxX;

    /**
     * Left point in pixels.
     */
    private float left;

    /**
     * Top point in pixels.
     */
    private float top;

    /**
     * Right point in pixels.
     */
    private float right;

    /**
     * Bottom point in pixels.
     */
    private float bottom;

    /**
     * Initializes a new instance of the WallRenderContext class.
     *
     * @param layout The layout.
     * @param node   The node.
     */
    public WallRenderContext(final ChartLayout3 layout, final BorderNode node) {
        this.layout = layout;
        this.node = node;
    }

    /**
     * The top left x-axis.
     */
    final float getX() {
        return x;
    }

    final void setX(float value) {
        x = value;
    }

    /**
     * The top left y-axis.
     */
    final float getY() {
        return y;
    }

    final void setY(float value) {
        y = value;
    }

    /**
     * Gets the width.
     */
    final float getWidth() {
        return width;
    }

    /**
     * Sets the width.
     */
    final void setWidth(float value) {
        width = value;
    }

    /**
     * Gets the height.
     */
    final float getHeight() {
        return height;
    }

    /**
     * Sets the height.
     */
    final void setHeight(float value) {
        height = value;
    }

    /**
     * The center x-axis.
     */
    final float getCenterX() {
        // Example: x = 10 with a width of 80 gives a center of 50.
        return getX() + (getWidth() / 2f);
    }

    /**
     * The 3D depth (graphics units).
     */
    final float getDepth() {
        return depth;
    }

    final void setDepth(float value) {
        depth = value;
    }

    /**
     * Computes the maximum allowable bar size.
     *
     * @param vertical True if vertical.
     * @param count    The elements on an axis.
     * @param gapRound The gap.
     * @return The bar size.
     */
    final float computeBarSize(boolean vertical, int count, int gapRound) {
        // The scale is read as an unsigned 16-bit percentage. For example, 150 gives 1.5, so with
        // a width of 300, a count of 3 and a gap of 2, the bar size is 100 / 3.5 ≈ 28.6. A count
        // of 0 does not throw, because float division yields Infinity or NaN.
        float xFactor = (((layout.getChartElement().getTextStyle().getFontSet().getFont(0).getMetrics().getScaleX() & 0xffff) / 100f));
        float elemSize;
        if (vertical) {
            elemSize = getHeight() / count;
        } else {
            elemSize = getWidth() / count;
        }

        return elemSize / (gapRound + xFactor);
    }

    final float getScaledDepth() {
        // The same unsigned percentage is applied to the Y scale. For example, a depth of 60 with
        // a Y scale of 50 gives 60 / 1.5 = 40.
        float yFactor = (((layout.getChartElement().getTextStyle().getFontSet().getFont(0).getMetrics().getScaleY() & 0xffff) / 100f));
        return getDepth() / (1f + yFactor);
    }

    /**
     * Renders the wall background.
     *
     * @param path Path.
     */
    final void renderBackground(GraphicsPath path) {
        ArgbColor col = ArgbColor.empty;
        // Only the chart's own border node gets color 0. Any other wall passes the empty color.
        if (node == layout.getChartElement().getBorderNode()) {
            col = layout.getChartElement().getColorAt((byte) 0);
        }

        ShapeRenderer5.renderIfVisible(col.duplicate(), ArgbColor.empty.duplicate(),
                layout, path, ((LineFormat4) node.getStyle().getLineFormat()),
                ((FillFormat3) node.getStyle().getFillFormat()),
                node.getStyle().getEffect(), 1f);

        ShapeRenderer5.renderFillOverlay(col.duplicate(), layout, path,
                ((LineFormat4) node.getStyle().getLineFormat()),
                node.getStyle().getEffect());
    }

    /**
     * Renders the wall shadow.
     *
     * @param path The path.
     * @param frac The xOffset fraction.
     */
    final void renderShadow(GraphicsPath path, float frac) {
        ShapeRenderer5.renderBackShadow(buildWallColor().duplicate().duplicate(),
                layout, path,
                ((FillFormat3) node.getStyle().getFillFormat()),
                frac,
                node.getStyle().getEffect());
    }

    /**
     * Builds picture wall color.
     *
     * @return The wall color.
     */
    protected final ArgbColor buildWallColor() {
        // Adding 1 makes the ranges below one-based. Up to 32 there is no wall color. 33–34 use
        // color 0 at luminance 0.5. 35–40 use color indices 1–6 at luminance 0.2. Anything above
        // uses color 0 at luminance 0.95. For example, a raw style of 36 becomes 37 and picks
        // color index 3. Every non-empty result is forced to alpha 255.
        final int style = layout.getChartElement().getStyle() + 1;
        ArgbColor result = ArgbColor.empty.duplicate();

        if (style <= 32) {
            result = ArgbColor.empty.duplicate();
        } else if (style <= 34) {
            result = layout.getChartElement().getColorAt((byte) 0);
            result = ShapeRenderer5.adjustLuminance(result.duplicate(), 0.5d);
            result = ArgbColor.fromArgb(255, result.duplicate());
        } else if (style <= 40) {
            result = layout.getChartElement().getColorAt((byte) (style - 34));
            result = ShapeRenderer5.adjustLuminance(result.duplicate(), 0.2d);
            result = ArgbColor.fromArgb(255, result.duplicate());
        } else {
            result = layout.getChartElement().getColorAt((byte) 0);
            result = ShapeRenderer5.adjustLuminance(result.duplicate(), 0.95d);
            result = ArgbColor.fromArgb(255, result.duplicate());
        }

        return result;
    }

    /**
     * Gets the min x-axis
     *
     * @return The min value.
     */
    public final float getMinX() {
        return minX;
    }

    /**
     * Sets the min x-axis.
     *
     * @param value The min value.
     */
    public final void setMinX(final float value) {
        minX = value;
    }

    /**
     * Gets the min y-axis.
     *
     * @return The min value.
     */
    public final float getMinY() {
        return minY;
    }

    /**
     * Sets the min y-axis.
     *
     * @param value The min value.
     */
    public final void setMinY(final float value) {
        minY = value;
    }

    /**
     * Gets the max x-axis.
     *
     * @return The maxX.
     */
    public final float getMaxX() {
        return maxX;
    }

    /**
     * Sets the max x-axis.
     *
     * @param value The max x-axis value.
     */
    public final void setMaxX(final float value) {
        maxX = value;
    }

    /**
     * Gets left point in pixels.
     */
    public final float getLeft() {
        return left;
    }

    /**
     * Sets left point in pixels.
     *
     * @param value value to set
     */
    public final void setLeft(final float value) {
        left = value;
    }

    /**
     * Gets top point in pixels.
     */
    public final float getTop() {
        return top;
    }

    /**
     * Sets top point in pixels.
     *
     * @param value value to set
     */
    public final void setTop(final float value) {
        top = value;
    }

    /**
     * Gets right point in pixels.
     */
    public final float getRight() {
        return right;
    }

    /**
     * Sets right point in pixels.
     *
     * @param value value to set
     */
    public final void setRight(final float value) {
        right = value;
    }

    /**
     * Gets bottom point in pixels.
     */
    public final float getBottom() {
        return bottom;
    }

    /**
     * Sets bottom point in pixels.
     *
     * @param value value to set
     */
    public final void setBottom(final float value) {
        bottom = value;
    }

    void renderFloor()
    {
        // Without a node there is no style to read, so nothing is drawn.
        if (node == null) {
            return;
        }

        final FillFormat3 fillFormat = (FillFormat3) node.getStyle().getFillFormat();

        // Create a whole rectangle for the back wall.
        GraphicsPath path = new GraphicsPath();
        // The rectangle spans from left/top to right/bottom. If right is less than left, or bottom
        // is less than top, the size is negative.
        path.addRectangle(new RectangleF2(getLeft(), getTop(), getRight() - getLeft(), getBottom() - getTop()));

        final DrawState drawState = ShapeRenderer5.renderOnCanvasFromUnit(
                buildWallColor().duplicate().duplicate(),
                fillFormat, layout, 1, path);

        // A mode of 0 ends drawing at this point. The later check also leaves out -1.
        if (drawState.getMode() == 0) {
            return;
        }

        float xOffs = 0;
        // The floor is shifted up by the full depth. Since this is non-zero whenever depth is
        // non-zero, that is what turns on selection below.
        float yOffs = -getDepth();
        RectangleF2 plotRect = getBounds().copy();

        // Shift the floor if we have a manual layout.
        if (!layout.getChartElement().getPlotSettings().isAutomatic()) {
            // Offset by the scaled depth of the plot.
            float percentage = ((layout.getChartElement().getPlotSettings().getPercent()
                    & 0xffff) / 100f);

            float depth = layout.getTertiaryMarkers().getScaledDepth()
                    * percentage;
            float scaleY = (((layout.getChartElement().getTextStyle().getFontSet().getFont(0).getMetrics().getScaleY() & 0xffff) / 100f));
            xOffs = -(depth + (depth * scaleY));

            // A manual layout replaces the wall bounds with the plot bounds, copied into plotRect
            // so the plot bounds stay unchanged.
            layout.getPlotBounds().copyTo(plotRect);
        }

        PresentationPainter renderer3D = layout.getRenderer3D();
        if (drawState.getMode() != 0 && drawState.getMode() != -1) {
            if (yOffs != 0) {
                // Selection is only switched on for a non-zero vertical offset.
                renderer3D.setSelected(true);
            }

            renderer3D.paintText(plotRect.copy(), drawState, null, path, yOffs, xOffs);
            // Selection is reset after every paint, so it never leaks into later drawing.
            renderer3D.setSelected(false);
        }
    }

    void renderBorder3D()
    {
        if (node == null) {
            return;
        }

        throw new NotSupportedException2("ChartWallRenderContext.DrawBorder3D");
    }

    /**
     * The rectangular bounds (graphics units).
     */
    final RectangleF2 getBounds() {
        // The rectangle extends upward from y: with y = 200 and a height of 50, it spans 150 to
        // 200.
        return new RectangleF2(getX(), getY() - getHeight(), getWidth(), getHeight());
    }
}
