/*
 * Reads text flags for a run from a cursor and a text box once, at construction: hidden state, the
 * alignment class of the cursor start, italic and underline. Bold and symbol status are not
 * stored; they are read from the font wrapper each time they are asked for.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class FontFlags {
	private FontSpec2 fontWrapper;

	public final boolean isEnabled() {
		return enabled;
	}

	private final boolean enabled;

	public final boolean isItalicStyle() {
		return isItalic;
	}

	private final boolean isItalic;

	public final boolean isUnderlinedStyle() {
		return isUnderlined;
	}

	private final boolean isUnderlined;

	public final boolean isBoldFont() {
		return fontWrapper.getFontFile().getStyle().isBold();
	}

	public final boolean isSymbolFont() {
		return fontWrapper.getEncoding() == -78;
	}

	public final byte getAlignment() {
		return alignment;
	}

	private final byte alignment;

	public final boolean isHidden() {
		return isHidden;
	}

	private final boolean isHidden;

	public FontFlags(TextBox textBox, Cursor cursor, FontSpec2 fontWrapper, boolean enabled) {
		// The wrapper is checked here because isBoldFont and isSymbolFont dereference it on every
		// call.
		if (fontWrapper == null) {
			throw new ArgumentNullException3("fontWrapper");
		}

		this.fontWrapper = fontWrapper;
		this.enabled = enabled;
		isHidden = GlyphFlagReader.isFlagOneSet(cursor, textBox);
		alignment = CharClass.classify(cursor.getStart());
		// Italic is true only when the font property equals exactly 1; any other value counts as
		// not italic.
		isItalic = cursor.getFont().properties.getItalic() == 1;
		isUnderlined = CharUtils.isSet(cursor.getChar());
	}

	/**
	 * Objects built with this constructor have no font wrapper, so isBoldFont and isSymbolFont
	 * need an object from the other constructor.
	 */
	public FontFlags(TextBox textBox, Cursor cursor, boolean enabled) {
		this.enabled = enabled;
		isHidden = GlyphFlagReader.isFlagOneSet(cursor, textBox);
		alignment = CharClass.classify(cursor.getStart());
		isItalic = cursor.getFont().properties.getItalic() == 1;
		isUnderlined = CharUtils.isSet(cursor.getChar());
	}
}
