/*
 * Combo-box choice widget built from a text block. It takes the option list, index and font,
 * widens its rectangle slightly and renders the selected option into a single appearance stream.
 * When written, it emits the options array, the selected value, a default appearance string and a
 * reference to that stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.forms;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextBlock;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.vendor.toolkit.pdf.core.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.pdf.font.PdfFontBase;

public class ChoiceWidget extends WidgetAnnotation {
	private final Color2 fontColor = Color2.Black;
	private final FontSpec font;
	private final int selectedIndex;
	private final ItemList<String> options;

	private AppearanceStream appearance;

	public ChoiceWidget(PageWriter parent, TextBlock block) {
		super(parent, block);

		// selectedIndex must index into options, because both /V and the appearance text read
		// options at this index.
		selectedIndex = block.getCount();
		options = block.getItems();
		font = block.getFont();

		// fitRect runs before buildAppearance so that the appearance box uses the enlarged size.
		fitRect();

		buildAppearance();
	}

	@Override
	protected int getFieldType() {
		return 2;
	}

	@Override
	protected int getFlags() {
		// Bit 1 << 17 (131072) is ORed with the base visibility bit.
		int flagCombo = 1 << 17;
		return flagCombo | super.getFlags();
	}

	@Override
	protected void writeAttributes(PdfDocumentWriter writer) {
		writer.write("/Opt [");
		for (int i = 0; i < options.size(); i++) {
			writer.writeUnicodeString(options.get_Item(i));
			writer.writeSpace();
		}
		writer.write("]");
		writer.writeNameEntry("/V", options.get_Item(selectedIndex));
		writer.writeStringEntry("/DA", buildDaString(font, fontColor), false);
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

	private void fitRect() {
		// The right edge grows by 10 and the bottom by 2, each clamped to the page size. A rect
		// with left 50, top 100, right 150 and bottom 120 on a 612 by 792 page becomes right 160,
		// bottom 122.
		float width = getRect().getRight() + 10;
		float height = getRect().getBottom() + 2;

		if (height > parent.getPageHeight()) {
			height = parent.getPageHeight();
		}
		if (width > parent.getPageWidth()) {
			width = parent.getPageWidth();
		}

		setRect(RectangleF2.fromLTRB(getRect().getLeft(), getRect().getTop(), width, height).Clone());
	}

	private void buildAppearance() {
		appearance = new AppearanceStream(document);
		// The box is set before buildContentStream runs because that method draws the border from
		// appearance.getBbox().
		appearance.setBbox(new RectangleF2(0, 0, getRect().getWidth(), getRect().getHeight()));
		appearance.setContents(buildContentStream());
	}

	private BufferStream buildContentStream() {
		BufferStream stream = new BufferStream();
		PdfTextWriter writer = new PdfTextWriter(stream);
		drawBorder(writer, appearance.getBbox().Clone());
		beginTextBlock(writer);

		setFillColor(writer, fontColor);
		PdfFontBase fontBase = setFont(writer, font);
		setTextRise(writer, getRect().getHeight() - font.getSize() - 1);
		moveTextPosition(writer, 0, 0);
		writeText(writer, options.get_Item(selectedIndex), fontBase);

		endTextBlock(writer);
		return stream;
	}
}
