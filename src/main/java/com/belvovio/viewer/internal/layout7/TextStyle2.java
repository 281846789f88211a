/*
 * Captures one RTF text run's text, bold and italic flags, font name, colour name, tab node and
 * value, and style name. It computes the font name's char class once. Fields are assigned only in
 * the constructor, and hasLink and hasHyperlink just test the colour name and tab value for null.
 */
package com.belvovio.viewer.internal.layout7;

final class TextStyle2 {
	private ContentRange2 font;
	private String text;
	private boolean bold;
	private boolean italic;
	private String fontName;
	private int fontFamilyId;
	private String link;
	private ContentRange2 background;
	private String hyperlink;
	private String title;

	TextStyle2(RtfTextRun node) {
		this.font = node.getTextNode();
		this.text = node.getText();
		this.bold = node.isBold();
		this.italic = node.isItalic();
		this.fontName = node.getFontFamily();
		this.fontFamilyId = LayoutUtil.getCharClass(this.fontName);
		this.link = node.getColorName();
		this.background = node.getTabNode();
		this.hyperlink = node.getTabValue();
		this.title = node.getStyleName();
	}

	final ContentRange2 getFont() {
		return this.font;
	}

	final String getText() {
		return this.text;
	}

	final boolean isBold() {
		return this.bold;
	}

	final boolean isItalic() {
		return this.italic;
	}

	final String getFontName() {
		return this.fontName;
	}

	final int getFontFamilyId() {
		return this.fontFamilyId;
	}

	final String getLink() {
		return this.link;
	}

	final boolean hasLink() {
		return this.link != null;
	}

	final ContentRange2 getBackground() {
		return this.background;
	}

	final String getHyperlink() {
		return this.hyperlink;
	}

	final boolean hasHyperlink() {
		return this.hyperlink != null;
	}

	final String getTitle() {
		return this.title;
	}

}
