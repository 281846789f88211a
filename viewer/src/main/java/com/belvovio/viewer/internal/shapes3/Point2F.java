package com.belvovio.viewer.internal.shapes3;

class Point2F
{

	/**
	 * Setters are private, so a point cannot change after construction.
	 */
	private float posX;
	public final float getPosX()
	{
		return posX;
	}
	private void setPosX(float value)
	{
		posX = value;
	}

	private float posY;
	public final float getPosY()
	{
		return posY;
	}
	private void setPosY(float value)
	{
		posY = value;
	}

	/** PointF object constructor
	 @param y The vertical axis
	 @param x The horizontal axis
	 */
	public Point2F(float y, float x)
	{
		// The constructor takes y before x; swapping the arguments at a call site transposes the
		// point.
		setPosY(y);
		setPosX(x);
	}
}
