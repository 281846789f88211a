/*
 * Lays out and draws chart axis text and builds axis tick segments. drawRotatedText draws text in
 * a rectangle turned about the rectangle's center. drawAxisLabel and drawStyledAxisLabel draw a
 * label turned about an anchor point, placed according to an alignment code; the styled form lays
 * the text out as runs through TextFlowLayout. measureAxisLabels must run before drawAxisLabels,
 * because it stores the largest label size on the axis, and drawAxisLabels uses that size to place
 * each label box. drawAxisLabels then adds tick and grid segments to the axis line, and every
 * transform is wrapped in a canvas save and restore.
 */
package com.belvovio.viewer.internal.charts.shapes.layout;

import com.belvovio.viewer.internal.charts.shapes.layout.runtime.system.Casts;
import com.belvovio.viewer.internal.charts.shapes.layout.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;

// Lays out and draws rotated and styled axis labels, axis tick marks and grid lines of a chart.
final class ClusterMath {
    private static double labelScale = 0.98;
    /**
     * Relative tolerance that drawAxisLabels uses when it compares the spacing of neighbouring
     * tick values with the axis range.
     */
    private static double epsilon = 1e-10;
    /**
     * Draws text in rect, turned by angle degrees about the rect's center. The sign of angle sets
     * the direction, because the canvas is rotated by -angle. The alignment codes are converted
     * through TextLayoutHelper and set on a fresh copy of the generic default style.
     */
    public static void drawRotatedText(DrawingCanvas canvas, RectangleF2 rect, String text, int angle, Font2 font, ArgbColor color, int alignH, int alignV) {
        TextStyle style =  new TextStyle(TextStyle.getGenericDefault());
        style.setAlignment(TextLayoutHelper.toAlignmentCode(alignH));
        style.setLineAlignment(TextLayoutHelper.toAlignmentCode(alignV));
        TextSize textSize = null;
        // Switching on the absolute value sends both 90 and -90 into the same right-angle branch.
        switch (Math.abs(angle))
        {
            case 0: {
                canvas.drawString(text, font, new SolidBrush2(color), rect, style);
                break;
            }
            case 90:
            {
                // Saving the state and restoring it after drawing keeps the translate and rotate
                // from affecting later drawing on this canvas.
                GraphicsState state = canvas.save();
                // Moving the origin to the rectangle's center makes the rotation turn about that
                // center.
                canvas.translateTransform(rect.getX() + rect.getWidth() / 2f, rect.getY() + rect.getHeight() / 2f);
                canvas.rotateTransform((float) - angle);
                // Width and height swap once the text is turned by a right angle
                RectangleF2 rectF = new RectangleF2(- rect.getHeight() / 2f, - rect.getWidth() / 2f, rect.getHeight(), rect.getWidth());
                style.setTrimming(3);
                canvas.drawString(text, font, new SolidBrush2(color), rectF, style);
                canvas.restore(state);
                break;
            }
            default:
            {
                GraphicsState state = canvas.save();
                // Measure with the rectangle's diagonal as the width limit, then center the text on the rectangle
                double h = Math.sqrt(Math.pow(rect.getWidth() , 2.0f) + Math.pow(rect.getHeight() , 2.0f));
                style.setFormatFlags(4096);
                // For a 30 by 40 rect the width limit is sqrt(900 + 1600) = 50. The int cast
                // truncates any fractional diagonal.
                textSize = canvas.measureStringInWidth(text, font, (int) h, style);
                canvas.translateTransform(rect.getX() + rect.getWidth() / 2f, rect.getY() + rect.getHeight() / 2f );
                canvas.rotateTransform((float) - angle);
                // The drawing box has exactly the measured size and is centered on the new origin,
                // which is the center of rect.
                RectangleF2 rectF = new RectangleF2(- textSize.getWidth() / 2f, - textSize.getHeight() / 2f, textSize.getWidth(), textSize.getHeight());
                canvas.drawString(text, font, new SolidBrush2(color), rectF, style);
                canvas.restore(state);
                break;
            }
        }
    }
    /**
     * Draws a label turned about anchor and fits its width to availableSpace. The label is
     * measured with a plain default style. If its turned footprint is wider than the space, the
     * drawing box is narrowed so that the footprint just fits, and style trimming then shortens
     * the text.
     */
    static void drawAxisLabel(DrawingCanvas canvas, String labelText, PointF2 anchor, TextSize availableSpace, int angle, Font2 font, ArgbColor color, int alignment) throws Exception {
        GraphicsState state = canvas.save();
        SolidBrush2 brush = new SolidBrush2(color);
        TextStyle style = new TextStyle(TextStyle.getGenericDefault());
        style.setTrimming(3);
        TextSize textSize = canvas.measureStringAt(labelText, font, anchor, new TextStyle(TextStyle.getGenericDefault()));
        double angleRad = Math.abs(angle) / 180.0 * Math.PI;
        // Horizontal footprint of the turned text. For width 100, height 20 and 30 degrees this is
        // 100*0.866 + 20*0.5 = 96.6.
        float textCutSize = (float) (textSize.getWidth() * Math.cos(angleRad) + textSize.getHeight() * Math.sin(angleRad));
        float textWidth = 0;
        // Using the same example with 80 of space, the footprint is too wide, so textWidth = (80 -
        // 10) / 0.866, about 80.8.
        if (textCutSize <= availableSpace.getWidth())
            textWidth = textSize.getWidth();
        else
            textWidth = (float) ((availableSpace.getWidth() - textSize.getHeight() * Math.sin(angleRad)) / Math.cos(angleRad));
        // dx and dy are half of 80% of the text height, projected onto the x and y directions of
        // the angle.
        float dx = (float) (textSize.getHeight() * 0.8 * Math.sin(angleRad)) / 2.0f;
        float dy = (float) (textSize.getHeight() * 0.8 * Math.cos(angleRad)) / 2.0f;
        float paddingTB = textSize.getHeight() * 0.1f;
        // The later translateTransform calls come after the rotation, so their offsets move along
        // the turned axes.
        canvas.translateTransform(anchor.getX(), anchor.getY());
        canvas.rotateTransform((float) - angle);
        RectangleF2 rectANDXRotated = RectangleF2.getEmpty();
        // For alignment 0, a positive angle puts the box to the left of the origin and a
        // non-positive angle puts it to the right. Both are shifted by the padding in the same
        // direction and by dy.
        if (alignment == 0)
        {
            if (angle > 0)
            {
                rectANDXRotated = new RectangleF2(-textWidth, 0, textWidth, textSize.getHeight());
                style.setAlignment(2);
                canvas.translateTransform(-paddingTB, dy);
            }
            else
            {
                rectANDXRotated = new RectangleF2(0, 0, textWidth, textSize.getHeight());
                style.setAlignment(0);
                canvas.translateTransform(paddingTB, dy);
            }
            // Raising the box by half the text height centers it vertically on the origin line.
            rectANDXRotated.setTop(rectANDXRotated.getTop() - textSize.getHeight() / 2);
        }
        else if (alignment == 3)
        {
            // Alignment 3 mirrors alignment 0. The sign test on angle is flipped, and the box is
            // shifted by -dy instead of +dy.
            if (angle < 0)
            {
                rectANDXRotated = new RectangleF2(-textWidth, 0, textWidth, textSize.getHeight());
                style.setAlignment(2);
                canvas.translateTransform(-paddingTB, - dy);
            }
            else
            {
                rectANDXRotated = new RectangleF2(0, 0, textWidth, textSize.getHeight());
                style.setAlignment(0);
                canvas.translateTransform(paddingTB, - dy);
            }
            rectANDXRotated.setTop(rectANDXRotated.getTop() - textSize.getHeight() / 2);
        }
        else if (alignment == 1)
        {
            // Alignment 1 ends the box at the origin, centered vertically, and then moves it back
            // by dx.
            rectANDXRotated = new RectangleF2(- textWidth, - textSize.getHeight() / 2, textWidth, textSize.getHeight());
            style.setAlignment(2);
            canvas.translateTransform(- dx, 0);
        }
        else
        {
            // Every other alignment value starts the box at the origin and moves it forward by dx.
            rectANDXRotated = new RectangleF2(0, - textSize.getHeight() / 2, textWidth, textSize.getHeight());
            style.setAlignment(0);
            canvas.translateTransform(dx, 0);
        }
        // Only the bottom and right edges grow, because the top-left corner stays where the
        // alignment branch put it.
        rectANDXRotated.setHeight(rectANDXRotated.getHeight() + 3);
        rectANDXRotated.setWidth(rectANDXRotated.getWidth() + 1);
        canvas.drawString(labelText, font, brush, rectANDXRotated, style);
        canvas.restore(state);
    }
    /**
     * Places a label like drawAxisLabel, but always uses the full measured width. It shifts by dx,
     * computed from the full text height, in every branch and does not use dy or padding. The text
     * is then split into runs with the axis format's run settings and font, and drawn by
     * TextFlowLayout inside the turned box.
     */
    static void drawStyledAxisLabel(DrawingCanvas canvas, String labelText, PointF2 anchor, TextSize availableSpace, int angle, Font2 font, ArgbColor color, int alignment, AxisFormat af ) throws Exception {
        GraphicsState state = canvas.save();
        SolidBrush2 brush = new SolidBrush2(color);
        TextStyle style = new TextStyle(TextStyle.getGenericDefault());
        style.setTrimming(3);
        // The label is measured with a separate default style, not with the trimming style used
        // for drawing.
        TextSize textSize = canvas.measureStringAt(labelText, font, anchor, new TextStyle(TextStyle.getGenericDefault()));
        double angleRad = Math.abs(angle) / 180.0 * Math.PI;
        float textCutSize = (float) (textSize.getWidth() * Math.cos(angleRad) + textSize.getHeight() * Math.sin(angleRad));
        float textWidth = 0;
        float textHeight = 0;
        if (textCutSize <= availableSpace.getWidth())
            textHeight = textSize.getWidth();
        else
            textHeight = (float) ((availableSpace.getWidth() - textSize.getHeight() * Math.sin(angleRad)) / Math.cos(angleRad));
        // The box width is the measured text width no matter how much space is available.
        textWidth = textSize.getWidth();
        float dx = (float) (textSize.getHeight() * Math.sin(angleRad)) / 2.0f;
        canvas.translateTransform(anchor.getX(), anchor.getY());
        canvas.rotateTransform((float) - angle);
        RectangleF2 rectANDXRotated = RectangleF2.getEmpty();
        if (alignment == 0)
        {
            if (angle > 0)
            {
                rectANDXRotated = new RectangleF2(-textWidth, 0, textWidth, textSize.getHeight());
                style.setAlignment(2);
                canvas.translateTransform(- dx, 0);
            }
            else
            {
                rectANDXRotated = new RectangleF2(0, 0, textWidth, textSize.getHeight());
                style.setAlignment(0);
                canvas.translateTransform(dx, 0);
            }
            rectANDXRotated.setTop(rectANDXRotated.getTop() - textSize.getHeight() / 2);
        }
        else if (alignment == 3)
        {
            if (angle < 0)
            {
                rectANDXRotated = new RectangleF2(-textWidth, 0, textWidth, textSize.getHeight());
                style.setAlignment(2);
                canvas.translateTransform(- dx, 0);
            }
            else
            {
                rectANDXRotated = new RectangleF2(0, 0, textWidth, textSize.getHeight());
                style.setAlignment(0);
                canvas.translateTransform(dx, 0);
            }
            rectANDXRotated.setTop(rectANDXRotated.getTop() - textSize.getHeight() / 2);
        }
        else if (alignment == 1)
        {
            rectANDXRotated = new RectangleF2(- textWidth, - textSize.getHeight() / 2, textWidth, textSize.getHeight());
            style.setAlignment(2);
            canvas.translateTransform(- dx, 0);
        }
        else
        {
            rectANDXRotated = new RectangleF2(0, - textSize.getHeight() / 2, textWidth, textSize.getHeight());
            style.setAlignment(0);
            canvas.translateTransform(dx, 0);
        }
        rectANDXRotated.setHeight(rectANDXRotated.getHeight() + 3);
        // Widening by 5 instead of 1 leaves more room for the run layout than drawAxisLabel gives
        // plain text.
        rectANDXRotated.setWidth(rectANDXRotated.getWidth() + 5);
        boolean isItalics = RichTextUtils.hasMarkup(labelText);
        // The runs come from the label text, the format's run settings and its font style.
        // buildRuns then fills nameList from them, using the format's font and the given color.
        ArrayList textBreaks = RichTextUtils.splitRuns(labelText, af.getRunSettings(), af.getFontStyle(), false);
        int fontUnderline = 1;
        int derStrikeout = 1;
        NameList nameList = new NameList();
        RichTextUtils.buildRuns(textBreaks, nameList, af.getFont(), color, new StyleState());
        IntRange lineGap = new IntRange();
        // Both ends of the range come from passing code 1 through the alignment converter.
        lineGap.setStart(TextLayoutHelper.toAlignmentCode(fontUnderline));
        lineGap.setEnd(TextLayoutHelper.toAlignmentCode(derStrikeout));
        // The layout draws into the enlarged box in the current turned coordinate system. The
        // right-to-left flag and listener come from the axis's page view.
        TextFlowLayout tfl = new TextFlowLayout(rectANDXRotated, lineGap, nameList, af.getFont(), isItalics);
        tfl.fontSubstitution = Casts.castTo(af.getFontStyle(), FontStyle.class);
        tfl.listener = af.getAxis().getPageView().getOptions().getListener();
        tfl.draw(canvas, af.getAxis().getPageView().isRightToLeft());
        // Restoring here undoes both the anchor translation and the rotation.
        canvas.restore(state);
    }
    /**
     * Changes value-axis label settings only when the chart has axes and the cell gap is negative;
     * otherwise it returns without changes. It applies position code 3 to both value axes. Both
     * are also hidden when the category minimum equals its crossing value. Without that match, the
     * code is applied only when the value axis position is 1 or the category axis is not reversed.
     */
    static void adjustAxisOrientation(PageView ps) throws Exception {
        if (ps.getChartSettings().hasNoAxes()) return;
        boolean isRefAxis = false;
        // This is an exact equality test of the two values, with no tolerance.
        if (ps.getCategoryAxis().getMinimum() == ps.getCategoryAxis().getCrossesAt()) isRefAxis = true;
        if (ps.getCellGap() >= 0) return;
        if ((isRefAxis))
        {
            ps.getValueAxis().setLabelPosition(3);
            ps.getSecondaryValueAxis().setLabelPosition(3);
            ps.getValueAxis().setVisible(false);
            ps.getSecondaryValueAxis().setVisible(false);
        }
        else if (ps.getValueAxis().getLabelPosition() == 1 || !ps.getCategoryAxis().isReversed())
        {
            ps.getValueAxis().setLabelPosition(3);
            ps.getSecondaryValueAxis().setLabelPosition(3);
        }
    }

