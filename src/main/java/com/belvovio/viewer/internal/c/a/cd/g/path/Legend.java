/*
 * A visitable leaf element holding a list of item strings, an index and a font. It measures itself
 * either from an explicit size or from the largest measured item, always placed at the element's
 * bounds position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
public class Legend extends BaseElement {
	/**
	 * This starts out null, so items must be set before measure runs without an explicit size.
	 */
	private ItemList<String> items;
	private int index;
	/**
	 * DEFAULT_FONT is declared further down, but static initialisers run before any instance is
	 * created, so this field still receives the created font.
	 */
	private TextMeasure font = DEFAULT_FONT;
	private FloatDimension size = FloatDimension.Empty.copy();

	@Override
	public void accept(ElementVisitor visitor) {
		if (isVisible()) {
			visitor.visitLegend(this);
		}
	}

	public TextMeasure getFont() {
		return font;
	}

	public void setFont(TextMeasure font) {
		this.font = font;
	}

	public ItemList<String> getItems() {
		return items;
	}

	public void setItems(ItemList<String> items) {
		this.items = items;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private static final TextMeasure DEFAULT_FONT = FontManager.getInstance().createSizedFont("Times New Roman", 12.0F,
			0);

	@Override
	public FloatRectangle measure() {
		// A non-empty explicit size wins outright, and the items are not measured.
		if (!size.isEmpty()) {
			return new FloatRectangle(getBounds().toPoint(), size);
		}

		// Without an explicit size, fit the widest and tallest item, starting from the font size.
		float widthItem = font.getSize();
		float heightItem = font.getSize();

		int count = items.size();
		for (int i = 0; i < count; i++) {
			String item = items.get_Item(i);
			FloatDimension measure = font.measureText(item);
			if (measure.getWidth() > widthItem) {
				widthItem = measure.getWidth();
			}
			if (measure.getHeight() > heightItem) {
				heightItem = measure.getHeight();
			}
		}
		return new FloatRectangle(getBounds().toPoint(), new FloatDimension(widthItem + 3.5F, heightItem));
	}

	public FloatDimension getSize() {
		return size;
	}

	public void setSize(FloatDimension size) {
		// The held dimension is filled through copyTo and never replaced, so getSize returns the
		// same instance every time.
		size.copyTo(this.size);
	}
}
