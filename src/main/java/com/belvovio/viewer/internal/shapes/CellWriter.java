/*
 * Lays a tree of values out on a CellGrid, where type codes 0 to 4 fill single cells, 5 is a
 * record of named fields and 6 a sequence of items. Two recursive walks share the grid and the
 * DocumentInfo options. writeValue and its helpers put record fields one per row. measureValue and
 * its helpers put record fields side by side under merged title cells and stack sequence items.
 * Each layout method returns a {row, column} pair, whose row callers use to place the next value
 * below.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.platform.base.StringUtils;

import java.util.ArrayList;

class CellWriter
{
	private CellGrid cells;
	private DocumentInfo options;
	private int startRow;
	private int startColumn;
	
	
	/**
	 * Constructor.
	 * @param cells the cells
	 * @param startRow the start row
	 * @param startColumn the start column
	 * @param options the options
	 */
	CellWriter(CellGrid cells, int startRow, int startColumn, DocumentInfo options)
	{
		this.cells = cells;
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.options = options;
	}

	
	/**
	 * Scalars fill the single cell at (startRow, startColumn) and return it unchanged; here an
	 * item's own formatName wins and the options' title (numbers) or author (formulas) is only the
	 * fallback.
	 */
	private int[] writeValue(ValueSlot value, int startRow, int startColumn)
	{
		int index = value.getType();
		int r = startRow;
		int c = startColumn;

		switch (index)
		{
			case 0:
			case 1:
				this.cells.cell(r, c).setValue(value.getValue());
				break;
			case 2 /*double*/:
				NumberValue2 numberValue2 = (NumberValue2)value;
				this.writeCell(numberValue2.value, 
						StringUtils.isNullOrEmpty(numberValue2.formatName) ? this.options.getTitle() : numberValue2.formatName, r, c);
				break;
			case 3 /*string*/:
				this.writeStringValue(value, r, c);
				break;
			case 4:
				FormulaValue2 formulaValue2 = (FormulaValue2)value;
				this.writeCell(formulaValue2.value, 
						StringUtils.isNullOrEmpty(formulaValue2.formatName) ? this.options.getAuthor() : formulaValue2.formatName, r, c);
				break;
			case 5 /*Record*/:
				return this.writeRecord((ObjectTable)value, r, c);
			case 6 /*Sequence*/:
				return this.writeSequence((GroupNode)value, r, c);
		}

		return new int[] {r, c};
	}

	
	/**
	 * Returns true as soon as any direct item is a record or sequence; deeper levels are not
	 * inspected.
	 */
	static boolean hasNestedBlocks(GroupNode sequence)
	{
		for (ValueSlot item : (ArrayList<ValueSlot>) sequence.items)
		{
			switch (item.getType())
			{
				case 5 /*Record*/:
				case 6 /*Sequence*/:
					return true;
			}
		}

		return false;
	}

	
	/**
	 * Each field takes its own row, with the name in startColumn when writeFieldNames is set and
	 * the value one column to the right. Two scalar fields at (3, 0) fill rows 3 and 4 and return
	 * {4, 0}; an empty record returns {startRow - 1, startColumn}.
	 */
	int[] writeRecord(ObjectTable record, int startRow, int startColumn)
	{
		int r = startRow;
		int c = startColumn;

		for (NamedValue4 field : (ArrayList<NamedValue4>) record.fields) 
		{
			String nameTable = field.name;
			ValueSlot v = field.value;
			int col = c;

			if (this.options.writeFieldNames)
			{
				this.cells.cell(r, col).setText(nameTable);
				col++;
			}

			r = this.writeValue(v, r, col)[0] + 1;
		}

		return new int[] {r - 1, c};
	}

	
	/**
	 * Scalar-only sequences run across one row, one item per column. If any item is nested, each
	 * item starts on the row after the previous item's last row. The result keeps startColumn, and
	 * the flat layout also keeps startRow.
	 */
	int[] writeSequence(GroupNode sequence, int startRow, int startColumn)
	{
		boolean hasNested = hasNestedBlocks(sequence);
		int r = startRow;
		int c = startColumn;

		for (ValueSlot item : (ArrayList<ValueSlot>) sequence.items) 
		{
			int[] bounds = this.writeValue(item, r, c);

			if (hasNested)
			{
				r = bounds[0] + 1;
			}
			else
			{
				c++;
			}
		}

		if (hasNested)
		{
			r--;
		}

		return new int[] {r, startColumn};
	}

	
	/**
	 * Uses the same dispatch as writeValue, but a non-empty options title or author overrides the
	 * item's formatName, and records and sequences use the side-by-side layout.
	 */
	int[] measureValue(ValueSlot value, int startRow, int startColumn)
	{
		int index = value.getType();
		int r = startRow;
		int c = startColumn;

		switch (index)
		{
			case 0:
			case 1:
				this.cells.cell(r, c).setValue(value.getValue());
				break;
			case 2 /*double*/:
				NumberValue2 numberValue2 = (NumberValue2)value;
				this.writeCell(numberValue2.value, 
					StringUtils.isNullOrEmpty(this.options.getTitle()) ? numberValue2.formatName : this.options.getTitle(), 
						r, c);
				break;
			case 3 /*string*/:
				this.writeStringValue(value, r, c);
				break;
			case 4:
				FormulaValue2 formulaValue2 = (FormulaValue2)value;
				this.writeCell(formulaValue2.value, 
					StringUtils.isNullOrEmpty(this.options.getAuthor()) ? formulaValue2.formatName : this.options.getAuthor(), 
						r, c);
				break;
			case 5 /*Record*/:
				return this.measureRecord((ObjectTable)value, r, c);
			case 6 /*Sequence*/:
				return this.measureSequence((GroupNode)value, r, c);
		}

		return new int[] {r, c};
	}

	
	private void writeCell(Object data, String style, int r, int c)
	{
		// Cells past zero-based row 1048575 or column 16383, the edge of a 1,048,576 by 16,384
		// sheet, are dropped without writing.
		if (r > 1048575 || c > 16383)
		{
			return;
		}

		Cell2 cell = this.cells.cell(r, c);

		cell.setValue(data);

		if (!StringUtils.isNullOrEmpty(style))
		{
			CellStyle cs = cell.getStyle();
			cs.setFormatName(style);
			cell.setStyle(cs);
		}
	}

	
	private void writeStringValue(ValueSlot value, int r, int c)
	{
		String text = (String)value.getValue();

		// Text is parsed with the document culture only in read-only mode. Resolved width 0 stores
		// a Boolean; widths 1 and 4 use the author or title format, falling back to the resolver's
		// name. Any other result, null included, stores the original text.
		if (this.options.isReadOnly())
		{
			NamedValueHolder namedValue = 
					ValueResolver.resolve(text, this.cells.getDocument().getSettings().getOptions().getCulture());

			if (namedValue != null)
			{
				switch (namedValue.getWidth())
				{
					case 0 /*bool*/:
						this.cells.cell(r, c).setValue((Boolean) namedValue.getValue());
						return;
					case 1:
						this.writeCell(
							namedValue.getValue(),
							StringUtils.isNullOrEmpty(this.options.getAuthor()) ? namedValue.getName() : this.options.getAuthor(),
							r, c);
						return;
					case 4:
						this.writeCell(
							namedValue.getValue(),
							StringUtils.isNullOrEmpty(this.options.getTitle()) ? namedValue.getName() : this.options.getTitle(),
							r, c);
						return;
				}
			}
		}

		this.cells.cell(r, c).setValue(value.getValue());
	}

	
	private int[] measureSequence(GroupNode sequence, int startRow, int startColumn)
	{
		// Starting one row above startRow puts the first item on startRow; an empty sequence
		// returns {startRow - 1, startColumn}.
		int[] end = new int[] {startRow - 1, startColumn};

		for (ValueSlot item : (ArrayList<ValueSlot>) sequence.items) 
		{
			// When the options are locked, type-0 items and all-null records are skipped and take
			// no row.
			if (this.options.isLocked() && (item.getType() == 0 ||
					((item.getType() == 5 /*Record*/ && ((ObjectTable)item).allValuesNull()))))
			{
				continue;
			}

			int[] subEnd = this.measureValue(item, end[0] + 1, startColumn);
			end[0] = subEnd[0];
			if (subEnd[1] > end[1])
				end[1] = subEnd[1];
		}

		return end;
	}

	
	private int[] measureRecord(ObjectTable record, int startRow, int startColumn)
	{
		// Starting one column left of startColumn puts the first field at startColumn; each later
		// field starts just right of the widest column used so far.
		int[] end = new int[] {startRow, startColumn - 1};

		for (NamedValue4 field : (ArrayList<NamedValue4>) record.fields) 
		{
			String nameTable = field.name;
			int col = end[1] + 1;
			int row = startRow;

			ValueSlot v = field.value;

			boolean showTitle = !this.options.isHidden();

			if (showTitle)
			{
				Cell2 cell = this.cells.cell(row, col);
				cell.setText(nameTable);

				if (this.options.getProperties() != null)
					cell.setProperties(this.options.getProperties());

				row++;
			}

			// The value goes below its title, or on startRow when titles are hidden; a value
			// spanning columns 3 to 5 gets its title merged over three columns.
			int[] subEnd = this.measureValue(v, row, col);

			// the title cell spans all columns used by the value
			if (subEnd[1] > col && showTitle)
				this.cells.mergeCells(startRow, col, 1, subEnd[1] - col + 1);

			if (subEnd[0] > end[0])
				end[0] = subEnd[0];

			if (subEnd[1] > end[1])
				end[1] = subEnd[1];
		}

		return end;
	}
	
}
