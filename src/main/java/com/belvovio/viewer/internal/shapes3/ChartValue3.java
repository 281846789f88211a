package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 Defines single value in a chart series. This value can be a string literal, a double literal or represent some cell in spreadsheet in MS EXCEL terms.
*/
public class ChartValue3 extends ChartValueBase implements ChartValueSource
{
	/**
	 * Unset markers: null for the string literal and NaN for the number. asString, asDouble and
	 * isEmpty rely on these.
	 */
	private CellReference worksheetHelper;
	private String stringLiteral = null;
	private double doubleLiteral = Double.NaN;

	/**
	 Gets the data within cell in the worksheet.
	 
	 Get property is available when the DataSourceType property value is DataSourceType.Worksheet.
	*/
	@Override
	public final CellValue getWorksheetData()
	{
		if (getDataSourceType() != 0)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.Worksheet. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

		// The resolved cell may be null. asString and asDouble test for that.
		return getWorksheetHelper().resolve();
	}

	/**
	 Sets the data within cell in the worksheet.
	 
	 Set property is available when the DataSourceType property value is DataSourceType.Worksheet.
	*/
	@Override
	public final void setWorksheetData(CellValue value)
	{
		if (getDataSourceType() != 0)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.Worksheet. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

		// The value must be a Cell, or the cast throws.
		getWorksheetHelper().setPosition((Cell)value);
	}

	/**
	 Sets the string value of the single value.
	 
	 Set property is available when the DataSourceType property value is DataSourceType.StringLiterals.
	*/
	@Override
	public final void setStringValue(String value)
	{
		if (getDataSourceType() != 1)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.StringLiterals. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

        stringLiteral = value;
	}

	/**
	 Gets the numeric value of the single value.
	 
	 Get property is available when the DataSourceType property value is DataSourceType.DoubleLiterals.
	*/
	@Override
	public final double getDoubleValue()
	{
		if (getDataSourceType() != 2)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.DoubleLiterals. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

		return doubleLiteral;
	}

	/**
	 Sets the double value of the single value.
	 
	 Set property is available when the DataSourceType property value is DataSourceType.DoubleLiterals.
	 <param name="value">The double value of the single value.</param>
	*/
	@Override
	public final void setDoubleValue(double value)
	{
		if (getDataSourceType() != 2)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.DoubleLiterals. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

        // Storing NaN makes the value read as empty, and asDouble then returns its default.
        doubleLiteral = value;
	}

	/**
	 * The point must be a ChartValue3. A null cell, a null literal or a NaN yields
	 * StringUtil.DEFAULT_FONT. The invariant culture keeps the output independent of the locale.
	 */
	static String asString(ChartValueSource point)
	{
		ChartValue3 p = (ChartValue3)point;

		switch (p.getDataSourceType())
		{
			case 0:
				return p.getWorksheetHelper().resolve() == null ? StringUtil.DEFAULT_FONT : ObjectConverter.toString11(p.getWorksheetHelper().resolve().getValue(), CultureInfo2.getInvariantCulture());
			case 1:
				return p.stringLiteral == null ? StringUtil.DEFAULT_FONT : p.stringLiteral;
			case 2:
				return DoubleHelper.isNaN(p.doubleLiteral) ? StringUtil.DEFAULT_FONT : ObjectConverter.doubleToString(Double.valueOf(p.doubleLiteral), CultureInfo2.getInvariantCulture());
		}

		throw new InvalidStateException();
	}

	/**
	 * Returns defaultValue for a missing cell, a null cell value, a value type of 3 or a NaN
	 * literal.
	 */
	static double asDouble(ChartValueSource point, double defaultValue)
	{
		ChartValue3 p = (ChartValue3)point;

		switch (p.getDataSourceType())
		{
			case 0:
				if (p.getWorksheetHelper().resolve() == null || p.getWorksheetHelper().resolve().getValue() == null
					|| ((Cell)p.getWorksheetHelper().resolve()).getValueType() == 3)
					return defaultValue;
				return ObjectConverter.toDouble(p.getWorksheetHelper().resolve().getValue(), CultureInfo2.getInvariantCulture());
			case 1:
				// defaultValue is not applied to string literals. The result is whatever
				// stringToDouble returns.
				return ObjectConverter.stringToDouble(p.stringLiteral, CultureInfo2.getInvariantCulture());
			case 2:
				return DoubleHelper.isNaN(p.doubleLiteral) ? defaultValue : p.doubleLiteral;
		}

		throw new InvalidStateException();
	}

	static boolean isEmpty(PointValue point)
	{
		return ChartValue3.isEmpty(point, true);
	}

	/**
	 * Non-ChartValue3 points are never empty. With checkText, empty text also counts as empty.
	 * Without it, only null does. Double literals ignore checkText.
	 */
	static boolean isEmpty(PointValue point, boolean checkText)
	{
		ChartValue3 p = TypeUtil.cast(point, ChartValue3.class);
		if (p == null)
		{
			return false;
		}

		switch (p.getDataSourceType())
		{
			case 0:
				if (p.getWorksheetHelper().resolve() == null || p.getWorksheetHelper().resolve().getValue() == null)
					return true;
				else if (checkText && StringUtil.isEmpty(p.getWorksheetHelper().resolve().getValue().toString()))
					return true;
				return false;
			case 1:
				return checkText ? StringUtil.isEmpty(p.stringLiteral) : (p.stringLiteral == null) ? true : false;
			case 2:
				return DoubleHelper.isNaN(p.doubleLiteral);
		}

		throw new InvalidStateException();
	}

	/**
	 Gets the numeric value.
	*/
	@Override
	public final double getNumericValue()
	{
		// NaN is the default, so an empty value reads as NaN.
		return ChartValue3.asDouble(this, Double.NaN);
	}

	ChartValue3(Copyable parentValue, ValueHolder2 parentWorksheet, boolean withCachedData)
	{
		super(parentValue, parentWorksheet, withCachedData);
	}

	/**
	 * Created on first use and bound to parentValue.
	 */
	private CellReference getWorksheetHelper()
	{
		if (worksheetHelper == null)
			worksheetHelper = new CellReference(parentValue);

		return worksheetHelper;
	}
}
