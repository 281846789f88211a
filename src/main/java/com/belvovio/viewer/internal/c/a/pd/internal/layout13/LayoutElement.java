package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.Effect2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.StyleProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

/**
 * Layout element base class.
 */
public abstract class LayoutElement implements Drawable {
	private LayoutContext context;
	/**
	 * Filled from the layout info in the constructor.
	 */
	protected String text;
	protected DrRectangle brush;

	// gets the style being applied to the current element during the layout.
	private Effect2 style;

	/**
	 * Get the source string for the slice.
	 *
	 * @return Source string.
	 */
	@Override
	public String toString() {
		// Returns the same string that toDrawable uses for the glyph text.
		return describe();
	}

	private double height;
	private double ascent;
	private double descent;
	protected double width;

	// gets the element type.
	private int kind;

	// gets or sets the layout opacity.
	private double opacity;

	/**
	 * The style must not be null, because every brush, color and angle lookup goes through
	 * getOwnerKey.
	 */
	protected LayoutElement(LayoutContext context, Effect2 style, LayoutInfo info) {
		this.context = context;
		this.style = style;

		// get the associated text and element type.
		this.text = info.getText();
		this.kind = info.getKind();
	}

	/**
	 * Converts the element to the Foundation drawable structure.
	 *
	 * @return Drawable object.
	 */
	public GlyphsNode toDrawable() {
		// The glyph box uses the ascent only, not ascent plus descent.
		SizeF2 size = new SizeF2((float) getWidth(), (float) getAscent());
		double angle = AngleMath.convert(getOwnerKey().getIndent().getAngle());
		PointF2 location = new PointF2((float) getOpacity(), 0);

		// get the colors for the element from the context.
		PaintProvider paints = context.getPaints();

		DrColor foreColor = paints.getForeColor(getOwnerKey());
		DrColor backgroundColor = paints.getBackColor(getOwnerKey());

		return new GlyphsNode(brush, foreColor, backgroundColor, location.copy(), describe(), size.copy(),
				(float) angle);
	}

	/**
	 * Get the source string for the slice.
	 *
	 * @return Source string.
	 */
	protected abstract String describe();

	/**
	 * Layouts the content.
	 */
	protected abstract void layoutContent();

	/**
	 * Prepares the element: loads the brush and lays out the content.
	 */
	protected void prepare() {
		// load the brush for the element.
		loadBrush();

		// tell element to do layout.
		layoutContent();
	}

	/**
	 * Loads and configures the font for the slice.
	 */
	private void loadBrush() {
		this.brush = context.getBrushes().find(getOwnerKey());
		// When no brush is found, the metrics keep their previous values, which are 0 on a new
		// element.
		if (brush == null) {
			return;
		}

		// Height is taken from the brush itself, so it can differ from getTotalHeight.
		this.height = AngleMath.convert(brush.getHeight());
		this.ascent = AngleMath.convert(brush.getAscent());
		this.descent = AngleMath.convert(brush.getDescent());
	}

	/**
	 * Get the element type.
	 *
	 * @return Element type.
	 */
	public int getKind() {
		return kind;
	}

	// gets the total width of the layout rectangle.
	public double getWidth() {
		return this.width;
	}

	/**
	 * Get the applied style.
	 *
	 * @return The style applied to the element.
	 */
	public Effect2 getStyle() {
		return style;
	}

	/**
	 * Set the applied style.
	 */
	public void setStyle(Effect2 style) {
		this.style = style;
	}

	/**
	 * Get/set the opacity.
	 *
	 * @return Opacity.
	 */
	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(final double opacity) {
		this.opacity = opacity;
	}

	// gets the height of the slized portion.
	public double getHeight() {
		return this.height;
	}

	// gets the ascending amount of the slized portion.
	public double getAscent() {
		return this.ascent;
	}

	// gets the descending amount of the slized portion.
	public double getDescent() {
		return this.descent;
	}

	// gets the total height of the slized portion (descent + ascent).
	public double getTotalHeight() {
		// For example, ascent 8 and descent 2 give 10.
		return this.ascent + this.descent;
	}

	protected StyleProperties getOwnerKey() {
		// Throws NullPointerException when no style is set.
		return this.style.getProperties();
	}
}
