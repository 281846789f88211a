package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Utility methods that make a string start with the byte order mark character.
 */
public final class PathNormalizer {
	public static final String rootPrefix = CharHelper.fromCharCode(0xfeff);
	public static final String strippedChars = CharHelper.fromCharCode(0x3F3F);
	public static final String defaultPath = Strings.concat(new String[] {rootPrefix, "\r"});

	/**
	 * Ensures the string is not empty and starts with the byte order mark.
	 */
	public static String ensureRoot(String s) {
		if (Strings.isNullOrEmpty(s)) {
			// Null or empty input becomes the mark followed by a carriage return.
			s = defaultPath;
		}
		if (!Strings.areEqual(CharHelper.charToString(s.charAt(0)), rootPrefix)) {
			s = Strings.concat(new String[] {rootPrefix, s});
		}
		return s;
	}

	/**
	 * Removes a leading U+3F3F character and ensures the string starts with the byte order mark.
	 */
	public static String normalizeRoot(String s) {
		if (Strings.isNullOrEmpty(s)) {
			// Substituting the mark guarantees that charAt(0) below has a character to read.
			s = rootPrefix;
		}
		if (Strings.areEqual(CharHelper.charToString(s.charAt(0)), strippedChars)) {
			s = Strings.substring(s, Strings.length(strippedChars));
		}
		if (!Strings.areEqual(CharHelper.charToString(s.charAt(0)), rootPrefix)) {
			s = Strings.concat(new String[] {rootPrefix, s});
		}
		return s;
	}
}
