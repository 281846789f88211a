/*
 * Holds the display state shared by measurable leaf elements: opacity, name, label, a visibility
 * flag, a position vector and an optional canvas group. Subclasses supply measure(), and the ones
 * shown build their rectangle from that position. The canvas reference and its flag stay in step
 * only when the canvas is assigned through setCanvas.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public abstract class BaseElement extends Element2 {
	private float opacity;
	private String name;
	/**
	 * The field object is never replaced: setBounds writes the argument into it through copyTo,
	 * and getBounds returns this same instance, so a caller that changes the returned vector moves
	 * the element.
	 */
	private Vector3 bounds = Vector3.create();
	private boolean displayed = true;
	private String label = Strings.DEFAULT_LABEL;
	private CanvasGroup canvas = null;
	private boolean hasCanvas = false;

	protected BaseElement() {
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public Vector3 getBounds() {
		return bounds;
	}

	public void setBounds(Vector3 b) {
		b.copyTo(bounds);
	}

	public abstract FloatRectangle measure();

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void setDisplayed(boolean visible) {
		displayed = visible;
	}

	public boolean hasCanvasFlag() {
		return hasCanvas;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		label = value;
	}

	public CanvasGroup getCanvas() {
		return canvas;
	}

	public void setCanvas(CanvasGroup value) {
		canvas = value;
		// hasCanvas is derived only here, so assigning the canvas field any other way would leave
		// hasCanvasFlag stale.
		hasCanvas = canvas != null;
	}
}
