package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.rendering.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.Collections;

// Label helpers for pie charts: overlap tests, overflow measurement, label sizing and drawing,
// and rounding of percentage labels so that they add up to 100%.
final class PieLabelLayout2 {
    private static float epsilon;
    private static float labelRadiusRatio;

    private static boolean rectanglesOverlap(RectangleF2 rect, RectangleF2 other, float margin) {
        // The copies keep inflate from changing the callers' rectangles.
        RectangleF2 first = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        RectangleF2 second = new RectangleF2(other.getX(), other.getY(), other.getWidth(), other.getHeight());
        // An empty rectangle never overlaps anything.
        if (first.getWidth() == 0.0f || first.getHeight() == 0.0f) return false;
        if (second.getWidth() == 0.0f || second.getHeight() == 0.0f) return false;
        // Each rectangle grows by margin/2 per side, so boxes closer than margin count as
        // overlapping. A negative margin shrinks them instead.
        first.inflate(margin / 2.0f, margin / 2.0f);
        second.inflate(margin / 2.0f, margin / 2.0f);
        // An edge of the second rectangle lies inside the first one on both axes
        if ((second.getLeft() >= first.getLeft() && second.getLeft() <= first.getRight() || second.getRight() >= first.getLeft() && second.getRight() <= first.getRight())
                && (second.getBottom() >= first.getTop() && second.getBottom() <= first.getBottom() || second.getTop() >= first.getTop() && second.getTop() <= first.getBottom())) {
            return true;
        }
        // An edge of the first rectangle lies inside the second one on both axes
        if ((first.getLeft() >= second.getLeft() && first.getLeft() <= second.getRight() || first.getRight() >= second.getLeft() && first.getRight() <= second.getRight())
                && (first.getBottom() >= second.getTop() && first.getBottom() <= second.getBottom() || first.getTop() >= second.getTop() && first.getTop() <= second.getBottom())) {
            return true;
        }
        return false;
    }

