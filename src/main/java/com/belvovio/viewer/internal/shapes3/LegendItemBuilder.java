/*
 * Builds the legend entries for a chart and computes legend text metrics from the chart's font.
 * The constructor creates the entry list and fills it through buildItems only for numeric chart
 * types, so otherwise getItems returns null. Entries are TextFormatState objects whose size acts
 * as a kind tag: buildItems sets 1 on series and colour-scale band entries and 2 on data-label
 * entries, and hasVisibleLabel and isSeriesLinked branch on that tag. The spacing, gap, offset and
 * indent getters derive from getAxisLabelStyle, rescaled by getScaledStyle and measured into a
 * line height, then scaled by fixed factors with bounds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class LegendItemBuilder {
    private boolean visible = true;

    /**
     * hasVisibleLabel, getLabelMargin and countVisibleItems need this non-null; isSeriesLinked
     * returns false when it is null.
     */
    private ItemList<TextFormatState> items;
    private ChartLayout3 context;
    /**
     * Created in every constructor call, whatever the chart type, from the legend's fill format
     * cast to ShapeFillFormat.
     */
    ShapeFillUpdater labelHelper;

    LegendItemBuilder(Shape4 legend, ChartLayout3 context) {
        this.context = context;
        this.labelHelper = new ShapeFillUpdater((ShapeFillFormat) legend.getFillFormat(), context, legend);
        // buildItems must run after the list exists, because it adds through getItems().
        if (ElementTypeUtils.isNumericType(context.getChartElement().getType())) {
            items = new ItemList<>();
            buildItems(legend, context);
        }
    }


    public final FontValue getAxisLabelStyle() {
        Chart chartData = context.getChartElement();
        // Resolved again on every call from the effect list of fillFormat3 viewed as a Shape4; the
        // scaled style and the metrics below all start here.
        return chartData
                .resolveFont(TypeUtil
                        .cast(chartData.getFillFormat3(), Shape4.class).getEffectList());
    }

    public final ArgbColor getLabelStyleAlt() {
        Chart chartData = context.getChartElement();
        // Style plus one above 40 selects index 1, otherwise index 0: style 40 gives 41 and so
        // index 1, while style 39 gives 40 and so index 0.
        int styleIndex = chartData.getStyle() + 1;
        if (styleIndex > 40) {
            styleIndex = 1;
        } else {
            styleIndex = 0;
        }
        ArgbColor font = chartData.resolveFontForIndex((byte) styleIndex).duplicate();
        return chartData.applyFormatting(TypeUtil
                        .cast(chartData.getFillFormat3(), Shape4.class).getEffectList(),
                font.duplicate());
    }

    public final FontValue getScaledStyle() {
        float size = getAxisLabelStyle().getSize();
        // Size times 0.75, divided by the DPI scale: a 12-point font gives 9 at scale 1 and 6 at
        // scale 1.5. Family and style flags are kept.
        float newSize = (size * .75F) / ShapeRenderer5.getDpiScale();
        return FontValue.create(getAxisLabelStyle().getFamily(), newSize,
                getAxisLabelStyle().getStyleFlags());
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final int getLineHeight() {
        // Measured from the scaled font on each call; nothing is cached.
        return TextLayoutHelper
                .measureLineHeight(getScaledStyle());
    }

    public final int getLabelSpacing() {
        // One fifth of the line height, rounded by roundHalfUpToInt14: a 15-pixel line gives 3.
        return ExcelNumericHelper.roundHalfUpToInt14(TextLayoutHelper.measureLineHeight(getScaledStyle()) * 0.2f);
    }

    public final int getMinLabelSpacing() {
        int labelSpacing = ExcelNumericHelper
                .roundHalfUpToInt14(TextLayoutHelper.measureLineHeight(getScaledStyle()) * 0.2f);
        // Same value as getLabelSpacing but never below 4: a 15-pixel line gives 3, which is
        // raised to 4.
        if (labelSpacing < 4) {
            labelSpacing = 4;
        }
        return labelSpacing;
    }

    public final int getLabelGap() {
        float factor = 0.465f;
        // The threshold tests the unscaled size, so a 6-point font uses 0.6 whatever its scaled
        // size.
        if (getAxisLabelStyle().getSize() <= 6) {
            factor = 0.6f;
        }

        // A 20-pixel line with factor 0.465 gives 9.3, about 9; results under 3 are raised to 3.
        int labelGap = ExcelNumericHelper.roundHalfUpToInt14(getLineHeight() * factor);
        if (labelGap < 3) {
            labelGap = 3;
        }
        return labelGap;
    }

    public final float getLabelOffset() {
        // A quarter of the line height, negated and never closer to zero than -2: 20 gives -5,
        // while 4 gives -1, which becomes -2.
        float labelOffset = -(getLineHeight() * 0.25f);
        if (labelOffset > -2) {
            labelOffset = -2;
        }
        return labelOffset;
    }

    public final int getLabelMargin() {
        // The margin is 24 when hasVisibleLabel finds a coloured series or label and 18 otherwise.
        return hasVisibleLabel() ? 24 : 18;
    }

    public final float getLabelIndent() {
        float maxLabelIndent = 10;

        float indentFactor = 0.465f;
        if (getScaledStyle().getSize() <= 6) {
            indentFactor = 0.6f;
        }

        float firstLetterWidth = 0.01f;
        // The width factor is 0.01 plus 0.02 per point of scaled size, and zero when the unscaled
        // size is 6 or less.
        if (getAxisLabelStyle().getSize() > 6) {
            firstLetterWidth += (0.02f * getScaledStyle().getSize());
        } else {
            firstLetterWidth = 0.0f;
        }

        // Scaled size 9 on a 15-pixel line gives 0.19 times 15, which is 2.85, returned as -2.85;
        // the magnitude is capped at 10.
        float indent = getLineHeight() * firstLetterWidth;
        if (indent > maxLabelIndent) {
            indent = maxLabelIndent;
        }
        return -indent;
    }

    public final boolean isCategoryAxis() {
        // buildItems uses the same test to choose its text-portion branch.
        return GridDataSource.isPlainPrimitive(context.getChartElement());
    }

    public final ItemList<TextFormatState> getItems() {
        return items;
    }

    private boolean hasVisibleLabel() {
        // Returns at the first matching entry.
        Iterator<TextFormatState> tLegendEntries = getItems().getIterator();
        try {
            while (tLegendEntries.hasNext()) {
                final TextFormatState tLegendEntry = tLegendEntries.next();
                // Size 1 marks a series entry. It counts when its series is non-null, the model
                // type passes isGroupFive and the fill colour index is neither 0 nor -1.
                if (tLegendEntry.getSize() == 1) {
                    final ChartSeries series = tLegendEntry.getPen();
                    if (series != null && ElementTypeUtils.isGroupFive(series.getModel().getType())
                            && ((series.getModel().getFillFormat()).getFormat().getColorIndex() != 0
                            && (series.getModel().getFillFormat()).getFormat().getColorIndex() != -1)) {
                        return true;
                    }
                } else {
                    // Every other size, including 2 for label entries, is judged by the colour
                    // index of the label's series, with the same exclusion of 0 and -1; a null
                    // label is skipped.
                    final DataLabel point = tLegendEntry.getBrush();
                    if (point != null && ((point.getSeries().getFillFormat()).getFormat().getColorIndex() != 0
                            && (point.getSeries().getFillFormat()).getFormat().getColorIndex() != -1)) {
                        return true;
                    }
                }
            }
        } finally {
            // Disposable iterators are released even when a check throws or the loop returns
            // early.
            if (TypeUtil.isAssignable(tLegendEntries, Disposable.class)) {
                ((Disposable) tLegendEntries).dispose();
            }
        }
        return false;
    }

    final boolean isSeriesLinked() {
        // No list counts the same as no linked series.
        if (getItems() == null) {
            return false;
        }

        boolean isValidItem = false;
        Iterator<TextFormatState> tLegendEntries = getItems().getIterator();
        try {
            while (tLegendEntries.hasNext()) {
                final TextFormatState tLegendEntry = tLegendEntries.next();
                // Any label entry is enough, as is any series entry whose model type passes
                // isGroupFive. Size-1 entries must carry a pen, which buildItems sets together
                // with size 1.
                if (tLegendEntry.getSize() == 2) {
                    isValidItem = true;
                    break;
                }
                if (tLegendEntry.getSize() == 1 && ElementTypeUtils
                        .isGroupFive(tLegendEntry.getPen().getModel().getType())) {
                    isValidItem = true;
                    break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tLegendEntries, Disposable.class)) {
                ((Disposable) tLegendEntries).dispose();
            }
        }
        return isValidItem;
    }

    final void buildItems(Shape4 legend, ChartLayout3 layout) {
        // With no series the list keeps whatever it already holds.
        if (layout.getChartElement().getSeriesSource().getSeriesCollection().size() == 0) {
            return;
        }

        ItemList series = layout.getAllPoints();
        boolean isLineSeriesOnly = true;

        // These entries get no text, size or pen from this method.
        if (GridDataSource.isPlainPrimitive(layout.getChartElement()) ||
                ElementTypeUtils.isRangeOne(layout.getChartElement().getSeriesSource().getSeriesCollection().getSeriesAt(0).getType()) ||
                ElementTypeUtils.isRangeSix(layout.getChartElement().getSeriesSource().getSeriesCollection().getSeriesAt(0).getType())) {
            // One entry per text portion of the legend
            for (int counter = 0; counter < layout.getChartElement().getFillFormat3().getTextPortions()
                    .getCount(); counter++) {
                // The count comes from the chart element's text portions, but the portions are
                // read from the legend, so the legend must have at least that many.
                ShapeBase6 labelPortion = (ShapeBase6) legend.getTextPortions().getPortion(counter);
                TextFormatState dataPoint = new TextFormatState(labelPortion);

                this.getItems().addItem(dataPoint);
            }
        } else if (ChartFlags.hasColorScale(layout.getChartElement())) {
            // Colour-scale legends discard anything already in the list.
            getItems().clear();
            ChartSeries seriesP;
            // The first point entry becomes the single series behind every band, so it must be a
            // ChartSeries.
            seriesP = (ChartSeries) layout.getAllPoints().get_Item(0);

            final ItemList<String> xLabels = new ItemList<>();
            final ArgbColor[] colors = ColorScale.buildPalette(layout.getChartElement());

            if (layout.getAxisC() != null && layout.getAxisC().values.size() > 0) {
                xLabels.clear();
                final ChartAxis2 axis = layout.getAxisC();
                final boolean r1c1 = false;
                final String multiplier = StringUtil.DEFAULT_FONT;
                // Labels are collected from the last axis value to the first
                for (int i = layout.getAxisC().values.size() - 1; i >= 0; i--) {
                    final double value = TypeUtil.unbox(layout.getAxisC().values.get_Item(i), double.class)
                            .doubleValue();
                    // The default format uses the fixed multiplier and the r1c1 flag; any other
                    // axis format goes through AxisLabelLayout.
                    final String label = axis.isDefaultFormat() ?
                            LabelTextBuilder.formatNumber(Double.valueOf(value), multiplier, r1c1)

                            : (AxisLabelLayout.formatValueFor(Double.valueOf(value), axis));
                    xLabels.addItem(label);
                }
            } else {
                // Use the palette index in string form as the label
                for (int colorIndex = 0; colorIndex < colors.length; colorIndex++) {
                    // A palette of three colours gives labels 0, 1 and 2, which the next loop
                    // turns into the bands 0-1 and 1-2.
                    xLabels.addItem(IntUtils.toStringInvariant(colorIndex));
                }
            }

            // One entry for each pair of neighbouring labels
            for (int pointIndex = 0; pointIndex < xLabels.size() - 1; pointIndex++) {
                // n labels yield n - 1 entries, and an empty or single-label list yields none.
                int pos = pointIndex;
                // Legend positions 1 and 2 walk the pairs backwards: with four labels, pointIndex
                // 0 uses pos 2, the labels at 2 and 3.
                if (legend.getPosition() == 1 || legend.getPosition() == 2) {
                    pos = xLabels.size() - 2 - pointIndex;
                }
                final String label = StringUtil.format("{0}-{1}", xLabels.get_Item(pos), xLabels.get_Item((pos + 1)));

                final ShapeBase6 labelPortion = (ShapeBase6) legend.getTextPortions().getPortion(seriesP.getIndex());
                final TextFormatState dataPoint = new TextFormatState(labelPortion);
                dataPoint.setText(label);
                dataPoint.setSize(1);
                dataPoint.setPen(seriesP);
                ArgbColor fontStyleTemp = null;
                // The band colour is the palette entry at pos, so the palette needs at least n - 1
                // colours when the labels come from the axis.
                fontStyleTemp = colors[pos].duplicate();
                dataPoint.setFontStyle(fontStyleTemp);

                this.getItems().addItem(dataPoint);
            }
        } else {
            for (int counter = 0; counter < series.size(); counter++) {
                final ChartSeries seriesP = (ChartSeries) layout.getAllPoints().get_Item(counter);

                // The first series alone fixes isLineSeriesOnly; if it is on the secondary plot,
                // only secondary-plot series add labels.
                if (counter == 0 && seriesP.getModel().isSecondaryPlot()) {
                    isLineSeriesOnly = false;
                }

                final ShapeBase6 legendEntry = (ShapeBase6) legend.getTextPortions()
                        .getPortion(seriesP.getIndex());
                // A hidden portion or an empty series gets no entry, but its labels are still
                // considered below.
                if (!legendEntry.isHidden() && seriesP.getPoints().size() > 0) {
                    final TextFormatState dataPoint = new TextFormatState(legendEntry);
                    dataPoint.setText(seriesP.getName());
                    dataPoint.setSize(1);
                    dataPoint.setPen(seriesP);

                    this.getItems().addItem(dataPoint);
                }

                // Labels are added only for series whose plot flag matches the first series
                if ((!seriesP.getModel().isSecondaryPlot() && isLineSeriesOnly)
                        || (seriesP.getModel().isSecondaryPlot() && !isLineSeriesOnly)) {
                    Iterator<DataLabel> labels = seriesP.getLabels().getIterator();
                    try {
                        while (labels.hasNext()) {
                            final DataLabel point = labels.next();
                            // The context is the legend's parent container, which must be a Chart.
                            // Size 2 with a brush marks a label entry.
                            final TextFormatState dataPoint = new TextFormatState((Chart) legend.getParentContainer());
                            dataPoint.setText(point.getLabel());
                            dataPoint.setSize(2);
                            dataPoint.setPen(seriesP);
                            dataPoint.setBrush(point);

                            this.getItems().addItem(dataPoint);
                        }
                    } finally {
                        if (TypeUtil
                                .isAssignable(labels, Disposable.class)) {
                            ((Disposable) labels).dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Get count of items whose context is not hidden
     */
    final int countVisibleItems() {
        int result = 0;

        // Needs a non-null list, and each entry must have a context.
        Iterator<TextFormatState> legendEntries = items.getIterator();
        try {
            while (legendEntries.hasNext()) {
                final TextFormatState legendEntry = legendEntries.next();
                if (!legendEntry.getContext().isHidden()) {
                    result++;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(legendEntries, Disposable.class)) {
                ((Disposable) legendEntries).dispose();
            }
        }
        return result;
    }
}
