/*
 * Compiles the pattern with its flags once through the Nashorn regexp factory, then wraps each
 * matcher it produces as a match state.
 */
package com.belvovio.viewer.internal.c.a.n.internal.regex;

import jdk.nashorn.internal.runtime.regexp.RegExp;
import jdk.nashorn.internal.runtime.regexp.RegExpFactory;

/**
 * A regular expression object class
 */
public class NashornRegExp extends RegExpBase {

	RegExp regExp;

	public NashornRegExp(String pattern, String flags) {

		regExp = RegExpFactory.create(pattern, flags);
	}

	@Override
	public String getSource() {
		return regExp.getSource();
	}

	@Override
	public RegExpMatchState match(String string) {
		return new NashornMatchResult(regExp.match(string));
	}

}
