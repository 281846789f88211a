/*
 * Lays out a trendline label as three horizontally adjacent children: the text "R", a "2" drawn
 * with a ScaledFontReference, and " = " followed by the formatted curve value. beforeUpdate
 * creates, adds and measures the children. onUpdate then positions them left to right and marks
 * them pending.
 */
package com.belvovio.viewer.internal.core.api.shapes;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SeriesFormulaLayout extends LayoutNode2
{

    private ItemList<TextBoxRenderer> items = new ItemList<TextBoxRenderer>();
    private SeriesLayoutBase series;

    SeriesFormulaLayout(SeriesLayoutBase series)
    {
        this.series = series;
    }

    @Override
    protected void beforeUpdate(Bounds2 boundsHelper)
    {
        // Reads parts 0 to 2, so the label parts must hold three strings, as built when the chart
        // data shows the formula.
        ItemList<String> labels = this.buildLabelParts();

        this.items.addItem(new ElementRenderer(series, labels.get_Item(0)));
        this.items.addItem(new ScaledFontReference(series, labels.get_Item(1)));
        this.items.addItem(new ElementRenderer(series, labels.get_Item(2)));

        this.addChild(this.items.get_Item(0));
        this.addChild(this.items.get_Item(1));
        this.addChild(this.items.get_Item(2));

        this.items.get_Item(0).update(boundsHelper);
        this.items.get_Item(1).update(boundsHelper);
        this.items.get_Item(2).update(boundsHelper);

        // Height is the larger of the first and third parts. Width is the sum of all three parts.
        this.setHeight(MathUtils.maxFloat(this.items.get_Item(0).getHeight(), this.items.get_Item(2).getHeight()));
        this.setWidth(this.items.get_Item(0).getWidth() + this.items.get_Item(1).getWidth() + this.items.get_Item(2).getWidth());
    }

    @Override
    protected void onUpdate(Bounds2 boundsHelper)
    {
        // Each part starts where the previous one ends. Widths of 10, 4 and 30 put the second part
        // at 10 and the third at 14.
        this.items.get_Item(1).setOffsetX(this.items.get_Item(0).getWidth());
        this.items.get_Item(2).setOffsetX(this.items.get_Item(1).getOffsetX() + this.items.get_Item(1).getWidth());

        for (LayoutNode2 item : this.getChildren())
        {
            item.markPending();
        }
    }

    @Override
    protected void applyTransform(Bounds2 boundsHelper)
    {

    }

    /**
     * Produces the three parts only when the formula is shown, and otherwise returns an empty
     * list.
     */
    private ItemList<String> buildLabelParts()
    {
        ItemList<String> result = new ItemList<String>();

        if (this.series.getChartModel().getChartData().isShowFormula())
        {
            String rSquaredId = "R";
            String labelSeparator = " = ";

            result.addItem(StringUtil.concat("", rSquaredId));
            result.addItem("2");

            String numberFormatting;
            boolean generalNumberFormat;

            // An empty or "General" format code falls back to four decimals and enables
            // trailing-zero trimming. A custom code is used as-is, with no trimming.
            if (("".equals(this.series.getChartModel().getChartData().getLabelFormat().getNumberFormat().getFormatCode())) || ("General".equals(this.series.getChartModel().getChartData().getLabelFormat().getNumberFormat().getFormatCode())))
            {
                numberFormatting = "0.0000";
                generalNumberFormat = true;
            }
            else
            {
                numberFormatting = this.series.getChartModel().getChartData().getLabelFormat().getNumberFormat().getFormatCode();
                generalNumberFormat = false;
            }

            String rSquaredValue = DoubleHelper.toStringFormat(this.series.getCurveValue(), numberFormatting);

            if (generalNumberFormat)
            {
                // A value that parses as zero is trimmed only in the mantissa before 'E', and the
                // exponent is appended unchanged. If there is no 'E', the text is left untouched.
                // Non-zero values are trimmed as a whole.
                if (DoubleHelper.parse(rSquaredValue) == 0)
                {
                    String[] splittedRSquaredValue = StringUtil.split(rSquaredValue, 'E');

                    if (splittedRSquaredValue.length > 1)
                    {
                        rSquaredValue = StringUtil.append(ContentLayout.trimTrailingZeros(splittedRSquaredValue[0]), "E");

                        for (int i = 1; i < splittedRSquaredValue.length; i++)
                        {
                            rSquaredValue = StringUtil.concat(rSquaredValue, splittedRSquaredValue[i]);
                        }
                    }
                }
                else
                {
                    rSquaredValue = ContentLayout.trimTrailingZeros(rSquaredValue);
                }
            }

            result.addItem(StringUtil.concat(labelSeparator, rSquaredValue));
        }

        return result;
    }
}
