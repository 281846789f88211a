/*
 * Wraps one worksheet cell around a ShapeDelegate record that stores its value, kind and position,
 * plus a LayoutOptions style record and an optional custom number format code. A cell is built
 * either blank, with an optional formula whose address sets the record position, or from a parsed
 * CellNode that supplies type, style index, raw value and reference. Value setters write through
 * the record and then register the cell once with the worksheet's sheet data, guarded by the
 * notified flag. Style lookups go to the workbook: getXfIndex matches or appends the style record
 * in calcChain, and the format helpers match or append NamedIdHolder entries in definedNames by id
 * or by code.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import java.util.Iterator;

/**
 * Represents a cell in a workSheet.
 */

public class Cell implements CellValue
{
	///	Gets the index of the row containing the cell.
	///	
	@Override
	public final int getRowIndex()
	{
		// The row index is the record's width minus one, so a record width of 5 gives row 4.
		return (getRecord().getWidth() - 1);
	}

	///	Gets the index of the column containing the cell.
	///	
	@Override
	public final int getColumn()
	{
		// The column index is the record's height minus one, so a height of 3 gives column 2.
		return (getRecord().getHeight() - 1);
	}

	///
	///	Returns the value of the cell.
	///
	@Override
	public final Object getValue()
	{
		return getRecord().getValue();
	}
	///
	///	Sets the value of the cell.
	///
	@Override
	public final void setValue(Object value)
	{
		setObjectValue(value);
	}

	///
	///	Returns the cell value as a string.
	///	
	public final String getStringValue()
	{
		// Reads the text through the record's getCellName with argument 0, not through
		// getTextValue.
		return getRecord().getCellName(0);
	}

	///
	///	Returns the worksheet that holds the formatting of the cell.
	///
	@Override
	public final CellFormat getFormat()
	{
		// The worksheet object itself serves as the CellFormat returned here.
		return getWorksheet();
	}

	///
	///	Identifies whether the cell is a part of the merged cells range.
	///	
	@Override
	public final boolean isMerged()
	{
		// True when the column key (record height) is present and true in columnVisited, or when
		// the row key (record width) is present and true in rowVisited; both keys are masked to
		// unsigned 32-bit longs before lookup.
		return ObjectConverter.toBoolean(getWorksheet().getSheetData().columnVisited.containsKey(getRecord().getHeight() & 0xffff_ffffL) && ObjectConverter.toBoolean(getWorksheet().getSheetData().columnVisited.get_Item(getRecord().getHeight() & 0xffff_ffffL)) || getWorksheet().getSheetData().rowVisited.containsKey(getRecord().getWidth() & 0xffff_ffffL) && ObjectConverter.toBoolean(getWorksheet().getSheetData().rowVisited.get_Item(getRecord().getWidth() & 0xffff_ffffL)));
	}

	/** 
	 Builtin format will be used if formatCode value empty string.
	*/
	private String formatCode = "";

	/** 
	 Builtin format will be used if formatCode value empty string.
	*/
	@Override
	public final String getFormatCode()
	{
		return this.formatCode;
	}
	/** 
	 Builtin format will be used if formatCode value empty string.
	 
	 {@link ArgumentNullException} if value is null
	*/
	public final void setFormatCode(String value)
	{
		// Null is rejected so formatCode always holds a string; returning to the built-in format
		// is done with an empty string instead.
		if (value == null)
		{
			throw new ArgumentNullException("Can't be null. To reset format use empty string.");
		}
		this.formatCode = value;
	}

	///
	///	Gets format identifier. For standard format. Otherwise, 0x00.
	///	
	public final byte getFormatId()
	{
		// Extent is read as unsigned 32 bits; values below 164 are built-in ids and fit in a byte,
		// so 14 stays 14, while 164 or more gives 0.
		return ((xfRecord.getExtent() & 0xffff_ffffL) < 164) ? (byte)xfRecord.getExtent() : 0x00;
	}

