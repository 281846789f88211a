package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.UnsupportedOptionException;

/**
 Defines single value in a chart series. This value can be a string literal or represent some cell in spreadsheet in MS EXCEL terms.
*/
public class WorksheetOrStringValue extends ChartValueBase implements WorksheetValue
{
	private String stringValue;
	private ReferenceRange worksheetValue = new ReferenceRange(this);

	/**
	 Gets the data within cell in the worksheet.
	 
	 Get property is available when the DataSourceType property value is DataSourceType.Worksheet.
	*/
	@Override
	public final CellDataList getWorksheetData()
	{
		// Type 0 is the worksheet source and type 1 is string literals. Each accessor throws for
		// the other type.
		if (getDataSourceType() != 0)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.Worksheet. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

		// Refreshes the owner of the enclosing SheetRange before the range is handed out.
		ParentLookup.find(SheetRange.class, this.parentValue).getOwner().refresh();

		return worksheetValue;
	}

	/**
	 Sets the data within cell in the worksheet.
	 
	 Set property is available when the DataSourceType property value is DataSourceType.Worksheet.
	*/
	@Override
	public final void setWorksheetData(CellDataList value)
	{
		if (getDataSourceType() != 0)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.Worksheet. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

		// The type check runs first, so a null value on the wrong type throws
		// ImageFormatException.
		if (value == null)
		{
			throw new ArgumentNullException3();
		}

		// The refresh runs before the cast below. A non-ReferenceRange value therefore fails only
		// after the refresh.
		ParentLookup.find(SheetRange.class, this.parentValue).getOwner().refresh();

		this.worksheetValue = (ReferenceRange)value;
	}

	/**
	 Gets the string value of the single value.
	 
	 Get property is available when the DataSourceType property value is DataSourceType.StringLiterals.
	*/
	@Override
	public final String getStringValue()
	{
		if (getDataSourceType() != 1)
		{
			throw new ImageFormatException("DataSourceType property value is not DataSourceType.StringLiterals. And so this property is not actual. See BaseChartValue.DataSourceType property summary.");
		}

		return stringValue;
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

		stringValue = value;
	}

	/**
	 * Worksheet data goes through getWorksheetData and so also refreshes. Any other type throws
	 * InvalidStateException, whereas toString throws UnsupportedOptionException.
	 */
	public Object getData()
	{
		switch (getDataSourceType())
		{
			case 0:
				return getWorksheetData();
			case 1:
				return stringValue;
		}

		throw new InvalidStateException();
	}

	@Override
	public String toString()
	{
		switch (getDataSourceType())
		{
			case 0:
				return getWorksheetData().getNames();
			case 1:
				return stringValue;
			default:
				throw new UnsupportedOptionException();
		}
	}

	/**
	 Gets the name of the worksheet to work with.
	*/
	@Override
	public final String getWorksheetName()
	{
		// Returns the range's address for a worksheet source, and an empty string for string
		// literals.
		if (getDataSourceType() == 0)
		{
			return getWorksheetData().getAddress();
		}

		return "";
	}

	WorksheetOrStringValue(Copyable parentValue, ValueHolder2 parentWorksheet, boolean withCachedData)
	{
		super(parentValue, parentWorksheet, withCachedData);
	}
}
