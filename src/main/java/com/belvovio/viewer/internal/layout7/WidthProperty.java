/*
 * Defines the CSS "width" property. It defaults to the default keyword and accepts non-negative
 * numbers, non-negative type-5 values or the default keyword. onUnit applies the width it reads as
 * a ChartFormat fill. onShape uses it to position and scale a shape, either as a proportion of its
 * column or as an absolute value. Both handlers refresh the container before reading.
 */
package com.belvovio.viewer.internal.layout7;

final class WidthProperty extends ChildSelectorBase {
    WidthProperty() {
        super("width", false, CssValue.DEFAULT_KEYWORD, ValueMatchers.anyOf(ValueMatchers.NON_NEGATIVE_NUMBER, ValueMatchers.NON_NEGATIVE_TYPE_5, ValueMatchers.oneOf(CssValue.DEFAULT_KEYWORD)));
    }

    @Override
    final void onUnit(CssValueContainer css, ChartFormat format) {
        css.refresh();
        PreferredWidth width;
        if ((width = NodeHelper.readWidth(css)) != null)
            format.setFill(width);
    }

    @Override
    final void onShape(CssValueContainer css, ShapeNode5 shape) {
        css.refresh();
        PreferredWidth width;
        if ((width = NodeHelper.readWidth(css)) == null)
            return;
        switch (width.getType()) {
            case 1:
                return;
            case 2:
                // The nearest ancestor of type 2 must be a ColumnNode2 or the cast fails. The
                // scale percent is set first, and the left position is then the column width ×
                // factor / 100; for example, a column width of 400 with a factor of 50 gives 200.
                ColumnNode2 column = (ColumnNode2) shape.getAncestorByType(2);
                if (width.getValue() >= 0.0D) {
                    shape.getShapeProxy().getScale().setPercent(width.getValue());
                    double columnWidth = column.getColumnSettings().getWidth();
                    shape.setLeftPosition(columnWidth * shape.getShapeProxy().getScale().getFactor() / 100.0D);

                    return;
                }
                return;
            case 3:
                // An absolute width becomes the left position directly, and the scale offset is
                // reset to 0. Type 1, any other type and negative values leave the shape
                // unchanged.
                if (width.getValue() >= 0.0D) {
                    shape.setLeftPosition(width.getValue());
                    shape.getShapeProxy().getScale().setOffset(0.0D);
                    return;
                }
                return;
        }
    }
}
