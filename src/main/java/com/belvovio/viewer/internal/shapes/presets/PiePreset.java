/*
 * Builds a four-point closed outline: bottom-left corner, two points on the top edge, and the
 * bottom-right corner. The top points are set independently by adj1 and adj2, both pinned to
 * 0..maximumValue. maximumValue depends on width against min(height, width). The attached
 * rectangle is inset from the left, top and right by amounts taken from the same clamped values.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PiePreset extends PresetGeometry {
    public PiePreset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
        defs.addAdjust("adj1", 25000.0);
        defs.addAdjust("adj2", 25000.0);
    }

    @Override
    public ShapePath buildPath() {
        // Both adjust values share this one bound, so raising the width relative to the height
        // raises how far either may go.
        double maximumValue = scaleBy(50000.0, getContext().getSize().getWidth(), MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()));
        double adjust1 = clampValue(0.0, getAdjustValues().getValue("adj1"), maximumValue);
        double adjust2 = clampValue(0.0, getAdjustValues().getValue("adj2"), maximumValue);

        double formula3 = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust1, 200000.0);

        // formula5 from adj1 is the top-left x measured from the left edge. formula6 from adj2 is
        // measured back from the right edge to give formula7.
        double formula5 = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust1, 100000.0);
        double formula6 = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()), adjust2, 100000.0);

        double formula7 = addSubtract(getContext().getSize().getWidth(), 0.0, formula6);

        double formula9 = addDivide(getContext().getSize().getWidth(), formula7, 2.0);

        double left = scaleBy(getContext().getSize().getWidth() / 3.0, adjust1, maximumValue);
        // The rectangle's top follows the larger of the two clamped values: with 25000 and 40000
        // it uses 40000.
        double top = MathUtils.maxDouble(adjust1, adjust2);
        double top2 = scaleBy(getContext().getSize().getHeight() / 3.0, top, maximumValue);
        double right = scaleBy(getContext().getSize().getWidth() / 3.0, adjust2, maximumValue);
        // right2 mirrors the adj2-based inset from the right edge, matching how formula7 is placed
        // on the outline.
        double right2 = addSubtract(getContext().getSize().getWidth(), 0.0, right);

        ShapePath path = new ShapePath(getContext());
        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(0.0, getContext().getSize().getHeight());
        path.lineTo(formula5, 0.0);
        path.lineTo(formula7, 0.0);
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());

        path.close();
        path.addRectangle(new RectangleBounds(left, top2, right2, getContext().getSize().getHeight()));
        return path;
    }
}
