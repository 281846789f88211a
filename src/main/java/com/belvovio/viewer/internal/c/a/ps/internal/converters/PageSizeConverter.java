/*
 * Converts eight page-size names to PageSizeKeyword constants and back. Parsing compares
 * StringFormatter.toLower(source) against a table of lower-case entries. format returns the first
 * five sizes in upper case, as "A4", and "letter", "legal" and "ledger" in lower case.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.PageSizeKeyword;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class PageSizeConverter extends AbstractKeywordConverter<PageSizeKeyword>
{
	/**
	 * Entries are stored in lower case to match the lower-cased source. The index order, a5, a4,
	 * a3, b5, b4, letter, legal, ledger, fixes the constant each case label picks, so index 1
	 * yields A4.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"a5",
			"a4",
			"a3",
			"b5",
			"b4",
			"letter",
			"legal",
			"ledger"
	);

	@Override
	public boolean tryParse(String source, PageSizeKeyword[] result)
	{
		// A name outside the table returns false and leaves result[0] unwritten.
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = PageSizeKeyword.A5;
				return true;

			case 1:
				result[0] = PageSizeKeyword.A4;
				return true;

			case 2:
				result[0] = PageSizeKeyword.A3;
				return true;

			case 3:
				result[0] = PageSizeKeyword.B5;
				return true;

			case 4:
				result[0] = PageSizeKeyword.B4;
				return true;

			case 5:
				result[0] = PageSizeKeyword.LETTER;
				return true;

			case 6:
				result[0] = PageSizeKeyword.LEGAL;
				return true;

			case 7:
				result[0] = PageSizeKeyword.LEDGER;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(PageSizeKeyword value)
	{
		// The text for 0 to 4 is upper case, so "A5" for 0, which differs in case from the table
		// entry. tryParse passes its input through toLower before the lookup. A number outside 0
		// to 7 throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
			{
				return "A5";
			}

			case 1:
			{
				return "A4";
			}

			case 2:
			{
				return "A3";
			}

			case 3:
			{
				return "B5";
			}

			case 4:
			{
				return "B4";
			}

			case 5:
			{
				return "letter";
			}

			case 6:
			{
				return "legal";
			}

			case 7:
			{
				return "ledger";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
