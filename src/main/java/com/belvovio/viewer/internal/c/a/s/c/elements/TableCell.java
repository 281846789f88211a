/*
 * Models a table cell with row and column span counts, two merge flags, and optional text body,
 * cell properties and extension list children written under the a prefix. One name map,
 * TABLE_CELL_NAMES, covers the four attributes (indices 0 to 3) and the three children (4 to 6).
 * Spans default to 1 and merge flags to false, and writeTo omits any attribute still at its
 * default. The text body and cell properties can each be added once through their add methods,
 * which refuse a second call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.lib.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCell extends XmlElementBase {
	private int rowSpan;
	private int gridSpan;
	private boolean hMerge;
	private boolean vMerge;

	private TextProperties textBody;
	private TableCellProperties2 tableProperties;
	private ExtensionList6 extensionList;

	public TableCell(XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (TABLE_CELL_NAMES.indexOf(name)) {
				case 0:
					// The span is converted with ValueConverter.toInt; a value of 1 is not written
					// back because it equals the default.
					rowSpan = ValueConverter.toInt(value);
					return true;
				case 1:
					gridSpan = ValueConverter.toInt(value);
					return true;
				case 2:
					hMerge = ValueConverter.toBoolean(value);
					return true;
				case 3:
					vMerge = ValueConverter.toBoolean(value);
					return true;
				default:
					return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// Children are matched against indices 4 to 6; a repeated child overwrites the one
				// parsed before it.
				switch (TABLE_CELL_NAMES.indexOf(reader.getLocalName())) {
				case 4:
					textBody = new TextProperties(reader);
					break;
				case 5:
					tableProperties = new TableCellProperties2(reader);
					break;
				case 6:
					extensionList = new ExtensionList6(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public TableCell() {
		initDefaults();
	}

	private void initDefaults() {
		this.rowSpan = 1;
		this.gridSpan = 1;
		this.hMerge = false;
		this.vMerge = false;
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		// rowSpan=2 writes rowSpan="2", while rowSpan=1 writes nothing, and a missing span reads
		// back as 1 through initDefaults.
		if (rowSpan != 1)
			writer.setAttribute("rowSpan", ValueConverter.intToString(rowSpan));
		if (gridSpan != 1)
			writer.setAttribute("gridSpan", ValueConverter.intToString(gridSpan));
		if (hMerge)
			writer.setAttribute("hMerge", hMerge ? "1" : "0");
		if (vMerge)
			writer.setAttribute("vMerge", vMerge ? "1" : "0");

		// Children are written in the fixed order txBody, tcPr, extLst, whatever their order in
		// the input.
		if (textBody != null)
			textBody.writeTo("a", writer, "txBody");
		if (tableProperties != null)
			tableProperties.writeTo("a", writer, "tcPr");
		if (extensionList != null)
			extensionList.writeTo("a", writer, "extLst");

		writer.writeEndElement();
	}

	/**
	 * Creates an empty text body. It throws InvalidStateException if one was already parsed or
	 * added, so call getTextBody first when unsure.
	 */
	public final TextProperties addTextBody() {
		if (textBody != null)
			throw new InvalidStateException("Only one <txBody> element can be added.");
		textBody = new TextProperties();
		return textBody;
	}

	public final TableCellProperties2 addTableProperties() {
		if (tableProperties != null)
			throw new InvalidStateException("Only one <tcPr> element can be added.");
		tableProperties = new TableCellProperties2();
		return tableProperties;
	}

	/**
	 * The argument is cast to ExtensionList6, so any other DrawingContainer type throws
	 * ClassCastException; null clears the list.
	 */
	public final void setExtensionList(DrawingContainer value) {
		extensionList = (ExtensionList6) value;
	}

	public final int getRowSpan() {
		return rowSpan;
	}

	public final void setRowSpan(int value) {
		rowSpan = value;
	}

	public final int getGridSpan() {
		return gridSpan;
	}

	public final void setGridSpan(int value) {
		gridSpan = value;
	}

	public final void setHMerge(boolean value) {
		hMerge = value;
	}

	public final void setVMerge(boolean value) {
		vMerge = value;
	}

	public final TextProperties getTextBody() {
		return textBody;
	}

	public final TableCellProperties2 getTableProperties() {
		return tableProperties;
	}

	public final DrawingContainer getExtensionList() {
		return extensionList;
	}

	private static final StringIndexMap TABLE_CELL_NAMES = new StringIndexMap(
		new String[] { "rowSpan", "gridSpan", "hMerge", "vMerge", "txBody", "tcPr", "extLst" }
	);
}
