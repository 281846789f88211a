/*
 * Splits the space- and tab-trimmed text into tokens on demand. Each nextToken tries every rule's
 * name as a regex anchored at the current position after optional blanks and keeps the longest
 * match. Type 1 marks text that no rule matched, and type 0 marks the end of input. A type-1 token
 * consumes the rest of the source, so the next call returns the end.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

import java.util.Iterator;

class TextTokenizer {
    private int tokenType;

    public final int getTokenType() {
        return tokenType;
    }

    private void setTokenType(int value) {
        tokenType = value;
    }


    private String tokenValue;

    public final String getTokenValue() {
        return tokenValue;
    }

    private void setTokenValue(String value) {
        tokenValue = value;
    }

    private int tokenStart;

    public final int getTokenStart() {
        return tokenStart;
    }

    private void setTokenStart(int value) {
        tokenStart = value;
    }

    private final IList2<ValueKey> rules;
    private final String source;
    private int position;

    public TextTokenizer(IList2<ValueKey> rules, String text) {
        this.rules = rules;
        source = StringUtil.trimChars(text, ' ', '\t');
        // The tokenizer starts as type 1 with no value until the first nextToken.
        setTokenType(1);
    }

    public final void nextToken() {
        if (position == source.length()) {
            setTokenType(0);
            setTokenValue(null);
            setTokenStart(position);
        } else {
            int newTokenType = 1;
            String newTokenValue = null;
            int newTokenStart = 0;
            int maxMatchLength = 0;

            Iterator iterator = rules.createIterator();
            try {
                while (iterator.hasNext()) {
                    ValueKey rule = (ValueKey) iterator.next();
                    // The rule name is inserted as raw regex; \G pins the match to position, so
                    // only leading blanks may be skipped.
                    String pattern = StringUtil.format("\\G[\\s\\t]*({0})", rule.getName());
                    RegexMatch match = new Regex2(pattern).matchAt(source, position);
                    if (match.isSuccess()) {
                        String value = match.getGroups().get(1).getValue();
                        // Strict > keeps the earlier rule when lengths are equal, and empty
                        // captures never count.
                        if (!StringUtil.isEmpty(value) && match.getLength() > maxMatchLength) {
                            newTokenType = rule.getCode();
                            newTokenValue = value;
                            // The start skips the leading blanks: at position 1 in "x = 42", the
                            // match " =" has length 2 and value "=", which gives 1 + 2 - 1 = 2.
                            newTokenStart = position + match.getLength() - value.length();
                            maxMatchLength = match.getLength();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (newTokenType == 1) {
                // When no rule matched, the next run of non-blank characters becomes the type-1
                // value.
                RegexMatch match = new Regex2("\\G[\\s\\t]*(\\S+)").matchAt(source, position);
                if (match.isSuccess()) {
                    String token = match.getGroups().get(1).getValue();
                    newTokenValue = token;
                    newTokenStart = position + match.getLength() - token.length();
                    maxMatchLength = match.getLength();
                } else {
                    // Only whitespace remains, so this is the end of input.
                    newTokenType = 0;
                    newTokenStart = source.length();
                    maxMatchLength = source.length() - position;
                }
            }
            setTokenType(newTokenType);
            setTokenValue(newTokenValue);
            setTokenStart(newTokenStart);
            if (getTokenType() == 1) {
                // Jumping to the end drops anything after an unmatched token, so the following
                // call reports type 0.
                position = source.length();
            } else {
                // For a rule match or the whitespace-only end, this advances past the blanks and
                // the consumed text.
                position += maxMatchLength;
            }
        }
    }
}
