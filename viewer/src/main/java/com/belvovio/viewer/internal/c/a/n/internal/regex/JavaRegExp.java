package com.belvovio.viewer.internal.c.a.n.internal.regex;

import java.util.regex.Pattern;

public class JavaRegExp extends RegExpBase {

	private Pattern pattern;
	private final String source;

	public JavaRegExp(Pattern pattern) {
		String source = pattern.pattern();
		// An empty pattern is reported as "(?:)", a non-capturing empty group, so getSource never
		// returns an empty string.
		this.source = source.length() == 0 ? "(?:)" : source; //$NON-NLS-1$
		this.pattern = pattern;
	}

	/*
	 * Maps Java pattern flags to a JavaScript style flags string.
	 */
	public static String toFlags(int flags) {
		String ret = ""; //$NON-NLS-1$
		// Each mask is tested bit by bit, so its letter is added whenever all of its bits are set.
		ret += ((flags & (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)) == (Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
				? "i" //$NON-NLS-1$
				: ""); //$NON-NLS-1$
		ret += ((flags & Pattern.MULTILINE) != 0
				? "m" //$NON-NLS-1$
				: ""); //$NON-NLS-1$
		return ret;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public RegExpMatchState match(String string) {
		if (pattern == null) {
			return null;
		}
		return new JavaMatchResult(pattern, string);
	}

}
