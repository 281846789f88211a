/*
 * Reads the part of a CSS unicode-range after its prefix and returns a token with the raw text and
 * the numeric start and end of the range. The range is written either with trailing '?' wildcards,
 * or as one hex run optionally followed by '-' and a second run.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

public class UnicodeRangeParser extends TokenReader {
    // Methods
    public ScanToken readUnicodeRange(CssTokenizer s) {
        CharCursor cursor = s.getCursor();
        int start, line;
        int col;
        int positionalWildcard = 0;
        // Start and column step back by one, so the token text also covers the character just
        // before the cursor.
        start = cursor.getPosition() - 1;
        line = cursor.getLine();
        col = cursor.getColumn() - 1;
        // Unused slots keep the char default '\0', which the loops below treat as the end of the
        // digits.
        char[] first_range = new char[6];
        int i;
        for (i = 0; i < 6; i++) {
            if (CharClassifier.isHexDigit(cursor.peek()))
                first_range[i] = (char) cursor.next();
            else
                break;
        }
        // Question marks only fill the slots left after the digits, so digits plus wildcards never
        // exceed six.
        while (i < 6 && cursor.peek() == '?') {
            first_range[i++] = (char) cursor.next();
            positionalWildcard = 1;
        }
        TextBuilder tb1 = new TextBuilder(6);
        TextBuilder tb2 = new TextBuilder(6);
        int rangeStart;
        int rangeEnd;
        if (positionalWildcard != 0) {
            // '?' stands for 0 in the start and for F in the end of the range
            for (char c : first_range) {
                if ('\0' == c)
                    break;
                // Example: "4??" builds "400" for the start and "4FF" for the end.
                if (c == '?') {
                    tb1.append('0');
                    tb2.append('F');
                } else {
                    tb1.append(c);
                    tb2.append(c);
                }
            }
            rangeStart = IntParser.parse(tb1.toString(), 515);
            rangeEnd = IntParser.parse(tb2.toString(), 515);
        } else {
            // Are we a "<hex-digit>{1,6}-<hex-digit>{1,6}" range?
            for (char c : first_range) {
                if ('\0' == c)
                    break;
                tb1.append(c);
            }
            rangeStart = IntParser.parse(tb1.toString(), 515);
            rangeEnd = rangeStart;
            // The hyphen counts only when a hex digit follows it. Otherwise the range is the
            // single value rangeStart and the hyphen is left unread.
            if ('-' == cursor.peek(1) && CharClassifier.isHexDigit(cursor.peek(2))) {
                // Consume hyphen
                cursor.next();
                // Reads up to six hex digits for the end. Each pass checks the lookahead again, so
                // nothing more is added once a non-hex character is reached.
                for (int k = 0; k < 6; k++) {
                    if (CharClassifier.isHexDigit(cursor.peek()))
                        tb2.append((char) cursor.next());
                }
                rangeEnd = IntParser.parse(tb2.toString(), 515);
            }
        }
        final CssToken.UnicodeRangeToken token = CssToken.unicodeRangeToken(cursor.getText(start, cursor.getPosition()), line, col, start, cursor.getPosition());
        token.setStart(rangeStart);
        token.setEnd(rangeEnd);
        return token;
    }


    @Override
    public Object read(CssTokenizer source) {
        return readUnicodeRange(source);
    }
}
