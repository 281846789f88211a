/*
 * Builds a complete HTML page from export visitor events. startDocument creates a fresh body
 * buffer, style counter and CSS builder. The cell-style, text and table callbacks then add CSS
 * rules to the builder and markup to the body buffer. endDocument writes the doctype, a head
 * holding the collected CSS, the body and the closing tags into the inherited html output. So
 * startDocument must run before the other callbacks of a document, and each addCellStyle call must
 * come before endDocument for its rule to appear.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlexport.StylesheetBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentFormat;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

public class HtmlDocumentWriter extends HtmlWriter {
	/**
	 * This overload ignores its argument and attaches no output buffer; the HtmlBuffer overload
	 * below does, through attachWriter.
	 */
	public HtmlDocumentWriter(EmptyOptions emptyOptions0) {
		super(EmptyOptions.EMPTY);
	}

	public HtmlDocumentWriter(HtmlBuffer writer_) {
		super(EmptyOptions.EMPTY);
		HtmlDocumentWriter.attachWriter(this, writer_);
	}

	/**
	 * Static helper that passes the instance and buffer to HtmlWriter.initialize.
	 */
	protected static void attachWriter(HtmlDocumentWriter htmlDocumentWriter_, HtmlBuffer writer_) {
		HtmlWriter.initialize(htmlDocumentWriter_, writer_);
	}

	@Override
	public void addBackground(ColorValue color) {
	}

	@Override
	public void startDocument(StyleSheet sheet, boolean simpleModel) {
		// Replacing all three fields lets one writer produce several documents in turn without
		// keeping body markup, CSS rules or style numbering from the previous one.
		this.bodyHtml = new HtmlBuffer();
		lastCellStyleId = 0;
		embeddedCSS = new StylesheetBuilder();
	}

	@Override
	public void endDocument(StyleSheet sheet) {
		// The page is assembled only here, in a fixed order: doctype and head opening, then the
		// CSS text gathered so far, then the body buffer, then the closing tags.
		html.append(ValueConverter.convert("<!DOCTYPE html>\n<html>\n" + "<head>\n" + "	<meta charset=\"utf-8\"/>\n"));

		html.append(ValueConverter.convert(embeddedCSS.getText()));
		html.append(ValueConverter.convert("</head>\n" + "<body>\r\n\r\n"));
		html.append((Object) bodyHtml);
		html.append(ValueConverter.convert("</body>\r\n" + "</html>"));
	}

	@Override
	public void visitImage(PageGraphic graphic) {
	}

	@Override
	public void addFontStyle(Object fStyle) {
	}

	@Override
	public void addCellStyle(Object style, ObjectList<NumberFormat2> listFormat) {
		// Rules are named by a running counter, not by the style object. After startDocument the
		// first call defines .cellStyle-0, the second .cellStyle-1, and so on. The properties come
		// from cellStyleProps.
		embeddedCSS.addStylesheet(".cellStyle-" + lastCellStyleId, cellStyleProps(style));
		lastCellStyleId++;
	}

	@Override
	public void visitRuns(ObjectList<TextFragment2> fragments) {
		// Each run list becomes one paragraph element. The markup inside comes from
		// CellExporter.exportRuns in HTML format and is appended without further escaping here.
		bodyHtml.append(ValueConverter
				.convert("<p>" + CellExporter.exportRuns(fragments, true, false, false, DocumentFormat.HTML) + "</p>\n"));
	}

	@Override
	public void visitTextRun(String text, Object fontStyle) {
		// The font style argument is not used; only the escaped text is wrapped in a span, so a<b
		// is written as a&lt;b.
		bodyHtml.append(ValueConverter.convert("<span>"));
		bodyHtml.append(ValueConverter.convert(encodeText(text)));
		bodyHtml.append(ValueConverter.convert("</span>"));
	}

	/**
	 * Escapes the five HTML-special characters, so text cannot open a tag or end a quoted
	 * attribute. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Null input gives null.
	 */
	private static String encodeText(String text) {
		if (text == null) {
			return null;
		}
		// The builder starts at the input length and grows as escapes lengthen the output.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void visitTableCellStart(CellStyle style, Object rowKey) {
		// For a null style cellStyleClasses returns an empty string and the cell gets no class
		// attribute; any non-null style yields at least a cellStyle class.
		String styleId = cellStyleClasses(style);
		String span = "";
		if (style != null && style.columnSpan() > 1) {
			span = "";
		}
		bodyHtml.append(ValueConverter.convert("\t\t<td" + span));
		if (!ValueConverter.isEqual(styleId, "")) {
			boolean b = style != null;
			bodyHtml.append(ValueConverter.convert(" class=\"" + styleId + "\">"));
		} else {
			bodyHtml.append(ValueConverter.convert(">"));
		}

		// Content is opened only for cells that are neither merged nor empty. It goes through
		// visitRegionStart, which this class does not override, so that output comes from the
		// superclass; the tabs around it indent it inside the cell.
		if (style != null && !style.isMergedCell && !style.isEmptyCell()) {
			bodyHtml.append(ValueConverter.convert("\n\t\t\t"));
			visitRegionStart(style, rowKey, false);
			bodyHtml.append(ValueConverter.convert("\t\t"));
		}
	}

	@Override
	public void visitTableCellEnd() {
		// Closes the cell that visitTableCellStart opened; the two calls must be paired for the
		// table markup to stay well formed.
		bodyHtml.append(ValueConverter.convert("\t\t</td>\r\n"));
	}

	@Override
	public void visitTableStart(TableBlock table) {
		// The table argument is ignored; every table gets the same fixed 20px top margin.
		bodyHtml.append(ValueConverter.convert("<table style=\"margin-top:20px;\">\r\n"));
	}

	@Override
	public void visitTableEnd(TableBlock table) {
		bodyHtml.append(ValueConverter.convert("</table>\r\n"));
	}

	@Override
	public void visitTableRowStart(TableRow row) {
		// Row callbacks ignore the TableRow argument and only emit indented row tags, with the
		// cell callbacks writing between them.
		bodyHtml.append(ValueConverter.convert("	<tr>\r\n"));
	}

	@Override
	public void visitTableRowEnd(TableRow row) {
		bodyHtml.append(ValueConverter.convert("	</tr>\r\n"));
	}

	/**
	 * Builds a cell's class list: one class for each border side present, in left, right, top,
	 * bottom order, then cellStyle- plus the style's styleId. For example, borders on left and top
	 * with styleId 3 give border-left border-top cellStyle-3. With no borders the result is
	 * cellStyle-3 with a leading space. The class matches a CSS rule only when styleId equals the
	 * counter value that addCellStyle used for that rule.
	 */
	public static String cellStyleClasses(CellStyle style) {
		if (style == null) {
			return "";
		}
		String classStr = "";

		if (style.hasLeftBorder()) {
			classStr += "border-left ";
		}
		if (style.hasRightBorder()) {
			classStr += "border-right ";
		}
		if (style.hasTopBorder()) {
			classStr += "border-top ";
		}
		if (style.hasBottomBorder()) {
			classStr += "border-bottom ";
		}

		// drop the trailing space after the last border class
		if (!ValueConverter.isEqual(classStr, "")) {
			classStr = Chars.substring(classStr, 0, classStr.length() - 1);
		}

		classStr += " cellStyle-" + style.styleId;

		return classStr;

	}

	// Resolves a method name to a bound reference for dynamic dispatch.
	@Override
	public Object getObjectProperty(String property, boolean createIfMissing, boolean doNotIgnore, boolean throwOnError) {
		// Lists the callbacks overridden in this class, with visitTextLine in place of visitRuns.
		// A null name, or any other name such as visitRegionStart, is resolved by the superclass.
		if (property != null) {
			switch (property) {
				case "addBackground":
					return new MethodReference(this, "addBackground");
				case "startDocument":
					return new MethodReference(this, "startDocument");
				case "endDocument":
					return new MethodReference(this, "endDocument");
				case "visitImage":
					return new MethodReference(this, "visitImage");
				case "addFontStyle":
					return new MethodReference(this, "addFontStyle");
				case "addCellStyle":
					return new MethodReference(this, "addCellStyle");
				case "visitTextLine":
					return new MethodReference(this, "visitTextLine");
				case "visitTextRun":
					return new MethodReference(this, "visitTextRun");
				case "visitTableCellStart":
					return new MethodReference(this, "visitTableCellStart");
				case "visitTableCellEnd":
					return new MethodReference(this, "visitTableCellEnd");
				case "visitTableEnd":
					return new MethodReference(this, "visitTableEnd");
				case "visitTableStart":
					return new MethodReference(this, "visitTableStart");
				case "visitTableRowEnd":
					return new MethodReference(this, "visitTableRowEnd");
				case "visitTableRowStart":
					return new MethodReference(this, "visitTableRowStart");
			}
		}
		return super.getObjectProperty(property, createIfMissing, doNotIgnore, throwOnError);
	}

}
