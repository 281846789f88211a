/*
 * Decodes the part of a CSS escape that follows the backslash: either a run of hex digits turned
 * into a code point, or the single next character taken as it is.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

public class EscapedCharParser extends TokenReader {
    // Returns the code point of an escape; 65533 (U+FFFD) for invalid ones
    public Integer readEscapedChar(CssTokenizer tokenizer) {
        CharCursor cur = tokenizer.getCursor();
        // The first character is consumed before it is classified; if it is not a hex digit, it is
        // itself the result.
        int chsrc = cur.next();
        int ch;
        int start, end;
        if (CharClassifier.isHexDigit(chsrc)) {
            start = cur.getPosition();
            int maxHex = 5;
            // at most 5 hexdigits...
            while (CharClassifier.isHexDigit(cur.peek()) && (maxHex & 0xff) > 0) {
                cur.next();
                maxHex--;
            }
            end = cur.getPosition();
            ch = cur.peek();
            // One whitespace after the digits belongs to the escape and is consumed, so it does
            // not become part of the following text.
            if (CharClassifier.isCssWhitespace(ch)) {
                cur.next();
                // ... and maybe a whitespace
            }
            ch = IntParser.parse(cur.getText(start, end), 515);
            // Zero, surrogate values and anything above 1114111, the largest Unicode code point,
            // are replaced.
            if (ch == 0 || CharClassifier.isSurrogate(ch) || ch > 1114111) {
                return 65533;
            }
            return ch;
        } else if (chsrc == -1) {
            return 65533;
        }
        return chsrc;
    }


    @Override
    public Object read(CssTokenizer source) {
        return this.readEscapedChar(source);
    }
}
