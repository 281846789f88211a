package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.engine.ps.internal.css.BackgroundPosition;

/**
 * Handles single background-position keywords. The table order top, center, bottom, left, right
 * matches format's values 0 to 4, so parse and format share case numbers.
 */
public class BackgroundPositionConverter
	extends AbstractKeywordConverter<BackgroundPosition> {
	private static final FunctionNameTable keywords = new FunctionNameTable(
		"top",
		"center",
		"bottom",
		"left",
		"right");

	/**
	 * Formats a value of the type {@link BackgroundPosition} as a string.
	 * 
	 * @param value The value to format.
	 * 
	 * @return A string representation of the value.
	 */
	@Override
	public String format(BackgroundPosition value) {
		// A null value fails on getValue before the switch is reached.
		switch (value.getValue()) {
		case 0:
			return "top";

		case 1:
			return "center";

		case 2:
			return "bottom";

		case 3:
			return "left";

		case 4:
			return "right";

		default:
			// Values above 4 have no keyword and throw.
			throw new ArgumentException("value");
		}
	}

	/**
	 * Parses a string representing a value of the type {@link BackgroundPosition}.
	 * 
	 * @param text The string to parse.
	 * @param values The container to receive the parsed value.
	 * 
	 * @return {@code true} if the {@code text} was successfully parsed; otherwise, {@code false}.
	 */
	@Override
	public boolean parse(String text, BackgroundPosition[] values) {
		// Only values[0] is written, and only on a match. An empty values array fails only when
		// the text matches.
		switch (keywords.indexOf(StringFormatter.toLower(text))) {
		case 0:
			values[0] = BackgroundPosition.TOP;
			return true;
		case 1:
			values[0] = BackgroundPosition.CENTER;
			return true;
		case 2:
			values[0] = BackgroundPosition.BOTTOM;
			return true;
		case 3:
			values[0] = BackgroundPosition.LEFT;
			return true;
		case 4:
			values[0] = BackgroundPosition.RIGHT;
			return true;
		default:
			return false;
		}
	}
}
