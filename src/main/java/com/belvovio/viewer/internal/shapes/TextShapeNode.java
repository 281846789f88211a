package com.belvovio.viewer.internal.shapes;

/**
 * Shape node with position, size, a lazily created text body and an outline level.
 */
public class TextShapeNode extends BaseShapeNode {
	// Outline level.
	private int level = -1;

	/**
	* Initializes a new instance of the {@link TextShapeNode} class.
	*/
	TextShapeNode(Chart worksheet) {
		super(worksheet);

		setType(0);
	}

	/**
	* Gets/Sets the top left corner X coordinate; values outside 0..4000 are ignored.
	*/
	@Override
	public int getX() {
		return getRawX();
	}

	@Override
	public void setX(int value) {
		// Out-of-range values are dropped silently, so the previous X stays; both 0 and 4000 are
		// accepted.
		if (value >= 0 && value <= 4000) {
			setRawX(value);
		}
	}

	/**
	* Gets/Sets the top left corner Y coordinate; values outside 0..4000 are ignored.
	*/
	@Override
	public int getY() {
		return getRawY();
	}

	@Override
	public void setY(int value) {
		if (value >= 0 && value <= 4000) {
			setRawY(value);
		}
	}

	/**
	* Gets/Sets the height; values outside 0..4000 are ignored.
	*/
	@Override
	public int getHeight() {
		return getRawHeight();
	}

	@Override
	public void setHeight(int value) {
		if (value >= 0 && value <= 4000) {
			setRawHeight(value);
		}
	}

	/**
	* Gets/Sets the width; values outside 0..4000 are ignored.
	*/
	@Override
	public int getWidth() {
		return getRawWidth();
	}

	@Override
	public void setWidth(int value) {
		if (value >= 0 && value <= 4000) {
			setRawWidth(value);
		}
	}

	/**
	* Gets the shape text.
	* @return Text body, created on first access.
	*/
	@Override
	public FontInfo3 getTextBody() {
		// Built only once; later calls return the same body.
		if (textBody == null) {
			String warpFontName = getOwner().getSettings().fontSubstitutes.resolve(getOwner().getDocument().getStyles().getDefaultFont().getName(), false);
			textBody = new FontStyle(getOwner().getDocument(), this);
			// A null substitute leaves the default font name in place.
			if (warpFontName != null) {
				textBody.fontName = warpFontName;
			}
			// Size 10 is set before the style is applied, so the style can override it.
			textBody.setSize(10.0);
			// An index of -1 means no text style; a default frame is then made only if the node
			// has text.
			if (textIndex != -1) {
				FontInfo3 textParagraphProperties = getOwner().getDocument().getTextStyles().get(textIndex);
				textParagraphProperties.owner = this;
				textBody.applyStyle(textParagraphProperties, null);
				textBody.setInherited(true);
				RectData txbody1 = getOwner().getTextFrame(textIndex);
				if (txbody1 != null) {
					// The frame is copied into a new RectData rather than reused.
					RectData tb = new RectData(txbody1.owner, 0, false);
					tb.copyFrom(txbody1);
					textBody.setTextFrame(tb);
				} else if (hasText) {
					textBody.setTextFrame(new RectData(getOwner(), 10, true));
				}
			} else if (hasText) {
				textBody.setTextFrame(new RectData(getOwner(), 10, true));
			}
		}
		return textBody;
	}

	/**
	* Gets outline level.
	*/
	int getLevel() {
		return level;
	}

	void setLevel(int value) {
		level = value;
	}

	void copyFrom(TextShapeNode node, CopyContext copyContext) {
		super.copyFrom(node, copyContext);
	}
}
