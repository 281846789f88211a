package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.AlignItems;

/**
 * Provides conversions between strings and values of the type {@link AlignItems}.
 */
public class AlignItemsConverter
	extends AbstractKeywordConverter<AlignItems> {
	/**
	 * Positions 0 to 4 here match format's values 0 to 4. Keep the table and both switches in step
	 * when adding a keyword.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
		"flex-start",
		"flex-end",
		"center",
		"baseline",
		"stretch");

	/**
	 * Formats a value of the type {@link AlignItems} as a string.
	 * 
	 * @param value The value to format.
	 * 
	 * @return A string representation of the value.
	 */
	@Override
	public String format(AlignItems value) {
		switch (value.getValue()) {
		case 0:
			return "flex-start";

		case 1:
			return "flex-end";

		case 2:
			return "center";

		case 3:
			return "baseline";

		case 4:
			return "stretch";

		default:
			// Values outside 0 to 4 throw rather than mapping to a default.
			throw new ArgumentException("value");
		}
	}

	/**
	 * Parses a string representing a value of the type {@link AlignItems}.
	 * 
	 * @param text The string to parse.
	 * @param values The container to receive the parsed value.
	 * 
	 * @return {@code true} if the {@code text} was successfully parsed; otherwise, {@code false}.
	 */
	@Override
	public boolean tryParse(String text, AlignItems[] values) {
		// An unknown keyword returns false and leaves values[0] unchanged, so callers must check
		// the result before reading the slot.
		switch (keywords.indexOf(StringFormatter.toLower(text))) {
		case 0:
			values[0] = AlignItems.FLEX_START;
			return true;
		case 1:
			values[0] = AlignItems.FLEX_END;
			return true;
		case 2:
			values[0] = AlignItems.CENTER;
			return true;
		case 3:
			values[0] = AlignItems.BASELINE;
			return true;
		case 4:
			values[0] = AlignItems.STRETCH;
			return true;
		default:
			return false;
		}
	}
}
