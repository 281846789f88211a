package com.belvovio.viewer.internal.c.a.i.internal.truetype;

/**
 * Represents a point.
 */
public class PointElement implements GraphicElement
{
	private double x;
	private double y;
	/**
	 * This is null until setOptions is called, because the constructor doesn't set it.
	 */
	private Options options;

	/**
	 * Initializes a new instance of the {@link PointElement} class with the specified
	 * coordinates.
	 * <p/>
	 * 
	 * @param x
	 *            Point coordinate on the X axis.
	 * @param y
	 *            Point coordinate on the Y axis.
	 */
	PointElement(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Gets X-coordinate of the point.
	 * <p/>
	 */
	public double getX()
	{
		return x;
	}

	/**
	 * Sets X-coordinate of the point.
	 * <p/>
	 * 
	 * @param value
	 *            X-coordinate of the point.
	 */
	void setX(double value)
	{
		x = value;
	}

	/**
	 * Gets Y-coordinate of the point.
	 * <p/>
	 */
	public double getY()
	{
		return y;
	}

	/**
	 * Sets Y-coordinate of the point.
	 * <p/>
	 * 
	 * @param value
	 *            Y-coordinate of the point.
	 */
	void setY(double value)
	{
		y = value;
	}

	/**
	 * Gets point options. {@link Options}
	 * <p/>
	 * 
	 * @return Point object options.
	 */
	Options getOptions()
	{
		return options;
	}

	/**
	 * Sets point options. {@link Options}
	 * <p/>
	 * 
	 * @param value
	 *            Point object options.
	 */
	void setOptions(Options value)
	{
		options = value;
	}

	/**
	 * Creates a duplicate of this point.
	 * <p/>
	 * 
	 * @return The duplicated point.
	 */
	@Override
	public GraphicElement copy()
	{
		// A copy carries only the coordinates, so its options are null. clone behaves the same
		// way.
		return new PointElement(x, y);
	}

	/**
	 * Moves the element by the given offsets.
	 * <p/>
	 * 
	 * @param dx
	 *            X offset value.
	 * @param dy
	 *            Y offset value.
	 */
	@Override
	public void translate(double dx, double dy)
	{
		x += dx;
		y += dy;
	}

	/**
	 * Transforms element with a given matrix.
	 * <p/>
	 * 
	 * @param matrix
	 *            Transformation matrix.
	 */
	@Override
	public void transform(GlyphTable matrix)
	{
		// These one-element arrays are out-parameters for transformPoint. They start with the
		// current coordinates, so a slot that is left unwritten keeps the old value.
		double[] transformedX = new double[] { x };
		double[] transformedY = new double[] { y };

		// Both inputs are the old x and y, and the fields are assigned only after the call. This
		// keeps y from being transformed with an already updated x.
		matrix.transformPoint(x, y, transformedX, transformedY);

		x = transformedX[0];
		y = transformedY[0];
	}

	@Override
	public Object clone()
	{
		return new PointElement(x, y);
	}
}
