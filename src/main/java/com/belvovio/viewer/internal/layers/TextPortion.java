/*
 * Holds one run of text together with its own style and paragraph settings, which start empty and
 * are filled through copyFrom from the supplied objects. setText lets a carriage return appear
 * only as the last character. Both non-default constructors apply that rule through setText after
 * copying the settings.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ColorComponents;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DataValue;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DefaultParagraphSettings;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextRun;

public class TextPortion implements TextRun {
	//region Fields
	
	private String text = StringHelper.Empty;
	private DefaultParagraphSettings paragraph
		= new DefaultParagraphSettings();
	private TextStyle style = new TextStyle();
	
	//endregion
	

	//region Constructors

	public TextPortion() {
	}
	
	public TextPortion(String text, DataValue style,
		ColorComponents paragraph) {
		// Both settings are null-checked before any copying, so a failure leaves nothing
		// half-filled. The text is not null-checked here and goes straight to setText.
		if (style == null) {
			throw new ArgumentNullException("style");
		}
		
		if (paragraph == null) {
			throw new ArgumentNullException("paragraph");
		}
		getStyle().copyFrom(style);
		getParagraph().copyFrom(paragraph);
		setText(text);
	}
	
	/**
	 * Copies the prototype's paragraph and style but not its text, which is replaced by the given
	 * one.
	 */
	public TextPortion(TextRun prototype, String text) {
		if (prototype == null) {
			throw new ArgumentNullException("prototype");
		}
		
		getParagraph().copyFrom(prototype.getParagraph());
		getStyle().copyFrom(prototype.getStyle());
		setText(text);
	}

	//endregion
	
	
	//region Properties
	
	@Override
	public final String getText() {
		return text;
	}
	
	@Override
	public final void setText(String value) {
		// A carriage return anywhere but the end is rejected, so "ab\r" passes and "a\rb" throws.
		// The split check then rejects any value that splits into more than two pieces.
		if (StringHelper.contains(value, "\r")
			&& !StringHelper.endsWith(value, "\r")) {
			throw new InvalidOperationException2(
				"Line break '\\r' character can be only in the end of text");
		}
		
		if (StringHelper.split(value, '\r').length > 2) {
			throw new InvalidOperationException2(
				"Line break '\\r' character can be only once.");
		}
		
		text = value;
	}
	
	@Override
	public final DataValue getStyle() {
		return style;
	}
	
	@Override
	public final ColorComponents getParagraph() {
		return paragraph;
	}
	
	//endregion
}
