/*
 * Holds 64 quantization values, zero at construction and flagged as initialized; getValues returns
 * the stored array itself, so writes through it change the table.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

public class QuantTable
{
	public QuantTable()
	{
		setValues(new short[64]);
		setInitialized(true);
	}

	private boolean initialized;

	public boolean isInitialized()
	{
		return initialized;
	}

	public void setInitialized(boolean value)
	{
		initialized = value;
	}

	private short[] values;

	public short[] getValues()
	{
		return values;
	}

	public void setValues(short[] value)
	{
		values = value;
	}

	public short getValue(int index)
	{
		return values[index];
	}

	public void setValue(int i, short value)
	{
		values[i] = value;
	}
}