	Cell(CellGrid2 grid)
	{
		// Passes StringUtil.DEFAULT_FONT as the formula; init calls setFormula only when that
		// string is not empty.
		this(grid, StringUtil.DEFAULT_FONT);
	}

	Cell(CellGrid2 grid, String sharedFormula)
	{
		init(grid, sharedFormula);
	}

	private void init(CellGrid2 grid, String sharedFormula)
	{
		this.grid = grid;
		// The record must exist before setFormula runs, because setFormula stores the parsed
		// position on it.
		setRecord(new ShapeDelegate(this));
		// A new cell starts unregistered, so its first value change adds it to the sheet data.
		notified = false;
		if (!StringUtil.isEmpty(sharedFormula))
		{
			setFormula(sharedFormula);
		}
	}

	/**
	 * All three setters store the value on the record first and then call notifyChanged, which
	 * adds the cell to the sheet data at most once.
	 */
	final void setIntValue(int value)
	{
		getRecord().setValue(value);
		notifyChanged();
	}

	final void setStringValue(String value)
	{
		getRecord().setValue(value);
		notifyChanged();
	}

	final void setObjectValue(Object value)
	{
		getRecord().setValue(value);
		notifyChanged();
	}

	final byte getValueType()
	{
		return getRecord().getKind();
	}
	///
	///	Returns the worksheet containing the current cell.
	///	
	final Worksheet getWorksheet()
	{
		return grid.sheet;
	}
	///
	///	Returns the style sheet of the current cell.
	///	
	final Workbook getStyleSheet()
	{
		return getWorksheet().getWorkbookData();
	}

	/**
	 * Uses the custom code unless it trims to StringUtil.DEFAULT_FONT, in which case it falls back
	 * to the built-in code for getFormatId: extent 14 with localized false yields m/d/yyyy, and
	 * with localized true yields the culture's pattern.
	 */
	final String getDisplayFormat(boolean localized)
	{
		String code = StringUtil.trim(this.formatCode);
		if (StringUtil.equals(code, StringUtil.DEFAULT_FONT))
		{
			int id = getFormatId() & 0xff;
			code = getBuiltinFormat(id,localized);
		}
		return code;
	}

	final boolean isGeneralFormat()
	{
		// True only when no custom code is set and getFormatId returns 0, which happens for extent
		// 0 and for any extent of 164 or more.
		if (!StringUtil.equals(StringUtil.trim(this.formatCode), StringUtil.DEFAULT_FONT))
		{
			return false;
		}
		return ((int)getFormatId() == 0);
	}

	private CellGrid2 grid;
	final String getFormulaText()
	{
		return this.formula;
	}
	final void setFormula(String sharedFormula)
	{
		this.formula = sharedFormula;
		// Row and col travel through one-element arrays that parseCellAddress may fill; if it
		// leaves them untouched, the record position becomes 0,0.
		int row = 0, col = 0;
		int[] refRow = {row}, refCol = {col};
		Workbook.parseCellAddress(this.formula, refRow, refCol);
		row = refRow[0];
		col = refCol[0];
		getRecord().setPosition(row, col);
	}

	final int getIntValue()
	{
		// Only a boxed Integer converts; any other value, such as a Double 3.0 or a string,
		// returns 0.
		return TypeUtil.isInstance(getRecord().getValue(), Integer.class) ? TypeUtil.castTo(getRecord().getValue(), int.class).intValue() : 0;
	}

	final String getTextValue()
	{
		// Formats the raw value with the current culture's format provider.
		return ObjectConverter.toString11(getRecord().getValue(), CultureInfo2.getFormatProvider());
	}

	private String formula;
	private LayoutOptions xfRecord = new LayoutOptions();
	final LayoutOptions getXfRecord()
	{
		return xfRecord;
	}

	private ShapeDelegate record;
	final ShapeDelegate getRecord()
	{
		return record;
	}

	private void setRecord(ShapeDelegate value)
	{
		this.record = value;
	}

