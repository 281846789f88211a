package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ValueBinding extends ChildObject<CellStyleHolder> implements ShadowSettings {
    private ChartValue firstValue;
    private ChartValue secondValue;
    private ChartValue thirdValue;
    private ChartValue fourthValue;
    /**
     * Read once in the constructor, so parentValue must be non-null. The Measure getters use this
     * saved context, while the number getters ask the parent for its row context again on every
     * call.
     */
    private final ChartSeries3 context;

    ValueBinding(CellStyleHolder parentValue) {
        super(parentValue);
        context = parentValue.getRowContext();
    }

    @Override
    public final Measure getFirstValue() {
        if ((context.getChartData().getPositiveFormat() != null)
                && (context.getChartData().getPositiveFormat().getValueType() == 0)) {
            // Built once and then kept. If the format later stops qualifying, the getter returns
            // null, but the same object comes back once it qualifies again.
            if (firstValue == null) {
                // The trendline handler must be an ErrorBarDataSource, or this cast throws
                // ClassCastException.
                ErrorBarDataSource extension = (ErrorBarDataSource) context.getTrendlineHandler();
                firstValue = new ChartValue(this, extension.getTopValues(), true);
            }

            return firstValue;
        }

        return null;
    }

    @Override
    public final Measure getThirdValue() {
        if ((context.getChartData().getNegativeFormat() != null)
                && (context.getChartData().getNegativeFormat().getValueType() == 0)) {
            if (thirdValue == null) {
                ErrorBarDataSource extension = (ErrorBarDataSource) context.getTrendlineHandler();
                thirdValue = new ChartValue(this, extension.getLeftValues(), true);
            }

            return thirdValue;
        }

        return null;
    }

    @Override
    public final Measure getSecondValue() {
        // Depends on the positive format, like getFirstValue; getThirdValue and getFourthValue
        // depend on the negative format instead.
        if ((context.getChartData().getPositiveFormat() != null)
                && (context.getChartData().getPositiveFormat().getValueType() == 0)) {
            if (secondValue == null) {
                ErrorBarDataSource extension = (ErrorBarDataSource) context.getTrendlineHandler();
                secondValue = new ChartValue(this, extension.getBottomValues(), true);
            }

            return secondValue;
        }

        return null;
    }

    @Override
    public final Measure getFourthValue() {
        if ((context.getChartData().getNegativeFormat() != null)
                && (context.getChartData().getNegativeFormat().getValueType() == 0)) {
            if (fourthValue == null) {
                ErrorBarDataSource extension = (ErrorBarDataSource) context.getTrendlineHandler();
                fourthValue = new ChartValue(this, extension.getRightValues(), true);
            }

            return fourthValue;
        }

        return null;
    }

    final double getFirstNumber() {

        // The stored value is used only when the top code is 2, the value exists and it is not
        // NaN; if any check fails, control moves to the next branch.
        if ((parentValue.getRowContext().getTrendlineHandler().getTop() == 2)
                && (getFirstValue() != null)
                && (!DoubleHelper.isNaN(getFirstValue().getDoubleValue()))) {
            return getFirstValue().getDoubleValue();
        }

        else if (!(((SheetRange) (parentValue.getRowContext().getChartData().getCellStyle()
                .getContainer())).getOwner().getKind() == 2)) {
            // Reached when the owner kind is not 2, and a null cell value gives 0. Example: top
            // code 1 with the top cell holding 4 gives 4.0; top code 2 with a NaN value and owner
            // kind 1 also reads the cell.
            return (parentValue.getTopCell().getValue() == null)
                    ? 0
                    : TypeUtil.unbox(parentValue.getTopCell().getValue(), double.class).doubleValue();

        }

        // Reached only when the first branch failed and the owner kind is 2.
        return ChartValue.toDouble(getFirstValue());
    }

    final double getSecondNumber() {

        // Makes the same three-way choice as getFirstNumber, using the bottom code, the second
        // value and the bottom cell.
        if ((parentValue.getRowContext().getTrendlineHandler().getBottom() == 2)
                && (getSecondValue() != null)
                && (!DoubleHelper.isNaN(getSecondValue().getDoubleValue()))) {
            return getSecondValue().getDoubleValue();
        }

        else if (!(((SheetRange) (parentValue.getRowContext().getChartData().getCellStyle()
                .getContainer())).getOwner().getKind() == 2)) {
            return (parentValue.getBottomCell().getValue() == null)
                    ? 0
                    : TypeUtil.unbox(parentValue.getBottomCell().getValue(), double.class).doubleValue();

        }

        return ChartValue.toDouble(getSecondValue());
    }

    final double getThirdNumber() {

        // Makes the same three-way choice, using the left code, the third value and the left cell.
        if ((parentValue.getRowContext().getTrendlineHandler().getLeft() == 2)
                && (getThirdValue() != null)
                && (!DoubleHelper.isNaN(getThirdValue().getDoubleValue()))) {
            return getThirdValue().getDoubleValue();
        }

        else if (!(((SheetRange) (parentValue.getRowContext().getChartData().getCellStyle()
                .getContainer())).getOwner().getKind() == 2)) {
            return (parentValue.getLeftCell().getValue() == null)
                    ? 0
                    : TypeUtil.unbox(parentValue.getLeftCell().getValue(), double.class).doubleValue();

        }

        return ChartValue.toDouble(getThirdValue());
    }

    final double getFourthNumber() {

        // Makes the same three-way choice, using the right code, the fourth value and the right
        // cell.
        if ((parentValue.getRowContext().getTrendlineHandler().getRight() == 2)
                && (getFourthValue() != null)
                && (!DoubleHelper.isNaN(getFourthValue().getDoubleValue()))) {
            return getFourthValue().getDoubleValue();
        }

        else if (!(((SheetRange) (parentValue.getRowContext().getChartData().getCellStyle()
                .getContainer())).getOwner().getKind() == 2)) {
            return (parentValue.getRightCell().getValue() == null)
                    ? 0
                    : TypeUtil.unbox(parentValue.getRightCell().getValue(), double.class).doubleValue();

        }

        return ChartValue.toDouble(getFourthValue());
    }
}
