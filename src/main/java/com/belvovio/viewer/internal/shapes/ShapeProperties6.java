/*
 * Holds a shape's formatting state as plain fields behind getters and setters: style flags, line
 * width and style, a value, name, opacity, rotation, alt text, visibility and font size. getFill,
 * getLine, getTextFormat, getTheme and getEffects return null in this class, so getFontSize falls
 * back to the stored field. dispose hands the object to Disposer.release.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.Disposer;
import com.belvovio.viewer.internal.shapes.compat.system.Drawable;

class ShapeProperties6 implements Drawable {
	protected boolean locked = false;
	protected boolean italic = false;
	protected boolean underline = false;
	protected boolean strikethrough = false;
	protected boolean shadow = false;
	protected double lineWidth;
	/**
	 * lineStyle and weight both start at 6, while lineWidth, opacity and rotation start at 0.
	 */
	protected int lineStyle = 6;
	protected Object value;
	/**
	 * Set by setValue even when the value passed is null, so isValueSet tells an explicit
	 * assignment apart from no assignment.
	 */
	protected boolean valueSet = false;
	protected String name;
	protected boolean enabled;
	protected double opacity;
	protected int weight = 6;
	protected Object tag;
	protected String label;
	protected boolean flipped;
	protected double rotation;
	protected String altText;
	/**
	 * Tracked separately from altText: setAltText leaves this flag unchanged, and only
	 * setHasAltText sets it.
	 */
	private boolean hasAltText;
	protected float fontSize = 0;
	/**
	 * Stays true until setFontSize is first called.
	 */
	protected boolean sizeFromTheme = true;
	protected boolean hidden = false;
	protected boolean printable = false;

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isItalic() {
		return this.italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isUnderline() {
		return this.underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public boolean isStrikethrough() {
		return this.strikethrough;
	}

	public void setStrikethrough(boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	public boolean isShadow() {
		return this.shadow;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	/**
	 * Returns null in this class, so callers must handle a missing fill.
	 */
	public ChartElementFormat getFill() {
		return null;
	}

	public ShapeBase getLine() {
		return null;
	}

	public TextFormat getTextFormat() {
		return null;
	}

	public ItemCollection3 getTheme() {
		return null;
	}

	public ShapeEffects getEffects() {
		return null;
	}

	public double getLineWidth() {
		return this.lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getLineStyle() {
		return this.lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	/**
	 * When value is null, this returns getLineWidth() boxed as a Double. Example: with no value
	 * and a lineWidth of 1.5, it returns 1.5. It calls the overridable getter rather than reading
	 * the field.
	 */
	public Object getValue() {
		if (this.value == null)
			return getLineWidth();
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
		this.valueSet = true;
	}

	public boolean isValueSet() {
		return this.valueSet;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public double getOpacity() {
		return this.opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public int getWeight() {
		return this.weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public Object getTag() {
		return this.tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isFlipped() {
		return this.flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public double getRotation() {
		return this.rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public String getAltText() {
		return this.altText;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public boolean hasAltText() {
		return this.hasAltText;
	}

	public void setHasAltText(boolean hasAltText) {
		this.hasAltText = hasAltText;
	}

	/**
	 * Until setFontSize is called, the size is read from the theme's font scheme when getTheme()
	 * gives a theme, else the fontSize field is used. getTheme() returns null in this class.
	 */
	public float getFontSize() {
		if (this.sizeFromTheme && getTheme() != null)
			return getTheme().getFontScheme().getSize();
		return this.fontSize;
	}

	/**
	 * Clears sizeFromTheme, so later reads return this size even when a theme is present. No
	 * method shown sets the flag back to true.
	 */
	public void setFontSize(float size) {
		this.fontSize = size;
		this.sizeFromTheme = false;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hiden) {
		this.hidden = hiden;
	}

	public boolean isPrintable() {
		return this.printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	@Override
	public void dispose() {
		Disposer.release(this);
	}
}
