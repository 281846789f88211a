/*
 * Describes a simple font for PDF output and records which character codes up to maxChar occur in
 * added text. write emits the font dictionary, then its widths array object, then its font
 * descriptor. addText widens the firstChar to lastChar range and marks codes in usedChars, which
 * must already hold at least maxChar + 1 entries. buildWidths turns that range into the widths
 * array while the dictionary is being written.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.pdf.fonts.FontDescriptor;
import com.belvovio.viewer.internal.pdf.fonts.PdfFont;
import com.belvovio.viewer.internal.pdf.fonts.TextObject;

public abstract class FontResource extends PdfFont {
	private boolean[] usedChars;
	private char firstChar;
	private char lastChar = '\000';
	private FontDescriptor descriptor;
	private TextObject widths;
	public static int maxChar = 255;

	protected FontResource(DocumentContext document, int flags, FontFace font, int fontType) {
		super(document, flags, font, fontType);
	}

	public void addText(String text) {
		for (int i = 0; i < text.length(); i++) {
			char ich = text.charAt(i);
			// Codes above maxChar are skipped, so they are neither marked nor able to widen the
			// range.
			if (ich <= maxChar) {
				getUsedChars()[ich] = true;
				if (ich < getFirstChar()) {
					setFirstChar(ich);
				}
				if (ich > getLastChar()) {
					setLastChar(ich);
				}
			}
		}
	}

	@Override
	public void write(ObjectWriter writer) {
		// The dictionary goes first because it creates the widths object that the next line
		// writes. The descriptor must have been set beforehand, since both the dictionary and this
		// method read it.
		writeFontDictionary(writer);
		this.widths.write(writer);
		this.descriptor.write(writer);
	}

	public String buildWidths() {
		MessageBuilder widths = new MessageBuilder();

		widths.append("[");

		// Gives one entry per code from firstChar to lastChar inclusive, with 0 for unused codes;
		// for example, a range of 65 to 67 with only 65 and 67 used gives three entries with a 0
		// in the middle.
		for (char ich = this.firstChar; ich <= this.lastChar; ich++) {
			if (this.usedChars[ich]) {
				widths.appendValue(scale(this.fontMetrics.getMetrics().getGlyph(ich).getWidth()));
			} else {
				widths.append("0");
			}

			if (ich < this.lastChar) {
				widths.append(" ");
			}
		}
		widths.append("]");

		return widths.toString();
	}

	protected void writeFontDictionary(ObjectWriter writer) {
		writer.beginObject(this);
		writer.beginDictionary();

		writer.writeNameValue("/Type", "/Font");
		writer.writeNameValue("/Subtype", getSubtype());
		writer.writeNameValue("/BaseFont", StringUtils.format("/{0}", new Object[]{this.name}));
		writer.writeNameInt("/FirstChar", getFirstChar());
		writer.writeNameInt("/LastChar", getLastChar());
		// A new widths object is built on each call, so it reflects every character added up to
		// this point.
		setWidths(new TextObject(this.key, buildWidths()));
		writer.writeNameValue("/Widths", getWidths().getReference());
		writer.writeNameValue("/FontDescriptor", getDescriptor().getReference());
		writer.writeNameValue("/Encoding", "/WinAnsiEncoding");

		writer.endDictionary();

		writer.endObject();
	}

	public abstract String getSubtype();

	protected boolean[] getUsedChars() {
		return this.usedChars;
	}

	protected void setUsedChars(boolean[] value) {
		this.usedChars = value;
	}

	protected char getFirstChar() {
		return this.firstChar;
	}

	protected void setFirstChar(char value) {
		this.firstChar = value;
	}

	protected char getLastChar() {
		return this.lastChar;
	}

	protected void setLastChar(char value) {
		this.lastChar = value;
	}

	protected TextObject getWidths() {
		return this.widths;
	}

	protected void setWidths(TextObject value) {
		this.widths = value;
	}

	protected FontDescriptor getDescriptor() {
		return this.descriptor;
	}

	protected void setDescriptor(FontDescriptor value) {
		this.descriptor = value;
	}
}
