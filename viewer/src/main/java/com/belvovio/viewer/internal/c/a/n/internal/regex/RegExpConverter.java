package com.belvovio.viewer.internal.c.a.n.internal.regex;

public class RegExpConverter {

	/**
	 * Rewrites the backslash escapes of a pattern, expanding \w to a Unicode word class.
	 */
	public static final String convertPattern(String pattern) {

		int size = pattern.length();

		// reserve extra room for each escape
		for (int i = 0; i < pattern.length(); i++) {
			if (pattern.charAt(i) == '\\') {
				// Only an initial capacity. The \w expansion is 63 chars, so 100 per escape covers
				// it, and the buffer grows anyway if exceeded.
				size += 100;
			}
		}

		StringBuffer result = new StringBuffer(size);

		boolean escape = false;

		for (int i = 0; i < pattern.length(); i++) {

			int ch = pattern.codePointAt(i);

			// A supplementary code point spans two chars; skipping the low surrogate keeps it from
			// being read again.
			if (pattern.codePointAt(i) > 0xffff) {
				i++;
			}

			if (escape == false) {
				if (ch == '\\') {
					escape = true;
					continue;
				} else {
					result.append(Character.toChars(ch));
					continue;
				}
			}

			if (escape == true) {

				switch (ch) {
				case 'w':
					// word characters: Unicode letters, marks, digits and connector punctuation
					result.append(
							"[\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$
					break;
				// An escaped backslash stays escaped as two chars.
				case '\\':
					result.append("\\\\"); //$NON-NLS-1$
					break;
				default:
					result.append('\\');
					result.append(Character.toChars(ch));
				}

				escape = false;
			}
		}

		// A trailing lone backslash is kept so the output ends as the input did.
		if (escape) {
			result.append('\\');
		}

		return result.toString();
	}
}