    /**
     * Returns the largest width and height among all formatted labels, and stores them on the axis
     * for drawAxisLabels. It returns zero size without measuring when the label position is 3,
     * when there are no values, or when the cell gap is negative. The label span can also be
     * raised on the axis as a side effect.
     */
    static Size2 measureAxisLabels(DrawingCanvas canvas, Axis axis, Rectangle2 bounds) throws Exception {
        ArrayList<Object> values = axis.values;
        if (axis.getLabelPosition() == 3 || values.size() == 0 || axis.getPageView().getCellGap() < 0) return new Size2(0, 0);
        AxisFormat af = axis.getFormat();
        int labelAreaMaxWidth = 250;
        // The sample "a" is measured on the page view's canvas, not the canvas passed in. Its
        // height later drives the automatic span.
        Size2 stringSize = TextLayoutHelper.measureText(axis.getPageView().getCanvas(), "a", af.getRotation(), af.getFont(), bounds.toSizeF(), 1, 1, af.getTextOptions(), axis.getPageView().isRightToLeft());
        // Sets the stored font scale to the width of "a" over 250. A width of 5 gives a scale of
        // 0.02, the same on every call.
        axis.getFormat().setFontScale((float)stringSize.getWidth() / labelAreaMaxWidth);
        TextSize interval = new TextSize(0, 0);
        PageView ps = axis.getPageView();
        int tickCount = values.size();
        PointF2[] axisEnds = CalloutLayout.getAxisEnds(ps);
        // Equal end y values mean a horizontal axis. The slot width is the axis length split
        // evenly per tick. For example, a length of 300 with 10 ticks gives 30, which is raised to
        // 40 when the cell gap is exactly 0.
        if (axisEnds[0].getY() == axisEnds[1].getY())
        {
            interval.setWidth(Math.abs((axisEnds[1].getX() - axisEnds[0].getX()) / tickCount));
            if (ps.getCellGap() == 0 && interval.getWidth() < 40.0f) interval.setWidth(40);
            interval.setHeight(bounds.getHeight() * 0.5f);
        }
        else
        {
            // On a vertical axis, d is the height per value, and a slot covers labelSpan values.
            float d = Math.abs(axisEnds[1].getY() - axisEnds[0].getY()) / values.size();
            interval.setWidth(bounds.getWidth() * 0.5f);
            interval.setHeight(d * axis.getLabelSpan());
            if (axis.isAutoSpan())
            {
                // Widen the label span until a label fits
                while (interval.getHeight() < stringSize.getHeight() * 0.85f && axis.getLabelOptions().getSpacingMode() == 0 && axis.getLabelSpan() < values.size())
                {
                    axis.setLabelSpan(axis.getLabelSpan() + 1);
                    interval.setHeight(d * axis.getLabelSpan());
                }
            }
        }
        int adjW = 0;
        int adjH = 0;
        // A fixed rotation of plus or minus 90 turns the slot, so its width and height are swapped
        // before measuring.
        if (!af.isAutoRotated() && Math.abs(af.getRotation()) == 90)
        {
            float h = interval.getWidth();
            interval.setWidth(interval.getHeight());
            interval.setHeight(h);
        }
        // Each label is measured inside the slot. adjW and adjH start at 0, so the result is never
        // negative.
        for (int i = 0; i < values.size(); i++)
        {
            String text = "";
            text = formatCellValue(axis, axis.values.get(i));
            Size2 labelDimension = TextLayoutHelper.measureText(canvas, text, af.getRotation(), af.getFont(), interval, 1, 1, af.getTextOptions(), axis.getPageView().isRightToLeft());
            if (labelDimension.getWidth() > adjW)
                adjW = labelDimension.getWidth();
            if (labelDimension.getHeight() > adjH)
                adjH = labelDimension.getHeight();
        }
        // These stored sizes set the label box in drawAxisLabels, so they are stale if the values
        // or font change without measuring again.
        axis.labelWidth = adjW;
        axis.labelHeight = adjH;
        return new Size2(adjW, adjH);
    }
    /**
     * Draws value-axis labels and builds tick segments from the stored label size. It adds the
     * vertical axis segment, then for each tick value it finds a y position, draws the formatted
     * label unless the position is 3, and adds tick marks. It adds the grid segments last.
     */
    static void drawAxisLabels(DrawingCanvas canvas, Axis axis) throws Exception
    {
        if (axis.getPageView().getChartSettings().hasNoAxes()) return;
        PageView ps = axis.getPageView();
        // Refreshes the layout first, so that the panel metrics and axis ends read below are
        // current.
        ps.updateLayout();
        PageMetrics plotCoordinate = ps.getPanelP();
        PointF2 zeroPoint = CalloutLayout.getAxisOrigin(ps.getValueAxis(), false);
        // The axis line runs from the origin straight up by the panel height. Later tick and grid
        // segments are added to the same line.
        axis.getLine().addSegment(zeroPoint.getX(), zeroPoint.getY(), zeroPoint.getX(), zeroPoint.getY() - plotCoordinate.getHeight());
        PointF2 axisEnd = CalloutLayout.getEdgeForType(ps);
        AxisFormat af = axis.getFormat();
        // The first cell of the first series supplies the source format and linked flag. When it
        // is null, the format is empty, parseLabels is true and the cell style is not applied.
        CellContext categoryValue = ps.getSeriesCollection().getSeries(0).getValues().getCell(0);
        String referenceVal = (categoryValue != null) ? categoryValue.getFormat() : "";
        boolean parseLabels = (categoryValue != null) ? categoryValue.isLinked() : true;
        boolean applyCellStyle = af.isLinkedToSource() && categoryValue != null;
        float xOffset = 0;
        int isTopBottomLabel = 8;
        // When the axis edge lies right of the panel's left side, labels go to its right, past the
        // tick length and label offset. Otherwise they end that far to its left, using the stored
        // label width.
        if (axisEnd.getX() > ps.getPanelP().getLeft())
        {
            xOffset = axisEnd.getX() + axis.getMajorTickLength() + axis.getLabelOffset();
            isTopBottomLabel = 7;
        }
        else
            xOffset = axisEnd.getX() - axis.labelWidth - axis.getMajorTickLength() - axis.getLabelOffset();
        ArrayList<Object> values = axis.values;
        double logMax = (axis.isLogarithmic()) ? axis.toLog(axis.getMaximum()) : axis.getMaximum();
        double logMin = (axis.isLogarithmic()) ? axis.toLog(axis.getMinimum()) : axis.getMinimum();
        double range = (axis.isLogarithmic()) ? axis.toLog(axis.getValueRange()) : axis.getValueRange();
        double tickValue = 0;
        float pt0 = 0;
        double logVal = 0;
        boolean skipValues = false;
        for (int i = 0; i < axis.values.size(); i++)
        {
            // Each value must be a Double, or this cast throws.
            tickValue = (Double) axis.values.get(i);
            logVal = (axis.isLogarithmic()) ? axis.fromLog(tickValue) : tickValue;
            skipValues = false;
            // Only values whose spacing to the neighbouring value matches the range are drawn
            if (i - 1 > 0)
            {
                if ((Math.abs(RichTextUtils.subtract(range, (Math.abs(RichTextUtils.subtract(UnitConverter.toDouble(values.get(i)), UnitConverter.toDouble(values.get(i - 1)))))) / range) > epsilon))
                    skipValues = true;
                else
                    skipValues = false;
            }
            else if ((i + 1) < values.size())
            {
                if ((Math.abs(RichTextUtils.subtract(range, (Math.abs(RichTextUtils.subtract(UnitConverter.toDouble(values.get(i)), UnitConverter.toDouble(values.get(i + 1)))))) / range) > epsilon))
                    skipValues = true;
                else
                    skipValues = false;
            }
            if (skipValues)
                continue;
            // The offset is the tick's fraction of the min to max span times the panel height. For
            // min 0, max 100, tick 25 and height 200 it is 50 pixels, measured up from the origin,
            // or down from the top when reversed.
            float offset = (float) ((tickValue - logMin) / (logMax - logMin) * ps.getPanelP().getHeight());
            if (!axis.isReversed())
                pt0 = zeroPoint.getY() - offset;
            else
                pt0 = (axisEnd.getY() - plotCoordinate.getHeight()) + offset;
            if (axis.getLabelPosition() != 3)
            {
                // Percent axes format with "0%" and leave the value unscaled. Other non-log values
                // are multiplied by ten to the display unit's exponent before formatting.
                if (axis.isPercent())
                    referenceVal = "0%";
                else
                    logVal = (axis.isLogarithmic()) ? logVal : logVal * Math.pow(10, axis.getDisplayUnit().getExponent());
                ArgbColor dataLabelColor = af.getColor();
                String finalText = "";
                ArgbColor finalColor = null;
                // A linked format with a source cell formats through the workbook with the cell's
                // format. Otherwise the axis formats the value itself and its number format picks
                // the color.
                if (applyCellStyle)
                {
                    finalText = LabelFormatter.formatValue(ps.getWorkbook(), Double.valueOf(logVal), referenceVal, parseLabels, ps.usesSourceFormat());
                    finalColor = LabelFormatter.resolveColor(Double.valueOf(logVal), referenceVal, dataLabelColor, axis);
                }
                else
                {
                    finalText = formatCellValue(axis , Double.valueOf(logVal));
                    finalColor = LabelFormatter.resolveColor(Double.valueOf(logVal), af.getNumberFormat(), dataLabelColor, axis);
                }
                // The label box is centered vertically on the tick's y and uses the size stored by
                // measureAxisLabels.
                drawStyledText(canvas, Rectangle2.fromRectangleF(new RectangleF2(xOffset ,pt0 - axis.labelHeight / 2f, axis.labelWidth , axis.labelHeight)),
                        finalText, af.getRotation(), Casts.castTo(af.getFontStyle() , FontStyle.class), af.getFont(), finalColor,
                        isTopBottomLabel, 1, TextStyle.getGenericDefault(), ps.isRightToLeft());
            }
            // Tick marks are added even when the label position is 3 and no text is drawn.
            drawTickMarks(canvas, axis, zeroPoint.getX(), pt0);
        }
        drawGridLines(canvas, axis, zeroPoint.getX(), zeroPoint.getY() - plotCoordinate.getHeight(), zeroPoint.getY());
    }

