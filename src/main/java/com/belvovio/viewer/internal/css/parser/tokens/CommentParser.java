/*
 * Reads a CSS comment body from the tokenizer's cursor and turns it into a comment token with its
 * text, plus the line, column and start position captured before reading.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

public class CommentParser extends TokenReader {
    // Reads up to and including the closing "*/", or up to the end of the stream
    public ScanToken readComment(CssTokenizer s) {
        CharCursor cur = s.getCursor();
        int start = cur.getPosition();
        int line = cur.getLine();
        int col = cur.getColumn();
        // Consumes one character per pass. A '*' ends the loop only when peek(1) is '/', and that
        // '/' is consumed too, so the token ends after the closing pair. At end of stream (-1) the
        // token just stops there, with no error reported.
        while (true) {
            int ch = cur.next();
            if (ch == -1) {
                break;
            }
            if ('*' == ch && '/' == cur.peek(1)) {
                cur.next();
                break;
            }
        }
        // The text runs from start to the cursor's final position.
        return CssToken.commentToken(cur.getText(start, cur.getPosition()), line, col, start, cur.getPosition());
    }


    @Override
    public Object read(CssTokenizer source) {
        return readComment(source);
    }
}
