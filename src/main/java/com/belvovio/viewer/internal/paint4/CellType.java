package com.belvovio.viewer.internal.paint4;

/**
 * Operand with an index, a start color and an end color.
 */
public class CellType extends Operand
{
	private OperandFlags endColor;
	private OperandFlags startColor;
    private int index;

    /**
     * Creates the operand.
     *
     * @param index Index.
     * @param startColor Start color.
     * @param endColor End color.
     */
	public CellType(int index, OperandFlags startColor, OperandFlags endColor)
	{
		// Type code 1 marks this operand kind.
		super(1);

		// The setters are used so that their null checks also apply at construction. A null start
		// or end color throws ArgumentNullException before the object is usable.
		setIndex(index);
		setStartColor(startColor);
		setEndColor(endColor);
	}

    /**
     * @return Index.
     */
	public int getIndex()
	{
		return this.index;
	}

	/**
	 * Sets the index.
	 */
	public void setIndex(int value)
	{
		index = value;
	}

    /**
     * @return Start color.
     */
	public OperandFlags getStartColor()
	{
		return this.startColor;
	}

	/**
	 * Sets the start color.
	 */
	public void setStartColor(OperandFlags value)
	{
		if (value == null)
			throw new com.belvovio.viewer.internal.core.common.toolkit.exceptions.ArgumentNullException("value");

		this.startColor = value;
	}

    /**
     * @return End color.
     */
	public OperandFlags getEndColor()
	{
		return this.endColor;
	}

	/**
	 * Sets the end color.
	 */
	public void setEndColor(OperandFlags value)
	{
		if (value == null)
			throw new com.belvovio.viewer.internal.core.common.toolkit.exceptions.ArgumentNullException("value");

		this.endColor = value;
	}
}
