package com.belvovio.viewer.internal.c.a.pd.internal.transform;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Border;

/**
 * Contains single transformation.
 */
public class TransformEntry
{
	///#region Properties

	private int type;
	/**
	 * Gets the type of transformation.
	 */
	public int getType()
	{
		return type;
	}
	private void setType(int value)
	{
		type = value;
	}

	/**
	 * Any of value, amount and values may be unset. parse keeps an entry unless value and values
	 * are null and amount equals the default.
	 */
	private Border value;
	public Border getValue()
	{
		return value;
	}
	private void setValue(Border value)
	{
		this.value = value;
	}

	private float amount;
	public float getAmount()
	{
		return amount;
	}
	private void setAmount(float value)
	{
		amount = value;
	}

	/**
	 * Stored by reference, so later changes to the caller's array show through getValues.
	 */
	private float[] values;
	public float[] getValues()
	{
		return values;
	}
	private void setValues(float[] value)
	{
		values = value;
	}

	///#endregion Properties


	///#region Constructor

	public TransformEntry(int type, Border value, float amount, float[] values)
	{
		setType(type);
		setValue(value);
		setAmount(amount);
		setValues(values);
	}

	///#endregion Constructor
}
