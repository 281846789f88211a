package com.belvovio.viewer.internal.c.a.pd.internal.regex;

import com.belvovio.viewer.internal.c.a.pd.internal.matching.CompiledPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.matching.JavaRegexMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.matching.RegexMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * Match2 contains information about single matching operation (groups, substrings, original string and so on).
 */
public class Match2 extends Group {
    private RegexMatcher match;
    private int          offset;
    private boolean      success;
    private GroupCollection groupsCache;
    private CompiledPattern regex;
    private String          text;

    Match2(CompiledPattern regex, String str) {
        super(str, regex.pattern(), false);

        // The first find runs here, so success reports whether the pattern occurs anywhere in str.
        this.match = regex.matcher(str); // the actual match, wrapped inside our own type
        this.regex = regex;
        this.text = str;
        this.success = computeSuccess();
    }

    Match2(CompiledPattern regex, String str, int position) {
        this(regex, str, position, 0);
    }

    /**
     * The offset is added only to getIndex. A match at 2 with offset 10 reports index 12.
     */
    Match2(CompiledPattern regex, String str, int position, int offset) {
        super(str, regex.pattern(), false);

        this.match = regex.matcher(str);
        this.regex = regex;
        this.text = str;
        this.offset = offset;
        this.success = isGroupSuccess(position);
    }

    // used to create a next match
    private Match2(RegexMatcher match) {
        // The value is read from the matcher's current match before this constructor's own find
        // runs, so it holds the previous match's text, or "" when there is none yet. The pattern
        // becomes "".
        super(currentValue(match), false);

        this.match = match;
        // nextMatch passes a fresh matcher set on the earlier Match2's match, so the find here
        // leaves what that earlier Match2 reports from getIndex, getLength and getValue alone.
        this.success = computeSuccess();
    }

    private boolean computeSuccess() {
        return match.find();
    }

    private static String currentValue(RegexMatcher match) {
        try {
            return match.group();
        } catch (IllegalStateException e) {
            return "";
        }
    }

    private boolean isGroupSuccess(int position) {
        return match.findAt(position);
    }

    public GroupCollection getGroups() {
        if (groupsCache == null) {
            final GenericList<String> groups = splitGroups();
            groupsCache = new GroupCollection(this, groups);
        }
        return groupsCache;
    }

    /**
     * Scans the pattern text, not the input. Element 0 is the whole pattern, followed by the text
     * inside each capturing group in group-number order. For "a(b(c))d" the result is
     * ["a(b(c))d", "b(c)", "c"].
     */
    private GenericList<String> splitGroups() {
        final String input = pattern;

        final GenericList<String> groups = new GenericList<String>();
        GenericList<Span> spans = new GenericList<Span>();
        Deque<Span> openSpans = new ArrayDeque<Span>();
        int bracketsCount = 0;
        for (int i = 0; i < input.length(); i++) {
            // Parentheses inside [...] are skipped by tracking the bracket depth. Brackets escaped
            // by an odd number of backslashes do not count.
            if (input.charAt(i) == '[' && !isEscaped(input, i))
                bracketsCount++;
            else if (input.charAt(i) == ']' && !isEscaped(input, i))
                bracketsCount--;
            else if (bracketsCount > 0)
                continue;

            if (input.charAt(i) == '(' && !isEscaped(input, i)) {
                // Every opener is tracked, and a capturing one is listed as it opens, which is how
                // the matcher numbers groups. Groups such as "(?:x)" are not listed; a named group
                // "(?<n>x)" is, from just after the '>'.
                Span currentSpanRange = new Span();
                openSpans.push(currentSpanRange);
                if (input.charAt(i + 1) != '?') {
                    currentSpanRange.start = i + 1;
                    spans.add(currentSpanRange);
                } else if (input.startsWith("?<", i + 1) && input.charAt(i + 3) != '='
                        && input.charAt(i + 3) != '!') {
                    currentSpanRange.start = input.indexOf('>', i) + 1;
                    spans.add(currentSpanRange);
                }
            } else if (input.charAt(i) == ')' && !isEscaped(input, i) && !openSpans.isEmpty()) {
                // A closer ends the innermost open span.
                openSpans.pop().end = i;
            }
        }

        groups.addItem(input);
        for (Span span : spans)
            groups.add(input.substring(span.start, span.end));

        return groups;
    }

    /**
     * The character is escaped when an odd number of backslashes directly precede it. "\[" is
     * escaped, "\\[" is not.
     */
    private boolean isEscaped(String input, int i) {
        boolean isEscaped = false;
        for (int j = i - 1; j >= 0; j--) {
            if (input.charAt(j) == '\\')
                isEscaped = !isEscaped;
            else break;
        }
        return isEscaped;
    }

    private class Span {
        private int start;
        private int end;

        private Span() {
            // A value of -1 marks the position as not yet set.
            start = -1;
            end = -1;
        }

        private Span(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Returns true if this instance of Match2 was successful when comparing to the string. If this instance was unsuccessful we may still use nextMatch() to retrieve information about the next matching operation.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the position in the original string where the first character of captured substring was found.
     * In other words this is the start position of this Match2.
     *
     * @return the start position
     */
    @Override
    public int getIndex() {
        return match.start() + offset;
    }

    /**
     * Returns the length of the captured substring
     *
     * @return the substring length
     */
    @Override
    public int getLength() {
        // No offset is needed here, because it cancels in the difference.
        return match.end() - match.start();
    }

    /**
     * Returns the substring that was captured by the matching process
     *
     * @return the captured substring
     */
    @Override
    public String getValue() {
        return match.group();
    }

    /**
     * Converts the value of the current instance to its equivalent string representation (substring in our case)
     *
     * @return the captured substring
     */
    @Override
    public String toString() {
        return getValue();
    }

    public Match2 nextMatch() {
        // A fresh matcher set on this match is advanced, so this match keeps its own position. A
        // match made by fromMatcher has no input to search again, and a failed one no position to
        // keep. The pattern is kept, so the groups get the same names.
        RegexMatcher matcher = match;
        if (regex != null && success) {
            matcher = regex.matcher(text);
            matcher.findAt(match.start());
        }
        Match2 next = new Match2(matcher);
        next.pattern = this.pattern;
        next.regex = regex;
        next.text = text;
        return next;
    }

    /**
     * Internal helper method. Extracts java.util.regex.Matcher from passed-in Match, to be used internally.
     *
     * @param current a Match2 or null
     *
     * @return Actual java.util.regex.Matcher wrapped inside a Match2 object
     */
    public static Matcher getMatcher(Match2 current) {
        if (current == null) return null;

        // Only wrappers around java.util.regex.Matcher can be unwrapped. Any other wrapper type
        // raises IllegalArgumentException.
        if (current.match.unwrap() instanceof Matcher) {
            return (Matcher) current.match.unwrap(); // extract the inner java.util.regex.Matcher
        } else {
            throw new IllegalArgumentException("Can't extract java.util.regex.Matcher from this type of Match");
        }
    }

    public static MatchResult getMatchResult(Match2 current) {
        // Unlike getMatcher, a null argument is not handled.
        return current.match;
    }

    /**
     * Internal helper method. Converts a java.util.regex.Matcher into Match2
     *
     * @param current java.util.regex.Matcher or null
     */
    public static Match2 fromMatcher(Matcher current) {
        if (current == null) return null;

        // The private constructor runs find once, so the returned Match2 describes the match after
        // the matcher's current one.
        return new Match2(new JavaRegexMatcher(current));
    }

}
