package com.belvovio.viewer.internal.c.a.i.internal.resampling;

/**
 * Affine transformation 
 */
public class AffineTransformation extends ParseException2
{

	/**
	 * The translation fields are protected, so subclasses reach them directly, while scale and
	 * shear are private.
	 */
	protected double translateX;

	protected double translateY;


	/**
	 * The default and two-argument constructors leave scale and shear at 0, not at an identity
	 * scale of 1.
	 */
	private double scaleX;

	private double shearY;

	private double shearX;

	private double scaleY;

	/**
	 * Create AffineTransformation object.
	 */
	public AffineTransformation()
	{
	}

	/**
	 * Create AffineTransformation object.
	 *
	 * @param translateX Coordinate of translation context in x axis
	 * @param translateY Coordinate of translation context in y axis
	 */
	public AffineTransformation(double translateX, double translateY)
	{
		// Only the translation is set here; the four other coefficients stay 0.
		this.translateX = translateX;
		this.translateY = translateY;
	}

	/**
	 * Create AffineTransformation object.
	 *
	 * @param translateX Coordinate of translation context in x axis
	 * @param translateY Coordinate of translation context in y axis
	 * @param scaleX Coefficient of scaling for x axis
	 * @param shearY Coefficient of y axis shearing
	 * @param shearX Coefficient of x axis shearing
	 * @param scaleY Coefficient of scaling for y axis
	 */
	public AffineTransformation(double translateX, double translateY, double scaleX, double shearY, double shearX, double scaleY)
	{
		// The argument order is scaleX, shearY, shearX, scaleY, not grouped by axis.
		this.translateX = translateX;
		this.translateY = translateY;
		this.scaleX = scaleX;
		this.shearY = shearY;
		this.shearX = shearX;
		this.scaleY = scaleY;
	}

	/**
	 * Coordinate of translation context in x axis
	 */
	public double getTranslateX()
	{
		return translateX;
	}

	public void setTranslateX(double value)
	{
		translateX = value;
	}

	/**
	 * Coordinate of translation context in y axis
	 */
	public double getTranslateY()
	{
		return translateY;
	}

	public void setTranslateY(double value)
	{
		translateY = value;
	}

	/**
	 * Coefficient of scaling for x axis
	 */
	public final double getScaleX()
	{
		return scaleX;
	}

	public final void setScaleX(double value)
	{
		scaleX = value;
	}

	/**
	 * Coefficient of y axis shearing
	 */
	public final double getShearY()
	{
		return shearY;
	}

	public final void setShearY(double value)
	{
		shearY = value;
	}

	/**
	 * Coefficient of x axis shearing
	 */
	public final double getShearX()
	{
		return shearX;
	}

	public final void setShearX(double value)
	{
		shearX = value;
	}

	/**
	 * Coefficient of scaling for y axis
	 */
	public final double getScaleY()
	{
		return scaleY;
	}

	public final void setScaleY(double value)
	{
		scaleY = value;
	}
}
