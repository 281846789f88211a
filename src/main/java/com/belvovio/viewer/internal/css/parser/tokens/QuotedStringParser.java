/*
 * Reads the body of a quoted CSS string after its opening quote, building the unescaped value up
 * to a chosen closing character. readQuoted fixes that character to a double quote, while
 * readUntil accepts any. At end of stream or an unescaped newline, it reports a ParseError to the
 * tokenizer state. It then returns a bad-string token holding what was read so far.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

/**
 * Class representing a CSS QuotedString Parser.
 */
public class QuotedStringParser extends TokenReader {

    public ScanToken readQuoted(CssTokenizer s) {
        return readUntil(s, '"');
    }

    public ScanToken readUntil(CssTokenizer s, int limit) {
        CharCursor cur = s.getCursor();
        int start = cur.getPosition();
        int line = cur.getLine();
        int col = cur.getColumn();
        TextBuilder sb = new TextBuilder();
        while (true) {
            int ch = cur.next();
            // The closing character is consumed but not added to the value.
            if (ch == limit) {
                break;
            }
            if (ch == -1) {
                s.getState().reportError(new ParseError("Unexpected end of stream."));
                return CssToken.badStringToken(sb.toString(), line, col, start, cur.getPosition());
            }
            if (CharClassifier.isNewlineChar(ch)) {
                s.getState().reportError(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'",
                        new Object[]{Character.valueOf((char) cur.getColumn()), Integer.valueOf(cur.getColumn()),
                        Integer.valueOf(cur.getLine())})));
                // Stepping back leaves the newline for the tokenizer to read next.
                cur.back();
                return CssToken.badStringToken(sb.toString(), line, col, start, cur.getPosition());
            }
            // 92 is the backslash.
            if (92 == ch) {
                int la = cur.peek();
                // A backslash at end of stream is skipped; the next pass then reads -1 and reports
                // the end-of-stream error.
                if (la == -1) {
                    continue;
                }
                // A backslash followed by a newline is a line continuation: the newline is
                // consumed and nothing is appended.
                if (CharClassifier.isNewlineChar(la)) {
                    cur.next();
                } else if (CharClassifier.isEscapeStart(ch, la)) {
                    sb.append((char) CssTokenizer.hashHandler.readEscapedChar(s).intValue());
                }
            } else {
                sb.append((char) ch);
            }
        }
        return CssToken.stringToken(sb.toString(), line, col, start, cur.getPosition());
    }

    @Override
    public Object read(CssTokenizer source) {
        return readQuoted(source);
    }
}
