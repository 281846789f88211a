package com.belvovio.viewer.internal.c.a.a.c.regex;

import com.belvovio.viewer.internal.collections3.ArrayList2;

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
     * A value of -1 means no outermost capturing group is open.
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

    // The pattern itself comes first, followed by the text of each outermost capturing group.
    private ArrayList2<String> groupNames() {

        String text = this.pattern;
        ArrayList2<String> groupNames = new ArrayList2<>();
        int capture = 0;
        int square_brackets = 0;
        ArrayList2<Range> ranges = new ArrayList2<>();

        Range r = new Range();
        for (int i = 0; i < text.length(); i++) {
            // Parentheses inside a character class are ignored; isEscaped() keeps "\[" from
            // opening a class.
            if (text.charAt(i) == '[' && !isEscaped(text, i)) {
                square_brackets++;
            } else if (text.charAt(i) == ']' && !isEscaped(text, i)) {
                square_brackets--;
            } else if (square_brackets <= 0) {
                if (text.charAt(i) == '(' && !isEscaped(text, i)) {
                    capture++;

                    // Only a depth-1 paren can open a range, so inner groups stay within the outer
                    // text.
                    if (capture <= 1) {
                        // A "(?" group still raises the depth, but it records no start, so its ')'
                        // adds nothing.
                        if (text.charAt(i + 1) == '?')
                            continue;

                        r.start = i + 1;
                    }
                } else if (text.charAt(i) == ')' && !isEscaped(text, i)) {
                    capture--;
                    if (capture <= 0) {
                        // A range is stored only if a start was recorded, then r is reset for the
                        // next group.
                        if (r.start >= 0) {
                            r.end = i;
                            ranges.add(r);
                            r = new Range();
                        }
                    }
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
