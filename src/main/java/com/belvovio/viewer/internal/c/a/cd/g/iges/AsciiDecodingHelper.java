package com.belvovio.viewer.internal.c.a.cd.g.iges;

import com.belvovio.viewer.internal.c.a.cd.core.iges.DimensionSettings;
import com.belvovio.viewer.internal.codecs.api.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.Match2;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Helper routines for ASCII files
 */
final class AsciiDecodingHelper {
	/**
	 * Regular expression for Hollerith format
	 */
	private static RegexMatcher hollerithPattern = new RegexMatcher("(?<=^\\s*)\\d{1,8}H", 0);

	/**
	 * Reads the next substring from a field, determines its format (free or
	 * Hollerith), then truncates the remainder after the terminator on exit.
	 * 
	 * @param buffer           Buffer containing the record to extract & parse
	 * @param globalParameters Parameters that define how this extraction is done
	 * @return Next field in this buffer
	 */
	public static String extractNextField(String[] buffer, DimensionSettings globalParameters) {
		// buffer is an in/out parameter: only element 0 is read, and on return it holds the text
		// left after the extracted field and its terminator.
		if (buffer[0] == null) {
			throw new ArgumentNullException2("buffer",
					"AsciiDecodingHelper.ExtractNextField(): Provided string is null!");
		}
		if (globalParameters == null) {
			throw new ArgumentNullException2("globalParameters",
					"AsciiDecodingHelper.ExtractNextField(): Provided global parameters object is null!");
		}

		// The end terminator must be set because both the Hollerith and free-format branches split
		// on it.
		if (globalParameters.getEndTerminator() == '\0') {
			throw new ArgumentException2("Field separator is not set in the global parameters: " +
					" globalParameters.FieldSeparator");
		}

		String result = null;
		Match2 m = null;

		// Immediately return if delimiter is required but not found
		if (globalParameters.getStartTerminator() != '\0' &&
				Strings.indexOf(buffer[0], globalParameters.getStartTerminator()) < 0) {
			return null;
		}

		int fieldLength = 0;
		// Either terminator ends a field, and indexOfAny takes whichever occurs first.
		char[] terminator = new char[] {globalParameters.getEndTerminator(), globalParameters.getStartTerminator()};

		// Look for the Hollerith indicator
		m = hollerithPattern.find(buffer[0]);
		// The pattern accepts up to 8 digits followed by H, preceded only by whitespace from the
		// start of the string. For "3HABC,12;" with ',' as end terminator, fieldLength is 3 and
		// result is "ABC".
		if (m != null && m.isSuccess()) {
			fieldLength = HandleConverter.parseInt(Strings.replaceChars(m.getValue(), 'H',
					' '));
			// Strings.substring takes (start, length) here. The text is taken by count, so
			// terminator characters inside it are kept.
			result = Strings.substring(buffer[0], m.getIndex() + m.getValue().length(), fieldLength);
			// Continuing the example, this leaves ",12;". The next step drops everything up to the
			// first terminator, leaving "12;".
			buffer[0] = Strings.substringFrom(buffer[0], m.getIndex() + m.getValue().length() + fieldLength);
			buffer[0] = Strings.substring(buffer[0],
					Strings.indexOfAny(buffer[0], terminator) + 1, buffer[0].length() - (Strings.indexOfAny(buffer[0],
							terminator) + 1));
		} else {
			// Free format: "12,34;" gives "12" and leaves "34;" in buffer[0].
			result = Strings.substring(buffer[0], 0, Strings.indexOfAny(buffer[0], terminator));
			buffer[0] = Strings.substring(buffer[0],
					Strings.indexOfAny(buffer[0], terminator) + 1, buffer[0].length() - (Strings.indexOfAny(buffer[0],
							terminator) + 1));
		}
		return result;
	}

	/**
	 * Merges a parsed set of strings into one string, with each of the strings
	 * terminated with carriage returns.
	 * 
	 * @param strings Strings to merge into one string
	 * @return String with the merged strings and terminating carriage returns
	 */
	public static String packStrings(ChunkIterable<String> strings) {
		if (strings == null) {
			throw new ArgumentNullException2("strings", "AsciiDecodingHelper.PackStrings(): Null string set provided.");
		}

		// Each item is followed by '\r'. ["A","B"] becomes "A\rB\r" before trimming.
		StringBuilderWrapper str = new StringBuilderWrapper();

		{
			Iterator<String> line = strings.iterator();
			try {
				while (line.hasNext()) {
					str.append(line.next());
					str.appendChar('\r');
				}
			} finally {
				// The iterator is disposed even if appending throws.
				if (TypeHelper.isInstance(line, Disposable.class)) {
					((Disposable) line).dispose();
				}
			}
		}

		// Trim trailing return
		return Strings.trimEnd(str.toString(), new char[] {'\r'});
	}

	/**
	 * Splits a text into separate strings, at end marks denoted by &lt;return&gt;
	 * 
	 * @param packed Text to be split
	 * @return String array out of the parsed contents
	 */
	public static String[] unpackStrings(String packed) {
		if (packed == null) {
			throw new ArgumentNullException2("packed", "AsciiDecodingHelper.UnpackStrings(): Null string provided.");
		}

		// Inverse of packStrings: "A\rB" gives ["A","B"]. Trailing empty items removed by
		// packStrings' trimEnd are not restored.
		return Strings.split(packed, '\r');
	}

	/**
	 * Trivial passthrough operation
	 * 
	 * @param field String to be decoded (returned as is)
	 * @return Input string
	 */
	public static String asString(String field) {
		return field;
	}

	/**
	 * Converts the encoded value in a string to an integer value
	 * 
	 * @param field Encoded field to be converted into an integer
	 * @return Value of the field
	 */
	public static int integerFromField(String field) {
		if (field == null) {
			throw new ArgumentNullException2("field",
					"AsciiDecodingHelper.IntegerFromField(): Null string provided.");
		}

		int ret = 0;
		// A single-element array acts as an out parameter. tryParse's result is ignored, so the
		// return is whatever it left in parsed[0], which starts at 0.
		int[] parsed = new int[] {0};
		IntFormatter.tryParse(field, parsed);
		return parsed[0];
	}

	/**
	 * Converts the encoded value in a string into a real number value
	 * 
	 * @param field Encoded field to be converted into a real (double) number
	 * @return Real number value of the field
	 */
	public static double realFromField(String field) {
		if (field == null) {
			throw new ArgumentNullException2("field",
					"AsciiDecodingHelper.RealFromField(): Null string provided.");
		}

		// Convert exponent: since doubles are sometimes written with D
		field = Strings.replaceChars(field, 'D', 'E');

		// Convert ASCII format to double
		try {
			return DoubleUtils.parseDouble(field, Binder.invariant());
		} catch (RuntimeException ex) {
			// Any unparsable real reads as 0.0 instead of aborting the load.
			return 0.0;
		}
	}
}
