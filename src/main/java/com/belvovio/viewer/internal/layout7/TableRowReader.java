/*
 * Reads one ODT table-row element: its attributes, then its style, then its cell children, and
 * appends a new row to the matrix. The row is added before its cells are read. The table's default
 * row height is applied after the cells are read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/** Represents an ODT table row reader. */
final class TableRowReader
{
	/**
	 * One name table serves both attributes (indexes 0 to 3) and child elements (4 and 5). Each
	 * switch handles only its own range and sends other indexes to its default case.
	 */
	private static final NameIndex ATTRIBUTE_NAMES = new NameIndex(
		"number-rows-repeated",
		"default-cell-style-name",
		"visibility",
		"id",
		"table-cell",
		"covered-table-cell");

	final static void readRow(OdtContentHandler context, Matrix2 table, boolean repeated) throws Exception
	{
		ListDefinition row = new ListDefinition();
		// Clearing first means a style name left from an earlier element cannot be used for this
		// row's lookup.
		context.setStyleName(null);
		readRowAttributes(context, row);
		ElementState rawStyle = (ElementState) context.getTableState().findStyle(context.getStyleName(), "table-row", context.isSkipping(), true);
		// Properties of the style's parent are copied into the row's base properties, while the
		// style itself is kept as the row style.
		if (rawStyle != null && rawStyle.getParent() != null)
		{
			rawStyle.getParent().copyTo(row.getBaseProperties());
		}

		row.setRowStyle(rawStyle);
		table.addRow(row);
		readRowCells(context, table, row);
		// Set after the cells are read, so the default row height, in whole points, replaces any
		// height set earlier on the base properties.
		if (table.getDefaultStyle() != null)
		{
			row.getBaseProperties().setHeight(ArchiveUtil.toInt(table.getDefaultStyle().getRowProperties().getHeight().getPoints()));
		}

		if (repeated)
		{
			row.getBaseProperties().setProperty(4040, Boolean.TRUE);
		}
	}

	final static void readRowDefault(OdtContentHandler context, Matrix2 table) throws Exception
	{
		readRow(context, table, false);
	}

	private static void readRowAttributes(OdtContentHandler context, ListDefinition row)
	{
		for (XmlReader r = context.getReader(); r.moveToNextAttribute(); )
		{
			if (context.parseStyleNameRef(r))
			{
				continue;
			}

			switch (ATTRIBUTE_NAMES.indexOf(r.getLocalName()))
			{
				case 0:
					row.setStartNumber(r.getIntValue());
					break;
				case 1:
					row.setName(r.getValue());
					break;
				case 2:
				case 3:
					// Visibility and id are reported as unsupported rather than read.
					context.reportUnsupported(256, false, "table:table-row");
					break;
				default:
					context.reportUnexpectedName("table:table-row", r.getLocalName());
					break;
			}
		}
	}

	private static void readRowCells(OdtContentHandler context, Matrix2 matrix, ListDefinition row) throws Exception
	{
		// Loops over child elements until the table-row ends. Covered cells pass true to readCell,
		// and any other child is skipped.
		for (XmlReader r = context.getReader(); r.readNextChild("table-row"); )
		{
			switch (ATTRIBUTE_NAMES.indexOf(r.getLocalName()))
			{
				case 4:
					FontKey.readCell(context, matrix, row, false);
					break;
				case 5:
					FontKey.readCell(context, matrix, row, true);
					break;
				default:
					r.skip();
					break;
			}
		}
	}
}
