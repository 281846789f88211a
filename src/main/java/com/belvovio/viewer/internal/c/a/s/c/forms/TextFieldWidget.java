/*
 * Text field widget whose constructor copies the value, rich value, font, colour and length limit
 * from a text style and renders the rich value into one appearance stream. writeAttributes chooses
 * between rich-text entries (/RV, /DS) and plain ones (/DA, /DV) by the richText flag. It always
 * writes /V from getValue and points /AP /N at the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.forms;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextStyle;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.vendor.toolkit.pdf.core.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;

public class TextFieldWidget extends WidgetAnnotation {
	private static final char[] newLines = {'\n', '\r'};
	private final boolean richText;
	private final String value;
	private final FontSpec font;
	private final Color2 fontColor;
	private final int maxLength;
	private final String richValue;
	private AppearanceStream appearance;

	public TextFieldWidget(PageWriter parent, TextStyle widget) {
		super(parent, widget);
		richText = widget.isUseAlternate();
		value = widget.getDefaultName();
		font = widget.getFont();
		fontColor = widget.getAlignment();
		maxLength = widget.getLevel();
		richValue = widget.getName89();

		buildAppearance();
	}

	@Override
	protected int getFieldType() {
		return 1;
	}

	/**
	 * Adds 1 << 25 (33554432) only when richText is true, ORed with the base visibility bit.
	 */
	@Override
	protected int getFlags() {
		// rich text field flag
		return (richText ? 1 : 0) << 25 | super.getFlags();
	}

	@Override
	protected void writeAttributes(PdfDocumentWriter writer) {
		// A limit of 0 writes no /MaxLen entry.
		if (maxLength != 0) {
			writer.writeIntEntry("/MaxLen", maxLength);
		}

		if (richText) {
			// /RV and /DS are written only for a non-empty value, and /DS uses a fixed style
			// string.
			if (value.length() != 0) {
				writer.writeNameEntry("/RV", value);
				writer.writeNameEntry("/DS", "font: 12pt Arial");
			}
		} else {
			writer.writeStringEntry("/DA", buildDaString(font, fontColor), false);
			if (value.length() != 0) {
				writer.writeNameEntry("/DV", value);
			}
		}

		writer.writeNameEntry("/V", getValue());

		writer.write("/AP");
		writer.writeDictStart();

		writer.writeToken("/N");
		writer.write(appearance.getReference());

		writer.writeDictEnd();
	}

	@Override
	protected void writeAppearance(PdfDocumentWriter writer) {
		appearance.writeTo(writer);
	}

	private void buildAppearance() {
		appearance = new AppearanceStream(document);
		appearance.setBbox(new RectangleF2(0, 0, getRect().getWidth(), getRect().getHeight()));
		appearance.setContents(buildContentStream());
	}

	private BufferStream buildContentStream() {
		BufferStream stream = new BufferStream();
		PdfTextWriter writer = new PdfTextWriter(stream);
		beginTextBlock(writer);

		setFillColor(writer, fontColor);
		PdfFontBase fontBase = setFont(writer, font);

		setTextRise(writer, getRect().getHeight() - font.getSize() - 1);
		float yPosition = 0.0f;
		float lastY = 0.0f;
		// The appearance always draws richValue, split on both carriage return and line feed,
		// whatever the richText mode.
		String[] lines = StringUtil.split(richValue, newLines);
		for (int i = 0; i < lines.length && !(yPosition > getRect().getHeight()); i++) {
			if (PdfStrings.hasText(lines[i])) {
				// Td moves relative to the previous line, so the offset is the difference from
				// lastY. With size 12 and lines "a", "", "b", "a" moves 0, the blank line is
				// skipped, and "b" moves -24.
				moveTextPosition(writer, 0, yPosition - lastY);
				lastY = yPosition;
				writeText(writer, lines[i], fontBase);
			}

			// yPosition also drops for blank lines, so they still take up vertical space.
			yPosition -= font.getSize();
		}

		endTextBlock(writer);
		return stream;
	}

	public final String getValue() {
		// Rich fields report richValue and plain fields report value.
		return richText ? richValue : value;
	}
}
