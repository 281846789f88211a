package com.belvovio.viewer.internal.core.runtime.system.lib.regex;

/// Provides helpers for translating regular expression patterns.
public class RegexUtils {
	/// Translates a pattern: <c>\w</c> becomes a Unicode-aware word character class,
	/// <c>\\</c> and every other escape are kept as they are, and a trailing lone
	/// backslash is kept.
	public static final String escapeRegex(String str) {
		// Calculating capacity
		int capacity = str.length();
		// Reserves 100 extra characters per backslash, because one \w escape expands into a long
		// character class.
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) == '\\')
				capacity += 100;

		StringBuffer sb = new StringBuffer(capacity);

		boolean escaped = false;
		for (int offset = 0; offset < str.length(); offset++) {
			int ch = str.codePointAt(offset);
			// A supplementary code point takes two chars, so the low surrogate is skipped; ch
			// already holds the full value.
			if (str.codePointAt(offset) > 0xffff) {
				offset++;
			}

			if (!escaped) {
				if (ch == '\\')
					escaped = true;
				else
					sb.append(Character.toChars(ch));
				continue;
			}

			// A doubled backslash is written back as two backslashes and ends the escape.
			if (ch == '\\') {
				escaped = false;
				sb.append("\\\\");
				continue;
			}
		
			switch (ch) {
				case 'w':
					sb.append("[\\p{L}\\p{M}\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
					break;
				default:
					// Reproduce anything that is not understood
					sb.append('\\');
					sb.append(Character.toChars(ch));
					break;
			}

			escaped = false;
		}

		if (escaped)
			sb.append('\\');

		return sb.toString();
	}
}
