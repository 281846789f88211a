/*
 * Adapts a java.util.regex Matcher to RegExpMatchState. The constructor creates the matcher, and
 * searches go through Matcher.find. Position and group queries read the last match, so they throw
 * IllegalStateException until a search has succeeded.
 */
package com.belvovio.viewer.internal.c.a.n.internal.regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaMatchResult implements RegExpMatchState {

	private MatchResult matchResult;

	public JavaMatchResult(Pattern pattern, String string) {
		matchResult = pattern.matcher(string);
	}

	@Override
	public MatchResult getMatchResult() {
		return this.matchResult;
	}

	@Override
	public boolean findFrom(int start) {
		if (matchResult instanceof Matcher) {
			// find(int) resets the matcher and searches from that index, which must lie within the
			// input.
			return ((Matcher) matchResult).find(start);
		} else {
			throw new UnsupportedOperationException(
					"Unsupported operation for instance " + matchResult.getClass()); //$NON-NLS-1$
		}
	}

	@Override
	public boolean find2() {
		if (matchResult instanceof Matcher) {
			// find() continues after the previous match and steps one character past an empty
			// match.
			return ((Matcher) matchResult).find();
		} else {
			throw new UnsupportedOperationException(
					"Unsupported operation for instance " + matchResult.getClass()); //$NON-NLS-1$
		}
	}

	@Override
	public int start() {
		return matchResult.start();
	}

	@Override
	public int start(int group) {
		return matchResult.start(group);
	}

	@Override
	public int end() {
		return matchResult.end();
	}

	@Override
	public int end(int group) {
		return matchResult.end(group);
	}

	@Override
	public String group() {
		return matchResult.group();
	}

	@Override
	public String group(int group) {
		return matchResult.group(group);
	}

	@Override
	public int groupCount() {
		return matchResult.groupCount();
	}

}
