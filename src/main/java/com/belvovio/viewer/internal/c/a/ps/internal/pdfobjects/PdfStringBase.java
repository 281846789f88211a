/*
 * Base for string values that keeps the undecoded raw text and decodes bytes by checking for a
 * UTF-16 byte-order mark.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.encoding5.EncodingBase;

public abstract class PdfStringBase extends PdfObject
{
	private String rawValue;
	public final String getRawValue()
	{
		return rawValue;
	}
	private void setRawValue(String value)
	{
		rawValue = value;
	}

	public PdfStringBase(String rawValue)
	{
		this.setRawValue( rawValue );
	}

	public abstract String getValue();


	protected final String decodeBytes(byte[] buff)
	{
		// Needs more than two bytes, so a lone mark falls through to the default encoding; FE FF
		// and FF FE pick opposite byte orders.
		if ( buff.length > 2 && (int)(buff[0] & 0xFF) == 0xFE && (int)(buff[1] & 0xFF) == 0xFF)
			return decodeUtf16(buff, true);

		if ( buff.length > 2 && (int)(buff[0] & 0xFF) == 0xFF && (int)(buff[1] & 0xFF) == 0xFE)
			return decodeUtf16(buff, false);

		return EncodingBase.getDefault().getString(buff);
	}

	private String decodeUtf16(byte[] buff, boolean needReverse)
	{
		if (needReverse)
		{
			// Swaps each byte pair in place, e.g. FE FF 00 41 becomes FF FE 41 00; an odd trailing
			// byte stays put.
			for (int i = 0, len = buff.length - 1; i < len; i += 2)
			{
				byte temp = buff[i];
				buff[i] = buff[i+1];
				buff[i+1] = temp;
			}
		}

		return EncodingBase.getUnicode().getString(buff);
	}
}
