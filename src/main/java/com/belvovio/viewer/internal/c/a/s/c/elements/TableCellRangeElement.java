/*
 * Holds the four table: attributes of a cell range element, read from the attributes of an empty
 * element and written back in a fixed order. table:name and table:cell-range-address are written
 * every time. table:base-cell-address is written only when set, and table:range-usable-as only
 * when it is not the default "none".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCellRangeElement extends XmlElementBase {
	private String tableName;

	private String cellRangeAddress;

	private String baseCellAddress;

	private String rangeUsableAs;

	/**
	 * Despite the field name, this table holds attribute names, and each index is a case label in
	 * the handler below.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
			"table:name", "table:cell-range-address",
			"table:base-cell-address", "table:range-usable-as");

	public TableCellRangeElement(XmlReader reader) {
		super();
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
                switch (TableCellRangeElement.childNames.indexOf(name)) {
                    case 0:
                        TableCellRangeElement.this.tableName = value;
                        // Each matched attribute breaks out to the shared return true, which tells
                        // parseAttributes the attribute was consumed; unknown names return false.
                        // A repeated attribute keeps its last value.
                        break;
                    case 1:
                        TableCellRangeElement.this.cellRangeAddress = value;
                        break;
                    case 2:
                        TableCellRangeElement.this.baseCellAddress = value;
                        break;
                    case 3:
                        TableCellRangeElement.this.rangeUsableAs = value;
                        break;
                    default:
                        return false;
                }
                return true;
			}
		});
		this.parseEmpty(reader);
	}

	private void initDefaults() {
		// Both constructors start from "none", which writeTo treats as the default and leaves out.
		this.rangeUsableAs = "none";
	}

	public TableCellRangeElement() {
		super();
		this.initDefaults();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		// Writing element attributes if they aren't default
		writer.setAttribute("table:name", this.tableName);
		writer.setAttribute("table:cell-range-address", this.cellRangeAddress);
		if (this.baseCellAddress != null) {
			writer.setAttribute("table:base-cell-address", this.baseCellAddress);
		}
		// The comparison is case-sensitive, so a value such as "None" is written out.
		if (!"none".equals(this.rangeUsableAs)) {
			writer.setAttribute("table:range-usable-as", this.rangeUsableAs);
		}
		writer.endElement();
	}
}
