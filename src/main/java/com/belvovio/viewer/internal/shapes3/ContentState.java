/*
 * Holds a thumbnail and a primary DrawingContainer, a GraphicFrame2 overlay and a raw byte
 * payload, each read and written through a plain getter and setter with no checks, so any value
 * including null is accepted.
 */
package com.belvovio.viewer.internal.shapes3;

class ContentState extends BrushFactory2 {
	private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer thumbnail;
	private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer primary;
	private com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame2 overlay;
	private byte[] payload;

	public com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value) {
		thumbnail = value;
	}

	public com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getPrimary() {
		return primary;
	}

	public void setPrimary(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value) {
		primary = value;
	}

	public com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame2 getOverlay() {
		return overlay;
	}

	public void setOverlay(com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame2 value) {
		overlay = value;
	}

	/**
	 * Gets the payload.
	 *
	 * @return The payload.
	 */
	public final byte[] getPayload() {
		// Returns the stored array itself, not a copy, so changes a caller makes to it show up
		// here; setPayload likewise keeps the caller's array.
		return payload;
	}

	/**
	 * Sets the payload.
	 *
	 * @param value The payload.
	 */
	public final void setPayload(byte[] value) {
		payload = value;
	}
}
