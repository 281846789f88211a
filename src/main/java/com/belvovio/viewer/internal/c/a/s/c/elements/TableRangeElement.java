/*
 * Holds nine integer table: attributes, each defaulting to 0: a single position (column, row,
 * table), a start position and an end position. The reading constructor sets the defaults, lets
 * parseAttributes pass each attribute to the handler, which parses it with
 * ValueConverter.parseInt, and then finishes with parseEmpty. writeTo emits only the attributes
 * that differ from 0, in the same order as the name table, and then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableRangeElement extends XmlElementBase {
	private int column;

	private int row;

	private int table;

	private int startColumn;

	private int startRow;

	private int startTable;

	private int endColumn;

	private int endRow;

	private int endTable;

	/**
	 * These are attribute names; each name's index is its case label in the handler, so the table
	 * and the switch must be kept in step.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
			"table:column", "table:row", "table:table", "table:start-column",
			"table:start-row", "table:start-table", "table:end-column",
			"table:end-row", "table:end-table");

	public TableRangeElement(XmlReader reader) {
		super();
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
                // Each matched name parses its value into the field and falls through to return
                // true, so a repeated attribute keeps the last value. Unknown names return false
                // and are left to parseAttributes.
                switch (TableRangeElement.childNames.indexOf(name)) {
                    case 0:
                        TableRangeElement.this.column = ValueConverter.parseInt(value);
                        break;
                    case 1:
                        TableRangeElement.this.row = ValueConverter.parseInt(value);
                        break;
                    case 2:
                        TableRangeElement.this.table = ValueConverter.parseInt(value);
                        break;
                    case 3:
                        TableRangeElement.this.startColumn = ValueConverter
                                .parseInt(value);
                        break;
                    case 4:
                        TableRangeElement.this.startRow = ValueConverter.parseInt(value);
                        break;
                    case 5:
                        TableRangeElement.this.startTable = ValueConverter
                                .parseInt(value);
                        break;
                    case 6:
                        TableRangeElement.this.endColumn = ValueConverter
                                .parseInt(value);
                        break;
                    case 7:
                        TableRangeElement.this.endRow = ValueConverter.parseInt(value);
                        break;
                    case 8:
                        TableRangeElement.this.endTable = ValueConverter.parseInt(value);
                        break;
                    default:
                        return false;
                }
                return true;
			}
		});
		this.parseEmpty(reader);
	}

	/**
	 * These explicit zeros match the values writeTo treats as default, so changing a default here
	 * needs the same change in the matching test in writeTo.
	 */
	private void initDefaults() {
		this.column = 0;
		this.row = 0;
		this.table = 0;
		this.startColumn = 0;
		this.startRow = 0;
		this.startTable = 0;
		this.endColumn = 0;
		this.endRow = 0;
		this.endTable = 0;
	}

	public TableRangeElement() {
		super();
		this.initDefaults();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		// Writing element attributes if they aren't default
		if (this.column != 0) {
			writer.setAttribute("table:column", ValueConverter.formatInt(this.column));
		}
		if (this.row != 0) {
			writer.setAttribute("table:row", ValueConverter.formatInt(this.row));
		}
		if (this.table != 0) {
			writer.setAttribute("table:table", ValueConverter.formatInt(this.table));
		}
		if (this.startColumn != 0) {
			writer.setAttribute("table:start-column",
					ValueConverter.formatInt(this.startColumn));
		}
		if (this.startRow != 0) {
			writer.setAttribute("table:start-row",
					ValueConverter.formatInt(this.startRow));
		}
		if (this.startTable != 0) {
			writer.setAttribute("table:start-table",
					ValueConverter.formatInt(this.startTable));
		}
		if (this.endColumn != 0) {
			writer.setAttribute("table:end-column",
					ValueConverter.formatInt(this.endColumn));
		}
		if (this.endRow != 0) {
			writer.setAttribute("table:end-row",
					ValueConverter.formatInt(this.endRow));
		}
		if (this.endTable != 0) {
			writer.setAttribute("table:end-table",
					ValueConverter.formatInt(this.endTable));
		}
		writer.endElement();
	}
}
