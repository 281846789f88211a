/*
 * Describes a barcode text font as a family name, a Length2 size and an int style. Every
 * constructor gives the size a PositiveValidator labelled Size. The copy constructor builds a new
 * Length2 from the source font's size. createFont passes the three values to FontFactory.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.textlayout2.FontFactory;
import com.belvovio.viewer.internal.c.a.a.c.validation.PositiveValidator;

public final class TextFont {
	private String familyName;
	private final Length2 size;
	/**
	 * Stays 0 when the four-argument constructor is used.
	 */
	private int style = 0;

	TextFont(TextFont font) {
		familyName = font.getFamilyName();
		size = new Length2(font.getSize());
		style = font.getStyle();

		size.setValidator(new PositiveValidator("Size"));
	}

	TextFont(String familyName, float size, GraphicsUnit sizeUnit, float dpi) {
		this.familyName = familyName;
		this.size = new Length2(size, sizeUnit, dpi);

		this.size.setValidator(new PositiveValidator("Size"));
	}

	TextFont(String familyName, float size, GraphicsUnit sizeUnit, float dpi, int style) {
		// Chains to the four-argument constructor, so the size and its validator are set up before
		// the style is stored.
		this(familyName, size, sizeUnit, dpi);
		this.style = style;
	}

	/*
	 * The font family name.
	 */
	public String getFamilyName() {
		return familyName;
	}

	/*
	 * The font style of barcode text.
	 */
	public int getStyle() {
		return style;
	}

	/*
	 * The font size.
	 */
	public Length2 getSize() {
		return size;
	}

	/*
	 * Makes a new instance of a Font class from the specified attributes.
	 */

	@Deprecated
	public FontSpec createFont() {
		return FontFactory.createFont(familyName, size, style);
	}

	public int computeHashCode() {
		return ((-1194517061 * -1521134295 + familyName.hashCode()) * -1521134295 + size.hashCode()) * -1521134295
				+ Int32Utils.identity(style);
	}
}
