/*
 * Runs one search of a pattern over an input at construction and reports the result as a
 * MatchGroup; isSuccess, getStart and getText read the stored Matcher. The pattern source is kept
 * in the inherited groupName field, which getGroupNames scans to pair each capturing group with
 * its source text. getGroupCollection builds one GroupCollection and caches it, and that
 * collection reads the same Matcher through getMatcher.
 */
package com.belvovio.viewer.internal.c.a.t.b.regex;

import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatch extends MatchGroup {

	private Matcher matcher;
	private boolean found;
	private GroupCollection groupCollection;
	
	RegexMatch(Pattern pattern, String input) {
		// The parent stores the input as text, the pattern source as groupName and success as
		// false; the isSuccess override reports found instead.
		super(input, pattern.pattern(), false);

		matcher = pattern.matcher(input);
		found = matcher.find();
	}

	RegexMatch(Pattern pattern, String input, int startIndex) {
		super(input, pattern.pattern(), false);
		matcher = pattern.matcher(input);
		// Matcher.find(int) resets the matcher and searches from startIndex; an index outside the
		// input throws IndexOutOfBoundsException.
		found = matcher.find(startIndex);
	}

	public GroupCollection getGroupCollection() {
		if (groupCollection == null) {
			VersionedList<String> groupNames = getGroupNames();
			groupCollection = new GroupCollection(this, groupNames);
		}
	
		return groupCollection;
	}

	// Index 0 holds the whole pattern, followed by the text of each
	// capturing group outside character classes, in group-number order.
	private VersionedList<String> getGroupNames() {
		String pattern = super.groupName;
		VersionedList<String> groupNames = new VersionedList<String>();
		VersionedList<Range> groups = new VersionedList<Range>();
		Deque<Range> open = new ArrayDeque<Range>();
		// openClass counts nesting of unescaped brackets, and characters inside a class are
		// skipped.
		int openClass = 0;
		for (int i = 0; i < pattern.length(); i++) {
			if (pattern.charAt(i) == '[' && !isEscaped(pattern, i)) {
				openClass++;
			} else if (pattern.charAt(i) == ']' && !isEscaped(pattern, i)) {
				openClass--;
			} else if (openClass > 0) {
				continue;
			} else if (pattern.charAt(i) == '(') {
				// Every unescaped '(' opens a Range, listed at once since the matcher numbers
				// groups in the order they open. "(?" groups are not listed unless named, so
				// "a(b(c))[(]" yields "a(b(c))[(]", "b(c)" and "c".
				if (!(i > 0 && pattern.charAt(i - 1) == '\\' && (i < 2 || pattern
						.charAt(i - 2) != '\\'))) {
					Range group = new Range();
					// The Range is pushed even when not listed, so its own ')' pops it instead of
					// closing an enclosing group.
					open.push(group);
					if (pattern.charAt(i + 1) != '?') {
						group.start = i + 1;
						groups.add(group);
					} else if (pattern.startsWith("?<", i + 1) && pattern.charAt(i + 3) != '='
							&& pattern.charAt(i + 3) != '!') {
						// A named group's text starts after '>': "(?<n>x)" has '>' at 4, so start
						// is 5, end is 6, giving "x".
						group.start = pattern.indexOf('>', i) + 1;
						groups.add(group);
					}
				}
			} else if (pattern.charAt(i) == ')') {
				// An unescaped ')' closes the innermost open Range.
				if (!open.isEmpty()
						&& !(pattern.charAt(i - 1) == '\\' && (i < 2 || pattern
								.charAt(i - 2) != '\\'))) {
					open.pop().end = i;
				}
			}
		}
		groupNames.addItem(pattern);
		Iterator iter = groups.getEnumerator();
		while (iter.hasNext()) {
			Range grng = (Range) iter.next();
			groupNames.add(pattern.substring(grng.start, grng.end));
		}
		return groupNames;
	}
	
	private class Range {
		private int start = -1;
		private int end = -1;
	}

	/**
	 * Counts the consecutive backslashes before i. An odd count means escaped, so "\[" is escaped
	 * and "\\[" is not.
	 */
	private boolean isEscaped(String pattern, int i) {
		boolean isEscaped = false;
		--i;
		while (i >= 0 && pattern.charAt(i) == '\\') {
			isEscaped = !isEscaped;
			--i;
		}
		return isEscaped;
	}

	@Override
	public boolean isSuccess() {
		return this.found;
	}

	@Override
	public int getStart() {
		// Matcher.start throws IllegalStateException when no match was found, so check isSuccess
		// first.
		return this.matcher.start();
	}

	@Override
	public String getText() {
		return this.matcher.group();
	}

	@Override
	public String toString() {
		return getText();
	}

	/**
	 * Returns null for a null argument; GroupCollection's constructor uses it to reach the private
	 * Matcher.
	 */
	public static Matcher getMatcher(RegexMatch regexMatch) {
		if (regexMatch == null)
			return null;
		return regexMatch.matcher;
	}
}
