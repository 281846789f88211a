/*
 * Decides from up to three characters of lookahead whether the character at the cursor begins a
 * hash token or stands alone as a delimiter. For a hash token, the name is read through the
 * tokenizer's numberHandler. The token's value and end position are filled in afterwards.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

public class SymbolParser extends TokenReader {
    // Reads a hash token when a name follows, otherwise a delimiter token
    public ScanToken readSymbol(CssTokenizer tokenizer) {
        final CharCursor c = tokenizer.getCursor();
        int ch1 = c.peek(1);
        int ch2 = c.peek(2);
        if (CharClassifier.isIdentChar(ch1) || CharClassifier.isEscapeStart(ch1, ch2)) {
            final CssToken.FlaggedToken tcs = CssToken.hashToken("", c.getLine(), c.getColumn(), c.getPosition(), c.getPosition());
            // Flag 1: the name starts an identifier
            if (CharClassifier.isIdentStartSequence(ch1, ch2, c.peek(3))) {
                tcs.setFlag((byte) 1);
            }
            tcs.setValue(CssTokenizer.numberHandler.readString(tokenizer));
            tcs.setEndPosition(c.getPosition());
            return tcs;
        }
        // Nothing is consumed on this path, so the token's start and end positions are the same.
        return CssToken.delimToken((char) c.peek(0), c.getLine(), c.getColumn(), c.getPosition(), c.getPosition());
    }


    @Override
    public Object read(CssTokenizer source) {
        return readSymbol(source);
    }
}