	boolean notified;

	///
	///	Gets the index of the cell's style, adding the style when no equal one exists.
	///	
	final int getXfIndex()
	{
		int index = 0;
		// Searches calcChain from the last entry down, so when several entries match, the highest
		// index wins.
		ItemCollection cellXfs = getStyleSheet().calcChain;
		for (index = cellXfs.size() - 1; index >= 0; index--)
		{
			// The same thirteen fields that setXfRecord copies are compared here; an entry that
			// matches on every one is reused.
			if (xfRecord.getOffset() == cellXfs.getItem(index).getOffset() && xfRecord.getFlagG() == cellXfs.getItem(index).getFlagG() && xfRecord.getFlagF() == cellXfs.getItem(index).getFlagF() && xfRecord.getExtent() == cellXfs.getItem(index).getExtent() && xfRecord.getWidth() == cellXfs.getItem(index).getWidth() && xfRecord.getHeight() == cellXfs.getItem(index).getHeight() && xfRecord.getTop() == cellXfs.getItem(index).getTop() && xfRecord.getStyleA() == cellXfs.getItem(index).getStyleA() && xfRecord.getStyleB() == cellXfs.getItem(index).getStyleB() && xfRecord.getStyleC() == cellXfs.getItem(index).getStyleC() && xfRecord.getStyleD() == cellXfs.getItem(index).getStyleD() && xfRecord.getStyleE() == cellXfs.getItem(index).getStyleE() && xfRecord.getStyleF() == cellXfs.getItem(index).getStyleF())
			{
				return index;
			}
		}
		// With no match, the cell's own record is appended and addItem's return value is used as
		// the index.
		return cellXfs.addItem(xfRecord);
	}

	final NamedIdHolder findStyleById()
	{
		NamedIdHolder ret = null;
		// A style whose extent equals a NamedIdHolder id links the cell to that custom format.
		long id = xfRecord.getExtent();
		Iterator enumer = getStyleSheet().definedNames.iterateItems();
		try
		{
			while (enumer.hasNext())
			{
				if ((ret = (NamedIdHolder)enumer.next()).getId() == id)
				{
					return ret;
				}
			}
		}
		finally
		{
			// Runs on both the early return and the end of iteration, so a disposable iterator is
			// released either way.
			if (TypeUtil.isAssignable(enumer, Disposable.class))
			{
				((Disposable)enumer).dispose();
			}
		}
		return null;
	}

	final NamedIdHolder findOrCreateStyle()
	{
		NamedIdHolder ret = null;
		// New custom ids start at 164, above every built-in id that getFormatId accepts.
		long maxId = (164);
		String formatCode = this.formatCode;

		ItemList3 definedNames = getStyleSheet().definedNames;
		Iterator enumer = definedNames.iterateItems();
		try
		{
			while (enumer.hasNext())
			{
				///	find exist format
				ret = (NamedIdHolder)enumer.next();
				// An entry whose name equals the format code is reused as is.
				if (StringUtil.equals(ret.getName(), formatCode))
				{
					return ret;
				}
				// Ids are compared as unsigned 32 bits; maxId ends one above the largest id seen,
				// so ids 164 and 170 give 171, and it stays 164 when every id is lower.
				if (((ret.getId() & 0xffff_ffffL) >= (maxId & 0xffff_ffffL)))
				{
					maxId = ((ret.getId() & 0xffff_ffffL) + 1) & 0xffff_ffffL;
				}
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(enumer, Disposable.class))
			{
				((Disposable)enumer).dispose();
			}
		}
		///	create new
		ret = new NamedIdHolder();
		// This point is reached only without a name match; the new entry takes maxId and is added
		// to definedNames, so later calls find it by name.
		ret.setId(maxId);
		ret.setName(formatCode);
		definedNames.add(ret);
		return ret;
	}

