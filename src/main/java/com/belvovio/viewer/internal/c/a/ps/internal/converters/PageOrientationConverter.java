/*
 * Converts "auto", "landscape" and "portrait" to PageOrientation constants and back. tryParse
 * looks up StringFormatter.toLower(source) in a three-entry table and writes the match into
 * result[0]. format maps getValue() numbers 0 to 2 to text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.PageOrientation;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PageOrientationConverter extends AbstractKeywordConverter<PageOrientation>
{
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"auto",
			"landscape",
			"portrait"
	);

	@Override
	public boolean tryParse(String source, PageOrientation[] result)
	{
		// Index 1 gives LANDSCAPE. An unknown word falls to the default case and returns false
		// without touching result[0].
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = PageOrientation.AUTO;
				return true;

			case 1:
				result[0] = PageOrientation.LANDSCAPE;
				return true;

			case 2:
				result[0] = PageOrientation.PORTRAIT;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(PageOrientation value)
	{
		// A number other than 0, 1 or 2 throws ArgumentException rather than returning a default
		// text. A null value throws NullPointerException first.
		switch (value.getValue())
		{
			case 0:
			{
				return "auto";
			}

			case 1:
			{
				return "landscape";
			}

			case 2:
			{
				return "portrait";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
