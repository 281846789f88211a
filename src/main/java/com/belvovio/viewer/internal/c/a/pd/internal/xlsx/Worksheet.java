/*
 * Builds the SpreadsheetML XML text for one worksheet from its table rows, column bounds and
 * images. Callers add rows with addRow, set columns with setColumns and attach images with
 * addImage, which on first use creates a drawing document and registers it with the parent
 * workbook. buildSheetXml then walks the columns and rows to write cols, sheetData, mergeCells,
 * dimension and an optional drawing reference into sheetXml, registering shared strings on the
 * parent as cells are written. It reads columns.count, so columns must be set before it runs. The
 * name-keyed getters, setters and invoke expose the same fields and methods by string and pass
 * unknown names to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xlsx;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;

public class Worksheet extends StyleElementBase {
	/**
	 * Starts at 1 in init and grows by one per addRow, so after n rows it holds n + 1;
	 * buildSheetXml does not use it and counts rows from 0 in its own local variable.
	 */
	int rowIndex;

	public boolean isNewEngine;
	String dimension;

	public boolean isInsertBlankColumnAtFirst;
	public ObjectList<TableRow> rows;
	public XlsxWorkbook parent;
	public DrawingDocument drawingDocument;
	public String sheetXmlRelsDocument;

	public ObjectList<ColumnBounds> columns;
	/**
	 * Multiplied with Measure.inverseScale and a column's minWidth to give the col width
	 * attribute; init sets it to 0.1519.
	 */
	public double excelCoeff;

	/**
	 * Runs no init, so rows, parent and excelCoeff keep Java defaults (null, null, 0) until init
	 * is called.
	 */
	public Worksheet(EmptyOptions empty) {
		super(EmptyOptions.EMPTY);
	}

	/**
	 * isNewEngine is first reset to false and then overwritten by the argument; parent must be
	 * non-null because its blank-first-column setting is read here.
	 */
	protected static void init(Worksheet worksheet, boolean isNewEngine, XlsxWorkbook parent) {
		worksheet.excelCoeff = 0.1519;
		worksheet.isNewEngine = false;
		worksheet.rows = new ObjectList<TableRow>();
		StyleElementBase.init(worksheet);
		worksheet.rowIndex = 1;

		worksheet.isNewEngine = isNewEngine;
		worksheet.isInsertBlankColumnAtFirst = parent.isInsertBlankColumnAtFirst();
		worksheet.drawingDocument = null;

		worksheet.parent = parent;
		worksheet.sheetXmlRelsDocument = null;
	}

	public Worksheet(boolean isNewEngine, XlsxWorkbook parent) {
		super(EmptyOptions.EMPTY);
		init(this, isNewEngine, parent);
	}

	public ObjectList<ColumnBounds> setColumns(ObjectList<ColumnBounds> value) {

		this.columns = value;
		return value;
	}

	public static Object propertyMeta;

	static {
		Object overrideValue = null;
		PropertyBag overrideMeta = new PropertyBag(new String[] { "override" }, new Object[] { overrideValue },
				new String[] {}, new double[] {});
		PropertyBag refreshMeta = new PropertyBag(new String[] { "refresh" }, new Object[] { overrideMeta },
				new String[] {}, new double[] {});
		PropertyBag fieldsMeta = new PropertyBag(new String[] { "fields" }, new Object[] { refreshMeta },
				new String[] {}, new double[] {});
		propertyMeta = fieldsMeta;
	}

	@Override
	public void collectPropertyNames(ObjectList<String> names) {
		// Both "Columns" and "columns" are listed; setProperty maps both names to the same columns
		// field.
		names.add("ExcelCoeff");
		names.add("SheetXmlRelsDocument");
		names.add("Parent");
		names.add("DrawingDocument");
		names.add("Columns");
		names.add("isInsertBlankColumnAtFirst");
		names.add("dimension");
		names.add("isNewEngine");
		names.add("rowIndex");
		names.add("columns");
		names.add("rows");

		super.collectPropertyNames(names);
	}

	/**
	 * Only the first call creates the drawing document and derives the rels name from key; later
	 * calls ignore key and add to the same drawing, whose columns are those set at that moment.
	 */
	public void addImage(int key, PageGraphic image) {

		if ((drawingDocument == null)) {
			sheetXmlRelsDocument = ConstructorLoader.getRelsName(key);
			drawingDocument = new DrawingDocument(columns);
			parent.drawings.add(drawingDocument);
		}

		// When the workbook minimizes worksheets, the image's page number is overwritten with its
		// global number.
		if ((parent.isMinimizeTheNumberOfWorksheets())) {
			image.pageImageNumber = image.globalImageNumber;
		}

		drawingDocument.addImage(image);

	}

	/**
	 * The first two arguments are zero-based column indexes turned into letters, and the third is
	 * a zero-based row written one-based; (0, 2, 4) gives a ref from columnLetter(0) + "5" to
	 * columnLetter(2) + "5".
	 */
	public static String buildMergeCell(int a_row, int b_row, int cell) {
		return "<mergeCell ref=\"" + CellStyle.columnLetter(a_row) + (cell + 1) + ":"
				+ CellStyle.columnLetter(b_row) + (cell + 1) + "\"/>";
	}

	/**
	 * decimals is only checked for null and never used; the result is the ceiling cut to int, so
	 * 12.01 becomes 13.0.
	 */
	public static double roundUp(double value, Object decimals) {

		if ((ValueConverter.isEqual(decimals, null))) {
			decimals = 0;
		}

		return (int) Math.ceil(value);
	}

	/**
	 * Floor of the height plus two per line plus one; a height of 14.7 with 3 lines gives 14 + 6 +
	 * 1 = 21.
	 */
	public static int computeRowHeight(TableRow row) {
		return (int) Math.floor(row.getHeight()) + row.maxLineCount * 2 + 1;
	}

	/**
	 * rowIndex is zero-based and r is written one-based; with the new engine the row also gets ht
	 * from computeRowHeight and customHeight="1".
	 */
	public static String buildRowXml(TableRow row, int rowIndex, XlsxWorkbook parent,
			boolean isNewEngine) {
		Object o = null;
		String xml;
		if (isNewEngine) {
			xml = "<row r=\"" + (rowIndex + 1) + "\" spans=\"1:2\" x14ac:dyDescent=\"0.25\" ht=\""
					+ computeRowHeight(row) + "\" customHeight=\"1\">";
		} else {
			xml = "<row r=\"" + (rowIndex + 1) + "\" spans=\"1:2\" x14ac:dyDescent=\"0.25\">";
		}

		int cellIndex = 0;
		int position = 0;
		ObjectList<CellStyle> cells = row.getCells();
		// Cells are written in list order, and cellIndex equals their position in the list.
		while (position < cells.count) {
			CellStyle cell = (CellStyle) cells.get(position);
			position++;
			xml += buildCellXml(cell, parent, cellIndex, rowIndex, isNewEngine);
			cellIndex++;
		}

		return xml + "</row>";
	}

	/**
	 * With the new engine and an uninitialized converter, the reference uses the cell's own
	 * columnIndex and a style, mapping style -1 to 0; otherwise it uses the list position and
	 * writes no style.
	 */
	public static String buildCellXml(CellStyle cell, XlsxWorkbook parent, int cellIndex,
			int rowIndex, boolean isNewEngine) {
		Object o = null;
		String xml1;
		if ((isNewEngine) && (!DocumentConverter.isInitialized)) {
			xml1 = "<c r=\"" + CellStyle.columnLetter(cell.columnIndex) + (rowIndex + 1) + "\"";
			if ((cell.styleIndex == -1)) {
				xml1 += " s=\"0\"";
			} else {
				xml1 += " s=\"" + cell.styleIndex + "\"";
			}

		} else {
			xml1 = "<c r=\"" + CellStyle.columnLetter(cellIndex) + (rowIndex + 1) + "\"";
		}

		String xml2;
		// A cell with a value gets it inline in v; otherwise it becomes a shared-string cell whose
		// v is the index returned by parent.addSharedString, which is called once for each such
		// cell written.
		if ((cell.cellValue != null)) {
			xml2 = xml1 + "><v>" + cell.cellValue.value + "</v></c>";
		} else {
			xml2 = xml1 + " t=\"s\"><v>" + parent.addSharedString(cell) + "</v></c>";
		}

		return xml2;
	}

	public void addRow(TableRow row) {
		this.rows.add(row);
		this.rowIndex++;
	}

	public ObjectList<TableRow> getRows() {
		return this.rows;
	}

	public int getRowIndex() {
		return this.rowIndex;
	}

	@Override
	public void buildSheetXml(XlsxWorkbook parent) {

		HtmlBuffer sb = new HtmlBuffer();
		HtmlBuffer mergeCells = new HtmlBuffer();
		int mergeCount = 0;
		String columns = "";
		// Each column gets its own col entry with min equal to max, numbered from 1.
		if ((this.columns.count > 0)) {
			columns += "<cols>";
			int i = this.columns.count;
			int cellIndex = 0;
			while ((cellIndex < i)) {
				int column = cellIndex++;
				// The width product is rounded up to a whole number, so a product of 15.19 is
				// written as 16.
				columns += "<col min=\"" + (column + 1) + "\" max=\"" + (column + 1) + "\" width=\""
						+ ValueConverter.toText(roundUp(
								this.columns.get(column).minWidth * this.excelCoeff * Measure.inverseScale, null))
						+ "\"/>";
			}

			columns += "</cols>";
		}

		// Counts every row, image rows included, so merge refs use the same row numbers as the r
		// attributes.
		int rowIndex = 0;
		int index = 0;
		ObjectList<TableRow> rows = getRows();
		while (index < rows.count) {
			TableRow row = rows.get(index);
			index++;
			sb.append(ValueConverter.toText(buildRowXml(row, rowIndex, parent, this.isNewEngine)));
			// Image rows and evaluation mode add no merges, but the row is still counted.
			if (!(row.isImage) && !(DocumentConverter.isEvaluation)) {
				// Paragraph rows are merged across the sheet width; other rows merge cells by column span.
				if (row.isPartOfParagraph && (!((CellStyle) row.getCells().get(0)).isMerged
						&& !((CellStyle) row.getCells().get(0)).isHidden() && this.columns.count > 2
						&& !isInsertBlankColumnAtFirst
						|| isInsertBlankColumnAtFirst && row.getCells().count > 1
								&& !((CellStyle) row.getCells().get(1)).isMerged && this.columns.count > 3)) {

					// Without a blank first column the merge runs from column 0 to the last
					// column; with it, the merge starts at column 1 so the blank column stays
					// outside the merge.
					if (!(isInsertBlankColumnAtFirst)) {
						mergeCells.append(ValueConverter.toText(buildMergeCell(0, this.columns.count - 1, rowIndex)));
					} else {
						mergeCells.append(ValueConverter.toText(buildMergeCell(1, this.columns.count - 1, rowIndex)));
					}
					mergeCount++;
				} else {

					int cellIndex = 0;
					int cellPosition = 0;
					ObjectList<CellStyle> cells = row.getCells();
					while (cellPosition < cells.count) {
						CellStyle cell = (CellStyle) cells.get(cellPosition);
						cellPosition++;
						// Merged and hidden cells are skipped, and the span is counted from the
						// cell's list position; a cell at position 2 with colSpan 3 merges columns
						// 2 to 4.
						if (!(cell.isMerged || cell.isHidden()) && (cell.getColSpan() > 1)) {
							mergeCells.append(ValueConverter.toText(
									buildMergeCell(cellIndex, cellIndex + cell.getColSpan() - 1, rowIndex)));
							mergeCount++;
						}
						cellIndex++;
					}
				}
			}
			rowIndex++;
		}

		HtmlBuffer result = new HtmlBuffer();
		// mergeCells is written only if at least one merge was collected, and its count equals the
		// number of mergeCell entries.
		if ((mergeCount > 0)) {

			result.append(ValueConverter.toText("<mergeCells count=\""));
			result.append(Integer.valueOf(mergeCount));
			result.append(ValueConverter.toText("\">"));
			result.append((Object) mergeCells);
			result.append(ValueConverter.toText("</mergeCells>"));
		}

		// After the loop rowIndex equals the row count, so 10 rows give "A1:" + columnLetter(1) +
		// "10"; an empty sheet keeps "A1" alone.
		this.dimension = "A1";
		if ((this.rows.count > 0)) {
			this.dimension += ":" + CellStyle.columnLetter(1) + rowIndex;
		}

		// The elements are written in the order the SpreadsheetML schema requires: dimension,
		// sheetViews, sheetFormatPr, cols, sheetData, mergeCells, pageMargins, then drawing.
		this.sheetXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n" + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\" mc:Ignorable=\"x14ac\" xmlns:x14ac=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac\">" + "<dimension ref=\"" + this.dimension + "\"/>" + "<sheetViews>" + "<sheetView tabSelected=\"1\" workbookViewId=\"0\"/>" + "</sheetViews>" + "<sheetFormatPr defaultRowHeight=\"15\" x14ac:dyDescent=\"0.25\"/>" + columns + "<sheetData>" + XmlJoiner.join(sb) + "</sheetData>" + XmlJoiner.join(result) + "<pageMargins left=\"0.75\" right=\"0.75\" top=\"1\" bottom=\"1\" header=\"0.5\" footer=\"0.5\"/>";
		// The drawing element is added only after addImage has created a drawing document.
		if ((drawingDocument != null)) {
			this.sheetXml += "<drawing r:id=\"rId1\"/>";
		}

		this.sheetXml += "</worksheet>";
	}

	/**
	 * Only rowIndex and ExcelCoeff are numeric here; rowIndex is cut toward zero by the int cast,
	 * and other names go to the base class.
	 */
	@Override
	public double setNumber(String name, double value, boolean isCreated) {
		if (name != null) {
			switch (name) {

			case "rowIndex": {
				this.rowIndex = (int) value;
				return value;
			}
			case "ExcelCoeff": {
				this.excelCoeff = value;
				return value;
			}
			default:
				break;
			}
		}
		return super.setNumber(name, value, isCreated);
	}

	/**
	 * Values are cast straight to the field types, so a value of the wrong type throws
	 * ClassCastException; "Columns" goes through setColumns while "columns" assigns directly, with
	 * the same effect.
	 */
	@Override
	public Object setProperty(String name, Object value, boolean isCreated) {
		if (name != null) {
			switch (name) {

			case "Parent": {
				this.parent = (XlsxWorkbook) value;
				return value;
			}
			case "Columns": {
				setColumns((ObjectList<ColumnBounds>) value);
				return value;
			}
			case "dimension": {
				this.dimension = ValueConverter.toText(value);
				return value;
			}
			case "rows": {
				this.rows = (ObjectList<TableRow>) value;
				return value;
			}
			case "rowIndex": {
				this.rowIndex = ValueConverter.toInt(value);
				return value;
			}
			case "SheetXmlRelsDocument": {
				this.sheetXmlRelsDocument = ValueConverter.toText(value);
				return value;
			}
			case "isInsertBlankColumnAtFirst": {
				this.isInsertBlankColumnAtFirst = ValueConverter.toBoolean((Boolean) value);
				return value;
			}
			case "isNewEngine": {
				this.isNewEngine = ValueConverter.toBoolean((Boolean) value);
				return value;
			}
			case "ExcelCoeff": {
				this.excelCoeff = ValueConverter.toDouble(value);
				return value;
			}
			case "columns": {
				this.columns = (ObjectList<ColumnBounds>) value;
				return value;
			}
			case "DrawingDocument": {
				this.drawingDocument = (DrawingDocument) value;
				return value;
			}
			default:
				break;
			}
		}
		return super.setProperty(name, value, isCreated);
	}

	/**
	 * Method names return a MethodReference bound to this, which is later run through invoke under
	 * the same name.
	 */
	@Override
	public Object getProperty(String name, boolean throwErrors, boolean isCheck, boolean handleProperties) {
		if (name != null) {
			switch (name) {

			case "Parent": {
				return this.parent;
			}
			case "get_rowIndex": {
				return new MethodReference(this, "get_rowIndex");
			}
			case "set_Columns": {
				return new MethodReference(this, "set_Columns");
			}
			case "addRow": {
				return new MethodReference(this, "addRow");
			}
			case "addImage": {
				return new MethodReference(this, "addImage");
			}
			case "dimension": {
				return this.dimension;
			}
			case "rows": {
				return this.rows;
			}
			case "rowIndex": {
				return this.rowIndex;
			}
			case "SheetXmlRelsDocument": {
				return this.sheetXmlRelsDocument;
			}
			case "isInsertBlankColumnAtFirst": {
				return this.isInsertBlankColumnAtFirst;
			}
			case "isNewEngine": {
				return this.isNewEngine;
			}
			case "ExcelCoeff": {
				return this.excelCoeff;
			}
			case "columns": {
				return this.columns;
			}
			case "refresh": {
				return new MethodReference(this, "refresh");
			}
			case "DrawingDocument": {
				return this.drawingDocument;
			}
			case "get_rows": {
				return new MethodReference(this, "get_rows");
			}
			default:
				break;
			}
		}
		return super.getProperty(name, throwErrors, isCheck, handleProperties);
	}

	/**
	 * Returns rowIndex widened to double and excelCoeff unchanged; other names go to the base
	 * class.
	 */
	@Override
	public double getNumber(String name, boolean throwErrors, boolean handleProperties) {
		if (name != null) {
			switch (name) {

			case "rowIndex": {
				return this.rowIndex;
			}
			case "ExcelCoeff": {
				return this.excelCoeff;
			}
			default:
				break;
			}
		}
		return super.getNumber(name, throwErrors, handleProperties);
	}

	/**
	 * Arguments are taken by position; addImage converts its first argument to int, and refresh is
	 * handed to ValueConverter.invokeMethod.
	 */
	@Override
	public Object invoke(String name, Object[] args) {
		if (name != null) {
			switch (name) {

			case "get_rowIndex": {
				return this.getRowIndex();
			}
			case "set_Columns": {
				return setColumns((ObjectList<ColumnBounds>) args[0]);
			}
			case "addRow": {
				this.addRow((TableRow) args[0]);
				return null;
			}
			case "addImage": {
				this.addImage(ValueConverter.toInt(args[0]), (PageGraphic) args[1]);
				return null;
			}
			case "refresh": {
				return ValueConverter.invokeMethod(this, name, args);
			}
			case "get_rows": {
				return this.getRows();
			}
			default:
				break;
			}
		}
		return super.invoke(name, args);
	}

}
