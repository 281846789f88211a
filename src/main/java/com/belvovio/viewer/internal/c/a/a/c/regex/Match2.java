package com.belvovio.viewer.internal.c.a.a.c.regex;

import com.belvovio.viewer.internal.collections3.ArrayList2;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents the results from a single regular expression match.
 */
public class Match2 extends Group {
    private Matcher matcher;
    private GroupList groupList;
    private boolean found;

    /**
     * A value of -1 means the position has not been recorded.
     */
    private class Range {
        private int start = -1;
        private int end = -1;
    }

    Match2(Pattern pattern, String text, int start) {
        super(text, pattern.pattern(), false);
        this.matcher = pattern.matcher(text);
        // Searching begins at start. Matcher.find(int) throws IndexOutOfBoundsException if start
        // is negative or past the end of the text.
        this.found = this.matcher.find(start);
    }

    /**
     * Returns the groups captured during this match.
     */
    public GroupList getGroups() {
        // Group names are parsed once, and the list is cached for later calls.
        if (this.groupList == null) {
            ArrayList2<String> names = this.groupNames();
            this.groupList = new GroupList(this, names);
        }

        return this.groupList;
    }

    // The pattern itself comes first, followed by the text of each capturing group in
    // group-number order.
    private ArrayList2<String> groupNames() {

        String text = this.pattern;
        ArrayList2<String> groupNames = new ArrayList2<>();
        int square_brackets = 0;
        ArrayList2<Range> ranges = new ArrayList2<>();
        Deque<Range> open = new ArrayDeque<>();

        for (int i = 0; i < text.length(); i++) {
            // Parentheses inside a character class are ignored; isEscaped() keeps "\[" from
            // opening a class.
            if (text.charAt(i) == '[' && !isEscaped(text, i)) {
                square_brackets++;
            } else if (text.charAt(i) == ']' && !isEscaped(text, i)) {
                square_brackets--;
            } else if (square_brackets <= 0) {
                if (text.charAt(i) == '(' && !isEscaped(text, i)) {
                    // Each '(' opens a range, and a capturing one is listed at once: the matcher
                    // numbers groups in the order they open, nested ones included.
                    Range r = new Range();
                    open.push(r);

                    // A "(?" group is still tracked so its ')' closes it, but it is not listed
                    // unless it is named; a named group's text starts after the '>'.
                    if (text.charAt(i + 1) != '?') {
                        r.start = i + 1;
                        ranges.add(r);
                    } else if (text.startsWith("?<", i + 1) && text.charAt(i + 3) != '='
                            && text.charAt(i + 3) != '!') {
                        r.start = text.indexOf('>', i) + 1;
                        ranges.add(r);
                    }
                } else if (text.charAt(i) == ')' && !isEscaped(text, i) && !open.isEmpty()) {
                    // Closes the innermost open group.
                    open.pop().end = i;
                }
            }
        }

        // Index 0 always holds the full pattern, matching group 0.
        groupNames.addItem(text);
        Iterator iterator = ranges.enumerator();
        while (iterator.hasNext()) {
            Range r2 = (Range) iterator.next();
            groupNames.add(text.substring(r2.start, r2.end));
        }

        return groupNames;
    }

    private boolean isEscaped(String text, int index) {

        boolean escaped = false;

        // An odd run of preceding backslashes escapes the character; "\\[" (two backslashes)
        // leaves '[' unescaped.
        while (--index >= 0 && text.charAt(index) == '\\') {
            escaped = !escaped;
        }

        return escaped;
    }

    @Override
    public boolean isSuccess() {
        // Reports whether find() succeeded, not the success flag passed to the constructor.
        return this.found;
    }

    @Override
    public int start() {
        // Valid only when isSuccess(). Otherwise Matcher throws IllegalStateException, and text()
        // behaves the same way.
        return this.matcher.start();
    }

    @Override
    public String text() {
        return this.matcher.group();
    }

    @Override
    public String toString() {
        return this.text();
    }

    public static Matcher matcherOf(Match2 match) {
        // A null match gives a null matcher.
        if (match == null)
            return null;
        return match.matcher;
    }
}
