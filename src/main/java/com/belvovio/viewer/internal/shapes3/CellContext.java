/*
 * Gathers what is needed to draw one chart element from a chart layout and label options, and
 * stores row and column indexes and a size for callers. The constructor stores the layout first.
 * When the chart varies colors, initialize then stores the options and builds one text-format
 * entry per series. The font and color getters resolve their values from the chart's palette or
 * theme and its text format. drawShape turns the options' line and fill formats into brushes and
 * hands them with a clone of the path to the layout's 3D renderer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class CellContext {

    IntRect defaultLayout = IntRect.empty.copy();
    private DataLabelOptions shape;
    private ChartLayout3 slide;
    private ItemList<TextFormatState> frames;
    private IntSize defaultStyle = IntSize.empty.copy();
    private int rowIndex;
    private int columnIndex;

    /**
     * When the chart element does not vary colors, the constructor returns right after storing the
     * layout. In that case frames and shape stay null, both indexes keep their default 0 and
     * getItems returns null. Otherwise it zeroes both indexes, creates the list and fills it
     * through initialize.
     */
    CellContext(DataLabelOptions rs, ChartLayout3 layout) {
        slide = layout;
        if (!layout.getChartElement().isVaryColors())
            return;

        setColumnIndex(0);
        setRowIndex(0);
        frames = new ItemList<>();
        initialize(rs);
    }

    /**
     * Uses the group editor's fill color when the chart has a palette and its context is grouped,
     * otherwise the dark-1 color of the theme's color scheme. It then adjusts that color's
     * luminance by 0.75 and returns it with alpha 255.
     */
    final ArgbColor getBackgroundColor() {
        ArgbColor c = (slide.getChartElement().getPalette().hasPalette() && slide.getChartElement().getContext2().isGrouped())
                ? ((FillFormat3) slide.getChartElement().getContext2().getGroupEditor().getFormat().getValue()).getColorValue()
                : ((ColorScheme) ((ThemeResolver) slide.getChartElement().getParentSlide().getTextFormatProvider()).resolveColorScheme(ArgbColor.empty.duplicate())).getDark1Color();

        c = c.duplicate();
        ShapeRenderer5.adjustLuminance(c.duplicate(), 0.75).copyTo(c);
        return ArgbColor.withAlpha(255, c.duplicate());
    }

    final ItemList<TextFormatState> getItems() {
        return frames;
    }

    /**
     * Appends one TextFormatState per entry of slide.getAllPoints(), in that order, each with the
     * series name as text, size 1 and the series itself as pen. The list is not cleared first, so
     * a second call adds a second set. frames must already exist, as it does when the constructor
     * calls this.
     */
    final void initialize(DataLabelOptions rs) {
        shape = rs;
        ItemList fcs = slide.getAllPoints();
        for (int i = 0; i < fcs.size(); i++) {
            ChartSeries fc = (ChartSeries) fcs.get_Item(i);
            TextFormatState tfr = new TextFormatState((Chart) rs.getChart());
            tfr.setText(fc.getName());
            tfr.setSize(1);
            tfr.setPen(fc);
            frames.addItem(tfr);
        }
    }

    /**
     * Builds a stroke from the options' line format, its width and the background color, with a
     * paint brush at opacity 1. It builds a fill brush from the options' fill format, starting
     * from the empty color. Nothing is drawn when ElementTypeUtils.isRangeTwo holds for the chart
     * type or when the data table has no data.
     */
    public final void drawShape(GraphicsPath gp, float offsetX, float offsetY) {
        ArgbColor temp = getBackgroundColor().duplicate();
        ArgbColor gr = ArgbColor.empty.duplicate();
        float op = 1.0F;

        LineFormat4 lineFormat = (LineFormat4) shape.getFormatHolder().getLineFormat();
        ShapeFillFormat grFormat = (ShapeFillFormat) shape.getFormatHolder().getFillFormat();

        LineFormat2 lineMeasure = ShapeRenderer5.createMeasure(temp.duplicate(), lineFormat, slide,
                (float) lineFormat.getEffectiveData().getWidth());
        lineMeasure.paint = ShapeRenderer5.createPaintBrush(temp.duplicate(), (LineFillFormat) lineFormat.getFillFormat(), slide, op, gp);
        DrawState drawState = ShapeRenderer5.createBrush(gr.duplicate(), grFormat, slide, 1.0F, gp);


        if (!ElementTypeUtils.isRangeTwo(slide.getChartElement().getType())) {
            if (slide.getChartElement().getDataTable().hasData()) {


                RectangleF2 bounds = slide.getPlotBounds().copy();
                // The renderer receives a deep clone of the path, so the caller's gp is not passed
                // on; the clone is disposed in the finally block even when render throws.
                GraphicsPath pathCopy = (GraphicsPath) gp.deepClone();

                try {
                    slide.getRenderer3D().render(bounds.copy(), drawState, lineMeasure, pathCopy, offsetX, offsetY);
                } finally {
                    if (pathCopy != null) pathCopy.dispose();
                }
            }
        }
    }

    public final FontValue getFont() {
        Chart chart = slide.getChartElement();
        return chart.resolveFont(TypeUtil.cast(chart.getTextFormat(), DataLabelOptions.class).getChartData());
    }

    /**
     * Scales the resolved font size by 0.75 and divides by the DPI scale: size 16 at scale 1.0
     * gives 12, and at scale 2.0 gives 6. getFont is resolved again for each of its three calls
     * here.
     */
    public final FontValue getScaledFont() {
        float s = getFont().getSize() * 0.75F / ShapeRenderer5.getDpiScale();
        return FontValue.create(getFont().getFamily(), s, getFont().getStyleFlags());
    }

    /**
     * Makes the same palette-or-theme color choice as getBackgroundColor but skips the luminance
     * change, then lets the chart combine that color with the text format's chart data.
     */
    public final ArgbColor getColor() {
        Chart chart = slide.getChartElement();

        ArgbColor color = (chart.getPalette().hasPalette() && chart.getContext2().isGrouped())
                ? ((FillFormat3) chart.getContext2().getGroupEditor().getFormat()
                .getValue()).getColorValue()
                : ((ColorScheme) ((ThemeResolver) chart.getParentSlide().getTextFormatProvider())
                .resolveColorScheme(ArgbColor.empty.duplicate()))
                .getDark1Color();
        color = color.duplicate();

        return chart.withFont(
                TypeUtil.cast(chart.getTextFormat(), DataLabelOptions.class).getChartData(),
                color.duplicate());
    }

    final IntSize getShadow() {
        return defaultStyle;
    }

    /**
     * Writes the given size into the instance held by this object instead of storing the argument,
     * so the field reference returned by getShadow never changes.
     */
    final void copyStyleFrom(IntSize rect) {
        rect.copyTo(defaultStyle);
    }

    public final ChartLayout3 getSlide() {
        return slide;
    }

    final int getRowIndex() {
        return rowIndex;
    }

    final void setRowIndex(int value) {
        rowIndex = value;
    }

    final int getColumnIndex() {
        return columnIndex;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }
}
