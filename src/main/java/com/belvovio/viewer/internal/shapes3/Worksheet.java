/*
 * Models one sheet of a workbook. The constructor creates an adapter, an empty cell grid, a table
 * list and a render state. loadFromXml then reads the column definitions and row data of a sheet
 * part into the grid. After that it turns each tablePart relationship id into a table part taken
 * from the workbook's part store. A new sheet is named "*" until its collection assigns a real
 * name.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Worksheet extends ChildObject<WorksheetCollection> implements
		WorksheetItem {
	private WorksheetAdapter xmlNode;
	WorksheetNamespaceReader sheetDocument;
	private long dataOffset;
	// "*" marks a sheet that has not been given a name yet
	private String name = "*"; 
	private CellGrid2 sheetData;
	private ItemList<TextElement3> columns = new ItemList<TextElement3>();
	private int index;

	TableList tableParts; 

	private RenderState formatting;

	Worksheet(WorksheetCollection parent) {
		super(parent);
		this.setXmlNode(new WorksheetAdapter(this));
		// Nulls are passed so nothing is loaded here; loading needs a separate loadFromXml call.
		initializeParts(parent, null, null);
	}

	private void initializeParts(WorksheetCollection parent,
			NamedEntry sourcePart, SharedStringTable styleCache) {
		this.sheetData = new CellGrid2(this);
		this.tableParts = new TableList(this);
		this.formatting = new RenderState();
		// Loading happens only when both the part and the string table are supplied.
		if (sourcePart != null && styleCache != null) {
			loadFromXml(sourcePart, styleCache);
		}
	}


	@Override
	public final String getName() {
		return name;
	}

	final void setName(String value) {
		name = value;
	}


	@Override
	public final int getIndex() {
		return index;
	}

	final void setIndex(int value) {
		index = value;
	}

	final TableList getTableParts() {
		return tableParts;
	}

	final CellGrid2 getSheetData() {
		return sheetData;
	}

	final long getDataOffset() {
		return dataOffset;
	}

	final void setDataOffset(long value) {
		dataOffset = value;
	}

	final Workbook getWorkbookData() {
		return parentValue.getWorkbook();
	}

	final RenderState getFormatting() {
		return formatting;
	}

	final WorksheetAdapter getXmlNode() {
		return xmlNode;
	}

	private void setXmlNode(WorksheetAdapter value) {
		xmlNode = value;
	}

	final void loadFromXml(NamedEntry worksheetPart, SharedStringTable styleCache) {
		sheetDocument = (WorksheetNamespaceReader) worksheetPart.getOwner();
		// Registers this sheet as the payload of the document context before any child is read.
		sheetDocument.documentContext.payload = this;

		XmlElement2 sheetDataNode = worksheetPart.findChild("sheetData",
				"http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		XmlElement2 colsNode = worksheetPart.findChild("cols",
				"http://schemas.openxmlformats.org/spreadsheetml/2006/main");

		// Columns are collected before rows because loadRows takes them. Each call appends to the
		// column list, which is never cleared.
		if (colsNode != null) {
			for (XmlElement2 column : colsNode
					.findChildren(
							"col",
							"http://schemas.openxmlformats.org/spreadsheetml/2006/main")) {
				this.columns.addItem((TextElement3) column);
			}
		}
		if (sheetDataNode != null) {
			this.sheetData.loadRows(sheetDataNode, this.columns);
		}

		// tableParts is looked up on the document's worksheet element, not on the part passed in.
		XmlElement2 tablePartsNode = this.sheetDocument.getWorksheet()
				.findChild(
						"tableParts",
						"http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		if (tablePartsNode != null) {
			XmlElement2[] tablePartNodes = tablePartsNode
					.findChildren(
							"tablePart",
							"http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			// For each tablePart, the relationships are scanned for one with the table
			// relationship type whose name equals the tablePart's r:id. The first match is added
			// and continue next skips the rest. A tablePart with no match is ignored.
			next: for (XmlElement2 tablePart : tablePartNodes) {
				String id = tablePart
						.getAttribute("id",
								"http://schemas.openxmlformats.org/officeDocument/2006/relationships");

				Iterator rels = this.sheetDocument.currentState
						.entries();
				try {
					while (rels.hasNext()) {
						ShapeInfo2 rel = (ShapeInfo2) rels.next();
						if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/table"
								.equals(rel.getDisplayName())
								&& StringUtil.equals(id, rel.getName())) {
							// The relationship path is the key into the workbook's item store.
							StreamUtils partHolder = this
									.getWorkbookData().styleTable.items
									.get_Item(rel.getPath());
							RangeRef currPart = new RangeRef(
									this,
									(SpreadsheetRoot) partHolder.streamHolder);

							tableParts.addPart(currPart);
							continue next;
						}
					}
				} finally {
					// Runs on every exit from the scan, including continue next, so each iterator
					// is disposed when it is Disposable.
					if (TypeUtil.isAssignable(rels, Disposable.class)) {
						((Disposable) rels).dispose();
					}
				}
			}
		}
	}
}
