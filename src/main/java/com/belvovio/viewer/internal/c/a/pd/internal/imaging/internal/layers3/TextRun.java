/*
 * Holds one line of text with a character style and a paragraph style, and allows a carriage
 * return only as the text's last character. Both non-default constructors check their inputs for
 * null, apply the given formats to the run's own PathElement and ParagraphStyle, and then validate
 * the text through setText.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.textengine.ParagraphStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextStyleInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class TextRun implements TextLine {
	/**
	 * Starts empty, so a run made by the default constructor returns a non-null text.
	 */
	private String text = StringUtils.EMPTY;
	private ParagraphStyle paragraph = new ParagraphStyle();
	private PathElement style = new PathElement();


	public TextRun() {
	}


	/**
	 * Both formats must be non-null; the text is validated like any later setText call.
	 */
	public TextRun(String text, TextFormatter style, TextStyleInfo paragraph) {
		if (style == null) {
			throw new ArgumentNullException("style");
		}
		if (paragraph == null) {
			throw new ArgumentNullException("paragraph");
		}
		this.getStyle().setFormat(style);
		this.getParagraph().setInfo(paragraph);
		this.setText(text);
	}


	/**
	 * Takes paragraph and style from another line, then validates the new text.
	 */
	public TextRun(TextLine prototype, String text) {
		if (prototype == null) {
			throw new ArgumentNullException("prototype");
		}
		this.getParagraph().setInfo(prototype.getParagraph());
		this.getStyle().setFormat(prototype.getStyle());
		this.setText(text);
	}


	@Override
	public final String getText() {
		return text;
	}


	@Override
	public final void setText(String value) {
		// For example "abc\r" passes, while "a\rb" is rejected because the break is not at the
		// end.
		if (StringUtils.contains(value, "\r") && !StringUtils.endsWith(value, "\r")) {
			throw new ArgumentException2("Line break '\\r' character can be only in the end of text");
		}
		// Rejects text that splits into more than two pieces on '\r', so only one break is
		// allowed.
		if (StringUtils.split(value,'\r').length > 2) {
			throw new ArgumentException2("Line break '\\r' character can be only once.");
		}
		this.text = value;
	}


	@Override
	public final TextFormatter getStyle() {
		return style;
	}


	@Override
	public final TextStyleInfo getParagraph() {
		return paragraph;
	}
}
