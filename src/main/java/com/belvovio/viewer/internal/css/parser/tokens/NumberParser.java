/*
 * Scans a CSS numeric literal from the cursor into a pooled text builder, then parses that text
 * into a GuidValue. The result tuple holds the normalized value, the exact source text and the
 * type code set during scanning. Integer results are clamped to the Java int range before they are
 * returned.
 */
package com.belvovio.viewer.internal.css.parser.tokens;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssTokenizer;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PoolFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Tuple3;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.CharCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tokenreading.TokenReader;

public class NumberParser extends TokenReader {
    // Methods
    public Tuple3<GuidValue, String, Byte> readNumber(CssTokenizer tokenizer) {
        CharCursor cursor = tokenizer.getCursor();
        // The builder is leased from a shared pool and released in the finally block on every exit
        // path, including when parsing throws.
        ObjectPool.Lease builderLease = PoolFactory.getBuilderPool().lease();
        try {
            TextBuilder b = (TextBuilder) builderLease.get();
            // 3: integer, 4: number with a fraction or an exponent
            int type = 3;
            // An optional leading sign is kept in the text.
            int sign = cursor.peek(1);
            if ('+' == sign || '-' == sign) {
                b.append((char) cursor.next());
            }
            while (CharClassifier.isDecimalDigit(cursor.peek())) {
                b.append((char) cursor.next());
            }
            sign = cursor.peek(1);
            int ch = cursor.peek(2);
            // A dot counts only when a digit follows it. In "5." the dot is left for the next
            // token and the number stays an integer.
            if ('.' == sign && CharClassifier.isDecimalDigit(ch)) {
                b.append((char) cursor.next());
                b.append((char) cursor.next());
                type = 4;
                while (CharClassifier.isDecimalDigit(cursor.peek())) {
                    b.append((char) cursor.next());
                }
            }
            sign = cursor.peek(1);
            int digit = cursor.peek(2);
            ch = cursor.peek(3);
            // An exponent needs a digit right after the E, or a sign and then a digit, checked
            // through peek(2) and peek(3) before anything is consumed. In "2em" the "e" is
            // therefore not taken. Example: "1.5e-3" goes through the second branch, appending
            // "e-3" with type 4.
            if (('E' == sign || 'e' == sign) && CharClassifier.isDecimalDigit(digit)) {
                b.append((char) cursor.next());
                b.append((char) cursor.next());
                type = 4;
                while (CharClassifier.isDecimalDigit(cursor.peek())) {
                    b.append((char) cursor.next());
                }
            } else if (('E' == sign || 'e' == sign) && ('+' == digit || '-' == digit) && CharClassifier.isDecimalDigit(ch)) {
                b.append((char) cursor.next());
                b.append((char) cursor.next());
                b.append((char) cursor.next());
                type = 4;
                while (CharClassifier.isDecimalDigit(cursor.peek())) {
                    b.append((char) cursor.next());
                }
            }
            final String data = b.toString();
            GuidValue number = GuidValue.parse(data, 511, MimeTypes.numberFormat).normalize();
            if (type == 3) {
                // Clamp integers to the int range
                if (GuidValue.lessThan(number, TypeHelper.castToDecimal(Integer.valueOf(Integer.MIN_VALUE), 9))) {
                    TypeHelper.castToDecimal(Integer.MIN_VALUE, 9).cloneTo(number);
                } else if (GuidValue.greaterThan(number, TypeHelper.castToDecimal(Integer.valueOf(Integer.MAX_VALUE), 9))) {
                    TypeHelper.castToDecimal(Integer.MAX_VALUE, 9).cloneTo(number);
                }
            }
            // data is returned as scanned, so callers still see the original digits even after
            // clamping.
            return new Tuple3<>(number.normalize(), data, (byte) type);
        } finally {
            if (builderLease != null) {
                builderLease.dispose();
            }
        }
    }

    @Override
    public Object read(CssTokenizer source) {
        return readNumber(source);
    }
}
