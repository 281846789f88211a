/*
 * Gives every export visitor callback an empty body, so a subclass only has to override the events
 * it needs to turn into output, and adds a name-based entry point for callers that dispatch by
 * string. getObjectProperty turns a callback name into a MethodReference bound to this object.
 * invokeMethod takes a name plus an argument array, casts each argument to the parameter type and
 * calls the matching method. Both switches hand null or unlisted names to the BaseProcessor
 * implementation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html2;

import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

public class DefaultVisitor extends BaseProcessor implements ExportVisitor {
	/**
	 * Only the no-argument constructor runs init; the EmptyOptions overload ignores its argument
	 * and skips init.
	 */
	public DefaultVisitor() {
		DefaultVisitor.init(this);
	}

	public DefaultVisitor(EmptyOptions emptyOptions0) {
	}

	/**
	 * Static hook that the no-argument constructor calls with the new instance; its body is empty,
	 * so calling it sets no state.
	 */
	protected static void init(DefaultVisitor defaultVisitor_) {
	}

	/**
	 * Every callback from here on has an empty body, so calling any of them on a plain
	 * DefaultVisitor does nothing until a subclass overrides it.
	 */
	public void startDocument(StyleSheet sheet, boolean simpleModel) {
	}

	public void endDocument(StyleSheet sheet) {
	}

	public void addBackground(ColorValue color) {
	}

	public void addRectangle(TableCell tableCell_) {
	}

	public void addFontStyle(Object fStyle) {
	}

	public void addCellStyle(Object fStyle, ObjectList<NumberFormat2> listFormat) {
	}

	public void addBorderStyle(Object fStyle) {
	}

	public void addCellFormat(NumberFormat2 nFormat) {
	}

	public void addListStyle(ObjectList<ListItem> listItem) {
	}

	public void visitParagraph(Paragraph paragraph) {
	}

	public void visitPageStart(Layout2 page) {
	}

	public void visitPageEnd(Page2 page) {
	}

	public void endSection(SectionInfo section) {
	}

	public void visitRegionStart(CellStyle style, Object rowKey, boolean isBlockLevel) {
	}

	public void visitRegionEnd() {
	}

	public void visitImage(PageGraphic graphic) {
	}

	/**
	 * invokeMethod reaches this method under the name visitTextLine, not visitRuns, so callers
	 * dispatching by string must use that key.
	 */
	public void visitRuns(ObjectList<TextFragment2> fragments) {
	}

	/**
	 * invokeMethod does not cast the first argument to String; it passes it through
	 * ValueConverter.convert to get this parameter.
	 */
	public void visitTextRun(String text, Object fStyle) {
	}

	public void visitTableCellStart(CellStyle style, Object rowKey) {
	}

	public void visitTableCellEnd() {
	}

	public void visitTableStart(TableBlock table) {
	}

	public void visitTableEnd(TableBlock table) {
	}

	public void visitTableRowStart(TableRow row) {
	}

	public void visitTableRowEnd(TableRow row) {
	}
	
	// Resolves a method name to a bound reference for dynamic dispatch.
	@Override
	public Object getObjectProperty(String property, boolean createIfMissing, boolean doNotIgnore, boolean throwOnError) {
		// A null name skips the switch, because switching on a null String throws
		// NullPointerException, and goes straight to the superclass.
		if (property != null) {
			switch (property) {
				// Each match returns a new MethodReference holding this instance and the same
				// name, so the callback can later be invoked by that name.
				case "startDocument":
					return new MethodReference(this, "startDocument");
				case "addCellFormat":
					return new MethodReference(this, "addCellFormat");
				case "addFontStyle":
					return new MethodReference(this, "addFontStyle");
				case "endDocument":
					return new MethodReference(this, "endDocument");
				case "addListStyle":
					return new MethodReference(this, "addListStyle");
				case "addCellStyle":
					return new MethodReference(this, "addCellStyle");
				case "visitRegionStart":
					return new MethodReference(this, "visitRegionStart");
				case "endSection":
					return new MethodReference(this, "endSection");
				case "visitTableCellStart":
					return new MethodReference(this, "visitTableCellStart");
				case "visitTableStart":
					return new MethodReference(this, "visitTableStart");
				case "visitRegionEnd":
					return new MethodReference(this, "visitRegionEnd");
				case "visitTableEnd":
					return new MethodReference(this, "visitTableEnd");
				case "visitPageEnd":
					return new MethodReference(this, "visitPageEnd");
				case "visitTextLine":
					return new MethodReference(this, "visitTextLine");
				case "visitTextRun":
					return new MethodReference(this, "visitTextRun");
				case "visitTableCellEnd":
					return new MethodReference(this, "visitTableCellEnd");
				case "visitImage":
					return new MethodReference(this, "visitImage");
				case "visitTableRowEnd":
					return new MethodReference(this, "visitTableRowEnd");
				case "addBorderStyle":
					return new MethodReference(this, "addBorderStyle");
				case "visitParagraph":
					return new MethodReference(this, "visitParagraph");
				case "addRectangle":
					return new MethodReference(this, "addRectangle");
				case "visitTableRowStart":
					return new MethodReference(this, "visitTableRowStart");
				case "addBackground":
					return new MethodReference(this, "addBackground");
				case "visitPageStart":
					return new MethodReference(this, "visitPageStart");
			}
		}
		// Unlisted names, including visitRuns, are resolved by BaseProcessor with the caller's
		// flags passed on unchanged.
		return super.getObjectProperty(property, createIfMissing, doNotIgnore, throwOnError);
	}

	// Invokes the visitor method named by methodName with the given arguments.
	@Override
	public Object invokeMethod(String methodName, Object[] args) {
		// As in getObjectProperty, a null name bypasses the switch and goes to the superclass.
		if (methodName != null) {
			switch (methodName) {
				// Arguments are taken by position and cast without checks. A short array throws
				// ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException before
				// the callback runs. Every handled case returns null because the callbacks are
				// void.
				case "addRectangle":
					this.addRectangle((TableCell) args[0]);
					return null;
				case "addBackground":
					this.addBackground((ColorValue) args[0]);
					return null;
				case "startDocument":
					// Flag arguments are cast to Boolean and then passed through
					// ValueConverter.toBoolean to get the primitive the callback expects; the
					// third argument of visitRegionStart is handled the same way.
					this.startDocument((StyleSheet) args[0], ValueConverter.toBoolean((Boolean) args[1]));
					return null;
				case "endDocument":
					this.endDocument((StyleSheet) args[0]);
					return null;
				case "visitImage":
					this.visitImage((PageGraphic) args[0]);
					return null;
				case "visitPageStart":
					this.visitPageStart((Layout2) args[0]);
					return null;
				case "visitPageEnd":
					this.visitPageEnd((Page2) args[0]);
					return null;
				case "endSection":
					this.endSection((SectionInfo) args[0]);
					return null;
				case "addFontStyle":
					this.addFontStyle(args[0]);
					return null;
				case "addCellStyle":
					// The generic list casts only check the ObjectList class; element types are
					// not verified, so a mismatch shows up only when the callback reads an
					// element.
					this.addCellStyle(args[0], (ObjectList<NumberFormat2>) args[1]);
					return null;
				case "addListStyle":
					this.addListStyle((ObjectList<ListItem>) args[0]);
					return null;
				case "visitRegionStart":
					this.visitRegionStart((CellStyle) args[0], args[1], ValueConverter.toBoolean((Boolean) args[2]));
					return null;
				case "visitTextLine":
					// The name visitTextLine dispatches to visitRuns, matching the visitTextLine
					// key that getObjectProperty hands out.
					this.visitRuns((ObjectList<TextFragment2>) args[0]);
					return null;
				case "visitTextRun":
					this.visitTextRun(ValueConverter.convert(args[0]), args[1]);
					return null;
				case "addCellFormat":
					this.addCellFormat((NumberFormat2) args[0]);
					return null;
				case "visitRegionEnd":
					this.visitRegionEnd();
					return null;
				case "visitTableStart":
					this.visitTableStart((TableBlock) args[0]);
					return null;
				case "visitTableEnd":
					this.visitTableEnd((TableBlock) args[0]);
					return null;
				case "visitParagraph":
					this.visitParagraph((Paragraph) args[0]);
					return null;
				case "addBorderStyle":
					this.addBorderStyle(args[0]);
					return null;
				case "visitTableRowStart":
					this.visitTableRowStart((TableRow) args[0]);
					return null;
				case "visitTableRowEnd":
					this.visitTableRowEnd((TableRow) args[0]);
					return null;
				case "visitTableCellStart":
					this.visitTableCellStart((CellStyle) args[0], args[1]);
					return null;
				case "visitTableCellEnd":
					this.visitTableCellEnd();
					return null;
			}
		}
		// Unlisted names are delegated to BaseProcessor.invokeMethod with the original argument
		// array, and its result is returned as is.
		return super.invokeMethod(methodName, args);
	}

}
