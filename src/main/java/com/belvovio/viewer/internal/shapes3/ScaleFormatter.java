/*
 * Supplies the unit name, text font and text color for a chart element's value scale, reading the
 * unit type, format and chart through the ShapeLayout4 context. The dirty flag starts true and is
 * cleared by setScale.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;

/**
 * Formats numeric values for chart display based on the value units.
 */
class ScaleFormatter {

    private boolean dirty;

    public final boolean isDirty() {
        return dirty;
    }

    private int scale;

    public final int getScale() {
        return scale;
    }

    public final void setScale(int value) {
        scale = value;
        // Setting any scale, even the current one, marks the formatter clean.
        dirty = false;
    }

    private ShapeFillUpdater numberFormat;
    private final ShapeLayout4 context;

    /**
     * Initialize the value scale formatter.
     */
    public ScaleFormatter(ShapeLayout4 context) {
        this.context = context;
        this.numberFormat = new ShapeFillUpdater(null, context.getContext(), this);
        this.dirty = true;
    }

    /**
     * Get the unit of value scale in a textual form.
     */
    public final String getUnitName() {
        // Unit codes 3, 4, 6, 7 and any other unlisted code fall through to None, the same result
        // as code 0.
        switch (getUnitCode()) {
            case 0:
                return "None";
            case 1:
                return "Hundreds";
            case 2:
                return "Thousands";
            case 5:
                return "Millions";
            case 8:
                return "Billions";
            case 9:
                return "Trillions";
            default:
                return "None";
        }
    }

    private int getUnitCode() {
        return context.getElement().getUnitType();
    }

    final FontValue getStyleCache() {
        return context.getContext().getChart()
                .resolveFont(context.getElement().getFormat().getChartData());
    }

    /**
     * Resolves the text color from the chart style and the element's format.
     */
    public final ArgbColor createStyle() {
        Chart chart = context.getContext().getChart();
        ArgbColor style = new ArgbColor();
        // The base color comes from font index 1 when the chart style is 40 or more (style 40
        // gives 41 > 40), and from index 0 otherwise. The element's formatting is then applied
        // over a duplicate and written back into the same color.
        chart.resolveFontForIndex(
                (byte) (chart.getStyle() + 1 > 40 ? 1 : 0)).applyTo(style);
        chart.applyFormatting(
                context.getElement().getFormat().getChartData(),
                style.duplicate()).applyTo(style);
        return style;
    }
}
