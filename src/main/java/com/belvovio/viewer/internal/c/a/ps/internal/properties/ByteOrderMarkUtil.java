package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class ByteOrderMarkUtil
{
	/**
	 * A single char, so the one-char checks below can match it.
	 */
	public final static String bom = CharHelper.fromUtf32(0xfeff);
	public final static String marker = CharHelper.fromUtf32(0x3f3f);
	public static final String defaultText = StringFormatter.concat(new String[] { bom, "\r" });

	/*
	 * Makes sure the text starts with a byte order mark; empty text becomes the default text
	 */
	public static String ensureBom(String text)
	{
		// Empty or null text becomes the default text. That text already starts with the mark, so
		// nothing is added to it.
		if (StringFormatter.isNullOrEmpty(text))
			text = defaultText;

		if (!StringFormatter.areEqual(CharHelper.toText(text.charAt(0)), bom))
			text = StringFormatter.concat(new String[] { bom, text });

		return text;
	}

	/*
	 * Strips a leading marker character and makes sure the text starts with a byte order mark
	 */
	public static String normalizeHeader(String text)
	{
		// Empty or null text becomes just the mark.
		if (StringFormatter.isNullOrEmpty(text))
			text = bom;

		// Only one leading marker is removed. The mark is then added in front if still absent.
		if (StringFormatter.areEqual(CharHelper.toText(text.charAt(0)), marker))
		{

			text = StringFormatter.substring(text, StringFormatter.length(marker));
		}

		if (!StringFormatter.areEqual(CharHelper.toText(text.charAt(0)), bom))
			text = StringFormatter.concat(new String[] { bom, text });

		return text;
	}
}
