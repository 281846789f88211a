/*
 * Holds the label settings derived from one series' options and its parent chart series. The
 * constructor resolves a font for the chart style and applies the series' label formatting over
 * it. It also records the parent's name and derives a vertical offset and label text from the
 * series' marker. getLabel returns the series' own name or, when that is empty, a trend-style
 * description built from the series index and the parent name. Visibility changes are pushed up to
 * the parent series.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemFolders;

class DataLabel
{
    private SeriesOptions series;

    private FontValue xValues;

    /**
     * Starts as NaN, meaning not yet determined, until the constructor resolves it.
     */
    private float offset = Float.NaN;

    private ChartSeries parent;

    private ArgbColor formatOptions = new ArgbColor();

    private boolean visible = true;

    private String labelText;

    private String seriesName;

    FloatPoint settings = FloatPoint.origin.copy();

    public DataLabel(SeriesOptions series, ChartSeries parent)
    {
        this.series = series;
        ChartLayout3 chartLayout = parent.getChart();
        Chart chart = chartLayout.getChartElement();
        this.parent = parent;

        // The marker options are cast directly, so a non-null marker of another type throws
        // ClassCastException.
        TextFrame marker = (TextFrame)series.getMarkerOptions();
        // A style number above 39 selects font index 1, otherwise index 0. For example, style 40
        // gives 41 > 40 and so index 1.
        setFormatOptions(chart.resolveFontForIndex((byte)(chartLayout.getChartElement().getStyle() + 1 > 40 ? 1 : 0)).duplicate());

        // The label options' formatting is applied over the value set by the previous call, so
        // these two calls must stay in this order.
        setFormatOptions(chart.applyFormatting(series.getLabelOptions(), getFormatOptions().duplicate()).duplicate());

        seriesName = parent.getName();
        xValues = chart.resolveFont(series.getLabelOptions());

        // An undetermined offset falls back to the marker's line spacing.
        if (FloatUtil.isNaN(offset) && marker != null)
        {
            offset = ((TextFrameFormat2)marker.getProperties()).getLineSpacing();
        }

        // The offset is negated, so a line spacing of 12 becomes -12. If it is still NaN, because
        // there is no marker or the spacing is NaN, it becomes 0.
        offset = FloatUtil.isNaN(offset) ? 0 : -1f * offset;

        // Carriage returns in the marker's plain text are replaced with the string from
        // SystemFolders.getRootDir(). An absent marker or empty marker text gives an empty label.
        labelText = marker == null || "".equals(marker.getText()) ? "" : StringUtil.replace(marker.getPlainText(), "\r", SystemFolders.getRootDir());
    }

    final ChartSeries getParent()
    {
        return this.parent;
    }

    public final ArgbColor getFormatOptions()
    {
        // Hands out a duplicate of the stored value rather than the field itself.
        return this.formatOptions.duplicate();
    }

    public final void setFormatOptions(ArgbColor value)
    {
        this.formatOptions = value.duplicate();
    }

    public final SeriesOptions getSeries()
    {
        return this.series;
    }

    public final String getLabel()
    {
        // Without an explicit name, the label is built from the series type.
        if (StringUtil.isEmpty(this.series.getName()))
        {
            // For index 3, the tick digit count is prefixed, so 2 gives "2 per. Mov. Avg.(name)".
            // Any index not listed gives an empty label.
            switch (this.series.getIndex())
            {
                case 1:
                    return StringUtil.concat("Linear(", seriesName, ")");

                case 0:
                    return StringUtil.concat("Expon.(", seriesName, ")");

                case 2:
                    return StringUtil.concat("Log.(", seriesName, ")");

                case 5:
                    return StringUtil.concat("Power(", seriesName, ")");

                case 4:
                    return StringUtil.concat("Poly.(", seriesName, ")");

                case 3:
                    return StringUtil.concat(ByteHelper.toString(this.series.getTickDigits()), " per. Mov. Avg.(", seriesName, ")");

                default:
                    return "";
            }
        }
        else
        {
            return this.series.getName();
        }
    }

    final void setVisible(boolean value)
    {
        // Only an actual change is recorded, and the parent is updated only when its visibility
        // differs, so repeated calls with the same value do not reach the parent.
        if (this.visible != value)
        {
            this.visible = value;
            if (this.getParent() != null && this.getParent().isVisible() != value)
            {
                this.getParent().setVisible(value);
            }
        }
    }

    public final FontValue getXValues()
    {
        return xValues;
    }

    public final float getOffset()
    {
        return offset;
    }
}
