/*
 * Renders the label shape of one chart point. It picks a layout kind from the point's context and,
 * when drawing, either adds the bounds rectangle to the path and draws it through the point, or
 * draws a glyph run, depending on the descriptor type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class ElementRenderer3 extends BaseShapeRenderer {
    private ChartPoint2 context;

    public ElementRenderer3(ChartPoint2 point) {
        context = point;
        prepareLayout(context.getData().getSeriesLabel(), context.getContext());
    }

    @Override
    public int getLayoutKind() {
        // Fallback wins over the flag: 0 when the context needs a fallback, else 2 if the flag is
        // set, else 1.
        if (needsFallback(context.getContext())) {
            return 0;
        } else if (isFlagSet()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    protected LineFormat4 getFontData() {
        return context.resolveLine();
    }

    @Override
    protected boolean isEffectivelyVisible() {
        return ElementTypeUtils.isGroupThree(context.getContext().getDescriptor().getType());
    }

    @Override
    protected void applyStyle(GraphicsPath data) {
        if (!isEffectivelyVisible()) {
            if (ElementTypeUtils.isRangeSeven(context.getContext().getDescriptor().getType())) {
                data.addShape(getBounds39().toRectangle());
            } else {
                data.addShapeOutline(getBounds39().toRectangle());
            }

            // Visibility is switched off only around the drawing calls and is set back to true
            // afterwards, whatever it was before.
            context.setVisible(false);
            context.drawPath(data);
            context.drawOutline(data);
            context.setVisible(true);
        } else {
            context.setVisible(false);
            drawGlyphRun(context.resolveLine(), context.getContext().getMirror(),
                    ArgbColor.empty.duplicate(), getHeightRatio());
            context.setVisible(true);
        }
    }
}
