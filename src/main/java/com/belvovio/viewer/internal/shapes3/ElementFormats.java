package com.belvovio.viewer.internal.shapes3;

/**
 * Plain holder for nine format objects. Nothing is validated, so any field may be null. Each
 * setter keeps the reference it receives, and each getter returns that same reference.
 */
class ElementFormats extends TransitionConverterBase {
	/**
	 * All fields stay null until their setter is called; callers must handle null from any getter.
	 */
	private com.belvovio.viewer.internal.c.a.s.c.elements.FontList2 frameFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.FillListElement textFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.Scenarios borderFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.CellFormatList fillFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.CellStyleList shadowFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.DifferentialFormats lineFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleList2 effectFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.ColorList2 spacingFormat;
	private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2 tabFormat;

	/**
	 * Gets the layout frame format.
	 *
	 * @return The layout frame format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.FontList2 getFrameFormat() {
		return frameFormat;
	}

	/**
	 * Sets the layout frame format.
	 *
	 * @param value The layout frame format.
	 */
	public void setFrameFormat(com.belvovio.viewer.internal.c.a.s.c.elements.FontList2 value) {
		// Stores the reference as given, with no copy or null check, so later changes to the
		// object are visible here.
		frameFormat = value;
	}

	/**
	 * Gets the text format.
	 *
	 * @return The text format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.FillListElement getTextFormat() {
		return textFormat;
	}

	/**
	 * Sets the text format.
	 *
	 * @param value The text format.
	 */
	public void setTextFormat(com.belvovio.viewer.internal.c.a.s.c.elements.FillListElement value) {
		textFormat = value;
	}

	/**
	 * Gets the border format.
	 *
	 * @return The border format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.Scenarios getBorderFormat() {
		return borderFormat;
	}

	/**
	 * Sets the border format.
	 *
	 * @param value The border format.
	 */
	public void setBorderFormat(com.belvovio.viewer.internal.c.a.s.c.elements.Scenarios value) {
		borderFormat = value;
	}

	/**
	 * Gets the fill format.
	 *
	 * @return The fill format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.CellFormatList getFillFormat() {
		return fillFormat;
	}

	/**
	 * Sets the fill format.
	 *
	 * @param value The fill format.
	 */
	public void setFillFormat(com.belvovio.viewer.internal.c.a.s.c.elements.CellFormatList value) {
		fillFormat = value;
	}

	/**
	 * Gets the shadow format.
	 *
	 * @return The shadow format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.CellStyleList getShadowFormat() {
		return shadowFormat;
	}

	/**
	 * Sets the shadow format.
	 *
	 * @param value The shadow format.
	 */
	public void setShadowFormat(com.belvovio.viewer.internal.c.a.s.c.elements.CellStyleList value) {
		shadowFormat = value;
	}

	/**
	 * Gets the line format.
	 *
	 * @return The line format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.DifferentialFormats getLineFormat() {
		return lineFormat;
	}

	/**
	 * Sets the line format.
	 *
	 * @param value The line format.
	 */
	public void setLineFormat(com.belvovio.viewer.internal.c.a.s.c.elements.DifferentialFormats value) {
		lineFormat = value;
	}

	/**
	 * Gets the effect format.
	 *
	 * @return The effect format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleList2 getEffectFormat() {
		return effectFormat;
	}

	/**
	 * Sets the effect format.
	 *
	 * @param value The effect format.
	 */
	public void setEffectFormat(com.belvovio.viewer.internal.c.a.s.c.elements.TableStyleList2 value) {
		effectFormat = value;
	}

	/**
	 * Gets the spacing format.
	 *
	 * @return The spacing format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.ColorList2 getSpacingFormat() {
		return spacingFormat;
	}

	/**
	 * Sets the spacing format.
	 *
	 * @param value The spacing format.
	 */
	public void setSpacingFormat(com.belvovio.viewer.internal.c.a.s.c.elements.ColorList2 value) {
		spacingFormat = value;
	}

	/**
	 * Gets the tab format.
	 *
	 * @return The tab format.
	 */
	public com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2 getTabFormat() {
		return tabFormat;
	}

	/**
	 * Sets the tab format.
	 *
	 * @param value The tab format.
	 */
	public void setTabFormat(com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2 value) {
		tabFormat = value;
	}
}
