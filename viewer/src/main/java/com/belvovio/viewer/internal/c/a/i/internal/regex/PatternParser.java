/*
 * Scans a regular expression once, keeping a stack of states that tells whether it is inside
 * brackets, braces, parentheses or a group name. Each name written as "(?<name>" is mapped to the
 * group count at that point. pushState saves the current state, and popState restores the saved
 * one only when the expected state is current, so an unmatched closer changes nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.regex;

import java.util.HashMap;
import java.util.Stack;

/**
 * Maps the names of named groups in a pattern to their group numbers.
 */
class PatternParser {
    enum ParseState {
        Scan,
        InParenthesis,
        InSquareBracket,
        InBrace,
        InGroupName
    }

    private final Stack<ParseState> stack = new Stack<ParseState>();

    private ParseState state = ParseState.Scan;

    /**
     * parseGroupNames does not reset this, so numbers start from 1 only on a fresh instance, which
     * is what GroupCollection.getByName creates.
     */
    private int groupCount = 0;

    private final StringBuilder nameBuffer = new StringBuilder(50);

    HashMap<String, Integer> parseGroupNames(String pattern) {
        HashMap<String, Integer> result = new HashMap<String, Integer>();

        state = ParseState.Scan;
        stack.clear();
        stack.push(state);

        // The loop stops one character early so that c2 can always be read; the last character is
        // only ever seen as c2.
        for (int i = 0; i < pattern.length() - 1; i++) {
            char c = pattern.charAt(i);
            char c2 = pattern.charAt(i + 1);

            switch (c) {
                case '\\':
                    // Skips the escaped character, so an escaped bracket or parenthesis neither
                    // opens anything nor changes the state.
                    i++;
                    break;

                case '[':
                    if (state != ParseState.InSquareBracket) {
                        pushState(ParseState.InSquareBracket);
                    }

                    break;

                case ']':
                    popState(ParseState.InSquareBracket);
                    break;

                case '(':
                    // Each '(' outside brackets, braces and names raises the count and clears the
                    // name buffer. For "(a)(?<year>x)", the name year maps to 2.
                    if (state == ParseState.Scan || state == ParseState.InParenthesis) {
                        pushState(ParseState.InParenthesis);
                        nameBuffer.delete(0, nameBuffer.length());
                        groupCount++;
                    }

                    break;

                case ')':
                    popState(ParseState.InParenthesis);
                    break;

                case '{':
                    if (state != ParseState.InSquareBracket) {
                        pushState(ParseState.InBrace);
                    }

                    break;

                case '}':
                    popState(ParseState.InBrace);
                    break;

                case '?':
                    if (state == ParseState.InParenthesis && c2 == '<') {
                        pushState(ParseState.InGroupName);
                        // Skips the '<' so that it is not buffered as part of the name.
                        i++;
                    }

                    break;

                case '>':
                    if (popState(ParseState.InGroupName) && nameBuffer.length() > 0) {
                        result.put(nameBuffer.toString(), groupCount);
                    }

                    break;

                default:
                    if (state == ParseState.InGroupName) {
                        nameBuffer.append(c);
                    }

                    break;
            }
        }

        return result;
    }

    private void pushState(ParseState state) {
        stack.push(this.state);
        this.state = state;
    }

    private boolean popState(ParseState expectedState) {
        if (state == expectedState) {
            state = stack.pop();
            return true;
        }

        return false;
    }
}
