/*
 * Converts the keywords "normal" and "small-caps" to CapsVariant constants and back. Parsing looks
 * the text up in a static keyword table, and formatting picks the text from the constant's
 * getValue() number.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.CapsVariant;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class CapsVariantConverter extends AbstractKeywordConverter<CapsVariant>
{
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"normal",
			"small-caps"
	);

	@Override
	public boolean tryParse(String source, CapsVariant[] result)
	{
		// The case numbers are the keywords' positions in the table, so index 1 yields SMALL_CAPS.
		// Any other index leaves result[0] untouched and returns false.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = CapsVariant.NORMAL;
				return true;

			case 1:
				result[0] = CapsVariant.SMALL_CAPS;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(CapsVariant value)
	{
		switch (value.getValue())
		{
			case 0:
			{
				return "normal";
			}

			case 1:
			{
				return "small-caps";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
