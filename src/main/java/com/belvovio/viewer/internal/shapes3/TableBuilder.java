/*
 * Turns a parsed table element into a table shape. It reads each column's width and each row's
 * height from their named styles, adds the table at the position in the draw-shape properties,
 * mirrors six style-usage flags onto it and looks up the table template by name. Then every cell
 * is styled by applying a fixed sequence of styles, where a later style wins for each property it
 * sets, and its text frame is refilled from the cell's paragraph and list children. Finally the
 * first text portion's format is merged into each paragraph of the cell.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ListStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleNameProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCell2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCell4;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableCellStyle;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableColumn2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableColumnElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableRow2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableRowProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TableStyle3;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextContainer2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextList2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TableBuilder {
	/**
	 * Looked up by child element name in applyTableStyles; its switch relies on "p" giving 0 and
	 * "list" giving 1, and any other name falls to the warning branch.
	 */
	private static final StringIndexMap contentKinds;

	static {
		contentKinds = new StringIndexMap("p", "list");
	}

	/**
	 * Applies one style, after first applying its parent chain recursively, so parent values are
	 * written before the child's and the child's override them. Graphic, paragraph and table-cell
	 * property groups are handled in that order, so within one style the table-cell fill, anchor
	 * and padding replace the graphic ones. A null style does nothing.
	 */
	private static void applyStyle(StyleElement style, TableCell cell, boolean isTableStyle,
			DeserializationContext context) {
		if (style != null) {
			if (StringChecks.hasValue(style.getParentStyleName())) {
				// Parents are applied with isTableStyle false, so the edge-only border rule holds
				// only for the style passed in directly as the table style.
				applyStyle(StyleApplier3.findStyle(style.getParentStyleName(), context), cell, false, context);
			}

			GraphicProperties graphic = StringChecks.findNamedObject(GraphicProperties.class,
					"graphic-properties", style.getProperties());

			if (graphic != null) {
				FillApplier.apply(cell.getBorderSet().getFill(), graphic, context);
				cell.setTextAnchorType(mapTextAlignment(graphic.getTextAlignment()));
				// Each margin is written only when its string has a value, so a missing margin
				// keeps what an earlier style set.
				if (StringChecks.hasValue(graphic.getMarginLeft())) {
					cell.setMarginLeft(StringChecks.parseNumber(graphic.getMarginLeft()));
				}

				if (StringChecks.hasValue(graphic.getMarginTop())) {
					cell.setMarginTop(StringChecks.parseNumber(graphic.getMarginTop()));
				}

				if (StringChecks.hasValue(graphic.getMarginRight())) {
					cell.setMarginRight(StringChecks.parseNumber(graphic.getMarginRight()));
				}

				if (StringChecks.hasValue(graphic.getMarginBottom())) {
					cell.setMarginBottom(StringChecks.parseNumber(graphic.getMarginBottom()));
				}
			}

			ParagraphProperties paragraph = StringChecks.findNamedObject(ParagraphProperties.class,
					"paragraph-properties", style.getProperties());

			if (paragraph != null) {
				((CellFormat2) cell.getBorderSet()).detachBorderHandlers();
				// The shared border is applied to all four sides first, so a side-specific border
				// below replaces it on that side.
				if (StringChecks.hasValue(paragraph.getBorder())) {
					BorderApplier.apply(cell.getBorderSet().getTopBorder(), paragraph.getBorder(), false, context);
					BorderApplier.apply(cell.getBorderSet().getLeftBorder(), paragraph.getBorder(), false, context);
					BorderApplier.apply(cell.getBorderSet().getRightBorder(), paragraph.getBorder(), false, context);
					BorderApplier.apply(cell.getBorderSet().getBottomBorder(), paragraph.getBorder(), false, context);
				}

				// A table style only sets the outer borders on the cells at the table's edges.
				if (StringChecks.hasValue(paragraph.getBorderTop())
						&& (isTableStyle && cell.getRowIndex() == 0 || !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getTopBorder(), paragraph.getBorderTop(), false, context);
				}

				if (StringChecks.hasValue(paragraph.getBorderLeft())
						&& (isTableStyle && cell.getColumnIndex() == 0 || !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getLeftBorder(), paragraph.getBorderLeft(), false, context);
				}

				// getEndRow is compared with the row count, so it is treated as one past the
				// cell's last row: in a three-row table, a cell whose end row is 3 gets the bottom
				// border. The right-border check uses the end column and the column count the same
				// way.
				if (StringChecks.hasValue(paragraph.getBorderBottom()) && (isTableStyle
						&& cell.getEndRow() == cell.getWorksheet().getRows().size() || !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getBottomBorder(), paragraph.getBorderBottom(), false,
							context);
				}

				if (StringChecks.hasValue(paragraph.getBorderRight())
						&& (isTableStyle && cell.getEndColumn() == cell.getWorksheet().getColumns().size()
								|| !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getRightBorder(), paragraph.getBorderRight(), false,
							context);
				}

				// Other vertical types leave the cell's text vertical type as an earlier style set
				// it.
				if (paragraph.getVerticalType() == 3) {
					cell.setTextVerticalType((byte) 1);
				}

				((CellFormat2) cell.getBorderSet()).attachBorderHandlers();
			}

			TableCellStyle cellStyle = StringChecks
					.findNamedObject(TableCellStyle.class, "table-cell-properties", style.getProperties());

			if (cellStyle != null) {
				FillApplier.apply(cell.getBorderSet().getFill(), cellStyle, context);
				cell.setTextAnchorType(mapVerticalAlignment(cellStyle.getVerticalAlign()));
				if (StringChecks.hasValue(cellStyle.getPaddingLeft())) {
					cell.setMarginLeft(StringChecks.parseNumber(cellStyle.getPaddingLeft()));
				}

				if (StringChecks.hasValue(cellStyle.getPaddingTop())) {
					cell.setMarginTop(StringChecks.parseNumber(cellStyle.getPaddingTop()));
				}

				if (StringChecks.hasValue(cellStyle.getPaddingRight())) {
					cell.setMarginRight(StringChecks.parseNumber(cellStyle.getPaddingRight()));
				}

				if (StringChecks.hasValue(cellStyle.getPaddingBottom())) {
					cell.setMarginBottom(StringChecks.parseNumber(cellStyle.getPaddingBottom()));
				}

				((CellFormat2) cell.getBorderSet()).detachBorderHandlers();
				// Cell-property borders pass true as the third argument to BorderApplier, where
				// paragraph-property borders pass false; the general-then-side order is the same.
				if (StringChecks.hasValue(cellStyle.getBorder())) {
					BorderApplier.apply(cell.getBorderSet().getTopBorder(), cellStyle.getBorder(), true, context);
					BorderApplier.apply(cell.getBorderSet().getLeftBorder(), cellStyle.getBorder(), true, context);
					BorderApplier.apply(cell.getBorderSet().getRightBorder(), cellStyle.getBorder(), true, context);
					BorderApplier.apply(cell.getBorderSet().getBottomBorder(), cellStyle.getBorder(), true, context);
				}

				if (StringChecks.hasValue(cellStyle.getBorderTop())
						&& (isTableStyle && cell.getRowIndex() == 0 || !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getTopBorder(), cellStyle.getBorderTop(), true, context);
				}

				if (StringChecks.hasValue(cellStyle.getBorderLeft())
						&& (isTableStyle && cell.getColumnIndex() == 0 || !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getLeftBorder(), cellStyle.getBorderLeft(), true, context);
				}

				if (StringChecks.hasValue(cellStyle.getBorderBottom()) && (isTableStyle
						&& cell.getEndRow() == cell.getWorksheet().getRows().size() || !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getBottomBorder(), cellStyle.getBorderBottom(), true,
							context);
				}

				if (StringChecks.hasValue(cellStyle.getBorderRight())
						&& (isTableStyle && cell.getEndColumn() == cell.getWorksheet().getColumns().size()
								|| !isTableStyle)) {
					BorderApplier.apply(cell.getBorderSet().getRightBorder(), cellStyle.getBorderRight(), true,
							context);
				}

				((CellFormat2) cell.getBorderSet()).attachBorderHandlers();
			}

			// Runs for every non-null style, after the property groups, whichever groups the style
			// had.
			StyleApplier3.applyTextFrameStyle((TextFrame) cell.getTextFrame(), style.getName(), context);
		}
	}

	/**
	 * Styles every cell of the table shape. The template's body style is found once. Then, per
	 * row, the row-position style, the row's own style and its default cell style are found, and
	 * per cell the column-position style, the column element's style and the cell's own style.
	 */
	private static void applyTableStyles(Table2 tableShape, DrawShapeProperties props,
			com.belvovio.viewer.internal.shapes3.core.elements.Table2 tableElement, TableStyle3 tableStyle,
			DeserializationContext context) {
		StyleElement tableStyleElement = null;
		if (tableStyle != null && tableStyle.getBody() != null) {
			StyleNameProperties bodyProps = (StyleNameProperties) tableStyle.getBody().getTarget();
			String styleName = bodyProps.getTableStyleName();
			// The body's table style name is preferred; the text style name is used only when it
			// is null.
			if (styleName == null) {
				styleName = bodyProps.getTextStyleName();
			}

			tableStyleElement = StyleApplier3.findStyle(styleName, context);
		}

		for (int rowIndex = 0; rowIndex < tableElement.getTableRows().size(); ++rowIndex) {
			// findColumnStyle receives the row index and chooses among first-row, last-row and
			// banded-row styles.
			StyleElement rowStyle = findColumnStyle(rowIndex, tableElement, tableStyle, context);
			TableRow2 row = (TableRow2) ((ElementHolder) tableElement.getTableRows().get_Item(rowIndex)).getElement();
			StyleElement rowStyleElement = StyleApplier3.findStyle(row.getStyleName(), context);
			StyleElement defaultCellStyle = StyleApplier3.findStyle(row.getDefaultCellStyleName(), context);

			for (int cellIndex = 0; cellIndex < row.getCells().size(); ++cellIndex) {
				StyleElement cellStyle = findCellStyle(cellIndex, tableElement, row, tableStyle, context);
				// The column list is indexed by the cell's position in the row, so it has to cover
				// every cell position of the row.
				StyleElement columnStyle = StyleApplier3.findStyle(
						((TableColumn2) ((ElementHolder) tableElement.getTableColumns().get_Item(cellIndex))
								.getElement()).getStyleName(),
						context);
				TableCell cell = tableShape.getOrCreateCell(cellIndex, rowIndex);
				ElementHolder holder = (ElementHolder) row.getCells().get_Item(cellIndex);
				IList2 contentList;
				StyleElement contentStyle;
				// Only TableCell2 carries spans. For it, the column and row spans are taken from
				// the element, the merge parent is cleared, and unmerge(false) runs when
				// isMultiSpan returns true. A TableCell4 keeps the spans the shape already has.
				if (TypeUtil.isInstance(holder.getElement(), TableCell4.class)) {
					TableCell4 cell4 = (TableCell4) holder.getElement();
					contentList = cell4.getChildren();
					contentStyle = StyleApplier3.findStyle(cell4.getStyleName(), context);
				} else {
					TableCell2 cell2 = (TableCell2) holder.getElement();
					contentList = cell2.getChildren();
					contentStyle = StyleApplier3.findStyle(cell2.getStyleName(), context);
					cell.colSpan = (int) cell2.getColumnsSpanned();
					cell.rowSpan = (int) cell2.getRowsSpanned();
					cell.mergeParent = null;
					if (cell.isMultiSpan()) {
						cell.unmerge(false);
					}
				}

				// The order sets precedence from weakest to strongest: the shape's style, the
				// template body style (limited to edge borders), the column-position style, the
				// row-position style, the column element's style, the row's style, the row's
				// default cell style and the cell's own style. Reordering these calls changes
				// which value wins.
				applyStyle(StyleApplier3.findStyle(props.getStyleName(), context), cell, false, context);
				applyStyle(tableStyleElement, cell, true, context);
				applyStyle(cellStyle, cell, false, context);
				applyStyle(rowStyle, cell, false, context);
				applyStyle(columnStyle, cell, false, context);
				applyStyle(rowStyleElement, cell, false, context);
				applyStyle(defaultCellStyle, cell, false, context);
				applyStyle(contentStyle, cell, false, context);
				TextFrame textFrame = (TextFrame) cell.getTextFrame();
				// Existing paragraphs are removed so the frame ends up with only what the cell's
				// children produce.
				textFrame.getParagraphs().clear();
				Iterator iterator = contentList.iterator();

				try {
					while (iterator.hasNext()) {
						ElementHolder contentHolder = (ElementHolder) iterator.next();
						switch (contentKinds.indexOf(contentHolder.getName())) {
						case 0:
							renderParagraphContent((TextContainer2) contentHolder.getElement(), props, textFrame,
									context);
							break;
						case 1:
							renderShapeContent((TextList2) contentHolder.getElement(), props, textFrame, context);
							break;
						default:
							// Unrecognized children are reported as a warning and skipped, so the
							// rest of the cell still loads.
							context.getOwner().warn(
									StringUtil.format("Unknown table content element: {0}", contentHolder.getName()),
									1);
						}
					}
				} finally {
					// The iterator is disposed in finally when it implements Disposable, even if
					// rendering a child throws.
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}

				}

				propagateBorders(cell);
			}
		}

	}

	/**
	 * Wraps the single paragraph element in an array for applyParagraphStyles, with a font face
	 * built from the shape's presentation style name.
	 */
	private static void renderParagraphContent(TextContainer2 element, DrawShapeProperties props, TextFrame frame,
			DeserializationContext context) {
		FontFace fontFace = FontFace.create(props.getPresentationStyleName(), 10);
		ListParagraphFormatter.applyParagraphStyles(frame, new TextContainer2[] { element }, context, fontFace);
	}

	private static void renderShapeContent(TextList2 element, DrawShapeProperties props, TextFrame frame,
			DeserializationContext context) {
		// The list style is null when the element's style name is not among the context's list
		// styles.
		ListStyle listStyle = context.getListStyles().containsKey(element.getStyleName())
				? (ListStyle) context.getListStyles().get_Item(element.getStyleName())
				: null;
		FontFace fontFace = FontFace.create(props.getPresentationStyleName(), 10);
		// Header text is loaded only when a list header is present; the list's items are applied
		// afterwards in every case.
		if (element.getListHeader() != null) {
			OdpShapeLoader.loadListElementText(frame, element, listStyle, context, fontFace);
		}

		ListElementApplier.applyToEach(frame, new TextFrameStyle(props), element, listStyle, 1, context, fontFace);
	}

	/**
	 * Picks a position-based style for the cell at index. The first-column style wins for index 0,
	 * then the last-column style for the row's last cell, then banding, where even indexes use the
	 * even-columns style and other indexes the odd-columns style. If the even-columns style is
	 * missing, an even index such as 2 falls to the odd-columns style. Returns null without a
	 * template or when no rule matches.
	 */
	private static StyleElement findCellStyle(int index,
			com.belvovio.viewer.internal.shapes3.core.elements.Table2 table, TableRow2 row, TableStyle3 tableStyle,
			DeserializationContext context) {
		StyleElement style = null;
		if (tableStyle != null) {
			if (table.isUseFirstColumnStyles() && tableStyle.getFirstColumn() != null && index == 0) {
				// The explicit style name is used when present, otherwise the default style name;
				// every branch uses the same fallback.
				String name = tableStyle.getFirstColumn().getStyleName();
				if (name == null) {
					name = tableStyle.getFirstColumn().getDefaultStyleName();
				}

				style = StyleApplier3.findStyle(name, context);
			} else if (table.isUseLastColumnStyles() && tableStyle.getLastColumn() != null
					&& index == row.getCells().size() - 1) {
				String name = tableStyle.getLastColumn().getStyleName();
				if (name == null) {
					name = tableStyle.getLastColumn().getDefaultStyleName();
				}

				style = StyleApplier3.findStyle(name, context);
			} else if (table.isUseBandingColumnsStyles()) {
				if (index % 2 == 0 && tableStyle.getEvenColumns() != null) {
					String name = tableStyle.getEvenColumns().getStyleName();
					if (name == null) {
						name = tableStyle.getEvenColumns().getDefaultStyleName();
					}

					style = StyleApplier3.findStyle(name, context);
				} else if (tableStyle.getOddColumns() != null) {
					String name = tableStyle.getOddColumns().getStyleName();
					if (name == null) {
						name = tableStyle.getOddColumns().getDefaultStyleName();
					}

					style = StyleApplier3.findStyle(name, context);
				}
			}
		}

		return style;
	}

	/**
	 * Applies the same rules as findCellStyle to rows: index 0 takes the first-row style, the
	 * table's last row takes the last-row style, then even and odd rows use banding. In a one-row
	 * table index 0 is also the last row, but the first-row branch is checked first and wins.
	 */
	private static StyleElement findColumnStyle(int index,
			com.belvovio.viewer.internal.shapes3.core.elements.Table2 table, TableStyle3 tableStyle,
			DeserializationContext context) {
		StyleElement style = null;
		if (tableStyle != null) {
			if (table.isUseFirstRowStyles() && tableStyle.getFirstRow() != null && index == 0) {
				String name = tableStyle.getFirstRow().getStyleName();
				if (name == null) {
					name = tableStyle.getFirstRow().getDefaultStyleName();
				}

				style = StyleApplier3.findStyle(name, context);
			} else if (table.isUseLastRowStyles() && tableStyle.getLastRow() != null
					&& index == table.getTableRows().size() - 1) {
				String name = tableStyle.getLastRow().getStyleName();
				if (name == null) {
					name = tableStyle.getLastRow().getDefaultStyleName();
				}

				style = StyleApplier3.findStyle(name, context);
			} else if (table.isUseBandingRowsStyles()) {
				if (index % 2 == 0 && tableStyle.getEvenRows() != null) {
					String name = tableStyle.getEvenRows().getStyleName();
					if (name == null) {
						name = tableStyle.getEvenRows().getDefaultStyleName();
					}

					style = StyleApplier3.findStyle(name, context);
				} else if (tableStyle.getOddRows() != null) {
					String name = tableStyle.getOddRows().getStyleName();
					if (name == null) {
						name = tableStyle.getOddRows().getDefaultStyleName();
					}

					style = StyleApplier3.findStyle(name, context);
				}
			}
		}

		return style;
	}

	/**
	 * Maps 1, 2 and 3 to 0, 1 and 2; 4 and every other value give 0.
	 */
	private static byte mapVerticalAlignment(int value) {
		switch (value) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 0;
		}

		return 0;
	}

	/**
	 * Maps 1 through 4 onto 0 through 3; any other value gives 0.
	 */
	private static byte mapTextAlignment(int value) {
		switch (value) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		}

		return 0;
	}

	/**
	 * Takes the format of the first portion in the first line and merges it into each paragraph's
	 * paragraph format. An empty format leaves the paragraphs untouched.
	 */
	private static void propagateBorders(TableCell cell) {
		PortionFormat format = (PortionFormat) cell.getTextFrame().getTextBody().getFirstLine().getFirstPortion()
				.getFormat();

		if (!PortionFormat.isEmptyFormat(format)) {
			Iterator iterator = cell.getTextFrame().getParagraphs().iterator();

			try {
				while (iterator.hasNext()) {
					((PortionFormat) ((Paragraph2) iterator.next()).getParagraphFormat().getFormat())
							.mergeFrom(format);
				}
			} finally {
				if (TypeUtil.isAssignable(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}

			}
		}

	}

	public static RangeSet buildTable(ShapeCollection6 shapes, DrawShapeProperties props,
			com.belvovio.viewer.internal.shapes3.core.elements.Table2 tableElement, DeserializationContext context) {
		if (shapes == null) {
			throw new ArgumentNullException3("shapes");
		} else if (tableElement == null) {
			throw new ArgumentNullException3("tableElement");
		} else {
			RectangleF2 bounds = StringChecks.parseMargins(props.getX(), props.getY(), props.getWidth(),
					props.getHeight()).copy();
			// Widths and heights are computed before the shape is added, so a column or row
			// without its style properties throws ImageFormatException before anything is added to
			// shapes.
			double[] columnWidths = columnWidths(tableElement, context);
			double[] rowHeights = rowHeights(tableElement, context);
			Table2 tableShape = (Table2) shapes.addTable(bounds.getX(), bounds.getY(), columnWidths, rowHeights);
			// The six flags copy the element's first-row, first-column, last-row, last-column,
			// banded-rows and banded-columns settings, in that order.
			tableShape.setStyleIndex(0);
			tableShape.setFlagTwo(tableElement.isUseFirstRowStyles());
			tableShape.setFlagThree(tableElement.isUseFirstColumnStyles());
			tableShape.setFlagFour(tableElement.isUseLastRowStyles());
			tableShape.setFlagFive(tableElement.isUseLastColumnStyles());
			tableShape.setFlagSix(tableElement.isUseBandingRowsStyles());
			tableShape.setFlagSeven(tableElement.isUseBandingColumnsStyles());
			TableStyle3 tableStyle = null;
			// The template is looked up only when its name has a value and is a key of the owner
			// style sheet's style map. Otherwise tableStyle stays null and no position-based
			// styles apply.
			if (StringChecks.hasValue(tableElement.getTemplateName())
					&& context.getOwnerStyleSheet().getStyleMap().containsKey(tableElement.getTemplateName())) {
				tableStyle = (TableStyle3) context.getOwnerStyleSheet().getStyleMap()
						.get_Item(tableElement.getTemplateName());
			}

			applyTableStyles(tableShape, props, tableElement, tableStyle, context);
			return tableShape;
		}
	}

	/**
	 * Produces one height per row, parsed from the row style's table-row-properties;
	 * getRowProperties throws when either the style or those properties are missing.
	 */
	private static double[] rowHeights(com.belvovio.viewer.internal.shapes3.core.elements.Table2 table,
			DeserializationContext context) {
		double[] heights = new double[table.getTableRows().size()];

		for (int i = 0; i < table.getTableRows().size(); ++i) {
			heights[i] = StringChecks.parseNumber(getRowProperties(
					(TableRow2) ((ElementHolder) table.getTableRows().get_Item(i)).getElement(), context)
							.getRowHeight());
		}

		return heights;
	}

	/**
	 * Produces one width per column, parsed the same way from each column style's
	 * table-column-properties.
	 */
	private static double[] columnWidths(com.belvovio.viewer.internal.shapes3.core.elements.Table2 table,
			DeserializationContext context) {
		double[] widths = new double[table.getTableColumns().size()];

		for (int i = 0; i < table.getTableColumns().size(); ++i) {
			widths[i] = StringChecks.parseNumber(getColumnProperties(
					(TableColumn2) ((ElementHolder) table.getTableColumns().get_Item(i)).getElement(), context)
							.getColumnWidth());
		}

		return widths;
	}

	/**
	 * Throws ImageFormatException rather than returning null, both for a missing style and for a
	 * style without table-column-properties.
	 */
	private static TableColumnElement getColumnProperties(TableColumn2 column, DeserializationContext context) {
		StyleElement style = StyleApplier3.findStyle(column.getStyleName(), context);
		if (style == null) {
			throw new ImageFormatException("Table column must have associated style");
		} else {
			TableColumnElement properties = StringChecks.findNamedObject(TableColumnElement.class,
					"table-column-properties", style.getProperties());
			if (properties == null) {
				throw new ImageFormatException("Table column must have associated style properties");
			} else {
				return properties;
			}
		}
	}

	private static TableRowProperties getRowProperties(TableRow2 row, DeserializationContext context) {
		StyleElement style = StyleApplier3.findStyle(row.getStyleName(), context);
		if (style == null) {
			throw new ImageFormatException("Table row must have associated style");
		} else {
			TableRowProperties properties = StringChecks
					.findNamedObject(TableRowProperties.class, "table-row-properties", style.getProperties());
			if (properties == null) {
				throw new ImageFormatException("Table row must have associated style properties");
			} else {
				return properties;
			}
		}
	}
}
