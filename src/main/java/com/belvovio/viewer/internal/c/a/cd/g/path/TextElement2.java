/*
 * A visitable text leaf holding a string, a font and a stored size. measure returns that stored
 * size at the element's bounds position and never measures the text itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class TextElement2 extends BaseElement {
	/**
	 * setSize fills this instance through copyTo, and measure uses it as it is, so a
	 * default-constructed size is reported until one is set.
	 */
	private FloatDimension size = new FloatDimension();
	private String text;
	private TextMeasure font = DEFAULT_FONT;

	public FloatDimension getSize() {
		return size;
	}

	public void setSize(FloatDimension size) {
		size.copyTo(this.size);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public TextMeasure getFont() {
		return font;
	}

	public void setFont(TextMeasure font) {
		this.font = font;
	}

	@Override
	public void accept(ElementVisitor visitor) {
		if (isVisible()) {
			visitor.visitTextElement(this);
		}
	}

	/**
	 * Created once when the class is initialised and shared by every instance that keeps the
	 * default font.
	 */
	private static final TextMeasure DEFAULT_FONT = FontManager.getInstance().createSizedFont("Times New Roman", 12.0F,
			0);

	@Override
	public FloatRectangle measure() {
		return new FloatRectangle(getBounds().toPoint(), size);
	}
}
