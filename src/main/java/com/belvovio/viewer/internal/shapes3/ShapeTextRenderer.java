/*
 * Lays out two axis children and a '/' glyph between them, then paints the glyph before the base
 * shape. computeBounds must run before paint, because it creates textLayout and sets textOrigin,
 * which paint uses to translate and draw.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.engine.shapes.common.drawing.Paint2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

final class ShapeTextRenderer extends ShapeBase2 {
    private final BorderBox labelLayout = new BorderBox();
    private LayoutProvider<Vector32> textLayout;
    private PointF2 textOrigin = new PointF2();

    /**
     * Keeps its own BorderBox filled from layout, whose lineWidth later sizes the glyph, and hands
     * a duplicate to the base class.
     */
    ShapeTextRenderer(PathElement shapeGuide, DataProvider data, BorderBox layout) {
        super(shapeGuide, data, layout.duplicate());
        layout.copyTo(this.labelLayout);
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 parentSize) {
        ShapeAdjust axisXBounds = this.xAxis.getBounds().copy();
        ShapeAdjust axisYBounds = this.yAxis.getBounds().copy();
        FloatRectangle xPos = axisXBounds.position.copy();
        FloatRectangle yPos = axisYBounds.position.copy();
        RectF boundsRect = new RectF();
        boundsRect.left = this.shapeGuide.getLeftGap();
        boundsRect.top = 0.0F;
        boundsRect.right = this.shapeGuide.getRightGap();
        boundsRect.bottom = 0.0F;
        boundsRect.depth = 0.0F;
        float rectWidth = 0.0F;
        // Gaps from shapeGuide form the left and right of the box, with the other sides and the
        // width left at zero. The same inputs give both the original size and the interpolated
        // position.
        SizeOffset originalSize = BoxInterpolator.computeBounds(xPos.copy(), yPos.copy(), rectWidth, boundsRect.copy()).copy();
        FloatRectangle interpolatedPos = BoxInterpolator.interpolateBox(xPos.copy(), yPos.copy(), rectWidth, boundsRect.copy(), originalSize.copy()).copy();
        float xAxisTop = interpolatedPos.left - xPos.left - originalSize.x;
        // The glyph's size is 0.7 times the sum of both axes' left positions.
        float fontMetric = (xPos.left + yPos.left) * 0.7F;
        this.textLayout = this.getData().getGlyphFactory().createGlyph('/', this.labelLayout.lineWidth, fontMetric);
        float paddingLeft = this.shapeGuide.getSeparatorWidth();
        float textHeight = this.shapeGuide.getAxisHeight() / 2.0F;
        float bottomAnchor = xPos.getRight() - textHeight;
        // Centers the glyph horizontally in the separator gap after the x axis: with scale 40,
        // separator 20 and glyph width 8, the origin x is 40 + (20 - 8) / 2 = 46.
        this.textOrigin = new PointF2(axisXBounds.scale + (paddingLeft - this.textLayout.getLayout().x) / 2.0F, bottomAnchor);
        float newLeft = axisXBounds.scale + paddingLeft;
        float newTop = interpolatedPos.left - yPos.left + originalSize.y;
        this.xAxis.setLocationXY(0.0F, xAxisTop);
        this.yAxis.setLocationXY(newLeft, newTop);
        ShapeAdjust result = new ShapeAdjust();
        // The overall scale covers whichever reaches further, the x axis alone or the y axis
        // placed after the separator.
        result.scale = MathUtils.maxFloat(axisXBounds.scale, newLeft + axisYBounds.scale);
        interpolatedPos.copyTo(result.position);
        return result;
    }

    @Override
    public void paint(StyleBinding renderer) {
        Graphics2 graphics = renderer.primary;
        // Disposal sits in finally, so the scope ends even if drawing throws, and before the base
        // class paints.
        Disposable scope = new StateRestorer(graphics);

        try {
            graphics.translateTransform(this.textOrigin.X, this.textOrigin.Y);
            Paint2 path = this.resolveClipGeometry(renderer.secondary);
            this.textLayout.draw(graphics, path);
        } finally {
            if (scope != null) {
                scope.dispose();
            }

        }
        super.paint(renderer.copy());
    }
}