    /**
     * Adds one major tick at (x, y) to the axis line. Mark code 2 or a hidden line adds nothing.
     * Code 0 adds both sides. Codes 1 and 3 each pick one side and swap it when x lies right of
     * the panel's left edge. Any other code adds nothing.
     */
    private static void drawTickMarks(DrawingCanvas canvas, Axis axis, float x, float y)
    {
        if (axis.getMajorTickMark() == 2|| !axis.getLine().isVisible()) return;
        PageView ps = axis.getPageView();
        PageMetrics pf = ps.getPanelP();
        boolean inside = false;
        boolean outside = false;
        switch(axis.getMajorTickMark())
        {
            case 0: inside = true; outside = true; break;
            case 1: outside = true; if (x > ps.getPanelP().getLeft()) { outside = false; inside = true; } break;
            case 3: inside = true; if (x > ps.getPanelP().getLeft()) { inside = false; outside = true; } break;
        }
        // The segment on the right of x runs from x to x plus the tick length; the one on the left
        // ends at x.
        if (outside)
            axis.getLine().addSegment(x, y, x + axis.getMajorTickLength(), y);
        if (inside)
            axis.getLine().addSegment(x - axis.getMajorTickLength(), y, x, y);
    }

    /**
     * Adds minor-length tick segments along x, spaced one major unit apart between minY and maxY.
     * The side rules match drawTickMarks, but they use the minor mark code.
     */
    private static void drawGridLines(DrawingCanvas canvas, Axis axis, float x, float minY, float maxY)
    {
        if (axis.getMinorTickMark() == 2 || !axis.getLine().isVisible()) return;
        PageView ps = axis.getPageView();
        PageMetrics pf = ps.getPanelP();
        boolean inside = false;
        boolean outside = false;
        switch(axis.getMinorTickMark())
        {
            case 0: inside = true; outside = true; break;
            case 1: outside = true; if (x > ps.getPanelP().getLeft()) { outside = false; inside = true; } break;
            case 3: inside = true; if (x > ps.getPanelP().getLeft()) { inside = false; outside = true; } break;
        }
        // The spacing in pixels is the major unit's share of the value span. For example, a unit
        // of 20 over a span of 100 across 200 pixels gives 40.
        float tickDiff = (float) (axis.getMajorUnit() / (axis.getMaximum() - axis.getMinimum()) * (maxY - minY));
        float start = 0f;
        // Without reversal the walk starts at the bottom (maxY) and steps upward with a negative
        // step. With reversal it starts at minY and steps down.
        if (!axis.isReversed())
        {
            start = maxY;
            tickDiff = - tickDiff;
        }
        else
            start = minY;
        // The do-while always adds at least one tick at the start. For 0 to 200 with a step of -40
        // it adds ticks at 200, 160, 120, 80, 40 and 0, and stops at -40.
        do
        {
            if (outside)
                axis.getLine().addSegment(x, start, x + axis.getMinorTickLength(), start);
            if (inside)
                axis.getLine().addSegment(x - axis.getMinorTickLength(), start, x, start);
            start += tickDiff;
        }
        while(minY <= start && start <= maxY);
    }
}
