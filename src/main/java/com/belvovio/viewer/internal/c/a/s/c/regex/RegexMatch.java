package com.belvovio.viewer.internal.c.a.s.c.regex;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings( { "java:S115", "java:S6548" })
public class RegexMatch extends Match2 {
	private Matcher matcher;
	private boolean success5;
	private GroupCollection groups;
	private String text;

	RegexMatch(Pattern pattern, String input) {
		super(input, pattern.pattern(), false);
		this.matcher = pattern.matcher(input);
		this.text = input;
		// find runs right away, so success is fixed when the object is built.
		success5 = this.matcher.find();
	}

	RegexMatch(Pattern pattern, String input, int startAt) {
		super(input, pattern.pattern(), false);
		this.matcher = pattern.matcher(input);
		this.text = input;
		// Matcher.find(int) resets the matcher and searches from startAt. It throws when startAt
		// is outside the input.
		success5 = this.matcher.find(startAt);
	}

	private RegexMatch(Matcher matcher) {
		// group() reads the previous match before find advances, so that previous find must have
		// succeeded or group() throws. The pattern is kept, so the groups get the same names.
		super(matcher.group(), matcher.pattern().pattern(), false);
		this.matcher = matcher;
		success5 = this.matcher.find();
	}

	public GroupCollection getGroups() {
		if (groups == null) {
			// Group names are parsed once and cached together with the collection.
			ItemList<String> groupNames = parseGroups();
			groups = new GroupCollection(this, groupNames);
		}

		return groups;
	}

	// Index 0 holds the whole pattern, then the text of each capturing group in group-number
	// order, nested ones included. Character classes, escaped brackets and "(?" groups other than
	// named ones are skipped. For example, "a(b(c))(?:d)(e)" gives the pattern, "b(c)", "c" and
	// "e".
	private ItemList<String> parseGroups() {
		String pattern = this.pattern;
		ItemList<String> groupNames = new ItemList<>();

		ItemList<GroupSpan> groupPositions = new ItemList<>();
		Deque<GroupSpan> openSpans = new ArrayDeque<>();

		int openBracketsNumber = 0;

		for (int i = 0; i < pattern.length(); i++) {
			if (pattern.charAt(i) == '[' && !isEscaped(pattern, i)) {
				openBracketsNumber++;
				continue;
			}

			if (pattern.charAt(i) == ']' && !isEscaped(pattern, i)) {
				openBracketsNumber--;
				continue;
			}

			if (openBracketsNumber > 0) {
				continue;
			}

			if (pattern.charAt(i) == '(' && !isEscaped(pattern, i)) {
				// Every parenthesis opens a span, and a capturing one is listed at once, since the
				// matcher numbers groups in the order they open.
				GroupSpan span = new GroupSpan();
				openSpans.push(span);

				if (pattern.charAt(i + 1) != '?') {
					span.start = i + 1;
					groupPositions.add(span);
				} else if (pattern.startsWith("?<", i + 1) && pattern.charAt(i + 3) != '='
						&& pattern.charAt(i + 3) != '!') {
					// named group, whose text starts after the '>'
					span.start = pattern.indexOf('>', i) + 1;
					groupPositions.add(span);
				}

			} else if (pattern.charAt(i) == ')' && !isEscaped(pattern, i) && !openSpans.isEmpty()) {
				openSpans.pop().end = i;
			}
		}

		groupNames.addItem(pattern);

		Iterator iterator = groupPositions.getIterator();
		while (iterator.hasNext()) {
			GroupSpan position = (GroupSpan) iterator.next();
			groupNames.add(pattern.substring(position.start, position.end));
		}

		return groupNames;
	}

	// An odd run of backslashes before pos means the character is escaped. Two backslashes leave
	// it unescaped; three escape it.
	private boolean isEscaped(String pattern, int pos) {
		boolean prevEscaped = false;
		for (int i = pos - 1; i >= 0; i--) {
			if (pattern.charAt(i) == '\\') {
				prevEscaped = !prevEscaped;
			} else {
				break;
			}
		}

		return prevEscaped;
	}

	@Override
	public boolean isSuccess() {
		return success5;
	}

	@Override
	public int getStart() {
		return this.matcher.start();
	}

	@Override
	public int getLength() {
		return this.matcher.end() - this.matcher.start();
	}

	@Override
	public String getValue() {
		return this.matcher.group();
	}

	@Override
	public String toString() {
		return getValue();
	}

	// A fresh matcher set on this match is advanced, so this match keeps its own position.
	public RegexMatch nextMatch() {
		Matcher next = matcher.pattern().matcher(text);
		next.find(matcher.start());
		RegexMatch match = new RegexMatch(next);
		match.text = text;
		return match;
	}

	public static Matcher getMatcher(RegexMatch match) {
		if (match == null)
			return null;

		return match.matcher;
	}

	@SuppressWarnings("java:S1149")
	private class GroupSpan {
		/**
		 * -1 marks that no capturing group start has been seen.
		 */
		private int start = -1;
		private int end = -1;
	}

}
