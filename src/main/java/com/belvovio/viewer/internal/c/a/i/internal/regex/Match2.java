package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start, length and value come from the wrapped matcher's current match, not from the fields
 * inherited from Capture and Group.
 */
public class Match2 extends Group {
    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getStart() {
        // Throws IllegalStateException from the matcher when there is no current match.
        return matcher.start();
    }

    @Override
    public int getLength() {
        return matcher.end() - matcher.start();
    }

    @Override
    public String getValue() {
        return matcher.group();
    }

    @Override
    public String toString() {
        return getValue();
    }

    private Matcher matcher;
    /**
     * Separate from the private success in Group, which the constructors here always set to false.
     */
    private boolean success;
    private GroupCollection groupCollection;
    private String text;

    Match2(Pattern pattern, String input) {
        super(input, pattern.pattern(), false);

        matcher = pattern.matcher(input);
        text = input;
        success = matcher.find();
    }

    Match2(Pattern pattern, String input, int startIndex) {
        super(input, pattern.pattern(), false);

        matcher = pattern.matcher(input);
        text = input;
        // Resets the matcher and searches from startIndex. A negative startIndex, or one greater
        // than the input length, throws IndexOutOfBoundsException.
        success = matcher.find(startIndex);
    }

    /**
     * Its current group, or "" when it has none yet, is taken as the base value, and then find
     * moves the matcher to the next match. copy passes a fresh matcher set on its current match, so
     * the earlier Match2 keeps its own position.
     */
    private Match2(Matcher matcher) {
        super(currentValue(matcher), false);

        this.matcher = matcher;
        success = this.matcher.find();
    }

    private static String currentValue(Matcher matcher) {
        try {
            return matcher.group();
        } catch (IllegalStateException e) {
            return "";
        }
    }

    public GroupCollection getGroups() {
        if (groupCollection == null) {

            ObjectList<String> groupNames = extractGroupSubstrings();
            groupCollection = new GroupCollection(this, groupNames);
        }

        return groupCollection;
    }
    private class GroupSpan {
        private int start;
        private int end;

        private GroupSpan() {
            this.start = -1;
            this.end = -1;
        }

        private GroupSpan(int start, int end) {
            this.start = start;
            this.end = end;
        }

    }

    /**
     * Returns the pattern followed by the source text of each capturing group, in group-number
     * order.
     */
    private ObjectList<String> extractGroupSubstrings() {
        // For instances made by wrap or copy, the pattern is the empty string, so only that one
        // entry is returned.
        String pattern = this.pattern;
        ObjectList<String> substrings = new ObjectList<>();

        ObjectList<GroupSpan> spans = new ObjectList<GroupSpan>();
        Deque<GroupSpan> open = new ArrayDeque<GroupSpan>();

        // Brackets are counted so that parentheses inside a character class are ignored.
        int inSquareBrackets = 0;
        for (int i = 0, len = pattern.length(); i < len; i++) {
            if (pattern.charAt(i) == '[' && !isEscaped(pattern, i)) {
                inSquareBrackets++;
            }
            else if (pattern.charAt(i) == ']' && !isEscaped(pattern, i)) {
                inSquareBrackets--;
            }
            else if (inSquareBrackets > 0) {
                continue;
            }
            else if (pattern.charAt(i) == '(' && !isEscaped(pattern, i)) {
                // Groups are listed as they open, which is how the matcher numbers them.
                GroupSpan span = new GroupSpan();
                open.push(span);
                if (pattern.charAt(i + 1) != '?') {
                    span.start = i + 1;
                    spans.add(span);
                }
                else if (pattern.startsWith("?<", i + 1) && pattern.charAt(i + 3) != '='
                        && pattern.charAt(i + 3) != '!') {
                    span.start = pattern.indexOf('>', i) + 1; // named
                    spans.add(span);
                }
            }
            else if (pattern.charAt(i) == ')' && !isEscaped(pattern, i) && !open.isEmpty()) {
                open.pop().end = i;
            }
        }

        // Entry 0 is the whole pattern, matching group 0. For "(a+)-(b(c))" the list is the
        // pattern itself, then "a+", "b(c)" and "c".
        substrings.addItem(pattern);

        for (GroupSpan item : spans) {
            substrings.add(pattern.substring(item.start, item.end));
        }

        return substrings;
    }

    private boolean isEscaped(String pattern, int charIndex) {
        boolean isEscaped = false;

        // Counts the backslashes just before the index; an odd count means the character is
        // escaped. "\[" is escaped, "\\[" is not.
        for (int i = charIndex - 1; i >= 0; i--) {
            if (pattern.charAt(i) == '\\') {
                isEscaped = !isEscaped;
            } else {
                break;
            }
        }

        return isEscaped;
    }

    public Match2 copy() {
        // A fresh matcher set on this match is advanced, so this match keeps its own position. A
        // match made by wrap has no input to search again, and a failed one no position to keep.
        Matcher next = matcher;
        if (text != null && success) {
            next = matcher.pattern().matcher(text);
            next.find(matcher.start());
        }
        Match2 match = new Match2(next);
        match.text = text;
        return match;
    }


    /**
     * Null in gives null out; otherwise returns the matcher this match reads from.
     */
    public static Matcher getMatcher(Match2 m) {
        if (m == null) {
            return null;
        }

        return m.matcher;
    }

    /**
     * Null in gives null out; otherwise the result advances m to its next match.
     */
    public static Match2 wrap(Matcher m) {
        if (m == null) {
            return null;
        }

        return new Match2(m);
    }
}
