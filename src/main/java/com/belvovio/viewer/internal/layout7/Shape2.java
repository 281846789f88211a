package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;

/*
 * Represents some shape on the page
 */
abstract interface Shape2
{
	/*
	 * Gets the width of the shape
	 */
	public abstract float getWidth();

	/*
	 * Sets the width of the shape
	 */
	public abstract void setWidth(float value);

	/*
	 * Gets the height of the shape
	 */
	public abstract float getHeight();

	/*
	 * Sets the height of the shape
	 */
	public abstract void setHeight(float value);

	/*
	 * Sets whether the content of the shape should be clipped
	 */
	public abstract void setClipped(boolean value);

	/*
	 * Gets the value of the property
	 */
	public abstract Object resolve(FormatProperties2 key);

	/*
	 * Creates a drawing shape based on the given information
	 */
	public abstract DrawingShape createRun(Object contentKey, long anchorPlacement,
			float bboxWidth, Stream2 contentStream, boolean relative) throws Exception;

	public abstract boolean isSupported(FormatProperties2 key);

	public abstract void applyLayout(FormatState2 formatState);

	/*
	 * Checks whether the shape is ready
	 */
	public abstract boolean isReady();
}
