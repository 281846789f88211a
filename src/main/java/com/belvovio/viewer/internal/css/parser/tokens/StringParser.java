/*
 * Collects a CSS name from the cursor into a pooled builder, which is released in the finally
 * block. Name characters are copied as they are, and escapes are decoded through the tokenizer's
 * shared hashHandler.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PoolFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

public class StringParser extends TokenReader {
    // Reads name characters and escapes into a string
    public String readString(CssTokenizer tokenizer) {
        CharCursor c = tokenizer.getCursor();
        ObjectPool.Lease builderLease = PoolFactory.getBuilderPool().lease();
        try {
            TextBuilder b = (TextBuilder) builderLease.get();
            while (true) {
                // Looks ahead without consuming, so the loop stops with the cursor on the first
                // character that is neither a name character nor the start of an escape. If the
                // very first character fails, the result is empty.
                int ch = c.peek();
                if (!CharClassifier.isIdentChar(ch)) {
                    if (!CharClassifier.isEscapeStart(ch, c.peek(2))) {
                        break;
                    }
                    // The backslash is consumed here so the escape reader starts on the character
                    // after it.
                    c.next();
                    b.append((char) CssTokenizer.hashHandler.readEscapedChar(tokenizer).intValue());
                } else {
                    b.append((char) c.next());
                }
            }
            return b.toString();
        } finally {
            if (builderLease != null) {
                builderLease.dispose();
            }
        }
    }


    @Override
    public Object read(CssTokenizer source) {
        return readString(source);
    }
}
