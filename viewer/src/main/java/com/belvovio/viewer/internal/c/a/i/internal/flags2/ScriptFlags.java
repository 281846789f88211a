/*
 * Three public instances with values 0, 4096 and 8192 (bits 12 and 13), compared and hashed by
 * that value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.flags2;

public final class ScriptFlags
{
	public static final ScriptFlags NONE = new ScriptFlags(0);
	public static final ScriptFlags FLAG_4096 = new ScriptFlags(4096);
	public static final ScriptFlags FLAG_8192 = new ScriptFlags(8192);


	private int value;

	private ScriptFlags(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public int hashCode()
	{
		return value;
	}

	/**
	 * The parameter shadows the field, so the field is reached as this.value.
	 */
	public boolean equals(Object value)
	{
		if (!(value instanceof ScriptFlags))
		{
			return false;
		}
		return this.value == ((ScriptFlags) value).value;
	}
}
