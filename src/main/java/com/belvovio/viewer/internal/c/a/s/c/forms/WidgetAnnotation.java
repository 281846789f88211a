/*
 * Base for form widget annotations. The constructor copies the title, offset, visibility and
 * bounds from a shape. writeTo emits the shared annotation dictionary, leaves field-specific keys
 * to writeAttributes, and writes the appearance objects after the dictionary closes. Subclasses
 * supply the field type, extra flags, attributes and appearances, and build their content with the
 * static helpers here, calling beginTextBlock before any text operators and endTextBlock after
 * them.
 */
package com.belvovio.viewer.internal.c.a.s.c.forms;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.vendor.toolkit.pdf.core.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfNameValues;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;
import com.belvovio.viewer.internal.pdf.font.TrueTypeFont;
import com.belvovio.viewer.internal.pdf.font.Type0Font;

public abstract class WidgetAnnotation extends PdfObject {
	protected final PageWriter parent;
	private final String name;
	private final FloatPoint borderStyle = FloatPoint.Origin.Clone();
	private boolean visible = true;
	private RectangleF2 rect = RectangleF2.Empty.Clone();
	private int flags;

	protected WidgetAnnotation(PageWriter parent, Shape2 shape) {
		super(parent.getDocument());

		// The object number suffix gives different names to shapes that share a title; AcroForm
		// still rejects any duplicate.
		name = StringUtil.format("{0}_{1}", shape.getTitle(), getObjectNumber());
		shape.getOffset().copyTo(borderStyle);
		this.visible = shape.isVisible();
		shape.getBounds().copyTo(rect);
		this.parent = parent;
	}

	@Override
	public void writeTo(PdfDocumentWriter writer) {
		writer.setEncryptor(getEncryptor());
		writer.writeObjectHeader(this);
		writer.writeDictStart();

		writer.writeEntry("/Type", "/Annot");
		writer.writeEntry("/Subtype", "/Widget");
		writer.writeEntry("/P", parent.getReference());
		writer.writeEntry("/FT", PdfNameValues.getFieldTypeName(getFieldType()));
		writer.writeIntEntry("/F", 4);
		// The y coordinate becomes page height minus rect y, so on a 792-high page a widget at y
		// 100 gets y 692.
		writer.writeRectangleEntry("/Rect", new RectangleF2(rect.getX(), parent.getPageHeight() - rect.getY(), rect.getWidth(), rect.getHeight()).Clone());
		// flags is a field, so it keeps the bits from earlier writes: getFlags is ORed in rather
		// than assigned.
		flags |= getFlags();

		if (hasFlags()) {
			writer.writeIntEntry("/Ff", flags);
		}

		writer.writeNameEntry("/T", name);
		// Subclass keys go inside this dictionary. Their appearance objects come after
		// writeObjectEnd because they are separate objects.
		writeAttributes(writer);
		writer.writeDictEnd();
		writer.writeObjectEnd();
		writeAppearance(writer);
	}

	protected abstract int getFieldType();

	protected int getFlags() {
		// A hidden shape contributes bit value 1, and subclasses OR their own bits onto this.
		return visible ? 0 : 1;
	}

	protected abstract void writeAttributes(PdfDocumentWriter writer);

	protected abstract void writeAppearance(PdfDocumentWriter writer);

	protected final String buildDaString(FontSpec font, Color2 color) {
		PdfFontBase fontBase = document.getFonts().registerFont(font);
		// Registering the font is a side effect, so the font ends up in the form's font resources.
		// The string holds the colour operands and rg, then the slash-prefixed resource name, the
		// size and Tf.
		return StringUtil.format("{0} rg /{1} {2} Tf ", PdfTextWriter.formatColor(color), fontBase.getResourceName(), PdfTextWriter.formatReal(font.getSize()));
	}

