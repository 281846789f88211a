/*
 * Holds text formatting for a chart shape: size, pen, brush, text and a font style color kept in
 * fontStyleHolder. Both constructors resolve the font from the chart data. They then pass a
 * duplicate of the holder to chart.applyFormatting and copy the result back into the holder.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;

class TextFormatState {
    private FontValue fontRef;
    private ShapeBase6 context;

    public final ShapeBase6 getContext() {
        return context;
    }

    private ArgbColor fontStyleHolder;
    private int size;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    private ChartSeries pen;

    public final ChartSeries getPen() {
        return pen;
    }

    public final void setPen(ChartSeries value) {
        pen = value;
    }

    private TrendLineLabel brush;

    public final TrendLineLabel getBrush() {
        return brush;
    }

    public final void setBrush(TrendLineLabel value) {
        brush = value;
    }

    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    /**
     * Reads and writes go through duplicate() on fontStyleHolder, the field the constructors
     * fill.
     */
    public final ArgbColor getFontStyle() {
        return fontStyleHolder.duplicate();
    }

    public final void setFontStyle(ArgbColor value) {
        // Copies into the existing holder instead of replacing it; a null value fails at
        // duplicate().
        value.duplicate().copyTo(fontStyleHolder);
    }

    {
        // The initializer runs before either constructor body, so the holder already exists when
        // its duplicate is handed to applyFormatting.
        fontStyleHolder = new ArgbColor();
    }

    TextFormatState(ShapeBase6 context) {
        // getChart must return a Chart for this cast; context is stored before resolveFont reads
        // it back.
        Chart chart = (Chart) context.getChart();
        this.context = context;
        fontRef = chart.resolveFont(this.context.getChartData());
        chart.applyFormatting(this.context.getChartData(), fontStyleHolder.duplicate()).copyTo(fontStyleHolder);
    }

    TextFormatState(Chart chart) {
        // Builds its own ShapeBase6 from chart, so getContext returns an object created here.
        context = new ShapeBase6(chart);
        fontRef = chart.resolveFont(context.getChartData());
        chart.applyFormatting(this.context.getChartData(), fontStyleHolder.duplicate()).copyTo(fontStyleHolder);
    }
}
