package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.OverflowWrap;

/**
 * Converts overflow-wrap between "normal" and "break-word". Keyword position and format value
 * agree: 0 and 1.
 */
class OverflowWrapConverter extends AbstractKeywordConverter<OverflowWrap> {
	private static final FunctionNameTable keywords = new FunctionNameTable(
		"normal",
		"break-word");

	/**
	 * Formats a value of the type {@link OverflowWrap} as a string.
	 *
	 * @param value The value to format.
	 *
	 * @return A string representation of the value.
	 */
	@Override
	public String format(OverflowWrap value)
	{
		switch (value.getValue()) {
		case 0:
			return "normal";

		case 1:
			return "break-word";

		default:
			// Only values 0 and 1 have a keyword; anything else throws.
			throw new ArgumentException("value");
		}
	}

	/**
	 * Parses a string representing a value of the type {@link OverflowWrap}.
	 *
	 * @param text The string to parse.
	 * @param values The container to receive the parsed value.
	 *
	 * @return {@code true} if the {@code text} was successfully parsed; otherwise, {@code false}.
	 */
	@Override
	public boolean parse(String text, OverflowWrap[] values) {
		// Any index other than 0 or 1, including no match, returns false without touching
		// values[0].
		switch (keywords.indexOf(StringFormatter.toLower(text))) {
		case 0:
			values[0] = OverflowWrap.NORMAL;
			return true;
		case 1:
			values[0] = OverflowWrap.BREAK_WORD;
			return true;
		default:
			return false;
		}
	}
}
