/*
 * Lays out a large operator symbol with an optional upper and lower limit beside a base
 * expression. The constructor creates the child nodes in a fixed order: the base first, then the
 * upper limit if it is shown. The lower limit is kept in its own field. computeBounds sizes the
 * symbol, places every child, and records where the symbol goes; paint then draws the symbol at
 * that recorded offset before painting the children. Limits get a nested, smaller context derived
 * from the one passed in.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

final class FractionLayout extends ShapeNode {
    /**
     * Private copy of the caller's context; its lineWidth drives every unit-based gap in
     * computeBounds.
     */
    private final BorderBox innerContext = new BorderBox();
    /**
     * Held directly because the lower limit's index in childrenView depends on whether the upper
     * limit exists.
     */
    private ShapeNode denominatorLayout;
    /**
     * Stays null until computeBounds runs, so paint draws no symbol before the first bounds pass.
     */
    private LayoutProvider<Vector32> limitsLayout;
    /**
     * Translation applied to the symbol when painting; set in computeBounds.
     */
    private PointF2 offset = new PointF2();

    public final TableElement getFractionNode() {
        return (TableElement) node;
    }

    public FractionLayout(TableElement element, DataProvider provider, BorderBox context) {
        super(element, provider);
        context.copyTo(this.innerContext);
        this.createChild(element.getBase(), context.duplicate());
        // Limits render one nesting level deeper at 73% of the line width, so a width of 20
        // becomes 14.6.
        BorderBox limitContext = context.duplicate();
        limitContext.nestingLevel++;
        limitContext.lineWidth = 0.73F * context.lineWidth;
        limitContext.cornerRadius = 2;
        if (!element.isUpperLimitHidden()) {
            // Added right after the base so it sits at childrenView index 1, which computeBounds
            // relies on.
            this.createChild(element.getUpperLimit(), limitContext.duplicate());
        }

        if (!element.isLowerLimitHidden()) {
            this.denominatorLayout = this.createChild(element.getLowerLimit(), limitContext.duplicate());
        }

    }

    @Override
    public void paint(StyleBinding binding) {
        Graphics2 graphics = binding.primary;
        if (this.limitsLayout != null) {
            // The translation is undone in finally, so the children painted below use the
            // untranslated transform.
            Disposable restorer = new StateRestorer(graphics);

            try {
                graphics.translateTransform(this.offset.X, this.offset.Y);
                this.limitsLayout.draw(graphics, binding.secondary);
            } finally {
                if (restorer != null) {
                    restorer.dispose();
                }

            }
        }

        super.paint(binding.copy());
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 position) {
        ShapeNode base = this.childrenView.get_Item(0);
        ShapeAdjust baseBounds = base.getBounds().copy();
        // Spacing is measured in 1/96 of the line width: with lineWidth 96 a unit is 1, so gap is
        // 16 and limitGap is 26.
        float unit = this.innerContext.lineWidth / 96.0F;
        float gap = 16.0F * unit;
        float limitGap = 26.0F * unit;
        float symbolHeight;
        if (this.isIntegral()) {
            symbolHeight = 130.0F * unit;
            // An integral whose limit location is not 1, next to a MathText base, gets no gap
            // between symbol and base.
            if (this.getFractionNode().getLimitLocation() != 1 && TypeUtil.isInstance(this.getFractionNode().getBase(), MathText.class)) {
                gap = 0.0F;
            }
        } else {
            symbolHeight = 142.0F * unit;
        }

        // Rebuilt on every bounds pass from the operator character, the line width and a height of
        // 130 or 142 units.
        this.limitsLayout = this.getLayoutContext().getSymbolFactory().create(this.getFractionNode().getOperatorChar(), this.innerContext.lineWidth, symbolHeight);
        Vector32 symbol = this.limitsLayout.getLayout().copy();
        float upperHeight = 0.0F;
        if (!this.getFractionNode().isUpperLimitHidden()) {
            // The upper limit's extent plus limitGap is added to symbol.y before the extents are
            // combined, making room above.
            upperHeight = limitGap + this.childrenView.get_Item(1).getBounds().copy().position.getRight();
        }

        this.offset.X = 0.0F;
        FloatRectangle bounds = new FloatRectangle();
        // bounds combines the symbol extent, the base extent and a rectangle of symbolHeight; its
        // left then serves as the shared reference that both the symbol offset and the base's Y
        // are measured from.
        FloatRectangle.intersection(new FloatRectangle(symbol.y + upperHeight, symbol.z - symbol.y).copy(), baseBounds.position.copy()).copyTo(bounds);
        FloatRectangle.intersection(bounds.copy(), new FloatRectangle(symbolHeight, 0.0F)).copyTo(bounds);
        this.offset.Y = bounds.left - symbol.y;
        PointF2 baseLocation = new PointF2(symbol.x + gap, bounds.left - baseBounds.position.left);
        float upperX = 0.0F;
        if (!this.getFractionNode().isUpperLimitHidden()) {
            ShapeNode upper = this.childrenView.get_Item(1);
            float center;
            // An integral with limit location 1 centers the upper limit at three quarters of the
            // symbol width and the lower limit at one quarter; otherwise both are centered at
            // half. For symbol width 40 and upper width 10, the upper limit starts at 30 - 5 = 25.
            if (this.isIntegral() && this.getFractionNode().getLimitLocation() == 1) {
                center = 3.0F * symbol.x / 4.0F;
            } else {
                center = symbol.x / 2.0F;
            }

            upperX = center - upper.getBounds().scale / 2.0F;
        }

        PointF2 lowerLocation = PointF2.Zero.copy();
        if (this.denominatorLayout != null) {
            if (this.isIntegral() && this.getFractionNode().getLimitLocation() == 1) {
                lowerLocation.X = symbol.x / 4.0F;
            } else {
                lowerLocation.X = symbol.x / 2.0F;
            }

            ShapeAdjust lowerBounds = this.denominatorLayout.getBounds().copy();
            // Keeps at least 12 units below the symbol, and more when the limit's own left is
            // small: with unit 1 and left 40, the gap is max(12, 18) = 18.
            float lowerGap = MathUtils.maxFloat(12.0F * unit, 58.0F * unit - lowerBounds.position.left);
            lowerLocation.X -= lowerBounds.scale / 2.0F;
            lowerLocation.Y = this.offset.Y + symbol.z + lowerGap;
            // The lower limit's far edge, measured from bounds.left, can only widen width and
            // savedWidth, never narrow them.
            float lowerBottom = lowerLocation.Y + lowerBounds.position.getRight() - bounds.left;
            bounds.width = MathUtils.maxFloat(bounds.width, lowerBottom);
            bounds.savedWidth = MathUtils.maxFloat(bounds.savedWidth, lowerBottom);
        }

        // If either limit would start left of zero, everything moves right by that amount. For
        // example, upperX -5 and lower X 3 give a shift of -5, so the upper limit lands at 0, the
        // lower at 8, and the base and symbol move right by 5.
        float shift = MathUtils.minFloat(MathUtils.minFloat(0.0F, upperX), lowerLocation.X);
        float upperLeft = upperX - shift;
        lowerLocation.X -= shift;
        baseLocation.X -= shift;
        this.offset.X -= shift;
        if (!this.getFractionNode().isUpperLimitHidden()) {
            this.childrenView.get_Item(1).setLocation(new PointF2(upperLeft, 0.0F));
        }

        if (this.denominatorLayout != null) {
            this.denominatorLayout.setLocation(lowerLocation.copy());
        }

        base.setLocation(baseLocation.copy());
        ShapeAdjust result = new ShapeAdjust();
        bounds.copyTo(result.position);
        // The reported width ends at the base's right edge.
        result.scale = baseLocation.X + baseBounds.scale;
        return result;
    }

    /**
     * Compares against U+222B, the Unicode integral sign.
     */
    private boolean isIntegral() {
        return this.getFractionNode().getOperatorChar() == '\u222b';
    }
}
