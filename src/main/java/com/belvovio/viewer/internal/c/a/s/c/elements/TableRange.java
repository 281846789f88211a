/*
 * Holds nine integer attributes under the table: prefix, namely column, row and table values plus
 * start and end column, row and table. The reader constructor resets every field to 0 and then
 * overwrites those whose attributes are present; the element has no children. writeTo emits each
 * attribute only when its field is non-zero, so 0 serves both as the default and as the absent
 * marker.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Table cell range attributes.
 * 
 */
public class TableRange extends XmlElementBase
{
	private int columns;

	private int rows;

	private int tables;

	private int startColumn;

	private int startRow;

	private int startTable;

	private int endColumn;

	private int endRow;

	private int endTable;

	public TableRange(final XmlReader reader)
	{
		this.resetDefaults();
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				// Attribute names are matched with their table: prefix, in the order of
				// TABLE_RANGE_CHILD_NAMES, so case 0 is table:column through case 8
				// table:end-table.
				switch (TABLE_RANGE_CHILD_NAMES.indexOf(name))
				{

				case 0:
					columns = ValueConverter.parseInt(value);
					return true;

				case 1:
					rows = ValueConverter.parseInt(value);
					return true;

				case 2:
					tables = ValueConverter.parseInt(value);
					return true;

				case 3:
					startColumn = ValueConverter.parseInt(value);
					return true;

				case 4:
					startRow = ValueConverter.parseInt(value);
					return true;

				case 5:
					startTable = ValueConverter.parseInt(value);
					return true;

				case 6:
					endColumn = ValueConverter.parseInt(value);
					return true;

				case 7:
					endRow = ValueConverter.parseInt(value);
					return true;

				case 8:
					endTable = ValueConverter.parseInt(value);
					return true;

				default:
					return false;
				}
			}
		});
		this.parseEmpty(reader);
	}

	public TableRange()
	{
		this.resetDefaults();
	}

	/**
	 * Called by both constructors so that attributes missing from the input read back as 0.
	 */
	private void resetDefaults()
	{
		this.columns = 0;
		this.rows = 0;
		this.tables = 0;
		this.startColumn = 0;
		this.startRow = 0;
		this.startTable = 0;
		this.endColumn = 0;
		this.endRow = 0;
		this.endTable = 0;
	}

	/**
	 * The same order drives the reading switch, while writeTo spells each name out again.
	 */
	private static final StringIndexMap TABLE_RANGE_CHILD_NAMES =
		new StringIndexMap("table:column", "table:row", "table:table",
			"table:start-column", "table:start-row", "table:start-table",
			"table:end-column", "table:end-row", "table:end-table");

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
		String name)
	{
		writer.addRelationship(prefix, name, null);
		// An attribute explicitly given as 0 in the input is dropped on output, since it cannot be
		// told apart from an unset field; for example table:start-row="0" is not written back.
		if (this.columns != 0)
		{
			writer.setAttribute("table:column", ValueConverter.formatInt(this.columns));
		}
		if (this.rows != 0)
		{
			writer.setAttribute("table:row", ValueConverter.formatInt(this.rows));
		}
		if (this.tables != 0)
		{
			writer.setAttribute("table:table", ValueConverter.formatInt(this.tables));
		}
		if (this.startColumn != 0)
		{
			writer.setAttribute("table:start-column",
				ValueConverter.formatInt(this.startColumn));
		}
		if (this.startRow != 0)
		{
			writer.setAttribute("table:start-row",
				ValueConverter.formatInt(this.startRow));
		}
		if (this.startTable != 0)
		{
			writer.setAttribute("table:start-table",
				ValueConverter.formatInt(this.startTable));
		}
		if (this.endColumn != 0)
		{
			writer.setAttribute("table:end-column",
				ValueConverter.formatInt(this.endColumn));
		}
		if (this.endRow != 0)
		{
			writer.setAttribute("table:end-row", ValueConverter.formatInt(this.endRow));
		}
		if (this.endTable != 0)
		{
			writer.setAttribute("table:end-table",
				ValueConverter.formatInt(this.endTable));
		}
		writer.writeEndElement();
	}
}
