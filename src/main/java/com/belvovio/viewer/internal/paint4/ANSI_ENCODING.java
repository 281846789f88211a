package com.belvovio.viewer.internal.paint4;

/**
 * Neither field has a setter here, so a new instance holds a null color and a width of 0.
 */
public class ANSI_ENCODING
{
	private OperandFlags color;
	private float width;

    /**
     * Initializes a new instance of the {@link ANSI_ENCODING} class.
     */
	public ANSI_ENCODING()
	{
	}

    /**
     * Gets the color.
     *
     * @return The color.
     */
	public OperandFlags getColor()
	{
		return this.color;
	}

    /**
     * Gets the width.
     *
     * @return The width.
     */
	public float getWidth()
	{
		return this.width;
	}
}