	/**
	 * Fills the box in black, then an inset box in white. For a box at 0,0 sized 20 by 20 the
	 * second rectangle is 1 1 18 18, which leaves a 1-unit black frame; the callers shown pass
	 * boxes that start at the origin.
	 */
	protected static void drawBorder(PdfTextWriter writer, RectangleF2 bbox) {
		writer.write("0 g ");
		writer.writeReal(bbox.getLeft());
		writer.writeSpace();
		writer.writeReal(bbox.getTop());
		writer.writeSpace();
		writer.writeReal(bbox.getRight());
		writer.writeSpace();
		writer.writeReal(bbox.getBottom());
		writer.write(" re f ");

		writer.write("1 g ");
		writer.writeReal(bbox.getLeft() + 1.0f);
		writer.writeSpace();
		writer.writeReal(bbox.getTop() + 1.0f);
		writer.writeSpace();
		writer.writeReal(bbox.getRight() - 2.0f);
		writer.writeSpace();
		writer.writeReal(bbox.getBottom() - 2.0f);
		writer.write(" re f ");
	}

	protected static void beginTextBlock(PdfTextWriter writer) {
		// Opens marked content, saves the graphics state and begins text. endTextBlock closes
		// these in reverse order, so the two calls must be paired.
		writer.write(" /Tx BMC\r\n" +
				"  q\r\n" +
				"   BT\r\n" +
				"    ");
	}

	protected static void endTextBlock(PdfTextWriter writer) {
		writer.write("\r\n" +
				"   ET\r\n" +
				"  Q\r\n" +
				" EMC");
	}

	protected static void setFillColor(PdfTextWriter writer, Color2 color) {
		writer.write(PdfTextWriter.formatColor(color));
		writer.write(" rg ");
	}

	protected final PdfFontBase setFont(PdfTextWriter writer, FontSpec font) {
		writer.write("/");
		PdfFontBase fontBase = document.getFonts().registerFont(font);
		writer.write(fontBase.getResourceName());
		writer.writeSpace();
		writer.writeReal(font.getSize());
		writer.write(" Tf ");
		return fontBase;
	}

	protected static void setTextRise(PdfTextWriter writer, float textRise) {
		// Sets the text matrix to a translation of 2 horizontally and textRise vertically. The
		// callers pass height minus font size minus 1, so height 22 and size 12 give 9.
		writer.write("1 0 0 1 2 ");
		writer.writeReal(textRise);
		writer.write(" Tm ");
	}

	protected static void moveTextPosition(PdfTextWriter writer, float horizontal, float vertical) {
		writer.writeSpace();
		writer.writeReal(horizontal);
		writer.writeSpace();
		writer.writeReal(vertical);
		writer.write(" Td ");
	}

	protected static void writeText(PdfTextWriter writer, String text, PdfFontBase font) {
		// Type0 fonts are written as a TJ array. Any other font must be a TrueTypeFont, or the
		// cast throws ClassCastException.
		Type0Font fontType0 = TypeUtil.cast(font, Type0Font.class);
		if (fontType0 != null) {
			writeTextArray(writer, text, fontType0);
		} else {
			TrueTypeFont fontTrueType = (TrueTypeFont) font;
			writeTextString(writer, text, fontTrueType);
		}
	}

	protected static void writeTextArray(PdfTextWriter writer, String text, Type0Font font) {
		writer.write("[");
		writer.write("(");
		font.writeSimpleText(text, writer, true);
		writer.writeToken(")");
		writer.writeToken("]");
		writer.writeToken("TJ");
	}

	protected static void writeTextString(PdfTextWriter writer, String text, TrueTypeFont font) {
		writer.write("(");
		font.markUsedChars(text);
		writer.writeEscapedText(text);
		writer.write(") Tj ");
	}

	private boolean hasFlags() {
		return flags != 0;
	}

	public final String getName() {
		return name;
	}

	public final RectangleF2 getRect() {
		return rect;
	}

	public final void setRect(RectangleF2 value) {
		// Copies into the held rectangle. getRect returns that same instance, so changes made
		// through it alter the widget's bounds.
		value.copyTo(rect);
	}

	public final PageWriter getParent() {
		return parent;
	}
}
