/*
 * Hex string value that turns its raw digits into bytes, then into text through
 * PdfStringBase.decodeBytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.ps.internal.system.StringExtensions;

public class PdfHexString extends PdfStringBase
{
	public PdfHexString(String rawValue)
	{
		super(rawValue);
	}

	@Override
	public String getValue()
	{
		return decodeBytes(toHexBytes());
	}

	// Drops whitespace and pads an odd number of hex digits with '0'.
	private byte[] toHexBytes()
	{
		char[] whitespaces = new char[]{'\0', '\t', '\n', '\f', '\r', ' '};
		String[] thirdSplit = StringExtensions.split(getRawValue(), whitespaces);
		String hex = StringExtensions.join(StringExtensions.Empty, thirdSplit);
		// For example, "4 1A" becomes "41A", which is padded to "41A0".
		if (hex.length() % 2 == 1)
		{
			hex = StringExtensions.concat(hex, "0");
		}
		return HexConverter.toBytes(hex);
	}
}