	final void setXfRecord(LayoutOptions layoutOptions)
	{
		// Builds a field-by-field copy, so later changes to the passed record do not reach this
		// cell's style, and the reverse holds too.
		LayoutOptions copy = new LayoutOptions();
		copy.setOffset(layoutOptions.getOffset());
		copy.setFlagG(layoutOptions.getFlagG());
		copy.setFlagF(layoutOptions.getFlagF());
		copy.setExtent(layoutOptions.getExtent());
		copy.setWidth(layoutOptions.getWidth());
		copy.setHeight(layoutOptions.getHeight());
		copy.setTop(layoutOptions.getTop());
		copy.setStyleA(layoutOptions.getStyleA());
		copy.setStyleB(layoutOptions.getStyleB());
		copy.setStyleC(layoutOptions.getStyleC());
		copy.setStyleD(layoutOptions.getStyleD());
		copy.setStyleE(layoutOptions.getStyleE());
		copy.setStyleF(layoutOptions.getStyleF());
		xfRecord = copy;
	}

	private void notifyChanged()
	{
		// Cells without a worksheet are not registered, and notified stays false so that a later
		// change can still register them.
		if (getWorksheet() != null && !notified)
		{
			getWorksheet().getSheetData().addItem(this);
			notified = true;
		}
	}

	///
	///	Returns the code of a built-in format, localized for some date and time formats when requested.
	///
	private static String getBuiltinFormat(int formatId, boolean localized)
	{
		// Only ids 14 to 19 and 22 have localized forms; every other id, and every id when
		// localized is false, uses the fixed table.
		if (localized)
		{
			if (formatId == 14)
			{
				return StringUtil.normalize(CultureInfo2.getCurrentCulture().getDateTimeFormat().getXFormula());
			}
			else if (formatId == 15)
			{
				// Each {0} is filled with the culture's getFormat string after replacing / by -;
				// ids 16 and 17 do the same with two parts instead of three.
				return StringUtil.format("d{0}mmm{0}yy", StringUtil.replace(CultureInfo2.getCurrentCulture().getDateTimeFormat().getFormat(),"/","-"));
			}
			else if (formatId == 16)
			{
				return StringUtil.format("d{0}mmm", StringUtil.replace(CultureInfo2.getCurrentCulture().getDateTimeFormat().getFormat(),"/","-"));
			}
			else if (formatId == 17)
			{
				return StringUtil.format("mmm{0}yy", StringUtil.replace(CultureInfo2.getCurrentCulture().getDateTimeFormat().getFormat(),"/","-"));
			}
			else if (formatId == 18)
			{
				// The times for ids 18 and 19 use the tt placeholder where the table uses AM/PM.
				return StringUtil.format("h:mm {0}", "tt");
			}
			else if (formatId == 19)
			{
				return StringUtil.format("h:mm:ss {0}", "tt");
			}
			else if (formatId == 22)
			{
				return StringUtil.format("{0} h:mm",StringUtil.normalize(CultureInfo2.getCurrentCulture().getDateTimeFormat().getXFormula()));
			}
		}
		return getBuiltinFormatCode(formatId);
	}

