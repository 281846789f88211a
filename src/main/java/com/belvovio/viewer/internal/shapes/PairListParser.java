/*
 * Splits a style string into name/value pairs separated by ':' and ';' and collects them in a
 * PairList3. setInput must come first, since input starts null and every read measures its length.
 * parse then removes "&quot;" and alternates readName and readValue, both moving the shared
 * position cursor. A pair is kept only when its name and value are both non-empty, and a value in
 * single quotes may contain ';'.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.common.StringUtils;

import java.util.ArrayList;

/**
 * Parses "name: value;" pairs from a style string.
 */
class PairListParser {
    private String input;
    private int position;
    /**
     * Pairs accumulate across parse calls; nothing here clears the list or resets position.
     */
    private PairList3 pairs;

    public PairListParser() {
        this.pairs = new PairList3();
    }

    public ArrayList getPairs() {
        return this.pairs.getItems();
    }

    /**
     * Only tab, newline and carriage return count here; plain spaces stay in the text and are
     * later removed by trim, so "a : b" still gives name "a".
     */
    private boolean isWhitespace(char c) {
        return "\t\n\r".indexOf(c) != -1;
    }

    private void skipWhitespace() {
        while (!this.atEnd()) {
            if (!this.isWhitespace(this.current())) {
                break;
            }
            ++this.position;
        }
    }

    private boolean atEnd() {
        return this.position >= this.input.length();
    }

    public ArrayList parse() {
        this.input = StringUtils.replace(this.input, "&quot;", "");
        String name = "";
        String value = "";
        final RegexSplitter regexSplitter = new RegexSplitter("\\n");
        // After an empty name or value the outer loop re-enters, so reading continues to the end
        // of input; "a: 1; b: 'x;y'" yields ("a","1") and ("b","x;y").
        while (!this.atEnd()) {
            name = this.readName();
            value = this.readValue();
            for (; !name.equals("") && !value.equals(""); name = this.readName(), value = this.readValue()) {
                // A value holding newlines is split on them and rejoined with single spaces.
                if (regexSplitter.matches(value)) {
                    value = ArrayJoiner.join(regexSplitter.split(value), ' ');
                }
                this.addPair(name, value);
            }
        }
        return this.getPairs();
    }

    public String readName() {
        final StringBuilder sb = new StringBuilder();
        this.skipWhitespace();
        while (!this.atEnd()) {
            // The colon ends the name and is consumed, so readValue starts after it.
            if (this.current() == ':') {
                ++this.position;
                break;
            }
            if (this.current() == ';') {
                // No name before the separator: step back so the value reader consumes it
                this.position -= StringBuilderUtils.toText(sb).trim().length();
                return "";
            }
            sb.append(this.current());
            ++this.position;
        }
        this.skipWhitespace();
        return StringBuilderUtils.toText(sb).trim();
    }

    public String readValue() {
        final StringBuilder sb = new StringBuilder();
        this.skipWhitespace();
        while (!this.atEnd()) {
            // A quote starts a literal read up to the closing quote, which is skipped. The value
            // ends there even without a ';', and a following ';' is consumed by a later readValue.
            if (this.current() == '\'') {
                ++this.position;
                char c = this.current();
                while (c != '\'') {
                    sb.append(c);
                    ++this.position;
                    c = this.current();
                    // peekAt returns '\0' past the end, so an unclosed quote stops at the end of
                    // input.
                    if (c == '\0') {
                        break;
                    }
                }
                ++this.position;
                break;
            }
            if (this.current() == ';') {
                ++this.position;
                break;
            }
            sb.append(this.current());
            ++this.position;
        }
        return StringBuilderUtils.toText(sb).trim();
    }

    public void addPair(final String name, final String value) {
        final NameValuePair3 nameValuePair3 = new NameValuePair3(name, value);
        this.pairs.add(nameValuePair3);
    }

    private char current() {
        return this.peekAt(0);
    }

    /**
     * Out-of-range reads return '\0' instead of throwing.
     */
    private char peekAt(final int offset) {
        if (this.position + offset < this.input.length()) {
            return this.input.charAt(this.position + offset);
        }
        return '\0';
    }

    public void setInput(final String s) {
        // Removes one pair of enclosing single quotes: "'a: b'" becomes "a: b".
        if (s.startsWith("'") && s.endsWith("'")) {
            this.input = s.substring(1, 1 + (s.length() - 2));
        } else {
            this.input = s;
        }
    }
}
