/*
 * Literal string value whose getValue resolves backslash escapes in the raw text on each call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.ps.internal.system.StringExtensions;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;

public class PdfLiteralString extends PdfStringBase
{

	public PdfLiteralString(String rawValue)
	{
		super(rawValue);
	}

	@Override
	public String getValue()
	{
		return unescape(getRawValue());
	}

	// Resolves backslash escapes, including octal character codes.
	private String unescape(String rawValue)
	{
		// saved marks the start of raw text not yet copied to the buffer; each escape first
		// flushes the text before its backslash.
		int saved = 0;
		int index = 0;
		int len = rawValue.length();
		CharBuffer2 buffer = new CharBuffer2();
		while (index < len)
		{
			// A backslash as the last character is not an escape and stays in the output, as does
			// a backslash before any character not listed below, e.g. "\q".
			boolean needEscape = rawValue.charAt(index) == '\\' && index < len - 1;
			if (needEscape)
			{
				char nextChar = rawValue.charAt(index + 1);
				switch (nextChar)
				{
					case '0': 
					case '1': 
					case '2': 
					case '3': 
					case '4': 
					case '5': 
					case '6': 
					case '7':
						if (saved < index)
						{
							buffer.append(StringExtensions.substring(rawValue, saved, index - saved));
							saved = index;
						}
						byte code = 0;
						// Reads at most three octal digits after the backslash, so "\1011" gives
						// 'A' followed by '1'; each digit moves saved past itself.
						for (int i = index + 1, end = index + 4; i < len && i < end; i++)
						{
							char currentChar = rawValue.charAt(i);
							if (currentChar >= '0' && currentChar <= '7')
							{
								// The code is kept to eight bits, so "\777", which is 511, yields
								// 255.
								code = (byte) (((byte) ((code & 0xff) * 8) & 0xff) + ((byte) (currentChar - '0') & 0xff));
								index++;
								saved = index + 1;
							}
							else
							{
								break;
							}
						}
						buffer.append((char) (code & 0xff));
						break;
					case '(': 
					case ')': 
					case '\\':
						// Moving index onto the escaped character and saving there keeps it as a
						// plain character, so "\(" becomes "(".
						buffer.append(StringExtensions.substring(rawValue, saved, index - saved));
						index++;
						saved = index;
						break;
					case 'n': 
					case 'r': 
					case 't': 
					case 'b': 
					case 'f':
						buffer.append(StringExtensions.substring(rawValue, saved, index - saved));
						switch (rawValue.charAt(index + 1))
						{
							case 'n': 
								buffer.append("\n");
								break;
							case 'r': 
								buffer.append("\r");
								break;
							case 't': 
								buffer.append("\t");
								break;
							case 'b': 
								buffer.append("\b");
								break;
							case 'f': 
								buffer.append("\f");
								break;
						}
						index++;
						saved = index + 1;
						break;
				}
			}
			++index;
		}
		buffer.append(StringExtensions.substring(rawValue, saved, rawValue.length() - saved));
		return buffer.toString();
	}
}
