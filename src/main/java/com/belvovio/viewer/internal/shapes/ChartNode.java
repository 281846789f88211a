package com.belvovio.viewer.internal.shapes;

/**
 * Object linked to a DrawingCanvas, with load, visibility and editability.
 */
public interface ChartNode
{
	/**
	 * The instance of DrawingCanvas which is linked with the object.
	 */

	DrawingCanvas getPart();

	void setPart(DrawingCanvas value);

	void load() throws Exception;

	boolean isEditable();

	void setVisible(boolean value);

	void setEditable(boolean value);
}
