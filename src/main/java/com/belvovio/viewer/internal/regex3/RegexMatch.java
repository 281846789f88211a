package com.belvovio.viewer.internal.regex3;

import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.logging.InternalLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Index, length and value are read live from the matcher, so they follow its most recent find.
 */
public class RegexMatch extends RegexGroup {
	private final Matcher matcher;
	private GroupCollection groups;
	private final boolean success6;
	private String text;

	RegexMatch(Pattern pattern, String input) {
		super(input, pattern.pattern(), false);
		matcher = pattern.matcher(input);
		this.text = input;
		// The find result is fixed here; getSuccess never reruns it.
		this.success6 = matcher.find();
	}

	RegexMatch(Pattern pattern, String input, int startIndex) {
		super(input, pattern.pattern(), false);
		matcher = pattern.matcher(input);
		this.text = input;
		// find(startIndex) resets the matcher and searches from that position.
		this.success6 = matcher.find(startIndex);
	}

	private RegexMatch(Matcher matcher) {
		// The matcher must hold a current match, since group() throws IllegalStateException
		// otherwise. It is read before find() advances. The pattern is kept, so the groups get the
		// same names.
		super(matcher.group(), matcher.pattern().pattern(), false);
		this.matcher = matcher;
		// Advances the fresh matcher that nextMatch set on the earlier match.
		this.success6 = this.matcher.find();
	}

	public static Matcher getMatcher(RegexMatch match) {
		return match == null ? null : match.matcher;
	}

	/**
	 * Returns the collection of groups matched by the regular expression.
	 */
	public GroupCollection getGroups() {
		if (groups == null) {
			List<String> names = parseGroupNames();
			groups = new GroupCollection(this, names);
		}
		return groups;
	}

	/**
	 * Collects the whole pattern followed by the source text of each capturing
	 * group of the pattern, in group-number order.
	 */
	private List<String> parseGroupNames() {
		// Example: "(a)(b(c))" gives ["(a)(b(c))", "a", "b(c)", "c"].
		String input = groupRegexp;
		List<String> names = new ArrayList<String>();

		List<GroupSpan> spans = new ArrayList<GroupSpan>();
		Deque<GroupSpan> openSpans = new ArrayDeque<GroupSpan>();
		int charSetDepth = 0;
		for (int i = 0; i < input.length(); i++) {
			// Unescaped brackets open and close a character class; parentheses inside one are not
			// group delimiters.
			if (input.charAt(i) == '[' && !isTreatedAsOrdinaryChar(input, i)) {
				charSetDepth++;
			} else if (input.charAt(i) == ']' && !isTreatedAsOrdinaryChar(input, i)) {
				charSetDepth--;
			} else if (charSetDepth > 0) {
				continue;
			} else if (input.charAt(i) == '(' && !isTreatedAsOrdinaryChar(input, i)) {
				// Groups are listed as they open, which is how the matcher numbers them. (?...)
				// constructs other than named groups are tracked but not listed.
				GroupSpan span = new GroupSpan();
				openSpans.push(span);
				if (input.charAt(i + 1) != '?') {
					// Start just after the brace, so the stored source excludes it.
					span.openBrace = i + 1;
					spans.add(span);
				} else if (input.startsWith("?<", i + 1) && input.charAt(i + 3) != '='
						&& input.charAt(i + 3) != '!') {
					// A named group's source starts after the '>' that ends its name.
					span.openBrace = input.indexOf('>', i) + 1;
					spans.add(span);
				}
			} else if (input.charAt(i) == ')' && !isTreatedAsOrdinaryChar(input, i)
					&& !openSpans.isEmpty()) {
				openSpans.pop().closeBrace = i;
			}
		}

		names.add(input);
		for (GroupSpan s : spans) {
			names.add(input.substring(s.openBrace, s.closeBrace));
		}

		return names;
	}

	/**
	 * True when an odd number of backslashes precede position j: one or three, but not two.
	 */
	private boolean isTreatedAsOrdinaryChar(String input, int j) {
		boolean escaped = false;
		while (--j >= 0 && input.charAt(j) == '\\') {
			escaped = !escaped;
		}
		return escaped;
	}

	/**
	 * Gets a value indicating whether the match is successful.
	 */
	@Override
	public boolean getSuccess() {
		return success6;
	}

	@Override
	public int getIndex() {
		return matcher.start();
	}

	@Override
	public int getLength() {
		return matcher.end() - matcher.start();
	}

	/**
	 * Gets the substring captured by the Regex match.
	 */
	@Override
	public String getValue() {
		return matcher.group();
	}

	/**
	 * Returns the captured substring from the input string.
	 */
	@Override
	public String toString() {
		return getValue();
	}

	/**
	 * Returns a new Match instance with the results for the next match.
	 */
	public RegexMatch nextMatch() {
		// A fresh matcher set on this match is advanced, so this match keeps its own position.
		Matcher next = matcher.pattern().matcher(text);
		next.find(matcher.start());
		RegexMatch match = new RegexMatch(next);
		match.text = text;
		return match;
	}

	/**
	 * Returns the expansion of the passed replacement pattern. For example, if
	 * the replacement pattern is "$1$2", this method returns the
	 * concatenation of the first and second captured substrings.
	 */
	public String expandReplacement(String replacement) {
		if (replacement == null) {
			throw new BelvoVioException("replacement");
		}

		int grC = this.matcher.groupCount();

		for (int i = 1; i <= grC; i++) {
			// "$1" is replaced before "$10", so "$10" becomes group 1 followed by "0".
			// quoteReplacement keeps "$" and "\" in group text literal.
			String group = this.matcher.group(i) == null ? "" : this.matcher.group(i);
			replacement = replacement.replaceAll("\\$" + i, Matcher.quoteReplacement(group));
		}
		
		InternalLogger.trace("8022dbba1b2f - Some RegExs are used here...");
		return replacement;
	}

	private static class GroupSpan {
		private int openBrace = -1;
		private int closeBrace = -1;
	}
}