    private static ArrayList findOverlapGroups(Worksheet series, Rectangle2 bounds) {
        return findOverlapGroups(series, new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    private static ArrayList findOverlapGroups(Worksheet series, RectangleF2 bounds) {
        float margin = labelRadiusRatio;
        DataPointList dataPointList = series.getShapes();
        ArrayList<ArrayList<Integer>> groups = new ArrayList<ArrayList<Integer>>();
        for (int i = 0; i < dataPointList.getCount(); i++) {
            TextFormatState format = dataPointList.getDataPoint(i).getEffect();
            // Labels with non-zero line spacing that are not text-ready, or with an empty
            // endPoint, take no part in grouping on either side.
            if (format.getLineSpacing() != 0 && !format.isTextReady()) continue;
            if (format.endPoint.getWidth() == 0.0f || format.endPoint.getHeight() == 0.0f) continue;
            ArrayList<Integer> group = new ArrayList<Integer>();
            boolean overlapping = false;
            for (int j = 0; j < dataPointList.getCount(); ++j) {
                TextFormatState otherFormat = dataPointList.getDataPoint(j).getEffect();
                if (otherFormat.getLineSpacing() != 0 && !otherFormat.isTextReady()) continue;
                if (otherFormat.endPoint.getWidth() == 0.0f || otherFormat.endPoint.getHeight() == 0.0f) continue;
                if (i == j) continue;
                // Without a visible border, each label is shrunk by 1 on every side, so touching
                // boxes, or boxes overlapping by up to 2 units, do not count. Bordered labels
                // instead need a gap of labelRadiusRatio (0.6) between them.
                margin = -2.0f;
                if (format.getContextInternal().getBorder().isVisible()) {
                    margin = labelRadiusRatio;
                }
                boolean overlaps = rectanglesOverlap(format.endPoint, otherFormat.endPoint, margin);
                if (!overlaps) continue;
                overlapping = true;
                ListUtils.add(group, Integer.valueOf(j));
            }
            if (!overlapping) continue;
            // A group holds the point itself plus every point its label overlaps, sorted
            // ascending. A point that overlaps nothing forms no group.
            ListUtils.add(group, Integer.valueOf(i));
            Collections.sort(group);
            ListUtils.add(groups, (Object) group);
        }
        // Drop groups that are contained in another group
        for (int i = 0; i < groups.size(); i = i + 1) {
            ArrayList group = (ArrayList) groups.get(i);
            for (int j = i + 1; j < groups.size(); j = j + 1) {
                ArrayList otherGroup = (ArrayList) groups.get(j);
                // Groups are built per point, so the same set appears several times. A group no
                // larger than a later one is dropped when contained in it, so identical groups
                // keep the later copy. A larger group drops later subsets of itself. No returned
                // group is a subset of another.
                if (group.size() <= otherGroup.size()) {
                    boolean contained = isSubset(group, otherGroup);
                    if (!contained) continue;
                    groups.remove(i);
                    --i;
                    break;
                }
                boolean contained = isSubset(otherGroup, group);
                if (!contained) continue;
                groups.remove(j);
                --j;
            }
        }
        return groups;
    }

    /**
     * Membership uses equals on the Integer indices. An empty subset is always contained.
     */
    private static boolean isSubset(ArrayList subset, ArrayList superset) {
        for (int i = 0; i < subset.size(); ++i) {
            boolean found = superset.contains(subset.get(i));
            if (found) continue;
            return false;
        }
        return true;
    }

    private static void updateMaxOverflow(Rectangle2 area, RectangleF2 rect, float[] maxOverflow) {
        RectangleF2 areaF = new RectangleF2(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        PieLabelLayout2.updateMaxOverflow(areaF, rect, maxOverflow);
    }

    /**
     * maxOverflow is a one-element in/out holder. It keeps the largest distance by which any
     * single side of rect sticks out of area. It only grows, so the caller sets its start value.
     * Example: area spans 0..100 and rect spans -5..110, giving 10.
     */
    private static void updateMaxOverflow(RectangleF2 area, RectangleF2 rect, float[] maxOverflow) {
        float overflow;
        float overflow2;
        if (rect.getLeft() < area.getLeft()) {
            overflow = area.getLeft() - rect.getLeft();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }
        if (rect.getTop() < area.getTop()) {
            overflow2 = area.getTop() - rect.getTop();
            if (overflow2 > maxOverflow[0]) {
                maxOverflow[0] = overflow2;
            }
        }
        if (rect.getRight() > area.getRight()) {
            overflow = rect.getRight() - area.getRight();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }
        if (rect.getBottom() > area.getBottom()) {
            overflow2 = rect.getBottom() - area.getBottom();
            if (overflow2 > maxOverflow[0]) {
                maxOverflow[0] = overflow2;
            }
        }
    }

    /**
     * Returns the slice angle in degrees from the magnitude, so negative values still get a slice.
     * For example, 25 of 200 gives 45. A zero total returns 0 instead of dividing by zero.
     */
    private static double valueToAngle(double value, double total) {
        if (total == 0.0) {
            return 0.0;
        }
        return Math.abs(value) / total * 360.0;
    }

    /**
     * Gives the bounds of the arc stroked with a 1-unit pen, so the box includes the line width
     * and not just the geometric arc. The pen is released in finally, even if building the path
     * throws.
     */
    static RectangleF2 getArcBounds(RectangleF2 bounds, double startAngle, double sweepAngle) {
        GraphicsState2 pen = new GraphicsState2(ArgbColor.black(), 1.0f);
        try {
            PathBuilder pathBuilder = new PathBuilder();
            pathBuilder.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) startAngle, (float) sweepAngle);
            pathBuilder.widen(pen.getNativePen());
            RectangleF2 arcBounds = BitmapDecoder.getBounds(pathBuilder);
            return arcBounds;
        }
        finally {
            if (pen != null) {
                pen.release();
            }
        }
    }

    /**
     * Returns the size the label needs: the rotated text size, plus the legend key width and
     * 2*padding horizontally when the key is shown, plus 2*padding vertically always. Returns 0x0
     * for a deleted point in display mode 3, or for empty text. The text built here must match
     * layoutLabel, or measuring and drawing drift apart.
     */
    static TextSize measureLabel(DrawingCanvas canvas, SeriesCollection seriesCollection, int seriesIndex, int pointIndex, double percent, float maxWidth, float maxHeight, double value) throws Exception {
        TextSize labelSize;
        Worksheet series = seriesCollection.getSeries(seriesIndex);
        ShapeNode chart = series.getDocument();
        ShapeNode3 point = series.getShapes().getDataPoint(pointIndex);
        // A missing point falls back to the series renderer's format. For pointIndex -1, the
        // passed value and the default category name are used.
        if (point == null) {
            point = series.getRenderer();
        } else if (point.getDisplayMode() == 3 && point.isDeleted()) {
            return new TextSize(0.0f, 0.0f);
        }
        Axis2 axis = null;
        ArrayList labels = null;
        if (series.getAxisGroup() == 1) {
            axis = chart.getCategoryAxis();
            labels = chart.getSeriesCollection().getAttributes();
        } else {
            axis = chart.getSecondaryCategoryAxis();
            labels = chart.getSeriesCollection().getSecondaryAttributes();
        }
        TextFormatState format = point.getEffect();
        boolean sourceLinked = format.isSourceLinked();
        boolean pointFormats = format.usesPointFormats();
        // When the percent is shown, category and value are formatted with an empty format,
        // leaving the number format to the percent. An empty number format makes the percent use
        // "0%".
        String numberFormat = format.isShowPercent() ? "" : format.getNumberFormat();
        String percentFormat = "".equals(format.getNumberFormat()) ? "0%" : format.getNumberFormat();
        String seriesName = series.getName();
        String categoryText = "";
        if (pointIndex == -1) {
            categoryText = chart.getDefaultCategoryName();
        } else if (pointIndex < axis.categories.size()) {
            categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), numberFormat, sourceLinked, chart.getFormatSettings());
        }
        // With point formats, the category text uses the per-category label format from the axis
        // group's attribute list. Indices outside that list use an empty format.
        if (pointFormats) {
            String labelFormat = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).getNumberFormat() : "";
            boolean labelLinked = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).isSourceLinked() : false;
            if (pointIndex == -1) {
                categoryText = chart.getDefaultCategoryName();
            } else if (pointIndex < axis.categories.size()) {
                categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), labelFormat, labelLinked, chart.getFormatSettings());
            }
        }
        String valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), numberFormat, sourceLinked, chart.getFormatSettings());
        if (pointFormats) {
            valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), point.getNumberFormat(), point.isSourceLinked(), chart.getFormatSettings());
        }
        String percentText = LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(percent), percentFormat, sourceLinked, chart.getFormatSettings());
        String separator = format.getSeparator();
        Font2 font = format.getContextInternal().getFont();
        int rotation = format.getRotation();
        int horizontalAlignment = format.getHorizontalAlignment();
        int verticalAlignment = format.getVerticalAlignment();
        TextSize legendKeySize = new TextSize(format.getLegendKeyWidth(), format.getLegendKeyHeight());
        String text = "";
        // Explicit text replaces the built one. The parts follow a fixed order (series, category,
        // value, percent), and a separator goes before a part only once something precedes it.
        if (format.getText() == null) {
            if (format.isShowSeriesName()) {
                text = text + seriesName;
            }
            if (format.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + categoryText;
            }
            if (format.isShowValue()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + valueText;
            }
            if (format.isShowPercent()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + percentText;
            }
        } else {
            text = format.getText();
        }
        Size2 textSize = TextMeasurer3.getRotatedSize(canvas, text, rotation, font, new TextSize(maxWidth, maxHeight), horizontalAlignment, verticalAlignment, chart.getTextOptions());
        if ("".equals(text)) {
            return new TextSize(0.0f, 0.0f);
        }
        if (format.isShowLegendKey()) {
            labelSize = new TextSize(textSize.getWidth() + legendKeySize.getWidth(), textSize.getHeight());
        } else {
            labelSize = new TextSize(textSize.getWidth(), textSize.getHeight());
        }
        // Horizontal padding is added only with a legend key, matching layoutLabel, which insets
        // the text horizontally only in that case.
        if (format.isShowLegendKey()) {
            labelSize.setWidth(labelSize.getWidth() + (float) (2 * LabelFormatter2.padding));
        }
        labelSize.setHeight(labelSize.getHeight() + (float) (2 * LabelFormatter2.padding));
        return labelSize;
    }

    static void layoutLabel(DrawingCanvas canvas, ShapeNode chart, int seriesIndex, int pointIndex, double percent, RectangleF2 bounds, double value) throws Exception {
        // The holder array lets transformBounds replace the rectangle with the transformed one.
        RectangleF2[] boundsHolder = new RectangleF2[]{bounds};
        chart.transformBounds(boundsHolder);
        RectangleF2 labelBounds = boundsHolder[0];
        Worksheet series = chart.getSeriesCollection().getSeries(seriesIndex);
        ShapeNode3 point = series.getShapes().getDataPoint(pointIndex);
        if (point == null) {
            point = series.getRenderer();
        } else if (point.getDisplayMode() == 3 && point.isDeleted()) {
            return;
        }
        Axis2 axis = null;
        ArrayList labels = null;
        if (series.getAxisGroup() == 1) {
            axis = chart.getCategoryAxis();
            labels = chart.getSeriesCollection().getAttributes();
        } else {
            axis = chart.getSecondaryCategoryAxis();
            labels = chart.getSeriesCollection().getSecondaryAttributes();
        }
        TextFormatState format = point.getEffect();
        boolean sourceLinked = format.isSourceLinked();
        boolean pointFormats = format.usesPointFormats();
        String numberFormat = format.isShowPercent() ? "" : format.getNumberFormat();
        String percentFormat = "".equals(format.getNumberFormat()) ? "0%" : format.getNumberFormat();
        String seriesName = series.getName();
        String categoryText = "";
        if (pointIndex == -1) {
            categoryText = chart.getDefaultCategoryName();
        } else if (pointIndex < axis.categories.size()) {
            categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), numberFormat, sourceLinked, chart.getFormatSettings());
        }
        boolean categoryColored = false;
        if (pointFormats) {
            String labelFormat = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).getNumberFormat() : "";
            boolean labelLinked = pointIndex >= 0 && pointIndex < labels.size() ? ((SeriesLabel) labels.get(pointIndex)).isSourceLinked() : false;
            if (pointIndex == -1) {
                categoryText = chart.getDefaultCategoryName();
            } else if (pointIndex < axis.categories.size()) {
                categoryText = LabelFormatter2.formatValue(chart.getCulture(), axis.categories.get(pointIndex), labelFormat, labelLinked, chart.getFormatSettings());
            }
            if (pointIndex >= 0 && pointIndex < axis.categories.size()) {
                categoryColored = LabelFormatter2.hasColorOverride(axis.categories.get(pointIndex), labelFormat);
            }
        }
        String valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), numberFormat, sourceLinked, chart.getFormatSettings());
        boolean valueColored = false;
        if (pointFormats) {
            valueText = pointIndex == -1 ? LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(value), numberFormat, sourceLinked, chart.getFormatSettings()) : LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(point.getValue()), point.getNumberFormat(), point.isSourceLinked(), chart.getFormatSettings());
            if (pointIndex != -1) {
                valueColored = LabelFormatter2.hasColorOverride(point.getValue(), point.getNumberFormat());
            }
        }
        // The baseline set by adjustPercentages may be negative. Here only the percent text uses
        // it.
        double adjustedPercent = percent + format.baseline;
        String percentText = LabelFormatter2.formatValue(chart.getCulture(), Double.valueOf(adjustedPercent), percentFormat, sourceLinked, chart.getFormatSettings());
        String separator = format.getSeparator();
        Font2 font = format.getContextInternal().getFont();
        ArgbColor textColor = format.getContextInternal().getTextColor();
        int rotation = format.getRotation();
        int horizontalAlignment = format.getHorizontalAlignment();
        int verticalAlignment = format.getVerticalAlignment();
        TextSize legendKeySize = new TextSize(format.getLegendKeyWidth(), format.getLegendKeyHeight());
        // Bounds are truncated to int. The clip equals the bounds, so the background stays inside
        // the label box. The background is painted first so the key and text draw on top.
        format.getContextInternal().bounds = new Rectangle2((int) labelBounds.getX(), (int) labelBounds.getY(), (int) labelBounds.getWidth(), (int) labelBounds.getHeight());
        format.getContextInternal().clipBounds = format.getContextInternal().bounds;
        RoundedRectPainter.paint(canvas, format.getContextInternal());
        int textX = format.isShowLegendKey() ? (int) (labelBounds.getX() + LabelFormatter2.padding) : (int) labelBounds.getX();
        int textY = (int) labelBounds.getY() + LabelFormatter2.padding;
        int textWidth = format.isShowLegendKey() ? (int) (labelBounds.getWidth() - 2 * LabelFormatter2.padding) : (int) labelBounds.getWidth();
        int textHeight = (int) labelBounds.getHeight() - 2 * LabelFormatter2.padding;
        if (format.isShowLegendKey()) {
            // The legend key sits at the top-left inside the padding. The text starts right after
            // it and narrows by the key width.
            LegendLayout.drawEntryWithMarker(canvas, new RectangleF2(labelBounds.getX() + LabelFormatter2.padding, labelBounds.getY() + LabelFormatter2.padding, legendKeySize.getWidth(), legendKeySize.getHeight()), series, pointIndex);
            textX += (int) legendKeySize.getWidth();
            textWidth -= (int) legendKeySize.getWidth();
        }
        String text = "";
        if (format.getText() == null) {
            if (format.isShowSeriesName()) {
                text = text + seriesName;
            }
            if (format.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + categoryText;
            }
            if (format.isShowValue()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + valueText;
            }
            if (format.isShowPercent()) {
                if (!"".equals(text)) {
                    text = text + separator;
                }
                text = text + percentText;
            }
        } else {
            text = format.getText();
        }
        if (!"".equals(text)) {
            Rectangle2 textBounds = new Rectangle2(textX, textY, textWidth, textHeight);
            // A category or value whose format has a color override turns the whole label red.
            if (categoryColored || valueColored) {
                textColor = ArgbColor.red();
            }
            LabelFormatter2.drawLabel(canvas, format, textBounds, text, rotation, font, textColor, horizontalAlignment, verticalAlignment);
        }
    }

    // Nudges the percentages of up to two points so that the rounded labels add up to 100%.
    public static void adjustPercentages(DataPointList dataPointList) {
        double total = 0.0;
        for (int i = 0; i < dataPointList.getCount(); ++i) {
            total += Math.abs(dataPointList.getValuePoint(i).getValue());
        }
        // For an empty or all-zero series there are no shares, and no baseline is touched.
        if (total == 0.0) {
            return;
        }
        double lowerFraction = 0.0;
        double upperFraction = 1.0;
        int lowerIndex = -1;
        int upperIndex = -1;
        int roundedSum = 0;
        for (int i = 0; i < dataPointList.getCount(); ++i) {
            dataPointList.getDataPoint(i);
            double share = Math.abs(dataPointList.getValuePoint(i).getValue()) / total * 100.0;
            // Each share is rounded half up, and the sum tells how far the labels miss 100.
            roundedSum += (int) (share + 0.5);
            // lowerIndex ends up as the share with the largest fraction below 0.5, which needs the
            // least to round up. upperIndex ends up as the smallest fraction above 0.5, which
            // needs the least to round down. A fraction of exactly 0.5 is never picked, and on
            // ties the first point wins.
            double fraction = share - (double) ((int) share);
            if (fraction < 0.5 && fraction > lowerFraction) {
                lowerFraction = fraction;
                lowerIndex = i;
            }
            if (fraction > 0.5 && fraction < upperFraction) {
                upperFraction = fraction;
                upperIndex = i;
            }
        }
        double secondLowerFraction = 0.0;
        double secondUpperFraction = 1.0;
        int secondLowerIndex = -1;
        int secondUpperIndex = -1;
        // A second candidate on each side is searched for only when the sum is off by two or more.
        // "<=" and ">=" let a point tied with the first choice qualify, but never the same index.
        if (roundedSum < 99 || roundedSum > 101) {
            for (int i = 0; i < dataPointList.getCount(); ++i) {
                dataPointList.getDataPoint(i);
                double share = Math.abs(dataPointList.getValuePoint(i).getValue()) / total * 100.0;
                double fraction = share - (double) ((int) share);
                if (i != lowerIndex && fraction <= lowerFraction && fraction > secondLowerFraction) {
                    secondLowerFraction = fraction;
                    secondLowerIndex = i;
                }
                if (i != upperIndex && fraction >= upperFraction && fraction < secondUpperFraction) {
                    secondUpperFraction = fraction;
                    secondUpperIndex = i;
                }
            }
        }
        if (lowerIndex != -1 && roundedSum < 100) {
            TextFormatState textFormatState = dataPointList.getDataPoint(lowerIndex).getEffect();
            String format = "";
            // Only points whose percent would show with "0%" (or that use point formats) get a
            // baseline. Other formats keep the exact share.
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                // Adding (1 - fraction) / 100 to the fraction-valued percent lifts this share to
                // the next whole percent. Example: three equal values give 33.333 each and a
                // rounded sum of 99, so the first point gets baseline 0.00667 and shows 34%,
                // making the labels add up to 100.
                textFormatState.baseline = (1.0 - lowerFraction) / 100.0;
            }
        }
        if (secondLowerIndex != -1 && roundedSum < 99) {
            TextFormatState textFormatState = dataPointList.getDataPoint(secondLowerIndex).getEffect();
            String format = "";
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                textFormatState.baseline = (1.0 - secondLowerFraction) / 100.0;
            }
        }
        if (upperIndex != -1 && roundedSum > 100) {
            TextFormatState textFormatState = dataPointList.getDataPoint(upperIndex).getEffect();
            String format = "";
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                // A negative baseline pulls a share that rounded up back below the .5 mark.
                // Example: 33.6 with fraction 0.6 gets -0.004, so 0.336 becomes 0.332 and shows
                // 33%.
                textFormatState.baseline = (upperFraction - 1.0) / 100.0;
            }
        }
        if (secondUpperIndex != -1 && roundedSum > 101) {
            TextFormatState textFormatState = dataPointList.getDataPoint(secondUpperIndex).getEffect();
            String format = "";
            format = textFormatState.usesPointFormats() ? "0%" : ("".equals(textFormatState.getNumberFormat()) ? "0%" : textFormatState.getNumberFormat());
            if ("0%".equals(format)) {
                textFormatState.baseline = (secondUpperFraction - 1.0) / 100.0;
            }
        }
    }

    static {
        epsilon = 0.05f;
        labelRadiusRatio = 0.6f;
    }
}
