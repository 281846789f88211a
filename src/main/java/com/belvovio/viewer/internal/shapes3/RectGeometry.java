package com.belvovio.viewer.internal.shapes3;

/**
 * The edge fields, start, end and bounds are stored separately. Edge setters never update start,
 * end or bounds.
 */
class RectGeometry
{
	/**
	 * Gets a value indicating whether this {@link RectGeometry} is visible.
	 * @return True if visible
	 */
	private boolean visible;
	public boolean isVisible()
	{
		return visible;
	}
	/**
	 * Sets a value indicating whether this {@link RectGeometry} is visible.
	 * @param value True if visible
	 */
	public void setVisible(boolean value)
	{
		visible = value;
	}
	
	/**
	 * Gets a value indicating whether this {@link RectGeometry} is selected.
	 * @return True if selected
	 */
	private boolean selected;
	public boolean isSelected()
	{
		return selected;
	}
	/**
	 * Sets a value indicating whether this {@link RectGeometry} is selected.
	 * @param value True if selected
	 */
	public void setSelected(boolean value)
	{
		selected = value;
	}
	
	/**
	 * Gets the X position of the left edge.
	 * @return X position
	 */
	private double x;
	public double getLeft()
	{
		return x;
	}
	/**
	 * Sets the X position of the left edge.
	 * @param value X position
	 */
	public void setLeft(double value)
	{
		x = value;
	}
	
	/**
	 * Gets the Y position of the top edge.
	 * @return Y position
	 */
	private double y;
	public double getTop()
	{
		return y;
	}
	/**
	 * Sets the Y position of the top edge.
	 * @param value Y position
	 */
	public void setTop(double value)
	{
		y = value;
	}
	
	/**
	 * Gets the X position of the right edge.
	 * @return X position
	 */
	private double x1;
	public double getRight()
	{
		return x1;
	}
	/**
	 * Sets the X position of the right edge.
	 * @param value X position
	 */
	public void setRight(double value)
	{
		x1 = value;
	}
	
	/**
	 * Gets the Y position of the bottom edge.
	 * @return Y position
	 */
	private double y1;
	public double getBottom()
	{
		return y1;
	}
	/**
	 * Sets the Y position of the bottom edge.
	 * @param value Y position
	 */
	public void setBottom(double value)
	{
		y1 = value;
	}
	
	/**
	 * Gets the opacity.
	 * @return Opacity
	 */
	private double opacity;
	public double getOpacity()
	{
		return opacity;
	}
	/**
	 * Sets the opacity.
	 * @param value Opacity
	 */
	public void setOpacity(double value)
	{
		opacity = value;
	}
	
	/**
	 * The only constructor replaces these initial values.
	 */
	private PointD p1 = new PointD();
	/**
	 * Gets the starting point of the {@link RectGeometry}.
	 * @return Starting point
	 */
	public PointD getStart()
	{
		return p1;
	}
	
	/**
	 * Gets the ending point of the {@link RectGeometry}.
	 * @return Ending point
	 */
	private PointD p2 = new PointD();
	public PointD getEnd()
	{
		return p2;
	}
	
	/**
	 * Gets the bounding rectangle of the {@link RectGeometry}.
	 * @return Bounding rectangle
	 */
	private RectangleD bounds = new RectangleD();
	/**
	 * Start, end and bounds return the stored objects, so changes made through them alter this
	 * geometry.
	 */
	public RectangleD getBounds()
	{
		return bounds;
	}
	
	
	public RectGeometry(RectangleD rect)
	{
		p1 = new PointD(rect.getLeft(), rect.getTop());
		p2 = new PointD(rect.getRightEdge(), rect.getBottomEdge());
		// Bounds is built from copies of the two corners rather than from p1 and p2 themselves.
		bounds = new RectangleD(p1.copy(), p2.copy());
	}
}