	private static String getBuiltinFormatCode(int formatId)
	{
		// Ids not listed, such as 23 to 36 or anything above 49, yield StringUtil.DEFAULT_FONT.
		switch (formatId)
		{
			case 0:
				return "General";
			case 1:
				return "0";
			case 2:
				return "0.00";
			case 3:
				return "#,##0";
			case 4:
				return "#,##0.00";
			case 5:
				return "$#,##0;$-#,##0";
			case 6:
				return "$#,##0;[Red]$-#,##0";
			case 7:
				return "$#,##0.00;$-#,##0.00";
			case 8:
				return "$#,##0.00;[Red]$-#,##0.00";
			case 9:
				return "0%";
			case 10:
				return "0.00%";
			case 11:
				return "0.00E+00";
			case 12:
				return "# ?/?";
			case 13:
				return "# /";
			case 14:
				return "m/d/yyyy";
			case 15:
				return "d\\-mmm\\-yy";
			case 16:
				return "d\\-mmm";
			case 17:
				return "mmm\\-yy";
			case 18:
				return "h:mm\\ AM/PM";
			case 19:
				return "h:mm:ss\\ AM/PM";
			case 20:
				return "h:mm";
			case 21:
				return "h:mm:ss";
			case 22:
				return "m/d/yyyy\\ h:mm";
			case 37:
				return "#,##0;-#,##0";
			case 38:
				return "#,##0;[Red]-#,##0";
			case 39:
				return "#,##0.00;-#,##0.00";
			case 40:
				return "#,##0.00;[Red]-#,##0.00";
			case 41:
				return "_ * #,##0_ ;_ * \"_ ;_ @_";
			case 42:
				return "_ $* #,##0_ ;_ $* \"_ ;_ @_";
			case 43:
				return "_ * #,##0.00_ ;_ * \"??_ ;_ @_";
			case 44:
				return "_(\"$\"* # ##0,00_);_(\"$\"* (# ##0,00);_(\"$\"* \"-\"??_);_(@_)";
			case 45:
				return "mm:ss";
			case 46:
				return "h :mm:ss";
			case 47:
				return "mm:ss.0";
			case 48:
				return "##0.0E+00";
			case 49:
				return "@";
		}
		return StringUtil.DEFAULT_FONT;
	}

	/** 
	 Creates cell based on a cell node.
	 
	 @param grid The owner grid.
	 @param cellNode The node holding type, style index, value and reference of the cell.
	*/

	 Cell(CellGrid2 grid, CellNode cellNode)
	{
		// A loaded cell takes its type, style, value and position from the node instead of going
		// through init.
		this.grid = grid;
		setRecord(new ShapeDelegate(this));

		getRecord().getDelegate().type = cellNode.getType();
		// The style index selects a calcChain entry, which setXfRecord copies rather than shares.
		setXfRecord(this.getStyleSheet().calcChain.getItem((int)cellNode.getStyleIndex()));
		// Only custom formats (extent 164 or more) with a nonzero StyleB look up their format code
		// by id; otherwise formatCode keeps its initial value.
		if ((xfRecord.getExtent() & 0xffff_ffffL) >= 164 && xfRecord.getStyleB() != 0)
		{
			NamedIdHolder xeFormat = findStyleById();
			if (xeFormat != null)
			{
				this.formatCode = xeFormat.getName();
			}
		}
		if (cellNode.getValue() == null)
		{
			getRecord().getDelegate().value = null;
		}
		else
		{
			// Type 0 parses to Integer, 1 to Double, 6 parses a date string into a Double, 3
			// treats the value as a shared-string index, and other types keep the raw node value;
			// a failed parse leaves the delegate value unassigned.
			switch (cellNode.getType())
			{
				case 0:
					Integer intVal;
					if ((intVal = DateSerials.parseInt((String)cellNode.getValue())) != null)
					{
						getRecord().getDelegate().value = intVal;
					}
					break;
				case 1:
					Double doubleVal;
					if ((doubleVal = DateSerials.parseDouble((String)cellNode.getValue())) != null)
					{
						getRecord().getDelegate().value = doubleVal;
					}
					break;
				case 6:
					if ((doubleVal = DateSerials.parseDate((String)cellNode.getValue(), 0)) != null)
					{
						getRecord().getDelegate().value = doubleVal;
					}
					break;
				case 3:
					getRecord().getDelegate().value = getStyleSheet().sharedStrings.getSharedString(ObjectConverter.objectToInt32(cellNode.getValue()));
					break;
				default:
					getRecord().getDelegate().value = cellNode.getValue();
					break;
			}
		}
		// The reference sets the record position in the same way a shared formula does.
		setFormula(cellNode.getReference());
		// Marked as notified so that value changes after loading do not add the cell to the sheet
		// data through notifyChanged.
		notified = true;
	}
}
