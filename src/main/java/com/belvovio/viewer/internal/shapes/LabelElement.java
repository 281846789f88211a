/*
 * Holds a label's text, font, color style, kind, bounds and layout. Bounds starts as an all-zero
 * rectangle and layout is left null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

class LabelElement {
	private String text = "";
	private Font2 owner;
	private ArgbColor style;
	int type;
	RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
	TextSize layout;

	LabelElement(String text, Font2 owner, ArgbColor style, int type) {
		this.text = text;
		this.owner = owner;
		this.style = style;
		this.type = type;
		// A type-2 label with null or empty text is demoted to type 1.
		if (type == 2 && (text == null || "".equals(text))) this.type = 1;
	}


	public String getText() {
		return this.text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public Font2 getOwner() {
		return this.owner;
	}

	public ArgbColor getStyle() {
		return this.style;
	}
}
