/*
 * Splits a character stream into RTF-style tokens, one token per call. nextToken skips carriage
 * returns, line feeds, tabs and NUL characters, then classifies the next character. A backslash
 * starts a control word or control symbol, braces become group-open (type 5) and group-close (type
 * 6) tokens, end of input gives type 1, and anything else starts a text run (type 4). The helpers
 * consume only what belongs to their token and peek at the rest, so the next call starts at the
 * right character.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.layout6.runtime.io7.CharReader;

class TokenReader {
    private final CharReader reader;

    public TokenReader(CharReader reader) {
        this.reader = reader;
    }

    public final RtfToken nextToken() {
        RtfToken token = new RtfToken();
        int symbol = this.reader.read();

        while (symbol == 13 || symbol == 10 || symbol == 9 || symbol == 0) {
            symbol = this.reader.read();
        }

        // Spaces are not skipped here, so they reach readWord and become part of the text.
        if (symbol != -1) {
            switch (symbol) {
                case 92: // '\'
                    this.readEscape(token);
                    break;
                case 123: // '{'
                    token.setType(5);
                    break;
                case 125: // '}'
                    token.setType(6);
                    break;
                default:
                    token.setType(4);
                    this.readWord(symbol, token);
            }
        } else {
            token.setType(1);
        }

        return token;
    }

    private void readEscape(RtfToken token) {
        com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder keyword = new com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder();

        int lookahead = this.reader.peek();
        // A non-letter after the backslash is a single-character control symbol; letters form a
        // control word of type 2 instead.
        if (!CharHelper.isLetter((char) lookahead)) {
            readSymbol(token, lookahead);
        } else {
            lookahead = this.reader.peek();

            while (CharHelper.isLetter((char) lookahead)) {
                this.reader.read();
                keyword.appendChar((char) lookahead);
                lookahead = this.reader.peek();
            }

            token.setType(2);
            token.setText(keyword.toString());
            // A control word may carry a signed integer parameter: "\fs-24 " gives text "fs",
            // value -24 and hasParam true.
            if (CharHelper.isDigit((char) lookahead) || lookahead == 45) {
                lookahead = this.readNumber(token, lookahead);
            }

            // A single space after the keyword or its number is a delimiter and is consumed; any
            // other character is left for the next token.
            if (lookahead == 32) {
                this.reader.read();
            }

        }
    }

    private void readWord(int startChar, RtfToken token) {
        com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder text = new com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder(CharHelper.toStringChar((char) startChar));

        int lookahead;
        for (lookahead = this.reader.peek(); lookahead == 13 || lookahead == 10 || lookahead == 9 || lookahead == 0; lookahead = this.reader.peek()) {
            this.reader.read();
        }

        while (true) {
            // A run ends before a backslash, either brace or end of input, and leaves that
            // character unread; line breaks, tabs and NUL inside the run are dropped.
            if (lookahead != 92 && lookahead != 125 && lookahead != 123 && lookahead != -1) {
                this.reader.read();
                text.appendChar((char) lookahead);

                for (lookahead = this.reader.peek(); lookahead == 13 || lookahead == 10 || lookahead == 9 || lookahead == 0; lookahead = this.reader.peek()) {
                    this.reader.read();
                }

                continue;
            }

            token.setText(text.toString());
            return;
        }
    }

    private int readNumber(RtfToken token, int lookahead) {
        com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder number = new com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder();

        boolean negative = false;
        token.setHasParam(true);

        // The minus sign is consumed before the digit loop; the first non-digit is only peeked and
        // is returned to readEscape for the delimiter check.
        if (lookahead == 45) {
            negative = true;
            this.reader.read();
        }

        for (lookahead = this.reader.peek(); CharHelper.isDigit((char) lookahead); lookahead = this.reader.peek()) {
            this.reader.read();
            number.appendChar((char) lookahead);
        }

        int value = ValueConverter.toInt32(number.toString());
        if (negative) {
            value = -value;
        }

        token.setValue(value);
        return lookahead;
    }

    private void readSymbol(RtfToken token, int lookahead) {
        this.reader.read();

        // An escaped backslash or brace is literal text and is returned as a one-character type 4
        // token.
        if (lookahead == 92 || lookahead == 123 || lookahead == 125) {
            token.setType(4);
            token.setText(CharHelper.toStringChar((char) lookahead));
            return;
        }

        token.setType(3);
        token.setText(CharHelper.toStringChar((char) lookahead));

        // When the symbol matches this decoded marker, the next two characters are read
        // unconditionally as a hexadecimal value, so "4f" gives 79.
        if (StringDecoder.decode(new byte[]{-44}).equals(token.getText())) {
            String hex = StringHelper.appendChar(StringHelper.EMPTY, (char) this.reader.read());
            hex = StringHelper.appendChar(hex, (char) this.reader.read());
            token.setHasParam(true);
            token.setValue(ValueConverter.parseInt(hex, 16));
        }

    }
}
