/*
 * Holds one chart value whose source is picked by the inherited data source type: type 0 reads a
 * worksheet cell through a lazily created CellReference, and type 2 keeps a double literal, with
 * NaN meaning no value. The instance getters and setters throw ImageFormatException when the type
 * does not match. The static helpers formatValue, asDouble and isEmpty switch on the same type and
 * throw InvalidStateException for any other. getValueOrNaN goes through asDouble, so it uses the
 * same text and number conversion rules.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ChartValue extends ChartValueBase implements Measure {
    private CellReference dataSource;
    /**
     * NaN is the no-value marker for type 2: while it stays NaN, formatValue returns
     * StringUtil.DEFAULT_FONT, asDouble returns its default and isEmpty returns true.
     */
    private double doubleValue = Double.NaN;

    @Override
    public final CellValue getDataSource() {
        if (getDataSourceType() != 0)
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException(com.belvovio.viewer.internal.arrays2.StringUtil.concat("DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));
        // The cell is resolved again on each call; only the reference object is cached, created on
        // first use by ensureDataSource.
        return ensureDataSource().resolve();
    }

    @Override
    public final void setDataSource(CellValue value) {
        if (getDataSourceType() != 0)
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException(com.belvovio.viewer.internal.arrays2.StringUtil.concat("DataSourceType property value is not DataSourceType.Worksheet. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));

        // The cast means only a Cell can be stored; any other CellValue implementation fails here
        // with ClassCastException.
        ensureDataSource().setCell((Cell) value);
    }

    @Override
    public final double getDoubleValue() {
        if (getDataSourceType() != 2)
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException(com.belvovio.viewer.internal.arrays2.StringUtil.concat("DataSourceType property value is not DataSourceType.DoubleLiterals. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));
        return doubleValue;
    }

    @Override
    public final void setDoubleValue(double value) {
        if (getDataSourceType() != 2)
            throw new com.belvovio.viewer.internal.c.a.s.exceptions.ImageFormatException(com.belvovio.viewer.internal.arrays2.StringUtil.concat("DataSourceType property value is not DataSourceType.DoubleLiterals. ", "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));
        doubleValue = value;
    }

    static String formatValue(Measure value) {
        // Casts rather than checks, so a Measure that is not a ChartValue throws
        // ClassCastException here, whereas isEmpty returns false for such values.
        ChartValue chartValue = (ChartValue) value;
        switch (chartValue.getDataSourceType()) {
            case 0:
                // A missing cell formats as StringUtil.DEFAULT_FONT; otherwise the cell's raw
                // value is converted to text with the default culture.
                return chartValue.ensureDataSource().resolve() == null ? com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT : ObjectConverter.toString11(chartValue.ensureDataSource().resolve().getValue(), CultureInfo2.getDefaultCulture());
            case 2:
                return DoubleHelper.isNaN(chartValue.doubleValue) ? com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT : ObjectConverter.formatObject(Double.valueOf(chartValue.doubleValue), CultureInfo2.getDefaultCulture());
            default:
                throw new com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException();
        }
    }

    static double asDouble(Measure value) {
        // Missing or unreadable values fall back to 0.0 here, while getValueOrNaN passes NaN
        // instead.
        return asDouble(value, 0.0);
    }

    static double asDouble(Measure value, double defValue) {
        double result = defValue;
        ChartValue chartValue = (ChartValue) value;
        switch (chartValue.getDataSourceType()) {
            case 0:
                // No cell, or a cell whose value is null, yields defValue.
                if (chartValue.ensureDataSource().resolve() == null || chartValue.ensureDataSource().resolve().getValue() == null)
                    result = defValue;
                else {
                    // Boxed byte, short, int, long, SystemDecimal, float and double values convert
                    // directly; for example, an Integer 7 gives 7.0.
                    if (isNumericValue(chartValue.ensureDataSource().resolve().getValue()))
                        result = ObjectConverter.toDouble(chartValue.ensureDataSource().resolve().getValue(), CultureInfo2.getDefaultCulture());
                    else {
                        // Non-numeric values are parsed from their text: the value itself if it is
                        // a String, otherwise its toString.
                        String myResult = TypeUtil.safeCast(chartValue.ensureDataSource().resolve().getValue(),
                                String.class);
                        if (myResult == null)
                            myResult = chartValue.ensureDataSource().resolve().getValue().toString();
                        // Text equal to StringUtil.DEFAULT_FONT gives 0.0, not defValue, so
                        // getValueOrNaN returns 0.0 rather than NaN for it.
                        if (StringUtil.areEqual(myResult, com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT))
                            result = 0.0;
                        else {
                            double myParsedValue = 0.0;
                            double[] myParsedValue_ref = new double[]{0};
                            // tryParse writes its result into the one-element array; when parsing
                            // fails, as for text such as "abc", the caller's default is returned.
                            boolean mySuccess = DoubleHelper.tryParse(myResult, 511, CultureInfo2.getDefaultCulture(), myParsedValue_ref);
                            myParsedValue = myParsedValue_ref[0];
                            if (mySuccess)
                                result = myParsedValue;
                            else
                                result = defValue;
                        }
                    }
                }
                break;
            case 2:
                // Literal mode returns the stored double, or defValue while it is still NaN.
                result = DoubleHelper.isNaN(chartValue.doubleValue) ? defValue : chartValue.doubleValue;
                break;
            default:
                throw new com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException();
        }

        return result;
    }

    static boolean isEmpty(PointValue value) {
        return isEmpty(value, true);
    }

    static boolean isEmpty(PointValue value, boolean treatEmptyStringAsEmpty) {
        // A value that is not a ChartValue is never treated as empty.
        ChartValue indexValue = TypeUtil.safeCast(value, ChartValue.class);
        if (indexValue == null)
            return false;

        switch (indexValue.getDataSourceType()) {
            case 0:
                if (indexValue.ensureDataSource().resolve() == null ||
                        indexValue.ensureDataSource().resolve().getValue() == null)
                    return true;

                // With the flag set, a cell whose value prints as an empty string also counts as
                // empty; the one-argument isEmpty sets it.
                if (treatEmptyStringAsEmpty && StringUtil
                        .isNullOrEmpty(indexValue.ensureDataSource().resolve().getValue().toString()))
                    return true;

                return false;
            case 2:
                return DoubleHelper.isNaN(indexValue.doubleValue);
            default:
                throw new com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException();
        }
    }

    @Override
    public final double getValueOrNaN() {
        // Using NaN as the default lets callers tell a missing or unparseable value from a real
        // zero.
        return asDouble(this, Double.NaN);
    }

    ChartValue(Copyable valueParent, ValueHolder2 valueHolder, boolean isBound) {
        super(valueParent, valueHolder, isBound);
    }

    private static boolean isNumericValue(Object cellValue) {
        return TypeUtil.isInstance(cellValue, Byte.class) ||
                TypeUtil.isInstance(cellValue, Integer.class) ||
                TypeUtil.isInstance(cellValue, Long.class) ||
                TypeUtil.isInstance(cellValue, Short.class) ||
                TypeUtil.isInstance(cellValue, com.belvovio.viewer.internal.arrays2.SystemDecimal.class) ||
                TypeUtil.isInstance(cellValue, Double.class) ||
                TypeUtil.isInstance(cellValue, Float.class);
    }

    private CellReference ensureDataSource() {
        // Created on first access, bound to the inherited valueParent, then reused, so every
        // accessor works on the same reference.
        if (dataSource == null)
            dataSource = new CellReference(valueParent);
        return dataSource;
    }
}
