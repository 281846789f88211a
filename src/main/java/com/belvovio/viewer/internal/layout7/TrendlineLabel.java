/*
 * Builds and places the text label for a fitted trendline: its equation, an R-squared value, or
 * both. render lays the text out through buildLayout, which takes its paragraph items from
 * buildChartData. It then works out where the label sits relative to a packed anchor point and
 * adds the geometry to column 25 of the table context. bounds is shared state: render sets it,
 * computePosition and clampX read it, and addSegment replaces it with the moved box. Both texts
 * depend on the trend type code and the coefficient table.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RectF;
import com.belvovio.viewer.internal.crypto.internal.ShapeGeometry;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class TrendlineLabel {
    /**
     * Label geometry. It starts with a default Matrix3, render appends the layout transform, and
     * the position translation is later inserted in front of both.
     */
    private ShapeGeometry commands;
    private RectF bounds;
    private TableContext renderContext;
    private RenderTarget pageInfo;
    /**
     * Anchor point packed into a long: the low 32 bits hold x as float bits, and y is read back
     * with GeometryMath.unpackY.
     */
    private long position = 0;
    private SeriesElement chart;

    TrendlineLabel(SeriesElement linear, TableContext tc, long pt, RenderTarget pinfo) {
        chart = linear;
        commands = new ShapeGeometry();
        commands.add(new Matrix3());
        renderContext = tc;
        position = pt;
        pageInfo = pinfo;
    }

    final void render() throws Exception {
        ShapeLayout layout = buildLayout();
        commands.add(layout.getTransform());

        ShapeGeometry column = renderContext.getColumnAt(25);
        bounds = layout.getBounds();
        // With cell borders the box grows to the bordered rectangle, centered on the laid-out
        // text. Text at x 100 with width 40 inside a 60-wide rectangle gives x = 100 - (60 - 40) /
        // 2 = 90.
        if (this.chart.getFormatting().hasCellBorders()) {
            RectF d = TrendlineLabel.createRect(this.renderContext, this.chart.getFormatting());
            float f = layout.getBounds().getX() - (d.getWidth() - layout.getBounds().getWidth()) / 2f;
            float f2 = layout.getBounds().getY() - (d.getHeight() - layout.getBounds().getHeight()) / 2f;
            bounds = new RectF(f, f2, d.getWidth(), d.getHeight());
        }
        // Must follow the bounds update above, since computePosition and clampX read the width and
        // height of bounds.
        long l = computePosition();
        addPoint(Float.intBitsToFloat((int) l), GeometryMath.unpackY(l));
        if (commands != null && column != null) {
            column.add(commands);
        }
    }

    private long computePosition() {
        // the low word of a packed point holds the float bits of x
        float num = Float.intBitsToFloat((int) this.position);
        float num2 = GeometryMath.unpackY(this.position);
        // Places the label left of the anchor, separated by margin 6, and centers it vertically on
        // the anchor's y.
        float x = num - (this.bounds.getWidth() + ArchiveUtil.getMargin(6));
        float y = num2 - this.bounds.getHeight() / 2f;
        x = clampX(x);
        // Keeps y at least the path state's y plus the margin.
        y = Math.max(y, this.pageInfo.getPathState().getY() + ArchiveUtil.getMargin(6));
        // Row borders shift the point by the bordered rectangle's origin. x is then clamped again,
        // and y is held at or above the negated clip threshold.
        if (this.chart.getFormatting().hasRowBorders()) {
            RectF rect = createRect(this.renderContext, this.chart.getFormatting());
            x += rect.getX();
            y += rect.getY();
            x = clampX(x);
            y = Math.max(-this.pageInfo.getClipState().getThreshold(), y);
        }
        return GeometryMath.pack(x, y);
    }

    private void addPoint(float x, float y) {
        Matrix3 matrix = new Matrix3();
        matrix.setTranslation(x, y, 0);
        addSegment(matrix);
    }

    private void addSegment(Matrix3 matrix) {
        if (commands == null) {
            return;
        }
        // Inserting at index 0 puts the translation before the earlier matrices in the segment
        // list; bounds is moved by the same matrix.
        commands.getSegments().insert(matrix, 0);
        bounds = matrix.transformBounds(this.bounds);
    }

    private ParagraphInfo buildChartData() {
        // Tab stops already present in the formatting are returned as they are, and no text is
        // generated.
        if (chart.getFormatting().getTabStops() != null) {
            return chart.getFormatting().getTabStops();
        }
        ParagraphInfo info = LayoutUtils.createList();

        if (chart.hasChartType()) {
            applyChartType(info);
        }
        if (chart.hasEquation()) {
            String str = computeRSquared();
            // R-squared becomes three items, "R", "2" and " = value", and only the "2" gets 30000.
            String[] textArray1 = new String[]{"R", "2", StringUtil.format(" = {0}", new Object[]{str})};
            double[] dArray1 = new double[3];
            dArray1[1] = 30000.0;
            LayoutUtils.addItems(info, textArray1, dArray1);
        }
        return info;
    }

    private void applyChartType(ParagraphInfo info) {
        // Codes 0, 1, 2, 4 and 5 select exponential, linear, logarithmic, polynomial and power
        // text; any other code adds nothing.
        switch (chart.getTrendType()) {
            case 0:
                applyExponential(info);
                return;

            case 1:
                applyLinear(info);
                return;

            case 2:
                applyLogarithmic(info);
                return;

            case 4:
                applyPolynomial(info);
                return;

            case 5:
                applyPower(info);
                return;
        }
    }

    private ShapeLayout buildLayout() throws Exception {
        RectF emptyBounds = RectF.EMPTY;
        // The default width reinterprets the low 32 bits of the context length as a float.
        float width = Float.intBitsToFloat((int) this.renderContext.getLength());

        if (this.chart.getFormatting().hasCellBorders()) {
            RectF rect = createRect(this.renderContext, this.chart.getFormatting());
            emptyBounds = rect;
            width = rect.getWidth();
        }
        RenderContext2 context = new RenderContext2(this.chart.getFormatting().getListFormat(), this.chart.getFormatting().getBorders(), this.renderContext.getCursor().getFontInfo().getAscent(), this.renderContext.getCursor().getFontInfo().getDescent(), this.renderContext.getCursor().getSpacing(), width);
        ParagraphInfo info = buildChartData();
        return ShapeLayout.buildLayoutInBounds(info, context, this.renderContext, emptyBounds, 38100.0f, 38100.0f, 19050.0f, 19050.0f);
    }

    private float clampX(float val) {
        // The right-edge limit is the context length as a float, minus the clip offset, plus the
        // clip width. x is lowered so that x plus the bounds width never passes that limit.
        float num = Float.intBitsToFloat((int) this.renderContext.getLength()) - this.pageInfo.getClipState().getOffset();
        return Math.min(val, num + this.pageInfo.getClipState().getWidth() - this.bounds.getWidth());
    }

    private void applyLinear(ParagraphInfo info) {
        addFormulaWithSign(info, "y = {0}x", false);
    }

    private void applyExponential(ParagraphInfo info) {
        addFormula(info, "y = {0}e", "{0}x");
    }

    private void applyPower(ParagraphInfo info) {
        addFormula(info, "y = {0}x", "{0}");
    }

    private void addFormula(ParagraphInfo info, String str, String str2) {
        // The constant is exp of coefficient [0][0], and coefficient [1][0] fills the second item,
        // which gets 3000. With [ln 2, 0.5], exponential gives "y = 2e" and "0.5x", and power
        // gives "y = 2x" and "0.5".
        double d = this.chart.getCoefficients()[0][0];
        double b = this.chart.getCoefficients()[1][0];
        d = Math.exp(d);
        String[] textArray1 = new String[]{StringUtil.format(str, new Object[]{formatNumber(d, false)}), StringUtil.format(str2, new Object[]{formatNumber(b, true)})};
        double[] dArray1 = new double[]{0.0, 3000.0};
        LayoutUtils.addItems(info, textArray1, dArray1);
    }

    private void applyLogarithmic(ParagraphInfo info) {
        addFormulaWithSign(info, "y = {0}ln(x)", true);
    }

    private void addFormulaWithSign(ParagraphInfo info, String str, boolean clampAbs) {
        StringBuilder builder = new StringBuilder();
        // Coefficient [1][0] is the multiplier, and [0][0] the constant, written as a separate
        // sign and absolute value. 2 and -3 give "y = 2x - 3", and a NaN constant is left out.
        double d = this.chart.getCoefficients()[1][0];
        double b = this.chart.getCoefficients()[0][0];
        ArchiveUtil.append(builder, StringUtil.format(str, new Object[]{formatNumber(d, clampAbs)}));
        if (!DoubleComparer.isNaN(b)) {
            String str2 = (b > 0.0) ? "+" : "-";
            ArchiveUtil.append(builder, StringUtil.format(" {0} {1}", new Object[]{str2, formatNumber(Math.abs(b), false)}));
        }
        LayoutUtils.addItem(info, builder.toString());
    }

    private void applyPolynomial(ParagraphInfo info) {
        // Two slots per coefficient hold a term and a possible exponent. Terms run from the
        // highest degree down, and degrees above 1 add the degree as an exponent item with 3000.
        // Coefficients 1, -2, 3 for degrees 0, 1, 2 give "y = 3x", "2", " - 2x", " + 1".
        String[] textArray1 = new String[((this.chart.getCoefficients().length - 1) + 1) << 1];
        double[] dArray1 = new double[((this.chart.getCoefficients().length - 1) + 1) << 1];
        int index = 0;
        for (int i = this.chart.getCoefficients().length - 1; i >= 0; i += -1) {
            String str;
            String str2;
            String str3 = (this.chart.getCoefficients()[i][0] > 0.0) ? "+" : "-";
            if (i == (this.chart.getCoefficients().length - 1)) {
                // The leading term uses only {1}, so its sign comes from the signed formatted
                // number, not a separate sign.
                str2 = "y = {1}x";
                str = formatNumber(this.chart.getCoefficients()[i][0], false);
            } else {
                str2 = " {0} {1}" + ((i == 0) ? "" : "x");
                str = formatNumber(Math.abs(this.chart.getCoefficients()[i][0]), false);
            }
            textArray1[index] = StringUtil.format(str2, new Object[]{str3, str});
            index++;
            if (i > 1) {
                textArray1[index] = Integer.toString(i);
                dArray1[index] = 3000.0;
                index++;
            }
        }
        LayoutUtils.addItems(info, textArray1, dArray1);
    }

    private String computeRSquared() {
        double num2;
        int cnt = Math.min(this.chart.getDataPair().getFirst().getStorage().size(), this.chart.getDataPair().getSecond().getStorage().size());
        double[] numArray1 = new double[cnt];
        double[] numArray2 = new double[cnt];
        double num3 = 0.0;
        int index = 0;
        for (int i = 0; i < this.chart.getDataPair().getCount(); i++) {
            ComparableValue rv = this.chart.getDataPair().getFirst().getValueAt(i);
            ComparableValue rv2 = this.chart.getDataPair().getSecond().getValueAt(i);
            // Only pairs where both values are non-null and non-NaN are kept, and index counts
            // them.
            if (!ComparableValue.isNullOrNan(rv) && !ComparableValue.isNullOrNan(rv2)) {
                numArray1[index] = transformX(rv.getValue());
                numArray2[index] = num2 = transformY(rv2.getValue());
                num3 += num2;
                index++;
            }
        }
        // Computes 1 - SSres / SStot on the transformed values, with residuals taken against
        // predictY and totals against the mean of transformed y.
        double num4 = num3 / ((double) index);
        double num5 = 0.0;
        double num6 = 0.0;
        for (int i = 0; i < index; i++) {
            double num8;
            double num7 = numArray2[i] - this.predictY(numArray1[i]);
            num5 += num7 * num7;
            num6 += (num8 = numArray2[i] - num4) * num8;
        }
        return StringUtil.format(formatNumber(1.0 - (num5 / num6), false));
    }

    private double transformX(double val) {
        // Logarithmic and power fits, codes 2 and 5, work on ln x.
        switch (this.chart.getTrendType()) {
            case 2:
            case 5:
                return Math.log(val);
        }
        return val;
    }

    private double transformY(double val) {
        // Exponential and power fits, codes 0 and 5, work on ln y. Linear, logarithmic and
        // polynomial fits use y as is, and other codes give NaN.
        switch (this.chart.getTrendType()) {
            case 0:
            case 5:
                return Math.log(val);

            case 1:
            case 2:
            case 4:
                return val;
        }
        return Double.NaN;
    }

    private double predictY(double val) {
        double num2 = this.chart.getCoefficients()[1][0];
        double num3 = this.chart.getCoefficients()[0][0];
        // Codes 0, 1, 2 and 5 are straight lines in the transformed space: slope [1][0] times x
        // plus [0][0]. Code 4 sums coefficient i times x to the power i, accumulating in a float.
        switch (this.chart.getTrendType()) {
            case 0:
            case 1:
            case 2:
            case 5:
                return num2 * val + num3;

            case 4:
                float d = 0.0f;
                for (int i = 0; i < this.chart.getCoefficients().length; i++) {
                    d += (float) (this.chart.getCoefficients()[i][0] * Math.pow(val, i));
                }
                return d;
        }
        return Double.NaN;
    }

    private static String formatNumber(double val, boolean remove) {
        // Keeps five significant digits, or four for a negative value when remove is true; 123.456
        // has 3 integer digits and rounds to 2 places. Values with 7 or more integer digits use
        // the G1 format.
        int num2 = (val < 0.0) & remove ? 4 : 5;
        int num3 = countIntegerDigits(val);
        double d = MathUtil.round(val, Math.max(0, num2 - num3));
        return IntFormatter.format(d, (num3 < 7) ? "" : "G1");
    }

    private static int countIntegerDigits(double val) {
        // Always at least 1: 123 gives floor(2.09) + 1 = 3, and 0.05 gives max(0, -2) + 1 = 1.
        return (Math.max(0, (int) Math.floor(Math.log10(Math.abs(val)))) + 1);
    }

    private static RectF createRect(TableContext context, FormattingState2 f) {
        // Rectangle built from 0 and the context length, then bounded by the paragraph format
        // through LayoutUtils.
        RectF rf = new RectF(0L, context.getLength());
        return LayoutUtils.computeBounds(rf, f.getParagraphFormat(), context);
    }
}
