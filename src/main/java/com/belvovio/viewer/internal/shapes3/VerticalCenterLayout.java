package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

/**
 * Layout node that draws a symbol and vertically centers it against its nested content.
 */
final class VerticalCenterLayout extends ShapeNode {
    /**
     * Assigned only in computeBounds, so paint must not run before bounds are computed.
     */
    private LayoutProvider<Vector32> pageTarget;
    private final BorderBox measureState;
    private float verticalOffset;

    /**
     * Initializes a new layout node.
     *
     * @param element Source element.
     * @param provider Data provider.
     * @param formattedText Text state copied for measuring.
     */
    public VerticalCenterLayout(CombiningDiacritic element, DataProvider provider, BorderBox formattedText) {
        super(element, provider);
        // Private measuring state; computeBounds reads its lineWidth when creating the symbol
        // layout.
        measureState = new BorderBox();
        formattedText.copyTo(measureState);
        setDisplayLatex(element.getElement(), formattedText.duplicate());
    }

    /**
     * Gets the source element.
     *
     * @return Source element.
     */
    public final CombiningDiacritic getHost() {
        return (CombiningDiacritic) element;
    }

    /**
     * Paints the symbol and the nested content.
     *
     * @param graphics Target graphics.
     */
    @Override
    public void paint(StyleBinding graphics) {
        Graphics2 g = graphics.primary;
        TransformablePaint[] component = {null};

        // tryGetFill writes through the one-slot array; a false result replaces the fill with
        // graphics.secondary.
        boolean noParentInheritedFill = !getData().tryGetFill(getHost(), childrenView.get_Item(0), component);
        TransformablePaint color = component[0];
        if (noParentInheritedFill) {
            color = graphics.secondary;
        }

        // The translation is undone in finally, so the offset never reaches super.paint or later
        // drawing, even if drawing the symbol throws.
        Disposable restore = new StateRestorer(g);
        try {
            g.translateTransform(verticalOffset, 0f);
            pageTarget.draw(g, color);
        } finally {
            if (restore != null) {
                restore.dispose();
            }
        }

        // Nested content is painted after the symbol with a copy of the binding and no symbol
        // offset.
        super.paint(graphics.copy());
    }

    /**
     * Calculates display bounds for nested content and the enclosing symbol.
     *
     * @param layout Available layout size.
     * @return Display bounds.
     */
    @Override
    protected ShapeAdjust computeBounds(PointF2 layout) {
        ShapeNode container = childrenView.get_Item(0);
        ShapeAdjust textBounds = container.getBounds().copy();

        float font = textBounds.scale;
        pageTarget = getData().getDefaultStyle().createLayout(getHost().getMark(), measureState.lineWidth, font);

        Vector32 size = pageTarget.getLayout().copy();
        // The block is never smaller than the content scale. Example: font 20 and size.x 12 give
        // blockHeight 20 and an offset of (20 - 12) / 2 = 4; if size.x is 25 the offset is 0.
        float blockHeight = MathUtils.max(font, size.x);
        verticalOffset = (blockHeight - size.x) / 2f;
        float marginTop = size.z;
        // The nested content starts below the symbol's size.z extent, and the same amount is added
        // to the result position.
        container.setLocationXY(0f, marginTop);

        ShapeAdjust result = textBounds.copy();
        result.position.x += marginTop;
        result.scale = blockHeight;
        return result;
    }
}
