/*
 * Splits a string into maximal runs of characters of one class: words, spaces or tabs, and line
 * breaks. setText resets the position. Each nextToken call then scans one run and exposes it
 * through getToken and getTokenType, until it returns false at the end of the text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class WordTokenizer implements Tokenizer {
    private String text;
    private String token;
    private int index;
    private int tokenStart;
    private int tokenType;

    public void setText(String value) {
        // Null is treated as empty, so nextToken returns false at once.
        if (value == null) {
            value = StringHelper.EMPTY;
        }
        text = value;
        index = 0;
        tokenStart = 0;
    }

    public boolean nextToken() {
        // setText must have been called first, since text is read here.
        if (index >= text.length()) {
            return (false);
        }
        beginToken();
        scanToken();
        return (true);
    }

    @Override
    public String toString() {
        return (getToken());
    }

    private static boolean isNewline(char c) {
        return (c == '\n' || c == '\r');
    }

    private static boolean isSpace(char c) {
        return (c == ' ' || c == '\t');
    }

    // 0: word character, 1: space or tab, 2: line break
    private static int classify(char c) {
        if (isSpace(c)) {
            return (1);
        }
        if (isNewline(c)) {
            return (2);
        }
        return (0);
    }

    private void scanToken() {
        while (index < text.length()) {
            int type = classify(text.charAt(index));
            // Example: "ab  c\n" yields "ab" (0), two spaces (1), "c" (0) and the line break (2).
            // "\r\n", like several line breaks in a row, forms a single type 2 token.
            if (type != getTokenType()) {
                break;
            }
            ++index;
        }
        updateToken();
    }

    private void updateToken() {
        // The substring starts at tokenStart with length index - tokenStart. That length is at
        // least one, since the first character always matches its own class.
        token = StringHelper.substring(text, tokenStart, index - tokenStart);
    }

    private void beginToken() {
        tokenStart = index;
        tokenType = classify(text.charAt(index));
    }

    public String getToken() {
        return (token);
    }

    public int getTokenType() {
        return (tokenType);
    }
}
