/*
 * Three public instances with codes 0, 256 and 512 (bits 8 and 9), with equality and hashing by
 * code.
 */
package com.belvovio.viewer.internal.c.a.i.internal.flags2;

public final class ParagraphFlags
{
	public static final ParagraphFlags NONE = new ParagraphFlags(0);
	public static final ParagraphFlags FLAG_256 = new ParagraphFlags(256);
	public static final ParagraphFlags FLAG_512 = new ParagraphFlags(512);


	private int code;

	private ParagraphFlags(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public int hashCode()
	{
		return code;
	}

	/**
	 * Null and other types return false; otherwise the codes are compared.
	 */
	public boolean equals(Object value)
	{
		if (!(value instanceof ParagraphFlags))
		{
			return false;
		}

		return code == ((ParagraphFlags) value).code;
	}
}
