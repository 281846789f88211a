package com.belvovio.viewer.internal.c.a.n.internal.regex;

import java.util.regex.MatchResult;

import jdk.nashorn.internal.runtime.regexp.RegExpMatcher;

public class NashornMatchResult implements RegExpMatchState {

	RegExpMatcher matcher;

	/**
	 * Built by NashornRegExp.match around the matcher returned for one input.
	 */
	protected NashornMatchResult(RegExpMatcher matcher) {
		this.matcher = matcher;
	}

	@Override
	public int start() {
		return matcher.start();
	}

	@Override
	public int start(int group) {
		return matcher.start(group);
	}

	@Override
	public int end() {
		return matcher.end();
	}

	@Override
	public int end(int group) {
		return matcher.end(group);
	}

	@Override
	public String group() {
		return matcher.group();
	}

	@Override
	public String group(int group) {
		return matcher.group(group);
	}

	@Override
	public int groupCount() {
		return matcher.groupCount();
	}

	@Override
	public boolean findFrom(int from) {
		return matcher.search(from);
	}

	@Override
	public boolean find2() {
		int from = matcher.end();
		// step past an empty match
		if (from == matcher.start()) {
			from++;
		}
		// Holds only when from was stepped past an empty match at the end of the input, so
		// find2 returns false there.
		if (from > matcher.getInput().length()) {
			return false;
		}
		return matcher.search(from);
	}

	@Override
	public MatchResult getMatchResult() {
		// The live matcher is returned, so later searches change what the result reports.
		return matcher;
	}

}
